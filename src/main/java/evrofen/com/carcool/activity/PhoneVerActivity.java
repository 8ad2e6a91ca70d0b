/*
 * Shows the masked number from the "mobile" extra, lets the user request a verification code,
 * check it through VerifyCodeControl and enter a password, then opens InputInfoOneActivity. A
 * background timeThread posts countdown ticks to a Handler on the UI thread. The Handler sets
 * isOK, which gates the resend control, so a new code can only be requested after a countdown ends
 * or a request fails. onCreate must read mobile and set INSTANCE before setViews and setListeners,
 * because both use them.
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
import evrofen.com.carcool.control.VerifyCodeControl;
import evrofen.com.carcool.util.BarTintManger;
import evrofen.com.carcool.util.ContentUtil;

public class PhoneVerActivity extends Activity {

	/**
	 * Values read from the fields when Next is clicked; the verify callback reads password from
	 * here, not from the EditText.
	 */
	private String code;
	private String password;
	private TextView phone;
	private RelativeLayout send_code;
	private Button next;
	private EditText code_et;
	private EditText password_et;
	private RelativeLayout rl;
	private String mobile;
	private TextView time;
	/**
	 * Gate for the resend control: false while a countdown runs or a request is pending. The
	 * Handler sets it true at zero, and a failed request also sets it true. It starts false, and
	 * setViews starts a countdown at once.
	 */
	private boolean isOK;
	private timeThread thread;
	private Handler handler;
	private ImageView iv01;
	private ImageView iv02;

	/**
	 * Static reference set in onCreate and used as the Context for VerifyCodeControl and toasts.
	 */
	public static PhoneVerActivity INSTANCE = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_ver);
		BarTintManger.getBar(this);
		mobile = getIntent().getStringExtra("mobile");
		INSTANCE = PhoneVerActivity.this;
		setViews();
		setListeners();
	}

	private void setViews() {
		next = (Button) findViewById(R.id.phone_ver_next);
		phone = (TextView) findViewById(R.id.activity_phone_tv);
		// Masks the middle digits, so "12345678901" becomes "123****8901". mobile needs at least
		// 11 characters, or substring throws.
		phone.setText(mobile.substring(0, 3) + "****" + mobile.substring(7, 11));
		code_et = (EditText) findViewById(R.id.phone_code_et);
		send_code = (RelativeLayout) findViewById(R.id.rl01);
		time = (TextView) findViewById(R.id.phone_ver_time);
		password_et = (EditText) findViewById(R.id.phone_password_et);
		// The password starts out readable; the rl toggle switches between this and masked input.
		password_et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		rl = (RelativeLayout) findViewById(R.id.rl02);
		iv01 = (ImageView) findViewById(R.id.phone_ver_01);
		iv02 = (ImageView) findViewById(R.id.phone_ver_02);
		// Runs on the thread that created it, so the worker thread's ticks can update the
		// TextView. If arg1 > 0 it shows the remaining seconds and disables the label; at arg1 ==
		// 0 it re-enables resend.
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				int num = msg.arg1;
				if (num > 0) {
					time.setEnabled(false);
					time.setText("" + num + "秒后重发");
				} else {
					isOK = true;
					time.setEnabled(true);
					time.setText("重新获取");
				}
			};
		};
		thread = null;
		thread = new timeThread();
		// A countdown starts as soon as the screen opens, so resend is blocked for the first 30
		// seconds.
		thread.start();
	}

	private void setListeners() {
		
		//返回
		findViewById(R.id.back_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						PhoneVerActivity.this.finish();
						
					}
				});
		
		// 显示密码
		rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// iv01 and iv02 act as a two-state indicator; whichever one is visible decides
				// whether this tap reveals or masks the password.
				if (iv01.getVisibility() == iv01.VISIBLE) {
					iv01.setVisibility(View.GONE);
					iv02.setVisibility(View.VISIBLE);
					password_et
							.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
				} else {
					iv01.setVisibility(View.VISIBLE);
					iv02.setVisibility(View.GONE);
					password_et
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
				}

			}
		});

		// 发送验证码
		send_code.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps during a countdown or while a request is outstanding are ignored. isOK is
				// cleared before the call so a second tap can't send a duplicate request.
				if (isOK) {
					isOK=false;
					thread = null;
					 
					// A status of "ok" starts a fresh countdown; any other status reopens the
					// control at once.
					new VerifyCodeControl(INSTANCE).getCode(
							mobile,
							"1", new VerifyCodeControl.GetCodeCallBack() {

								@Override
								public void getCode(String status) {
									if ("ok".equals(status)) {
										thread=new timeThread();
										thread.start();

									} else {
										isOK = true;
									}

								}
							});
				}

			}
		});

		// 下一步
		next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 

				code = code_et.getText().toString();
				password= password_et.getText().toString();
				// An empty code is rejected locally, with no server call.
				if (code.length() == 0) {
					// 输入的验证码长度为0
					ContentUtil.makeTestToast(INSTANCE, getResources()
							.getString(R.string.code_in));
				} else {

					new VerifyCodeControl(INSTANCE).verifyCode(mobile, code,
							new VerifyCodeControl.VerifyCodeCallBack() {

								@Override
								public void getCode(String status) {
									if ("ok".equals(status)) {
										// The password is length-checked only after the code is
										// confirmed, so a short password still costs a verify
										// call; 6 characters is the minimum accepted.
										if (password.length()>=6) {
											Intent intent = new Intent(
													PhoneVerActivity.this,
													InputInfoOneActivity.class);
											intent.putExtra("mobile",
													mobile);
											intent.putExtra("password",
													password);
											// The next screen receives mobile, password and type
											// "2" from this path.
											intent.putExtra("type", "2");
											startActivity(intent);
										}else{
											ContentUtil.makeTestToast(
													INSTANCE,
													getResources().getString(
															R.string.password_error));
										}
									} else {
										// 验证码有误
										ContentUtil.makeTestToast(
												INSTANCE,
												getResources().getString(
														R.string.code_error));
									}

								}
							});
				}
				 

			}
		});

		// 验证码框背景色切换
		code_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focus swaps the wrapper background and hint colour between the active and
				// default styles; the password field below does the same.
				RelativeLayout code_rl = (RelativeLayout) findViewById(R.id.phone_code_et_rl);
				if (hasFocus) {
					code_rl.setBackgroundResource(R.drawable.gary_rectangle_white);
					code_et.setHintTextColor(PhoneVerActivity.this
							.getResources().getColor(R.color.font06));
				} else {
					code_rl.setBackgroundResource(R.drawable.edit_text_default);
					code_et.setHintTextColor(PhoneVerActivity.this
							.getResources().getColor(R.color.font07));
				}
			}
		});
		// 密码框背景色切换
		password_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				RelativeLayout password_rl = (RelativeLayout) findViewById(R.id.phone_password_rl);
				if (hasFocus) {
					password_rl
							.setBackgroundResource(R.drawable.gary_rectangle_white);
					password_et.setHintTextColor(PhoneVerActivity.this
							.getResources().getColor(R.color.font06));
				} else {
					password_rl
							.setBackgroundResource(R.drawable.edit_text_default);
					password_et.setHintTextColor(PhoneVerActivity.this
							.getResources().getColor(R.color.font07));
				}
			}
		});
	}

	/**
	 * Sends 31 ticks, with arg1 going from 30 down to 0, one second apart, so resend reactivates
	 * about 30 seconds after start. An interrupt only skips one sleep; the loop carries on.
	 */
	private class timeThread extends Thread {

		public void run() {
			for (int i = 30; i >= 0; i--) {
				try {
					Message msg = handler.obtainMessage();
					msg.arg1 = i;
					handler.sendMessage(msg);
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
