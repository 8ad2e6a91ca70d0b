/*
 * Final step of publishing an edited picture: it shows the result image, takes a channel, a
 * visibility level and text, then uploads the workspace files and sends the release request.
 * onCreate reads the "intent_data" JSON and the positional "datas" array; setViews and
 * setListeners then wire the widgets. The OK click reads GraphProcessActivity.layerJson and builds
 * an ordered upload list. The upload callback maps the returned ids by position onto base, preview
 * and sequence fields, then calls RequestHongRelease; on success it opens the channel page and
 * returns GraphProcessActivity to its main activity. A static INSTANCE points at the live activity
 * between onCreate and onDestroy.
 */
package evrofen.com.carcool.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import evrofen.com.carcool.R;
import evrofen.com.carcool.application.MyApplication;
import evrofen.com.carcool.bean.BackGround;
import evrofen.com.carcool.bean.ParamsWrapper;
import evrofen.com.carcool.control.RequestControl;
import evrofen.com.carcool.control.UploadPicsControl;
import evrofen.com.carcool.util.ContentUtil;
import evrofen.com.carcool.util.GlobalConsts;
import evrofen.com.carcool.util.MapUtil;
import evrofen.com.carcool.util.Util;

import java.io.File;
import java.util.ArrayList;

import net.wujingchao.android.view.SimpleTagImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReleaseActivity extends Activity {

	private TextView chanel_name;
	private String data;
	private ArrayList<String> uris = new ArrayList<String>();
	/**
	 * Holds the ordered local paths handed to UploadPicsControl; cleared at the start of every OK
	 * tap so that repeated taps do not append duplicates.
	 */
	private ArrayList<String> layer_uri = new ArrayList<String>();
	private String[] datas;
	private String origin_hong_id;
	private RelativeLayout chanel_rl;
	private CheckBox[] box;
	// 作为当前对象的全局变量传入Intent
	public static ReleaseActivity INSTANCE;
	private String preview_hong_id;
	private Bitmap bitmap;
	private SimpleTagImageView iv;
	private String result_path;
	private ArrayList<String> url_path;
	private EditText value_et;
	private String value;
	private RelativeLayout ok;
	private String[] values;
	private String channel_id;
	/**
	 * Visibility level "0", "1" or "2" taken from the three check boxes; "0" matches box[0], which
	 * setViews checks by default.
	 */
	private String authority = "0";
	private String base_pic_url;
	/**
	 * Set when file_path is already a remote URL, in which case that file is not uploaded and is
	 * spliced into the id list by hand.
	 */
	private boolean isHttp = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release);
		INSTANCE = this;
		data = getIntent().getStringExtra("intent_data");
		datas = getIntent().getStringArrayExtra("datas");
		// datas needs at least 9 entries. Index 1 is the channel id, 2 the channel name, 4 the
		// paster, 5 the preview id, 6 the origin id, 7 the filter id (compared with "0") and 8 the
		// filter rate.
		origin_hong_id = datas[6];
		preview_hong_id = datas[5];
		// 默认是原创图ID
		if (origin_hong_id.equals("0")) {
			// Origin defaults to the preview id when the caller passes "0".
			origin_hong_id = preview_hong_id;
		}
		try {
			JSONObject json = new JSONObject(data);
			JSONArray json_array = json.getJSONArray("result_path");
			// Takes the second element of result_path as the image to show. If the JSON is missing
			// or shorter than this, the exception is swallowed, result_path stays null and the
			// image view gets a null bitmap.
			result_path = json_array.get(1).toString();
		} catch (Exception e) {

		}
		File f = result_path != null ? new File(result_path) : null;
		if (f != null && f.exists()) {
			bitmap = BitmapFactory.decodeFile(result_path);
		}
		setViews();
		setListeners();

	}

	private void setViews() {
		ok = (RelativeLayout) findViewById(R.id.release_rl);
		iv = (SimpleTagImageView) findViewById(R.id.stiv);

		iv.setImageBitmap(bitmap);
		chanel_name = (TextView) findViewById(R.id.release_chanel_tv);
		chanel_rl = (RelativeLayout) findViewById(R.id.release_chanel_rl);
		value_et = (EditText) findViewById(R.id.release_et);
		box = new CheckBox[3];
		box[0] = (CheckBox) findViewById(R.id.release_rb_01);
		box[1] = (CheckBox) findViewById(R.id.release_rb_02);
		box[2] = (CheckBox) findViewById(R.id.release_rb_03);

		box[0].setChecked(true);
		// 有频道
		if (!" ".equals(datas[1]) && datas[1] != null) {
			chanel_rl.setClickable(true);
			chanel_name.setText(datas[2]);
			channel_id = datas[1];
			// 没有频道
		} else {
			chanel_rl.setClickable(false);
			chanel_name.setText(getResources().getString(R.string.release_chanel));
		}

	}

	private void setListeners() {

		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				uris.clear();
				value = value_et.getText().toString();
				ContentUtil.makeLog("lzz", "authority:" + authority);
				// authority is only ever set to "0", "1" or "2", so in practice this gate turns on
				// whether a channel has been chosen.
				if (!"".equals(authority) && channel_id != null) {
					// 如果没有上个预览图
					if ("0".equals(datas[7])) {
						// A "0" filter id is replaced by the raw origin entry datas[6], before any
						// defaulting.
						datas[7] = datas[6];
					}
					final String layer = GraphProcessActivity.layerJson;
					try {
						JSONObject json = new JSONObject(layer);
						// 获得workspace图片地址list
						final String layer_path = json.getString("result_path");
						JSONArray json_array1 = new JSONArray(layer_path);
						// 判断原图地址是否包含http
						if (json.getString("file_path").indexOf("http") != -1) {
							base_pic_url = json.getString("file_path");
							isHttp = true;
						} else {
							// A local original goes first in the upload list, so its id becomes
							// id[0] (the base picture).
							uris.add(json.getString("file_path"));
						}

						for (int i = 0; i < json_array1.length(); i++) {
							uris.add(json_array1.get(i).toString());
						}

						// 获得Sequence图片地址list
						final String sequence_path = json.getString("sequence_path");
						JSONArray json_array2 = new JSONArray(sequence_path);
						for (int i = 0; i < json_array2.length(); i++) {
							uris.add(json_array2.get(i).toString());
						}
						// Upload order is original (when local), then result_path entries, then
						// sequence_path entries; the callback reads the ids by position in that
						// order.
						new UploadPicsControl().commit(ReleaseActivity.this, uris, 1, new UploadPicsControl.UploadPicCallBack() {

							@Override
							public void isSuccess(ArrayList<String> id, ArrayList<String> uris) {

								ContentUtil.makeLog("tlw", "url:" + id.get(0));
								if (isHttp) {
									String  replace = base_pic_url.replaceAll(GlobalConsts.Img_Url , "");
									// Puts the remote original at index 0 so the positions match
									// the local case. replaceAll treats Img_Url as a regular
									// expression when stripping the prefix.
									id.add(0, replace);
								}
								BackGround background = new BackGround();
								background.type = "1";// 0:颜色
														// 1:滤镜

								background.filter_id = datas[7];
								Log.d("tlw", "gson:" + datas[7]);
								Gson gs = new Gson();
								String back = gs.toJson(background);// 滤镜

								ArrayList<String> temp = new ArrayList<String>();
								// Ids from index 3 on count as sequence pictures, which assumes
								// result_path held exactly two entries. Example: local original, 2
								// result entries and 3 sequence entries give ids 0 to 5, and
								// indices 3 to 5 go into hong_sequence_pic.
								for (int i = 3; i < id.size(); i++) {
									temp.add(id.get(i));
								}
								Gson gs1 = new Gson();
								String uris_path = gs1.toJson(temp);

								Log.d("tlw", "gson:" + uris_path);
								// 发布
								new RequestControl(ReleaseActivity.this).RequestHongRelease(new ParamsWrapper().origin_hong_id(origin_hong_id).layers_json(layer).hong_sequence_pic(uris_path)// 传值
										.prev_hong_id(preview_hong_id).base_pic(id.get(0)).preview_base_pic(id.get(1)).preview_pic(id.get(2)).add_user(MyApplication.bean.user_id).paster(datas[4]).
										background(back).authority(authority).channel_id(channel_id).text(value).lng(String.valueOf(MapUtil.lng)).lat(String.valueOf(MapUtil.lat)), new RequestControl.HongReleaseCallBack() {

									@Override
									public void release(int type) {
										// Only type 0 is handled: it opens the channel page,
										// finishes this activity and calls
										// GraphProcessActivity.ReturnToMainActivity. Other types
										// leave the screen as it is.
										switch (type) {
										case 0:
												Intent intent = new Intent(ReleaseActivity.this, TextChannelActivity.class);
												intent.putExtra("intent_data", channel_id);
												intent.putExtra("isHong", "1");
												startActivity(intent);
											finish();
											GraphProcessActivity.ReturnToMainActivity();
										}
									}
								});
							}
						});

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					ContentUtil.makeToast(ReleaseActivity.this, "请选择频道");
				}

			}
		});
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back is sent to Util.moveTaskToFront rather than finishing this activity, the
				// same as onBackPressed.
				Util.moveTaskToFront(ReleaseActivity.this);

			}
		});
		chanel_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The chooser opens only when no channel name came in; its reply arrives in
				// onActivityResult under request code 1.
				if (datas[2] == null) {
					Intent intent = new Intent(ReleaseActivity.this, HongChannelChooseActivity.class);
					startActivityForResult(intent, 1);
				}
			}
		});

		CompoundButton.OnCheckedChangeListener ckListener = new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Makes the boxes act like radio buttons. Trace for tapping box[1] while box[0] is
				// checked: unchecking box[0] calls this listener again and sets "0", then the
				// outer call finishes and sets "1". Already unchecked boxes do not fire.
				if (isChecked) {
					for (CheckBox b : box) {
						if (!buttonView.equals(b)) {
							b.setChecked(false);
						}
					}
				}
				// This runs on uncheck too, so unchecking the only checked box leaves none checked
				// while authority keeps that box's value.
				if (buttonView.getId() == box[0].getId()) {
					authority = "0";
				} else if (buttonView.getId() == box[1].getId()) {
					authority = "1";
				} else {
					authority = "2";
				}

			}
		};

		for (CheckBox c : box) {
			c.setOnCheckedChangeListener(ckListener);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ContentUtil.makeLog("lzz", "resultCode:" + resultCode);
		// 重新选择频道
		if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
			// The chooser returns [channel id, channel name].
			values = data.getStringArrayExtra("intent_data");
			chanel_name.setText(values[1]);
			channel_id = values[0];
		}
	}

	public void dealjsonArray(String json) {
	}

	@Override
	protected void onDestroy() {
		// The field is cleared only if it still points at this instance, so a newer
		// ReleaseActivity that has already replaced it keeps its reference.
		if (INSTANCE == this) {
			INSTANCE = null;
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		Util.moveTaskToFront(this);

	}
}
