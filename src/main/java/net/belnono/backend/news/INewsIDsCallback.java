/*
 * Returns news ids from a request, flagged when they came from cache, or the error.
 */
package net.belnono.backend.news;

/**
 * Callback для возврата id новостей, по итогам запроса 
 * 
 */
public interface INewsIDsCallback {
	void onNewsIDsLoaded(String[] ids, boolean fromCache);
	void onException(Exception ex);
}
