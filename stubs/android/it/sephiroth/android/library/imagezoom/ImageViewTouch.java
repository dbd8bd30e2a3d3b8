/*
 * Stand-in for the sephiroth ImageViewTouch library (not served by any registry): an ImageView
 * that shows a bitmap fitted to the view, the state a zoom reset returns to. Written from this
 * app's calls only.
 */
package it.sephiroth.android.library.imagezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageViewTouch extends ImageView {

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This stub has no pinch or double-tap zoom, unlike the library's ImageViewTouch, so reset
     * only sets FIT_CENTER.
     */
    public void setImageBitmapReset(Bitmap bitmap, boolean reset) {
        if (reset) {
            setScaleType(ScaleType.FIT_CENTER);
        }
        setImageBitmap(bitmap);
    }
}
