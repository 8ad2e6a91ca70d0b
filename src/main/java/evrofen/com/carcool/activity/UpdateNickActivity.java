/*
 * Lets the user edit the nickname held in MyApplication.bean. The field is prefilled from that
 * bean, and a non-empty entry is sent through UserControl.updatenickname with this activity as the
 * GetResultCallback. getResult then writes the returned name to local storage and to the in-memory
 * bean before closing.
 */
package evrofen.com.carcool.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;

import evrofen.com.carcool.R;
import evrofen.com.carcool.application.MyApplication;
import evrofen.com.carcool.bean.UserBean;
import evrofen.com.carcool.callback.GetResultCallback;
import evrofen.com.carcool.control.UserControl;
import evrofen.com.carcool.util.BarTintManger;
import evrofen.com.carcool.util.ContentUtil;
import evrofen.com.carcool.util.GlobalConsts;
import evrofen.com.carcool.util.StringUtils;

public class UpdateNickActivity extends Activity implements GetResultCallback{

	private TextView tv_cancel;
	private TextView tv_update_nickname;
	private EditText et_username;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updatenick);
		BarTintManger.getBar(this);
		
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//初始化Eittext
		et_username = (EditText) findViewById(R.id.et_username);
		// Without a bean the field stays empty, and a save click goes no further than the
		// empty-text check.
		if (MyApplication.bean != null) {
			et_username.setText(MyApplication.getApp().bean.nick_name);
			// Places the cursor after the prefilled name.
			et_username.setSelection(et_username.getText().length());
		}
		
		tv_update_nickname = (TextView) findViewById(R.id.tv_update_nickname);
		tv_update_nickname.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String nick = et_username.getText().toString();
				if (StringUtils.isEmpty(nick)) {
					ContentUtil.makeTestToast(UpdateNickActivity.this, getString(R.string.update_nick_error));
				}else if (MyApplication.bean != null) {
					UserControl control = new UserControl(UpdateNickActivity.this);
					control.updatenickname(GlobalConsts.USER_UPDATE_NICKNAME, MyApplication.bean.user_id, nick, UpdateNickActivity.this);
				}
			}
		});
	}


	/**
	 * The type argument is not looked at; any result is parsed as UserBean JSON.
	 */
	@Override
	public void getResult(String result, int type) {
		Gson gson = new Gson();
		UserBean user = gson.fromJson(result, UserBean.class);
		
		//保存到本地
		MyApplication.sf.edit().putString("nickname", user.nick_name).commit();
		MyApplication.bean.nick_name = user.nick_name;
		finish();
	}
}
