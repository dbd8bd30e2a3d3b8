/*
 * Splash screen that loads an ad into the AdsView and then opens MainActivity. It waits for the
 * delay the loader reports, or two seconds on error, while a countdown updates every second. A
 * cancel button appears after three seconds and goes to the main screen at once. The shared timer
 * and the isCancel flag link these: cancelling or destroying cancels the timer, and the flag keeps
 * a late callback from scheduling on a cancelled Timer, which would throw IllegalStateException.
 */
package net.belnono.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.belnono.R;
import net.belnono.ads.ActionItem;
import net.belnono.ads.Ads;
import net.belnono.ads.AdsView;
import net.belnono.ads.IAdsCallback;

public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ads_splash);

		timerSeconds = (TextView) findViewById(R.id.timerSeconds);
		AdsView adsView = (AdsView) findViewById(R.id.adsView);

		Ads ads = new Ads(this, PreferenceManager.getDefaultSharedPreferences(this), adsView, 300, 250, false, 12,
				null);
		ads.setLoadListener(new IAdsCallback() {

			@Override
			public void onFinishLoading(boolean needShow, final long time, ArrayList<ActionItem> actions) {
				// The countdown measures from this moment, when loading finished.
				final long timeStart = System.currentTimeMillis();
				timerSeconds.setVisibility(View.VISIBLE);
				TimerTask countdown = new TimerTask() {
					long timeLeft;

					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// обновление
								timeLeft = time - (System.currentTimeMillis() - timeStart);
								timerSeconds.setText(getString(R.string.left_second) + timeLeft / 1000 + " "
										+ getString(R.string.second));

							}
						});
					}
				};
				if (!isCancel) {
					timer.schedule(openMain, time);
					// Both tasks share one Timer, so a single timer.cancel() stops the countdown
					// and the pending navigation together.
					timer.schedule(countdown, 0, 1000);
				}

			}

			@Override
			public void onError() {
				if (!isCancel) {
					timer.schedule(openMain, 2000);
				}
			}

		});
		ads.execute();

		final Button cancel = (Button) findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isCancel = true;
				timer.cancel();

				startActivity(new Intent(SplashActivity.this, MainActivity.class));
				finish();
			}
		});

		// This is a separate timer that cancel and onDestroy leave running; its task only makes
		// the button visible.
		Timer buttonTimer = new Timer();
		TimerTask showCancel = new TimerTask() {

			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						cancel.setVisibility(View.VISIBLE);
					}
				});
			}
		};

		buttonTimer.schedule(showCancel, 3000); // показать кнопку отмены через указанное
		// время
	}

	TextView timerSeconds;

	/**
	 * volatile makes a write on one thread visible to the callbacks that check it.
	 */
	volatile boolean isCancel = false;
	final Timer timer = new Timer();
	/**
	 * Runs on the timer's thread. It is the one task that both load outcomes schedule to open the
	 * main screen.
	 */
	final TimerTask openMain = new TimerTask() {
		@Override
		public void run() {
			startActivity(new Intent(SplashActivity.this, MainActivity.class));
			finish();
		}
	};

	@Override
	protected void onDestroy() {
		// Leaving the splash stops the countdown and the pending start of the main screen.
		isCancel = true;
		timer.cancel();
		super.onDestroy();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		Window window = getWindow();
		// Requests a 32-bit RGBA pixel format for the window surface.
		window.setFormat(PixelFormat.RGBA_8888);
	}
}
