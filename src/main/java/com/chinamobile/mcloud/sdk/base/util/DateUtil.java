package com.chinamobile.mcloud.sdk.base.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Dates as the cloud servers write them (yyyyMMddHHmmss) and as the screens show them. */
public class DateUtil {
    public static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /** Rewrites a date text from one pattern into another; an unreadable text comes back as is. */
    public static String format(String date, String fromPattern, String toPattern) {
        Date d = getDateFromString(date, fromPattern);
        return d == null ? date : new SimpleDateFormat(toPattern, Locale.CHINA).format(d);
    }

    public static String getToday(String pattern) {
        return format(System.currentTimeMillis(), pattern);
    }

    public static Date getDateFromString(String date, String pattern) {
        if (date == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    public static long getMillis(String date, String pattern) {
        Date d = getDateFromString(date, pattern);
        return d == null ? 0 : d.getTime();
    }

    /** Whole days from the time given to now. */
    public static int getDays(long millis) {
        return (int) ((System.currentTimeMillis() - millis) / (24L * 3600 * 1000));
    }

    /** The moment two months before the given yyyyMMddHHmmss time, in the same pattern. */
    public static String getTwoMonthAgoTimestamp(String time) {
        Date d = getDateFromString(time, "yyyyMMddHHmmss");
        Calendar c = Calendar.getInstance();
        if (d != null) {
            c.setTime(d);
        }
        c.add(Calendar.MONTH, -2);
        return format(c.getTimeInMillis(), "yyyyMMddHHmmss");
    }

    public static String formatDate2(long millis) {
        return format(millis, "yyyy-MM-dd HH:mm");
    }
}
