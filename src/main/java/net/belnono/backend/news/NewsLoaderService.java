/*
 * Loads news for an Android bound service. Lists of news IDs and the announcements are fetched
 * over HTTP as JSON and kept in the inherited fileNewsCache, with announcement lists also held in
 * a RAM cache, while full news items are fetched on demand. loadAnonces starts at most one running
 * AsyncTask per feed name. That task refreshes the ID list when needed, loads a window of
 * announcements, and hands each one to the returned list and the callback through progress
 * updates. updateNewsFromServer and loadNews run on plain threads and report through callbacks.
 * internetStatus is created in onCreate, so the online check needs the service to be created
 * first.
 */
package net.belnono.backend.news;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.belnono.R;
import net.belnono.backend.ImageFolder;
import net.belnono.backend.ServiceManager;
import net.belnono.backend.news.cache.RAMNewsCache;
import net.belnono.data.feed.AnounceElement;
import net.belnono.data.feed.NewsElement;
import net.belnono.utill.FeedDataStructureReader;
import net.belnono.utill.FeedDataStructureReader.FeedBlock;
import net.belnono.utill.HttpUtil;
import net.belnono.utill.InternetStatus;
import net.belnono.utill.Logger;
import net.belnono.utill.Settings;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;

public class NewsLoaderService extends AbstractNewsLoader {
  private static final String TAG = NewsLoaderService.class.getSimpleName();

  /**
   * 1024 * 1024 * 20 = 20,971,520; passed as the size of the image folder used for announcements.
   */
  private static final long SIZE_FOLDER = 1024 * 1024 * 20;
  private static final long MINUTE = 1000 * 60;
  private static final String URL_SERVER = "http://m.news.example/apps";
  private static final String CACHE_FOLDER = "";

  InternetStatus internetStatus;

  /**
   * Refresh interval in milliseconds, set by setTimeUpdate; while it stays 0 the time-based
   * refresh in isTimeForUpdate is off.
   */
  private long interval;

  private RAMNewsCache ramNewsCache = new RAMNewsCache();

  private final IBinder binder = new LocalBinder();

  /**
   * One loader task per feed name; loadAnonces consults it so that a second call for the same feed
   * does not start a new task while one is RUNNING.
   */
  HashMap<String, AsyncTask<Void, Object, Void>> threads =
     new HashMap<String, AsyncTask<Void, Object, Void>>();
  private final HttpUtil httpUtil = new HttpUtil();

  /**
   * Binding from within the same process returns the service object itself, so callers can invoke
   * its public methods directly.
   */
  public class LocalBinder extends Binder {
    public NewsLoaderService getService() { return NewsLoaderService.this; }
  }

  @Override
  public void onCreate() {
    super.onCreate();

    internetStatus = new InternetStatus(this);
  }

  /**
   * For example, server "a" and pageName "b" give URL_SERVER followed by "/a/b".
   */
  private synchronized String getUrl(final String server, final String pageName) {
    return String.format("%s/%s/%s", URL_SERVER, server, pageName);
  }

  /**
   * Загружает анонсы новостей в указанной ленте новостей
   *
   * @param feed  лента новостей
   * @param full  признак полной загрузки анонса в режиме offline
   * @param start начальная позиция
   * @param length количество очередных загружаемых анонсов
   * @param callback коллбек
   * @return список анонсов
   */
  @Override
  public List<AnounceElement> loadAnonces(final FeedBlock feed,
                                          final boolean full,
                                          final int start,
                                          final int length,
                                          final IAnoncesCallback callback) {
    List<AnounceElement> categoryList;

    // A full load starts from an empty list, while a normal load reuses the list held in the RAM
    // cache for this feed, so elements already shown stay in it.
    if (full) {
      categoryList = new ArrayList<AnounceElement>();
    } else {
      categoryList = ramNewsCache.getAnonces(feed.name);
    }

    final boolean callbackNotNull = callback != null;

    final List<AnounceElement> list = categoryList;

    AsyncTask<Void, Object, Void> loader;
    final String key = feed.name;

    AsyncTask<Void, Object, Void> thread = threads.get(key);

    // If a task for this feed is still running, no new one is started and the current list is
    // returned at once; a finished or pending task is replaced.
    if ((thread == null) || (!AsyncTask.Status.RUNNING.equals(thread.getStatus()))) {
      loader = new AsyncTask<Void, Object, Void>() {
        private Boolean loadedAll;

        @Override
        protected void onProgressUpdate(final Object... progress) {
          super.onProgressUpdate(progress);

          if ((progress != null) && (progress.length != 0)) {
            if (progress[0] instanceof Boolean) {
              // A Boolean true is published only after a fresh, non-empty ID list has arrived, and
              // the list is emptied only when loading from position 0, so paging calls keep
              // earlier items.
              if ((start == 0) && (Boolean) progress[0]) {
                list.clear();
              }
            }

            // Elements are added only if the list does not already contain them, and only when a
            // callback was given; without a callback nothing is added to the list.
            if ((progress[0] instanceof AnounceElement) && !list.contains(progress[0])) {
              if (callbackNotNull) {
                list.add((AnounceElement) progress[0]);

                callback.onAnonceLoaded(feed.name, (AnounceElement) progress[0], true);
              }
            }
          }
        }

        @Override
        protected Void doInBackground(final Void... params) {
          try {
            String[] ids;

            if (full) {
              ids = fileNewsCache.getFullNewsIDs(feed);
            } else {
              ids = fileNewsCache.getNewsIDs(feed);
            }

            // The server is asked for IDs on every full load, once the refresh interval has
            // passed, or when no cached IDs exist.
            if (full || isTimeForUpdate() || (ids == null) || (ids.length <= 0)) {
              String[] newIDs = null;

              try {
                newIDs = loadIDsNews(feed, full);
              } catch (Exception ex) {
                Logger.logError(TAG, ex);
              }

              // A failed server request is tolerated only for a normal load that still has cached
              // IDs, which are then used; otherwise the outer catch reports the error to the
              // callback.
              if ((newIDs == null) && (full || (ids == null))) {
                throw new Exception("can't loading IDs from server");
              }

              if ((newIDs != null) && (newIDs.length > 0)) {
                // Published before the new IDs replace the old ones so that the UI thread clears a
                // list starting at 0 before new elements arrive.
                publishProgress(true);

                ids = newIDs;

                Settings.setLastUpdate(NewsLoaderService.this, new Date());

                // Locks the shared file cache while writing, because other threads of this service
                // use it too.
                synchronized (fileNewsCache) {
                  if (full) {
                    fileNewsCache.putFullNewsIDs(feed, ids);
                  } else {
                    fileNewsCache.putNewsIDs(feed, ids);
                  }
                }
              }
            }

            Logger.logDebug(TAG, String.format("ids count %s", ids.length));

            int max;
            int iterator;

            // A length of zero or less loads every ID from position 0 and ignores start. For
            // example, start 10 and length 20 with 25 IDs gives max = 25, so positions 10 to 24
            // are loaded and loadedAll becomes true.
            if (length <= 0) {
              max = ids.length;
              iterator = 0;
            } else {
              max = ((start + length) < ids.length) ? (start + length) : ids.length;
              iterator = start;
            }

            // Announcements that cannot be loaded are skipped, so the callback may receive fewer
            // elements than the window size.
            for (int i = iterator; i < max; i++) {
              final AnounceElement anounceElement = loadAnonce(feed, ids[i]);

              if (anounceElement != null) {
                publishProgress(anounceElement);
              }
            }

            if (callbackNotNull) {
              // True when the window reached the end of the ID list; onPostExecute reports it after
              // the progress updates have delivered the elements.
              loadedAll = max >= ids.length;
            }

            return null;
          } catch (Exception ex) {
            Logger.logWarning(TAG, String.format("cannot load anonces from category  %s", feed.name), ex);

            if (callbackNotNull) {
              callback.onException(feed.name, ex);
            }
          }

          return null;
        }

        // loadedAll stays null when there is no callback or when loading failed, so onFinishLoaded
        // is only called after a successful run with a callback.
        @Override
        protected void onPostExecute(final Void result) {
          if (loadedAll != null) {
            callback.onFinishLoaded(feed.name, loadedAll);
          }
        }
      };

      threads.put(key, loader);

      loader.execute();
    }

    return categoryList;
  }

  /**
   * Compares the time since the last stored update with interval. For example, setTimeUpdate(30)
   * gives 1,800,000 ms, so a refresh happens once more than 30 minutes have passed.
   */
  private boolean isTimeForUpdate() {
    return (interval > 0) &&
       (System.currentTimeMillis() - Settings.getLastUpdate(this).getTime()) > interval;
  }

  public AnounceElement loadAnonce(final FeedBlock feed, final String id)
     throws ClientProtocolException, IOException {
    // берем анонс с файл-системы
    AnounceElement anounceElement = fileNewsCache.getAnonce(feed, id);

    // не нашли - загружаем с сервера
    if (anounceElement == null) {
      // feed.urlAnonce is a format pattern whose placeholder receives the announcement id.
      final String path = String.format(feed.urlAnonce, id);

      try {
        Logger.logVerbose(TAG, "start load anounce");
        final long time = System.currentTimeMillis();

        final String jsonAnounce = httpUtil.sendHttpGet(NewsLoaderService.this, path, null);

        Logger.logVerbose(TAG, "end load anounce from " + feed.name + " id " + id + " time" + (System.currentTimeMillis() - time));

        anounceElement = new AnounceElement(NewsLoaderService.this,
           id,
           jsonAnounce,
           new ImageFolder(getString(R.string.img_main), SIZE_FOLDER));

        // The downloaded announcement is written to the file cache, so the next call for this id
        // is served from disk.
        fileNewsCache.putAnonce(feed, anounceElement);
      } catch (JSONException e) {
        Logger.logError(TAG, String.format("can't format to JsonObject text from url %s", path), e);
        // Any JSON or network failure yields null instead of an exception, and callers skip null
        // announcements.
        anounceElement = null;
      } catch (Exception e) {
        Logger.logError(TAG, e);
        anounceElement = null;
      }
    }

    return anounceElement;
  }

  /**
   * Загружает с сервера JSON-массив id новостей ленты
   * @param feed      лента новостей
   * @param full      тип списка, если true - то FULL (не используется)
   * @throws Exception при ошибке загрузки или разбора ответа
   * @return массив id новостей
   */
  public String[] loadIDsNews(final FeedBlock feed, final boolean full) throws Exception {
    final String url = feed.urlIndex;

    final String jsonIndexId = new HttpUtil().sendHttpGet(NewsLoaderService.this, url, null);

    try {
      final JSONArray jsonArrayOfNews = new JSONArray(jsonIndexId);

      final List<String> newsIds = new ArrayList<String>();

      // JSON nulls are skipped, so ["1", null, "3"] gives {"1", "3"}.
      for (int i = 0; i < jsonArrayOfNews.length(); i++) {
        if (!jsonArrayOfNews.isNull(i)) {
          newsIds.add(jsonArrayOfNews.getString(i));
        }
      }

      return newsIds.toArray(new String[newsIds.size()]);
    } catch (final JSONException ex) {
      // The raw response body is logged with the URL before a new JSONException carrying the same
      // message is thrown.
      Logger.logWarning(TAG,
                        String.format("url %s. can't convert string to json %s",
                                      url,
                                      jsonIndexId)
      );
      throw new JSONException(ex.getMessage());
    }
  }

  /**
   * Always goes to the network and does not write to the cache; loadNews stores the result itself.
   */
  private NewsElement downloadNews(final FeedBlock feed, final String id) throws Exception {
    long time = System.currentTimeMillis();
    Logger.logVerbose(TAG, "start load news");
    final String url = String.format(feed.urlFull, id);

    final HttpUtil httpUtil = new HttpUtil();

    final NewsElement newsElement = new NewsElement(NewsLoaderService.this,
       feed.name,
       id,
       httpUtil.sendHttpGet(NewsLoaderService.this, url, null),
       new ImageFolder(getString(R.string.img_post), Settings.getImageCacheSize(this)));

    Logger.logVerbose(TAG, "end load news" + (System.currentTimeMillis() - time));

    return newsElement;
  }

  @Override
  public IBinder onBind(final Intent intent) {
    return binder;
  }

  @Override
  public void onLowMemory() {
    super.onLowMemory();

    ramNewsCache.clear();
  }

  /**
   * The argument is in minutes and is converted to milliseconds.
   */
  public void setTimeUpdate(final int autoupdate) {
    this.interval = MINUTE * autoupdate;
  }

  @Override
  public void updateNewsFromServer(final IDownloadAllCallback callback) {
    Thread thread = new Thread() {
      @Override
      public synchronized void run() {
        // Without a file cache there is nothing to update, so the run counts as finished.
        if (fileNewsCache == null) {
          if (callback != null) {
            callback.onFinished();
          }

          return;
        }

        // When offline the callback gets onException with null instead of an exception object.
        if (!internetStatus.isOnline()) {
          if (callback != null) {
            callback.onException(null);
          }

          return;
        }

        FeedBlock[] feeds = FeedDataStructureReader.getInstance(
           NewsLoaderService.this).getFeedStructuries();

        try {
          for (final FeedBlock feed : feeds) {
            // Stores the plain ID list first, then compares the server full list with the full IDs
            // stored before; the server full list is stored whole.
            fileNewsCache.putNewsIDs(feed, loadIDsNews(feed, false));

            final String[] serverFull = loadIDsNews(feed, true);
            // Each stored ID removes at most one matching server ID, so duplicates are matched one
            // for one. For example, server [a, b] and stored [b, c] leave c unmatched.
            List<String> unmatched = new ArrayList<String>(Arrays.asList(serverFull));

            final String[] ids = fileNewsCache.getFullNewsIDs(feed);

            if (ids != null) {
              for (final String storedId : ids) {
                boolean found = false;

                for (final String serverId : unmatched) {
                  if (storedId.equals(serverId)) {
                    unmatched.remove(serverId);
                    found = true;
                    break;
                  }
                }

                // A stored ID missing from the server list that is not marked favorite is loaded,
                // after which its two cached files for this feed are removed.
                if (!found && !ServiceManager.getInstance(null).getSavedService().isFavorite(feed, storedId)) {
                  final AnounceElement anounceElement = loadAnonce(feed, storedId);

                  if (anounceElement != null) {
                    downloadNews(feed, storedId);

                    fileNewsCache.removeFile(feed.name, storedId, false);
                    fileNewsCache.removeFile(feed.name, storedId, true);
                  }
                }
              }
            }

            // After the comparison, the stored full list is replaced by the server list.
            fileNewsCache.putFullNewsIDs(feed, serverFull);
          }

          if (callback != null) {
            callback.onFinished();
          }
        } catch (Exception ex) {
          // The first exception stops the loop, so the remaining feeds are not updated and only
          // onException is reported.
          Logger.logError(TAG, ex);

          if (callback != null) {
            callback.onException(ex);
          }
        }
      }
    };

    thread.start();
  }

  @Override
  protected void removeFeedFolder(final File cacheDirectory, final FeedBlock feed) {
    removeFolder(feed, new File(cacheDirectory, feed.name));
  }

  protected void removeFolder(final FeedBlock feed, final File folder) {
    // list() returns null when the folder does not exist or cannot be read, which ends the call
    // without doing anything.
    String[] entries = folder.list();

    // папки может не быть
    if (entries == null) {
      return;
    }

    for (String entry : entries) {
      File curEntry = new File(folder, entry);

      // Subdirectories are handed to the one-argument removeFolder, and plain files are deleted;
      // delete failures are ignored.
      if (curEntry.isDirectory()) {
        removeFolder(curEntry);
      } else {
        curEntry.delete();
      }
    }
  }

  @Override
  public void loadNews(final FeedBlock feed, final String id, final INewsLoaderCallback callback) {
    Thread thread = new Thread() {
      @Override
      public void run() {
        try {
          final NewsElement newsElement = loadNews(feed, id);

          Logger.logDebug(TAG, String.format("news %s is loaded", id));

          if (callback != null) {
            callback.onNewsLoaded(newsElement, true);
          }
        } catch (final Exception ex) {
          Logger.logWarning(TAG, String.format("cannot load news %s", id), ex);

          if (callback != null) {
            callback.onException(ex);
          }
        }
      }
    };

    thread.start();
  }

  public NewsElement loadNews(final FeedBlock feed, final String id)
     throws Exception {
    // The file cache is checked first; only on a miss is the news downloaded and then stored, so
    // later calls read it from disk.
    NewsElement newsElement = fileNewsCache.getNews(feed, id);

    if (newsElement == null) {
      newsElement = downloadNews(feed, id);

      if (newsElement != null) {
        fileNewsCache.putNews(feed, newsElement);
      }
    }

    return newsElement;
  }

  @Override
  protected String getCacheFolder() {
    return CACHE_FOLDER;
  }

  @Override
  public void clearFileCache(final IFinishCallback clb) {
    try {
      // Both image folders are built with size 0 for the cache clearing call.
      final ImageFolder[] imageFolders = new ImageFolder[]{
         new ImageFolder(getString(R.string.img_main), 0),
         new ImageFolder(getString(R.string.img_post), 0)
      };

      clearFileCache(imageFolders, true, clb);
    } catch (Exception ignored) {
    }
  }
}
