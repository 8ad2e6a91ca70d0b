/*
 * Fills one list row for each UserBean in a list the caller supplies, using the ListView holder
 * pattern. getView inflates layout_cooler_title2 only when no recycled view is offered and stores
 * its child views in a ViewHolder kept as the view's tag. It then binds the nickname, gender icon,
 * avatar, badge, age, distance, last-update time and car name.
 */
package evrofen.com.carcool.adapter;

import android.content.Context;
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
import evrofen.com.carcool.bean.UserBean;
import evrofen.com.carcool.util.DateUtil;
import evrofen.com.carcool.util.DisplayUtil;
import evrofen.com.carcool.util.MapUtil;

import java.util.ArrayList;
import java.util.List;

public class ChannelDetailsAdapter extends BaseAdapter {

	/**
	 * The empty list is replaced by the constructor argument, so getCount and getItem read the
	 * caller's list directly.
	 */
	private List<UserBean> onlineuserinfos = new ArrayList<UserBean>();
	private Context context;
	private LayoutInflater mInflater;

	public ChannelDetailsAdapter(List<UserBean> onlineuserinfos,
								 Context context) {
		super();
		this.onlineuserinfos = onlineuserinfos;
		this.context = context;
	}

	@Override
	public int getCount() {

		return onlineuserinfos.size();
	}

	@Override
	public Object getItem(int position) {

		return onlineuserinfos.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	public class ViewHolder {
		public TextView distance, nickname, userage,carname,time;
		public ImageView sex;
		public SimpleDraweeView avatar;
		public LinearLayout location_ll;
		public View v;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The layout is inflated and its views looked up only for a new row; a recycled row reuses
		// the holder from its tag.
		if (convertView == null) {
			mInflater = LayoutInflater.from(context);
			convertView = mInflater.inflate(
					R.layout.layout_cooler_title2, null);
			holder = new ViewHolder();

			holder.nickname = (TextView) convertView.findViewById(R.id.nick);
			holder.carname = (TextView) convertView.findViewById(R.id.car);
			holder.userage = (TextView) convertView.findViewById(R.id.age_tv);
			holder.distance = (TextView) convertView
					.findViewById(R.id.distance_tv);
			holder.time = (TextView) convertView.findViewById(R.id.time_tv);
			holder.v = (ImageView) convertView.findViewById(R.id.v);

			holder.sex = (ImageView) convertView.findViewById(R.id.gender_iv);
			holder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.avatar);
			holder.location_ll = (LinearLayout) convertView.findViewById(R.id.location_ll);
			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		UserBean userBean = onlineuserinfos.get(position);

		// A null entry skips binding, so a recycled row keeps the previous user's values.
		if (userBean != null) {
			holder.nickname.setText(userBean.nick_name);

			// "1" and "2" pick the icons; any other value clears the icon.
			if ("1".equals(userBean.sex))
				holder.sex.setImageResource(R.drawable.comment_sex);
			else if ("2".equals(userBean.sex))
				holder.sex.setImageResource(R.drawable.female);
			else
				holder.sex.setImageDrawable(null);

			Uri uri = Uri.parse(DisplayUtil.pic2Small(userBean.snap));
			holder.avatar.setImageURI(uri);
			// The badge view shows only when car_flg is exactly "1".
			holder.v.setVisibility(userBean.car_flg.equals("1") ? View.VISIBLE : View.GONE);
			// Appending an empty string gives setText a text value, so the field is shown as
			// characters whatever its type.
			holder.userage.setText(userBean.birthday + "");
			String distance = MapUtil.gps2km(userBean.current_place_lat,
					userBean.current_place_lng);
			// An empty distance from MapUtil.gps2km hides the whole location row rather than
			// showing a blank distance.
			holder.location_ll.setVisibility("".equals(distance) ? View.GONE
					: View.VISIBLE);
			holder.distance.setText(distance);
			holder.time.setText(DateUtil.second2Date(userBean.last_update_time));
			holder.carname.setText(userBean.car_name);
		}

		return convertView;
	}

}
