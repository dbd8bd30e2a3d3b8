package net.belnono.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.ListView;
import android.widget.TextView;

import net.belnono.Host;
import net.belnono.R;
import net.belnono.data.feed.AnounceElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.StandIns;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private StandIns servers;

    @Before
    public void setUp() throws Exception {
        Application app = Host.device();
        Host.registerServices(app);
        servers = Host.servers();
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    @Test
    public void showsFirstFeedPage() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity activity = controller.get();
        final ListView list = (ListView) activity.findViewById(R.id.anonceList);
        org.robolectric.shadows.ShadowLog.stream = System.out; try { Host.waitFor(() -> list.getAdapter().getCount() == 11); } finally { System.out.println("COUNT " + list.getAdapter().getCount() + " " + ((TextView) activity.findViewById(R.id.tabUpdaterText)).getText()); }
        AnounceElement first = (AnounceElement) list.getAdapter().getItem(0);
        assertEquals("Ремонт моста завершится досрочно", first.title);
        assertTrue(((TextView) activity.findViewById(R.id.tabUpdaterText)).getText().toString().startsWith("Обновлено"));
    }
}
