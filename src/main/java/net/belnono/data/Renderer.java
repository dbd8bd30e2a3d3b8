/*
 * Turns dates, text and weather codes into Russian display strings and drawable IDs. All members
 * are static. dateBack picks a band by elapsed minutes and hands off to textMinutes, textHours or
 * textDays, and textDays passes to textMonths beyond 30 days. Each helper chooses a noun form from
 * small sets of counts. The date helpers use the default calendar and time zone.
 */
package net.belnono.data;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Set;

import net.belnono.R;

public final class Renderer {

  public static final int HOUR_DAY_ICON_START = 6;
  public static final int HOUR_DAY_ICON_FINISH = 22;
  static final String BACK = " назад";
  /**
   * Indexed by phenomenon code minus one, so the valid codes are 1 to 17. The night array below
   * has the same order and length.
   */
  public static final Integer[] SMALL_WEATHER_ID = new Integer[] { R.drawable.ws1,
                                                                   R.drawable.ws2, 
                                                                   R.drawable.ws3, 
                                                                   R.drawable.ws4, 
                                                                   R.drawable.ws5, 
                                                                   R.drawable.ws6, 
                                                                   R.drawable.ws7,
                                                                   R.drawable.ws8, 
                                                                   R.drawable.ws9, 
                                                                   R.drawable.ws10,
                                                                   R.drawable.ws11,
                                                                   R.drawable.ws12,
                                                                   R.drawable.ws13,
                                                                   R.drawable.ws14,
                                                                   R.drawable.ws15,
                                                                   R.drawable.ws16, 
                                                                   R.drawable.ws17,};

  public static final Integer[] SMALL_WEATHER_NIGHT_ID = new Integer[] { R.drawable.ws1n,
                                                                         R.drawable.ws2n,
                                                                         R.drawable.ws3n,
                                                                         R.drawable.ws4n, 
                                                                         R.drawable.ws5n,
                                                                         R.drawable.ws6n, 
                                                                         R.drawable.ws7n,
                                                                         R.drawable.ws8n, 
                                                                         R.drawable.ws9n,
                                                                         R.drawable.ws10n,
                                                                         R.drawable.ws11n,
                                                                         R.drawable.ws12n,
                                                                         R.drawable.ws13n,
                                                                         R.drawable.ws14n,
                                                                         R.drawable.ws15n,
                                                                         R.drawable.ws16n,
                                                                         R.drawable.ws17n };

  /**
   * Returned without leading zero, e.g. "5".
   */
  public static CharSequence dayOfMonth(Date date) {

    Calendar cal = new GregorianCalendar();
    cal.setTime(date);
    int day = cal.get(Calendar.DAY_OF_MONTH);

    return day + "";
  }

  public static CharSequence dayOfWeek(Date date) {

    Calendar cal = new GregorianCalendar();
    cal.setTime(date);
    int day = cal.get(Calendar.DAY_OF_WEEK);

    String res = "";
    switch (day) {
      case Calendar.MONDAY:
        res = "понедельник";
        break;
      case Calendar.TUESDAY:
        res = "вторник";
        break;
      case Calendar.WEDNESDAY:
        res = "среда";
        break;
      case Calendar.THURSDAY:
        res = "четверг";
        break;
      case Calendar.FRIDAY:
        res = "пятница";
        break;
      case Calendar.SATURDAY:
        res = "суббота";
        break;
      case Calendar.SUNDAY:
        res = "воскресенье";
        break;
    }
    return res;
  }

  /**
   * Returns the genitive month name, which reads correctly after a day number, as in "5 мая".
   */
  public static String month(Date date) {

    Calendar cal = new GregorianCalendar();
    cal.setTime(date);
    int month = cal.get(Calendar.MONTH);

    String res = "";
    switch (month) {
      case Calendar.JANUARY:
        res = "января";
        break;
      case Calendar.FEBRUARY:
        res = "февраля";
        break;
      case Calendar.MARCH:
        res = "марта";
        break;
      case Calendar.APRIL:
        res = "апреля";
        break;
      case Calendar.MAY:
        res = "мая";
        break;
      case Calendar.JUNE:
        res = "июня";
        break;
      case Calendar.JULY:
        res = "июля";
        break;
      case Calendar.AUGUST:
        res = "августа";
        break;
      case Calendar.SEPTEMBER:
        res = "сентября";
        break;
      case Calendar.OCTOBER:
        res = "октября";
        break;
      case Calendar.NOVEMBER:
        res = "ноября";
        break;
      case Calendar.DECEMBER:
        res = "декабря";
        break;
    }
    return res;
  }

  /**
   * Keeps only the text before the first newline, capped at 10000 characters, and capitalises its
   * first character. Because the test is first > 0, a text that starts with a newline is kept
   * whole. Example: "abc\ndef" gives "Abc".
   */
  public static String announce(String announce) {
    int first = announce.indexOf("\n");
    String firstLine = first > 0 ? announce.substring(0, first) : announce;
    String announceTruncated = firstLine.length() > 10000 ? firstLine.substring(0, 10000) : firstLine;
    return firstLetterToUpperCase(announceTruncated);
  }

  private static String firstLetterToUpperCase(String string) {

    String result = string;

    // An empty string is returned unchanged; only the first char is touched.
    if (string.length() > 0) {
      StringBuffer b = new StringBuffer(string);
      char chars[] = new char[1];
      b.getChars(0, 1, chars, 0);
      b.setCharAt(0, Character.toUpperCase(chars[0]));
      result = b.toString();
    }

    return result;
  }

  /**
   * Elapsed whole minutes decide the band. Example: 90 minutes gives 90 / 60 = 1, which is under
   * 24, so textHours returns "1 час" and BACK is appended. 1500 minutes is 25 hours, so textDays
   * yields "вчера".
   */
  public static String dateBack(Date lastUpdate) {

    Date now = new Date();

    long interval = now.getTime() - lastUpdate.getTime();

    long min = interval / (1000 * 60);

    String result;
    // A lastUpdate in the future gives a negative interval and also lands here.
    if (min < 1) {
      result = "только что";
    } else if (min < 60) {
      result = textMinutes(min) + BACK;
    } else if (min / 60 < 24) {
      result = textHours(min) + BACK;
    } else {
      result = textDays(min);
    }

    return result;
  }

  /**
   * Months are counted as days / 30. Days 31–59 give 1, so "месяц", and 360 or more days reach 12,
   * so "больше года". Unlike textHours and textMinutes, this appends BACK itself.
   */
  private static String textMonths(long days) {

    long months = days / 30;

    Set<Long> mesyaza = new HashSet<Long>(Arrays.asList(2l, 3l, 4l));

    String result;
    if (months == 1) {
      result = "месяц";
    } else if (months < 12) {
      result = months + " ";
      if (mesyaza.contains(months)) {
        result += "месяца";
      } else {
        result += "месяцев";
      }
    } else {
      result = "больше года";
    }
    return result + BACK;
  }

  /**
   * Only reached with at least 24 hours, so day is at least 1. Days 1 and 2 get single words
   * without BACK. Days 3–30 take "день", "дня" or "дней" from the sets: for example 23 gives "23
   * дня назад" and 25 gives "25 дней назад". Day 31 and above goes to textMonths.
   */
  private static String textDays(long minutes) {
    long day = minutes / 60 / 24;

    Set<Long> den_ = new HashSet<Long>(Arrays.asList(21l));
    Set<Long> dnya = new HashSet<Long>(Arrays.asList(2l, 3l, 4l, 22l, 23l, 24l));

    String result;
    if (day == 1) {
      result = "вчера";
    } else if (day == 2) {
      result = "позавчера";
    } else if (day < 31) {
      result = day + " ";
      if (den_.contains(day)) {
        result += "день";
      } else if (dnya.contains(day)) {
        result += "дня";
      } else {
        result += "дней";
      }
      result += BACK;
    } else {
      result = textMonths(day);
    }
    return result;
  }

  /**
   * Called only for 60–1439 minutes, so hours is 1–23. For example, 3 hours gives "3 часа" and 5
   * hours gives "5 часов"; dateBack appends BACK.
   */
  private static String textHours(long minutes) {
    long hours = minutes / 60;

    Set<Long> chas = new HashSet<Long>(Arrays.asList(1l, 21l));
    Set<Long> chasa = new HashSet<Long>(Arrays.asList(2l, 3l, 4l, 22l, 23l));

    String result = hours + " ";
    if (chas.contains(hours)) {
      result += "час";
    } else if (chasa.contains(hours)) {
      result += "часа";
    } else {
      result += "часов";
    }
    return result;
  }

  /**
   * Receives 1–59. The sets list every count ending in 1 (except 11) and in 2–4 (except 12–14), so
   * for example 34 gives "34 минуты".
   */
  private static String textMinutes(long min) {
    Set<Long> minutu = new HashSet<Long>(Arrays.asList(1l, 21l, 31l, 41l, 51l));
    Set<Long> minuty = new HashSet<Long>(Arrays.asList(2l, 3l, 4l, 22l, 23l, 24l, 32l, 33l, 34l, 42l, 43l, 44l, 52l, 53l, 54l));

    String result = min + " ";
    if (minutu.contains(min)) {
      result += "минуту";
    } else if (minuty.contains(min)) {
      result += "минуты";
    } else {
      result += "минут";
    }
    return result;
  }

  /**
   * Uses the device's current hour, not the forecast time. The strict comparisons make hours 7–21
   * day, and 6:xx and 22:xx count as night. A code outside 1–17 throws
   * ArrayIndexOutOfBoundsException.
   */
  public static int imageResourceIdPhenomen(int phenomenId) {
    int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    boolean day = hour > HOUR_DAY_ICON_START && hour < HOUR_DAY_ICON_FINISH;
    return day ? SMALL_WEATHER_ID[phenomenId - 1] : SMALL_WEATHER_NIGHT_ID[phenomenId - 1];
  }

  /**
   * Directions 0–7 map to wind1–wind8 in order. Any other value returns -1, which is not a
   * drawable ID.
   */
  public static int imageResourceIdWind(int direction) {
    int resId;
    switch (direction) {
      case 0:
        resId = R.drawable.wind1;
        break;
      case 1:
        resId = R.drawable.wind2;
        break;
      case 2:
        resId = R.drawable.wind3;
        break;
      case 3:
        resId = R.drawable.wind4;
        break;
      case 4:
        resId = R.drawable.wind5;
        break;
      case 5:
        resId = R.drawable.wind6;
        break;
      case 6:
        resId = R.drawable.wind7;
        break;
      case 7:
        resId = R.drawable.wind8;
        break;
      default:
        resId = -1;
    }
    return resId;
  }

  /**
   * Example: min 2, max 5 gives "2-5 м/с".
   */
  public static String wind(Range s) {
    return s.min + "-" + s.max + " м/с";
  }

}
