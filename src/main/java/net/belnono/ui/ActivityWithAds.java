/*
 * Base activity that puts a sliding ad banner under each subclass's layout. onCreate inflates the
 * layout that getContentView names, and that layout must contain the adsViewActions view. It then
 * builds an Ads loader, registers a callback and starts loading. When loading reports needShow,
 * the banner becomes visible and slides up. Once the slide ends, a Timer waits the reported time
 * and slides the banner back down on the UI thread, then hides it and clears the Ads shown flag.
 */
package net.belnono.ui;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.belnono.R;
import net.belnono.ads.ActionItem;
import net.belnono.ads.Ads;
import net.belnono.ads.AdsView;
import net.belnono.ads.IAdsCallback;

public abstract class ActivityWithAds extends Activity {

    AdsView adsView;
    /**
     * Static, so all subclass instances share one reference, and each onCreate replaces it with a
     * new loader.
     */
    protected static Ads ads;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before findViewById, because the banner view is looked up in this layout.
        setContentView(getContentView());

        adsView = (AdsView) findViewById(R.id.adsViewActions);
        ads = new Ads(this,PreferenceManager.getDefaultSharedPreferences(this), adsView, 320, 50,true, 12,null);

        final ActivityWithAds activity = this;
        // Final copies let the anonymous callbacks reach the activity and this exact loader, even
        // if another instance later replaces the static field.
        final Ads ownAds = ads;
        ads.setLoadListener(new IAdsCallback() {
            // One Timer per callback object, reused for every hide task that a load schedules.
            final Timer timer = new Timer();

            @Override
            public void onFinishLoading(boolean needShow, final long time, ArrayList<ActionItem> actions) {

                // When needShow is false, the banner's visibility and animation are not touched.
                if(needShow) {

                    // Both animations use the banner's height at the moment the callback runs,
                    // moving it by exactly one banner height.
                    final Animation downAnim = new TranslateAnimation(0f, 0f, 0f, adsView.getHeight());
                    downAnim.setDuration(500);
                    downAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Runs after the slide-down ends; the shown flag is cleared and the
                            // view is removed from layout only then, so the banner stays visible
                            // while it animates.
                            ownAds.setShownFlag(false);
                            adsView.setVisibility(View.GONE);
                        }
                    });

                    final Animation upAnim = new TranslateAnimation(0f, 0f, adsView.getHeight(), 0f);
                    upAnim.setDuration(500);
                    upAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Hide the banner again after the requested display time
                            TimerTask hideTask = new TimerTask() {
                                @Override
                                public void run() {
                                    // Timer tasks run on the Timer's background thread, so the
                                    // animation is posted to the UI thread.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            adsView.startAnimation(downAnim);
                                        }
                                    });
                                }
                            };
                            // The delay is the time value passed to onFinishLoading, in
                            // milliseconds.
                            timer.schedule(hideTask,time);
                        }
                    });


                    // The view must be visible before the slide-up starts, or the animation would
                    // not be seen.
                    adsView.setVisibility(View.VISIBLE);
                    adsView.startAnimation(upAnim);
                }
            }

            // Load errors are ignored, so the banner keeps whatever state it had.
            @Override
            public void onError() {

            }
        });
        // Starts loading only after the callback is registered, so the result is not missed.
        ads.execute();



    }

    /**
     * Layout resource id that onCreate inflates for the subclass.
     */
    public abstract int getContentView();
}
