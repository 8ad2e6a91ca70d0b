/*
 * First step of changing the account's mobile number: the user enters a new number, which is
 * checked and, if it passes, used to request a verification code. On an "ok" status the number is
 * passed to UpdateMobileTwoActivity and this screen closes.
 */
package evrofen.com.carcool.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import evrofen.com.carcool.R;
import evrofen.com.carcool.application.MyApplication;
import evrofen.com.carcool.control.VerifyCodeControl;
import evrofen.com.carcool.util.BarTintManger;
import evrofen.com.carcool.util.ContentUtil;
import evrofen.com.carcool.util.MD5Utils;

public class UpdateMobileOneActivity extends Activity {
	
	private LinearLayout back_btn;
	private EditText update_phone_et;
	private TextView tv_get_ver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updatemobile_one);
		// The views must be found before listeners can be attached to them.
		initView();setListener();
		BarTintManger.getBar(this);
	}
	
	private void setListener() {
		back_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UpdateMobileOneActivity.this.finish();
			}
		});
		tv_get_ver.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final String value = update_phone_et.getText().toString();
				// The checks run in order: empty, then the number format, then the user's stored
				// number. The first one that fails shows its toast and stops.
				if(value ==null || "".equals(value)){
					ContentUtil.makeTestToast(UpdateMobileOneActivity.this, getString(R.string.update_mobile_err1));
					return;
				};
				if(!MD5Utils.isMobileNO(value)){
					ContentUtil.makeTestToast(UpdateMobileOneActivity.this, getString(R.string.update_mobile_err2));
					return;
				}
				// A number equal to the stored "username" value is rejected.
				if(value.equals(MyApplication.sf.getString("username", "")))
				{
					ContentUtil.makeTestToast(UpdateMobileOneActivity.this, getString(R.string.update_mobile_err3));
					return;
				}
				 VerifyCodeControl verifyCodeControl = new VerifyCodeControl(UpdateMobileOneActivity.this);
			        // The trimmed number is sent when requesting the code, but the next screen
			        // receives the untrimmed value.
			        verifyCodeControl.getCode(value.trim(), "1", new VerifyCodeControl.GetCodeCallBack() {
			            @Override
			            public void getCode(String status) {
			            	// Any status other than "ok" does nothing here and leaves the user on
			            	// this screen.
			            	if("ok".equals(status)){
			            		Intent intent = new Intent(UpdateMobileOneActivity.this,UpdateMobileTwoActivity.class);
								intent.putExtra("mobile", value);
			    				startActivity(intent);
								// Finishing here means that pressing back from the next step does
								// not return to this screen.
								finish();
			            	}
			            }
			        });
			}
		});
	}
	private void initView() {
		back_btn = (LinearLayout) findViewById(R.id.back_btn);
		update_phone_et = (EditText) findViewById(R.id.update_phone_et);
		tv_get_ver = (TextView) findViewById(R.id.tv_get_ver);
	}
}
