package com.brivitro;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Turns a record's date-time text into its minute of the day, the x value of the day charts.
 */
public class TimeUtil {

    /**
     * "2019-05-06 13:45:10" gives "13:45", the hour and minute part of the date-time.
     */
    public static String getHourMinute(String dateTime) {
        // Parsed and formatted in one fixed zone, so a local clock change cannot shift the time.
        SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        SimpleDateFormat out = new SimpleDateFormat("HH:mm", Locale.US);
        // Both formatters share one zone, so no offset is applied.
        in.setTimeZone(TimeZone.getTimeZone("UTC"));
        out.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            // Parsing starts at the beginning and ignores trailing text, so "… 13:45:10.0" still
            // gives "13:45".
            Date date = in.parse(dateTime);
            return out.format(date);
        } catch (ParseException e) {
            throw new IllegalArgumentException("Not a date-time (yyyy-MM-dd HH:mm:ss): " + dateTime, e);
        }
    }

    /**
     * "13:45" gives 13 * 60 + 45 = 825, the minutes since midnight.
     */
    public static int getNumberTime(String time) {
        // "7:05" gives 425; text without ":" throws ArrayIndexOutOfBoundsException, and non-digits
        // throw NumberFormatException.
        String[] parts = time.split(":");
        return Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
    }
}
