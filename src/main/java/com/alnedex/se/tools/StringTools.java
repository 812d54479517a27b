package com.alnedex.se.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * String checks and the time texts of the news list. News times (tm) are in seconds.
 */
public class StringTools {
    /**
     * These durations are in milliseconds, while news times are in seconds.
     */
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    public static boolean isEmpty(String s) {
        // A whitespace-only string counts as empty.
        return s == null || s.trim().length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /**
     * True for an http or https address.
     */
    public static boolean httpJudge(String url) {
        if (url == null) {
            return false;
        }
        // Locale.US keeps lowercasing the same in every locale, Turkish included.
        String s = url.trim().toLowerCase(Locale.US);
        return s.startsWith("http://") || s.startsWith("https://");
    }

    /**
     * Relative time of the news list: "刚刚" under a minute, "N分钟前" under an hour, "N小时前"
     * under a day, then "N天前" up to a week; older news gives its date ("MM-dd"). An unset or
     * future time gives "", so the caller shows the channel instead.
     */
    public static String waterwallTime(long tm) {
        if (tm <= 0) {
            return "";
        }
        // tm is multiplied by 1000 to match currentTimeMillis. A tm 90 s old gives diff 90000,
        // shown as "1分钟前".
        long diff = System.currentTimeMillis() - tm * 1000;
        if (diff < 0) {
            return "";
        }
        if (diff < MINUTE) {
            return "刚刚";
        }
        if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        }
        if (diff < DAY) {
            return diff / HOUR + "小时前";
        }
        // Integer division rounds down, so 47 hours gives "1天前".
        if (diff < 7 * DAY) {
            return diff / DAY + "天前";
        }
        return format("MM-dd", tm);
    }

    /**
     * Publication time for the detail header: "HH:mm" today, "MM-dd HH:mm" this year, otherwise
     * "yyyy-MM-dd"; "" when unset.
     */
    public static String waterwallRssTime(long tm) {
        if (tm <= 0) {
            return "";
        }
        String day = format("yyyy-MM-dd", tm);
        // Today uses the same pattern and locale, so equal days give equal strings.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        if (day.equals(today)) {
            return format("HH:mm", tm);
        }
        // The first four characters are the year.
        if (day.substring(0, 4).equals(today.substring(0, 4))) {
            return format("MM-dd HH:mm", tm);
        }
        return day;
    }

    /**
     * Full time "yyyy-MM-dd HH:mm"; "" when unset.
     */
    public static String formatTime(long tm) {
        if (tm <= 0) {
            return "";
        }
        return format("yyyy-MM-dd HH:mm", tm);
    }

    private static String format(String pattern, long tm) {
        // A new SimpleDateFormat on each call, since one instance is not thread-safe. The default
        // time zone applies.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(tm * 1000));
    }
}
