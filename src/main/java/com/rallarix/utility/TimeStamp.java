/*
 * Formats and parses timestamps with fixed patterns through a single shared instance. Most methods
 * work in the device's default time zone with English month names. The millisToFormat overloads
 * all end in the long version, which treats its number as seconds since the epoch.
 */
package com.rallarix.utility;

import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public final class TimeStamp {
    public static final String CHAT_DATE_FORMAT = "dd/MM/yyyy";
    public static final String DATE_FORMAT_DATE_TIME = "MMM dd h:mm a";
    public static final String DATE_FORMAT_DATE_TIME_HISTORY = "MMM dd/h:mm";
    public static final String DATE_FORMAT_DATE_TIME_INSIGHT = "dd MMM yyyy, hh:mm a";
    public static final TimeStamp INSTANCE = new TimeStamp();
    private static final String DATE_FORMAT_SHOW = "hh:mm:ss a";
    /**
     * Read once when the class loads, so a later change to the device time zone does not reach the
     * methods that use this field.
     */
    private static final TimeZone tz = TimeZone.getDefault();

    private TimeStamp() {
    }

    public final long formatToSeconds(String value, String format) throws ParseException {
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.ENGLISH);
        formatter.setTimeZone(TimeStamp.tz);

        // parse throws ParseException when the text does not match, so date is never null here.
        // The result is truncated to whole seconds.
        Date date = formatter.parse(value);

        return TimeUnit.MILLISECONDS.toSeconds(date.getTime());
    }

    public final String getCurrentTime() {
        Calendar c = Calendar.getInstance();
        // Logs the current time to standard output on every call.
        System.out.println("Current time => " + c.getTime());

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return df.format(c.getTime());
    }

    public final String getFormattedDate(long milliseconds) {
        Calendar time = Calendar.getInstance(Locale.ENGLISH);
        time.setTimeZone(this.tz);
        time.setTimeInMillis(milliseconds);

        Calendar now = Calendar.getInstance(Locale.ENGLISH);

        // Calendars that match on both year and day of year count as the same day, which shows
        // only the time; any other day shows the date.
        return now.get(Calendar.YEAR) != time.get(Calendar.YEAR)
                || now.get(Calendar.DAY_OF_YEAR) != time.get(Calendar.DAY_OF_YEAR)
                ? DateFormat.format("dd-MM-yyyy", time).toString()
                : DateFormat.format("hh:mm a", time).toString();
    }

    public final String millisToFormat(String millis) {
        // Long.parseLong throws NumberFormatException on text that is not a number.
        return INSTANCE.millisToFormat(Long.parseLong(millis), DATE_FORMAT_DATE_TIME);
    }

    public final String millisToFormatHistory(Long millis) {
        return null != millis
                ? INSTANCE.millisToFormat(millis, DATE_FORMAT_DATE_TIME_HISTORY + "a".toLowerCase())
                : null;
    }

    public final String millisToFormatUrlInsight(String millis) {
        return INSTANCE.millisToFormat(Long.parseLong(millis), DATE_FORMAT_DATE_TIME_INSIGHT);
    }

    public final String millisToFormat(String millis, String format) {
        return INSTANCE.millisToFormat(Long.parseLong(millis), format);
    }

    public final String millisToFormat(long millis, String format) {
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTimeZone(tz);
        // Multiplying by 1000 means the value is taken as seconds, not milliseconds.
        cal.setTimeInMillis(millis * 1000);
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.ENGLISH);
        sdf.setTimeZone(TimeZone.getDefault());
        return sdf.format(cal.getTime());
    }
}
