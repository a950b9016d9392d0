/*
 * Date formatting and parsing with SimpleDateFormat in Locale.US, plus a relative-time label for
 * server timestamps given in seconds.
 */
package com.rennevan.lib.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    /**
     * Units are in seconds, to match the timestamps formatTimeAgo gets.
     */
    private static final long MINUTE = 60;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    public static String formatDate(Date date, String pattern) {
        // A new formatter per call, since SimpleDateFormat is not thread-safe; the device's
        // default time zone applies.
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /**
     * Null when the text does not match the pattern.
     */
    public static Date parseDate(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(text);
        } catch (ParseException e) {
            Log.logException("DateUtil-parseDate-ParseException-e>", e);
            return null;
        }
    }

    /**
     * Relative time of a server create_time, given in seconds since the epoch. Older than 30 days
     * shows the date.
     */
    public static String formatTimeAgo(long seconds) {
        // Seconds elapsed. A future timestamp gives a negative diff and counts as under a minute.
        long diff = System.currentTimeMillis() / 1000 - seconds;
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            // Integer division floors: 150 seconds gives 2 here, and 7300 seconds gives 2 hours on
            // the next branch.
            return diff / MINUTE + "分钟前";
        } else if (diff < DAY) {
            return diff / HOUR + "小时前";
        } else if (diff < 30 * DAY) {
            return diff / DAY + "天前";
        }
        // seconds * 1000 because Date takes milliseconds.
        return formatDate(new Date(seconds * 1000), "yyyy-MM-dd");
    }

    /**
     * Formats a timestamp string in seconds since the epoch; "" when it is not a number.
     */
    public static String formatTimestamp(String seconds, String pattern) {
        try {
            return formatDate(new Date(Long.parseLong(seconds.trim()) * 1000), pattern);
        } catch (Exception e) {
            return "";
        }
    }
}
