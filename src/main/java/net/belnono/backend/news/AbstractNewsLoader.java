/*
 * Base Android Service for news loaders. It owns a FileNewsCache in the subclass's folder and can
 * wipe cached feed data, and optionally cached images, on a background thread.
 */
package net.belnono.backend.news;

import android.app.Service;

import java.io.File;

import net.belnono.backend.ImageFolder;
import net.belnono.backend.image.ImageLoader;
import net.belnono.backend.news.cache.FileNewsCache;
import net.belnono.utill.FeedDataStructureReader;
import net.belnono.utill.Logger;

/**
 * Класс для кеширования скачиваемых данных из сервиса
 * 
 */
public abstract class AbstractNewsLoader extends Service implements
		INewsLoaderService {

	protected abstract String getCacheFolder();

	protected FileNewsCache fileNewsCache;

	@Override
	public void onCreate() {
		super.onCreate();
		// Until onCreate runs, fileNewsCache is null, which clearFileCache checks for.
		fileNewsCache = new FileNewsCache(this, getCacheFolder());
	}

	protected void clearFileCache(final ImageFolder[] folders,
			final boolean clearImage, final IFinishCallback clb) {

		new Thread() {
			@Override
			public void run() {
				super.run();

				try {
					if (fileNewsCache != null) {
						FeedDataStructureReader.FeedBlock[] feeds = FeedDataStructureReader
								.getInstance(AbstractNewsLoader.this)
								.getFeedStructuries();

						for (FeedDataStructureReader.FeedBlock folder : feeds) {
							removeFeedFolder(fileNewsCache.getDirectory(),
									folder);
						}
					}

					// On this path clb is finished by ImageLoader.clearFolder, possibly from yet
					// another thread; otherwise it is called here. Errors go to onException.
					if (clearImage)
						ImageLoader.getInstance(AbstractNewsLoader.this).clearFolder(
								folders, clb);
					else if (clb != null)
						clb.onFinish();

				} catch (Exception ex) {
					Logger.logError(this.getClass().getSimpleName(), ex);
					if (clb != null)
						clb.onException(ex);

				}

			}
		}.start();
	}

	protected void removeFeedFolder(File cacheDirectory, FeedDataStructureReader.FeedBlock feed) {
		File feedFolder = new File(cacheDirectory, feed.name);
		removeFolder(feedFolder);
	}

	/**
	 * Deletes files recursively but keeps every directory, so the per-feed full and anonce folders
	 * remain; a missing or unreadable folder is skipped.
	 */
	protected void removeFolder(File folder) {
		String[] children = folder.list();
		// каталога нет или он не читается
		if (children == null)
			return;
		for (String child : children) {
			File f = new File(folder, child);
			if (f.isDirectory()) {
				removeFolder(f);
			} else
				f.delete();
		}
	}
}
