/*
 * Exercises MainActivity against the StandIns servers: the first page and the "More" footer,
 * refresh, the error shown when the server is down, the launch counter ping, the tabs and their
 * adapters, what a tap on each kind of row opens, the ad banner's dialog, and download-all with
 * its cancellation. setUp registers the services and starts the servers, and each test builds its
 * own activity, mostly through open(), which also sets the activity and list fields that status(),
 * row() and tapTab() read. Loads run in the background, so each step waits for the row count and
 * the "Обновлено" status before going on.
 */
package net.belnono.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import net.belnono.Host;
import net.belnono.R;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

import net.belnono.ads.AdsView;
import net.belnono.backend.ServiceManager;
import net.belnono.backend.image.ImageLoader;
import net.belnono.backend.news.SavedService;
import net.belnono.data.feed.AnounceElement;
import net.belnono.data.feed.NewsInnerImage;
import net.belnono.ui.adapter.AnekdotAdapter;
import net.belnono.ui.adapter.DemotivatorAdapter;
import net.belnono.utill.FeedDataStructureReader.FeedBlock;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandIns;

import static org.robolectric.Shadows.shadowOf;

/** Jobs 2 to 6 and 13: the main feed, its tabs, and what a tap on a row opens. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private StandIns servers;
    private Application app;
    private MainActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        app = Host.device();
        Host.registerServices(app);
        servers = Host.servers();
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    /**
     * The tab updater text starts with "Обновлено" once a load has finished, which the waits use
     * as their completion signal.
     */
    private String status() {
        return ((TextView) activity.findViewById(R.id.tabUpdaterText)).getText().toString();
    }

    /** Opens the main screen and waits until the first feed's page is shown (rows + footer). */
    private void open(final int rows) throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = (ListView) activity.findViewById(R.id.anonceList);
        // The adapter counts the footer as well, so a page of ten rows shows eleven items.
        Host.waitFor(() -> list.getAdapter().getCount() == rows + 1 && status().startsWith("Обновлено"));
    }

    private AnounceElement row(int position) {
        return (AnounceElement) list.getAdapter().getItem(position);
    }

    /**
     * Tab 0 holds the news feed, tab 1 the jokes shown through AnekdotAdapter, and tab 2 the
     * pictures shown through DemotivatorAdapter.
     */
    private void tapTab(int index) throws Exception {
        RadioGroup tabs = (RadioGroup) activity.findViewById(R.id.radiobutton_category);
        tabs.getChildAt(index).performClick();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call yields the next activity
     * started.
     */
    private Intent nextStarted() throws Exception {
        Host.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void showsFirstPageThenMoreAndRefresh() throws Exception {
        open(10);
        assertEquals("Ремонт моста завершится досрочно", row(0).title);
        // The rendered row's title view must show the same title as the model.
        assertEquals("Ремонт моста завершится досрочно",
                ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.title)).getText().toString());
        assertEquals("Автобусы выйдут на новые маршруты", row(3).title);
        assertTrue(((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.date)).getText().length() > 0);

        // "More": the footer loads the next page into the same list
        Host.idleFor(300);
        // The footer is always the last adapter position, and clicking its view asks for the next
        // page.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        // Thirteen items are twelve rows plus the footer, so the second page adds two rows and row
        // 11 is the last of them.
        Host.waitFor(() -> list.getAdapter().getCount() == 13 && status().startsWith("Обновлено"));
        assertEquals("Минск готовится к зимнему фестивалю", row(11).title);

        // the refresh action (the third of the action bar) loads again
        Host.idleFor(300);
        // The action bar's fourth child groups the action buttons, and the third of those is
        // refresh.
        ViewGroup actions = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.actionbar)).getChildAt(3);
        actions.getChildAt(2).performClick();
        // The status switches to the start-update text as soon as refresh is clicked, before the
        // load completes.
        assertEquals(activity.getString(R.string.viewTabUpdater_startUpdate), status());
        Host.waitFor(() -> status().startsWith("Обновлено"));
    }

    @Test
    public void serverDownShowsError() throws Exception {
        // With the servers stopped before the screen opens, the first load must fail, which shows
        // the update-error status and the internet-failure toast.
        servers.stop();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.waitFor(() -> status().equals(activity.getString(R.string.viewTabUpdater_err_update)));
        assertEquals(activity.getString(R.string.err_internet_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pingsLaunchCounterOnce() throws Exception {
        open(10);
        // The launch counter must see exactly one ping once the first page has been shown.
        Host.waitFor(() -> servers.counter.pings.get() == 1);
    }

    @Test
    public void tabsShowFeedsThroughTheirAdapters() throws Exception {
        open(10);
        tapTab(1);
        Host.waitFor(() -> list.getAdapter().getCount() == 7);
        // The footer makes the list wrap its adapter in a HeaderViewListAdapter, so the tab's own
        // adapter is reached through getWrappedAdapter.
        assertTrue(((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() instanceof AnekdotAdapter);
        tapTab(2);
        Host.waitFor(() -> list.getAdapter().getCount() == 6 && status().startsWith("Обновлено"));
        assertTrue(((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() instanceof DemotivatorAdapter);
    }

    @Test
    public void newsRowOpensNewsAndImageOpensGallery() throws Exception {
        open(10);
        // Position 1 is a news row, so the tap must start NewsActivity with that item.
        list.performItemClick(null, 1, 1);
        Intent news = nextStarted();
        assertEquals(NewsActivity.class.getName(), news.getComponent().getClassName());
        NewsActivity newsActivity = Robolectric.buildActivity(NewsActivity.class, news).setup().get();
        ListView rows = (ListView) newsActivity.findViewById(R.id.newsList);
        // The news screen shows three rows: the text first, then the image row, whose information
        // layout must be visible.
        assertEquals(3, rows.getAdapter().getCount());
        assertEquals("Спектакль поставлен по мотивам классической пьесы.",
                ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.text)).getText().toString());
        assertEquals(View.VISIBLE, rows.getAdapter().getView(1, null, rows).findViewById(R.id.informationLayout).getVisibility());

        rows.performItemClick(null, 1, 1);
        Intent gallery = nextStarted();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        // Tapping the image row opens the gallery at index 0, the first image of this news item.
        assertEquals(0, gallery.getIntExtra("index", -1));
        assertEquals("http://m.news.example/apps/news/img/3.png",
                ((Object[]) gallery.getSerializableExtra("images"))[0].toString());
    }

    @Test
    public void pictureRowOpensGalleryOverAllPictures() throws Exception {
        open(10);
        tapTab(2);
        Host.waitFor(() -> list.getAdapter().getCount() == 6 && status().startsWith("Обновлено"));
        // a feed's next load starts once its last one has ended, just after the list shows it
        Host.idleFor(300);
        // Position 2 on the pictures tab opens the gallery at index 2 over all six pictures of the
        // feed.
        list.performItemClick(null, 2, 2);
        Intent intent = nextStarted();
        assertEquals(GalleryActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(6, ((Object[]) intent.getSerializableExtra("images")).length);
        assertEquals(2, intent.getIntExtra("index", -1));

        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        final NewsInnerImage chosen = (NewsInnerImage) ((Object[]) intent.getSerializableExtra("images"))[4];
        final ImageView image = (ImageView) gallery.findViewById(R.id.image);
        ((Gallery) gallery.findViewById(R.id.gallery)).setSelection(4);
        // The expected pixel comes from ImageLoader's own bitmap for picture 4, so the wait proves
        // that selecting item 4 shows that picture in the large view.
        final int pixel = ImageLoader.getInstance(gallery).getBitmap(chosen.getFolder(), chosen.getData(), null).getPixel(5, 5);
        Host.waitFor(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(5, 5) == pixel);
    }

    @Test
    public void jokeRowOpensTextPages() throws Exception {
        open(10);
        tapTab(1);
        Host.waitFor(() -> list.getAdapter().getCount() == 7);
        Host.idleFor(300);
        // The third joke opens a TextActivity whose counter reads "3 из 6"; paging to item 4 must
        // change it to "5 из 6".
        list.performItemClick(null, 2, 2);
        Intent intent = nextStarted();
        assertEquals(TextActivity.class.getName(), intent.getComponent().getClassName());
        TextActivity text = Robolectric.buildActivity(TextActivity.class, intent).setup().get();
        TextView position = (TextView) text.findViewById(R.id.position);
        assertEquals("3 из 6", position.getText().toString());
        ((ViewPager) text.findViewById(R.id.pagesList)).setCurrentItem(4);
        assertEquals("5 из 6", position.getText().toString());
    }

    @Test
    public void adBannerTapReportsChosenActionAndStartsIt() throws Exception {
        open(10);
        final AdsView banner = (AdsView) activity.findViewById(R.id.adsViewActions);
        // The banner becomes visible only after an ad has loaded.
        Host.waitFor(() -> banner.getVisibility() == View.VISIBLE);
        banner.getImageView().performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A tap offers four actions, and item 2 is "Сайт"; choosing it must report bid 7 with the
        // web action to the ad server and start an ACTION_VIEW intent for the site.
        assertEquals(4, dialog.getListView().getAdapter().getCount());
        assertEquals("Сайт", dialog.getListView().getAdapter().getItem(2).toString());
        shadowOf(dialog).clickOnItem(2);
        Intent web = nextStarted();
        assertTrue(servers.ads.reports.get(0).startsWith("bid=7&action=web"));
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://ads.example/site", web.getDataString());
    }

    @Test
    public void downloadAllSavesEveryItemOfEveryFeed() throws Exception {
        open(10);
        // Download-all shows a ProgressSavedDialog that closes itself once every feed has been
        // saved.
        shadowOf(activity).clickMenuItem(R.id.menu_item_download_all);
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProgressSavedDialog && dialog.isShowing());
        Host.waitFor(() -> !dialog.isShowing());
        SavedService saved = ServiceManager.getInstance(null).getSavedService();
        for (int i = 0; i < 3; i++) {
            FeedBlock feed = Host.feed(app, i);
            // Each JSON file in a feed's store folder is one item, and its name without ".json" is
            // that item's id.
            String[] files = new File(Host.STORE, feed.name).list((dir, name) -> name.endsWith(".json"));
            for (String file : files) {
                assertTrue(file, saved.isFavorite(feed, file.replace(".json", "")));
            }
            // each id is stored once
            File ids = new File(Environment.getExternalStorageDirectory(), "belnono/saved/" + feed.name + "/index_full.db");
            // The index file holds a serialized String[], and its length must equal the number of
            // stored items.
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(ids))) {
                assertEquals(files.length, ((String[]) in.readObject()).length);
            }
        }
    }

    @Test
    public void cancelledDownloadStopsBeforeTheEnd() throws Exception {
        open(10);
        shadowOf(activity).clickMenuItem(R.id.menu_item_download_all);
        // Cancelling the dialog at once and idling two seconds must stop the run before item 1 of
        // the third feed is saved.
        ShadowDialog.getLatestDialog().cancel();
        Host.idleFor(2000);
        assertFalse(ServiceManager.getInstance(null).getSavedService().isFavorite(Host.feed(app, 2), "1"));
    }
}
