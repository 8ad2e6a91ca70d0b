/*
 * Drives the login tab of LoginAndRegActivity through the AccountSteps helpers. It covers phone
 * login with good and bad input, plus WeChat, Weibo and QQ sign-in, where a first sign-in opens
 * the sign-up form and a later one goes straight to MainActivity. Each test starts logged out,
 * because openLoginTab clears MyApplication's static login flag and user bean before opening the
 * screen. A successful login is checked on MyApplication's fields and on the "islogin" and
 * "userid" entries of its shared preferences.
 */
package evrofen.com.carcool;

import static evrofen.com.carcool.AccountSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import evrofen.com.carcool.activity.InputInfoOneActivity;
import evrofen.com.carcool.activity.InputInfoTwoActivity;
import evrofen.com.carcool.activity.LoginAndRegActivity;
import evrofen.com.carcool.activity.MainActivity;
import evrofen.com.carcool.application.MyApplication;
import evrofen.com.carcool.fragment.LoginFragment;
import evrofen.com.carcool.wxapi.WXEntryActivity;

/** Phone login and social logins, from the login tab of LoginAndRegActivity. */
@RunWith(AppTestRunner.class)
public class LoginTest {
    /**
     * The screen opened before each test; login() and signIn() both act on it.
     */
    private LoginAndRegActivity screen;

    @Before
    public void openLoginTab() {
        MyApplication.isLogin = false;
        MyApplication.bean = null;
        // "type" 0 selects the login tab.
        screen = open(LoginAndRegActivity.class, new Intent().putExtra("type", 0));
    }

    /**
     * Fills both fields and taps login. The outcome is read afterwards with awaitStart or
     * awaitToast.
     */
    private void login(String mobile, String pwd) {
        type(screen, R.id.login_input_username_et, mobile);
        type(screen, R.id.login_input_password_et, pwd);
        click(screen, R.id.login_login);
    }

    @Test
    public void phoneLoginStoresTheUserAndOpensMain() throws Exception {
        // account() returns a mobile number that logs in with this password.
        String mobile = account("secret1");
        login(mobile, "secret1");
        awaitStart(MainActivity.class);
        assertTrue(MyApplication.isLogin);
        assertEquals(mobile, MyApplication.bean.user_name);
        assertTrue(MyApplication.sf.getBoolean("islogin", false));
        assertEquals(MyApplication.bean.user_id, MyApplication.sf.getString("userid", ""));
    }

    @Test
    public void loginRefusesShortNumberEmptyPasswordAndWrongPassword() throws Exception {
        String mobile = account("secret1");
        // A seven-digit number is refused with the phone-check message.
        login("1391234", "secret1");
        awaitToast(screen.getString(R.string.login_phone_ver));
        login(mobile, "");
        awaitToast(screen.getString(R.string.login_pwd_ver));
        // With the right number but a wrong password, the refusal text comes back from the server.
        login(mobile, "secret2");
        awaitToast("用户名或密码错误");
        assertFalse(MyApplication.isLogin);
    }

    /** Signs in with WeChat (iv1), Weibo (iv2) or QQ (iv4); WeChat answers through WXEntryActivity. Returns the screen it opens. */
    private Intent signIn(int icon) throws Exception {
        // LoginFragment.tencent is static and is cleared before each tap, so a second sign-in in
        // the same test starts from null.
        LoginFragment.tencent = null;
        click(screen, icon);
        if (icon == R.id.iv1) {
            // WeChat's answer arrives through WXEntryActivity, which must be opened for the flow
            // to go on.
            open(awaitStart(WXEntryActivity.class));
        }
        // Either screen is accepted, since which one opens depends on whether the account already
        // exists.
        return awaitStart(InputInfoOneActivity.class, MainActivity.class);
    }

    /** The device's account is new: the sign-up form opens filled from its profile; signed up, the next sign-in logs in. */
    private void signUpThenLogIn(int icon, String nickPrefix) throws Exception {
        InputInfoOneActivity form = open(signIn(icon));
        // Index 1 of the form's "intent_data" holds the avatar, which must be an https address.
        String nick = str(form, R.id.input_info_one_name_et), avatar = form.getIntent().getStringArrayExtra("intent_data")[1];
        assertTrue(nick, nick.startsWith(nickPrefix));
        assertTrue(avatar, avatar.startsWith("https://"));
        // SignUpTest.finishForm submits the form, and InputInfoTwoActivity opening afterwards
        // shows the sign-up went through.
        SignUpTest.finishForm(form);
        awaitStart(InputInfoTwoActivity.class);
        // A second sign-in with the same account must reach MainActivity with the nick and avatar
        // from the form.
        assertEquals(MainActivity.class.getName(), signIn(icon).getComponent().getClassName());
        assertEquals(nick, MyApplication.bean.nick_name);
        assertEquals(avatar, MyApplication.bean.snap);
    }

    @Test
    public void weChatSignInSignsUpANewAccountThenLogsIn() throws Exception {
        signUpThenLogIn(R.id.iv1, "微信");
    }

    @Test
    public void weiboSignInSignsUpANewAccountThenLogsIn() throws Exception {
        signUpThenLogIn(R.id.iv2, "微博");
    }

    /** QQ gives no avatar, so the account is registered on the backend stand-in rather than through the form. */
    @Test
    public void qqLoginOpensTheSignUpFormThenLogsInOnceRegistered() throws Exception {
        Intent form = signIn(R.id.iv4);
        assertEquals(InputInfoOneActivity.class.getName(), form.getComponent().getClassName());
        String[] data = form.getStringArrayExtra("intent_data");
        // The QQ form carries "type" "1". data[0] is the sns id used to register, and data[2] is
        // the nick, which starts with "QQ".
        assertEquals("1", form.getStringExtra("type"));
        assertTrue(data[2].startsWith("QQ"));
        // Registers the account directly through "user/register_other" with the same sns id and
        // nick, so the next QQ sign-in finds it.
        TestSupport.post("user/register_other", "snsid", data[0], "nick_name", data[2], "sex", "1");
        assertEquals(MainActivity.class.getName(), signIn(R.id.iv4).getComponent().getClassName());
        assertTrue(MyApplication.isLogin);
        assertEquals(data[2], MyApplication.bean.nick_name);
        assertEquals(MyApplication.bean.user_id, MyApplication.sf.getString("userid", ""));
    }
}
