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
     * "yyyy-MM-dd HH:mm:ss" in UTC to the same pattern in the default time zone. A string that
     * does not parse is returned as it is.
     */
    public static String utcToLocal(Context context, String utcTime) {
        if (utcTime == null) {
            return null;
        }
        SimpleDateFormat utcFormat = new SimpleDateFormat(PATTERN, Locale.US);
        utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date;
        try {
            date = utcFormat.parse(utcTime);
        } catch (ParseException e) {
            return utcTime;
        }
        SimpleDateFormat localFormat = new SimpleDateFormat(PATTERN, Locale.US);
        localFormat.setTimeZone(TimeZone.getDefault());
        return localFormat.format(date);
    }
}
