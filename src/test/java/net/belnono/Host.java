package net.belnono;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import net.belnono.backend.ServiceManager;
import net.belnono.backend.image.ImageLoader;
import net.belnono.backend.news.NewsLoaderService;
import net.belnono.backend.news.SavedService;
import net.belnono.utill.FeedDataStructureReader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import server.StandIns;

/** The host's part that a device gives the app: storage, network, media scanner, bound services; and waiting. */
public final class Host {

    public static final File STORE = new File("stubs/store");

    private Host() {
    }

    /** External storage mounted with free space, a connected network, no image loader left over. */
    public static Application device() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers total, free and available block counts for the root path, so free-space
        // queries return a nonzero size.
        ShadowStatFs.registerStats("/", 1000000, 500000, 500000);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network, so the app's connectivity checks pass.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Installs MediaScanner as the provider for the media store's authority.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        Field loader = ImageLoader.class.getDeclaredField("instance");
        loader.setAccessible(true);
        // ImageLoader keeps a static instance across tests. Its thread is stopped and the field
        // set to null, so the next getInstance builds a new loader for this test's application.
        if (loader.get(null) != null) {
            ((ImageLoader) loader.get(null)).stopThread();
            loader.set(null, null);
        }
        return app;
    }

    /** Registers the two services, so that binding them hands over their LocalBinders. */
    public static void registerServices(Application app) {
        // The services are created but not bound. Their onBind results are the binders that the
        // shadow application hands to anyone binding these intents.
        NewsLoaderService news = Robolectric.buildService(NewsLoaderService.class).create().get();
        SavedService saved = Robolectric.buildService(SavedService.class).create().get();
        Intent newsIntent = new Intent(app, NewsLoaderService.class);
        Intent savedIntent = new Intent(app, SavedService.class);
        // These intents name the same components that ServiceManager.startService binds, so its
        // bindService calls receive these binders.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(newsIntent,
                new ComponentName(app, NewsLoaderService.class), news.onBind(newsIntent));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(savedIntent,
                new ComponentName(app, SavedService.class), saved.onBind(savedIntent));
    }

    /** Registers the services and binds them through the app's ServiceManager. */
    public static void bindServices(Application app) throws Exception {
        registerServices(app);
        ServiceManager.getInstance(app).startService(app);
        // Connection callbacks run on the main looper, so waitFor's idling is what delivers them.
        // getInstance ignores its context, so null works here.
        waitFor(() -> ServiceManager.getInstance(null).getSavedService() != null
                && ServiceManager.getInstance(null).getNewsLoaderService() != null);
    }

    public static FeedDataStructureReader.FeedBlock feed(Application app, int index) {
        // Indexes into the feed list that FeedDataStructureReader read. An index out of range
        // throws.
        return FeedDataStructureReader.getInstance(app).getFeedStructuries()[index];
    }

    /** The action views of a screen's action bar, in the order they were added. */
    public static ViewGroup actions(Activity activity) {
        // Relies on the action bar's layout keeping its action container as the fourth child.
        return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.actionbar)).getChildAt(3);
    }

    public static StandIns servers() throws Exception {
        return StandIns.start(STORE);
    }

    /** Runs the main looper for the given time. */
    public static void idleFor(long millis) throws Exception {
        // The end time is fixed once. The condition only compares the clock while waitFor keeps
        // idling the looper.
        final long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Runs the main looper until the condition holds, for at most 15 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idles before each check, so work already posted runs even when the condition holds
            // on the first pass.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // Checked after the condition, so a condition that turns true on the last pass still
            // succeeds. Otherwise the run fails with "timed out".
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The short sleep lets background threads make progress between polls.
            Thread.sleep(20);
        }
    }

    /** The device's media scanner, which Android asks about a file: camera output; it keeps the file. */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            // Answers any call with its argument turned into a file Uri under EXTRA_STREAM. The
            // method name is ignored.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        /**
         * The remaining operations do nothing: they return no rows, no type, no inserted Uri and
         * zero changed rows.
         */
        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return null;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String s, String[] a) {
            return 0;
        }
    }
}
