/*
 * Receives announcements for a folder one by one, then a finish or an exception; fromCache marks
 * cached data.
 */
package net.belnono.backend.news;

import net.belnono.data.feed.AnounceElement;

public interface IAnoncesCallback {
    void onAnonceLoaded(String folder, AnounceElement anonce, boolean fromCache);
    void onFinishLoaded(String folder, boolean fromCache);
    void onException(String folder, Exception ex);
}
