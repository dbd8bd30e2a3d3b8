/*
 * Checks helper code that no screen reaches: DatabaseHelper's table creation and its upgrade of a
 * version-1 database, MyLocation's rounding of a fix, Renderer's relative-time phrases, date
 * words, icons and wind text, and TimeConverter's shift from GMT to local time. Each test stands
 * alone on the Robolectric application context. The relative-time cases go through back(), which
 * dates a moment a given number of minutes before the current clock, so the expected phrases
 * depend only on the age and not on the day the test runs.
 */
package net.belnono.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import net.belnono.data.locations.MyLocation;
import net.belnono.db.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 15: the public helpers no screen calls. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    /**
     * Milliseconds in one minute, used to build ages in back() and the expected offset in the
     * time-zone test.
     */
    private static final long MINUTE = 60 * 1000;

    private static String back(long minutes) {
        // The extra second puts each age just past its whole minute count, so a case such as
        // back(24 * 60) is checked on the far side of its boundary rather than exactly on it.
        return Renderer.dateBack(new Date(System.currentTimeMillis() - minutes * MINUTE - 1000));
    }

    private static Set<String> tables(SQLiteDatabase db) {
        Set<String> names = new HashSet<String>();
        // Lists every table name from sqlite_master; try-with-resources closes the cursor even if
        // a row read fails.
        try (Cursor c = db.rawQuery("select name from sqlite_master where type = 'table'", null)) {
            while (c.moveToNext()) {
                names.add(c.getString(0));
            }
        }
        return names;
    }

    @Test
    public void databaseHelperCreatesTablesAndUpgradesVersionOne() {
        // Opening a fresh helper runs its creation path, which must leave the cities, week and
        // hours tables.
        SQLiteDatabase fresh = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        assertTrue(tables(fresh).containsAll(java.util.Arrays.asList("cities", "week", "hours")));
        fresh.close();

        // Deleting the "weather" database first means the next open finds only the hand-built
        // version-1 schema below and not the tables just created.
        RuntimeEnvironment.getApplication().deleteDatabase("weather");
        SQLiteDatabase old = RuntimeEnvironment.getApplication().openOrCreateDatabase("weather", 0, null);
        old.execSQL("create table cities ( _id integer primary key autoincrement, nameRus TEXT, id TEXT)");
        // Marking the file as version 1 with a cities table that lacks the widget column makes the
        // next DatabaseHelper run its upgrade step instead of its creation step.
        old.setVersion(1);
        old.close();
        SQLiteDatabase upgraded = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        try (Cursor c = upgraded.rawQuery("select * from cities", null)) {
            // getColumnIndex returns -1 for a missing column, so a result of 0 or more proves the
            // upgrade added C_WIDGET_ID to the existing table.
            assertTrue(c.getColumnIndex(DatabaseHelper.C_WIDGET_ID) >= 0);
        }
    }

    @Test
    public void myLocationRoundsAFixToHalfDegrees() {
        Location fix = new Location("network");
        fix.setLatitude(53.87);
        fix.setLongitude(-0.45);
        MyLocation.setLocation(fix);
        // Each pair holds the string MyLocation returns and the raw coordinate it came from.
        for (String[] value : new String[][] {{MyLocation.getLat(), "53.87"}, {MyLocation.getLng(), "-0.45"}}) {
            double rounded = Double.parseDouble(value[0]);
            // A multiple of 0.5 doubles to a whole number: 54.0 gives 108.0, which equals its
            // rint, while an unrounded 53.87 gives 107.74 and fails.
            assertTrue(value[0], rounded * 2 == Math.rint(rounded * 2));
            // The rounded value must stay within one degree of the raw coordinate.
            assertTrue(value[0], Math.abs(rounded - Double.parseDouble(value[1])) <= 1);
            // a western or southern fix stays on its side
            assertTrue(value[0], rounded * Double.parseDouble(value[1]) > 0);
        }
    }

    @Test
    public void rendererRelativeTimesInPluralFormsAndDateWords() {
        assertEquals("только что", back(0));
        // Ninety minutes reads as one hour, so a partial hour is dropped rather than rounded up.
        assertEquals("1 час назад", back(90));
        // One day and two days (below) read as the words "вчера" and "позавчера" rather than as
        // counts.
        assertEquals("вчера", back(24 * 60));
        // These cases cover the three Russian plural forms: a count ending in 1 but not 11 (1
        // минуту, 21 час, 21 день), one ending in 2 to 4 (22 минуты, 3 часа, 23 дня), and 11 or 5
        // and up (11 минут, 25 дней).
        assertEquals("1 минуту назад", back(1));
        assertEquals("22 минуты назад", back(22));
        assertEquals("11 минут назад", back(11));
        assertEquals("21 час назад", back(21 * 60));
        assertEquals("3 часа назад", back(3 * 60));
        assertEquals("позавчера", back(2 * 24 * 60));
        assertEquals("21 день назад", back(21 * 24 * 60));
        assertEquals("23 дня назад", back(23 * 24 * 60));
        assertEquals("25 дней назад", back(25 * 24 * 60));
        // At 45 days a single month is named without a count, while 95 and 155 days give counted
        // months and 400 days falls past a year.
        assertEquals("месяц назад", back(45 * 24 * 60));
        assertEquals("3 месяца назад", back(95 * 24 * 60));
        assertEquals("5 месяцев назад", back(155 * 24 * 60));
        assertEquals("больше года назад", back(400 * 24 * 60));
        // Calendar.MAY is used because GregorianCalendar months count from zero; the month comes
        // back in its genitive form and the day of the month without a leading zero.
        Date may5 = new GregorianCalendar(2026, Calendar.MAY, 5).getTime();
        assertEquals("мая", Renderer.month(may5));
        assertEquals("вторник", Renderer.dayOfWeek(may5));
        assertEquals("5", Renderer.dayOfMonth(may5));
    }

    @Test
    public void rendererIconsLoadAndWindReadsInMetresPerSecond() {
        // Gathers every day and night small weather icon and the eight wind-direction icons,
        // directions 0 to 7.
        List<Integer> icons = new ArrayList<Integer>(java.util.Arrays.asList(Renderer.SMALL_WEATHER_ID));
        icons.addAll(java.util.Arrays.asList(Renderer.SMALL_WEATHER_NIGHT_ID));
        for (int direction = 0; direction < 8; direction++) {
            icons.add(Renderer.imageResourceIdWind(direction));
        }
        for (int id : icons) {
            // Each collected id must resolve to a loadable drawable in the application resources.
            assertNotNull(RuntimeEnvironment.getApplication().getResources().getDrawable(id));
        }
        // Forty-two distinct ids means no two entries share a drawable id, and it fixes the
        // combined size of the two icon arrays plus the eight wind icons.
        assertEquals(42, new HashSet<Integer>(icons).size());
        // A wind range renders as its minimum and maximum joined by a hyphen, followed by the
        // metres-per-second unit.
        Range range = new Range();
        range.min = 2;
        range.max = 5;
        assertEquals("2-5 м/с", Renderer.wind(range));
    }

    @Test
    public void gmtToLocalMovesTheTimeByTheLocalOffset() {
        // The default zone is process-wide, so it is saved here and restored in the finally block
        // to keep Moscow time out of other tests.
        TimeZone before = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Moscow"));
        try {
            Date noon = new Date(1777982400000L); // 2026-05-05 12:00 GMT
            // With Moscow as the default zone, the local time must be three hours, 10,800,000 ms,
            // after the GMT input.
            assertEquals(noon.getTime() + 3 * 60 * MINUTE, TimeConverter.GMTToLocal(noon).getTime());
        } finally {
            TimeZone.setDefault(before);
        }
    }
}
