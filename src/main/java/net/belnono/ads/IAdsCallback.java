/*
 * Has no state. On success the implementer learns whether the ad should be shown, and also gets
 * its time and actions.
 */
package net.belnono.ads;

import java.util.ArrayList;

/**
 * Callback of an ad load: the ad's display time in ms and its actions, or an error
 */
public interface IAdsCallback {
	void onFinishLoading(boolean needShow, long time, ArrayList<ActionItem> actions);
	void onError();
}
