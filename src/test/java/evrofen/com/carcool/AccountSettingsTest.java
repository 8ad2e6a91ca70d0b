/*
 * Robolectric tests of the account screens, driven end to end against the backend that TestSupport
 * posts to. Each test makes its own new phone account, types into real views and clicks. It then
 * checks the toasts, dialogs and started activities, and checks the server by logging in directly
 * with the old and new passwords. Screens the app starts are not launched on their own: tests wait
 * for the started intent with awaitStart and open it themselves, passing that intent so its extras
 * reach the activity.
 */
package evrofen.com.carcool;

import static evrofen.com.carcool.AccountSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import evrofen.com.carcool.activity.ForgetPasswordActivity;
import evrofen.com.carcool.activity.ForgetPasswordOkActivity;
import evrofen.com.carcool.activity.LoginAndRegActivity;
import evrofen.com.carcool.activity.SettingActivity;
import evrofen.com.carcool.activity.UpdateMobileOneActivity;
import evrofen.com.carcool.activity.UpdateMobileTwoActivity;
import evrofen.com.carcool.activity.UpdatePasswordActivity;
import evrofen.com.carcool.application.MyApplication;

/** Resetting a forgotten password, changing the password and the bound mobile, and logging out. */
@RunWith(AppTestRunner.class)
public class AccountSettingsTest {

    /**
     * Logs in over the API, skipping the UI, so "ok" or "fail" shows which password the server now
     * holds for the number.
     */
    private static String status(String mobile, String pwd) throws Exception {
        return TestSupport.post("user/login", "user_name", mobile, "login_pwd", pwd).getString("status");
    }

    private static String loggedIn() throws Exception {
        String mobile = account("secret1");
        TestSupport.logIn(mobile, "secret1");
        // Drops the intents and toasts left by logging in, so later awaitStart and awaitToast
        // calls only see what the test itself causes.
        clear();
        return mobile;
    }

    private static ForgetPasswordActivity forgot() {
        LoginAndRegActivity login = open(LoginAndRegActivity.class, new Intent().putExtra("type", 0));
        click(login, R.id.login_password_f);
        try {
            // open(Intent) can throw through Class.forName; it is rethrown unchecked because this
            // helper declares no exceptions.
            return open(awaitStart(ForgetPasswordActivity.class));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() throws Exception {
        String mobile = account("secret1");
        ForgetPasswordActivity f = forgot();
        type(f, R.id.phone_et, mobile);
        click(f, R.id.get_code);
        // Opened from the started intent, so the reset screen gets the mobile that was typed on
        // the first screen.
        ForgetPasswordOkActivity ok = open(awaitStart(ForgetPasswordOkActivity.class));
        type(ok, R.id.forget_password_phone_code_et, sms(mobile));
        type(ok, R.id.phone_password_et, "newpass1");
        click(ok, R.id.forget_password_ok);
        // Success is shown as a dialog, not a toast, so the test waits until the dialog is showing
        // and holds the message view that confirm reads.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.sv_message) != null, "success dialog");
        confirm(ok.getString(R.string.dialog_forget_password_ok));
        // The default of 3 means a missing extra fails the check instead of passing as 0.
        assertEquals(0, awaitStart(LoginAndRegActivity.class).getIntExtra("type", 3));
        assertEquals("ok", status(mobile, "newpass1"));
        assertEquals("fail", status(mobile, "secret1"));
    }

    @Test
    public void resetRefusesUnknownNumberAndWrongCode() throws Exception {
        ForgetPasswordActivity f = forgot();
        type(f, R.id.phone_et, TestSupport.newMobile());
        click(f, R.id.get_code);
        awaitToast("该手机号未注册");
        String mobile = account("secret1");
        // Asks for a reset code (type "2") directly, so the server has a code on record, then
        // opens the second screen by hand with the mobile extra.
        TestSupport.post("code/send", "mobile", mobile, "type", "2");
        ForgetPasswordOkActivity ok = open(ForgetPasswordOkActivity.class, new Intent().putExtra("mobile", mobile));
        // Picks a code that surely differs from the one sent: 111111 if the real code is 000000,
        // otherwise 000000.
        type(ok, R.id.forget_password_phone_code_et, "000000".equals(sms(mobile)) ? "111111" : "000000");
        type(ok, R.id.phone_password_et, "newpass1");
        click(ok, R.id.forget_password_ok);
        awaitToast(ok.getString(R.string.code_error));
        // A refused code must leave the old password working.
        assertEquals("ok", status(mobile, "secret1"));
    }

    private static UpdatePasswordActivity changePassword(String old, String now) throws Exception {
        SettingActivity s = open(SettingActivity.class, null);
        click(s, R.id.rl_update_password);
        UpdatePasswordActivity u = open(awaitStart(UpdatePasswordActivity.class));
        type(u, R.id.phone_password_et, old);
        type(u, R.id.phone_password_et2, now);
        click(u, R.id.tv_update_password);
        return u;
    }

    @Test
    public void passwordIsChangedAfterConfirmation() throws Exception {
        String mobile = loggedIn();
        // Fills the old password into the first field and the new one into the second.
        UpdatePasswordActivity u = changePassword("secret1", "secret2");
        // The change only goes ahead after the confirmation dialog is accepted.
        confirm(u.getString(R.string.update_password));
        awaitToast("修改密码成功");
        assertTrue(u.isFinishing());
        assertEquals("ok", status(mobile, "secret2"));
    }

    @Test
    public void passwordChangeRefusesShortAndWrongOldPassword() throws Exception {
        String mobile = loggedIn();
        // A five-character new password is refused with password_error before any request is made.
        UpdatePasswordActivity u = changePassword("secret1", "12345");
        awaitToast(u.getString(R.string.password_error));
        type(u, R.id.phone_password_et, "wrong12");
        type(u, R.id.phone_password_et2, "secret2");
        click(u, R.id.tv_update_password);
        // Passing null clicks OK without checking the dialog's message.
        confirm(null);
        awaitToast("原密码错误");
        // A wrong old password keeps the screen open for another try.
        assertFalse(u.isFinishing());
        assertEquals("ok", status(mobile, "secret1"));
    }

    private static UpdateMobileTwoActivity newMobile(String mobile, String pwd) throws Exception {
        SettingActivity s = open(SettingActivity.class, null);
        click(s, R.id.rl_update_telephone);
        UpdateMobileOneActivity one = open(awaitStart(UpdateMobileOneActivity.class));
        type(one, R.id.update_phone_et, mobile);
        click(one, R.id.tv_get_ver);
        UpdateMobileTwoActivity two = open(awaitStart(UpdateMobileTwoActivity.class));
        // The SMS code is read for the new number, which is the one the code was sent to.
        type(two, R.id.phone_code_et, sms(mobile));
        type(two, R.id.phone_password_et, pwd);
        click(two, R.id.phone_ver_next);
        return two;
    }

    @Test
    public void boundMobileIsChangedWithCodeAndPassword() throws Exception {
        loggedIn();
        String mobile = TestSupport.newMobile();
        newMobile(mobile, "secret1");
        // After a successful change the app goes back to the settings screen.
        awaitStart(SettingActivity.class);
        assertEquals(mobile, MyApplication.sf.getString("username", ""));
        // Both the saved username and the in-memory user must carry the new number.
        assertEquals(mobile, MyApplication.bean.user_name);
        assertEquals("ok", status(mobile, "secret1"));
    }

    @Test
    public void mobileChangeRefusesBadNumberAndWrongPassword() throws Exception {
        String old = loggedIn();
        SettingActivity s = open(SettingActivity.class, null);
        click(s, R.id.rl_update_telephone);
        UpdateMobileOneActivity one = open(awaitStart(UpdateMobileOneActivity.class));
        // An eleven-digit number whose second digit is 2 must be refused with update_mobile_err2.
        type(one, R.id.update_phone_et, "12345678901");
        click(one, R.id.tv_get_ver);
        awaitToast(one.getString(R.string.update_mobile_err2));
        // The number already bound must be refused with update_mobile_err3.
        type(one, R.id.update_phone_et, old);
        click(one, R.id.tv_get_ver);
        awaitToast(one.getString(R.string.update_mobile_err3));
        newMobile(TestSupport.newMobile(), "wrong12");
        awaitToast("密码错误");
        // A wrong password at the second step must leave the saved username as it was.
        assertEquals(old, MyApplication.sf.getString("username", ""));
    }

    @Test
    public void logoutEndsTheSessionAfterConfirmation() throws Exception {
        loggedIn();
        SettingActivity s = open(SettingActivity.class, null);
        click(s, R.id.btn_loginout);
        confirm(s.getString(R.string.login_out));
        // The default of true means this passes only if "islogin" was actually written as false.
        assertFalse(MyApplication.sf.getBoolean("islogin", true));
        awaitToast("退出登录成功");
        assertFalse(MyApplication.isLogin);
        assertNull(MyApplication.bean);
        assertTrue(s.isFinishing());
    }
}
