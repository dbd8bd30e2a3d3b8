/*
 * Binds the real services through ServiceManager and checks SavedService's favourites for the
 * second feed. Additions and removals take effect asynchronously, so every check polls with
 * waitFor.
 */
package net.belnono.backend.news;

import static org.junit.Assert.assertFalse;

import android.app.Application;

import net.belnono.Host;
import net.belnono.backend.ServiceManager;
import net.belnono.utill.FeedDataStructureReader.FeedBlock;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandIns;

/** SavedService's favourite lists. */
@RunWith(RobolectricTestRunner.class)
public class SavedServiceTest {

    private StandIns servers;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = Host.device();
        servers = Host.servers();
        Host.bindServices(app);
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    @Test
    public void removingOneFavouriteKeepsTheOthers() throws Exception {
        final FeedBlock jokes = Host.feed(app, 1);
        final SavedService saved = ServiceManager.getInstance(null).getSavedService();
        saved.addToSaved(app, jokes, "3", null);
        saved.addToSaved(app, jokes, "4", null);
        saved.addToSaved(app, jokes, "5", null);
        Host.waitFor(() -> saved.isFavorite(jokes, "3") && saved.isFavorite(jokes, "4") && saved.isFavorite(jokes, "5"));
        // Removing an id that was never saved must leave the list alone; it runs before the real
        // removal.
        saved.removeFavorites(app, jokes, "9");
        saved.removeFavorites(app, jokes, "4");
        Host.waitFor(() -> !saved.isFavorite(jokes, "4"));
        Host.waitFor(() -> saved.isFavorite(jokes, "3") && saved.isFavorite(jokes, "5"));
        // Favourites are kept per feed. A null feed or a null id is never reported as a favourite.
        assertFalse(saved.isFavorite(Host.feed(app, 0), "3"));
        assertFalse(saved.isFavorite(null, "3"));
        assertFalse(saved.isFavorite(jokes, null));
    }
}
