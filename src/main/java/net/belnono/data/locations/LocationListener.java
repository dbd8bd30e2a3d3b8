/*
 * Callback with no arguments that MyLocation runs after stored coordinates change.
 */
package net.belnono.data.locations;

public interface LocationListener {
	public void run();
}
