/*
 * Shows one topic with its comment list inside CommentActivity, and lets the user comment, reply,
 * praise, share, repost and manage the topic. onCreateView builds the emoji pager from asset
 * names, binds the views and asks TopicControl.textdetails for page 1 with flag 0. getResult
 * parses the reply, appends the comments, and only for flag 0 fills the header: author, pictures,
 * counters and menus. Scrolling to the bottom asks for the next page with flag 1, guarded by
 * isLoading and stopLoading. Commenting and praising change the local list and counters without
 * waiting for the server, then post a TopicEvent on EventBus so other screens can update.
 */
package evrofen.com.carcool.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import de.greenrobot.event.EventBus;

import evrofen.com.carcool.R;
import evrofen.com.carcool.activity.ChooseModelActivity;
import evrofen.com.carcool.activity.CommentActivity;
import evrofen.com.carcool.activity.GraphProcessActivity;
import evrofen.com.carcool.activity.SerialListActivity;
import evrofen.com.carcool.activity.UserActivity;
import evrofen.com.carcool.adapter.CommentAdapter;
import evrofen.com.carcool.adapter.FaceGVAdapter;
import evrofen.com.carcool.adapter.FaceVPAdapter;
import evrofen.com.carcool.application.MyApplication;
import evrofen.com.carcool.bean.CommentBean;
import evrofen.com.carcool.bean.HongBean;
import evrofen.com.carcool.bean.ParamsWrapper;
import evrofen.com.carcool.bean.TopicBean;
import evrofen.com.carcool.bean.UserBean;
import evrofen.com.carcool.bean.event.ExeEnum;
import evrofen.com.carcool.bean.event.TopicEvent;
import evrofen.com.carcool.control.RequestControl;
import evrofen.com.carcool.control.TopicControl;
import evrofen.com.carcool.selfview.BottomScrollView;
import evrofen.com.carcool.selfview.MiddleDialog;
import evrofen.com.carcool.selfview.MutiButtonDialog;
import evrofen.com.carcool.selfview.NestedListView;
import evrofen.com.carcool.selfview.ReportDialog;
import evrofen.com.carcool.selfview.ShareDialog;
import evrofen.com.carcool.selfview.SoftListenerView;
import evrofen.com.carcool.selfview.photopicker.PhotoPagerActivity;
import evrofen.com.carcool.util.AccountUtil;
import evrofen.com.carcool.util.BitmapUtils;
import evrofen.com.carcool.util.ContentUtil;
import evrofen.com.carcool.util.DateUtil;
import evrofen.com.carcool.util.DisplayUtil;
import evrofen.com.carcool.util.ImageUtils;
import evrofen.com.carcool.util.MapUtil;
import evrofen.com.carcool.util.TopicDataManager;

import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * TopicControl calls getResult with each page's JSON, and SoftListenerView calls onSoftChange when
 * the keyboard shows or hides.
 */
public class CommentFragment extends Fragment implements TopicControl.TopicCallBack, SoftListenerView.SoftListener{
	
	/**
	 * Used only for users who neither wrote the topic nor own its channel; initBtnDialog opens it
	 * from the report entry.
	 */
	private ReportDialog reportDialog;
	
	/**
	 * Emoji panel, R.id.more. The face button toggles it. Tapping the input or submitting a
	 * comment hides it, and onSoftChange reads its visibility to decide whether the reply target
	 * is kept.
	 */
	private View face_pic;
	private View hong_ll;
	private List<String> staticFacesList;										//表情名 集合
	private EditText et_commentcontent;	
	private ImageView btn_submit_comment;
	private ViewPager mViewPager;														//表情ViewPager
	private LinearLayout mDotsLayout;												//表情点父布局
	/**
	 * Each emoji page holds columns * rows - 1 = 23 faces, because the last cell of every page is
	 * the delete icon.
	 */
	private int columns = 6;														//每页表情列数
	private int rows = 4;															//每页表情行数
	/**
	 * One GridView per emoji page, built by InitViewPager and handed to FaceVPAdapter.
	 */
	private List<View> faceviews = new ArrayList<View>();							//表情页的集合
	private LinearLayout container;
	private SoftListenerView soft_listener_holder_view;
	private TextView	hong_tv;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private AnimationDrawable animationDrawable;
	/**
	 * Filled by ButterKnife.inject after initView. BitmapUtils.frameDone plays the sequence
	 * animation in it.
	 */
	@InjectView(R.id.comment_Iv)		ImageView			pic_Iv;
	@InjectView(R.id.location_ll)		LinearLayout		location_ll;
	private ImageView face;
	private ImageView comment_more;
	private ImageView zan;
	private LinearLayout zanline;
	private ImageView verifiedIcon;
	private TextView topic_content;
	private TextView praise_cnt;
	private TextView comments_cnt;
	/**
	 * Set only when a first-page result carries a topic. addComment writes the new comment count
	 * into it and posts it on EventBus.
	 */
	private TopicBean topicbean;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_comment,container,false);
		// Must run before initView, because initView calls InitViewPager, which splits
		// staticFacesList into pages.
		initStaticFaces();
		initView(view);
		// Fills pic_Iv and location_ll. getResult uses both, so this must happen before the first
		// result arrives.
		ButterKnife.inject(this, view);
		imageLoader=ImageLoader.getInstance();
		// Options for loading the sequence frames in getResult: the target is reset before each
		// load, EXIF orientation is honoured and images are scaled exactly.
		options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY).build();
		// Created before the request, because refreshComments appends every page into this list
		// and the adapter shares it.
		data = new ArrayList<CommentBean>();
		CommentActivity activity = (CommentActivity) getActivity();
		TopicControl control = new TopicControl(activity);
		String page = String.valueOf(currentPage);
		topic_id = activity.topic_id;
		// Flag 0 marks the first page, so getResult builds the topic header only for this call.
		// currentPage is 1 here, so page "1" is sent.
		control.textdetails(MyApplication.bean.user_id,topic_id, null, page, pageSize, this,0);
		btn_submit_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// to_user is set when a comment is tapped and cleared after sending, so null means
				// a top-level comment.
				addComment(to_user);
			}
		});
		soft_listener_holder_view = (SoftListenerView) view.findViewById(R.id.soft_listener_holder_view);
		soft_listener_holder_view.setSoftListener(this);
		setListener();
		return view;
	}
	@Override
	public void onResume() {
		// isLoading is a boxed Boolean that starts as null. Setting it here gives it a value
		// before the bottom-scroll listener unboxes it. Clearing stopLoading lets paging resume
		// after the user returns to the screen.
		stopLoading=false;isLoading=false;
		super.onResume();
	}
	private void initView(View view){
		soft_listener_holder_view=(SoftListenerView)view.findViewById(R.id.soft_listener_holder_view);
		vp_showimgr=(ViewPager) view.findViewById(R.id.vp_showimg);
		tv_nickname = (TextView) view.findViewById(R.id.nick);
		iv_sex = (ImageView) view.findViewById(R.id.gender_iv);
		avatar=(SimpleDraweeView) view.findViewById(R.id.avatar);
		verifiedIcon=(ImageView)view.findViewById(R.id.v);	
		topic_content=(TextView)view.findViewById(R.id.topic_content);
		praise_cnt=(TextView)view.findViewById(R.id.praise_cnt);
		comments_cnt=(TextView)view.findViewById(R.id.comments_cnt);
		views = new ArrayList<View>();
		commentlist = (NestedListView) view.findViewById(R.id.commentlist);
		et_commentcontent = (EditText) view.findViewById(R.id.et_commentcontent);
		btn_submit_comment = (ImageView) view.findViewById(R.id.btn_submit_comment);
		tv_userage = (TextView) view.findViewById(R.id.age_tv);
		zan=(ImageView)view.findViewById(R.id.input_detials_zan_iv);
		zanline=(LinearLayout)view.findViewById(R.id.input_detials_zan);
		hong_tv =(TextView) view.findViewById(R.id.hong_cnt);
		hong_ll=view.findViewById(R.id.input_details_hong);
		
		delete=(ImageView)view.findViewById(R.id.delete_iv);
		// Shared RequestControl used by the delete, hide and ban confirmation dialogs.
		control = new RequestControl(getActivity());
		iv_share=(ImageView)view.findViewById(R.id.execute_iv);
		comment_more=(ImageView)view.findViewById(R.id.comment_more);
		tv_distance=(TextView) view.findViewById(R.id.distance_tv);
		tv_time=(TextView) view.findViewById(R.id.time_tv);
		iv_locimg=(ImageView) view.findViewById(R.id.iv_locimg);
		container=(LinearLayout)view.findViewById(R.id.channel_item_container);
		
		face_pic=view.findViewById(R.id.more);
		
		face = (ImageView) view.findViewById(R.id.face);
		mDotsLayout = (LinearLayout) view.findViewById(R.id.face_dots_container);
		mViewPager = (ViewPager) view.findViewById(R.id.vPager);
		mViewPager.setOnPageChangeListener(new PageChange());
		mScrollView = (BottomScrollView) view.findViewById(R.id.mScrollView);
		// Needs mDotsLayout and mViewPager found above and staticFacesList already filled.
		InitViewPager();
		carname=(TextView) view.findViewById(R.id.car);
	}
	/**
	 * Posts the trimmed text as a comment on the activity's topic, sent as a reply to touser's id
	 * when touser is not null. Blank text only shows a toast. The comment is added to the top of
	 * the list and the counter is raised without waiting for the request's result.
	 */
	private void addComment(UserBean touser) {
		if (TextUtils.isEmpty(et_commentcontent.getText().toString().trim())) {
			ContentUtil.makeTestToast(getActivity(), "评论不能为空!");
		} else {
			TopicControl control = new TopicControl(getActivity());
			CommentActivity activity = (CommentActivity) getActivity();
			if (touser == null) {
				control.addComment(activity.topic_id, MyApplication.bean.user_id,
						et_commentcontent.getText().toString().trim(), null);
			} else {
				control.addComment(activity.topic_id, MyApplication.bean.user_id,
						et_commentcontent.getText().toString().trim(), touser.user_id);
			}
			CommentBean commentbean = new CommentBean();
			commentbean.user = MyApplication.bean;
			commentbean.to_user = touser;
			commentbean.content = et_commentcontent.getText().toString().trim();
			// Inserted at index 0 so the new comment shows first, while later pages are appended
			// at the end.
			data.add(0, commentbean);
			// Parses the counter label, which getResult sets to "0" when the count is empty. For
			// example, "5" becomes 6 and is stored in both the label and topicbean.
			int cnt = Integer.parseInt(comments_cnt.getText().toString()) + 1;
			comments_cnt.setText(String.valueOf(cnt));
			topicbean.comments_cnt=String.valueOf(cnt);
			commentAdapter.notifyDataSetChanged();
			et_commentcontent.setText("");
			if (face_pic.getVisibility() == View.VISIBLE) {
				face_pic.setVisibility(View.GONE);
			}
			// Drops the reply target so the next comment is top-level again.
			to_user = null;
			et_commentcontent.setHint(getString(R.string.add_comment));
			EventBus.getDefault().post(new TopicEvent(ExeEnum.UPDATE,topicbean));
		}
	}
	private BottomScrollView mScrollView;
	/**
	 * True when the current user added the topic's channel. initBtnDialog then offers hide instead
	 * of report.
	 */
	private boolean isMyChannel;
	private String url;
	private List<CommentBean> data;
	public UserBean to_user;
	private CommentAdapter commentAdapter;
	private NestedListView commentlist;
	private Boolean isLoading;
	private String topic_id;
	/**
	 * Page size sent to the server. pagesize below holds the same count as an int, and
	 * refreshComments compares against it to detect the last page.
	 */
	private String pageSize = "10";
	/**
	 * Increased before each next-page request and lowered again when that page fails to parse, so
	 * the same page is requested on the next try.
	 */
	private int currentPage = 1;
	private RequestControl control;
	private int pagesize = 10;
	/**
	 * Set once a page returns fewer than pagesize comments. It blocks further bottom-scroll
	 * requests until onResume clears it.
	 */
	private boolean stopLoading;
	private MiddleDialog deleteDialog;
	private ImageView delete;
	private ImageView iv_share;
	private MiddleDialog hideDialog;
	private MiddleDialog banDialog;
	/**
	 * Pages of vp_showimgr. initPic adds one view per result, for the last topic in the chain.
	 */
	List<View> views;

	public SimpleDraweeView avatar;
	private TextView carname;

	private TextView tv_nickname;
	private ImageView iv_sex;
	private TextView tv_userage;
	private ViewPager vp_showimgr;
	private TextView tv_distance;
	private TextView tv_time;


	private ImageView iv_locimg;
	
	/**
	 * 初始化对话框和各控件的监听事件
	 */
	private void setListener(){
		mViewPager.setOnPageChangeListener(new PageChange());
		// After a successful (status 0) delete the topic is removed from the local store, a DELETE
		// event is posted, and the screen closes with RESULT_OK.
		deleteDialog=new MiddleDialog<TopicBean>(getActivity(), "确定删除该内容？", new MiddleDialog.onButtonCLickListener<TopicBean>() {
			@Override
			public void onActivieButtonClick(final TopicBean bean,int position) {
				control.Request4TopicDelete(new ParamsWrapper().userId().topicId(bean.topic_id), new RequestControl.TopicDeleteCallback() {
					
					@Override
					public void executeResult(int res) {
						if (res != 0) {
							return;
						}
						TopicDataManager.getInstance(getActivity()).deleteTopicByTopicId(bean.topic_id);
						EventBus.getDefault().post(new TopicEvent(ExeEnum.DELETE, bean));
						getActivity().setResult(Activity.RESULT_OK, getActivity().getIntent());
						getActivity().finish();
					}
				});
			}
		},R.style.registDialog);
		// The share dialog opens only when AccountUtil.showLoginView returns false.
		iv_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			if(!AccountUtil.showLoginView(getActivity())){
				ShareDialog dialog = new ShareDialog(getActivity(), url, topic_id, R.style.registDialog);
				dialog.show();
			}
			}
		});
		reportDialog=new ReportDialog(getActivity(), R.style.fullscreen);
		// On status 0 the topic is removed from the local store and a DELETE event is posted.
		// Unlike delete, the screen stays open.
		hideDialog=new MiddleDialog<TopicBean>(getActivity(), "确定隐藏该内容？", new MiddleDialog.onButtonCLickListener<TopicBean>() {
			@Override
			public void onActivieButtonClick(final TopicBean bean,int position) {
				control.Request4TopicHidden(new ParamsWrapper().userId().topicId(bean.topic_id), new RequestControl.TopicHiddenCallback() {
					
					@Override
					public void executeResult(int status) {
						switch (status) {
						case 0:
							TopicDataManager.getInstance(getActivity()).deleteTopicByTopicId(bean.topic_id);
							EventBus.getDefault().post(new TopicEvent(ExeEnum.DELETE, bean));
							break;

						default:
							break;
						}
					}
				});
			}
		},R.style.registDialog);
		// Same flow as hideDialog, but for the ban request. Any non-zero status does nothing.
		banDialog=new MiddleDialog<TopicBean>(getActivity(), "确定不想看该内容？", new MiddleDialog.onButtonCLickListener<TopicBean>() {
			@Override
			public void onActivieButtonClick(final TopicBean bean,int position) {
				control.Request4TopicBan(new ParamsWrapper().userId().topicId(bean.topic_id), new RequestControl.TopicBanCallback() {
					
					@Override
					public void executeResult(int status) {
						switch (status) {
						case 0:
							TopicDataManager.getInstance(getActivity()).deleteTopicByTopicId(bean.topic_id);
							EventBus.getDefault().post(new TopicEvent(ExeEnum.DELETE, bean));
							break;

						default:
							break;
						}
					}
				});
			}
		},R.style.registDialog);

		face.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The keyboard is hidden first, so the keyboard and the emoji panel are not both
				// shown.
				hideSoftInputView();
				if (face_pic.getVisibility() == View.GONE) {
					face_pic.setVisibility(View.VISIBLE);
				} else {
					face_pic.setVisibility(View.GONE);
				}
			}
		});
		et_commentcontent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (face_pic.getVisibility() == View.VISIBLE) {
					face_pic.setVisibility(View.GONE);
				}
			}
		});
		// Loads the next page only at the bottom, with no request in flight and no short page seen
		// yet. For example, currentPage 1 becomes 2 and page "2" is sent with flag 1, so getResult
		// skips the header. isLoading stays true until getResult clears it.
		mScrollView.setOnScrollToBottomLintener(new BottomScrollView.OnScrollToBottomListener() {
			@Override
			public void onScrollBottomListener(boolean isbottom) {
				if (isbottom) {
					if (!isLoading && !stopLoading) {
						TopicControl control = new TopicControl(getActivity());
						currentPage = currentPage + 1;
						String page = String.valueOf(currentPage);
						
						control.textdetails(MyApplication.bean.user_id,topic_id, null, page, pageSize,CommentFragment.this,1);
						isLoading = true;
					}
				}
			}
		});
		mScrollView.setOnScroll(new BottomScrollView.OnScroll() {
			@Override
			public void onScroll(boolean isscroll) {
				hideSoftInputView();
			}
		});
		// Tapping a comment makes its author the reply target. The keyboard opens and the hint
		// becomes a reply prompt only when that author is another user.
		commentlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				to_user = data.get(position).user;
				if (to_user != null && !to_user.user_id.equals(MyApplication.bean.user_id)) {
					openInputMethod(et_commentcontent);
					et_commentcontent.setHint(
							getString(R.string.reply) + data.get(position).user.nick_name + getString(R.string.colon));
				}
			}
		});
		
	}
	@Override
	public void getResult(String json,int flag) {
		try {
			Gson gson=new Gson();
			JsonReader read=new JsonReader(new StringReader(json));
			read.setLenient(true); 
			JSONObject topic = new JSONObject(json);
			final String channel_id=topic.getJSONObject("channel").getString("channel_id");
			final String channel_name=topic.getJSONObject("channel").getString("name");
			// The topic object maps to a HongBean, whose hong list holds a chain of TopicBeans.
			// The last entry is the topic shown here.
			final HongBean hong=gson.fromJson(topic.getJSONObject("topic").toString(), HongBean.class);
			List<CommentBean> newata=new ArrayList<CommentBean>();
			JSONArray array=topic.getJSONArray("comments");
			for (int i = 0; i < array.length(); i++) {
				newata.add(gson.fromJson(array.getJSONObject(i).toString(), CommentBean.class));
			}
			// Every page's comments are appended, including the first. isLoading is cleared only
			// after the list is updated.
			refreshComments(newata);
			isLoading = false;
			
			if(flag==0){
		    if(hong==null){
		    	return;
		    }
			// An empty hong list throws here, and the catch below handles it.
			final TopicBean bean = hong.hong.get(hong.hong.size() - 1);
			if (bean==null) {
				// 该内容不存在时的情况
				return;
			}
			this.topicbean=bean;
			if (hong != null) {
				if (bean.user != null) {
					initUserInfo(bean.user);
				}
				iv_sex.setVisibility(View.VISIBLE);
				// gps2km returns an empty string when there is no distance to show, and the
				// location row is hidden in that case.
				String distance = MapUtil.gps2km(bean.topic_add_lat, bean.topic_add_lng);
				location_ll.setVisibility("".equals(distance)?View.GONE:View.VISIBLE);
				tv_distance.setText(distance);
				tv_time.setText(DateUtil.second2Date(bean.add_time));

				if(bean.channel !=null){
					isMyChannel = MyApplication.bean.user_id.equals(bean.channel.add_user);
				}
				// The delete icon and its one-entry menu appear only for a logged-in user who
				// wrote the topic. Its entry leads to the deleteDialog confirmation.
				if(MyApplication.isLogin){
					if(bean.user!=null){
					if(MyApplication.bean.user_id.equals(bean.user.user_id)){
						
						delete.setVisibility(View.VISIBLE);
						delete.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
							final MutiButtonDialog btnDialog = new MutiButtonDialog(getActivity(), R.style.registDialog,
										new String[]{getResources().getString(R.string.txt_delete_channel)});
								btnDialog.setButtonClickListener(new MutiButtonDialog.ButtonClickListener() {
									
									@Override
									public void onSecondButtonClick() {
										
									}
									
									@Override
									public void onFirstButtonClick() {
									deleteDialog.resetData(bean, 0);
										deleteDialog.show();
										btnDialog.dismiss();
									}
								});
								btnDialog.show();
							}
						});
						}else{
							delete.setVisibility(View.GONE);
						}
					}
				}
				final TopicBean last=hong.hong.get(hong.hong.size() - 1);
				// With more than one sequence picture, each frame lasts 100 ms and the loop
				// repeats. Frames are added in index order once every load has finished or
				// failed, and playback starts then.
				if(last.sequence_pic.size()>1){
					animationDrawable=new AnimationDrawable();
					// Each frame is stored at its own index, so loads that finish out of order
					// still play in sequence.
					final Bitmap[] frames = new Bitmap[last.sequence_pic.size()];
					// A one-element array gives the anonymous listeners a shared counter they can
					// change. Every outcome, whether complete, failed or cancelled, reports to
					// frameDone, so the count reaches the frame total.
					final int[] done = {0};
					for(int i=0;i<last.sequence_pic.size();i++){
						final int finalI = i;
						imageLoader.loadImage(last.sequence_pic.get(i), options, new SimpleImageLoadingListener(){
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								frames[finalI] = loadedImage;
								ContentUtil.makeLog("lzz","1111111111111111111:"+"finalJ:"+finalI+"size:"+last.sequence_pic.size());
								BitmapUtils.frameDone(frames, done, animationDrawable, pic_Iv, getActivity());
							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								BitmapUtils.frameDone(frames, done, animationDrawable, pic_Iv, getActivity());
							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								BitmapUtils.frameDone(frames, done, animationDrawable, pic_Iv, getActivity());
							}
						});
					}
					// Flag 1 makes initPic show preview_base_pic as the still for an animated
					// topic. Flag 2 shows preview_pic.
					initPic(hong,1,channel_id,channel_name);
				}else{
					initPic(hong,2,channel_id,channel_name);
				}
				// For a chain of more than one topic, a gray square tile shows the repost count.
				// Tapping it opens SerialListActivity with the last entry's origin_hong_id.
				if(hong.hong.size()>1){
					TextView tv = new TextView(getActivity());
					tv.setBackgroundColor(0xff959595);
					tv.setGravity(Gravity.CENTER);
					tv.setText(hong.zhuan_cnt + "\n转发");
					int width = DisplayUtil.getThumbNailItemWidth(getActivity());
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
					params.topMargin = (int) getActivity().getResources().getDimension(R.dimen.horizontal_normal_spacing);
					container.addView(tv, params);
					tv.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(), SerialListActivity.class);
							intent.putExtra("intent_data", hong.hong.get(hong.hong.size() - 1).origin_hong_id);
							getActivity().startActivity(intent);
						}
					});
				}
				// Pages come from views, which initPic fills before this adapter is set.
				vp_showimgr.setAdapter(new PagerAdapter() {

					@Override
					public boolean isViewFromObject(View arg0, Object arg1) {
						return arg0 == arg1;
					}

					@Override
					public int getCount() {
						return views != null ? views.size() : 0;
					}

					@Override
					public void destroyItem(View container, int position, Object object) {
						((ViewPager) container).removeView(views.get(position));
					}

					@Override
					public Object instantiateItem(View container, int position) {
						((ViewPager) container).addView(views.get(position), 0);
						if(position==views.size()-1){
							
						}
						return views.get(position);
					}
				});
				if(bean.text!=null)
				{
					topic_content.setText(bean.text);
				}
				// Empty counts are shown as "0", so the later parseInt of the label in addComment
				// gets a number; zan counts an empty praise_cnt as 0.
				if(bean.praise_cnt!=null&&!"".equals(bean.praise_cnt)){
					praise_cnt.setText(bean.praise_cnt);
				}else{
					praise_cnt.setText("0");
				}
				if(bean.comments_cnt!=null&&!"".equals(bean.comments_cnt)){
					comments_cnt.setText(bean.comments_cnt);
				}else{
					comments_cnt.setText("0");
				}
				// is_praised is 0 or 1. Any other value leaves the layout's icon unchanged.
				if(bean.is_praised==0){
					zan.setImageResource(R.drawable.good);
				}else if(bean.is_praised==1){
					zan.setImageResource(R.drawable.good_selected);
				}
				// The topic menu needs a login. initBtnDialog picks which entries it offers.
				comment_more.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
					if(!AccountUtil.showLoginView(getActivity())){
						initBtnDialog(bean, 0).show();
					}
						
					}
				});
				zanline.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						zan(bean);
					}
				});
				praise_cnt.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						zan(bean);
					}
				});
				hong_tv.setText(hong.zhuan_cnt);
				hong_ll.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
					// A zhuan_check of "0" blocks reposting. Otherwise the editor opens with the
					// preview picture, hong_id and origin_hong_id.
					if("0".equals(bean.zhuan_check)){
						ContentUtil.makeToast(getActivity(), "无权限");
					}else{
						GraphProcessActivity.startEditActivity(getActivity(),channel_id,channel_name,new String[]{bean.preview_pic,bean.hong_id,bean.origin_hong_id});
					}
					}
				});
			}
		   }
		} catch (Exception e) {
			e.printStackTrace();
			if (flag == 1) {
				isLoading = false;
				currentPage = currentPage - 1;
			}
		}
	}
	/**
	 * Collects large-size paths for every entry in the chain. Each entry gets a thumbnail in
	 * container, and the last entry also gets a full page in views. With three entries, container
	 * receives thumb0, the attach arrow, thumb1 and thumb2, and getResult then appends the repost
	 * tile after them.
	 */
	private void initPic(final HongBean hong,int flag,final String channel_id, final String channel_name) {
		final ArrayList<String> paths = new ArrayList<>();
		for (TopicBean bean : hong.hong) {
			paths.add(DisplayUtil.pic2Large(bean.preview_pic));
		}
		int i = 0;
		for (final TopicBean bean : hong.hong) {
			if (i == hong.hong.size() - 1) {
				View view = View.inflate(getActivity(), R.layout.item_imageview_page, null);
				SimpleDraweeView pic = (SimpleDraweeView) view.findViewById(R.id.photo_iv);
				if(1==flag){
					pic.setImageURI(Uri.parse(bean.preview_base_pic));
				}else{
					pic.setImageURI(Uri.parse(bean.preview_pic));
				}
				views.add(view);
				final int finalI = i;
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), PhotoPagerActivity.class);
						// The photo viewer opens on the last index, so it starts at the shown
						// picture while the earlier pictures stay reachable in paths.
						intent.putExtra("current_item", finalI);
						intent.putExtra("photos", paths);
						intent.putExtra("editable", false);
						startActivity(intent);
					}
				});
			}
			View item = View.inflate(getActivity(), R.layout.item_pic_rd, null);
			SimpleDraweeView pic = (SimpleDraweeView) item.findViewById(R.id.pic);
			if (i == 0)
				item.findViewById(R.id.origin).setVisibility(View.VISIBLE);
			setPicParams(item, i);
			pic.setImageURI(Uri.parse(bean.preview_pic));
			pic.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Any thumbnail opens ChooseModelActivity with the whole chain and the channel
					// id and name.
					Intent intent = new Intent(getActivity(), ChooseModelActivity.class);
					intent.putExtra("intent_data", (Serializable)hong.hong);
					intent.putExtra("ChannelBean", new String[]{channel_id,channel_name});
					getActivity().startActivity(intent);
				}
			});
			container.addView(item);
			if(i==0&&hong.hong.size()>1){
				ImageView iv = new ImageView(getActivity());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.horizontal_spacing_sec), DisplayUtil.getThumbNailItemWidthSec(getActivity()));
				params.topMargin = (int) getResources().getDimension(R.dimen.horizontal_normal_spacing);
				iv.setImageResource(R.drawable.attach);
				container.addView(iv, params);
			}
			i++;
		}
	}
	/**
	 * Sends the praise request, passing whether the topic is currently praised, and ignores the
	 * result. It then flips the state locally. For example, is_praised 0 with "7" becomes 1 with
	 * "8", and a second tap returns it to 0 with "7". An empty count is treated as 0.
	 */
	private void zan(final TopicBean bean) {
		RequestControl requestControl = new RequestControl(getActivity());
		requestControl.Request4TopicPraise(new ParamsWrapper().userId().topicId(bean.topic_id), bean.is_praised == 1, new RequestControl.TopicPraiseCallback() {

			@Override
			public void executeResult(int res) {

			}
		});
		bean.is_praised = (bean.is_praised + 1) % 2;
		bean.praise_cnt = "" + ((TextUtils.isEmpty(bean.praise_cnt) ? 0 : Integer.parseInt(bean.praise_cnt)) + (bean.is_praised == 1 ? 1 : -1));
		praise_cnt.setText(bean.praise_cnt);
		zan.setImageResource(bean.is_praised == 1 ? R.drawable.good_selected : R.drawable.good);
		// UPDATE carries the changed bean so other screens can refresh it.
		EventBus.getDefault().post(new TopicEvent(ExeEnum.UPDATE,bean));
	}
	/**
	 * A sex of "1" or "2" picks the icon and the age colour, and any other value keeps the layout
	 * defaults. The verified icon shows only when car_flg is "1". The avatar uses the small size
	 * of snap and opens UserActivity with the user's id.
	 */
	private void initUserInfo(final UserBean user){
		if (user.nick_name != null) {
			tv_nickname.setText(user.nick_name);
		}
		if ("1".equals(user.sex)) {
			// 男
			iv_sex.setImageResource(R.drawable.comment_sex);
			tv_userage.setTextColor(getResources().getColor(R.color.blue_bright));
		} else if ("2".equals(user.sex)) {
			// 女
			iv_sex.setImageResource(R.drawable.female);
			tv_userage.setTextColor(getResources().getColor(R.color.pink_bright));

		}
		if (user.snap != null) {
			Uri uri=Uri.parse(DisplayUtil.pic2Small(user.snap));
			avatar.setImageURI(uri);
		}
		verifiedIcon.setVisibility(user.car_flg.equals("1")?View.VISIBLE:View.GONE);
		avatar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(getActivity(), UserActivity.class);
				it.putExtra("intent_data", user.user_id);
				startActivity(it);
			}
		});
		tv_userage.setVisibility(View.VISIBLE);
		// birthday is shown as it is in the age view. String concatenation turns a null into the
		// text "null".
		tv_userage.setText(user.birthday+"");
		carname.setText(user.car_name);
	}
	/**
	 * Every thumbnail gets the width from getThumbNailItemWidthSec. All but the first also get a
	 * right margin.
	 */
	private void setPicParams(View view, int position) {
		int width = DisplayUtil.getThumbNailItemWidthSec(getActivity());

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,LinearLayout.LayoutParams.WRAP_CONTENT);
		if (position > 0) {
			params.rightMargin = (int) getResources().getDimension(R.dimen.horizontal_spacing);
		}
		view.setLayoutParams(params);
	}
	
	/**
	 * A page shorter than pagesize stops further paging: 10 comments leave paging on, while 7 turn
	 * it off. The adapter is created on the first call over data and reused afterwards, so later
	 * pages only notify it.
	 */
	public void refreshComments(List<CommentBean> newdata) {
	
		if (newdata!=null&&newdata.size() < pagesize) {
			stopLoading = true;
		}
		for (CommentBean bean : newdata) {
			data.add(bean);
		}
		if (commentAdapter == null) {
			commentAdapter = new CommentAdapter(getActivity(), data);
			commentlist.setAdapter(commentAdapter);
		}
		commentAdapter.notifyDataSetChanged();
	}
	/**
	 * 初始化举报 隐藏菜单的
	 * 
	 * @param bean
	 * @return
	 */
	private Dialog initBtnDialog(final TopicBean bean, final int position) {
		MutiButtonDialog btnDialog;
		if(bean.user.user_id.equals(MyApplication.bean.user_id)){
				btnDialog = new MutiButtonDialog(getActivity(), R.style.registDialog,
					new String[]{getResources().getString(R.string.txt_delete_channel)});
				final MutiButtonDialog dialog = btnDialog;
				btnDialog.setButtonClickListener(new MutiButtonDialog.ButtonClickListener() {
			
					@Override
					public void onSecondButtonClick() {
				
					}
			
					@Override
					public void onFirstButtonClick() {
					deleteDialog.resetData(bean, 0);
						deleteDialog.show();
						dialog.dismiss();
					}
				});
		}else if(isMyChannel){

				btnDialog = new MutiButtonDialog(getActivity(), R.style.registDialog,
					new String[]{getResources().getString(R.string.txt_report_channel),
							getString(R.string.txt_ignore_channel)});
				final MutiButtonDialog dialog = btnDialog;
				btnDialog.setButtonClickListener(new MutiButtonDialog.ButtonClickListener() {
					@Override
					public void onSecondButtonClick() {
						banDialog.resetData(bean, 0);
						banDialog.show();
						dialog.dismiss();
					}

					@Override
					public void onFirstButtonClick() {
						hideDialog.resetData(bean, 0);
						hideDialog.show();
						dialog.dismiss();
					}
				});

		}else{
				btnDialog = new MutiButtonDialog(getActivity(), R.style.registDialog,
					new String[]{"举报该内容",getString(R.string.txt_ignore_channel)});
				final MutiButtonDialog dialog = btnDialog;
				btnDialog.setButtonClickListener(new MutiButtonDialog.ButtonClickListener() {
					@Override
					public void onSecondButtonClick() {
						banDialog.resetData(bean, 0);
						banDialog.show();
						dialog.dismiss();
					}

					@Override
					public void onFirstButtonClick() {

						reportDialog.resetData(bean,0);
						reportDialog.show();

						dialog.dismiss();
					}
				});
		}
		return btnDialog;
	}
	
	/**
	 * 返回转字符之后的图像
	 * 
	 * @param png
	 * @return
	 */
	private SpannableStringBuilder getFace(String png) {
		SpannableStringBuilder sb = new SpannableStringBuilder();
		try {
			String tempText = "[" + png + "]";
			sb.append(tempText);
			Bitmap bm = ImageUtils.face(getActivity(), png);
			sb.setSpan(new ImageSpan(getActivity(), ImageUtils.big(bm, 1.0f)), sb.length() - tempText.length(), sb.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb;
	}
	/**
	 * 判断即将删除的字符串是否是图片转字符串
	 * 
	 * @param cursor
	 * @return
	 */
	private boolean isDeletePng(int cursor) {
		String st = "[000.png]";
		String content = et_commentcontent.getText().toString().substring(0, cursor);
		ContentUtil.makeLog("lzz","输入结果："+content);

		if (content.length() >= st.length()) {
			String checkStr = content.substring(content.length() - st.length(), content.length());
			String regex="(\\[)\\d{3}(.png\\])";
			Pattern p=Pattern.compile(regex);
			Matcher m=p.matcher(checkStr);
			ContentUtil.makeLog("lzz","匹配结果："+m.matches());

			return m.matches();
		} else
			return false;
	}

	/**
	 * 删除选中的文字，或光标前的一个字符或表情
	 */
	private void delete() {
		if (et_commentcontent.getText().length() != 0) {
			int iCursorEnd = Selection.getSelectionEnd(et_commentcontent.getText());
			int iCursorStart = Selection.getSelectionStart(et_commentcontent.getText());
			if (iCursorEnd > 0) {
				if (iCursorEnd == iCursorStart) {
					if (isDeletePng(iCursorEnd)) {
						String st = "[000.png]";
						et_commentcontent.getText().delete(iCursorEnd - st.length(), iCursorEnd);
					} else {
						et_commentcontent.getText().delete(iCursorEnd - 1, iCursorEnd);
					}
				} else {
					et_commentcontent.getText().delete(iCursorStart, iCursorEnd);
				}
			}
		}
	}
	@Override
	public void onSoftChange(SoftListenerView.SoftState softState, int softHeight) {
		if (softState == SoftListenerView.SoftState.HIDE) {
			if (face_pic.getVisibility() == View.GONE) {
				to_user = null;
				et_commentcontent.setHint(getString(R.string.add_comment));
			}
		}
	}
	/**
	 * 加载表情图
	 */
	private void initStaticFaces() {
		try {
			staticFacesList = new ArrayList<String>();

			String[] faces = getActivity().getAssets().list("face/png");
			ContentUtil.makeLog("lzz","表情："+faces);
			//将Assets中的表情名称转为字符串一一添加进staticFacesList
			for (int i = 0; i < faces.length; i++) {
				staticFacesList.add(faces[i]);
			}
			//去掉删除图片
			staticFacesList.remove("emotion_del_normal.png");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/* 插入表情 */
	private void insert(CharSequence text) {
		int iCursorStart = Selection.getSelectionStart(et_commentcontent.getText());
		int iCursorEnd = Selection.getSelectionEnd(et_commentcontent.getText());
		if (iCursorStart != iCursorEnd) {
			et_commentcontent.getText().replace(iCursorStart, iCursorEnd, "");
		}
		int iCursor = Selection.getSelectionEnd(et_commentcontent.getText());
		et_commentcontent.getText().insert(iCursor, text);
	}

	/**
	 * Page p shows faces from p*23 up to the smaller of (p+1)*23 and the list size, plus the
	 * delete icon. With 50 faces, page 0 holds faces 0–22, page 1 holds 23–45 and page 2 holds
	 * 46–49. A tapped cell's face name is read from the second child's text.
	 */
	private View viewPagerItem(int position) {
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.face_gridview, null);/* 表情布局 */
		GridView gridview = (GridView) layout.findViewById(R.id.chart_face_gv);
		List<String> subList = new ArrayList<String>();
		subList.addAll(staticFacesList.subList(position* (columns* rows- 1),(columns * rows- 1) * (position+ 1) > staticFacesList.size() ? staticFacesList.size() : (columns* rows- 1)* (position + 1)));
		// 向GridView中添加删除图片项
		subList.add("emotion_del_normal.png");
		FaceGVAdapter mGvAdapter = new FaceGVAdapter(subList,getActivity());
		gridview.setAdapter(mGvAdapter);
		gridview.setNumColumns(columns);
		// 单击表情执行的操作
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					LinearLayout linear = (LinearLayout) view;
					TextView tv = (TextView) linear.getChildAt(1);
					String png = tv.getText().toString();
					if (!png.contains("emotion_del_normal.png")) {
						insert(getFace(png));
					} else {
						delete();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		return gridview;
	}

	/**
	 * Ceiling of the face count divided by 23: 46 faces give 2 pages, 50 give 3 and 0 give 0.
	 */
	private int getPagerCount() {
		int count = staticFacesList.size();
		return count % (columns * rows - 1) == 0 ? count / (columns * rows - 1): count / (columns * rows - 1) + 1;
	}

	private ImageView dotsItem(int position) {

		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dot_image, null);
		ImageView iv = (ImageView) layout.findViewById(R.id.face_dot);
		// The page index becomes the dot's view id.
		iv.setId(position);
		return iv;
	}

	/**
	 * Adds one grid and one dot for each page, then marks the first dot as selected.
	 */
	private void InitViewPager() {
		for (int i = 0; i < getPagerCount(); i++) {
			faceviews.add(viewPagerItem(i));
			// ViewGroup.LayoutParams sizes are in pixels, so each dot is 16 by 16 px whatever the
			// screen density.
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(16,16);
			mDotsLayout.addView(dotsItem(i), params);
		}

		FaceVPAdapter mVpAdapter = new FaceVPAdapter(faceviews);
		mViewPager.setAdapter(mVpAdapter);
		mDotsLayout.getChildAt(0).setSelected(true);
	}

	class PageChange implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			for (int i = 0; i < mDotsLayout.getChildCount(); i++) {
				mDotsLayout.getChildAt(i).setSelected(false);
			}
			mDotsLayout.getChildAt(arg0).setSelected(true);
		}
	}
	/** 隐藏软键盘 */
	public void hideSoftInputView() {
		InputMethodManager manager = ((InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
		if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getActivity().getCurrentFocus() != null)
				manager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	/** 打开软键盘 */
	public void openInputMethod(final EditText editText) {

		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(editText, 0);
				timer.cancel();
			}
		}, 200);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
