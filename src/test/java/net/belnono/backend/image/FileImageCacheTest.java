package net.belnono.backend.image;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import net.belnono.Host;
import net.belnono.backend.ImageFolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandIns;

/** FileImageCache makes room by deleting a folder's oldest images; ImageLoader shows them. */
@RunWith(RobolectricTestRunner.class)
public class FileImageCacheTest {

    private static final String IMAGES = "http://m.news.example/apps/news/img/";

    @Test
    public void fullFolderLosesItsOldestImages() throws Exception {
        Application app = Host.device();
        FileImageCache cache = new FileImageCache(app);
        // A limit of 3000 bytes against five images of 500 bytes each.
        ImageFolder folder = new ImageFolder("small", 3000);
        File[] files = new File[5];
        for (int i = 0; i < files.length; i++) {
            cache.put(app, folder, "http://x/" + i, new ByteArrayInputStream(new byte[500]));
            files[i] = new File(cache.getFilepath(folder, "http://x/" + i));
            // Each age is set right after its put and before the next put can evict. File 0 is 100
            // s old and file 4 is 60 s old, so eviction follows index order.
            files[i].setLastModified(System.currentTimeMillis() - (10 - i) * 10000);
        }
        // the fifth needs room for twice its size: the two oldest go
        assertFalse(files[0].exists() || files[1].exists());
        assertTrue(files[2].exists() && files[3].exists() && files[4].exists());
    }

    @Test
    public void aBrokenDownloadIsNotKeptAndReadsCloseTheirFiles() throws Exception {
        Application app = Host.device();
        FileImageCache cache = new FileImageCache(app);
        ImageFolder folder = new ImageFolder("reads", 1000000);
        // Returns 101 bytes, for sent 0 through 100, then throws on the next read, like a download
        // cut off midway.
        cache.put(app, folder, "http://x/cut", new InputStream() {
            private int sent;

            public int read() throws IOException {
                if (sent++ > 100) {
                    throw new IOException("connection lost");
                }
                return 1;
            }
        });
        assertFalse(new File(cache.getFilepath(folder, "http://x/cut")).exists());

        cache.put(app, folder, "http://x/1", new FileInputStream(new File(Host.STORE, "news/img/1.png")));
        // Counts open descriptors through Linux's /proc. If each of the 200 reads leaked a handle,
        // the count would pass the margin of 100.
        int before = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 200; i++) {
            assertNotNull(cache.get(app, folder, "http://x/1"));
        }
        assertTrue(new File("/proc/self/fd").list().length - before < 100);
    }

    @Test
    public void anOlderPendingLoadDoesNotReplaceTheImageShownSince() throws Exception {
        Application app = Host.device();
        StandIns servers = Host.servers();
        try {
            ImageLoader loader = ImageLoader.getInstance(app);
            ImageFolder folder = new ImageFolder("views", 1000000);
            // Fetches 2.png first so its bitmap is already held. assertSame later requires this
            // exact instance.
            Bitmap shown = loader.getBitmap(folder, IMAGES + "2.png", null);
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            ImageView view = new ImageView(activity);
            // Two requests go to the same view. 1.png has to come from the server, while 2.png can
            // be served at once, so the older request finishes last.
            loader.getImage(folder, IMAGES + "1.png", activity, view);
            loader.getImage(folder, IMAGES + "2.png", activity, view);
            final File pending = new File(loader.getFilepath(folder, IMAGES + "1.png"));
            // The pending file appearing shows the 1.png download completed. Idling 500 ms longer
            // lets any result it posted reach the view.
            Host.waitFor(pending::exists);
            Host.idleFor(500);
            assertSame(shown, ((BitmapDrawable) view.getDrawable()).getBitmap());
        } finally {
            servers.stop();
        }
    }
}
