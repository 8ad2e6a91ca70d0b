package evrofen.com.carcool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import carcool.server.CarcoolServer;

/** Steps shared by the account job tests: screens, started activities, dialogs, toasts. */
final class AccountSteps {
    private AccountSteps() {
    }

    static <T extends Activity> T open(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static <T extends Activity> T open(Intent started) throws Exception {
        @SuppressWarnings("unchecked")
        Class<T> c = (Class<T>) Class.forName(started.getComponent().getClassName());
        return open(c, started);
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Advances the main looper's clock (delayed posts, countdowns) until the app starts the given screen. */
    static Intent awaitStart(Class<?>... cs) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent i;
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                for (Class<?> c : cs) {
                    if (i.getComponent() != null && i.getComponent().getClassName().equals(c.getName())) {
                        return i;
                    }
                }
            }
            sleep();
        }
        fail("timed out waiting for " + cs[0].getSimpleName());
        return null;
    }

    /** Waits until a toast with the given text is shown. */
    static void awaitToast(String text) {
        TestSupport.waitFor(() -> ShadowToast.showedToast(text), "toast " + text);
    }

    /** Clicks the right-hand (OK) button of the latest shown dialog after checking its message. */
    static void confirm(String message) {
        Dialog d = ShadowDialog.getLatestDialog();
        if (message != null) {
            assertEquals(message, ((TextView) d.findViewById(R.id.sv_message)).getText().toString());
        }
        d.findViewById(R.id.sv_right).performClick();
    }

    static void clear() {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ShadowToast.reset();
    }

    /** The SMS code the stand-in "sent" to a number. */
    static String sms(String mobile) throws Exception {
        return CarcoolServer.shared().smsCode(mobile);
    }

    /** A phone account made on the stand-in (code, check, register). Returns its mobile. */
    static String account(String pwd) throws Exception {
        return TestSupport.signUp(pwd, "n" + System.nanoTime() % 10000);
    }

    /** A new phone account, logged in. Returns its id. */
    static String loggedInUser() throws Exception {
        return TestSupport.newUser("n" + System.nanoTime() % 10000);
    }

    static String str(Activity a, int id) {
        return str(a.findViewById(android.R.id.content), id);
    }

    static String str(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static boolean shown(View v) {
        return v.getVisibility() == View.VISIBLE;
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
