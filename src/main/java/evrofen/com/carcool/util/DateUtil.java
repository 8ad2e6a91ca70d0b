/*
 * Turns epoch-second timestamps into Chinese display text: recent times become relative age
 * buckets, and other times use fixed patterns through one private helper.
 */
package evrofen.com.carcool.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats server times, which are epoch seconds.
 */
public class DateUtil {

    private static String format(long seconds, String pattern) {
        // Multiplies by 1000 because Date takes milliseconds; a new SimpleDateFormat on each call
        // means threads never share formatter state, and the default time zone applies.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(seconds * 1000));
    }

    /** How long ago: "刚刚", "5分钟前", "3小时前", "2天前", then the date after 30 days. */
    public static String second2Date(long seconds) {
        // Whole seconds with integer division in each branch: 7300 seconds ago gives 7300/3600 =
        // "2小时前", and 2,591,999 gives "29天前". A future timestamp makes ago negative, so it lands
        // in "刚刚".
        long ago = System.currentTimeMillis() / 1000 - seconds;
        if (ago < 60) {
            return "刚刚";
        } else if (ago < 3600) {
            return ago / 60 + "分钟前";
        } else if (ago < 86400) {
            return ago / 3600 + "小时前";
        } else if (ago < 86400 * 30) {
            return ago / 86400 + "天前";
        }
        return format(seconds, "yyyy-MM-dd");
    }

    public static String second2FormatDate(long seconds) {
        return format(seconds, "yyyy-MM-dd HH:mm");
    }

    public static String second2FormatDate2(long seconds) {
        return format(seconds, "yyyy-MM-dd");
    }

    public static String second2FormatMonth(long seconds) {
        return format(seconds, "MM月dd日");
    }

    public static String second2FormatMonthAndYear(long seconds) {
        return format(seconds, "yyyy年MM月");
    }
}
