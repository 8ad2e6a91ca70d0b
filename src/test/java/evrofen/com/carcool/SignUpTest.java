/*
 * Drives the sign-up screens under Robolectric against CarcoolServer. The phone number and SMS
 * code screens lead to InputInfoOneActivity, whose completion starts InputInfoTwoActivity. regTab
 * and finishForm are the shared steps. Each outcome is checked on the server itself through
 * TestSupport.post, so a screen that only looks right does not pass. Before each test, the
 * province list in MyApplication.list must have loaded.
 */
package evrofen.com.carcool;

import static evrofen.com.carcool.AccountSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import carcool.server.CarcoolServer;
import evrofen.com.carcool.activity.InputInfoOneActivity;
import evrofen.com.carcool.activity.InputInfoTwoActivity;
import evrofen.com.carcool.activity.LoginAndRegActivity;
import evrofen.com.carcool.activity.PhoneVerActivity;
import evrofen.com.carcool.application.MyApplication;
import evrofen.com.carcool.control.LoginAndRegControl;

/** Sign-up with phone and SMS code, and finishing a social sign-up; both end in the info form. */
@RunWith(AppTestRunner.class)
public class SignUpTest {

    @Before
    public void provincesLoaded() {
        // The province list is fetched in the background at start-up, so tests wait for it instead
        // of racing it.
        TestSupport.waitFor(() -> MyApplication.list != null, "provinces");
    }

    /** Fills birthday, region and sex, taps next and confirms the sex: the form registers. */
    static void finishForm(InputInfoOneActivity f) {
        // Each of these rows opens a picker dialog, and confirming it right away accepts whatever
        // value it shows.
        click(f, R.id.input_info_rl);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        click(f, R.id.input_info_address_rl);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        click(f, R.id.sex_man);
        click(f, R.id.input_info_one_next);
        confirm(null);
    }

    private static LoginAndRegActivity regTab(String mobile) {
        // The register screen is opened with the int extra "type" 1; the social test below opens
        // the same activity with 0.
        LoginAndRegActivity a = open(LoginAndRegActivity.class, new Intent().putExtra("type", 1));
        type(a, R.id.phone_et, mobile);
        // For a free number this requests a code and moves on to PhoneVerActivity; for a
        // registered number the app shows a toast instead, as the second test checks.
        click(a, R.id.get_code);
        return a;
    }

    @Test
    public void phoneSignUpWithAvatarRegistersAndOpensOnboarding() throws Exception {
        String mobile = TestSupport.newMobile();
        regTab(mobile);
        PhoneVerActivity v = open(awaitStart(PhoneVerActivity.class));
        type(v, R.id.phone_code_et, sms(mobile));
        type(v, R.id.phone_password_et, "secret1");
        click(v, R.id.phone_ver_next);
        InputInfoOneActivity f = open(awaitStart(InputInfoOneActivity.class));

        click(f, R.id.avatar);
        // The avatar tap starts an activity for a result, and the test answers that request itself
        // with a file Uri.
        ShadowActivity.IntentForResult crop = shadowOf(f).getNextStartedActivityForResult();
        File png = File.createTempFile("avatar", ".png");
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", png);
        shadowOf(f).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        type(f, R.id.input_info_one_name_et, "Newbie");
        // The upload shows a dialog; waiting until it closes means the form is submitted only
        // after the avatar has reached the server.
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), "avatar upload");
        finishForm(f);

        Intent two = awaitStart(InputInfoTwoActivity.class);
        assertEquals("1", two.getStringExtra("intent_data"));
        // Logging in directly on the server proves the account exists with the password set on the
        // code screen.
        JSONObject user = TestSupport.post("user/login", "user_name", mobile, "login_pwd", "secret1").getJSONObject("data");
        assertEquals("Newbie", user.getString("nick_name"));
        // A snap path under "upload/" shows the picked image was stored on the server, not just
        // shown on the device.
        assertTrue(user.getString("snap").contains("upload/"));
        // The id saved in prefs must be the server's id, so the app ends up logged in as the new
        // account.
        assertEquals(user.getString("user_id"), MyApplication.sf.getString("userid", ""));
    }

    @Test
    public void signUpRefusesTakenNumberWrongCodeAndShortPassword() throws Exception {
        LoginAndRegActivity a = regTab(account("secret1"));
        awaitToast("该手机号已注册");
        String mobile = TestSupport.newMobile();
        type(a, R.id.phone_et, mobile);
        click(a, R.id.get_code);
        PhoneVerActivity v = open(awaitStart(PhoneVerActivity.class));
        // Picks a code that cannot match the one issued: if the issued code is 000000 it types
        // 111111, otherwise 000000.
        type(v, R.id.phone_code_et, "000000".equals(sms(mobile)) ? "111111" : "000000");
        type(v, R.id.phone_password_et, "secret1");
        click(v, R.id.phone_ver_next);
        awaitToast(v.getString(R.string.code_error));
        type(v, R.id.phone_code_et, sms(mobile));
        // With the correct code, a five-character password is still refused with its own toast.
        type(v, R.id.phone_password_et, "12345");
        click(v, R.id.phone_ver_next);
        awaitToast(v.getString(R.string.password_error));
    }

    @Test
    public void infoFormNamesTheFirstMissingField() {
        // Opening the form directly, with the String extra "type" "2", skips the phone steps; no
        // field is filled before next is tapped.
        InputInfoOneActivity f = open(InputInfoOneActivity.class,
                new Intent().putExtra("mobile", TestSupport.newMobile()).putExtra("password", "secret1").putExtra("type", "2"));
        click(f, R.id.input_info_one_next);
        // The avatar is the first field checked, so its toast is the one expected when everything
        // is empty.
        awaitToast("头像不能为空");
    }

    @Test
    public void socialSignUpRegistersTheSocialAccount() throws Exception {
        // Prefixing a fresh mobile gives a social id that no earlier test has registered.
        String sns = "sns" + TestSupport.newMobile();
        LoginAndRegActivity a = open(LoginAndRegActivity.class, new Intent().putExtra("type", 0));
        String head = CarcoolServer.shared().baseUrl() + "head.png";
        // Calls the social login directly with an unknown id; the app must open the info form with
        // the given nickname already filled in.
        new LoginAndRegControl(a).loginOther(sns, head, "Social", a);
        InputInfoOneActivity f = open(awaitStart(InputInfoOneActivity.class));
        assertEquals("Social", str(f, R.id.input_info_one_name_et));
        finishForm(f);

        awaitStart(InputInfoTwoActivity.class);
        JSONObject again = TestSupport.post("user/login_other", "snsid", sns).getJSONObject("data");
        // After the form, a second login_other with the same id reports "regist" as "1" and
        // returns the stored user.
        assertEquals("1", again.getString("regist"));
        assertEquals("Social", again.getJSONObject("user").getString("nick_name"));
        // The app's session must belong to the user that the social login now returns.
        assertEquals(again.getJSONObject("user").getString("user_id"), MyApplication.bean.user_id);
        assertFalse(MyApplication.bean.user_id.isEmpty());
    }
}
