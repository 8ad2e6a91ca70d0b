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
}
