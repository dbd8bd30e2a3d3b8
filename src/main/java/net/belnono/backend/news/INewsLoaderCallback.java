/*
 * Returns one loaded news element with its cache flag, the body size in bytes, or an error.
 */
package net.belnono.backend.news;

import net.belnono.data.feed.NewsElement;

/**
 * Callback для возврата загруженной новости
 * 
 */
public interface INewsLoaderCallback {
	void onNewsLoaded(NewsElement newsElement, boolean fromCache);
	void onException(Exception ex);
	void onFileSize(long bytesAvailable);
}
