/*
 * Has only two methods: one takes a size and one takes a failure.
 */
package net.belnono.backend;

/**
 * Callback with the size of a downloaded file, or the error that stopped it
 */
public interface IFileSizeCallback {
	void onSize(long size);
	void onException(Exception ex);
}
