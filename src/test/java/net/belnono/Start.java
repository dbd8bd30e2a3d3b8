package net.belnono;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;

import net.belnono.data.feed.AnounceElement;
import net.belnono.ui.MainActivity;
import net.belnono.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StandIns;

/**
 * The start (README): runs the app as Robolectric hosts it over the stand-in servers and the
 * sample store, from the launcher's SplashActivity to MainActivity's first feed; prints the titles
 * shown and saves a screenshot to target/start.png. Not run by the plain test command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /** Draws the activity's window into target/NAME.png. */
    public static void screenshot(Activity activity, String name) throws Exception {
        // The decor view must already be laid out, since createBitmap rejects a zero width or
        // height. NATIVE graphics mode makes drawing produce real pixels.
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            // The quality value has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void start() throws Exception {
        Application app = Host.device();
        Host.registerServices(app);
        StandIns servers = Host.servers();
        try {
            Robolectric.buildActivity(SplashActivity.class, app.getPackageManager()
                    .getLaunchIntentForPackage(app.getPackageName())).setup();
            // Robolectric records started activities instead of launching them, so the test polls
            // for the splash screen's intent and builds MainActivity from it by hand.
            Host.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
            Intent main = shadowOf(app).getNextStartedActivity();
            final MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
            final ListView list = (ListView) activity.findViewById(R.id.anonceList);
            final TextView status = (TextView) activity.findViewById(R.id.tabUpdaterText);
            // Waits up to 15 s for the status text to show its update prefix before reading the
            // adapter.
            Host.waitFor(() -> status.getText().toString().startsWith("Обновлено"));
            ListAdapter rows = list.getAdapter();
            System.out.println(status.getText());
            for (int i = 0; i < rows.getCount(); i++) {
                // Rows of other types are skipped, so only announcement titles are printed.
                if (rows.getItem(i) instanceof AnounceElement) {
                    System.out.println(((AnounceElement) rows.getItem(i)).title);
                }
            }
            screenshot(activity, "start");
        } finally {
            servers.stop();
        }
    }
}
