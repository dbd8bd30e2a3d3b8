/*
 * Checks NewsLoaderService.updateNewsFromServer and clearFileCache with bound services over a
 * private copy of the sample store, so a test can add a news file without changing the shared one.
 * storedIds runs an update, waits for onFinished, and then reads the id list the service wrote to
 * external storage.
 */
package net.belnono.backend.news;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

import net.belnono.Host;
import net.belnono.backend.ImageFolder;
import net.belnono.backend.ServiceManager;
import net.belnono.ui.ProgressSavedDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandIns;

/** Job 14: the id lists' refresh and the services' clearFileCache (through the settings: SettingsActivityTest). */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandIns servers;
    private File store;
    private NewsLoaderService news;

    @Before
    public void setUp() throws Exception {
        Application app = Host.device();
        store = tmp.newFolder("store");
        // Files.walk lists a folder before its contents, so each directory exists before files are
        // copied into it. The try block closes the stream.
        try (Stream<Path> files = Files.walk(Host.STORE.toPath())) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Path target = store.toPath().resolve(Host.STORE.toPath().relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(p, target);
                }
            }
        }
        // These servers read the copy, so files written into store reach them.
        servers = StandIns.start(store);
        Host.bindServices(app);
        news = ServiceManager.getInstance(null).getNewsLoaderService();
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    private String[] storedIds() throws Exception {
        // An AtomicInteger is used because onFinished may arrive on another thread. The wait
        // expects exactly one finish.
        final AtomicInteger done = new AtomicInteger();
        news.updateNewsFromServer(new IDownloadAllCallback() {
            public void onProgress(ProgressSavedDialog.ProgressData countLoaded) {
            }

            public void onFinished() {
                done.incrementAndGet();
            }

            public void onException(Exception e) {
            }

            public void onSetCountData(int countMax) {
            }
        });
        Host.waitFor(() -> done.get() == 1);
        // The index file holds one serialized String array of ids, and the checks below expect the
        // newest first.
        File index = new File(Environment.getExternalStorageDirectory(), "belnono/news/index.db");
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(index))) {
            return (String[]) in.readObject();
        }
    }

    @Test
    public void updateNewsFromServerRefreshesStoredIdLists() throws Exception {
        String[] ids = storedIds();
        assertEquals(12, ids.length);
        assertEquals("12", ids[0]);
        String item = new String(Files.readAllBytes(new File(store, "news/12.json").toPath()), StandardCharsets.UTF_8);
        // Copies item 12 as item 13 with one value replaced, so the server now lists a thirteenth
        // item that sorts first.
        Files.write(new File(store, "news/13.json").toPath(),
                item.replace("1765843200", "1765846800").getBytes(StandardCharsets.UTF_8));
        ids = storedIds();
        assertEquals(13, ids.length);
        assertEquals("13", ids[0]);
        // the full list keeps the ids the server still lists
        assertEquals(13, news.fileNewsCache.getFullNewsIDs(Host.feed(RuntimeEnvironment.getApplication(), 0)).length);
    }

    @Test
    public void clearingWithoutImagesStillReportsTheFinish() throws Exception {
        final AtomicInteger done = new AtomicInteger();
        // With no image folders and false, the callback must still receive onFinish exactly once.
        news.clearFileCache(new ImageFolder[0], false, new IFinishCallback() {
            public void onFinish() {
                done.incrementAndGet();
            }

            public void onException(Exception ex) {
            }
        });
        Host.waitFor(() -> done.get() == 1);
    }
}
