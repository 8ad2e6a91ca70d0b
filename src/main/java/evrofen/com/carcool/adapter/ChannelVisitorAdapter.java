/*
 * Binds a RecyclerView of visitor users, each drawn with the same layout_cooler_title2 row that
 * the channel details list uses. There is only one view type, so every holder looks up the same
 * views. onBindViewHolder fills them from the UserBean at that position, and updateData replaces
 * the list and triggers a full rebind.
 */
package evrofen.com.carcool.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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

public class ChannelVisitorAdapter extends BaseRecyclerAdapter {
    private ArrayList<UserBean> users;
    private Context context;

    public ChannelVisitorAdapter(Context ctx, ArrayList<UserBean> users) {
        context = ctx;
        this.users = users;
    }

    @Override
    public int getAdapterItemType(int position) {
        // Every row is of the single kind 0, matching the one layout inflated below.
        return 0;
    }

    @Override
    public int getAdapterItemCount() {
        return users.size();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(Context context, int viewType) {
        View v = View.inflate(context, R.layout.layout_cooler_title2, null);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, boolean payloaded) {
        ViewHolder vh = (ViewHolder) viewHolder;
        UserBean user = users.get(position);
        vh.nickTv.setText(user.nick_name);
        // "1" shows the male icon; any other value shows the female icon.
        vh.genderIv.setImageResource(user.sex.equals("1") ? R.drawable.male : R.drawable.female);
        vh.ageTv.setText("" + user.birthday);
        String distance = MapUtil.gps2km(user.current_place_lat,
                user.current_place_lng);
        // An empty distance from MapUtil.gps2km hides the location row rather than showing a
        // blank.
        vh.location_ll.setVisibility("".equals(distance) ? View.GONE
                : View.VISIBLE);
        vh.distanceTv.setText(distance);
        vh.headIv.setImageURI(Uri.parse(DisplayUtil.pic2Small(user.snap)));
        // The badge view shows only when car_flg is exactly "1".
        vh.v.setVisibility(user.car_flg.equals("1") ? View.VISIBLE : View.GONE);
        vh.timeTv.setText(DateUtil.second2Date(user.last_update_time));
        vh.carname.setText(user.car_name);
    }

    public void updateData(ArrayList<UserBean> users) {
        // The new list replaces the old reference outright, and notifyDataSetChanged rebinds every
        // visible row.
        this.users = users;
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView nickTv, ageTv, distanceTv, carTv, timeTv,carname;
        ImageView genderIv;
        SimpleDraweeView headIv;
        View v;
        public LinearLayout location_ll;

        public ViewHolder(View v) {
            super(v);
            nickTv = (TextView) v.findViewById(R.id.nick);
            genderIv = (ImageView) v.findViewById(R.id.gender_iv);
            ageTv = (TextView) v.findViewById(R.id.age_tv);
            distanceTv = (TextView) v.findViewById(R.id.distance_tv);
            headIv = (SimpleDraweeView) v.findViewById(R.id.avatar);
            // carTv and carname both hold the view with id car; binding writes the car name
            // through carname.
            carTv = (TextView) v.findViewById(R.id.car);
            timeTv = (TextView) v.findViewById(R.id.time_tv);
            carname = (TextView) v.findViewById(R.id.car);
            location_ll = (LinearLayout) v.findViewById(R.id.location_ll);
            this.v = v.findViewById(R.id.v);
        }
    }
}
