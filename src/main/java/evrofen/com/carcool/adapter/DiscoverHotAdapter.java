/*
 * Feeds the hot-discovery list from HotWrapper items. An item whose type is zero or below becomes
 * a banner row; a type-1 item becomes a channel row with up to three topic cards. Banner rows hold
 * an InfiniteIndicatorLayout. Its slides are added only the first time the holder is bound, and
 * its auto scroll is stopped when the row leaves the window. Tapping a topic card, avatar, banner
 * slide or click area starts a new activity through the adapter's context.
 */
package evrofen.com.carcool.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lightsky.infiniteindicator.InfiniteIndicatorLayout;
import cn.lightsky.infiniteindicator.slideview.BaseSliderView;
import cn.lightsky.infiniteindicator.slideview.DefaultSliderView;

import com.facebook.drawee.view.SimpleDraweeView;

import evrofen.com.carcool.R;
import evrofen.com.carcool.activity.TextChannelActivity;
import evrofen.com.carcool.activity.WebviewActivity;
import evrofen.com.carcool.bean.ChannelBean;
import evrofen.com.carcool.bean.HotWrapper;
import evrofen.com.carcool.bean.TopicBean;
import evrofen.com.carcool.util.ChannelVisitorIntent;
import evrofen.com.carcool.util.DisplayUtil;
import evrofen.com.carcool.util.UserVisitorIntent;

import java.util.ArrayList;
import java.util.Timer;

public class DiscoverHotAdapter extends BaseRecyclerAdapter {

	private ArrayList<HotWrapper> hots;
	private Context context;

	public DiscoverHotAdapter(Context context, ArrayList<HotWrapper> data) {
		this.hots = data;
		this.context = context; 
	}

	@Override
	public int getAdapterItemType(int position) {
		// hot_page_type is used directly as the view type.
		return hots.get(position).hot_page_type;
	}

	@Override
	public int getAdapterItemCount() {
		return hots.size();
	}

	@Override
	protected RecyclerView.ViewHolder onCreateItemViewHolder(Context context,
			int viewType) {
		// The same test, zero or below, picks the banner layout and sets the holder's isBanner
		// flag, so layout and holder fields always agree.
		View v = View.inflate(context, viewType <= 0 ? R.layout.item_banner
				: R.layout.item_channel_array, null);
		return new ViewHolder(v, viewType <= 0);
	}

	@Override
	public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
		super.onViewDetachedFromWindow(holder);
		ViewHolder vh = (ViewHolder) holder;
		// Only banner holders have vp set, so the flag is checked before stopping auto scroll.
		if (vh.isBanner) {
			vh.vp.stopAutoScroll();
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder,
			final int position, boolean nothing) {
		ViewHolder vh = (ViewHolder) holder;
		switch (getItemViewType(position)) {
		case 1:
			// Topic cards left over from the holder's previous binding are cleared before new ones
			// are added.
			vh.container.removeAllViews();
			// For type 1 the wrapper's object is cast to ChannelBean.
			final ChannelBean channel = (ChannelBean) hots.get(position).object;
			vh.themeTv.setText(channel.name);
			// At most three topics are read.
			for (int i = 0; i < Math.min(3, channel.topic.size()); i++) {
				View item = View.inflate(context,
						R.layout.item_channel_detail_typew, null);
				final TopicBean topic = channel.topic.get(i);
				item.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						context.startActivity(new ChannelVisitorIntent(
								context, topic));
					}
				});
				// Only the last item shown loses its right margin.
				setItemData(item, i != Math.min(3, channel.topic.size()) - 1);
				SimpleDraweeView headIv = (SimpleDraweeView) item
						.findViewById(R.id.avatar);
				TextView username = (TextView) item
						.findViewById(R.id.tv_username);
				if (topic.user != null) {
					username.setText(topic.user.nick_name);
					// When car_flg is null, the badge's visibility is left unchanged.
					if (topic.user.car_flg != null)
						item.findViewById(R.id.v).setVisibility(
								topic.user.car_flg.equals("1") ? View.VISIBLE
										: View.GONE);
					headIv.setImageURI(Uri.parse(DisplayUtil.pic2Small(topic.user.snap)));
					headIv.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							context.startActivity(new UserVisitorIntent(
									context, topic.user));
						}
					});
				}
				SimpleDraweeView pic = (SimpleDraweeView) item
						.findViewById(R.id.channel_iv);
				// The first content item's pic is used as the cover, without any size conversion;
				// topics with no contents leave the image unset.
				if (topic.contents.size() > 0) {
					pic.setImageURI(Uri
							.parse(topic.contents.get(0).pic));
				}
				vh.container.addView(item);
			}
			break;
		}
		// Banner rows are filled here, after the switch, because the switch handles only type 1.
		if (getItemViewType(position) <= 0) {
			String[] imgs = {"http://api.carapp.example/media/hot-banner1.png"};
			vh.iv0.setImageURI(Uri.parse("http://api.carapp.example/media/hot-banner2.png"));
			// Slides are added only while the slider is empty, so rebinding a recycled banner
			// holder does not duplicate them.
			if (vh.vp.getSliderViewCount() == 0) {
				for (String name : imgs) {
					DefaultSliderView textSliderView = new DefaultSliderView(
							context);
					textSliderView.image(name).setScaleType(
							BaseSliderView.ScaleType.CenterCrop);
					vh.vp.addSlider(textSliderView);
					textSliderView
							.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
								@Override
								public void onSliderClick(BaseSliderView slider) {
									Intent intent = new Intent(context, TextChannelActivity.class);
									intent.putExtra("intent_data", "44");
									context.startActivity(intent);
								}
							});
				}
				vh.vp.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Center_Bottom);
			}
			// The click handlers are replaced on every bind; each one opens WebviewActivity with a
			// fixed url extra.
			vh.click_area2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, WebviewActivity.class);
					intent.putExtra("url", "http://u.eqxiu.com/s/cF96wJRf?eqrcode=1");
					context.startActivity(intent);
				}
			});
			vh.click_area3.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, WebviewActivity.class);
					intent.putExtra("url", "http://weixin.carapp.example/h5/app/guide/index.html");
					context.startActivity(intent);
				}
			});
		}
	}

	/**
	 * Card width comes from DisplayUtil.getChannelItemWidth. The height is that width plus the
	 * height_bottom_content dimension, so the image area stays square above the bottom strip.
	 */
	private void setItemData(View view, boolean requirdRightMargin) {
		int width = DisplayUtil.getChannelItemWidth(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				width,
				(int) (width + context.getResources().getDimension(
						R.dimen.height_bottom_content)));
		if (requirdRightMargin) {
			params.rightMargin = (int) context.getResources().getDimension(
					R.dimen.horizontal_spacing);
		}
		view.setLayoutParams(params);
	}

	/**
	 * Swaps the list reference and redraws every row; nothing else is reset.
	 */
	public void updateData(ArrayList<HotWrapper> hots) {
		this.hots = hots;
		notifyDataSetChanged();
	}

	public class ViewHolder extends RecyclerView.ViewHolder {

		private LinearLayout pointContainer;

		private boolean isBanner;
		private Timer timer;
		private LinearLayout container;
		private TextView themeTv;
		private View channelV;
		private SimpleDraweeView iv0;
		private InfiniteIndicatorLayout vp;
		private SimpleDraweeView iv1;
		private LinearLayout click_area1;
		private LinearLayout click_area2;
		private LinearLayout click_area3;

		/**
		 * Channel holders look up the title, container and theme views, and make type_iv
		 * invisible. Banner holders resize the rcv view to the banner height and look up the
		 * slider and click areas.
		 */
		public ViewHolder(View contentView, boolean isBanner) {
			super(contentView);
			this.isBanner = isBanner;
			if (!isBanner) {
				channelV = contentView.findViewById(R.id.channel_title);
				container = (LinearLayout) contentView
						.findViewById(R.id.channel_item_container);
				themeTv = (TextView) contentView.findViewById(R.id.theme_tv);
				contentView.findViewById(R.id.type_iv).setVisibility(View.INVISIBLE);
			} else {
				View container = contentView.findViewById(R.id.rcv);
				iv0 = (SimpleDraweeView)contentView.findViewById(R.id.iv0);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)container.getLayoutParams();
				params.height = (int)DisplayUtil.getBannerItemHeight(context);
				container.setLayoutParams(params);
				vp = (InfiniteIndicatorLayout) contentView.findViewById(R.id.banner_vp);
				click_area1 = (LinearLayout) contentView.findViewById(R.id.click_area1);
				click_area2 = (LinearLayout) contentView.findViewById(R.id.click_area2);
				click_area3 = (LinearLayout) contentView.findViewById(R.id.click_area3);
			}
		}

	}
}
