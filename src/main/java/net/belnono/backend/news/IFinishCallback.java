/*
 * Signals that a background operation ended, or the exception that stopped it.
 */
package net.belnono.backend.news;

public interface IFinishCallback {
	void onFinish();
	void onException(Exception ex);
}
