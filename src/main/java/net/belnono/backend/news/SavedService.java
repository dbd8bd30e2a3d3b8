/*
 * Keeps a per-feed list of saved news ids in fileNewsCache, stores each saved news item with its
 * announce, and downloads their images into the saved image folder. addToSaved, removeFavorites
 * and loadNews go through one single-thread executor, so they run one at a time in call order.
 * loadAnonces reads cached announces back through an AsyncTask per feed name. savedAllNews runs
 * LoaderAllNews, which first collects the ids of every feed to get a total count. It then
 * downloads missing items through addToFavoritesArrays and puts the new ids in front of each
 * feed's stored list.
 */
package net.belnono.backend.news;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.belnono.R;
import net.belnono.backend.IFileSizeCallback;
import net.belnono.backend.ImageFolder;
import net.belnono.backend.ServiceManager;
import net.belnono.backend.image.ImageLoader;
import net.belnono.data.feed.AnounceElement;
import net.belnono.data.feed.INewsInnerElement;
import net.belnono.data.feed.NewsElement;
import net.belnono.data.feed.NewsInnerImage;
import net.belnono.ui.ProgressSavedDialog;
import net.belnono.ui.ProgressSavedDialog.ProgressData;
import net.belnono.utill.FeedDataStructureReader;
import net.belnono.utill.FeedDataStructureReader.FeedBlock;
import net.belnono.utill.Logger;
import net.belnono.utill.MemorySizeUtil;

import org.apache.http.client.ClientProtocolException;

public class SavedService extends AbstractNewsLoader {
	private static final String TAG = SavedService.class.getSimpleName();

	/**
	 * Tasks run one at a time in submission order, so an add followed by a remove of the same id
	 * takes effect in that order; after onDestroy shuts the pool down, further execute calls are
	 * rejected with RejectedExecutionException.
	 */
	private final ExecutorService pool = Executors.newSingleThreadExecutor();

	private final IBinder binder = new LocalBinder();

	/**
	 * Lets a client bound in the same process call this service's methods directly.
	 */
	public class LocalBinder extends Binder {
		public SavedService getService() {
			return SavedService.this;
		}
	}

	/**
	 * Holds the last announce task per feed name, so loadAnonces starts no second task for a feed
	 * while one is RUNNING.
	 */
	HashMap<String, AsyncTask<Void, Object, Boolean>> threads = new HashMap<String, AsyncTask<Void, Object, Boolean>>();
	/**
	 * The most recent download-all task, kept so cancelAllNews and savedAllNews can stop it.
	 */
	private LoaderAllNews load;
	private static final String CACHE_FOLDER = "saved";

	/**
	 * Stays null if the ImageFolder constructor throws in onCreate.
	 */
	private ImageFolder folder;

	@Override
	public void onCreate() {
		super.onCreate();

		try {
			folder = new ImageFolder(getString(R.string.img_saved), Long.MAX_VALUE);
		} catch (ImageFolder.FolderNameIsNullException e) {
			Logger.logError(TAG, e);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		pool.shutdown();
	}

	@Override
	protected String getCacheFolder() {
		return CACHE_FOLDER;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * Reads only from fileNewsCache, never from the network; a missing item is reported as
	 * onException with a NullPointerException, on the pool thread while the fileNewsCache lock is
	 * held.
	 */
	@Override
	public synchronized void loadNews(final FeedBlock feed, final String id,
			final INewsLoaderCallback callback) {
		pool.execute(new Runnable() {
			@Override
			public void run() {
				synchronized (fileNewsCache) {
					NewsElement news = fileNewsCache.getNews(feed, id);
					if (callback != null) {
						if (news == null) {
							callback.onException(new NullPointerException());
						} else {
							callback.onNewsLoaded(news, false);
						}
					}
				}
			}
		});
	}

	/**
	 * Appends the id to the feed's list before any download, then loads the news through
	 * NewsLoaderService and stores folder-bound copies of the news and announce. Adding an id that
	 * is already listed appends it again, e.g. [a] plus a gives [a, a]; isFavorite still answers
	 * true and removeFavorites drops every copy.
	 */
	public void addToSaved(final Context c, final FeedBlock feed,
			final String id, final INewsLoaderCallback callback) {
		pool.execute(new Runnable() {
			@Override
			public void run() {
				synchronized (fileNewsCache) {
					// Add to favorites
					String[] ids = fileNewsCache.getFullNewsIDs(feed);
					if (ids == null) {
						fileNewsCache.putFullNewsIDs(feed, new String[] { id });
					} else {
						// Grows the list by one at the end, e.g. [a, b] plus c gives [a, b, c].
						String newsIds[] = new String[ids.length + 1];
						System.arraycopy(ids, 0, newsIds, 0, ids.length);
						newsIds[newsIds.length - 1] = id;
						fileNewsCache.putFullNewsIDs(feed, newsIds);
					}

					final NewsLoaderService newsLoaderService = ServiceManager
							.getInstance(null).getNewsLoaderService();

					newsLoaderService.loadNews(feed, id,
							new INewsLoaderCallback() {

								@Override
								public void onException(Exception ex) {
									if (callback != null) {
										callback.onException(ex);
									}
								}

								@Override
								public void onFileSize(long size) {
									// empty
								}

								@Override
								public void onNewsLoaded(NewsElement news,
										boolean fromInet) {
									try {
										// Forwards downloaded image sizes to callback.onFileSize
										// and image errors to callback.onException.
										IFileSizeCallback fileclb = new IFileSizeCallback() {
											@Override
											public void onSize(long size) {
												if (callback != null) {
													callback.onFileSize(size);
												}
											}

											@Override
											public void onException(
													Exception thr) {
												if (callback != null) {
													callback.onException(thr);
												}
											}
										};
										AnounceElement savedAnounce = new AnounceElement(
												newsLoaderService.loadAnonce(
														feed, id), folder);
										if (savedAnounce != null) {
											NewsElement savedNews = new NewsElement(
													news, folder);

											// The cache gets the copies built with folder, while
											// the callback at the end receives the original news
											// object.
											fileNewsCache
													.putNews(feed, savedNews);
											fileNewsCache.putAnonce(feed,
													savedAnounce);

											if (savedAnounce.icon != null) {
												Logger.logVerbose(
														TAG,
														"start load img "
																+ new Date());
												ImageLoader.getInstance(c)
														.getBitmap(
																savedAnounce.icon
																		.getFolder(),
																savedAnounce.icon
																		.getData(),
																fileclb);
												Logger.logVerbose(TAG,
														"end load img "
																+ new Date());
											}

											for (INewsInnerElement inner : savedNews
													.getInnerElements()) {
												switch (inner.getType()) {
												case IMAGE:
													Logger.logVerbose(TAG,
															"start load img "
																	+ new Date());
													// System.gc is requested only when a bitmap came
													// back; if getBitmap throws, needCollect is still
													// false and the finally skips it.
													boolean needCollect = false;
													Bitmap bitmap = null;
													try {
														NewsInnerImage img = (NewsInnerImage) inner;
														bitmap = ImageLoader
																.getInstance(c)
																.getBitmap(
																		img.getFolder(),
																		img.getData(),
																		fileclb);
														needCollect = bitmap != null;
													} finally {
														if (needCollect)
															System.gc();
													}
													Logger.logVerbose(TAG,
															"end load img "
																	+ new Date());
													break;
												}
											}
										}

										// Called only after the icon and all inner images have
										// been fetched, so it also marks the end of the save.
										if (callback != null) {
											callback.onNewsLoaded(news, fromInet);
										}
									} catch (ClientProtocolException e) {
										Logger.logError(TAG, e);
										if (callback != null) {
											callback.onException(e);
										}
									} catch (Exception e) {
										Logger.logError(TAG, e);
										if (callback != null) {
											callback.onException(e);
										}
									}
								}
							});
				}
			}
		});
	}

	/**
	 * Ordering against addToSaved and loadNews comes from the single-thread pool; the synchronized
	 * run locks only this Runnable, not fileNewsCache.
	 */
	public void removeFavorites(final Context c, final FeedBlock feed,
			final String id) {
		pool.execute(new Runnable() {
			@Override
			public synchronized void run() {
				// Remove from favorites
				String[] ids = fileNewsCache.getFullNewsIDs(feed);
				// With no stored list or a null id, nothing changes.
				if (ids != null && id != null) {
					// Copies every id except the removed one, then trims, e.g. [a, b, a, c]
					// without a fills [b, c, _, _], j is 2, stored as [b, c].
					String newsIds[] = new String[ids.length];
					int j = 0;
					for (int i = 0; (i < ids.length) && (j < newsIds.length); i++) {
						if (!id.equals(ids[i])) {
							newsIds[j] = ids[i];
							j++;
						}
					}
					fileNewsCache.putFullNewsIDs(feed, Arrays.copyOf(newsIds, j));

					AnounceElement anounce = fileNewsCache.getAnonce(feed, id);
					// Without a cached announce only the id list is updated; images and stored
					// files are left in place.
					if (anounce != null) {
						if (anounce.icon != null) {
							ImageLoader.getInstance(c).removeImage(
									anounce.icon.getFolder(),
									anounce.icon.getData());
						}

						// Removing images from saved;
						NewsElement news = fileNewsCache.getNews(feed, id);
						for (INewsInnerElement inner : news.getInnerElements()) {
							if (INewsInnerElement.InnerType.IMAGE.equals(inner
									.getType())) {
								ImageLoader.getInstance(c).removeImage(
										((NewsInnerImage) inner).getFolder(),
										inner.getData());
							}
						}
						// Removing from saved
						fileNewsCache.removeFile(feed.name, id, true);
					}
				}
			}
		});
	}

	/**
	 * Returns a new list that is empty at return time and filled later on the main thread as the
	 * task publishes each cached announce. If a task for this feed is already running, none is
	 * started, so the returned list gets no elements. The full, start and elementsInPage arguments
	 * are not read.
	 */
	@Override
	public List<AnounceElement> loadAnonces(final FeedBlock feed,
			final boolean full, final int start, final int elementsInPage,
			final IAnoncesCallback callback) {
		final List<AnounceElement> anonces = new ArrayList<AnounceElement>();
		String key = feed.name;
		AsyncTask<Void, Object, Boolean> th = threads.get(key);
		final boolean callbackNotNull = callback != null;
		// A finished or never-run task is replaced by a new one.
		if (th == null || !AsyncTask.Status.RUNNING.equals(th.getStatus())) {
			th = new AsyncTask<Void, Object, Boolean>() {
				protected void onProgressUpdate(Object... values) {
					super.onProgressUpdate(values);

					if (values != null && values.length != 0
							&& values[0] instanceof AnounceElement) {
						// Skips an announce that equals one already collected, so the callback
						// hears of each at most once.
						if (!anonces.contains(values[0])) {
							anonces.add((AnounceElement) values[0]);
							if (callbackNotNull)
								callback.onAnonceLoaded(feed.name,
										(AnounceElement) values[0], false);
						}
					}
				};

				@Override
				protected Boolean doInBackground(Void... params) {

					try {
						String[] ids = fileNewsCache.getFullNewsIDs(feed);

						// Three outcomes: with ids, TRUE makes onPostExecute call onFinishLoaded
						// on the main thread. With no id list, onFinishLoaded is called here on
						// the background thread, and null makes onPostExecute do nothing. An
						// exception gives FALSE, reported as onException(feed.name, null).
						if (ids != null) {

							Logger.logDebug(
									TAG,
									String.format("ids count %s", ids.length));

							for (String anonceId : ids) {
								AnounceElement loadAnonce = fileNewsCache
										.getAnonce(feed, anonceId);
								if (loadAnonce != null) {
									publishProgress(loadAnonce);
								}
							}

							return Boolean.TRUE;
						}

						if (callback != null) {
							callback.onFinishLoaded(feed.name, true);
						}
						return null;
					} catch (Exception e) {
						Logger.logWarning(TAG, String.format(
								"cannot load anonces from category  %s",
								feed.name), e);
					}

					return Boolean.FALSE;
				}

				protected void onPostExecute(Boolean result) {
					super.onPostExecute(result);
					if (callbackNotNull && result != null) {
						if (result.booleanValue()) {
							callback.onFinishLoaded(feed.name, true);
						} else {
							callback.onException(feed.name, null);
						}
					}
				};
			};

			threads.put(key, th);

			th.execute();
		}

		return anonces;
	}

	/**
	 * Linear scan of the feed's stored ids; a null feed or id, or an absent or empty list, gives
	 * false.
	 */
	public boolean isFavorite(FeedBlock feed, String id) {
		if (feed == null || id == null) {
			return false;
		}
		final String[] ids = fileNewsCache.getFullNewsIDs(feed);
		if (ids == null || ids.length == 0) {
			return false;
		}
		for (String favID : ids) {
			if (id.equals(favID)) {
				return true;
			}
		}
		return false;
	}

	public void cancelAllNews() {
		if (load != null) {
			try {
				load.setCancel();
			} catch (Exception e) {
				Logger.logError(TAG, e);
			}
		}
	}

	/**
	 * Stops a previous download-all run that has not ended before starting a fresh one with this
	 * callback.
	 */
	public void savedAllNews(Context c, IDownloadAllCallback callback) {
		if (load != null && !load.cancel) {
			try {
				load.setCancel();
			} catch (Exception e) {
				Logger.logError(TAG, e);
			}
		}
		load = new LoaderAllNews(c, callback);
		load.execute();
	}

	/**
	 * Downloads every feed's news into the saved store, checking its cancel flag between feeds and
	 * between images.
	 */
	private final class LoaderAllNews extends AsyncTask<Void, Void, Void> {
		private final Context c;
		private final IDownloadAllCallback callback;
		public boolean cancel = false;

		private LoaderAllNews(Context c, IDownloadAllCallback callback) {
			this.c = c;
			this.callback = callback;
			cancel = false;
		}

		/**
		 * cancel(true) may interrupt the background thread, and a cancelled AsyncTask skips
		 * onPostExecute, so onFinished is not sent after a cancel.
		 */
		public void setCancel() {
			cancel = true;
			this.cancel(true);
		}

		@Override
		protected Void doInBackground(Void... params) {

			Logger.logVerbose(TAG, "start " + new Date());

			// c must be a ContextWrapper, and this cast is outside the try, so a wrong type fails
			// the task without reaching callback.onException.
			final FeedBlock[] feedBlocks = FeedDataStructureReader.getInstance(
					(ContextWrapper) c).getFeedStructuries();

			final NewsLoaderService newsLoader = ServiceManager.getInstance(
					null).getNewsLoaderService();

			// First pass only fetches id arrays to total them, e.g. feeds with 3 and 5 ids give
			// count 8; a null id array ends the run through the catch.
			final String[][] ids = new String[feedBlocks.length][];
			int count = 0;

			try {
				ProgressSavedDialog.ProgressData data = new ProgressData();
				data.freeSD = MemorySizeUtil.getAvailableExternalMemorySize();
				data.freeInnerMemory = MemorySizeUtil
						.getAvailableInternalMemorySize();

				callback.onProgress(data);

				for (int i = 0; i < feedBlocks.length; i++) {
					synchronized (newsLoader) {
						ids[i] = newsLoader.loadIDsNews(feedBlocks[i], false);
						count += ids[i].length;
					}
				}

				Logger.logVerbose(TAG, "get count ids " + new Date());

				if (callback != null) {
					callback.onSetCountData(count);
				}

				// max is the total id count, and allSizeSaved starts from the bytes already in the
				// image folder and the cache folder; fileclb adds to it as images arrive.
				data.max = count;

				data.allSizeSaved = ImageLoader.getInstance(c).getFileSize(
						folder)
						+ fileNewsCache.getFolderSize();

				data.countSaved = 0;

				for (int i = 0; i < feedBlocks.length; i++) {
					Logger.logVerbose(TAG, "start load data " + feedBlocks[i]
							+ " curr time " + new Date());
					String newIds[] = addToFavoritesArrays(c, feedBlocks[i],
							ids[i], data, callback, this);
					Logger.logVerbose(TAG, "stop load data " + feedBlocks[i]
							+ " curr time " + new Date());
					// A feed stopped midway is not recorded: its partial id list is dropped here,
					// though the items already written by putNews stay in the cache.
					if (cancel) {
						return null;
					}

					// The stored list is the freshly downloaded ids followed by the ids stored
					// before, e.g. new [b] with stored [a] gives [b, a].
					synchronized (fileNewsCache) {
						String[] savedIds = fileNewsCache.getFullNewsIDs(feedBlocks[i]);
						fileNewsCache.putFullNewsIDs(feedBlocks[i],
								savedIds == null ? newIds : concat(newIds, savedIds));
					}
				}

			} catch (Exception e) {
				Logger.logError(TAG, e);
				if (callback != null) {
					callback.onException(e);
				}
			}

			return null;
		}

		/**
		 * Runs only when not cancelled; setCancel afterwards marks this run as ended, so
		 * savedAllNews will not try to stop it.
		 */
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (callback != null) {
				callback.onFinished();
			}
			setCancel();
		};
	}

	/**
	 * The result has first's array type and length first.length + second.length, e.g. [b] and [a]
	 * give [b, a].
	 */
	public static <T> T[] concat(T[] first, T[] second) {
		T[] result = Arrays.copyOf(first, first.length + second.length);
		System.arraycopy(second, 0, result, first.length, second.length);
		return result;
	}

	/**
	 * Returns only the ids downloaded in this call. Ids already saved with both announce and news
	 * cached are skipped but still advance data.pos. callback must be non-null, as onProgress is
	 * called on it without a check.
	 */
	private String[] addToFavoritesArrays(final Context c,
			final FeedBlock feed, String[] ids, final ProgressData data,
			final IDownloadAllCallback callback, final LoaderAllNews loader) throws Exception {
		List<String> newIDs = new ArrayList<String>();
		data.title = feed.title;
		// Each image's byte count adds to both countSaved and allSizeSaved before progress is
		// reported; image errors are ignored.
		final IFileSizeCallback fileclb = new IFileSizeCallback() {
			@Override
			public void onSize(long size) {
				data.countSaved += size;
				data.allSizeSaved += size;
				callback.onProgress(data);
			}

			@Override
			public void onException(Exception exp) {
				// empty
			}
		};
		for (String id : ids) {
			Logger.logVerbose(TAG, "start load id " + id + " curr time "
					+ new Date());

			data.freeSD = MemorySizeUtil.getAvailableExternalMemorySize();
			data.freeInnerMemory = MemorySizeUtil
					.getAvailableInternalMemorySize();

			callback.onProgress(data);
			AnounceElement anounce = null;
			NewsElement news = null;
			// An id already in the saved list reuses its cached announce and news instead of
			// downloading.
			if (isFavorite(feed, id)) {
				anounce = fileNewsCache.getAnonce(feed, id);
				news = fileNewsCache.getNews(feed, id);
			}

			if (anounce == null || news == null) {
				Logger.logVerbose(TAG, "start load from server " + new Date());
				final NewsLoaderService newsLoaderService = ServiceManager
						.getInstance(null).getNewsLoaderService();
				news = new NewsElement(newsLoaderService.loadNews(feed, id),
						folder);
				Logger.logVerbose(TAG, "end load from server " + new Date());
				anounce = new AnounceElement(newsLoaderService.loadAnonce(feed,
						id), folder);
				if (anounce != null && news != null) {

					Logger.logVerbose(TAG, "start load img " + new Date());
					if (anounce.icon != null) {
						Logger.logVerbose(TAG, "start load img " + new Date());
						ImageLoader.getInstance(c).getBitmap(
								anounce.icon.getFolder(),
								anounce.icon.getData(), fileclb);
						Logger.logVerbose(TAG, "end load img " + new Date());
					}

					// Returning null here does not reach concat, because the caller checks
					// its cancel flag before using the result.
					if (loader.cancel) {
						return null;
					}

					// A cancel between images returns the ids finished so far; the current id is
					// neither stored nor returned.
					for (INewsInnerElement inner : news.getInnerElements()) {
						if (loader.cancel) {
							return newIDs.toArray(new String[newIDs.size()]);
						}
						switch (inner.getType()) {
						case IMAGE:
							Logger.logVerbose(TAG, "start load img "
									+ new Date());
							boolean needCollect = false;
							Bitmap bitmap = null;
							try {
								NewsInnerImage img = (NewsInnerImage) inner;
								bitmap = ImageLoader.getInstance(c).getBitmap(
										img.getFolder(), img.getData(), fileclb);
								needCollect = bitmap != null;
							} finally {
								if (needCollect)
									System.gc();
							}
							Logger.logVerbose(TAG, "end load img " + new Date());
							break;
						}
					}

					if (loader.cancel) {
						return newIDs.toArray(new String[newIDs.size()]);
					}

					Logger.logVerbose(TAG, "end load img " + new Date());
					// Only freshly downloaded news are stored and reported as new
					fileNewsCache.putNews(feed, news);
					fileNewsCache.putAnonce(feed, anounce);
					newIDs.add(id);
				} else {
					return newIDs.toArray(new String[newIDs.size()]);
				}
			}

			// Counts each processed id, whether it was cached or freshly downloaded, toward the
			// progress position.
			if (anounce != null && news != null) {
				Logger.logVerbose(TAG, "end load id " + id + " curr time "
						+ new Date());
				data.pos++;
			} else {
				Logger.logWarning(TAG, "can't download news " + news
						+ " anounce " + anounce);
			}
		}

		return newIDs.toArray(new String[newIDs.size()]);
	}

	@Override
	public void updateNewsFromServer(IDownloadAllCallback callback) {
		// empty
	}

	/**
	 * Clears only the saved image folder through the superclass helper.
	 */
	@Override
	public void clearFileCache(IFinishCallback clb) {
		clearFileCache(new ImageFolder[] { folder }, true, clb);
	}
}
