/*
 * Builds the ad's view as a frame holding two children: an image scaled to fit inside the frame,
 * and a progress bar centred over it. Callers set the picture through setImageDrawable and can
 * reach either child through its getter.
 */
package net.belnono.ads;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 * The ad's view: its image, with a progress shown over it while the ad loads.
 */
public class AdsView extends FrameLayout {

	private final ImageView imageView;
	private final ProgressBar progressView;

	public AdsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		progressView = new ProgressBar(context);
		// The progress bar is added after the image, so the frame draws it on top.
		addView(progressView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	public View getProgressView() {
		return progressView;
	}

	public ImageView getImageView() {
		return imageView;
	}

	public void setImageDrawable(Drawable drawable) {
		imageView.setImageDrawable(drawable);
	}
}
