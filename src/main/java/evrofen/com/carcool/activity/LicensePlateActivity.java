/*
 * Lets the user take a plate generated for a region, edit it and submit it. On creation it
 * resolves a region id, then init asks RequestControl for a generated plate and spreads its
 * characters over five single-character boxes. Watchers on boxes 1 to 4 keep each box to one
 * character, rebuild the preview text and move focus on, while the shared values string follows
 * the preview. The OK button submits values with the region id, and on status 0 a dialog offers to
 * continue to the garage screen or the pre-choose screen, chosen by the GarageType extra.
 */
package evrofen.com.carcool.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import evrofen.com.carcool.R;
import evrofen.com.carcool.application.MyApplication;
import evrofen.com.carcool.bean.ParamsWrapper;
import evrofen.com.carcool.control.RequestControl;
import evrofen.com.carcool.selfview.LicensePlateDialog;
import evrofen.com.carcool.util.BarTintManger;
import evrofen.com.carcool.util.ContentUtil;

/**
 * 车牌配置界面
 */
public class LicensePlateActivity extends Activity {
	/**
	 * Five single-character boxes in layout order; index 0 shows the first character of a
	 * generated plate, which is also kept in city, and only indexes 1 to 4 have watchers.
	 */
	private EditText[] tv;
	private TextView ok, random, tv01, value_tv,short_name;
	private String region_id;
	/**
	 * Set in onCreate and used as the context for requests and dialogs and as the target of the
	 * init callback, so it points at the most recently created instance.
	 */
	public static LicensePlateActivity ISTANCE;
	/**
	 * The plate string that gets submitted; init sets it to the generated value, and every watcher
	 * run overwrites it with the full preview text, which starts with the region short name.
	 */
	public String values = "";
	public String city = "";
	private int i = 0;
	private String value01 = "", value02 = "", value03 = "", value04 = "";
	private LicensePlateDialog dialog;
	/**
	 * Value of the GarageType extra; 1 routes to GarageActivity after a successful submit, and any
	 * other value routes to PreChooseOneActivity.
	 */
	int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_license_plate);
		BarTintManger.getBar(this);
		ISTANCE = this;
		this.region_id = getIntent().getStringExtra("intent_data");
		// Without an "intent_data" extra the region id is read from MyApplication.sf under
		// "region_id", with an empty string as the default.
		if (region_id == null) {
			region_id = MyApplication.sf.getString("region_id", "");
		}
		type=getIntent().getIntExtra("GarageType", 0);
		setViews();
		setListeners();
		// init has to run after setViews, because its callback writes into tv and value_tv.
		init();
	}


	private void setViews() {
		ok = (TextView) findViewById(R.id.license_plate_ok_tv);
		random = (TextView) findViewById(R.id.license_plate_r_tv);
		tv01 = (TextView) findViewById(R.id.license_plate_tv01);
		value_tv = (TextView) findViewById(R.id.license_plate_value);
		short_name=(TextView) findViewById(R.id.license_plate_city_tv);
		short_name.setText(MyApplication.bean.short_name);
		tv = new EditText[] { (EditText) findViewById(R.id.license_plate_tv01),
				(EditText) findViewById(R.id.license_plate_tv02),
				(EditText) findViewById(R.id.license_plate_tv03),
				(EditText) findViewById(R.id.license_plate_tv04),
				(EditText) findViewById(R.id.license_plate_tv05) };
	}

	private void setListeners() {
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ContentUtil.makeLog("lzz", "values:" + values);
				// A value of exactly five characters is refused with a toast, and no request is
				// sent.
				if (values.length() == 5) {
					ContentUtil.makeToast(ISTANCE, LicensePlateActivity.this
							.getResources().getString(R.string.plate));
					return;
				}
				// The dialog is built before the request so the callback can show it, and it gets
				// the plate as it stands when OK is clicked.
				dialog=new LicensePlateDialog(ISTANCE,R.style.registDialog,values);
				new RequestControl(ISTANCE).RequestInsert(new ParamsWrapper()
						.userId().plate(values).region_id(region_id),
						new RequestControl.PlateCallBack() {
							@Override
							public void plate(int status) {
								// Only status 0 is handled; any other status leaves the screen as
								// it is, with no message.
								switch (status) {
								case 0:
									dialog.show();
									dialog.setButtonClickListener(new LicensePlateDialog.ButtonClickListener() {
										@Override
										public void onButtonOKClick() {
											dialog.dismiss();
											if(type==1){
												Intent intent = new Intent(
														ISTANCE,
														GarageActivity.class);
												intent.putExtra(
														"intent_data",
														MyApplication.isLogin ? MyApplication.bean.user_id
																: "");
												startActivity(intent);
											}else{
												Intent intent = new Intent(ISTANCE,
														PreChooseOneActivity.class);
												startActivity(intent);
												
											}
											
										}

										@Override
										public void onButtonToClick() {
											dialog.dismiss();
										}
									});
									break;
								}

							}
						});

			}
		});
		tv[1].addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// An edit that leaves two characters keeps only the new one. Typing B after A
				// gives "AB" with the cursor at 2, so substring(1,2) keeps "B"; typing B before A
				// gives "BA" with the cursor at 1, so substring(0,1) keeps "B". setText fires this
				// watcher again with one character, and that run rebuilds the preview.
				if (s.length() >= 2) {

					if (tv[1].getSelectionStart() != 1) {
						tv[1].setText(tv[1].getText().toString()
								.substring(1, 2));
					} else {
						tv[1].setText(tv[1].getText().toString()
								.substring(0, 1));
					}
				}
				ContentUtil.makeLog("lzz", "value 01:" + values);
				ContentUtil
						.makeLog("lzz", "old one:" + values.substring(1, 2));

				// The preview is short name + city + boxes 1 to 4. Box 0 is never read, so the
				// first character comes only from city.
				value_tv.setText(MyApplication.bean.short_name + city + tv[1].getText().toString()
						+ tv[2].getText().toString()
						+ tv[3].getText().toString()
						+ tv[4].getText().toString());
				values = value_tv.getText().toString();

				// Moving focus to the next box lets the user type the plate straight through from
				// box 1 to box 4.
				tv[2].requestFocus();

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		tv[2].addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Same one-character rule and preview rebuild as the watcher on tv[1], then focus
				// moves on to tv[3].
				if (s.length() >= 2) {

					if (tv[2].getSelectionStart() != 1) {
						tv[2].setText(tv[2].getText().toString()
								.substring(1, 2));
					} else {
						tv[2].setText(tv[2].getText().toString()
								.substring(0, 1));
					}
				}
				value_tv.setText(MyApplication.bean.short_name + city + tv[1].getText().toString()
						+ tv[2].getText().toString()
						+ tv[3].getText().toString()
						+ tv[4].getText().toString());
				values = value_tv.getText().toString();
				tv[3].requestFocus();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		tv[3].addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Same rule again for tv[3], then focus moves to the last box.
				if (s.length() >= 2) {

					if (tv[3].getSelectionStart() != 1) {
						tv[3].setText(tv[3].getText().toString()
								.substring(1, 2));
					} else {
						tv[3].setText(tv[3].getText().toString()
								.substring(0, 1));
					}
				}
				value_tv.setText(MyApplication.bean.short_name + city +tv[1].getText().toString()
						+ tv[2].getText().toString()
						+ tv[3].getText().toString()
						+ tv[4].getText().toString());
				values = value_tv.getText().toString();
				tv[4].requestFocus();

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		tv[4].addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() >= 2) {

					if (tv[4].getSelectionStart() != 1) {
						tv[4].setText(tv[4].getText().toString()
								.substring(1, 2));
					} else {
						tv[4].setText(tv[4].getText().toString()
								.substring(0, 1));
					}
				}
				// On the last box the preview and values are rebuilt, but focus stays where it is.
				value_tv.setText(MyApplication.bean.short_name + city + tv[1].getText().toString()
						+ tv[2].getText().toString()
						+ tv[3].getText().toString()
						+ tv[4].getText().toString());
				values = value_tv.getText().toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		random.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Requests a fresh generated plate, which replaces all five boxes and the preview.
				init();
			}
		});

	}

	private void init() {
		// On status 0, substring(i, i + 1) for i up to 4 requires the returned value to have at
		// least five characters, one per box.
		new RequestControl(ISTANCE).RequestMakePlate(new ParamsWrapper()
				.region_id(region_id), new RequestControl.MakePlateCallBack() {
			@Override
			public void make(int status, String value) {
				switch (status) {
				case 0:
					// values is set to the raw value first, but the setText calls below fire the
					// watchers on tv[1] to tv[4], so values ends as short name + value. For
					// example, value "ABCDE" gives city "A", boxes A, B, C, D, E, and values =
					// short name + "ABCDE".
					ISTANCE.values = value;
					ISTANCE.city = value.substring(0, 1);

					for (int i = 0; i < 5; i++) {
						tv[i].setText(value.substring(i, i + 1));
						value_tv.setText(MyApplication.bean.short_name + value);
					}
					break;
				}

			}
		});
	}
	

}
