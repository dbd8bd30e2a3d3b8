/*
 * Tests how AnounceElement and NewsElement read the server's JSON into a title, publication date,
 * inner text and image blocks and an icon, and how their copy constructors move images to another
 * ImageFolder. Every image built from JSON is tied to the folder passed in, and a copy rebinds it
 * to the new folder while keeping its data. The tests also pin down which blocks are dropped and
 * which malformed input throws.
 */
package net.belnono.data.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import java.util.Arrays;
import java.util.HashSet;

import net.belnono.backend.ImageFolder;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** How announcements and news items are read from the server's JSON. */
@RunWith(RobolectricTestRunner.class)
public class ElementsTest {

    private final Context c = RuntimeEnvironment.getApplication();

    @Test
    public void anounceTakesAnounceBlocksAndItsFirstImageAsIcon() throws Exception {
        ImageFolder main = new ImageFolder("main", 0);
        // The anounce array holds a text block padded with spaces, a lower-case img block and an
        // upper-case IMG block; full-text is present as well.
        String json = "{\"title\":\"T\",\"pubDate\":\"100\","
                + "\"anounce\":[{\"type\":\"text\",\"value\":\" a \"},{\"type\":\"img\",\"value\":\"u1\"},"
                + "{\"type\":\"IMG\",\"value\":\"u2\"}],\"full-text\":[{\"type\":\"text\",\"value\":\"f\"}]}";
        AnounceElement anonce = new AnounceElement(c, "7", json, main);
        assertEquals("T", anonce.title);
        assertEquals("100", anonce.pubDate);
        // Only the trimmed text remains in innerElem, so when anounce is present its images do not
        // become inner elements and full-text is not read.
        assertEquals(1, anonce.innerElem.size());
        assertEquals("a", anonce.innerElem.get(0).getData());
        // The first img block becomes the icon, bound to the folder given to the constructor.
        assertEquals("u1", anonce.icon.getData());
        assertSame(main, anonce.icon.getFolder());
        // Without a folder no icon is made at all.
        assertNull(new AnounceElement(c, "7", json, null).icon);
        // Without an anounce array the inner elements come from full-text, and a numeric pubDate
        // is accepted as well as a string one.
        assertEquals("f", new AnounceElement(c, "7", "{\"title\":\"T\",\"pubDate\":1,\"full-text\":"
                + "[{\"type\":\"text\",\"value\":\"f\"}]}", main).innerElem.get(0).getData());

        ImageFolder saved = new ImageFolder("saved", 0);
        // The copy keeps the icon's data but binds it to the saved folder.
        AnounceElement copy = new AnounceElement(anonce, saved);
        assertEquals("u1", copy.icon.getData());
        assertSame(saved, copy.icon.getFolder());
        // Equality does not depend on the icon's folder, and since the copy is found in a HashSet
        // of the original, hashCode agrees with equals.
        assertEquals(anonce, copy);
        assertTrue(new HashSet<AnounceElement>(Arrays.asList(anonce)).contains(copy));

        // An empty JSON string raises nothing and leaves only the id set.
        AnounceElement empty = new AnounceElement(c, "8", "", main);
        assertEquals("8", empty.id);
        assertNull(empty.title);
        try {
            // A non-empty object without pubDate must throw JSONException.
            new AnounceElement(c, "9", "{\"title\":\"T\",\"anounce\":[]}", main);
            fail("an announcement without pubDate");
        } catch (JSONException expected) {
        }
    }

    @Test
    public void newsKeepsNonEmptyBlocksInOrder() throws Exception {
        ImageFolder post = new ImageFolder("post", 0);
        // Of six full-text blocks, the blank text, the img without value, the text without value
        // and the untyped block are all dropped, leaving "one" and the image "u" in their original
        // order.
        NewsElement news = new NewsElement(c, "news", "5", "{\"pubDate\":\"1400000000\",\"url\":\"http://x/5\","
                + "\"full-text\":[{\"type\":\"text\",\"value\":\"one\"},{\"type\":\"text\",\"value\":\"  \"},"
                + "{\"type\":\"img\"},{\"type\":\"text\"},{\"type\":\"img\",\"value\":\"u\"},{\"value\":\"untyped\"}]}", post);
        // A missing title reads as an empty string rather than null.
        assertEquals("", news.getTitle());
        assertEquals("http://x/5", news.getLink());
        // pubDate is given in seconds and becomes a Date in milliseconds: 1400000000 times 1000.
        assertEquals(1400000000000L, news.getPubDate().getTime());
        assertEquals(2, news.getInnerElements().size());
        assertEquals("one", news.getInnerElements().get(0).getData());
        assertSame(post, ((NewsInnerImage) news.getInnerElements().get(1)).getFolder());

        ImageFolder saved = new ImageFolder("saved", 0);
        // The copy keeps id and link, moves its images to the saved folder, and each image still
        // reports the id of its news item.
        NewsElement copy = new NewsElement(news, saved);
        assertEquals("5", copy.getId());
        assertEquals("http://x/5", copy.getLink());
        assertSame(saved, ((NewsInnerImage) copy.getInnerElements().get(1)).getFolder());
        assertEquals("5", copy.getInnerElements().get(1).getNewsID());
    }
}
