/*
 * Shows images in ImageViews from a RAM cache, then a file cache, and otherwise queues a
 * background download. getImage serves cache hits at once and shows a placeholder for misses.
 * queuePhoto pushes the request onto a shared list that one PhotosLoader thread drains through
 * getBitmap, which fetches over HTTP, writes the file cache, reads it back and fills the RAM
 * cache. Results reach the UI thread through BitmapDisplayer, but only if the view's tag still
 * equals the requested url.
 */
package net.belnono.backend.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;

import net.belnono.R;
import net.belnono.backend.IFileSizeCallback;
import net.belnono.backend.ImageFolder;
import net.belnono.backend.news.IFinishCallback;
import net.belnono.utill.Logger;
import net.belnono.utill.MemorySizeUtil;
import net.belnono.utill.MyHttpGet;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class ImageLoader {

	private static final String TAG = ImageLoader.class.getSimpleName();

	private static ImageLoader instance;

	/**
	 * Shared by callers of queuePhoto and the loader thread; every change to its list is made
	 * while holding the list's monitor.
	 */
	private PhotosQueue photosQueue = new PhotosQueue();
	private boolean stop = false;
	private ImageCache cacheRAM;
	private FileImageCache cacheDir;
	final int stub_id = R.drawable.ic_thumbnail_dummy;
	private Context c;
	private HttpClient httpclient;

	PhotosLoader photoLoaderThread;

	/**
	 * The loader thread is created here but only started by the first queuePhoto; the context
	 * field is filled in by getInstance after construction.
	 */
	private ImageLoader(Context c) {
		photoLoaderThread = new PhotosLoader();
		httpclient = new DefaultHttpClient();
		photoLoaderThread.setPriority(Thread.NORM_PRIORITY - 1);
		cacheDir = new FileImageCache(c);
		cacheRAM = new ImageCache();
	}

	/**
	 * Bitmap form of the placeholder, needed because ImageViewTouch takes a Bitmap; decoded on
	 * first use and reused.
	 */
	private Bitmap defaultBitmap;

	public void getImage(ImageFolder folder, String url, Context activity, ImageView imageView) {
		// The tag is set before any lookup so that a download still in flight for an older url of
		// this view is recognised and not displayed.
		imageView.setTag(url); // для принудительной асинхронной загрузки
		if (cacheRAM.containsKey(url)) {

			if (imageView instanceof ImageViewTouch) {
				((ImageViewTouch) imageView).setImageBitmapReset(cacheRAM.get(url), true);
			} else


				imageView.setImageBitmap(cacheRAM.get(url));
		}
		else {
			Bitmap b = cacheDir.get(activity, folder, url);
			if (b != null) {


				if (imageView instanceof ImageViewTouch) {
					((ImageViewTouch) imageView).setImageBitmapReset(b, true);
				}

				else

					imageView.setImageBitmap(b);


			} else {
				// fake show: default pic


				if (imageView instanceof ImageViewTouch) {
					if (defaultBitmap == null) 
						defaultBitmap = ((BitmapDrawable) c.getResources().getDrawable(R.drawable.ic_thumbnail_dummy)).getBitmap();

					((ImageViewTouch) imageView).setImageBitmapReset(defaultBitmap, true);
				} else

					imageView.setImageResource(R.drawable.ic_thumbnail_dummy);

				queuePhoto(folder, url, imageView);
				imageView.setImageResource(R.drawable.ic_thumbnail_dummy);
			}
		}
	}

	public String getFilepath(ImageFolder folder, String url) {
		return cacheDir.getFilepath(folder, url);
	}

	/**
	 * Earlier requests for the same view are dropped and the new one goes to the front, so the
	 * newest request is served first; notifyAll wakes the loader if it waits on an empty list.
	 */
	private void queuePhoto(ImageFolder folder, String url, ImageView imageView) {
		PhotoToLoad p = new PhotoToLoad(folder, url, imageView);
		synchronized (photosQueue.photosToLoad) {
			photosQueue.Clean(imageView);
			photosQueue.photosToLoad.addFirst(p);
			photosQueue.photosToLoad.notifyAll();
		}

		// Thread.start may be called only once; checking for NEW starts the thread on the first
		// request, and a stopped thread is never restarted.
		if (photoLoaderThread.getState() == Thread.State.NEW)

			photoLoaderThread.start();

	}

	/**
	 * Blocking: runs on the caller's thread and touches disk and network. Returns null when the
	 * download or caching fails, after reporting the exception to a non-null callback.
	 */
	public Bitmap getBitmap(ImageFolder folder, String url, IFileSizeCallback callback) {
		long startTime = System.currentTimeMillis();
		Logger.logVerbose(TAG,"start getBitmap");

		Bitmap b = cacheDir.get(c, folder, url);
		if (b != null) {
			Logger.logVerbose(TAG, String.format("end load from SD time: %d", System.currentTimeMillis() - startTime));
			cacheRAM.put(url, b);

		}

		else
		{
			InputStream is = null;
			try {
				Logger.logVerbose(TAG, "start load Bitmap from web and resize");
				long startTimeWeb = System.currentTimeMillis();

				MyHttpGet httpget = new MyHttpGet(c, url);


				HttpResponse response = httpclient.execute(httpget);

				HttpEntity entity = response.getEntity();
				BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(entity);
				is = bufHttpEntity.getContent();

				if (callback != null) {
					int available = is.available();
					callback.onSize(available);
				}

				// The bitmap is decoded back from the stored file rather than from the stream, so
				// downloads and file hits both come out of cacheDir.get.
				cacheDir.put(c, folder, url, is);
				b = cacheDir.get(c, folder, url);
				cacheRAM.put(url, b);
				Logger.logVerbose(TAG, String.format("end load Bitmap from web and resize: %d", System.currentTimeMillis() - startTimeWeb));
			} catch (Exception ex) {
				Logger.logError(TAG, ex);

				if (callback != null)
					callback.onException(ex);

				b = null;

			} finally {
				Logger.logVerbose(TAG, "end getBitmap " + (System.currentTimeMillis() - startTime));

				if (is != null)
					try {
						is.close();

					} catch (IOException e) {
						Logger.logError(TAG, String.format("can't close is from url %s", url));

					}
			}
		}

		return b;
	}

	/**
	 * Interrupting wakes the loader from wait(); its InterruptedException is caught and the loop
	 * then sees stop and ends.
	 */
	public void stopThread() {
		stop = true;
		photoLoaderThread.interrupt();
	}

	/**
	 * Deletion runs on a new thread and the callback is invoked from it; with null or empty
	 * folders the callback runs at once on the caller's thread.
	 */
	public void clearFolder(final ImageFolder[] folders, final IFinishCallback clb) {

		if (folders != null && folders.length != 0)
			new Thread() {
			@Override
			public void run() {
				super.run();
				synchronized (cacheDir) {
					for (ImageFolder folder : folders) {
						cacheDir.removeAllFilesInFolder(folder);
					}

				}

				if (clb != null)
					clb.onFinish();

			}

		}.start();

		else if (clb != null)
			clb.onFinish();

	}

	public void clearRamCache() {
		cacheRAM.clear();
		System.gc();
	}

	public void removeImage(ImageFolder folder, String url) {
		File f = new File(cacheDir.getFilepath(folder, url));
		if (f != null)
			f.delete();
	}

	public long getFileSize(ImageFolder folder) {
		File f = new File(cacheDir.directory, folder.FOLDER_NAME);
		return MemorySizeUtil.getFolderSize(f);

	}

	/*
	 * 
	 * Static
	 */
	public static ImageLoader getInstance(Context c) {
		// Lazily creates the single instance; every later non-null context replaces the stored
		// one, which getBitmap and the placeholder decode use.
		if (instance == null)
			instance = new ImageLoader(c);

		if (c != null)
			instance.c = c;

		return instance;

	}

	/*
	 * 
	 * Classes
	 */

	private class PhotoToLoad {
		public final String url;
		public final ImageView imageView;
		public final ImageFolder folder;

		public PhotoToLoad(ImageFolder folder, String u, ImageView i) {
			url = u;
			imageView = i;
			this.folder = folder;
		}

	}

	class PhotosQueue {
		private LinkedList<PhotoToLoad> photosToLoad = new LinkedList<ImageLoader.PhotoToLoad>();

		/**
		 * Must run under the list's monitor. j advances only when nothing is removed, since
		 * removal shifts later entries down: for [A, A, B] and view A, two removals at index 0
		 * leave [B].
		 */
		public void Clean(ImageView image) {
			for (int j = 0; j < photosToLoad.size(); ) {
				if (photosToLoad.get(j).imageView == image)
					photosToLoad.remove(j);
				else ++j;
			}
		}
	}

	class PhotosLoader extends Thread {
		@Override
		public void run() {
			while (!stop)
				try {
					synchronized (photosQueue.photosToLoad) {
						if (photosQueue.photosToLoad.size() == 0)
							photosQueue.photosToLoad.wait();
					}
					if (photosQueue.photosToLoad.size() != 0) {
						PhotoToLoad photoToLoad;
						synchronized (photosQueue.photosToLoad) {
							photoToLoad = photosQueue.photosToLoad.poll();
						}
						Bitmap bmp = getBitmap(photoToLoad.folder, photoToLoad.url, null);
						// The tag check skips views that were rebound to another url while this
						// one loaded; the bitmap is still in the RAM cache either way.
						if (bmp != null)
							if (((String) photoToLoad.imageView.getTag()).equals(photoToLoad.url))
							{
								BitmapDisplayer bd = new BitmapDisplayer(bmp, photoToLoad.imageView);
								// Display needs the view's context to be an Activity; otherwise
								// the cast throws and the general catch logs it.
								Activity a = (Activity) photoToLoad.imageView.getContext();
								a.runOnUiThread(bd);
							}

					}
					if (Thread.interrupted())
						break;
				} catch (InterruptedException e) {
					Logger.logError(TAG, e);
				} catch (Exception e) {
					Logger.logError(TAG, e);
				}
		}
	}

	class BitmapDisplayer implements Runnable {
		Bitmap bitmap;
		ImageView imageView;

		public BitmapDisplayer(Bitmap b, ImageView i) {
			bitmap = b;
			imageView = i;
		}

		@Override
		public void run() {
			if (imageView != null) {
				if (bitmap != null)

					if (imageView instanceof ImageViewTouch) {
						((ImageViewTouch) imageView).setImageBitmapReset(bitmap, true);
					} else

						imageView.setImageBitmap(bitmap);
				else


					imageView.setImageResource(R.drawable.ic_thumbnail_dummy);

			}
		}
	}

}
