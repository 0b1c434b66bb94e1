/*
 * Time helpers: pattern formatting in local time or UTC, locale-aware dates and relative times
 * from DateUtils, duration strings, and day arithmetic. The Calendar-based methods use the default
 * time zone.
 */
package com.bririrex.app.sdk.utils;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间格式化工具类
 * The boolean "local" of the format methods picks the phone's time zone (true) or UTC (false);
 * UTC is used for play times and durations counted from 0.
 */
public class TimeUtils {
    /**
     * 86,400,000 ms; long arithmetic avoids int overflow.
     */
    public static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    public static String format(long time, String pattern, boolean local) {
        // A new formatter on each call, since SimpleDateFormat is not thread-safe; the default
        // locale drives names and digits.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        sdf.setTimeZone(local ? TimeZone.getDefault() : TimeZone.getTimeZone("UTC"));
        return sdf.format(new Date(time));
    }

    public static String formatDate(long time, boolean local) {
        return format(time, "yyyy-MM-dd", local);
    }

    public static String formatTime(long time, boolean local) {
        return format(time, "HH:mm:ss", local);
    }

    public static String formatShortTime(long time, boolean local) {
        return format(time, "HH:mm", local);
    }

    public static String formatDateTime(long time, boolean local) {
        return format(time, "yyyy-MM-dd HH:mm:ss", local);
    }

    /**
     * 日期，按手机的语言显示
     */
    public static String formatDate(Context context, long time) {
        return DateUtils.formatDateTime(context, time, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
    }

    /**
     * 相对时间：今天的显示时刻，更早的显示日期
     */
    public static String formatTime(Context context, long time) {
        return DateUtils.getRelativeTimeSpanString(context, time).toString();
    }

    /**
     * 时长，例如 05:07 或 1:05:07
     * @param duration 毫秒
     */
    public static String formatDuration(long duration) {
        // Example: 3,907,000 ms is 3907 s, giving h=1, m=5, s=7 and "1:05:07"; 307,000 ms gives
        // "05:07". Negative durations clamp to 0 and give "00:00".
        long seconds = Math.max(0, duration / 1000);
        long h = seconds / 3600;
        long m = (seconds % 3600) / 60;
        long s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }

    /**
     * 时长拆成数值和单位，例如 {"35", "min"} 或 {"2.5", "h"}
     * @param duration 毫秒
     */
    public static String[] splitDuration(long duration) {
        // Example: 150 minutes is 2.5 and gives {"2.5","h"}; 59 minutes gives {"59","min"}; under
        // a minute gives "0".
        long minutes = Math.max(0, duration / 60000);
        if (minutes < 60) {
            return new String[]{String.valueOf(minutes), "min"};
        }
        return new String[]{String.format(Locale.US, "%.1f", minutes / 60f), "h"};
    }

    public static boolean isSameDay(long time1, long time2) {
        // Both calendars use the default zone, so "same day" means the same local date.
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * 某天0点
     * @param offsetDays 相对date的天数
     */
    public static Date getDayStart(Date date, int offsetDays) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // The day offset is applied before the time is zeroed; adding to DAY_OF_MONTH rolls over
        // months and years.
        c.add(Calendar.DAY_OF_MONTH, offsetDays);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /**
     * 毫秒转天数，不足一天按一天算
     */
    public static int toDays(long millis) {
        // Ceiling division: 1 ms gives 1, exactly DAY_MILLIS gives 1, and DAY_MILLIS + 1 gives 2;
        // 0 gives 0.
        return (int) ((millis + DAY_MILLIS - 1) / DAY_MILLIS);
    }

    /**
     * 距endTime剩余的天数，已过期为0
     */
    public static int remainingDays(long endTime) {
        long left = endTime - System.currentTimeMillis();
        // An end time now or in the past gives 0.
        return left > 0 ? toDays(left) : 0;
    }
}
