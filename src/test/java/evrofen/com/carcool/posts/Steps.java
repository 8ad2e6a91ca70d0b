package evrofen.com.carcool.posts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;


import carcool.server.CarcoolServer;
import evrofen.com.carcool.TestSupport;

/** Steps shared by the post job tests. */
final class Steps {
    private Steps() {
    }

    /** A new account, logged in through the app's login control; returns its user id. */
    static String user(String nick) throws Exception {
        return TestSupport.newUser(nick);
    }


    /** The next screen the app started, checked to be of the given class, then started itself. */
    static <T extends Activity> T next(Class<T> type) {
        return Robolectric.buildActivity(type, nextIntent(type)).setup().get();
    }

    /** The next screen the app started, checked to be of the given class. */
    static Intent nextIntent(Class<?> type) {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (i == null || !type.getName().equals(i.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " but got " + i);
        }
        return i;
    }

    /** A picture channel owned by the user. */
    static String channel(String uid, String name) throws Exception {
        return data(TestSupport.post("channel/create", "user_id", uid, "name", name + System.nanoTime(), "type", "3")).getString("channel_id");
    }

    /** Scrolls a list to its end and clicks the row showing the text. */
    static void clickRow(RecyclerView list, String text) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    static boolean shows(View v, String text) {
        if (v instanceof TextView) return ((TextView) v).getText().toString().contains(text);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /** A Hong published on the server by the user (remixing prev unless "0"), with one sticker; returns its id. */
    static String hong(String uid, String channel, String prev) throws Exception {
        return hong(uid, channel, prev, CarcoolServer.shared().baseUrl() + "upload/base" + System.nanoTime() + ".jpg");
    }

    /** A post whose picture is base (a URL). */
    static String hong(String uid, String channel, String prev, String base) throws Exception {
        String layers = new JSONObject().put("file_path", base).put("result_path", new JSONArray().put(base).put(base))
                .put("sequence_path", new JSONArray()).put("filter", "")
                .put("sub_images", new JSONArray().put(new JSONObject().put("decal_id", "101"))).toString();
        return data(TestSupport.post("hong/release", "add_user", uid, "user_id", uid, "channel_id", channel, "prev_hong_id", prev,
                "base_pic", base, "preview_pic", base, "layers_json", layers, "text", "hong by " + uid)).getString("hong_id");
    }

    /** Whether the next screen the app started (not taken) is of the given class. */
    static boolean started(Class<?> type) {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        return i != null && type.getName().equals(i.getComponent().getClassName());
    }

    static Object get(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    static JSONObject data(JSONObject reply) throws Exception {
        if (!"ok".equals(reply.optString("status"))) throw new AssertionError(reply.toString());
        return reply.getJSONObject("data");
    }
}
