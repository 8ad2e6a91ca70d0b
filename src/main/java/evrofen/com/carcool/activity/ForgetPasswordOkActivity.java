/*
 * Drives the second step of a password reset: it shows the masked phone number, checks the entered
 * verification code and then submits the new password. A background timeThread posts one message a
 * second to handler, which updates the resend label and sets isOk once the count reaches zero.
 * send_code only requests a new code while isOk is true. On confirm, the code is verified with
 * VerifyCodeControl first, and only then is the password sent with the same mobile and code.
 * Success shows a DialogView whose button opens LoginAndRegActivity with type 0; the static show()
 * offers a separate dimmed dialog that opens the same screen through INSTANCE.
 */
package evrofen.com.carcool.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import evrofen.com.carcool.R;
import evrofen.com.carcool.control.VerifyCodeControl;
import evrofen.com.carcool.selfview.DialogView;
import evrofen.com.carcool.util.BarTintManger;
import evrofen.com.carcool.util.ContentUtil;

/**
 * Reset screen reached with the phone number in the "mobile" intent extra.
 */
public class ForgetPasswordOkActivity extends Activity {
    /**
     * Set in onCreate to the most recently created instance and cleared when that instance is
     * destroyed. The static show() uses it as its Context.
     */
    public  static ForgetPasswordOkActivity INSTANCE;
    private EditText code_et;
    private EditText password_et;
    private RelativeLayout send_code;
    private TextView phone;
    private TextView time;
    private Handler handler;
    /**
     * Countdown worker; a new one replaces this reference each time a code is sent successfully.
     */
    private timeThread thread;
    private RelativeLayout ok;
    private RelativeLayout look_pwd;
    /**
     * codes and password are captured when the confirm button is clicked, and the asynchronous
     * callbacks read them afterwards.
     */
    private String codes;
    private String password;
    private String mobile;
    private DialogView dialogView;
    /**
     * Defaults to false, so no resend is possible until the first countdown reaches zero. It stays
     * false while a request is in flight.
     */
    private boolean isOk;
    private LinearLayout ll;
    private ImageView iv01,iv02;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password_ok);
        BarTintManger.getBar(this);
        // setViews masks this value, so it must be non-null and at least 11 characters long.
        mobile = getIntent().getStringExtra("mobile");
        // Assigned before setViews so the static show() can use this instance as soon as the
        // screen exists.
        INSTANCE = this;

        setViews();
        setListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only if it still points here, so destroying an older instance does not wipe a
        // newer one.
        if (INSTANCE == this) {
            INSTANCE = null;
        }
    }

    private void setViews() {
        ok = (RelativeLayout)findViewById(R.id.forget_password_ok);
        ll = (LinearLayout)findViewById(R.id.forget_password_ok_ll);
        code_et = (EditText) findViewById(R.id.forget_password_phone_code_et);
        code_et.requestFocus();
        password_et = (EditText)findViewById(R.id.phone_password_et);
        // The password starts as plain text; look_pwd switches between plain and masked.
        password_et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        look_pwd = (RelativeLayout)findViewById(R.id.rl02);
        iv01 = (ImageView)findViewById(R.id.phone_ver_01);
        iv02 = (ImageView)findViewById(R.id.phone_ver_02);
        phone = (TextView) findViewById(R.id.activity_phone_tv);
        // Keeps the first three and last four digits, e.g. "13812345678" becomes "138****5678";
        // substring(7, 11) reads characters 7 to 10.
        phone.setText(mobile.substring(0, 3) + "****" + mobile.substring(7, 11));
        time = (TextView) findViewById(R.id.forget_password_send);
        send_code = (RelativeLayout) findViewById(R.id.rl01);
        // Built once here and only shown after the password change succeeds.
        dialogView = new DialogView(this,R.style.registDialog,new String[]{getResources().getString(R.string.dialog_forget_password_ok),
        getResources().getString(R.string.dialog_forget_password_login)});
        // A no-argument Handler binds to the looper of the thread creating it, here the main
        // thread, so handleMessage can touch the TextView while timeThread runs in the background.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int num = msg.arg1;
                // A positive count disables the label and shows, e.g., 30 followed by the
                // vercode_reget1 text. Zero re-enables it and unlocks resending.
                if (num > 0) {
                    time.setEnabled(false);
                    time.setText(num + getString(R.string.vercode_reget1));
                } else {
                    isOk = true;
                    time.setEnabled(true);
                    time.setText(R.string.vercode_reget2);
                }
            }

        };
        // The countdown starts as soon as the screen opens, so the first resend is possible about
        // 30 seconds later.
        thread = null;
        thread = new timeThread();
        thread.start();
    }
    private void setListeners(){
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        look_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plain text and the iv02 icon when iv01 was visible, otherwise masked text and
                // iv01.
                if(iv01.getVisibility()==View.VISIBLE){
                    iv01.setVisibility(View.GONE);
                    iv02.setVisibility(View.VISIBLE);
                    password_et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else{
                    iv01.setVisibility(View.VISIBLE);
                    iv02.setVisibility(View.GONE);
                    password_et.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        send_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isOk is cleared before the request so repeated taps cannot send twice. A failed
                // request restores it, while success starts a new countdown that restores it at
                // zero.
                if (isOk) {
                    isOk = false;
                    new VerifyCodeControl(ForgetPasswordOkActivity.this).getCode(mobile, "2", new VerifyCodeControl.GetCodeCallBack() {
                        @Override
                        public void getCode(String type) {
                            if ("ok".equals(type)) {
                                thread = null;
                                thread = new timeThread();
                                thread.start();
                            } else {
                                isOk = true;
                            }
                        }
                    });
                }
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input is caught locally with the code_in toast and makes no network call.
                codes = code_et.getText().toString();
                password = password_et.getText().toString();
                if(codes.length()!=0){
                    // The checks are chained: the code is verified first, then the length of at
                    // least 6 is checked, then the password call runs. A 5-character password with
                    // a valid code still costs one verification round trip before the
                    // password_error toast.
                    new VerifyCodeControl(ForgetPasswordOkActivity.this).verifyCode(mobile, codes, new VerifyCodeControl.VerifyCodeCallBack() {
                        @Override
                        public void getCode(String type) {
                            if("ok".equals(type)){
                                if(password.length()>=6){
                                    new VerifyCodeControl(ForgetPasswordOkActivity.this).password(mobile, password, codes, new VerifyCodeControl.VerifyCodeCallBack() {
                                        @Override
                                        public void getCode(String type) {
                                            if ("ok".equals(type)){
                                                dialogView.show();
                                                // The listener is attached after show(). The button
                                                // dismisses the dialog and opens the login screen,
                                                // leaving this activity on the back stack.
                                                dialogView.setButtonClickListener(new DialogView.ButtonClickListener() {
                                                    @Override
                                                    public void onButtonClick() {
                                                        dialogView.dismiss();
                                                        Intent intent = new Intent(ForgetPasswordOkActivity.this,LoginAndRegActivity.class);
                                                        intent.putExtra("type",0);
                                                        ForgetPasswordOkActivity.this.startActivity(intent);
                                                    }
                                                });
                                            } else {
                                                // Any non-"ok" result from the password call reports
                                                // vercode_err.
                                                ContentUtil.makeTestToast(ForgetPasswordOkActivity.this, getString(R.string.vercode_err));
                                            }
                                        }
                                    });
                                }else{
                                    ContentUtil.makeTestToast(ForgetPasswordOkActivity.this,getResources().getString(R.string.password_error));
                                }
                            }else{
                                ContentUtil.makeTestToast(ForgetPasswordOkActivity.this, getResources().getString(R.string.code_error));
                            }
                        }
                    });
                }else{
                    ContentUtil.makeTestToast(ForgetPasswordOkActivity.this,getResources().getString(R.string.code_in));
                }

            }
        });

        // The container is looked up on every focus change. Its background and the hint colour
        // swap between the focused and default looks; code_et below does the same.
        password_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                RelativeLayout password_rl = (RelativeLayout)findViewById(R.id.phone_password_rl);

                if(hasFocus){
                    password_rl.setBackgroundResource(R.drawable.gary_rectangle_white);
                    password_et.setHintTextColor(getResources().getColor(R.color.font06));
                }else{
                    password_rl.setBackgroundResource(R.drawable.edit_text_default);
                    password_et.setHintTextColor(getResources().getColor(R.color.font07));
                }
            }
        });
        code_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                RelativeLayout name_rl = (RelativeLayout)findViewById(R.id.forget_password_phone_code_rl);

                if(hasFocus){
                    name_rl.setBackgroundResource(R.drawable.gary_rectangle_white);
                    code_et.setHintTextColor(getResources().getColor(R.color.font06));
                }else{
                    name_rl.setBackgroundResource(R.drawable.edit_text_default);
                    code_et.setHintTextColor(getResources().getColor(R.color.font07));
                }
            }
        });
    }

    /**
     * The context must be an Activity, because of the casts. Its window is dimmed to alpha 0.5
     * while the dialog is open.
     */
    public static void show(final Context context){
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = 0.5f;
        ((Activity) context).getWindow().setAttributes(lp);
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_foeget_password_ok, null);
        LinearLayout layout = (LinearLayout)v.findViewById(R.id.dialog_forget_ll);
        RelativeLayout ok = (RelativeLayout) v.findViewById(R.id.dialog_forget_ok);
        final Dialog loadingDialog = new Dialog(context,R.style.loading_dialog);
        // Non-cancelable, so only the OK button closes it and triggers the dismiss listener.
        loadingDialog.setCancelable(false);
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        loadingDialog.show();
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.dismiss();
                // Uses INSTANCE rather than context, so a ForgetPasswordOkActivity must be alive
                // when the button is clicked.
                Intent intent = new Intent(INSTANCE,LoginAndRegActivity.class);
                intent.putExtra("type",0);
                INSTANCE.startActivity(intent);
            }
        });
        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Restores full opacity on the same window that was dimmed.
                WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
                lp.alpha = 1f;
                ((Activity) context).getWindow().setAttributes(lp);
            }
        });
    }
    /**
     * Sends 31 messages, counting 30 down to 0, one second apart. An interrupt is only logged, and
     * the loop carries on with the next count.
     */
    private class timeThread extends Thread {
        @Override
        public void run() {

            for (int i = 30; i >= 0; i--) {
                try {
                    Message msg = handler.obtainMessage();
                    msg.arg1 = i;
                    handler.sendMessage(msg);
                    // Sleeps after every send, including the final 0, so the thread ends about one
                    // second after unlocking.
                    sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }


    }
}
