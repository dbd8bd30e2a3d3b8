/*
 * Stand-in for the londatiga QuickAction library's item (not served by any registry): an icon and
 * a title. Written from this app's calls only.
 */
package net.londatiga.android;

import android.graphics.drawable.Drawable;

public class ActionItem {
    final Drawable icon;
    String title;

    public ActionItem(Drawable icon) {
        this.icon = icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
