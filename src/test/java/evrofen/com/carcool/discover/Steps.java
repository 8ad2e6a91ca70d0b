package evrofen.com.carcool.discover;

import static evrofen.com.carcool.TestSupport.*;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.view.View;
import android.widget.TextView;
import android.support.v4.app.FragmentManager;

import evrofen.com.carcool.application.MyApplication;

/** Steps shared by the discover, search, notice and flip-card tests. */
final class Steps {
    /** The mobile of the last account made by user(). */
    static String mobile;

    private Steps() {
    }

    /** A new account; returns its mobile. */
    static String register(String nick) throws Exception {
        mobile = signUp("secret1", nick);
        return mobile;
    }

    /** A new account, logged in; returns its user id. */
    static String user(String nick) throws Exception {
        logIn(register(nick), "secret1");
        return MyApplication.bean.user_id;
    }

    /** A picture channel of the user with n posts. */
    static String channel(String uid, String name, int n) throws Exception {
        String cid = post("channel/create", "user_id", uid, "name", name, "type", "3").getJSONObject("data").getString("channel_id");
        for (int i = 0; i < n; i++) {
            post("topic/send_pic", "user_id", uid, "channel_id", cid, "img", "p" + i + ".jpg", "text", name + i);
        }
        return cid;
    }

    /** The first fragment of the class in the manager or its children. */
    static <T extends Fragment> T find(FragmentManager fm, Class<T> c) {
        for (Fragment f : fm.getFragments()) {
            if (c.isInstance(f)) {
                return c.cast(f);
            }
            T t = find(f.getChildFragmentManager(), c);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /** The laid-out row of the recycler view that shows the text, or null. */
    static View row(ViewGroup rv, int id, String text) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(id);
            if (t != null && text.equals(t.getText().toString())) return rv.getChildAt(i);
        }
        return null;
    }


    /** A tap on the view: the nearest view up from it that has a click listener takes it, as a touch would. */
    static void tap(View v) {
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }
}
