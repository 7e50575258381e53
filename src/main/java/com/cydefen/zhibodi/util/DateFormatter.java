/*
 * Formats dates and times as short Chinese display labels. One method labels a day relative to a
 * reference day, one labels a parsed timestamp relative to a time in seconds, one labels a
 * millisecond time relative to the current clock, and one builds a month-day hour:minute stamp.
 * Parsing goes through three static SimpleDateFormat instances shared by every call. The relative
 * methods sort the gap into under a minute, minutes, hours, under a year, and older.
 */
package com.cydefen.zhibodi.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateFormatter {
    private DateFormatter() {
    }

    /**
     * A static nested holder, so the three formats are created on the first getter call rather
     * than when DateFormatter loads.
     */
    private static class DateFormats {
        private static SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
        private static SimpleDateFormat compactFormat = new SimpleDateFormat("yyyyMMdd");
        private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    }

    private static SimpleDateFormat getDayFormat() {
        return DateFormats.dayFormat;
    }

    private static SimpleDateFormat getCompactFormat() {
        return DateFormats.compactFormat;
    }

    private static SimpleDateFormat getDateTimeFormat() {
        return DateFormats.dateTimeFormat;
    }

    /**
     * parse 两个String 为 Date对象,
     * 比较两者, 返回指定日期相对当前日期的描述
     *
     * @param nowMarkString 当前日期 String yyyy-MM-dd
     * @param matchDateStr  指定日期 String yyyyMMdd
     * @return 输出结果如 2月20日 今天
     */
    public static String formatRelativeDay(String nowMarkString, String matchDateStr) {
        String result;
        try {
            SimpleDateFormat simpleDateFormat = DateFormatter.getDayFormat();
            SimpleDateFormat simpleCompact = DateFormatter.getCompactFormat();
            Date dateNow = simpleDateFormat.parse(nowMarkString);
            Date dateMatch = simpleCompact.parse(matchDateStr);

            // Both strings parse to local midnight, so t is a whole number of days in
            // milliseconds; -86400000 means the match day is the day after nowMarkString.
            long t = dateNow.getTime() - dateMatch.getTime();

            if (t == 0 - 86400000) {
                result = (dateMatch.getMonth() + 1) + "月" + ((dateMatch.getDate())) + "日 明天";
            } else if (t == 0) {
                result = (dateMatch.getMonth() + 1) + "月" + ((dateMatch.getDate())) + "日 今天";
            } else if (t == 86400000) {
                result = (dateMatch.getMonth() + 1) + "月" + ((dateMatch.getDate())) + "日 昨天";
            } else if (dateNow.getYear() == dateMatch.getYear()) {
                result = (dateMatch.getMonth() + 1) + "月" + ((dateMatch.getDate())) + "日 周" + "日一二三四五六".charAt((dateMatch.getDay()));
            } else {
                result = (dateMatch.getYear() + 1900) + "年" + (dateMatch.getMonth() + 1) + "月" + ((dateMatch.getDate())) + "日 周" + "日一二三四五六".charAt((dateMatch.getDay()));
            }
        } catch (ParseException pe) {
            // A parse failure yields this fixed label instead of propagating, so callers always
            // get a string back.
            result = "格式错误";
            pe.printStackTrace();
        }
        return result;
    }

    /**
     * parse String 为 Date对象,
     * nowTime 为秒。
     * 按两者相隔的秒数返回相对时间描述
     */
    public static String formatRelativeTime(long nowTime, String timeString) {
        String result;
        try {
            Date match = DateFormatter.getDateTimeFormat().parse(timeString);

            long ms = (nowTime * 1000 - match.getTime());
            // Example: a gap of 7300 s lands in the hour branch, where 7300/60 = 121 and 121/60 =
            // 2, giving 2 hours.
            long secondsLeft = ms / 1000;

            // A gap of exactly zero, or a future time, matches none of these ranges and falls to
            // the full year-month-day form, unlike formatTimeAgo, which counts zero as just now.
            if (secondsLeft < 60L && secondsLeft > 0) {
                result = "刚刚";
            } else if (secondsLeft >= 60L && secondsLeft < 3600L) {
                result = ((int) (secondsLeft / 60L)) + "分钟前";
            } else if (secondsLeft >= 3600L && secondsLeft < 86400L) {
                result = ((int) ((secondsLeft / 60L) / 60L)) + "小时前";
            } else if (secondsLeft >= 86400L && secondsLeft < 86400L * 365) {
                result = (match.getMonth() + 1) + "月" + (match.getDate()) + "日";
            } else {
                result = (match.getYear() + 1900) + "年" + (match.getMonth() + 1) + "月" + (match.getDate()) + "日";
            }
        } catch (ParseException pe) {
            result = "格式错误";
            pe.printStackTrace();
        }
        return result;
    }

    /**
     * nowTime 为毫秒。
     * 按与当前时间相隔的秒数返回相对时间描述
     */
    public static String formatTimeAgo(long nowTime) {
        Calendar matchTime = Calendar.getInstance();
        matchTime.setTimeInMillis(nowTime);
        // The millisecond difference is truncated to whole seconds, so 59999 ms counts as 59 s and
        // is still just now.
        long secondsLeft = (Calendar.getInstance().getTimeInMillis() - matchTime.getTimeInMillis()) / 1000;

        if (secondsLeft < 60L && secondsLeft >= 0) {
            return "刚刚";
        } else if (secondsLeft >= 60L && secondsLeft < 3600L) {
            return ((int) (secondsLeft / 60L)) + "分钟前";
        } else if (secondsLeft >= 3600L && secondsLeft < 86400L) {
            return ((int) ((secondsLeft / 60L) / 60L)) + "小时前";
        } else if (secondsLeft >= 86400L && secondsLeft < 86400L * 365) {
            // Calendar.MONTH is zero-based; this branch outputs numeric M-d rather than the
            // character form used in formatRelativeTime.
            return (matchTime.get(Calendar.MONTH) + 1) + "-" + (matchTime.get(Calendar.DATE));
        } else {
            return (matchTime.get(Calendar.YEAR)) + "-" + (matchTime.get(Calendar.MONTH) + 1) + "-" + (matchTime.get(Calendar.DATE));
        }
    }

    /**
     * nowTime 为毫秒。
     * 输出 M-d H:mm
     */
    public static String formatMatchTime(long nowTime, String withMinute) {
        Calendar matchTime = Calendar.getInstance();
        matchTime.setTimeInMillis(nowTime);

        String minuteString = "";
        int minute = matchTime.get(Calendar.MINUTE);
        // Only the minute is padded to two digits, so minute 5 becomes "05" while hour 9 stays
        // "9".
        if (minute < 10) {
            minuteString += "0" + minute;
        } else {
            minuteString += minute;
        }

        return (matchTime.get(Calendar.MONTH) + 1) + "-" + (matchTime.get(Calendar.DATE)) + " "
                + matchTime.get(Calendar.HOUR_OF_DAY) + ":" + minuteString;
    }
}
