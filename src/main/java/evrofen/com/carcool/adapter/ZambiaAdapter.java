/*
 * Fills a ListView with one row per ZambiaBean, showing the user's nickname, car, age, gender
 * icon, distance and avatar, plus the bean's add_time. Rows are reused through convertView, with
 * the holder kept as the view's tag. Every bind sets or clears each field, so a reused row does
 * not keep the last user's data. Tapping the avatar opens UserActivity for that user.
 */
package evrofen.com.carcool.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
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
import evrofen.com.carcool.bean.ZambiaBean;
import evrofen.com.carcool.util.DateUtil;
import evrofen.com.carcool.util.DisplayUtil;
import evrofen.com.carcool.util.MapUtil;

import java.util.ArrayList;
import java.util.List;

//加载点赞用户列表的适配器
public class ZambiaAdapter extends BaseAdapter {
    private List<ZambiaBean> zanusers = new ArrayList<>();
    private Context context;
    private LayoutInflater mInflater;

    /**
     * Swaps the list without notifying, so the caller must call notifyDataSetChanged for the list
     * to redraw.
     */
    public void setZanusers(List<ZambiaBean> zanusers) {
        this.zanusers = zanusers;
    }

    public ZambiaAdapter(List<ZambiaBean> zanusers, Context context) {
        this.zanusers = zanusers;
        this.context = context;
    }

    @Override
    public int getCount() {
        return zanusers.size();
    }

    @Override
    public Object getItem(int position) {
        return zanusers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just its position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated and its views looked up only when no reused view is given; otherwise
        // the holder comes back from the tag.
        if (convertView==null){
            mInflater=LayoutInflater.from(context);
            convertView=mInflater.inflate(R.layout.fragment_zambia_item,null);
            holder=new ViewHolder();
            holder.nickname= (TextView) convertView.findViewById(R.id.nick);
            holder.carname= (TextView) convertView.findViewById(R.id.car);
            holder.userage= (TextView) convertView.findViewById(R.id.age_tv);
            holder.distance= (TextView) convertView.findViewById(R.id.distance_tv);
            holder.sex= (ImageView) convertView.findViewById(R.id.gender_iv);
            holder.time= (TextView) convertView.findViewById(R.id.time_tv);
            holder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.avatar);
            holder.v = convertView.findViewById(R.id.v);
            holder.iv_locimg= (ImageView) convertView.findViewById(R.id.map_iv);
            holder.location_ll= (LinearLayout) convertView.findViewById(R.id.location_ll);
            // The layout's default age colours are saved once, so they can be restored on a reused
            // row that was tinted blue or pink.
            holder.ageColors = holder.userage.getTextColors();
            convertView.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }
        final ZambiaBean zambiaBean = zanusers.get(position);
        if (zambiaBean!=null){
            if (zambiaBean.user!=null){


                holder.nickname.setText(zambiaBean.user.nick_name);
                // These are made visible again because the no-user branch, or an unknown sex, may
                // have hidden them on a reused row.
                holder.sex.setVisibility(View.VISIBLE);
                holder.userage.setVisibility(View.VISIBLE);
                holder.iv_locimg.setVisibility(View.VISIBLE);
                if ("1".equals(zambiaBean.user.sex)) {
                    holder.sex.setImageResource(R.drawable.comment_sex);
                    holder.userage.setTextColor( context.getResources().getColor(R.color.blue_bright));
                } else if ("2".equals(zambiaBean.user.sex)) {
                    holder.sex.setImageResource(R.drawable.female);
                    holder.userage.setTextColor(context.getResources().getColor(R.color.pink_bright));
                } else {
                    // An unknown sex hides the icon and restores the saved default age colour.
                    holder.sex.setVisibility(View.GONE);
                    holder.userage.setTextColor(holder.ageColors);
                }
                Uri uri= Uri.parse(DisplayUtil.pic2Small(zambiaBean.user.snap));
                // The v badge shows only when car_flg is "1".
                holder.v.setVisibility(zambiaBean.user.car_flg.equals("1") ? View.VISIBLE : View.GONE);
                holder.avatar.setImageURI(uri);
                holder.userage.setText(zambiaBean.user.birthday+"");
                // Copied into a final local so the click listener opens the profile of this row's
                // user, not of whatever the row later shows.
                final String userid=zambiaBean.user.user_id;
                holder.avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, UserActivity.class);
                        intent.putExtra("intent_data", userid);
                        context.startActivity(intent);
                    }
                });
                // The distance is computed from the user's current place; an empty result hides
                // the whole location row.
                String distance = MapUtil.gps2km(zambiaBean.user.current_place_lat, zambiaBean.user.current_place_lng);
                holder.location_ll.setVisibility("".equals(distance) ? View.GONE : View.VISIBLE);
                holder.distance.setText(distance);
                holder.carname.setText(zambiaBean.user.car_name);
            } else {
                // With no user, every user field is blanked and the avatar click removed.
                holder.nickname.setText("");
                holder.sex.setVisibility(View.GONE);
                holder.userage.setVisibility(View.GONE);
                holder.v.setVisibility(View.GONE);
                holder.avatar.setImageURI((Uri) null);
                holder.avatar.setOnClickListener(null);
                holder.location_ll.setVisibility(View.GONE);
                holder.distance.setText("");
                holder.carname.setText("");
            }
            // The time is set for every non-null bean, whether or not it has a user.
            holder.time.setText(DateUtil.second2Date(zambiaBean.add_time));
        }
        return convertView;
    }

    public class ViewHolder{
        public TextView nickname;
        public TextView carname;
        public TextView userage;
        public TextView distance;
        public ImageView sex;
        public TextView time;
        public SimpleDraweeView avatar;
        public View v;
        public ImageView iv_locimg;
        public LinearLayout location_ll;
        /**
         * The age view's colours as first inflated, used to undo the gender tint.
         */
        public ColorStateList ageColors;
    }

}
