package evrofen.com.carcool.util;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class MD5Utils {

    /** An 11-digit mainland mobile number: 1, then 3 to 9, then nine digits. */
    public static boolean isMobileNO(String mobile) {
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    /**
     * Signs request params: adds timestamp (epoch seconds), then sign = the lowercase hex MD5 of
     * all params so far as "name=value" joined by '&'. Returns the same list.
     */
    public static List<NameValuePair> getMD5uri(List<NameValuePair> params) {
        params.add(new BasicNameValuePair("timestamp", String.valueOf(System.currentTimeMillis() / 1000)));
        StringBuilder sb = new StringBuilder();
        for (NameValuePair p : params) {
            sb.append(sb.length() == 0 ? "" : "&").append(p.getName()).append('=').append(p.getValue());
        }
        params.add(new BasicNameValuePair("sign", md5(sb.toString())));
        return params;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
