package evrofen.com.carcool.util;

import android.content.Context;

/**
 * Screen sizes, the item sizes derived from the screen width, and image size variants.
 */
public class DisplayUtil {

    public static int getDisplayWidthPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayheightPixels(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(Context context, int dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, int sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /** Width left by the screen edges' margins, split into n items with gaps between them. */
    private static int itemWidth(Context context, int n) {
        return (getDisplayWidthPixels(context) - dip2px(context, 20) - dip2px(context, 5) * (n - 1)) / n;
    }

    /** A thumbnail in a strip of four. */
    public static int getThumbNailItemWidth(Context context) {
        return itemWidth(context, 4);
    }

    /** A thumbnail in a remix chain, five to a row. */
    public static int getThumbNailItemWidthSec(Context context) {
        return itemWidth(context, 5);
    }

    /** Height of a user row's photo strip (square photos, four to a row). */
    public static int getUserItemHeight(Context context) {
        return itemWidth(context, 4);
    }

    /** A channel card, two to a row. */
    public static int getChannelItemWidth(Context context) {
        return itemWidth(context, 2);
    }

    public static int getBannerItemHeight(Context context) {
        return getDisplayWidthPixels(context) * 2 / 5;
    }

    public static int getBrowserChannelPicWidth(Context context) {
        return getDisplayWidthPixels(context) / 3;
    }

    public static String pic2Small(String url) {
        return size(url, "small");
    }

    public static String pic2Middle(String url) {
        return size(url, "middle");
    }

    public static String pic2Large(String url) {
        return size(url, "large");
    }

    /** The image URL with size=small|middle|large added to its query; "" for no URL. */
    private static String size(String url, String size) {
        if (url == null || url.isEmpty()) {
            return "";
        }
        return url + (url.contains("?") ? "&" : "?") + "size=" + size;
    }
}
