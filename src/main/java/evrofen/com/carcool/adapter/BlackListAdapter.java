/*
 * A ListView adapter for blocked users. Each row shows nickname, age, car name, avatar,
 * verification badge and sex icon; the time and location are hidden and the blacklist section is
 * shown. getView inflates item_black_list only when there is no view to recycle and caches the
 * lookups in a ViewHolder kept as the view's tag. Tapping the avatar opens UserActivity with the
 * user's id. Tapping the release text asks UserControl.del_blacklist to unblock that user for
 * MyApplication.bean.user_id. The result goes to the hosting Context, which must implement
 * GetResultCallback or the cast throws ClassCastException.
 */
package evrofen.com.carcool.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import evrofen.com.carcool.R;
import evrofen.com.carcool.activity.UserActivity;
import evrofen.com.carcool.application.MyApplication;
import evrofen.com.carcool.bean.UserBean;
import evrofen.com.carcool.callback.GetResultCallback;
import evrofen.com.carcool.control.UserControl;
import evrofen.com.carcool.util.GlobalConsts;

import java.util.ArrayList;
import java.util.List;

public class BlackListAdapter extends BaseAdapter {
	private List<UserBean> blackusers = new ArrayList<UserBean>();
	private LayoutInflater mInflater;
	private Context context;
	
	public BlackListAdapter(List<UserBean> blackusers, Context context) {
		super();
		this.blackusers = blackusers;
		this.context = context;
	}

	public int getCount() {
		return blackusers.size();
	}

	public Object getItem(int position) {
		return blackusers.get(position);
	}

	/**
	 * The position doubles as the row id, so ids are not stable across list changes.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Hiding time and location and showing the blacklist section happen only at creation; no
		// bind path changes them, so recycled views keep these settings.
		if (convertView == null) {
			mInflater = LayoutInflater.from(context);
			convertView = mInflater.inflate(R.layout.item_black_list, null);
			holder = new ViewHolder();
			holder.nickname = (TextView) convertView.findViewById(R.id.nick);
			holder.carname = (TextView) convertView.findViewById(R.id.car);
			holder.userage = (TextView) convertView.findViewById(R.id.age_tv);
			holder.iv_sex = (ImageView) convertView.findViewById(R.id.gender_iv);
			holder.v = convertView.findViewById(R.id.v);
			holder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.avatar);

			holder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
			holder.time_tv.setVisibility(View.GONE);
			holder.location =  (LinearLayout) convertView.findViewById(R.id.location_ll);
			holder.location.setVisibility(View.GONE);
			holder.blackll =  (LinearLayout) convertView.findViewById(R.id.blacklist_ll);
			holder.blackll.setVisibility(View.VISIBLE);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		if (blackusers != null) {
			final UserBean userBean = blackusers.get(position);
			if (userBean != null) {
				// Visibility is reset on every bind because the else branch below hides the icon,
				// and a recycled view may still carry that state.
				holder.iv_sex.setVisibility(View.VISIBLE);
				holder.nickname.setText(userBean.nick_name);
				holder.userage.setText(userBean.birthday + "");
				holder.avatar.setImageURI(Uri.parse(userBean.snap));
				holder.v.setVisibility(userBean.car_flg.equals("1") ? View.VISIBLE : View.GONE);
				// "1" shows comment_sex and "2" shows female. Any other value hides the icon.
				if ("1".equals(userBean.sex)) {
					holder.iv_sex.setImageResource(R.drawable.comment_sex);
				} else if ("2".equals(userBean.sex)) {
					holder.iv_sex.setImageResource(R.drawable.female);
				} else {
					holder.iv_sex.setVisibility(View.GONE);
				}
				holder.avatar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,UserActivity.class);
						intent.putExtra("intent_data", userBean.user_id);
						context.startActivity(intent);
					}
				});
				holder.carname.setText(userBean.car_name);
			
			}
		}

		// The listener is reattached on every bind, so it always captures the current position.
		// The user id is read from blackusers when the tap happens.
		TextView tv_releaseblack = (TextView)convertView.findViewById(R.id.tv_release_black);
		tv_releaseblack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UserControl control = new UserControl(context);
				// The adapter does not remove the row itself; the list changes only when its owner
				// replaces or edits blackusers.
				control.del_blacklist(GlobalConsts.USER_DEL_BLACKLIST, MyApplication.bean.user_id, blackusers.get(position).user_id, (GetResultCallback) context);

			}
		});

		return convertView;
	}
	
	
	/**
	 * Holds the view lookups made once per inflated row and is stored with setTag for reuse.
	 */
	public class ViewHolder {
		public TextView nickname;
		public TextView carname;
		public TextView userage;
		public TextView time_tv;
		public ImageView iv_sex;
		public View v;
		public SimpleDraweeView avatar;
		public LinearLayout location,blackll;
	}


}
