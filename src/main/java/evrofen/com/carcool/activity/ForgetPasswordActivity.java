/*
 * Checks the entered number with MD5Utils.isMobileNO, then asks VerifyCodeControl for a reset
 * code. On an "ok" status it passes the number to ForgetPasswordOkActivity as "mobile" and closes
 * itself. An invalid number shows login_phone_ver and sends nothing.
 */
package evrofen.com.carcool.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import evrofen.com.carcool.R;
import evrofen.com.carcool.control.VerifyCodeControl;
import evrofen.com.carcool.util.BarTintManger;
import evrofen.com.carcool.util.ContentUtil;
import evrofen.com.carcool.util.MD5Utils;

/**
 * First step of a password reset: sends an SMS code (type "2") to the number, then
 * ForgetPasswordOkActivity checks the code and sets the new password.
 */
public class ForgetPasswordActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        BarTintManger.getBar(this);
        ((TextView) findViewById(R.id.title)).setText("找回密码");
        final EditText phone = (EditText) findViewById(R.id.phone_et);
        findViewById(R.id.get_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed before both the check and the request, so surrounding spaces don't fail
                // validation.
                final String mobile = phone.getText().toString().trim();
                if (!MD5Utils.isMobileNO(mobile)) {
                    ContentUtil.makeTestToast(ForgetPasswordActivity.this, getString(R.string.login_phone_ver));
                    return;
                }
                new VerifyCodeControl(ForgetPasswordActivity.this).getCode(mobile, "2", new VerifyCodeControl.GetCodeCallBack() {
                    @Override
                    public void getCode(String status) {
                        // Any other status, including null, leaves the user on this form, and
                        // nothing more happens here.
                        if ("ok".equals(status)) {
                            Intent intent = new Intent(ForgetPasswordActivity.this, ForgetPasswordOkActivity.class);
                            intent.putExtra("mobile", mobile);
                            startActivity(intent);
                            // Finished so that pressing back from the next step skips this form.
                            finish();
                        }
                    }
                });
            }
        });
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
