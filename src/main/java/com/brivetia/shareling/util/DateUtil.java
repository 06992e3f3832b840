/*
 * Date helpers that build a new SimpleDateFormat with the China locale on every call, so no
 * formatter is shared between threads. They convert between Date and yyyy-MM-dd or yyyy-MM-dd
 * HH:mm:ss text, shift dates by days or months, and format playback milliseconds.
 */
package com.brivetia.shareling.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化与计算
 */
public class DateUtil {

    private static final String DATE_PATTERN = "yyyy-MM-dd";
    private static final String DETAIL_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /** 日期: yyyy-MM-dd */
    public static String formatDate(Date date) {
        return new SimpleDateFormat(DATE_PATTERN, Locale.CHINA).format(date);
    }

    /** 服务器返回的日期整理成 yyyy-MM-dd, 解析不了时原样返回 */
    public static String formatDate(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN, Locale.CHINA);
        try {
            // Parsing reads only the leading date, so a single-digit month or a trailing time is
            // normalised to yyyy-MM-dd; null throws instead of being returned.
            return sdf.format(sdf.parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    /** 时间: yyyy-MM-dd HH:mm:ss */
    public static String toDetailTime(Date date) {
        return new SimpleDateFormat(DETAIL_PATTERN, Locale.CHINA).format(date);
    }

    public static Date fromMillis(long millis) {
        return new Date(millis);
    }

    /** yyyy-MM-dd 的日期加上天数 */
    public static String addDays(String date, int days) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN, Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(sdf.parse(date));
        // Calendar carries over month and year, so one day after the last day of a month is the
        // first of the next; negative days go back.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return sdf.format(calendar.getTime());
    }

    /** 解析保存的使用时间 (按 yyyy-MM-dd 保存) */
    public static Date parseDateTime(String date) throws ParseException {
        // Only the date part is read, and the result is midnight in the default time zone.
        return new SimpleDateFormat(DATE_PATTERN, Locale.CHINA).parse(date);
    }

    /** 播放进度: 毫秒转成 mm:ss */
    public static String formatTime(long millis) {
        // Example: 125500 ms is 125 s, giving "02:05"; minutes are not capped, so 3725000 ms gives
        // "62:05".
        long seconds = millis / 1000;
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** 上个月, 解析失败返回 "-1" */
    public static String previousMonth(String date) {
        return addMonths(date, -1);
    }

    /** 下个月, 解析失败返回 "-1" */
    public static String nextMonth(String date) {
        return addMonths(date, 1);
    }

    private static String addMonths(String date, int months) {
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN, Locale.CHINA);
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(sdf.parse(date));
            // The day is clamped when the target month is shorter, so day 31 plus one month into a
            // 30-day month becomes day 30.
            calendar.add(Calendar.MONTH, months);
            return sdf.format(calendar.getTime());
        } catch (ParseException e) {
            return "-1";
        }
    }
}
