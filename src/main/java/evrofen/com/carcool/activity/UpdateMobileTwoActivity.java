/*
 * Second step of changing the bound phone number: the user enters the code sent to the number from
 * the "mobile" extra plus a password. A background timeThread counts down from 30 and posts each
 * value through handler to the main thread. The main thread keeps the resend label disabled during
 * the count and sets isOK when it reaches zero. send_code requests a new code and restarts the
 * countdown only while isOK is true. The next button first verifies the code with
 * VerifyCodeControl, then checks the password length, and only then calls
 * UserControl.updatemobile.
 */
package evrofen.com.carcool.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import evrofen.com.carcool.R;
import evrofen.com.carcool.application.MyApplication;
import evrofen.com.carcool.control.UserControl;
import evrofen.com.carcool.control.VerifyCodeControl;
import evrofen.com.carcool.util.BarTintManger;
import evrofen.com.carcool.util.ContentUtil;
import evrofen.com.carcool.util.GlobalConsts;

/**
 * 更改绑定手机功能第二步
 *
 */
public class UpdateMobileTwoActivity extends Activity {

    private Button next;
    private EditText password_et, code_et;
    private RelativeLayout send_code, rl;
    private ImageView iv01, iv02;
    private TextView time, phone;
    /**
     * Latest countdown thread; it is replaced on each resend and interrupted in onDestroy.
     */
    private timeThread thread;
    private Handler handler;
    /**
     * Starts false and becomes true only when the countdown posts 0, so a resend is blocked until
     * the first 30-second count ends; each resend sets it back to false.
     */
    private boolean isOK;
    /**
     * mobile comes from the launching intent; code and password are read from the fields on each
     * next click and then used inside the verify callback.
     */
    private String mobile, code, password;
    /**
     * Static reference to the running activity, set in onCreate and used as the context for
     * VerifyCodeControl and toasts.
     */
    public static UpdateMobileTwoActivity INSTANCE;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updatemobile_two);
        BarTintManger.getBar(this);
        // The number whose code is requested and verified, and the one passed to updatemobile.
        mobile = getIntent().getStringExtra("mobile");
        INSTANCE = this;

        setViews();
        setListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Interrupting makes a sleeping countdown return instead of posting to a destroyed
        // activity; removeCallbacksAndMessages then drops any counts already queued.
        if (thread != null) {
            thread.interrupt();
        }
        handler.removeCallbacksAndMessages(null);
        // Cleared only if a newer instance has not already replaced it in its own onCreate.
        if (INSTANCE == this) {
            INSTANCE = null;
        }
    }

    private void setViews() {
        next = (Button) findViewById(R.id.phone_ver_next);
        code_et = (EditText) findViewById(R.id.phone_code_et);
        send_code = (RelativeLayout) findViewById(R.id.rl01);
        next.setText(getResources().getString(R.string.update_phone));
        time = (TextView) findViewById(R.id.phone_ver_time);
        password_et = (EditText) findViewById(R.id.phone_password_et);
        // The password starts in visible text mode; clicking rl toggles it.
        password_et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        rl = (RelativeLayout) findViewById(R.id.rl02);
        iv01 = (ImageView) findViewById(R.id.phone_ver_01);
        iv02 = (ImageView) findViewById(R.id.phone_ver_02);
        // Runs on the main thread with arg1 from timeThread. For arg1 = 12 it disables the label
        // and shows 12 followed by the vercode_reget1 text. For arg1 = 0 it enables the label,
        // shows vercode_reget2 and sets isOK so a resend is allowed.
        handler = new Handler() {

            public void handleMessage(Message msg) {
                int current = msg.arg1;
                if (current > 0) {
                    time.setEnabled(false);
                    time.setText(current + getString(R.string.vercode_reget1));
                } else {
                    isOK = true;
                    time.setEnabled(true);
                    time.setText(getString(R.string.vercode_reget2));
                }

            }
        };
        code_et.requestFocus();

        // The countdown starts as soon as the screen opens, and only after handler exists, since
        // run() uses handler on its first pass.
        thread = null;
        thread = new timeThread();
        thread.start();

    }

    private void setListeners() {
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UpdateMobileTwoActivity.this,
                        UpdateMobileOneActivity.class);
                startActivity(intent);
                finish();
            }
        });

        rl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The icons mirror the mode: iv02 is shown with plain text and iv01 with masked
                // text.
                if (iv01.getVisibility() == View.VISIBLE) {
                    iv01.setVisibility(View.GONE);
                    iv02.setVisibility(View.VISIBLE);
                    password_et.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                } else {
                    iv01.setVisibility(View.VISIBLE);
                    iv02.setVisibility(View.GONE);
                    password_et.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                }

            }
        });

        send_code.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clicks are ignored while a count runs. Because isOK turns true only after 0 is
                // posted, the previous thread is in its last sleep when it is replaced.
                if (isOK) {
                    isOK = false;
                    thread = null;
                    VerifyCodeControl control = new VerifyCodeControl(INSTANCE);
                    // Passes "1" as given; the countdown restarts right after the request is made,
                    // without waiting for the callback.
                    control.getCode(mobile, "1", new VerifyCodeControl.GetCodeCallBack() {

                        @Override
                        public void getCode(String code) {

                        }
                    });

                    thread = new timeThread();
                    thread.start();
                }
            }
        });

        next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                code = code_et.getText().toString();
                password = password_et.getText().toString();
                // Only an empty code is rejected here; the password is not checked until the code
                // has been accepted.
                if (code.length() == 0) {
                    ContentUtil.makeTestToast(INSTANCE,
                            getResources().getString(R.string.code_in));
                } else {
                    VerifyCodeControl control = new VerifyCodeControl(INSTANCE);
                    control.verifyCode(mobile, code, new VerifyCodeControl.VerifyCodeCallBack() {

                        @Override
                        public void getCode(String code) {
                            // The code parameter here is the verification result and shadows the
                            // field; only the exact string "ok" counts as success.
                            if ("ok".equals(code)) {
                                // Length is taken from the untrimmed text: "abc123" proceeds,
                                // while "abc12" shows password_error.
                                if (password.length() >= 6) {
                                    UserControl control = new UserControl(
                                            UpdateMobileTwoActivity.this);
                                    // UpdateMobileTwoActivity.this.code names the entered code
                                    // field, not the callback's "ok" result; the activity itself
                                    // is passed as the last argument.
                                    control.updatemobile(
                                            GlobalConsts.UPDATE_MOBILE,
                                            MyApplication.bean.user_id, mobile,
                                            UpdateMobileTwoActivity.this.code,
                                            password, UpdateMobileTwoActivity.this);
                                } else {
                                    ContentUtil.makeTestToast(UpdateMobileTwoActivity.this,
                                            getResources().getString(
                                                    R.string.password_error));
                                }
                            } else {
                                ContentUtil.makeTestToast(UpdateMobileTwoActivity.this,
                                        getResources().getString(
                                                R.string.code_error));
                            }
                        }
                    });
                }
            }
        });

        code_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // A focused field gets the white rectangle background and font06 hint colour; an
                // unfocused one reverts to edit_text_default and font07.
                RelativeLayout code_rl = (RelativeLayout) findViewById(R.id.phone_code_et_rl);
                if (hasFocus) {
                    code_rl.setBackgroundResource(R.drawable.gary_rectangle_white);
                    code_et.setHintTextColor(UpdateMobileTwoActivity.this
                            .getResources().getColor(R.color.font06));
                } else {
                    code_rl.setBackgroundResource(R.drawable.edit_text_default);
                    code_et.setHintTextColor(UpdateMobileTwoActivity.this
                            .getResources().getColor(R.color.font07));
                }

            }
        });
        
        password_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Same focus highlight for the password container.
                RelativeLayout password_rl = (RelativeLayout) findViewById(R.id.phone_password_rl);
                if (hasFocus) {
                    password_rl.setBackgroundResource(R.drawable.gary_rectangle_white);
                    password_et.setHintTextColor(UpdateMobileTwoActivity.this
                            .getResources().getColor(R.color.font06));
                } else {
                    password_rl.setBackgroundResource(R.drawable.edit_text_default);
                    password_et.setHintTextColor(UpdateMobileTwoActivity.this
                            .getResources().getColor(R.color.font07));
                }
                
            }
        });
    }

    // 30秒的倒计时
    private class timeThread extends Thread {
        @Override
        public void run() {
            // Posts 31 values, 30 down to 0, one second apart. An interrupt during sleep ends the
            // loop early, so 0 is never posted and isOK is left unchanged.
            for (int time = 30; time >= 0; time--) {
                try {
                    // obtainMessage returns a Message targeted at handler, so sendMessage delivers
                    // it to handleMessage on the main thread.
                    Message msg = handler.obtainMessage();

                    msg.arg1 = time;
                    handler.sendMessage(msg);
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
    }

}
