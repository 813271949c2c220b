/*
 * Formats Date values into short Chinese display strings relative to the current moment, using
 * shared static SimpleDateFormat instances in the default time zone. formatSmartTime compares a
 * date against local midnight to choose between a bare time and a date plus time.
 * formatRelativeDate counts whole local days through localDay to label today, yesterday and the
 * day before. plusThreeDays shifts a date forward through Calendar.
 */
package com.obnolio.xiaoxuntong.bj.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil2 {
    /**
     * These shared pattern instances are reused by every formatter below. Each time pattern uses
     * 24-hour HH, so 2 PM prints as 14:00.
     */
    private static DateFormat fullDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
    private static DateFormat monthDayFormat = new SimpleDateFormat("MM月dd日");
    private static DateFormat timeFormat = new SimpleDateFormat("HH:mm");
    private static DateFormat fullDateTimeFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
    private static DateFormat monthDayTimeFormat = new SimpleDateFormat("MM月dd日 HH:mm");

    /**
     * 用指定的格式格式化日期
     */
    public static String format2(DateFormat sdf,Date date){
        return sdf.format(date);
    }

    /**
     * 有两种情况
     * 1、date在today之前。显示日期和时间
     * 2、发送时间在today之后，显示时间
     * 不显示秒
     */
    public static String formatSmartTime(Date date) {
        String result = "";

        // Midnight of the current day in the default zone is built by zeroing the hours, minutes
        // and seconds of the current time; the milliseconds are left as they are.
        Date today = new Date(System.currentTimeMillis());
        today.setHours(0);
        today.setMinutes(0);
        today.setSeconds(0);

        //是否在今天零点之后
        boolean isTheSameDay = date.getTime() > today.getTime();
        if (isTheSameDay) {
            result = timeFormat.format(date.getTime());
        } else {
            if (today.getYear() - date.getYear() > 0) {
                result = fullDateFormat.format(date.getTime());
            } else {
                if (date.getTime() < today.getTime()) {
                    result = monthDayFormat.format(date.getTime());
                }
            }
        }

        // The morning or afternoon prefix is chosen by the hour and followed by the 24-hour time,
        // so 09:30 becomes 上午09:30 and 14:05 becomes 下午14:05.
        StringBuffer timeBuffer = new StringBuffer();
        if (date.getHours() >= 12) {
            timeBuffer.append("下午");
        } else {
            timeBuffer.append("上午");
        }
        timeBuffer.append(DateUtil2.timeFormat.format(date.getTime()));

        // This second pass overwrites the first pass's result with the prefixed time appended. A
        // date from an earlier year gets the yyyy年MM月dd日 prefix, and one from earlier in the
        // current year gets MM月dd日.
        if (isTheSameDay) {
            result = timeBuffer.toString();
        } else {
            if (today.getYear() - date.getYear() > 0) {
                result = fullDateFormat.format(date.getTime()) + timeBuffer.toString();
            } else {
                if (date.getTime() < today.getTime()) {
                    result = monthDayFormat.format(date.getTime()) + timeBuffer.toString();
                }
            }
        }
        return result;
    }

    /**
     * 加上3天
     */
    public static Date plusThreeDays(Date date,int day){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int param_day = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar is lenient by default, so a day past the end of the month rolls over: day 30 of
        // a 31-day month plus 3 gives 33, which resolves to day 2 of the next month.
        calendar.set(Calendar.DAY_OF_MONTH, param_day + 3);
        return calendar.getTime();
    }

    /** The day number of millis, counted from the epoch with days starting at zone's midnight. */
    static long localDay(TimeZone zone, long millis) {
        // Adding the zone's offset at that instant shifts UTC millis to local wall time before the
        // integer division by 86,400,000 ms. In a UTC+8 zone, 57,600,000 ms (16:00 UTC on day 0)
        // plus 28,800,000 gives exactly 86,400,000, which is local day 1.
        return (millis + zone.getOffset(millis)) / (24 * 60 * 60 * 1000);
    }

    /**
     * 今天、昨天、前天显示对应文字和时间
     * 更早的显示日期和时间，如果是去年或更早，则显示年份
     */
    public static String formatRelativeDate(Date date) {
        if (date != null) {
            Calendar calendar = Calendar.getInstance();

            long d1 = localDay(calendar.getTimeZone(), date.getTime()); // 天

            long d2 = localDay(calendar.getTimeZone(), calendar.getTimeInMillis());

            // This is the number of whole local days between now and the date: 0 means today, 1
            // yesterday and 2 the day before. A future date gives a negative diff and takes the
            // else branch, just like older dates.
            int diff = (int) (d2 - d1);

            String format = "";
            if (diff == 0) {
                format = String.format("今天%s", timeFormat.format(date));
            } else if (diff == 1) {
                format = String.format("昨天%s", timeFormat.format(date));
            } else if (diff == 2) {
                format = String.format("前天%s", timeFormat.format(date));
            } else {
                // getYear counts years since 1900 in the default zone, so any date from a previous
                // calendar year shows its year.
                if (calendar.getTime().getYear() - date.getYear() > 0) {
                    format = fullDateTimeFormat.format(date);
                } else {
                    format = monthDayTimeFormat.format(date);
                }
            }
            return format;
        } else {
            return "Unknown";
        }
    }
}
