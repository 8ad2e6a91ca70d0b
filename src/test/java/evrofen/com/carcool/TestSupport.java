package evrofen.com.carcool;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Looper;

import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

import carcool.server.CarcoolServer;
import evrofen.com.carcool.application.MyApplication;
import evrofen.com.carcool.control.LoginAndRegControl;
import evrofen.com.carcool.util.MapUtil;

/** Shared steps of the job tests: waiting for the app's background work, and accounts made on the backend stand-in. */
public final class TestSupport {
    private static final AtomicLong MOBILES = new AtomicLong(System.nanoTime() % 10_000_000L);

    private TestSupport() {
    }

    /** A condition to wait for; it may ask the backend stand-in, so it may throw. */
    public interface Condition {
        boolean holds() throws Exception;
    }

    /** Runs the main looper until the condition holds (background requests post their results to it). */
    public static void waitFor(Condition done, String what) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (done.holds()) {
                    return;
                }
                Thread.sleep(20);
            } catch (Exception e) {
                throw new AssertionError("while waiting for " + what, e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** A mobile number no other test has used in this JVM. */
    public static String newMobile() {
        return "139" + String.format("%08d", MOBILES.incrementAndGet() % 100_000_000L);
    }

    /** POSTs a form to the backend stand-in and returns its JSON reply (for a test's preconditions and checks). */
    public static JSONObject post(String path, String... keyValues) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
                    .append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(CarcoolServer.shared().baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Registers a new account on the backend stand-in (SMS code, check, register) and returns its mobile. */
    public static String signUp(String pwd, String nick) throws Exception {
        String mobile = newMobile();
        post("code/send", "mobile", mobile, "type", "1");
        post("code/verify", "user_name", mobile, "code", CarcoolServer.shared().smsCode(mobile));
        JSONObject reply = post("user/register", "user_name", mobile, "login_pwd", pwd, "nick_name", nick, "sex", "1",
                "birthday", "631123200", "city_id", "1", "region_id", "1", "lat", "39.9", "lng", "116.4");
        if (!"ok".equals(reply.getString("status"))) {
            fail("sign-up refused: " + reply);
        }
        return mobile;
    }

    /** Logs in through the app's own login control, as LoginFragment does, and waits until the session is stored. */
    public static void logIn(String mobile, String pwd) {
        MyApplication.isLogin = false;
        new LoginAndRegControl(MyApplication.getApp()).login(mobile, pwd, MapUtil.lat + "", MapUtil.lng + "", "0");
        waitFor(() -> MyApplication.isLogin, "login of " + mobile);
    }

    /** A new account, logged in. Returns its user id. */
    public static String newUser(String nick) throws Exception {
        logIn(signUp("secret1", nick), "secret1");
        return MyApplication.bean.user_id;
    }

    /** A small JPEG on disk, as the photo picker or the camera hands it over. */
    public static File photo() throws Exception {
        BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 48; y++) img.setRGB(x, y, (x * 4 << 16) | (y * 5 << 8) | 120);
        File f = File.createTempFile("photo", ".jpg");
        ImageIO.write(img, "jpg", f);
        return f;
    }

    /** A device content provider that a test fills: it answers queries only (contacts, the gallery). */
    public abstract static class QueryProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
