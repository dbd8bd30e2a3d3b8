/*
 * Opens a news item screen against the StandIns servers and checks each entry of its share popup
 * in turn. The first entry fires a system chooser carrying the item's link as text. The third
 * starts TwitterSender after storing the link in Settings. The second opens a dialog whose post is
 * checked through what LoginOnFaceBook logs. setUp binds the services through Host before asking
 * ServiceManager's news loader for item 11, and the activity is built only once that item is
 * loaded.
 */
package net.belnono.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.twitter.android.TwitterSender;

import net.belnono.Host;
import net.belnono.R;
import net.belnono.backend.ServiceManager;
import net.belnono.data.feed.NewsElement;
import net.belnono.utill.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import server.StandIns;

/** Job 11: the share menu of a news item: chooser, Twitter, Facebook. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * Returned by Host.servers() and stopped in tearDown after every test.
     */
    private StandIns servers;
    private Application app;
    private NewsActivity activity;

    @Before
    public void setUp() throws Exception {
        app = Host.device();
        servers = Host.servers();
        Host.bindServices(app);
        // Item "11" of the first feed; the link asserted below ends in the same id.
        NewsElement news = ServiceManager.getInstance(null).getNewsLoaderService().loadNews(Host.feed(app, 0), "11");
        // The same feed and the loaded item are passed as the "category" and "news" extras, with
        // no intent action.
        activity = Robolectric.buildActivity(NewsActivity.class, new Intent(app, NewsActivity.class)
                .putExtra("category", Host.feed(app, 0)).putExtra("news", news)).setup().get();
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    /**
     * Clicks the third child of Host.actions(activity) to open the popup, then clicks the row at
     * index in the popup Robolectric recorded last. Each call opens a fresh popup, so the index
     * always refers to the current menu.
     */
    private void tapShareItem(int index) {
        Host.actions(activity).getChildAt(2).performClick();
        ((ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView()).getChildAt(index).performClick();
    }

    @Test
    public void shareMenuSharesTheLink() throws Exception {
        String link = "http://m.news.example/news/11";
        tapShareItem(0);
        // getNextStartedActivity consumes the recorded start, so the Twitter check below sees only
        // its own start.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual share intent in EXTRA_INTENT, and the link travels as that
        // inner intent's EXTRA_TEXT.
        assertEquals(link, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        tapShareItem(2);
        assertEquals(TwitterSender.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The link is also stored in Settings, which is where TwitterSender reads it in onCreate.
        assertEquals(link, Settings.getNewsUrl(app));

        tapShareItem(1);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editor)).setText("Интересно");
        ShadowDialog.getLatestDialog().findViewById(R.id.post).performClick();
        // The post is checked through log lines tagged "LoginOnFaceBook", the simple class name
        // used as its tag. Since the post may land after the click returns, the test polls instead
        // of reading the log at once.
        Host.waitFor(() -> !ShadowLog.getLogsForTag("LoginOnFaceBook").isEmpty());
        String posted = ShadowLog.getLogsForTag("LoginOnFaceBook").get(0).msg;
        // LoginOnFaceBook.request writes each parameter as key=value after the method and path, so
        // both pairs must appear. The logged line is the failure message.
        assertTrue(posted, posted.contains("link=" + link) && posted.contains("description=Интересно"));
    }
}
