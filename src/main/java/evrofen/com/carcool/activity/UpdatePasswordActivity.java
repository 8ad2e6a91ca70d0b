/*
 * Changes the user's password. The old and new password fields start in visible text, each with an
 * eye toggle that switches between plain and masked text. The activity handles every click itself
 * through one switch on the view id. On confirm, both trimmed entries must be non-empty and at
 * least 6 characters long. A MiddleDialog then asks for confirmation before UserControl.updatepwd
 * is called with the user_id from MyApplication.bean.
 */
package evrofen.com.carcool.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import evrofen.com.carcool.R;
import evrofen.com.carcool.application.MyApplication;
import evrofen.com.carcool.control.UserControl;
import evrofen.com.carcool.selfview.MiddleDialog;
import evrofen.com.carcool.util.BarTintManger;
import evrofen.com.carcool.util.ContentUtil;
import evrofen.com.carcool.util.GlobalConsts;
import evrofen.com.carcool.util.StringUtils;

/***
 * 修改密码
 * 
 */
public class UpdatePasswordActivity extends Activity implements View.OnClickListener {

	private TextView tv_cancel, tv_update_password;
	private EditText password_et, password_et2;
	/**
	 * eyes_on and eyes_on2 are shown while their field is in plain text mode; eyes_off and
	 * eyes_off2 are shown while it is masked.
	 */
	private ImageView eyes_off, eyes_on, eyes_off2, eyes_on2;
	private RelativeLayout rl_old_eye, rl_new_eye;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updatepassword);
		BarTintManger.getBar(this);
		initView();
		
		// Puts both fields in plain text with the matching eye icons, so the toggle state and the
		// icons agree from the start.
		eyes_off.setVisibility(View.GONE);
		eyes_on.setVisibility(View.VISIBLE);
		password_et.setTransformationMethod(HideReturnsTransformationMethod
				.getInstance());

		eyes_off2.setVisibility(View.GONE);
		eyes_on2.setVisibility(View.VISIBLE);
		password_et2.setTransformationMethod(HideReturnsTransformationMethod
				.getInstance());
		password_et.requestFocus();
		//光标变化
		password_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focus highlight: white rectangle and font06 hint when focused, default
				// background and font07 hint otherwise.
				RelativeLayout password_rl = (RelativeLayout) findViewById(R.id.phone_password_rl);
				if (hasFocus) {
					password_rl.setBackgroundResource(R.drawable.gary_rectangle_white);
					password_et.setHintTextColor(UpdatePasswordActivity.this
							.getResources().getColor(R.color.font06));
				} else {
					password_rl.setBackgroundResource(R.drawable.edit_text_default);
					password_et.setHintTextColor(UpdatePasswordActivity.this
							.getResources().getColor(R.color.font07));
				}
				
			}
		});
		

		//光标变化
		password_et2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Same highlight for the new-password field, using its own container
				// phone_password_r2.
				RelativeLayout password_rl = (RelativeLayout) findViewById(R.id.phone_password_r2);
				if (hasFocus) {
					password_rl.setBackgroundResource(R.drawable.gary_rectangle_white);
					password_et2.setHintTextColor(UpdatePasswordActivity.this
							.getResources().getColor(R.color.font06));
				} else {
					password_rl.setBackgroundResource(R.drawable.edit_text_default);
					password_et2.setHintTextColor(UpdatePasswordActivity.this
							.getResources().getColor(R.color.font07));
				}
				
			}
		});
	}

	private void initView() {
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		password_et = (EditText) findViewById(R.id.phone_password_et);
		password_et2 = (EditText) findViewById(R.id.phone_password_et2);
		eyes_off = (ImageView) findViewById(R.id.eyes_off);
		eyes_on = (ImageView) findViewById(R.id.eyes_on);

		eyes_off2 = (ImageView) findViewById(R.id.eyes_off2);
		eyes_on2 = (ImageView) findViewById(R.id.eyes_on2);

		rl_old_eye = (RelativeLayout) findViewById(R.id.rl_old_eye);
		rl_new_eye = (RelativeLayout) findViewById(R.id.rl_new_eye);

		tv_update_password = (TextView) findViewById(R.id.tv_update_password);
		// All four clickable views route to onClick below, so their ids must match the switch
		// cases.
		tv_cancel.setOnClickListener(this);
		rl_old_eye.setOnClickListener(this);
		rl_new_eye.setOnClickListener(this);
		tv_update_password.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			finish();
			break;
		case R.id.rl_old_eye:
			// A visible eyes_off means the field is masked, so this branch unmasks it; the else
			// branch masks it again.
			if (eyes_off.getVisibility() == View.VISIBLE) {
				eyes_off.setVisibility(View.GONE);
				eyes_on.setVisibility(View.VISIBLE);
				password_et
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
			} else {
				eyes_off.setVisibility(View.VISIBLE);
				eyes_on.setVisibility(View.GONE);
				password_et
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());

			}
			// Keeps the cursor at the end of the text after the mode switch.
			password_et.setSelection(password_et.getText().length());
			break;

		case R.id.rl_new_eye:
			if (eyes_off2.getVisibility() == View.VISIBLE) {
				eyes_off2.setVisibility(View.GONE);
				eyes_on2.setVisibility(View.VISIBLE);
				password_et2
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
			} else {
				eyes_off2.setVisibility(View.VISIBLE);
				eyes_on2.setVisibility(View.GONE);
				password_et2
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());

			}
			// Same cursor placement for the new-password field.
			password_et2.setSelection(password_et2.getText().length());
			break;
		case R.id.tv_update_password:
			//点击确认按钮，开始修改密码
			final String old = password_et.getText().toString().trim();
			final String newpwd = password_et2.getText().toString().trim();
			// The checks run in this order and stop at the first failure. Old "12345" with an
			// empty new password shows update_password_err2. Old "12345" with new "abcdef" shows
			// password_error for the old value.
			if (StringUtils.isEmpty(old)) {
				ContentUtil.makeTestToast(UpdatePasswordActivity.this, getString(R.string.update_password_err1));
			}else if (StringUtils.isEmpty(newpwd)) {
				ContentUtil.makeTestToast(UpdatePasswordActivity.this, getString(R.string.update_password_err2));
			}else if (old.length() < 6) {
				ContentUtil.makeTestToast(UpdatePasswordActivity.this,getResources().getString(R.string.password_error));
			}else if (newpwd.length() < 6) {
				ContentUtil.makeTestToast(UpdatePasswordActivity.this,getResources().getString(R.string.password_error));
			}else {
				// The update request is sent only when the dialog's active button fires; old and
				// newpwd are final so the listener can capture them.
				MiddleDialog middleDialog = new MiddleDialog<>(this, getResources().getString(R.string.update_password), new MiddleDialog.onButtonCLickListener() {
					
					@Override
					public void onActivieButtonClick(Object bean, int type) {
						UserControl control = new UserControl(UpdatePasswordActivity.this);
						// Reads user_id when the user confirms, not when the dialog opens.
						String user_id = MyApplication.getApp().bean.user_id;
						control.updatepwd(GlobalConsts.USER_UPDATE_PASSWORD, user_id, old, newpwd, UpdatePasswordActivity.this);
					}
				}, R.style.registDialog);
				middleDialog.show();
			}
			break;
		default:
			
			break;
		}
	}
}
