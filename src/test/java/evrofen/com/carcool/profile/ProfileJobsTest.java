package evrofen.com.carcool.profile;

import static evrofen.com.carcool.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import evrofen.com.carcool.AppTestRunner;
import evrofen.com.carcool.R;
import evrofen.com.carcool.activity.MainActivity;
import evrofen.com.carcool.activity.UserActivity;
import evrofen.com.carcool.application.MyApplication;

/** Profile jobs B1-B6: the Me tab, someone's profile, avatar, nickname, region, labels, points. */
@RunWith(AppTestRunner.class)
public class ProfileJobsTest {

    /** TestSupport.signUp asks code/send with user_name, but the app and the stand-in name it mobile. */
    static String account(String nick) throws Exception {
        String mobile = newMobile();
        post("code/send", "mobile", mobile, "type", "1");
        post("code/verify", "user_name", mobile, "code", carcool.server.CarcoolServer.shared().smsCode(mobile));
        post("user/register", "user_name", mobile, "login_pwd", "secret1", "nick_name", nick, "sex", "1",
                "birthday", "631123200", "city_id", "1", "region_id", "1", "lat", "39.9", "lng", "116.4");
        return mobile;
    }

    /** A new account, logged in through the app's login control; returns its user id. */
    static String me(String nick) throws Exception {
        logIn(account(nick), "secret1");
        return MyApplication.bean.user_id;
    }

    /** The user id of an account, as the stand-in tells it at login. */
    static String idOf(String mobile) throws Exception {
        return post("user/login", "user_name", mobile, "login_pwd", "secret1").getJSONObject("data").getString("user_id");
    }

    /** Someone's profile as UserVisitorIntent opens it, once the header shows their nickname. */
    static UserActivity profile(String userId, String nick) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), UserActivity.class).putExtra("intent_data", userId);
        UserActivity a = Robolectric.buildActivity(UserActivity.class, i).setup().get();
        waitFor(() -> nick.equals(text(a, R.id.nick)), "profile of " + nick);
        return a;
    }

    /** The TextView under root showing exactly this text, or null. */
    static TextView find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = find(((ViewGroup) root).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void meTabShowsMyProfileAndPosts() throws Exception {
        String me = me("Ann");
        post("topic/send_pic", "user_id", me, "channel_id", "41", "text", "my car", "img", "a.jpg");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rl3).performClick();
        waitFor(() -> "Ann".equals(text(main, R.id.nick)), "own nick on the Me tab");
        RecyclerView list = main.findViewById(R.id.recycler);
        waitFor(() -> list.getAdapter().getItemCount() >= 1, "own post listed");
    }
}
