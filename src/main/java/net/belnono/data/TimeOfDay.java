/*
 * Splits the day into four periods with numeric codes. hoursFromTodayMidnight holds each period's
 * hour measured from today's midnight; fromTime uses these as upper bounds.
 */
package net.belnono.data;

import java.io.Serializable;
import java.util.Date;

public enum TimeOfDay implements Serializable {

    MORNING(1, 9), AFTERNOON(2, 15), EVENING(3, 21), NIGHT(4, 27);

    public final int code;
    public final int hoursFromTodayMidnight;

    private static final TimeOfDay DEFAULT = AFTERNOON;

    private TimeOfDay(int code, int hoursFromTodayMidnight) {
        this.code = code;
        this.hoursFromTodayMidnight = hoursFromTodayMidnight;
    }

    /**
     * Codes 1–4 map in order. Any other number, a non-numeric string or null (which parseInt
     * rejects with NumberFormatException) yields AFTERNOON.
     */
    public static TimeOfDay fromString(String todCodeStr) {
        TimeOfDay res;
        try {
            int tod = Integer.parseInt(todCodeStr);
            switch (tod) {
                case 1:
                    res = MORNING;
                    break;
                case 2:
                    res = AFTERNOON;
                    break;
                case 3:
                    res = EVENING;
                    break;
                case 4:
                    res = NIGHT;
                    break;
                default:
                    res = DEFAULT;
                    break;
            }
        } catch (NumberFormatException e) {
            res = DEFAULT;
        }
        return res;
    }

    public static TimeOfDay fromTime(Date date) {

        TimeOfDay result = DEFAULT;

        // getHours reads the hour in the default time zone.
        int hour = date.getHours();
        // NIGHT's 27 minus 24 gives 3, so hours 0–2 are night, 3–8 morning, 9–14 afternoon and
        // 15–23 evening; EVENING's own 21 is not used. Example: hour 2 gives NIGHT and hour 22
        // gives EVENING.
        if (hour < NIGHT.hoursFromTodayMidnight - 24) {
            result = NIGHT;
        } else if (hour < MORNING.hoursFromTodayMidnight) {
            result = MORNING;
        } else if (hour < AFTERNOON.hoursFromTodayMidnight) {
            result = AFTERNOON;
        } else if (hour < 24) {
            result = EVENING;
        }

        return result;

    }
}
