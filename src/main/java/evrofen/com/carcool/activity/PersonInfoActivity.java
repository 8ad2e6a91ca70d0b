/*
 * Profile settings screen that shows the user's nickname, area, gender and birthday from the
 * shared MyApplication.bean. Its rows open the nickname, authentication and label screens. Area
 * and birthday are picked in two dialogs that initView builds once. Confirming the area dialog
 * sends the change through UserControl and updates the shared bean and preferences straight away.
 * onRestart re-reads the bean, so edits made on the other screens show on return.
 */
package evrofen.com.carcool.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import evrofen.com.carcool.R;
import evrofen.com.carcool.application.MyApplication;
import evrofen.com.carcool.bean.UserBean;
import evrofen.com.carcool.control.UserControl;
import evrofen.com.carcool.selfview.ProvinceMain;
import evrofen.com.carcool.selfview.WheelMain;
import evrofen.com.carcool.util.BarTintManger;
import evrofen.com.carcool.util.DateUtil;
import evrofen.com.carcool.util.GlobalConsts;

public class PersonInfoActivity extends Activity {
	private RelativeLayout rl_updatenick, rl_authentication, rl_label,
			rl_update_area, rl_birthday;
	private Dialog dialog_add, dialog_bir;
	private LinearLayout back_btn;
	private TextView setting_username, tv_addresss, seeting_gender,
			seeting_birthday;
	private ProvinceMain provinceMain;
	private WheelMain wheelMain;
	private String birthday = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_setting);
		BarTintManger.getBar(this);
		initView();
		// If bean is null the labels keep their layout text. Otherwise area, sex and birthday_date
		// must be non-null, and birthday_date must parse as a long or parseLong throws. A sex of
		// "1" shows 男, and any other value shows 女.
		final UserBean bean = MyApplication.bean;

		if (bean != null) {
			setting_username.setText(bean.nick_name);
			tv_addresss.setText(bean.area.equals("") ? getString(R.string.secret)
					: bean.area);
			seeting_gender.setText(bean.sex.equals("1") ? "男" : "女");
			seeting_birthday
					.setText(DateUtil.second2FormatMonthAndYear(Long.parseLong(bean.birthday_date)));
		}
		setListeners();
	}

	@Override
	protected void onRestart() {
		// Refills the labels after returning from the edit screens. Here an empty area shows
		// the "secret" string, as in onCreate.
		UserBean bean = MyApplication.bean;
		if (bean != null) {
			setting_username.setText(bean.nick_name);
			tv_addresss.setText(bean.area.equals("") ? getString(R.string.secret)
					: bean.area);
			seeting_gender.setText(bean.sex.equals("1") ? "男" : "女");
			seeting_birthday
					.setText(DateUtil.second2FormatMonthAndYear(Long.parseLong(bean.birthday_date)));
		}
		super.onRestart();
	}

	private void initView() {
		rl_updatenick = (RelativeLayout) findViewById((R.id.rl_updatenick));
		rl_authentication = (RelativeLayout) findViewById(R.id.rl_authentication);
		rl_label = (RelativeLayout) findViewById(R.id.rl_label);
		setting_username = (TextView) findViewById(R.id.setting_username);
		back_btn = (LinearLayout) findViewById(R.id.back_btn);
		tv_addresss = (TextView) findViewById(R.id.setting_area);
		rl_update_area = (RelativeLayout) findViewById(R.id.rl_update_area);
		seeting_gender = (TextView) findViewById(R.id.setting_gender);
		seeting_birthday = (TextView) findViewById(R.id.setting_birthday);
		rl_birthday = (RelativeLayout) findViewById(R.id.rl_update_birthday);
		// The dialogs are created here, during initView, so they exist before setListeners wires
		// the area and birthday rows to show them.
		initAddress();
		initBirthday();

	}

	public void setListeners() {
		back_btn.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rl_updatenick.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonInfoActivity.this,
						UpdateNickActivity.class);
				startActivity(intent);
			}
		});
		rl_authentication
				.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(PersonInfoActivity.this,
								AuthenticationActivity.class);
						startActivity(intent);
					}
				});
		rl_label.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonInfoActivity.this,
						CustomLabelWhoAmIActivity.class);
				startActivity(intent);
			}
		});
		rl_update_area.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog_add.show();
			}
		});
		rl_birthday.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog_bir.show();
			}
		});

	}

	private void initBirthday() {

		dialog_bir = new Dialog(this, R.style.loading_dialog);
		View view = View.inflate(this, R.layout.dialog_birthday, null);
		dialog_bir.setContentView(view);
		dialog_bir.setCancelable(true);

		View cancel = view.findViewById(R.id.clear);
		View confirm = view.findViewById(R.id.confirm);

		wheelMain = new WheelMain(view);
		// Sets the wheel's starting year, month and day.
		wheelMain.initDateTimePicker(2015, 1, 1);
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picked text fills the label and the birthday field.
				seeting_birthday.setText(wheelMain.getTime());
				birthday = wheelMain.getTime();
				dialog_bir.dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog_bir.dismiss();
			}
		});
	}

	private void initAddress() {
		try {
			dialog_add = new Dialog(this, R.style.loading_dialog);
			View view = View.inflate(this, R.layout.dialog_address, null);
			dialog_add.setContentView(view);
			dialog_add.setCancelable(true);
			View button_dia_cancel = view.findViewById(R.id.clear);
			View button_dia_confirm = view.findViewById(R.id.confirm);
			provinceMain = new ProvinceMain(view);
			provinceMain.initDateTimePicker();
			button_dia_confirm.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reads both ids before the dialog is dismissed; the province id is the one
					// sent and stored as region_id.
					String city_id = provinceMain.getCityID();
					String region_id = provinceMain.getProvinceID();

					dialog_add.dismiss();
					UserControl control = new UserControl(
							PersonInfoActivity.this);
					// The local bean and preferences are updated right after issuing the request,
					// without waiting for its result. The apply() call writes region_id to
					// preferences asynchronously.
					control.updatearea(GlobalConsts.UPDATE_AREA, MyApplication.bean.user_id,
							city_id, region_id);
					MyApplication.bean.area = provinceMain.getAddress();
					MyApplication.sf.edit().putString("region_id", region_id).apply();
					MyApplication.bean.region_id = region_id;
					// An empty address shows the "secret" string, as in onCreate.
					tv_addresss
							.setText(MyApplication.bean.area.equals("") ? getString(R.string.secret)
									: MyApplication.bean.area);
				}
			});
			button_dia_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog_add.dismiss();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
