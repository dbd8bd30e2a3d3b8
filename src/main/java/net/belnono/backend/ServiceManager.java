/*
 * Keeps one process-wide manager that binds NewsLoaderService and SavedService with
 * BIND_AUTO_CREATE and takes each service object from its local binder. Each connection callback
 * stores its service and then calls onBound. onBound calls the waiting activity's updateList only
 * once both services are set. startService must therefore come first. Until binding completes, and
 * again after stopService, the getters return null.
 */
package net.belnono.backend;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import net.belnono.backend.news.NewsLoaderService;
import net.belnono.backend.news.SavedService;
import net.belnono.ui.MainActivity;
import net.belnono.utill.Settings;

/**
 * Binds the app's two services and hands them out. Once both are bound, the news loader gets the
 * update interval from the settings and a MainActivity that started the binding loads its list.
 */
public class ServiceManager {

    private static ServiceManager instance;

    private NewsLoaderService newsLoaderService;
    private SavedService savedService;
    /** the activity whose first load waits for the binding, null once it started */
    private MainActivity waitingActivity;

    private final ServiceConnection newsConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            newsLoaderService = ((NewsLoaderService.LocalBinder) binder).getService();
            // The interval is pushed on every connection, so a loader that reconnects follows the
            // settings again.
            newsLoaderService.setTimeUpdate(Settings.getSyncInterval(newsLoaderService));
            onBound();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the reference is cleared. onBound is not called, so an activity that is still
            // waiting keeps waiting for the next connection.
            newsLoaderService = null;
        }
    };

    private final ServiceConnection savedConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            savedService = ((SavedService.LocalBinder) binder).getService();
            onBound();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            savedService = null;
        }
    };

    /**
     * One instance for the app; the context is not needed to get it
     */
    public static synchronized ServiceManager getInstance(Context c) {
        if (instance == null) {
            instance = new ServiceManager();
        }
        return instance;
    }

    public void startService(Context c) {
        // A context that is not a MainActivity clears any earlier waiting activity, so binding
        // from it starts no list load. A later call replaces the waiting activity.
        waitingActivity = c instanceof MainActivity ? (MainActivity) c : null;
        c.bindService(new Intent(c, NewsLoaderService.class), newsConnection, Context.BIND_AUTO_CREATE);
        c.bindService(new Intent(c, SavedService.class), savedConnection, Context.BIND_AUTO_CREATE);
    }

    public void stopService(Context c) {
        // Both connections are unbound with the given context, so it must be the context that
        // bound them.
        c.unbindService(newsConnection);
        c.unbindService(savedConnection);
        waitingActivity = null;
        newsLoaderService = null;
        savedService = null;
    }

    private void onBound() {
        if (newsLoaderService != null && savedService != null && waitingActivity != null) {
            // The field is cleared before updateList runs, so a later connection callback, such as
            // a reconnect, does not load the list again.
            MainActivity activity = waitingActivity;
            waitingActivity = null;
            activity.updateList();
        }
    }

    public NewsLoaderService getNewsLoaderService() {
        return newsLoaderService;
    }

    public SavedService getSavedService() {
        return savedService;
    }
}
