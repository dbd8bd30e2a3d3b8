/*
 * Parses two R.java files line by line into maps from class.field to lowercased hex values. It
 * then asserts that each value in the generated file equals the one in the source tree.
 */
package net.belnono;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** The R that compiles (R.java) holds the values that aapt gave the resources. */
public class RTest {

    private static Map<String, String> values(String path) throws Exception {
        Map<String, String> values = new HashMap<String, String>();
        String cls = null;
        Pattern type = Pattern.compile("public static final class (\\w+)");
        Pattern value = Pattern.compile("public static final int (\\w+)\\s*=\\s*(0x[0-9a-fA-F]+);");
        for (String line : Files.readAllLines(Paths.get(path))) {
            Matcher m = type.matcher(line);
            if (m.find()) {
                // Remembers the latest inner class, so each constant after it is keyed by that
                // class. A constant found before any class gets the key prefix "null".
                cls = m.group(1);
            }
            m = value.matcher(line);
            if (m.find()) {
                // Lowercasing makes hex digits compare equal regardless of case.
                values.put(cls + "." + m.group(1), m.group(2).toLowerCase());
            }
        }
        return values;
    }

    @Test
    public void aaptValuesMatchRJava() throws Exception {
        Map<String, String> given = values("src/main/java/net/belnono/R.java");
        Map<String, String> generated = values("target/aapt-r/R.java");
        // Only the generated entries are checked, so extra entries in the source R pass. A missing
        // entry fails with its key as the message.
        for (Map.Entry<String, String> e : generated.entrySet()) {
            assertEquals(e.getKey(), e.getValue(), given.get(e.getKey()));
        }
    }
}
