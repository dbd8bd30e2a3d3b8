package net.belnono.backend.image;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.ByteArrayInputStream;
import java.io.File;

import net.belnono.Host;
import net.belnono.backend.ImageFolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** FileImageCache makes room by deleting a folder's oldest images. */
@RunWith(RobolectricTestRunner.class)
public class FileImageCacheTest {

    @Test
    public void fullFolderLosesItsOldestImages() throws Exception {
        Application app = Host.device();
        FileImageCache cache = new FileImageCache(app);
        ImageFolder folder = new ImageFolder("small", 3000);
        File[] files = new File[5];
        for (int i = 0; i < files.length; i++) {
            cache.put(app, folder, "http://x/" + i, new ByteArrayInputStream(new byte[500]));
            files[i] = new File(cache.getFilepath(folder, "http://x/" + i));
            files[i].setLastModified(System.currentTimeMillis() - (10 - i) * 10000);
        }
        // the fifth needs room for twice its size: the two oldest go
        assertFalse(files[0].exists() || files[1].exists());
        assertTrue(files[2].exists() && files[3].exists() && files[4].exists());
    }
}
