package com.brivitro;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Shows GPS times, which arrive in UTC, in the device's time zone.
 */
public class TimeConversionUtil {

    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * "yyyy-MM-dd HH:mm:ss" in UTC to the same pattern in the default time zone.
     */
    public static String utcToLocal(Context context, String utcTime) {
        // Locale.US keeps digits and separators the same whatever the device language.
        SimpleDateFormat utcFormat = new SimpleDateFormat(PATTERN, Locale.US);
        utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date;
        try {
            date = utcFormat.parse(utcTime);
        } catch (ParseException e) {
            // Text not in the pattern throws IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }
        SimpleDateFormat localFormat = new SimpleDateFormat(PATTERN, Locale.US);
        localFormat.setTimeZone(TimeZone.getDefault());
        // 12:00:00 UTC shows as 20:00:00 in a UTC+8 zone; past midnight, the date moves on too.
        return localFormat.format(date);
    }
}
