/*
 * Exercises three things: FileNewsCache's per-feed storage of news, announcements and id lists;
 * the fallback directory when external storage is not mounted; and AbstractCache's age-limited
 * reads and clearing.
 */
package net.belnono.backend.news;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;

import net.belnono.Host;
import net.belnono.backend.ImageFolder;
import net.belnono.backend.image.FileImageCache;
import net.belnono.backend.news.cache.FileNewsCache;
import net.belnono.data.feed.AnounceElement;
import net.belnono.data.feed.NewsElement;
import net.belnono.utill.FeedDataStructureReader.FeedBlock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** FileNewsCache and the expiry of the file caches. */
@RunWith(RobolectricTestRunner.class)
public class CachesTest {

    @Test
    public void fileNewsCacheKeepsItemsPerFeedUntilRemoved() throws Exception {
        Application app = Host.device();
        FeedBlock feed = Host.feed(app, 0);
        FileNewsCache cache = new FileNewsCache(app, "test");
        // A limit of 0; the folder is only needed to build the elements.
        ImageFolder folder = new ImageFolder("main", 0);
        // An empty cache answers null, not an empty array.
        assertNull(cache.getNews(feed, "1"));
        assertNull(cache.getNewsIDs(feed));

        cache.putNews(feed, new NewsElement(app, "news", "1", "{\"title\":\"T\"}", folder));
        cache.putAnonce(feed, new AnounceElement(app, "1", "{\"title\":\"A\",\"pubDate\":1,\"full-text\":[]}", folder));
        cache.putNewsIDs(feed, new String[] {"1", "2"});
        cache.putFullNewsIDs(feed, new String[] {"2"});
        assertEquals("T", cache.getNews(feed, "1").getTitle());
        assertEquals("A", cache.getAnonce(feed, "1").title);
        assertArrayEquals(new String[] {"1", "2"}, cache.getNewsIDs(feed));
        assertArrayEquals(new String[] {"2"}, cache.getFullNewsIDs(feed));
        // Entries are kept per feed, so feed 1 does not see feed 0's announcement with the same
        // id.
        assertNull(cache.getAnonce(Host.feed(app, 1), "1"));

        // After this call the full news for id 1 is gone, while its announcement stays.
        cache.removeFile(feed.name, "1", true);
        assertNull(cache.getNews(feed, "1"));
        assertEquals("A", cache.getAnonce(feed, "1").title);
    }

    @Test
    public void withoutMountedStorageTheCachesUseTheAppsExternalFolder() {
        // Host.device() is not called, so the storage state is never set to mounted and both
        // caches must fall back to the app's external files folder.
        Application app = RuntimeEnvironment.getApplication();
        String external = app.getExternalFilesDir(null).getPath();
        assertTrue(new AbstractCache(app, "unmounted").getDirectory().getPath().startsWith(external));
        assertTrue(new FileImageCache(app).directory.getPath().startsWith(external));
    }

    @Test
    public void entriesOlderThanTheirTimeExpire() throws Exception {
        Application app = Host.device();
        AbstractCache cache = new AbstractCache(app, "expiry");
        File fresh = cache.cacheFile("p", "fresh");
        File old = cache.cacheFile("p", "old");
        cache.put(fresh, "fresh");
        cache.put(old, "old");
        // The old entry is 120 s old against a 60 s limit; the fresh one has just been written.
        old.setLastModified(System.currentTimeMillis() - 120000);
        assertEquals("fresh", cache.get(fresh, 60000));
        assertNull(cache.get(old, 60000));
        // An expired read returns null without deleting the file, since the same file reads again
        // with no age limit.
        assertEquals("old", cache.get(old, Long.MAX_VALUE));

        // Clearing with the same limit removes only the expired entry under prefix p.
        cache.clear("p", 60000);
        assertFalse(old.exists());
        assertEquals("fresh", cache.get(fresh, 60000));
    }
}
