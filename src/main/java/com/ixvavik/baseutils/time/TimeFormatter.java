package com.ixvavik.baseutils.time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time formatting.
 */
public class TimeFormatter {

    /**
     * Formats epoch seconds, given as a string, with a date pattern.
     */
    public static String format(String seconds, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(Long.parseLong(seconds.trim()) * 1000L));
    }

    public static String formatSeconds(String seconds, String pattern) {
        return format(seconds, pattern);
    }

    /**
     * A length in seconds as "mm:ss"; 75 gives "01:15", 3725 gives "62:05".
     */
    public static String formatDuration(long seconds) {
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static String format(long seconds) {
        return formatDuration(seconds);
    }

    public static String formatTime(long seconds) {
        return formatDuration(seconds);
    }

    /**
     * Epoch seconds, as a string, of a date in the given pattern; "0" when it cannot be read.
     */
    public static String parse(String date, String pattern) {
        try {
            return String.valueOf(new SimpleDateFormat(pattern, Locale.CHINA).parse(date).getTime() / 1000L);
        } catch (ParseException | NullPointerException e) {
            return "0";
        }
    }

    /**
     * Now as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /**
     * Now in epoch milliseconds, as a string.
     */
    public static String getTimeStamp() {
        return String.valueOf(System.currentTimeMillis());
    }
}
