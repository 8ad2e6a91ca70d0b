/*
 * Binds a RecyclerView feed of topic chains, where each HongBean holds a list of topics and the
 * last topic supplies most of the shown data. onBindViewHolder fills the author header and the
 * counts, and optionally builds a looping frame animation from sequence_pic. It then calls
 * initPic, which rebuilds the thumbnail strip and a one-page ViewPager for the latest image. After
 * initPic it may append a repost-count tile, so the strip is cleared before that tile is added.
 * Taps either go back to the host through OnIconClickListener (comment, delete, more) or start
 * activities directly. Praise toggling updates the bean and the UI straight away, without waiting
 * for the server result.
 */
package evrofen.com.carcool.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import evrofen.com.carcool.R;
import evrofen.com.carcool.activity.ChooseModelActivity;
import evrofen.com.carcool.activity.GraphProcessActivity;
import evrofen.com.carcool.activity.SerialListActivity;
import evrofen.com.carcool.application.MyApplication;
import evrofen.com.carcool.bean.ChannelBean;
import evrofen.com.carcool.bean.HongBean;
import evrofen.com.carcool.bean.ParamsWrapper;
import evrofen.com.carcool.bean.TopicBean;
import evrofen.com.carcool.control.RequestControl;
import evrofen.com.carcool.selfview.ShareDialog;
import evrofen.com.carcool.util.AccountUtil;
import evrofen.com.carcool.util.BitmapUtils;
import evrofen.com.carcool.util.ContentUtil;
import evrofen.com.carcool.util.DateUtil;
import evrofen.com.carcool.util.DisplayUtil;
import evrofen.com.carcool.util.MapUtil;
import evrofen.com.carcool.util.UserVisitorIntent;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 通道Recycler adapter
 */
public class DiscoverConcernAdapter extends BaseRecyclerAdapter {
	/**
	 * This context is used for inflating views, reading resources, and starting activities. It is
	 * also read by the ViewHolder constructor.
	 */
	private Context context;
	private ChannelBean channelBean;
	private ArrayList<HongBean> data;
	/**
	 * Receives the delete, more and comment taps. The zan callback is declared but this adapter
	 * never invokes it.
	 */
	private OnIconClickListener listener;
	private ImageLoader imageLoader;
	/**
	 * Views are reset before loading, EXIF orientation is respected, and images are scaled
	 * exactly. These options are used only for the animation frames.
	 */
	private DisplayImageOptions options;
    private ShareDialog shareDialog;

	public DiscoverConcernAdapter(Context context, ArrayList<HongBean> data, ChannelBean channelBean, OnIconClickListener listener) {
		this.data = data;
		this.context = context;
		this.listener = listener;
		this.channelBean = channelBean;
		this.imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY).build();
	}

	@Override
	public int getAdapterItemType(int position) {
		// Every row shares view type 0, so one ViewHolder class serves all positions.
		return 0;
	}

	@Override
	public int getAdapterItemCount() {
		return data.size();
	}


	@Override
	protected RecyclerView.ViewHolder onCreateItemViewHolder(Context context, int viewType) {
		View v = View.inflate(context, R.layout.item_channel_detail_typee, null);
		return new ViewHolder(v);
	}

	@Override
	public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
		super.onViewDetachedFromWindow(holder);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position, boolean nothing) {
		final ViewHolder vh = (ViewHolder) viewHolder;
		final HongBean hong = data.get(position);
		// A chain with no topics binds nothing and leaves the holder's views as they were.
		if (hong.hong == null || hong.hong.size() <= 0) return;
		vh.hongTv.setText(hong.zhuan_cnt);
		// The newest topic, the last element, drives the header, the counts, the actions and the
		// animation.
		final TopicBean bean = hong.hong.get(hong.hong.size() - 1);

		// Tagging the image view with the bound topic lets the load callbacks detect that the
		// holder was recycled for another row.
		vh.iv.setTag(bean);
		if (bean.sequence_pic.size() > 1) {
			vh.iv.setVisibility(View.VISIBLE);

			// Frames are appended as their loads complete, so their order follows completion time
			// rather than list index. Each frame is 100 ms.
			final AnimationDrawable animationDrawable = new AnimationDrawable();
			for (int j = 0; j < bean.sequence_pic.size(); j++) {
				final int finalJ = j;
				imageLoader.loadImage(bean.sequence_pic.get(j), options, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						// A load that finishes after the holder was rebound to a different topic
						// is discarded.
						if (vh.iv.getTag() != bean) return;
						animationDrawable.addFrame(BitmapUtils.bitmapToDrawble(loadedImage, context), 100);

						// start the animation once the last frame has been loaded
						if (finalJ + 1 == bean.sequence_pic.size()) {
							animationDrawable.setOneShot(false);
							vh.iv.setBackgroundDrawable(animationDrawable);
							animationDrawable.start();
						}
					}
				});
			}
			// Type 1 makes the pager show preview_base_pic, while type 2 in the other branch shows
			// preview_pic.
			initPic(vh, hong, 1);
		} else {
			vh.iv.setVisibility(View.GONE);
			initPic(vh, hong, 2);
		}

		if (bean != null && bean.user != null) {
			vh.nickTv.setText(bean.user.nick_name);
			vh.headIv.setImageURI(Uri.parse(DisplayUtil.pic2Small(bean.user.snap)));
			// car_flg "1" shows the badge view v, and sex "1" selects the male icon while any
			// other value selects the female icon. Both fields are compared without null checks.
			vh.v.setVisibility(bean.user.car_flg.equals("1") ? View.VISIBLE : View.GONE);
			vh.genderIv.setImageResource(bean.user.sex.equals("1") ? R.drawable.male : R.drawable.female);
			vh.ageTv.setText("" + bean.user.birthday);
			vh.carname.setText(bean.user.car_name);
		}

		vh.hongTv.setText(hong.zhuan_cnt);
		vh.zanTv.setText(bean.praise_cnt);
		vh.commentTv.setText(bean.comments_cnt);
		vh.timeTv.setText(DateUtil.second2Date(bean.add_time));
		vh.zanIv.setImageResource(bean.is_praised == 1 ? R.drawable.good_selected : R.drawable.good);

		vh.zanLine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// showLoginView returns true when the tap should stop because a login view was
				// shown instead.
				if (AccountUtil.showLoginView(context)) return;
				// The request gets the state from before the toggle, because the argument is
				// evaluated before the flip below. Its callback ignores the status, so a failure
				// does not roll back the UI.
				new RequestControl(context).Request4TopicPraise(new ParamsWrapper().userId().topicId(bean.topic_id), bean.is_praised == 1, new RequestControl.TopicPraiseCallback() {
					@Override
					public void executeResult(int status) {
					}
				});
				// (x + 1) % 2 flips between 0 and 1. For example, is_praised 0 with praise_cnt "5"
				// becomes 1 and "6", and tapping again gives 0 and "5". praise_cnt must parse as
				// an int.
				bean.is_praised = (bean.is_praised + 1) % 2;
				bean.praise_cnt = "" + (Integer.parseInt(bean.praise_cnt) + (bean.is_praised == 1 ? 1 : -1));
				vh.zanTv.setText(bean.praise_cnt);
				vh.zanIv.setImageResource(bean.is_praised == 1 ? R.drawable.good_selected : R.drawable.good);
			}
		});

        String distance = MapUtil.gps2km(bean.topic_add_lat, bean.topic_add_lng);
		// gps2km returning an empty string hides the whole location row.
		vh.location_ll.setVisibility("".equals(distance)?View.GONE:View.VISIBLE);
		vh.distanceTv.setText(distance);
		vh.txtTv.setText(bean.text);

		// Delete is wired only for the viewer's own topic and hidden otherwise.
		if (MyApplication.isLogin&&bean.user != null) {
			if (MyApplication.bean.user_id.equals(bean.user.user_id)) {
				vh.delete.setVisibility(View.VISIBLE);
				vh.delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.onDeleteIcCLick(bean, position);
					}
				});
			}else {
				vh.delete.setVisibility(View.GONE);
			}
		} else {
			vh.delete.setVisibility(View.GONE);
		}

		// The tile is added after initPic has cleared and refilled the container, so it sits at
		// the end of the strip. Its size is a square of thumbnail width.
		if (hong.hong.size() > 1) {
			TextView tv = new TextView(context);
			tv.setBackgroundColor(0xff959595);
			tv.setGravity(Gravity.CENTER);
			tv.setText(hong.zhuan_cnt + "\n转发");
			int width = DisplayUtil.getThumbNailItemWidth(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
			params.topMargin = (int) context.getResources().getDimension(R.dimen.horizontal_normal_spacing);
			vh.container.addView(tv, params);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, SerialListActivity.class);
					// The SerialListActivity receives the newest topic's origin_hong_id under
					// "intent_data".
					intent.putExtra("intent_data", hong.hong.get(hong.hong.size() - 1).origin_hong_id);
					context.startActivity(intent);
				}
			});
		}

		vh.more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AccountUtil.showLoginView(context)) return;
				listener.onThreePointIcClick(hong.hong.get(hong.hong.size()-1), position);
			}
		});

        vh.commentLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccountUtil.showLoginView(context)) return;
                listener.onCommentIcClick(hong.hong.get(hong.hong.size()-1), position);
            }
        });
        vh.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccountUtil.showLoginView(context)) return;
                // A new dialog is built on every tap from the topic's preview image and id.
                new ShareDialog(context, bean.preview_pic, bean.topic_id, R.style.registDialog).show();

            }
        });
        vh.headIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new UserVisitorIntent(context, bean.user));
            }
        });
        vh.hongLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A zhuan_check of "0" blocks reposting with a toast. Any other value, including
                // null, opens the editor with the channel and the topic's image and ids.
                if ("0".equals(bean.zhuan_check)) {
                    ContentUtil.makeToast(context, "无权限");
                    return;
                }
                GraphProcessActivity.startEditActivity(context, channelBean.channel_id, channelBean.name,new String [] {bean.preview_pic,bean.hong_id,bean.origin_hong_id});
            }
        });
	}

	/**
	 * The pager gets exactly one page, built from the last topic, while the strip gets one
	 * thumbnail per topic. removeAllViews comes first so that rebinding a recycled holder does not
	 * stack old thumbnails.
	 */
	private void initPic(ViewHolder vh, final HongBean hong, int type) {
		ArrayList<View> views = new ArrayList<View>();
		ArrayList<String> paths = new ArrayList<String>();

		for (TopicBean content : hong.hong) {
			paths.add(content.preview_pic);
		}
		vh.container.removeAllViews();
		int i = 0;

		for (final TopicBean content : hong.hong) {

			// Only the last topic produces a pager page. Tapping it opens ChooseModelActivity with
			// the whole chain and the channel id and name.
			if (i == hong.hong.size() - 1) {
				View view = View.inflate(context, R.layout.item_imageview_page, null);
				SimpleDraweeView photoIv = (SimpleDraweeView)view.findViewById(R.id.photo_iv);
				if (1 == type)
					photoIv.setImageURI(Uri.parse(content.preview_base_pic));
				else {
					ContentUtil.makeLog("lzz", "111111111111111:" + content.preview_pic);
					photoIv.setImageURI(Uri.parse(content.preview_pic));
				}
				views.add(view);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, ChooseModelActivity.class);
						intent.putExtra("intent_data", (Serializable) hong.hong);
						intent.putExtra("ChannelBean", new String[] {channelBean.channel_id, channelBean.name});
						context.startActivity(intent);
					}
				});
			}
			View picView = View.inflate(context, R.layout.item_pic_rd, null);
			SimpleDraweeView pic = (SimpleDraweeView) picView.findViewById(R.id.pic);

			// The "origin" marker shows on the first thumbnail only.
			if (i == 0) {
				picView.findViewById(R.id.origin).setVisibility(View.VISIBLE);
			}

			setPicParams(picView, i);

			pic.setImageURI(Uri.parse(content.preview_pic));
			pic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ChooseModelActivity.class);
					intent.putExtra("intent_data", (Serializable) hong.hong);
					intent.putExtra("ChannelBean", new String[] {channelBean.channel_id, channelBean.name});
					context.startActivity(intent);
				}
			});

			vh.container.addView(picView);

			// After the first thumbnail, a blank spacer image is inserted when the chain has more
			// than one topic, which separates the origin from the later topics.
			if (i == 0 && hong.hong.size() > 1) {
				ImageView iv = new ImageView(context);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) context.getResources().getDimension(R.dimen.horizontal_spacing_sec), DisplayUtil.getThumbNailItemWidthSec(context));
				params.topMargin = (int) context.getResources().getDimension(R.dimen.horizontal_normal_spacing);
				vh.container.addView(iv, params);
			}
			i++;
		}

		ViewPagerAdapter vpAdapter = new ViewPagerAdapter(views);
		vh.vp.setAdapter(vpAdapter);
	}

	/**
	 * Replaces the list and the channel together, then redraws every row.
	 */
	public void updateData(ArrayList<HongBean> data, ChannelBean channelBean) {
		this.data = data;
		this.channelBean = channelBean;
		notifyDataSetChanged();
	}

	public interface OnIconClickListener {
		/**
		 * Declared for the praise icon, but never called by this adapter.
		 */
		void onZanIcClick(TopicBean data, int position);

		void onCommentIcClick(TopicBean data, int position);

		void onDeleteIcCLick(TopicBean data, int position);

		void onThreePointIcClick(TopicBean data, int position);
	}

	/**
	 * A non-static inner class, so the constructor can read the adapter's context to size the
	 * pager.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {
		private LinearLayout container;
		private TextView nickTv;
		private View zanLine, delete, commentLine, more;
		private View originIv;
		private ImageView favIv, zanIv, commentIv;
		private TextView zanTv, commentTv, timeTv;
		private SimpleDraweeView headIv;
		private View v;
		private ImageView genderIv;
		private TextView ageTv;
		private ViewPager vp;
		private View favLine;
		private TextView carname;
        private TextView txtTv;
        private TextView distanceTv;
        private View share;
		private View hongLine;
		private TextView hongTv;
		private ImageView iv;
		private LinearLayout location_ll;

		public ViewHolder(View contentView) {
			super(contentView);
			container = (LinearLayout) contentView.findViewById(R.id.channel_item_container);
			vp = (ViewPager) contentView.findViewById(R.id.vp);
			nickTv = (TextView) contentView.findViewById(R.id.nick);
			// The pager's height is set to the display width, which makes the preview area square.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.getDisplayWidthPixels(context));
			vp.setLayoutParams(params);
			zanLine = contentView.findViewById(R.id.input_detials_zan);
			zanIv = (ImageView) zanLine.findViewById(R.id.input_detials_zan_iv);
			zanTv = (TextView) zanLine.findViewById(R.id.praise_cnt);
			commentLine = contentView.findViewById(R.id.input_details_comment);
			commentTv = (TextView) commentLine.findViewById(R.id.comments_cnt);
			// The zan, comment, share and repost controls are forced visible regardless of their
			// layout defaults.
			zanLine.setVisibility(View.VISIBLE);
			commentLine.setVisibility(View.VISIBLE);
			more = contentView.findViewById(R.id.comment_more);
			timeTv = (TextView) contentView.findViewById(R.id.time_tv);
			delete = contentView.findViewById(R.id.delete_iv);
            share = contentView.findViewById(R.id.execute_iv);
            share.setVisibility(View.VISIBLE);
			headIv = (SimpleDraweeView) contentView.findViewById(R.id.avatar);
			v = contentView.findViewById(R.id.v);
			genderIv = (ImageView) contentView.findViewById(R.id.gender_iv);
			ageTv = (TextView) contentView.findViewById(R.id.age_tv);
			txtTv = (TextView) contentView.findViewById(R.id.txt_tv);
			distanceTv = (TextView) contentView.findViewById(R.id.distance_tv);
			hongLine = contentView.findViewById(R.id.input_details_hong);
			hongLine.setVisibility(View.VISIBLE);
			hongTv  = (TextView) contentView.findViewById(R.id.hong_cnt);
			carname = (TextView) contentView.findViewById(R.id.car);
			iv = (ImageView) contentView.findViewById(R.id.iv);
			location_ll=(LinearLayout)contentView.findViewById(R.id.location_ll);
		}
	}



	/**
	 * Every thumbnail has the same computed width. Positions after 0 get a right margin, and the
	 * first one has none.
	 */
	private void setPicParams(View view, int position) {
		int width = DisplayUtil.getThumbNailItemWidthSec(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		if (position > 0) params.rightMargin = (int) context.getResources().getDimension(R.dimen.horizontal_spacing);
		view.setLayoutParams(params);
	}
}
