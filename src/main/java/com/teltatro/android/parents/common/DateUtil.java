/*
 * Formats, parses and converts dates and second counts; formatting and day boundaries use
 * Config.defaultTimeZone with Locale.CHINA. String conversion goes through Calendar:
 * stringToCalendar tries each candidate format in turn, and stringToString rebuilds a date string
 * in another format or returns the input unchanged. The duration helpers split a second count into
 * days, hours, minutes and seconds by integer division.
 */
package com.teltatro.android.parents.common;

import com.teltatro.android.parents.model.entity.KeyValuePair;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期和时间处理，按Config.defaultTimeZone(GMT+8)计算
 */
public class DateUtil {
    private static final int daySeconds = 24 * 60 * 60;
    private static final int hourSeconds = 60 * 60;
    private static final int minuteSeconds = 60;

    /**
     * Builds a new SimpleDateFormat on each call, because SimpleDateFormat keeps parse state and
     * no instance is shared between callers.
     */
    private static SimpleDateFormat createFormat(String format) {
        // 格式为空时用短日期格式
        SimpleDateFormat sdf = new SimpleDateFormat(Util.stringIsEmpty(format) ? Config.shortDateFormat : format, Locale.CHINA);
        sdf.setTimeZone(Config.defaultTimeZone);
        return sdf;
    }

    public static long nowMilliSeconds() {
        return System.currentTimeMillis();
    }

    public static String dateToString(Date date, String format) {
        // A null date gives ""; an empty format falls back to the short date format inside
        // createFormat.
        return date == null ? "" : createFormat(format).format(date);
    }

    /**
     * 转为长日期格式(yyyy-MM-dd HH:mm:ss)的字符串
     */
    public static String calendarToString(Calendar calendar) {
        return calendarToString(calendar, Config.longDateFormat);
    }

    public static String calendarToString(Calendar calendar, String format) {
        return calendar == null ? "" : dateToString(calendar.getTime(), format);
    }

    /**
     * 日期字符串转Calendar，格式为空时依次按长日期、短日期格式解析，解析失败为null
     */
    public static Calendar stringToCalendar(String input, String format) {
        if (Util.stringIsEmpty(input)) {
            return null;
        }
        // An empty format tries the long format first, so text with a time parses fully, while a
        // bare date fails that format and is parsed by the short one.
        String[] formats = Util.stringIsEmpty(format)
                ? new String[]{Config.longDateFormat, Config.shortDateFormat}
                : new String[]{format};
        for (String f : formats) {
            try {
                Calendar calendar = Calendar.getInstance(Config.defaultTimeZone);
                // SimpleDateFormat.parse reads a leading match and ignores trailing text, and it
                // is lenient by default, so out-of-range fields roll over instead of failing.
                calendar.setTime(createFormat(f).parse(input.trim()));
                return calendar;
            } catch (Exception ex) {
                // 换下一个格式
            }
        }
        return null;
    }

    /**
     * 日期字符串按format重新格式化，格式为空时为短日期；不是日期时原样返回
     */
    public static String stringToString(String input, String format) {
        // Passing "" makes stringToCalendar try both built-in formats; a null input comes back as
        // "" through nullToEmpty.
        Calendar calendar = stringToCalendar(input, "");
        return calendar == null ? StringUtil.nullToEmpty(input) : calendarToString(calendar, format);
    }

    /**
     * 今天的00:00:00
     */
    public static Calendar todayFirst() {
        // Starts from now in the default zone and zeroes every time field, so the day starts at
        // that zone's midnight whatever zone the device uses.
        Calendar calendar = Calendar.getInstance(Config.defaultTimeZone);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * 今天的23:59:59
     */
    public static Calendar todayEnd() {
        Calendar calendar = todayFirst();
        // Adding 86399 seconds to midnight gives 23:59:59 of the same day, with milliseconds still
        // 0.
        calendar.add(Calendar.SECOND, daySeconds - 1);
        return calendar;
    }

    /**
     * 秒数转为中文，只显示不为0的部分，例如90061为"1天1时1分1秒"，0为"0秒"
     */
    public static String secondToChina(int second) {
        StringBuilder sb = new StringBuilder();
        int[] units = {daySeconds, hourSeconds, minuteSeconds, 1};
        String[] names = {"天", "时", "分", "秒"};
        // Each unit takes what it can from the remainder, largest first: 3661 gives 0 days, 1 hour
        // (rest 61), 1 minute (rest 1) and 1 second, so "1时1分1秒". A negative input yields no
        // positive count and prints "0秒".
        int less = second;
        for (int i = 0; i < units.length; i++) {
            int count = less / units[i];
            less = less % units[i];
            if (count > 0) {
                sb.append(count).append(names[i]);
            }
        }
        return sb.length() == 0 ? "0秒" : sb.toString();
    }

    /**
     * 秒数转为HH:mm:ss，例如3725为"01:02:05"
     */
    public static String secondToHHmmss(int second) {
        // Hours are not wrapped at 24, so 90061 gives "25:01:01".
        return String.format(Locale.CHINA, "%02d:%02d:%02d",
                second / hourSeconds, second % hourSeconds / minuteSeconds, second % minuteSeconds);
    }

    /**
     * 秒数转为最大的整单位，ext1为数量，ext2为单位，例如90000为"1"和"天"，150为"2"和"分钟"
     */
    public static KeyValuePair secondToShortString(double seconds) {
        // The cast drops the fraction, so 59.9 counts as 59 seconds. Each branch truncates to the
        // largest unit reached, so 7199 gives "1" and "小时", not 2.
        long second = (long) seconds;
        KeyValuePair result = new KeyValuePair();
        if (second >= daySeconds) {
            result.ext1 = NumberUtil.longToString(second / daySeconds);
            result.ext2 = "天";
        } else if (second >= hourSeconds) {
            result.ext1 = NumberUtil.longToString(second / hourSeconds);
            result.ext2 = "小时";
        } else if (second >= minuteSeconds) {
            result.ext1 = NumberUtil.longToString(second / minuteSeconds);
            result.ext2 = "分钟";
        } else {
            result.ext1 = NumberUtil.longToString(second);
            result.ext2 = "秒";
        }
        return result;
    }
}
