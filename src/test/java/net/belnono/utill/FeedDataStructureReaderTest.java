/*
 * Reads the feed config through FeedDataStructureReader and checks its order, types and flags. It
 * also checks that the anonce URL is a format string taking an item id and that lookup by name
 * works. TYPE_FEED.getType matches names case-insensitively, maps "Image" to DEMOTIVATOR and sends
 * any other name to MIXED.
 */
package net.belnono.utill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import net.belnono.utill.FeedDataStructureReader.FeedBlock;
import net.belnono.utill.FeedDataStructureReader.TYPE_FEED;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The feed config (res/raw/feed) and its types. */
@RunWith(RobolectricTestRunner.class)
public class FeedDataStructureReaderTest {

    @Test
    public void readsEveryFeedOfTheConfig() {
        FeedDataStructureReader reader = FeedDataStructureReader.getInstance(RuntimeEnvironment.getApplication());
        FeedBlock[] feeds = reader.getFeedStructuries();
        assertEquals(3, feeds.length);
        assertEquals(TYPE_FEED.MIXED, feeds[0].type);
        assertEquals(TYPE_FEED.TEXT, feeds[1].type);
        assertEquals(TYPE_FEED.DEMOTIVATOR, feeds[2].type);
        assertTrue(feeds[0].weatherIndicator && feeds[0].needTitle);
        assertFalse(feeds[1].weatherIndicator);
        // urlAnonce holds one %s for the item id: "7" gives the first feed's anonce path, the
        // /apps/<feed>/anonce/<id> form NewsServer answers.
        assertEquals("http://m.news.example/apps/news/anonce/7", String.format(feeds[0].urlAnonce, "7"));
        // getFeed returns the same block held in the array, and a name not in the config, such as
        // "weather", gives null.
        assertEquals(feeds[2], reader.getFeed("demotivator"));
        assertNull(reader.getFeed("weather"));
    }

    @Test
    public void typeNamesIgnoreCaseAndDefaultToMixed() {
        assertEquals(TYPE_FEED.TEXT, TYPE_FEED.getType("TEXT"));
        assertEquals(TYPE_FEED.DEMOTIVATOR, TYPE_FEED.getType("Image"));
        // An unknown name and null both fall back to MIXED rather than throwing.
        assertEquals(TYPE_FEED.MIXED, TYPE_FEED.getType("video"));
        assertEquals(TYPE_FEED.MIXED, TYPE_FEED.getType(null));
    }
}
