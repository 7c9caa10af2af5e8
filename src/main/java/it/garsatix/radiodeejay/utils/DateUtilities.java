/*
 * Converts between Date and text with SimpleDateFormat in the Italian locale, so month names are
 * written and read in Italian. Each call builds its own formatter, so no formatter state is shared
 * between callers or threads.
 */
package it.garsatix.radiodeejay.utils;

import android.text.TextUtils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date parsing and formatting in the app's locale (Italian: "dd MMMM yyyy" gives "01 marzo 2016").
 */
public class DateUtilities {

    public static final Locale LOCALE = Locale.ITALY;

    /**
     * The date written with the given pattern; "" for a null date.
     */
    public static String convertDateToString(Date date, String format) {
        if (date == null)
            return "";
        return new SimpleDateFormat(format, LOCALE).format(date);
    }

    /**
     * The date the whole text gives when read with the given pattern; null for an empty text or
     * one that does not match the pattern.
     */
    public static Date convertStringToDate(String text, String format) {
        if (TextUtils.isEmpty(text))
            return null;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, LOCALE);
        // Non-lenient parsing rejects out-of-range fields such as "31 febbraio 2016" instead of
        // rolling them over into March.
        simpleDateFormat.setLenient(false);
        ParsePosition position = new ParsePosition(0);
        Date date = simpleDateFormat.parse(text, position);
        // The parse position catches trailing text: "01 marzo 2016x" read with "dd MMMM yyyy"
        // stops at index 13, not the length 14, so null is returned.
        if (date == null || position.getIndex() != text.length())
            return null;
        return date;
    }

    /**
     * Milliseconds from the first date to the second (negative when the second comes first).
     */
    public static long getMillisecondsBetweenDates(Date from, Date to) {
        // Throws NullPointerException when either date is null.
        return to.getTime() - from.getTime();
    }
}
