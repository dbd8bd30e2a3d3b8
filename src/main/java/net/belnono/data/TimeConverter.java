/*
 * Shifts a Date by the local zone's raw and daylight-saving offsets at that moment, so a GMT
 * wall-clock time becomes the same instant's local reading.
 */
package net.belnono.data;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class TimeConverter {

    /**
     * Read once at class load; later changes to the default zone are not seen.
     */
    private static TimeZone local = TimeZone.getDefault();

    public static Date GMTToLocal(Date time) {

        Calendar cal = new GregorianCalendar();
        cal.setTime(time);
        cal.setTimeZone(local);
        cal.add(Calendar.MILLISECOND, cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET));
        return cal.getTime();
    }

}
