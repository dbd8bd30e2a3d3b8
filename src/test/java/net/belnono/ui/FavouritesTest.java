/*
 * Tests the favourite toggle from end to end: a tap in NewsActivity saves the item and its images
 * through SavedService, the saved copy reads back with its images in the saved folder,
 * SavedActivity lists and opens it with the servers stopped, and a second tap removes it. setUp
 * prepares the device, starts the StandIns servers and binds the services; tearDown stops the
 * servers. Saving, loading and deleting run off the test thread, so every check polls with
 * Host.waitFor.
 */
package net.belnono.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import java.io.File;

import net.belnono.Host;
import net.belnono.R;
import net.belnono.backend.ImageFolder;
import net.belnono.backend.ServiceManager;
import net.belnono.backend.image.ImageLoader;
import net.belnono.backend.news.INewsLoaderCallback;
import net.belnono.backend.news.SavedService;
import net.belnono.data.feed.AnounceElement;
import net.belnono.data.feed.NewsElement;
import net.belnono.data.feed.NewsInnerImage;
import net.belnono.utill.FeedDataStructureReader.FeedBlock;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandIns;

/** Job 7: the favourite toggle, and the saved items opened without the server. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    private StandIns servers;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = Host.device();
        servers = Host.servers();
        Host.bindServices(app);
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    @Test
    public void toggleSavesItemThatSavedScreenOpensOffline() throws Exception {
        final FeedBlock feed = Host.feed(app, 0);
        // Services bound in setUp are reached through ServiceManager; the same SavedService
        // answers for saving, loading and removal.
        final SavedService saved = ServiceManager.getInstance(null).getSavedService();
        // News "11" of the first feed comes from the running servers and supplies the intent
        // extras for NewsActivity.
        NewsElement news = ServiceManager.getInstance(null).getNewsLoaderService().loadNews(feed, "11");
        Intent intent = new Intent(app, NewsActivity.class).putExtra("category", feed).putExtra("news", news);
        NewsActivity newsActivity = Robolectric.buildActivity(NewsActivity.class, intent).setup().get();

        // The second child of the action bar is the favourite toggle.
        Host.actions(newsActivity).getChildAt(1).performClick();
        // The second inner element is an image; its URL decides where the saved copy of the image
        // is written.
        final String url = ((NewsInnerImage) news.getInnerElements().get(1)).getData();
        final File image = new File(ImageLoader.getInstance(app).getFilepath(
                new ImageFolder(app.getString(R.string.img_saved), 0), url));
        // Saving counts as done only when the item is marked favourite and its image file exists.
        Host.waitFor(() -> saved.isFavorite(feed, "11") && image.exists());
        // A one-element array lets the anonymous callback hand the loaded copy back to the test.
        final NewsElement[] copy = new NewsElement[1];
        saved.loadNews(feed, "11", new INewsLoaderCallback() {
            public void onNewsLoaded(NewsElement newsElement, boolean fromCache) {
                copy[0] = newsElement;
            }

            public void onException(Exception ex) {
            }

            public void onFileSize(long bytesAvailable) {
            }
        });
        Host.waitFor(() -> copy[0] != null);
        // The copy read from SavedService must point its images at the saved-images folder rather
        // than the one they were loaded into.
        assertEquals(app.getString(R.string.img_saved),
                ((NewsInnerImage) copy[0].getInnerElements().get(1)).getFolder().FOLDER_NAME);

        // the saved screen lists it and opens it with the server stopped
        servers.stop();
        // The servers are already stopped, so anything this screen lists can only come from saved
        // storage.
        SavedActivity savedActivity = Robolectric.buildActivity(SavedActivity.class).setup().get();
        final ListView list = (ListView) savedActivity.findViewById(R.id.anonceList);
        Host.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("Театр представит премьеру", ((AnounceElement) list.getAdapter().getItem(0)).title);
        // Tapping the only row must start NewsActivity with the saved item as the "news" extra.
        list.performItemClick(null, 0, 0);
        Host.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("11", ((NewsElement) opened.getSerializableExtra("news")).getId());

        // a second tap removes it with its images
        Host.actions(newsActivity).getChildAt(1).performClick();
        // The second tap clears the favourite mark and deletes the saved image file.
        Host.waitFor(() -> !saved.isFavorite(feed, "11") && !image.exists());
    }
}
