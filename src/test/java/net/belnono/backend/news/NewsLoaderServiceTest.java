package net.belnono.backend.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.Date;
import java.util.List;

import net.belnono.Host;
import net.belnono.data.feed.AnounceElement;
import net.belnono.utill.FeedDataStructureReader.FeedBlock;
import net.belnono.utill.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandIns;

/** NewsLoaderService.loadAnonces: the window of ids it loads and what it falls back on. */
@RunWith(RobolectricTestRunner.class)
public class NewsLoaderServiceTest {

    private StandIns servers;
    private Application app;
    private FeedBlock feed;

    /** Records what a load reports. */
    static class Recorder implements IAnoncesCallback {
        /**
         * The fields are volatile because callbacks may arrive on another thread while the test
         * thread polls them. full stays null until the finish arrives.
         */
        volatile Boolean full;
        volatile Exception failure;
        volatile boolean failed;
        volatile int delivered;
        /**
         * Stays -1 until the finish, then holds the number of elements delivered before it.
         */
        volatile int deliveredAtFinish = -1;

        public void onAnonceLoaded(String folder, AnounceElement anonce, boolean fromCache) {
            delivered++;
        }

        public void onFinishLoaded(String folder, boolean full) {
            deliveredAtFinish = delivered;
            this.full = full;
        }

        public void onException(String folder, Exception ex) {
            failure = ex;
            failed = true;
        }
    }

    @Before
    public void setUp() throws Exception {
        app = Host.device();
        servers = Host.servers();
        feed = Host.feed(app, 0);
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    private static NewsLoaderService service(int interval) {
        NewsLoaderService service = Robolectric.buildService(NewsLoaderService.class).create().get();
        service.setTimeUpdate(interval);
        return service;
    }

    private List<AnounceElement> load(NewsLoaderService service, boolean full, int start, int length,
            final Recorder recorder) throws Exception {
        List<AnounceElement> list = service.loadAnonces(feed, full, start, length, recorder);
        // The list is returned at once. Waiting for either callback keeps one load from
        // overlapping the next step.
        Host.waitFor(() -> recorder.full != null || recorder.failed);
        return list;
    }

    @Test
    public void windowIsClampedToTheIdList() throws Exception {
        Recorder recorder = new Recorder();
        // Start 10 with length 20 on 12 ids keeps only indexes 10 and 11, which are ids 2 and 1.
        // Reaching the end of the list makes full true.
        List<AnounceElement> page = load(service(720), false, 10, 20, recorder);
        assertEquals(2, page.size());
        assertEquals("2", page.get(0).id);
        assertTrue(recorder.full);
        // the finish comes after the elements have been handed over
        assertEquals(2, recorder.deliveredAtFinish);

        recorder = new Recorder();
        // Length 0 returns all 12 ids despite start 5, and the result counts as full.
        assertEquals(12, load(service(720), false, 5, 0, recorder).size());
        assertTrue(recorder.full);
    }

    @Test
    public void cachedIdsServeWhenTheServerFailsButFullLoadsFail() throws Exception {
        Recorder first = new Recorder();
        load(service(720), false, 0, 10, first);
        // Ten of 12 ids is not full. This load leaves the ids in the cache for the fallback below.
        assertEquals(Boolean.FALSE, first.full);
        servers.stop();
        // With the servers down and the last update at the epoch, the next load has to contact the
        // server and fails.
        Settings.setLastUpdate(app, new Date(0));

        Recorder fallback = new Recorder();
        List<AnounceElement> page = load(service(1), false, 0, 10, fallback);
        // The id list comes from the cache instead, giving the same first page with id 12 first.
        assertEquals(10, page.size());
        assertEquals("12", page.get(0).id);

        Recorder full = new Recorder();
        load(service(1), true, 0, 0, full);
        // A full load has no such fallback and reports onException.
        assertTrue(full.failed);
    }
}
