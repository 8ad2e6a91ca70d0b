package evrofen.com.carcool;

import static evrofen.com.carcool.AccountSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import evrofen.com.carcool.activity.InputInfoOneActivity;
import evrofen.com.carcool.activity.LoginAndRegActivity;
import evrofen.com.carcool.activity.MainActivity;
import evrofen.com.carcool.application.MyApplication;
import evrofen.com.carcool.fragment.LoginFragment;
import evrofen.com.carcool.wxapi.WXEntryActivity;

/** A3 phone login, A4 social logins, from the login tab of LoginAndRegActivity. */
@RunWith(AppTestRunner.class)
public class LoginTest {
    private LoginAndRegActivity screen;

    @Before
    public void openLoginTab() {
        MyApplication.isLogin = false;
        MyApplication.bean = null;
        screen = open(LoginAndRegActivity.class, new Intent().putExtra("type", 0));
    }

    private void login(String mobile, String pwd) {
        type(screen, R.id.login_input_username_et, mobile);
        type(screen, R.id.login_input_password_et, pwd);
        click(screen, R.id.login_login);
    }

    @Test
    public void phoneLoginStoresTheUserAndOpensMain() throws Exception {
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
        login("1391234", "secret1");
        awaitToast(screen.getString(R.string.login_phone_ver));
        login(mobile, "");
        awaitToast(screen.getString(R.string.login_pwd_ver));
        login(mobile, "secret2");
        awaitToast("用户名或密码错误");
        assertFalse(MyApplication.isLogin);
    }

    @Test
    public void qqLoginSignsInOnceTheQqAccountIsRegistered() throws Exception {
        LoginFragment.tencent = null;
        click(screen, R.id.iv4);
        Intent next = awaitStart(InputInfoOneActivity.class, MainActivity.class);
        if (next.getComponent().getClassName().equals(InputInfoOneActivity.class.getName())) {
            // first QQ login in this JVM: the server does not know the openid, so the sign-up form opens (A6)
            String[] data = next.getStringArrayExtra("intent_data");
            assertEquals("1", next.getStringExtra("type"));
            assertTrue(data[2].startsWith("QQ"));
            TestSupport.post("user/register_other", "snsid", data[0], "nick_name", data[2], "sex", "1");
            LoginFragment.tencent = null;
            click(screen, R.id.iv4);
            awaitStart(MainActivity.class);
        }
        assertTrue(MyApplication.isLogin);
        assertTrue(MyApplication.bean.nick_name.startsWith("QQ"));
        assertEquals(MyApplication.bean.user_id, MyApplication.sf.getString("userid", ""));
    }

    /** WeChat and Weibo stop where the app calls their real web hosts (api.weixin.qq.com, api.weibo.com). */
    @Test
    public void weiboKeepsItsTokenAndWeChatHandsTheCodeToWxEntry() {
        click(screen, R.id.iv2);
        awaitToast(screen.getString(R.string.weibosdk_demo_toast_auth_success));
        assertFalse(screen.getSharedPreferences("com_weibo_sdk_android", Context.MODE_PRIVATE)
                .getString("access_token", "").isEmpty());
        click(screen, R.id.iv1);
        Intent wx = awaitStart(WXEntryActivity.class);
        assertTrue(screen.isFinishing());
        assertFalse(wx.getStringExtra("_wxapi_resp_code").isEmpty());
    }
}
