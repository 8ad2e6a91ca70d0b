/*
 * Feeds a list of recommended users to a ListView. getView builds each row from the UserBean at
 * its position: avatar, nickname, a gender colour and icon, birthday text, distance, last-update
 * time, up to four pictures and a follow label. The follow button sends a request through the
 * shared RequestControl. On a success state, the callback flips that user's is_favorite and
 * relabels the row. Rendering and the click handlers both read the users field, so updateData
 * changes what both see.
 */
package evrofen.com.carcool.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import evrofen.com.carcool.R;
import evrofen.com.carcool.bean.ParamsWrapper;
import evrofen.com.carcool.bean.UserBean;
import evrofen.com.carcool.control.RequestControl;
import evrofen.com.carcool.util.DateUtil;
import evrofen.com.carcool.util.DisplayUtil;
import evrofen.com.carcool.util.MapUtil;

import java.util.ArrayList;

public class RecFriendsAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Built once in the constructor and reused for every follow request from any row.
	 */
	private RequestControl control;
	private ArrayList<UserBean> users;
	
	/**
	 * Stores the given list reference itself, so later changes to that list appear after a redraw.
	 */
	public RecFriendsAdapter(Context context,ArrayList<UserBean> users){
		this.context = context;
		this.users = users;
		control = new RequestControl(context);
	}
	
	/**
	 * Swaps in the caller's list, then redraws. Click handlers look users up by position in
	 * whatever list is current when they fire; follow results apply to the user clicked.
	 */
	public void updateData(ArrayList<UserBean> bs){
		users = bs;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id points to a different user after updateData
		// reorders the list.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row and holder are inflated on every call and convertView is not used, so no state
		// carries over between rows.
		View view = View.inflate(context, R.layout.item_mail_friends, null);
		final ViewHolder viewHolder = new ViewHolder(view);
		view.setTag(viewHolder);
		viewHolder.snap.setImageURI(Uri.parse(DisplayUtil.pic2Small(users.get(position).snap)));
		viewHolder.nickname.setText(users.get(position).nick_name);
		// Sex "1" picks blue and the male icon. Any other value, null included, picks pink and the
		// female icon.
		if("1".equals(users.get(position).sex)){
			viewHolder.age_tv.setTextColor(context.getResources().getColor(R.color.blue_bright));
			viewHolder.gender_iv.setImageResource(R.drawable.male);
		}else{
			viewHolder.age_tv.setTextColor(context.getResources().getColor(R.color.pink_bright));
			viewHolder.gender_iv.setImageResource(R.drawable.female);
		}
		viewHolder.age_tv.setText(1 + "");
		viewHolder.age_tv.setText(users.get(position).birthday + "");
		// An empty distance string hides the map pin, while the empty text is still set.
		String distance = MapUtil.gps2km(users.get(position).current_place_lat,users.get(position).current_place_lng);
		viewHolder.map_iv.setVisibility("".equals(distance)?View.GONE:View.VISIBLE);
		viewHolder.distance.setText(distance);
		viewHolder.time.setText(DateUtil.second2FormatDate(users.get(position).last_update_time));
		// With pics null, the picture slots keep their layout defaults.
		if(users.get(position).pics != null){
			int count = users.get(position).pics.size();
			for (int i = 0; i < viewHolder.ivs.length; i++) {
				// Slots past the last picture are hidden. With 2 pictures, iv0 and iv1 show them
				// and iv2 and iv3 become GONE. More than four pictures show only the first four.
				if(i > count - 1){
					viewHolder.ivs[i].setVisibility(View.GONE);
					continue;
				}
				viewHolder.ivs[i].setVisibility(View.VISIBLE);
				if(users.get(position).pics != null && users.get(position).pics.size() > 0){
					viewHolder.ivs[i].setImageURI(Uri.parse(users.get(position).pics.get(i)));
				}
			}
		}
		// is_favorite "0" shows title_tab_concern2, and any other value shows no_fav_channel. The
		// callback below repeats the same mapping.
		if("0".equals(users.get(position).is_favorite)){
			viewHolder.att.setText(context.getResources().getString(R.string.title_tab_concern2));
		}else{
			viewHolder.att.setText(context.getResources().getString(R.string.no_fav_channel));
		}
		viewHolder.guanzhu.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				final UserBean user = users.get(position);
				// The current follow state goes in as a boolean, true when is_favorite is "1", so
				// is_favorite must be non-null when the button is tapped.
				control.Request4Follow(new ParamsWrapper().userId().followId(user.user_id), user.is_favorite.equals("1"), new RequestControl.FollowStateCallback(){

					@Override
					public void executeResult(int state) {
						// Only state 0 changes anything: is_favorite flips between "1" and "0"
						// (for example "1" becomes "0") and the label follows it. Other states
						// leave both the user and the row unchanged.
						switch(state){
						case 0:
							user.is_favorite = user.is_favorite.equals("1") ? "0" : "1";
							if("0".equals(user.is_favorite)){
								viewHolder.att.setText(context.getResources().getString(R.string.title_tab_concern2));
							}else{
								viewHolder.att.setText(context.getResources().getString(R.string.no_fav_channel));
							}
							break;
						}
						
					}
					
				});
				
			}
			
		});
		return view;
	}

	/**
	 * Inner class that reads the adapter's context to set the picture container height from
	 * DisplayUtil.getUserItemHeight.
	 */
	public class ViewHolder {
		
		SimpleDraweeView snap;
		private ImageView gender_iv;
		private TextView nickname;
		private TextView age_tv;
		private ImageView map_iv;
		private TextView distance;
		private RelativeLayout guanzhu;
		private TextView att,time;
		SimpleDraweeView[] ivs;
		LinearLayout container;
		
		public ViewHolder(View view){
			// Four thumbnail slots in fixed order; the picture loop in getView takes its bound
			// from this array's length.
			ivs = new SimpleDraweeView[]{(SimpleDraweeView)view.findViewById(R.id.iv0),
					(SimpleDraweeView)view.findViewById(R.id.iv1),
					(SimpleDraweeView)view.findViewById(R.id.iv2),
					(SimpleDraweeView)view.findViewById(R.id.iv3)};
			container = (LinearLayout)view.findViewById(R.id.pic_container);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) container.getLayoutParams();
			params.height = DisplayUtil.getUserItemHeight(context);
			container.setLayoutParams(params);
			guanzhu = (RelativeLayout)view.findViewById(R.id.friends_att);
			snap = (SimpleDraweeView)view.findViewById(R.id.avatar);
			nickname = (TextView)view.findViewById(R.id.nick);
			att = (TextView)view.findViewById(R.id.friends_att_tv);
			time = (TextView)view.findViewById(R.id.time_tv);
			distance = (TextView)view.findViewById(R.id.distance_tv);
			age_tv = (TextView)view.findViewById(R.id.age_tv);
			gender_iv = (ImageView)view.findViewById(R.id.gender_iv);
			map_iv = (ImageView)view.findViewById(R.id.map_iv);
		}
	}
}
