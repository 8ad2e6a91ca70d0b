/*
 * Collects feedback text, an optional contact and up to six photos, then submits them. Photos come
 * back from a picker or a preview screen through onActivityResult into selectedPhotos, which the
 * grid adapter displays. On send with photos, they are first uploaded through UploadPicsControl,
 * and the returned URLs go to FeedBackControl as a JSON array along with the text; without photos
 * the feedback is sent straight away. getResult closes the screen when the submission reports
 * "ok".
 */
package evrofen.com.carcool.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import evrofen.com.carcool.R;
import evrofen.com.carcool.adapter.PhotoAdapter;
import evrofen.com.carcool.application.MyApplication;
import evrofen.com.carcool.callback.GetResultCallback;
import evrofen.com.carcool.control.FeedBackControl;
import evrofen.com.carcool.control.UploadPicsControl;
import evrofen.com.carcool.selfview.photopicker.utils.PhotoPickerIntent;
import evrofen.com.carcool.util.BarTintManger;
import evrofen.com.carcool.util.ContentUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AddFeedBackActivity extends ShowOffActivity implements GetResultCallback {
	private EditText input_et,constact;
	private String input;
	private TextView send;
	PhotoAdapter photoAdapter;
	/**
	 * The same list object is handed to PhotoAdapter, so changes made here appear after
	 * notifyDataSetChanged.
	 */
	ArrayList<String> selectedPhotos = new ArrayList<>();
	RecyclerView recyclerView;
	private List<String> urls = new ArrayList<String>();
	public static final int REQUEST_CODE = 2;
	public static final int REQUEST_BROWSER_CODE = 3;
	/**
	 * Last list returned by the picker or the preview screen, appended to selectedPhotos in
	 * onActivityResult.
	 */
	ArrayList<String> photos = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addfeedback);
		BarTintManger.getBar(this);
		setViews();
		setListeners();
		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		photoAdapter = new PhotoAdapter(this, selectedPhotos);
		// Three-column vertical staggered grid for the chosen photos.
		recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
		recyclerView.setAdapter(photoAdapter);

		photoAdapter.setOnItemClickCallback(new PhotoAdapter.OnItemClickCallback() {
			@Override
			public void onAddButtonClick() {
				PhotoPickerIntent intent = new PhotoPickerIntent(AddFeedBackActivity.this);
				// Limits the picker to the slots left out of six; for example, with 2 photos
				// already chosen it allows 4 more.
				intent.setPhotoCount(6 - selectedPhotos.size());
				intent.setCaptureReturn(true);
				startActivityForResult(intent, REQUEST_CODE);
			}

		});
	}

	/**
	 * Opens a preview screen whose result, under REQUEST_BROWSER_CODE, replaces the current
	 * selection.
	 */
	public void previewPhoto(Intent intent) {
		startActivityForResult(intent, REQUEST_BROWSER_CODE);
	}

	public void setViews() {
		send = (TextView) findViewById(R.id.car_choose_next);
		input_et = (EditText)findViewById(R.id.showoff_et);
		constact = (EditText)findViewById(R.id.constact);
	}
	public void setListeners()
	{
		input_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
				// Reports the action as handled when it comes from an Enter key event, and as not
				// handled otherwise, including when keyEvent is null.
				if (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					return true;
				}
				return false;
			}
		});
		// 返回
		this.findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AddFeedBackActivity.this.finish();
			}
		});
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Empty or whitespace-only text stops the send and shows the R.string.plate toast
				// instead.
				input = input_et.getText().toString().trim();
				if(!"".equals(input))
				{
					if(selectedPhotos.size()>0)
					{
						// The feedback request is made only inside the upload success callback,
						// once the URLs have come back.
						new UploadPicsControl().commit(AddFeedBackActivity.this, selectedPhotos, 1, new UploadPicsControl.UploadPicCallBack(){
							@Override
							public void isSuccess(ArrayList<String> urls, ArrayList<String> uris) {
								AddFeedBackActivity.this.urls = urls;
								List<String> list1 = new LinkedList<String>();
								for(int i=0;i<urls.size();i++)
								{
									list1.add(urls.get(i));
								}
								Gson gson = new Gson();
								// Gson turns the URL list into a JSON array string such as
								// ["u1","u2"], which is sent as the path argument.
								String path = gson.toJson(list1);
								FeedBackControl  feedBackControl = new FeedBackControl(AddFeedBackActivity.this);
								// Logged-out users send an empty user id, and this activity
								// receives the result through getResult.
								feedBackControl.addfeedback(MyApplication.isLogin?MyApplication.bean.user_id:"",input,constact.getText().toString().trim(),path,AddFeedBackActivity.this);
							}
						});
					}
					else
					{
						FeedBackControl  feedBackControl = new FeedBackControl(AddFeedBackActivity.this);
						// Without photos, the path argument is an empty string.
						feedBackControl.addfeedback(MyApplication.isLogin?MyApplication.bean.user_id:"",input, constact.getText().toString().trim(), "", AddFeedBackActivity.this);
					}

				}else
				{
					ContentUtil.makeTestToast(AddFeedBackActivity.this, getString(R.string.plate));
				}
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//处理多选的照片
		if (resultCode==RESULT_OK){
			if (requestCode == REQUEST_CODE) {
				if (data != null) {
					photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
				}
			}
			if(requestCode==REQUEST_BROWSER_CODE){
				selectedPhotos.clear();
				photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
			}

			if(photos!=null){
				selectedPhotos.addAll(photos);
			}
			photoAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void getResult(String _result, int type) {
		// Only "ok" closes the screen; any other result leaves it open so the user can send again,
		// and type is not checked.
		if ("ok".equals(_result)) {
			finish();

		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause in onPause so the analytics session starts and stops
		// with this screen.
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
