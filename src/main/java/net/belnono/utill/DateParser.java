/*
 * Shared, preconfigured SimpleDateFormat instances plus two helpers that parse and format with
 * whichever instance is passed in. Both helpers return null instead of throwing when an argument
 * is null or the conversion fails, logging the case through Logger, so callers must check the
 * result. The formats are static fields shared by all callers.
 */
package net.belnono.utill;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * класс преобразоваиня даты к разным формата
 */
public class DateParser {
    /** TAG */
    private static final String TAG = DateParser.class.getSimpleName();
    /** LOCALE */
    private static final Locale LOCALE = new Locale("ru", "RU");

    /**
     * Built without a locale argument, so it follows the device default, as DF_WEATHER does; it is
     * also the only format field here that is not final.
     */
    public static SimpleDateFormat DF_ID_NEWS = new SimpleDateFormat("yyyyMMddHHmmss");

    /** MM.yy */
    public static final SimpleDateFormat DF_MONTH = new SimpleDateFormat("MM.yy", LOCALE);
    /** dd.MM */
    public static final SimpleDateFormat DF_DAY = new SimpleDateFormat("dd.MM", LOCALE);
    /** dd.MM.yyyy */
    public static final SimpleDateFormat DF_SHORT = new SimpleDateFormat("dd.MM.yyyy", LOCALE);
    /** dd.MM.yyyy HH:mm */
    public static final SimpleDateFormat DF_LONG = new SimpleDateFormat("dd.MM.yyyy HH:mm", LOCALE);
    /** for file name */
    public static final SimpleDateFormat DF_FILE = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss_SS", LOCALE);
    /** HH:mm dd.MM */
    public static final SimpleDateFormat TF_MIDDLE = new SimpleDateFormat("HH:mm dd.MM", LOCALE);
    /** HH:mm */
    public static final SimpleDateFormat TF_SHORT = new SimpleDateFormat("HH:mm", LOCALE);
    /**
     * Fixed to Locale.US so that English day and month abbreviations in RFC 822-style strings
     * parse regardless of the device language.
     */
    public static final SimpleDateFormat DF_PUB_DATE = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
    /** dd.MM.yyyy HH:mm */
    public static final SimpleDateFormat DF_WEATHER = new SimpleDateFormat("dd.MM.yyyy HH:mm");

    /**
     * Преобразование строки к дате
     *
     * @param dateStr
     * @param sdf
     * @return
     */
    public static Date parseStringToDate(final String dateStr, final SimpleDateFormat sdf) {
        Date retVal = null;
        try {
            if ((dateStr != null) && (sdf != null)) {
                retVal = sdf.parse(dateStr);
            } else {
                // Null input is logged at info level rather than as an error, and null is
                // returned.
                Logger.logInfo(TAG, String.format("parseStoD: dateStr %s is null or sdf %s is null", dateStr, sdf));
            }
        } catch (final Exception e) {
            // A ParseException on mismatched text, or any other failure, is logged and swallowed,
            // leaving null.
            Logger.logError(TAG, String.format("can't convert string %s to date", dateStr), e);
        }
        return retVal;
    }

    /**
     * Преобразование даты к строке
     *
     * @param date
     * @param sdf
     * @return
     */
    public static String parseDateToString(final Date date, final SimpleDateFormat sdf) {
        String retVal = null;
        try {
            if ((date != null) && (sdf != null)) {
                retVal = sdf.format(date);
            } else {
                Logger.logInfo(TAG, String.format("parseDtoS: date %s is null or sdf %s is null", date, sdf));
            }
        } catch (final Exception e) {
            Logger.logError(TAG, String.format("can't convert date %s to string", date), e);
        }
        return retVal;
    }
}
