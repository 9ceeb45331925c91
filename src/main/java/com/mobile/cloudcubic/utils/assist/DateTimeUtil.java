/*
 * Formats and parses dates with a new SimpleDateFormat on each call, in the China locale and the
 * device's default time zone. Parsing goes through parse(String), which picks a pattern from the
 * trimmed length, and turns unparseable text into IllegalArgumentException; only getShortWeek
 * catches it.
 */
package com.mobile.cloudcubic.utils.assist;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the screens show and send them: "yyyy-MM-dd" and "yyyy-MM-dd HH:mm:ss".
 */
public class DateTimeUtil {

    public static final String DATE = "yyyy-MM-dd";
    public static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final long DAY = 24L * 60 * 60 * 1000;

    private static String format(Date date, String pattern) {
        // A fresh formatter each time, since SimpleDateFormat keeps working state and these static
        // methods can be called from any thread.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * Reads a date, with or without time ("yyyy-MM-dd", "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm:ss");
     * text in no such form throws IllegalArgumentException.
     */
    private static Date parse(String text, String pattern) {
        try {
            // Parsing is lenient by default: an out-of-range day rolls into the next month instead
            // of failing, and text after a complete match is ignored.
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text.trim());
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static Date parse(String text) {
        int n = text.trim().length();
        // Length decides: 19 characters pick DATE_TIME, 16 pick the minutes form, 10 or fewer pick
        // DATE.
        return parse(text, n > 16 ? DATE_TIME : n > 10 ? "yyyy-MM-dd HH:mm" : DATE);
    }

    public static String getCurrentDateString() {
        return format(new Date(), DATE);
    }

    public static String getCurrentDateTimeString() {
        return format(new Date(), DATE_TIME);
    }

    /** Now moved by amount in the Calendar field (e.g. Calendar.DATE, 2), as "yyyy-MM-dd HH:mm:ss". */
    public static String getNLaterDateTimeString(int field, int amount) {
        Calendar c = Calendar.getInstance();
        // Calendar.add carries over: one month added to the 31st lands on the last day of the
        // shorter month.
        c.add(field, amount);
        return format(c.getTime(), DATE_TIME);
    }

    public static long stringToMillis(String dateTime) {
        return parse(dateTime).getTime();
    }

    /** first minus second, in milliseconds. */
    public static long getDifMillis(String first, String second) {
        return parse(first).getTime() - parse(second).getTime();
    }

    /** Whole days from start to end (end - start), counting elapsed time. */
    public static long dateDiff(String start, String end, String pattern) {
        // Integer division truncates toward zero: 36 hours give 1, -36 hours give -1, and a day
        // shortened to 23 hours by a clock change gives 0.
        return (parse(end, pattern).getTime() - parse(start, pattern).getTime()) / DAY;
    }

    /** Calendar days from start to end (end - start), unaffected by clock changes between them. */
    public static int dateDiff1(String start, String end, String pattern) {
        // Rounding absorbs 23- and 25-hour days: 23 hours is 0.958 days, which rounds to 1.
        return (int) Math.round((parse(end, pattern).getTime() - parse(start, pattern).getTime()) / (double) DAY);
    }

    /** Short weekday of a date, e.g. "周一". */
    public static String getShortWeek(String date) {
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(parse(date));
            // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes the array from
            // Sunday.
            return new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"}[c.get(Calendar.DAY_OF_WEEK) - 1];
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
