/*
 * Tests SettingsActivity: choosing a sync interval or an image-cache size stores the value and
 * updates the summary, the clear-cache button removes the cached news and its post and main
 * images, and the clear-favourites button removes saved images. setUp starts the servers, binds
 * the services and opens the screen; choices and button presses call the preference listeners
 * directly rather than going through views. The clear buttons work in a background service whose
 * callback closes the progress dialog, so the tests wait for both the files to vanish and the
 * dialog to close.
 */
package net.belnono.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;
import android.preference.Preference;

import java.io.File;

import net.belnono.Host;
import net.belnono.R;
import net.belnono.backend.ImageFolder;
import net.belnono.backend.ServiceManager;
import net.belnono.backend.image.ImageLoader;
import net.belnono.backend.news.NewsLoaderService;
import net.belnono.data.feed.AnounceElement;
import net.belnono.data.feed.NewsInnerImage;
import net.belnono.utill.FeedDataStructureReader.FeedBlock;
import net.belnono.utill.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.StandIns;

/** Job 9: the settings screen's lists and its two clear buttons; job 14: the services' clearFileCache. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private StandIns servers;
    private Application app;
    private SettingsActivity settings;

    @Before
    public void setUp() throws Exception {
        app = Host.device();
        servers = Host.servers();
        Host.bindServices(app);
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    private Preference preference(int key) {
        // Preferences are found by the string resource that holds their key.
        return settings.findPreference(settings.getString(key));
    }

    private void choose(int key, String value) {
        // Calling the change listener directly runs the same store-and-summary path as a user's
        // choice in the list dialog.
        preference(key).getOnPreferenceChangeListener().onPreferenceChange(preference(key), value);
    }

    private File image(int folder, String url) throws Exception {
        // Loading through ImageLoader writes the image file into the named folder, and the helper
        // returns that file after checking it exists.
        ImageFolder imageFolder = new ImageFolder(app.getString(folder), Long.MAX_VALUE);
        ImageLoader.getInstance(app).getBitmap(imageFolder, url, null);
        File file = new File(ImageLoader.getInstance(app).getFilepath(imageFolder, url));
        assertTrue(file.exists());
        return file;
    }

    @Test
    public void choicesAreStoredAndShownAsSummaries() {
        // The defaults read as twelve hours and 50 MB.
        assertEquals("12 часов", preference(R.string.settings_key_interval).getSummary());
        assertEquals("50 МБ", preference(R.string.settings_key_image_cache).getSummary());
        choose(R.string.settings_key_interval, "60");
        // 20971520 bytes is 20 × 1024 × 1024, shown as "20 МБ".
        choose(R.string.settings_key_image_cache, "20971520");
        // The interval is stored as given, so the value "60" reads back as 60 and shows as one
        // hour.
        assertEquals(60, Settings.getSyncInterval(app));
        assertEquals(20971520L, Settings.getImageCacheSize(app));
        assertEquals("1 час", preference(R.string.settings_key_interval).getSummary());
        assertEquals("20 МБ", preference(R.string.settings_key_image_cache).getSummary());
    }

    @Test
    public void clearCacheEmptiesNewsCacheAndItsImages() throws Exception {
        FeedBlock feed = Host.feed(app, 0);
        NewsLoaderService loader = ServiceManager.getInstance(null).getNewsLoaderService();
        NewsInnerImage inner = (NewsInnerImage) loader.loadNews(feed, "11").getInnerElements().get(1);
        // Loading news 11 and its announcement fills the news cache and supplies the post-image
        // and main-image URLs checked below.
        AnounceElement anonce = loader.loadAnonce(feed, "11");
        final File news = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.cachepath) + "/news/full/11");
        final File postImage = image(R.string.img_post, inner.getData());
        final File mainImage = image(R.string.img_main, anonce.icon.getData());
        // A non-empty cached file shows the cache really held the news before the clear.
        assertTrue(news.length() > 0);

        preference(R.string.settings_key_btn_clear_cache).getOnPreferenceClickListener()
                .onPreferenceClick(preference(R.string.settings_key_btn_clear_cache));
        // the service's callback closes the dialog
        Host.waitFor(() -> !news.exists() && !postImage.exists() && !mainImage.exists()
                && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void clearFavouritesEmptiesSavedImages() throws Exception {
        // Only an image in the saved-images folder is created here, so this test checks the
        // favourites button alone.
        final File saved = image(R.string.img_saved, "http://m.news.example/apps/news/img/1.png");
        preference(R.string.settings_key_btn_clear_cache_favorites).getOnPreferenceClickListener()
                .onPreferenceClick(preference(R.string.settings_key_btn_clear_cache_favorites));
        Host.waitFor(() -> !saved.exists() && !ShadowDialog.getLatestDialog().isShowing());
    }
}
