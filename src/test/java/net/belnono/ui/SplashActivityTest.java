/*
 * Tests the launch screen's timing against the StandIns servers. With the servers up, the ad image
 * and a countdown appear, the cancel view shows later, and MainActivity starts no sooner than 5 s
 * after launch. With the servers stopped, main follows after at least 2 s and the timer stays
 * invisible. Destroying the splash early starts nothing, and tapping cancel starts main within 1
 * s. Each test builds its own SplashActivity; setUp only fetches the device and the servers.
 */
package net.belnono.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import net.belnono.Host;
import net.belnono.R;
import net.belnono.ads.AdsView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandIns;

/** Job 1: the launch screen's ad, its countdown and cancel, then the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private StandIns servers;
    private Application app;
    /**
     * Set by each test before mainStartedAfter runs, since that method checks it is finishing.
     */
    private SplashActivity splash;

    @Before
    public void setUp() throws Exception {
        app = Host.device();
        servers = Host.servers();
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    /**
     * Polls until any activity start is recorded, then consumes it and checks that it is
     * MainActivity and that the splash is finishing. It returns the milliseconds since start.
     * peekNextStartedActivity leaves the start in place, so getNextStartedActivity then reads the
     * same intent.
     */
    private long mainStartedAfter(long start) throws Exception {
        Host.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        return System.currentTimeMillis() - start;
    }

    @Test
    public void showsAdWithCountdownThenMain() throws Exception {
        // Taken before the build, so the measured delay covers the whole launch, including loading
        // the ad.
        long start = System.currentTimeMillis();
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final TextView timer = (TextView) splash.findViewById(R.id.timerSeconds);
        final View cancel = splash.findViewById(R.id.cancel);
        // The countdown text starts only once the ad is shown, so waiting for it first lets the
        // drawable check below pass.
        Host.waitFor(() -> timer.getText().toString().startsWith("Осталось"));
        assertNotNull(((AdsView) splash.findViewById(R.id.adsView)).getImageView().getDrawable());
        // Cancel is hidden while the countdown starts and becomes visible later; both states are
        // checked in order.
        assertEquals(View.GONE, cancel.getVisibility());
        Host.waitFor(() -> cancel.getVisibility() == View.VISIBLE);
        // the ad's time is 5 s
        assertTrue(mainStartedAfter(start) >= 5000);
    }

    @Test
    public void failingAdLeadsToMainAfterTwoSeconds() throws Exception {
        // With the servers stopped before the build, the ad request cannot be answered, so this
        // runs the path without an ad.
        servers.stop();
        long start = System.currentTimeMillis();
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(mainStartedAfter(start) >= 2000);
        // On that path the countdown is never shown.
        assertEquals(View.INVISIBLE, splash.findViewById(R.id.timerSeconds).getVisibility());
    }

    @Test
    public void leavingTheSplashStartsNothing() throws Exception {
        servers.stop();
        // The splash is taken through pause, stop and destroy before any delay ends. Idling 2500
        // ms, more than the 2000 ms checked above, would let a pending main start be recorded if
        // destroy did not drop it.
        Robolectric.buildActivity(SplashActivity.class).setup().pause().stop().destroy();
        Host.idleFor(2500);
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void cancelStartsMainAtOnce() throws Exception {
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final View cancel = splash.findViewById(R.id.cancel);
        Host.waitFor(() -> cancel.getVisibility() == View.VISIBLE);
        // Timed from just before the click rather than from launch, so only the reaction to cancel
        // is measured, well under the ad's 5 s.
        long start = System.currentTimeMillis();
        cancel.performClick();
        assertTrue(mainStartedAfter(start) < 1000);
    }
}
