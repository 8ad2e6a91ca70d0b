package evrofen.com.carcool.util;

public class StringUtils {

    /** True for null and for text that is only whitespace. */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** A number field as text to parse: trimmed, or "0" when empty. */
    public static String clean(String s) {
        return isEmpty(s) ? "0" : s.trim();
    }

    /**
     * Compares version names part by part, numerically where both parts are numbers. A null local
     * name counts as older.
     */
    public static int compareVersion(String local, String remote) {
        if (local == null) {
            return -1;
        }
        String[] a = local.split("\\.");
        String[] b = remote.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            String x = i < a.length ? a[i].trim() : "0";
            String y = i < b.length ? b[i].trim() : "0";
            int c;
            try {
                c = Long.valueOf(x).compareTo(Long.valueOf(y));
            } catch (NumberFormatException e) {
                c = x.compareTo(y);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }
}
