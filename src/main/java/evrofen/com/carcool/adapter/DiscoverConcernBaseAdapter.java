/*
 * Turns a list of topic posts into RecyclerView cards. Each card shows the author header, praise
 * and comment counters, distance, the post text, a swipeable photo pager with a thumbnail strip,
 * and action buttons. Comment, more and delete clicks go to the caller's OnIconClickListener.
 * Praise, share, photo and avatar clicks are handled inside the adapter. The page array remembers
 * which photo each position's pager showed: onViewDetachedFromWindow writes it and
 * onBindViewHolder reads it back. Only updateData allocates that array, so it has to be called
 * before any card with photos is bound.
 */
package evrofen.com.carcool.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import evrofen.com.carcool.R;
import evrofen.com.carcool.application.MyApplication;
import evrofen.com.carcool.bean.ContentBean;
import evrofen.com.carcool.bean.ParamsWrapper;
import evrofen.com.carcool.bean.TopicBean;
import evrofen.com.carcool.control.RequestControl;
import evrofen.com.carcool.selfview.ShareDialog;
import evrofen.com.carcool.selfview.photopicker.PhotoPagerActivity;
import evrofen.com.carcool.util.AccountUtil;
import evrofen.com.carcool.util.DateUtil;
import evrofen.com.carcool.util.DisplayUtil;
import evrofen.com.carcool.util.MapUtil;
import evrofen.com.carcool.util.UserVisitorIntent;

import java.util.ArrayList;

public class DiscoverConcernBaseAdapter extends BaseRecyclerAdapter {

	/**
	 * The list being displayed; updateData swaps in a new reference rather than copying.
	 */
	private ArrayList<TopicBean> data;
	private Context context;
	private OnIconClickListener listener;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	/**
	 * Each callback receives the bean and the adapter position that were captured when the row was
	 * bound.
	 */
	public interface OnIconClickListener {
		void onCommentIcClick(TopicBean bean, int position);
		void onZanIcClick(TopicBean bean, int position);
		void onThreePointIcClick(TopicBean bean, int position);
		void onDeleteIcCLick(TopicBean bean, int position);//删除按钮点击
	}
	
	public DiscoverConcernBaseAdapter(Context context, ArrayList<TopicBean> data, OnIconClickListener listener){
		this.data = data;
		this.context = context;
		this.listener = listener;
		mImageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
        .resetViewBeforeLoading(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY).build();
	}
	
	@Override
    public int getAdapterItemType(int position) {
        // Every row uses the same layout, so a single view type is enough.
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
    	ViewHolder vh = (ViewHolder)holder;
    	// Positions at or beyond page.length are skipped, so only slots that updateData allocated
    	// are ever written.
    	if (vh.getLayoutPosition() < page.length){
    		page[vh.getLayoutPosition()] = vh.vp.getCurrentItem();
    	}
    }
    
    /**
     * page[i] holds the pager item last shown for position i; the default 0 means the first photo.
     */
    private int [] page;
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
    		final int position, boolean nothing) {
    	final ViewHolder viewHolder = (ViewHolder) (holder);
    	final TopicBean bean = data.get(position);   //data里面包含评论数，点赞数等信息
    	// car_flg and sex are compared with "1": "1" shows the badge, or the male icon with a blue
    	// age colour, and any other value hides the badge, or shows the female icon with pink.
    	if (bean != null && bean.user != null){
	    		viewHolder.nickTv.setText(bean.user.nick_name);
	    		viewHolder.headIv.setImageURI(Uri.parse(DisplayUtil.pic2Small(bean.user.snap)));
	    		viewHolder.v.setVisibility(
	    				bean.user.car_flg.equals("1") ? View.VISIBLE : View.GONE);
	    		viewHolder.genderIv.setImageResource(bean.user.sex.equals("1") ? R.drawable.male
	    				: R.drawable.female);
	    		viewHolder.ageTv.setTextColor(bean.user.sex.equals("1") ? context.getResources().getColor(R.color.blue_bright) : context.getResources().getColor(R.color.pink_bright));
	    		viewHolder.ageTv.setText(bean.user.birthday + "");
	    		
    	}
    	// praise_cnt and comments_cnt are strings, so this is setText with text, not a resource
    	// id.
    	viewHolder.zanTv.setText(bean.praise_cnt);
    	viewHolder.commentTv.setText(bean.comments_cnt);
    	viewHolder.timeTv.setText(DateUtil.second2Date(bean.add_time));
    	viewHolder.zanIv.setImageResource(bean.is_praised == 1 ? R.drawable.good_selected
				: R.drawable.good);
    	viewHolder.zanLine.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The praise is applied only when showLoginView returns false.
				if (!AccountUtil
						.showLoginView(context)) {
					// The request is sent with the praised state from before the toggle below. The
					// callback ignores its result, so the on-screen change is never rolled back.
					new RequestControl(context)
					.Request4TopicPraise(
							new ParamsWrapper()
									.userId().topicId(bean.topic_id),
							bean.is_praised == 1,
							new RequestControl.TopicPraiseCallback() { 
								@Override
								public void executeResult(int result) {
								}
							});
					// Flips 0 and 1 and shifts the count to match. For example, is_praised 0 with
					// count "5" becomes 1 with "6", and a second tap gives 0 with "5". The count
					// must parse as an integer. The views are found through the clicked v rather
					// than through the holder.
					bean.is_praised = (bean.is_praised + 1) % 2; 
					bean.praise_cnt = ""
							+ (Integer.parseInt(bean.praise_cnt) + (bean.is_praised == 1 ? 1 : -1));
					((TextView) v.findViewById(R.id.tv1))
							.setText(bean.praise_cnt);
					((ImageView) v.findViewById(R.id.iv1))
							.setImageResource(bean.is_praised == 1 ? R.drawable.good_selected
									: R.drawable.good);
							}
			}
		});

		// When gps2km returns an empty string, the whole location row is hidden.
		String dis = MapUtil.gps2km(bean.topic_add_lat,
				bean.topic_add_lng);
		viewHolder.location_ll.setVisibility("".equals(dis) ? View.GONE : View.VISIBLE);
		viewHolder.distanceTv.setText(dis);
    	//提取出最下面留言文字
    	viewHolder.txtTv.setText(bean.text);
    	
    	// The delete button appears only when a user is logged in and the post author's user_id
    	// equals the current user's; every other case hides it.
    	if(MyApplication.isLogin && bean.user != null){
    		if(MyApplication.bean.user_id.equals(bean.user.user_id)){
        		viewHolder.delete.setVisibility(View.VISIBLE);
        		viewHolder.delete.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						listener.onDeleteIcCLick(bean, position);
					}
				});
        	}else{
        		viewHolder.delete.setVisibility(View.GONE);
        	}
    	}else{
    		viewHolder.delete.setVisibility(View.GONE);
    	}
    	
    	// views gets one pager page per content item; paths collects the large-size URLs handed to
    	// the full-screen viewer.
    	ArrayList<View> views = new ArrayList<View>();
    	final ArrayList<String> paths = new ArrayList<String>();
    	// Ends up holding the last content item's pic and is used by the share dialog; it stays ""
    	// when there are no contents.
    	String url = "";
    	for (ContentBean b : bean.contents){
    		paths.add(DisplayUtil.pic2Large(b.pic));
    	}
    	// The holder is recycled, so thumbnails from its previous binding are removed first.
    	viewHolder.container.removeAllViews();
    	int i = 0;
    	// Each bind builds a new five-frame looping animation, 100 ms per frame, and starts it as
    	// the background of iv.
    	viewHolder.animationDrawable = new AnimationDrawable();
    	viewHolder.animationDrawable.addFrame(context.getResources().getDrawable(R.drawable.icq1), 100);
    	viewHolder.animationDrawable.addFrame(context.getResources().getDrawable(R.drawable.icq2), 100);
    	viewHolder.animationDrawable.addFrame(context.getResources().getDrawable(R.drawable.icq3), 100);
    	viewHolder.animationDrawable.addFrame(context.getResources().getDrawable(R.drawable.icq4), 100);
    	viewHolder.animationDrawable.addFrame(context.getResources().getDrawable(R.drawable.icq5), 100);
    	viewHolder.animationDrawable.setOneShot(false);
    	viewHolder.iv.setBackgroundDrawable(viewHolder.animationDrawable);
    	viewHolder.animationDrawable.start();
    	//循环将每张图片显示出来
    	for (final ContentBean content : bean.contents) {
    		View view = View.inflate(context, R.layout.item_imageview_page, null);
        	SimpleDraweeView photoIv = (SimpleDraweeView)view.findViewById(R.id.photo_iv);
    		photoIv.setImageURI(Uri.parse(DisplayUtil.pic2Middle(content.pic)));
    		url = content.pic;
    		views.add(view);
    		// The loop index is copied into a final variable so the click handlers below can
    		// capture it.
    		final int finalI = i;
    		view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, PhotoPagerActivity.class);
		            // The viewer opens on the tapped photo and receives the complete list so the
		            // user can swipe through it.
		            intent.putExtra("current_item", finalI);
		            intent.putExtra("photos", paths);
		            intent.putExtra("editable", false);
		            context.startActivity(intent);
				}
			});
    		
    		
    		// The thumbnail strip is built only for two or more photos; tapping a thumbnail moves
    		// the pager to the same index.
    		if (bean.contents.size() > 1){
    			 View picView = View.inflate(context, R.layout.item_pic_rd, null);
    	         SimpleDraweeView pic = (SimpleDraweeView)picView.findViewById(R.id.pic);
    	         // Every thumbnail except the last gets a right margin. With 3 photos, indexes 0
    	         // and 1 get the margin and index 2 does not.
    	         setPicParams(picView, finalI != bean.contents.size() - 1);
    	         pic.setImageURI(Uri.parse(DisplayUtil.pic2Small(content.pic)));
    	         pic.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						viewHolder.vp.setCurrentItem(finalI);
					}
				});
    	         viewHolder.container.addView(picView);
    		}
			i++;
    		
		}
    	
    	ViewPagerAdapter vpAdapter = new ViewPagerAdapter(views);
		viewHolder.vp.setAdapter(vpAdapter);
		
		// Restores the page saved for this position; this is skipped when there are no photos.
		if (bean.contents.size() > 0){
			viewHolder.vp.setCurrentItem(page[position]);	
		}
		
		viewHolder.more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!AccountUtil
						.showLoginView(context)) {
					// data.get(position) is read at click time, so after updateData the callback
					// receives whatever bean now sits at that index.
					listener.onThreePointIcClick(data.get(position), position);
				}
			}
		});
    	
    	viewHolder.commentLine.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!AccountUtil
						.showLoginView(context)) {
					listener.onCommentIcClick(data.get(position), position);
				}
			}
		});
    	
    	final String finalUrl = url;
    	viewHolder.share.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!AccountUtil
						.showLoginView(context)) {
					new ShareDialog(context, finalUrl, bean.topic_id, R.style.registDialog).show();
				}
			}
		});
    	
    	viewHolder.headIv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				context.startActivity(new UserVisitorIntent(context, bean.user));
			}
		});
    }
    
    /**
     * Replaces the list and reallocates page to the new size, which resets every saved pager page
     * to 0.
     */
    public void updateData(ArrayList<TopicBean> beans){
    	this.data = beans;
    	page = new int[data.size()];
    	notifyDataSetChanged();
   }

    private ShareDialog shareDialog;
    /**
     * Looks up the card's views once per holder and fixes the per-row layout. The pager is made as
     * tall as the display is wide, giving a square photo area. line0 and the favourite bar are
     * hidden; line4, praise, comment and share are shown.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
    	//多个子View的LinearLayout
        private LinearLayout container;
        //图片区域的ViewPager
        private ViewPager vp;
        //用户昵称
        private TextView nickTv;
        //点赞侧边栏
        private View zanLine;
        private ImageView zanIv;
        private TextView zanTv;
        //收藏侧边栏
        private View favLine;
        private ImageView favIv;
        //评论侧边栏
        private View commentLine;
        private ImageView commentIv;
        private TextView commentTv;
        //更多
        private View more;
        //时间
        private TextView timeTv;
        //分享按钮
        private View share;
        //删除按钮
        private View delete;
        
        private SimpleDraweeView headIv;
		private View v;
		private ImageView genderIv;
		private TextView ageTv;
		private TextView txtTv;
		private TextView distanceTv;
		private AnimationDrawable animationDrawable;
		private ImageView iv;
		private LinearLayout location_ll;
		
        public ViewHolder(View contentView) {
            super(contentView);
            container = (LinearLayout)contentView.findViewById(R.id.channel_item_container);
            vp = (ViewPager)contentView.findViewById(R.id.vp);
            nickTv = (TextView)contentView.findViewById(R.id.nick);
            
            // The height comes from DisplayUtil.getDisplayWidthPixels, read through the adapter's
            // context.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtil.getDisplayWidthPixels(context));
            vp.setLayoutParams(params);
            View lineV;
            lineV = contentView.findViewById(R.id.line0);
            lineV.setVisibility(View.GONE);
            zanLine = contentView.findViewById(R.id.line1);
            zanIv = (ImageView)zanLine.findViewById(R.id.iv1);
            zanTv = (TextView)zanLine.findViewById(R.id.tv1);
            favLine = contentView.findViewById(R.id.line2);
            favIv = (ImageView)favLine.findViewById(R.id.iv2);
            commentLine = contentView.findViewById(R.id.line3);
            commentIv = (ImageView)commentLine.findViewById(R.id.iv3);
            commentTv = (TextView)commentLine.findViewById(R.id.tv3);
            lineV = contentView.findViewById(R.id.line4);
            lineV.setVisibility(View.VISIBLE);
            
            zanLine.setVisibility(View.VISIBLE);
            favLine.setVisibility(View.GONE);
            commentLine.setVisibility(View.VISIBLE);
            
            more = contentView.findViewById(R.id.more);
            
            timeTv = (TextView)contentView.findViewById(R.id.time_tv);
            share = contentView.findViewById(R.id.execute_iv);
            share.setVisibility(View.VISIBLE);
            delete = contentView.findViewById(R.id.delete_iv);
            
            headIv = (SimpleDraweeView)contentView.findViewById(R.id.avatar);
            v = contentView.findViewById(R.id.v);
            genderIv = (ImageView) contentView.findViewById(R.id.gender_iv);
            ageTv = (TextView)contentView.findViewById(R.id.age_tv);
            //ContentTextView
            txtTv = (TextView)contentView.findViewById(R.id.txt_tv);
            distanceTv = (TextView)contentView.findViewById(R.id.distance_tv);
            iv = (ImageView)contentView.findViewById(R.id.iv);
            location_ll = (LinearLayout) contentView.findViewById(R.id.location_ll);
        }
    }
    
    /**
     * Thumbnail width comes from DisplayUtil.getThumbNailItemWidth, and the optional right margin
     * from the horizontal_spacing dimension.
     */
    private void setPicParams(View view, boolean requirdRightMargin){
    	int width = DisplayUtil.getThumbNailItemWidth(context);
    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
    	if (requirdRightMargin){
    		params.rightMargin = (int) context.getResources().getDimension(R.dimen.horizontal_spacing);
    	}
    	view.setLayoutParams(params);
    }
}
