/*
 * Lets the user pick one photo for each of two vote options and publish an image vote through the
 * publish button of the host CreateVoteActivity. Each tap on a left or right picture records in
 * selected which side it is for, then opens a one-photo picker. onActivityResult then shows the
 * chosen file on that side and stores its path in selectedPhotos. Publishing checks the theme and
 * both sides, uploads the paths, and sends the returned URLs as a JSON array to
 * TopicControl.publishVote.
 */
package evrofen.com.carcool.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import evrofen.com.carcool.R;
import evrofen.com.carcool.activity.CreateVoteActivity;
import evrofen.com.carcool.application.MyApplication;
import evrofen.com.carcool.control.TopicControl;
import evrofen.com.carcool.control.UploadPicsControl;
import evrofen.com.carcool.selfview.LimitMaxLineEditText;
import evrofen.com.carcool.selfview.photopicker.utils.PhotoPickerIntent;
import evrofen.com.carcool.util.ContentUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class VoteImageFragment extends Fragment {
	private final static int REQUEST_CODE = 2;
	/**
	 * Same value as Activity.RESULT_OK; it is compared against the result code the picker returns.
	 */
	private static final int RESULT_OK = -1;
	private static final int REQUEST_BROWSER_CODE = 3;
	private ImageView iv_image_a;
	private ImageView iv_image_b;
	private LinearLayout ll_image_a;
	private LinearLayout ll_image_b;
	/**
	 * Side the picker was last opened for: 0 before any tap, 1 for left, 2 for right;
	 * onActivityResult reads it to decide where a returned photo goes.
	 */
	private int selected = 0;
	private ImageView result_image_a;
	private ImageView result_image_b;
	private TextView tv_img_publish;
	private String selectedPhoto = new String();
	/**
	 * Set once a photo has arrived for the left side; both the right picker and publishing require
	 * it.
	 */
	private boolean left = false;
	private boolean right = false;
	private LimitMaxLineEditText et_vote_image_theme;
	/**
	 * Index 0 holds the left photo path and index 1 the right one, and the whole list is handed to
	 * the upload.
	 */
	ArrayList<String> selectedPhotos = new ArrayList<String>();

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode标示请求的标示 resultCode表示有数据
		super.onActivityResult(requestCode, resultCode, data);
		List<String> photos = null;
		if (resultCode == RESULT_OK) {
			if (data != null) {
				photos = data
						.getStringArrayListExtra("SELECTED_PHOTOS");
			}
			// For this request code the previous path is cleared before the extras are read again.
			if (requestCode == REQUEST_BROWSER_CODE) {
				selectedPhoto = "";
				photos = data
						.getStringArrayListExtra("SELECTED_PHOTOS");
			}
			// When no photo comes back, selectedPhoto keeps its earlier value, and that value is
			// what gets shown and stored below.
			if (photos != null && photos.size() > 0) {
				selectedPhoto = photos.get(0).toString();
			}
			// Any value other than 1 is treated as the right side.
			if (selected == 1) {
				ll_image_a.setVisibility(View.GONE);
				result_image_a.setVisibility(View.VISIBLE);
				// Loads the local file with a half-size thumbnail first and shows def_photo while
				// loading or if loading fails.
				Glide.with(getActivity()).load(Uri.fromFile(new File(selectedPhoto))).
						placeholder(R.drawable.def_photo). 
						thumbnail(0.5f).
						error(R.drawable.def_photo).into(result_image_a);// 左侧图片
				// The first left pick adds the path, giving [a]; a later left pick replaces index
				// 0, so [a, b] becomes [c, b].
				if (selectedPhotos == null|| selectedPhotos.size() == 0) { //第一次录入
					selectedPhotos.add(0, selectedPhoto);
				} else {
					selectedPhotos.set(0, selectedPhoto);
				}
				left = true;
			} else {
				ll_image_b.setVisibility(View.GONE);
				result_image_b.setVisibility(View.VISIBLE);
				Glide.with(getActivity()).load(Uri.fromFile(new File(selectedPhoto))).
						thumbnail(0.5f). 
						placeholder(R.drawable.def_photo). 
						error(R.drawable.def_photo).into(result_image_b);// 右侧图片
				right = true;
				// With only the left path present (size 1), the right path is appended at index 1;
				// otherwise index 1 is replaced, e.g. [a, b] becomes [a, c].
				if (selectedPhotos != null && selectedPhotos.size() != 1) {
					selectedPhotos.set(1, selectedPhoto);
				} else {
					selectedPhotos.add(1, selectedPhoto);
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_voteimage, container,
				false);
		result_image_a = (ImageView) view.findViewById(R.id.result_image_a);
		result_image_b = (ImageView) view.findViewById(R.id.result_image_b);
		ll_image_a = (LinearLayout) view.findViewById(R.id.ll_add_image_a);
		ll_image_b = (LinearLayout) view.findViewById(R.id.ll_add_image_b);
		iv_image_a = (ImageView) view.findViewById(R.id.iv_image_a);
		// The cast assumes the host is CreateVoteActivity, which owns the publish button and
		// channel_id; any other host throws ClassCastException.
		CreateVoteActivity createVoteActivity = (CreateVoteActivity) getActivity();
		tv_img_publish = createVoteActivity.tv_img_publish;
		et_vote_image_theme = (LimitMaxLineEditText) view
				.findViewById(R.id.lmet_vote_image_theme);
		iv_image_a.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selected = 1;
				PhotoPickerIntent intent = new PhotoPickerIntent(getActivity());
				intent.setPhotoCount(1);
				startActivityForResult(intent, REQUEST_CODE);
			}
		});
		iv_image_b = (ImageView) view.findViewById(R.id.iv_image_b);
		iv_image_b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blocking the right picker until a left photo exists keeps index 0 filled before
				// index 1 is added.
				if (!left) {
					ContentUtil.makeTestToast(getActivity(), "请选择左边图片");
				} else {
					selected = 2;
					PhotoPickerIntent intent = new PhotoPickerIntent(getActivity());
					intent.setPhotoCount(1);
					startActivityForResult(intent, REQUEST_CODE);
				}
			}
		});
		result_image_a.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selected = 1;
				PhotoPickerIntent intent = new PhotoPickerIntent(getActivity());
				intent.setPhotoCount(1);
				startActivityForResult(intent, REQUEST_CODE);
			}
		});
		// Tapping a picture already shown reopens the picker for the same side so the photo can be
		// replaced.
		result_image_b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selected = 2;
				PhotoPickerIntent intent = new PhotoPickerIntent(getActivity());
				intent.setPhotoCount(1);
				startActivityForResult(intent, REQUEST_CODE);
			}
		});
		tv_img_publish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in this order and only the first failing one shows its toast, so
				// nothing is uploaded until the theme and both photos are present.
				if ("".equals(et_vote_image_theme.getText().toString().trim())) {
					ContentUtil.makeTestToast(getActivity(), "请输入投票主题");
				} else if(selected ==0){
					ContentUtil.makeTestToast(getActivity(), "请选择选项图片");
				}else if (!left) {
					ContentUtil.makeTestToast(getActivity(), "请选择左边图片");
				} else if (!right) {
					ContentUtil.makeTestToast(getActivity(), "请选择右侧图片");
				}else {
					UploadPicsControl uploadPicsControl = new UploadPicsControl();
					// Uploads the two local paths; the callback receives the remote URLs that the
					// vote is published with.
					uploadPicsControl.commit(getActivity(), selectedPhotos, 1,
							new UploadPicsControl.UploadPicCallBack() {
								@Override
								public void isSuccess(
										ArrayList<String> urllist,
										ArrayList<String> localpathlist) {
									// Copies the URLs in order, and Gson turns them into a JSON
									// array string such as ["u1","u2"].
									List<String> list = new LinkedList<String>();
									for (int i = 0; i < urllist.size(); i++) {
										list.add(urllist.get(i));
									}
									Gson gson = new Gson();
									String picurlstr = gson.toJson(list);
									TopicControl topicControl = new TopicControl(
											getActivity());
									String channel_id = ((CreateVoteActivity)getActivity()).channel_id;
									// Sends the vote with type "1"; the word fragment passes "2"
									// in this position for its text vote.
									topicControl.publishVote(channel_id,
											MyApplication.bean.user_id,
											et_vote_image_theme.getText().toString().trim(),
											"1", picurlstr);
								}}); 
				}
			}
		});
		return view;
	}
	
}
