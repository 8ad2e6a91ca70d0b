/*
 * ListView adapter for followed users, showing nickname, car name, age text, a sex icon, an avatar
 * and a car-flag marker from fragment_followmenbers_item. Views are recycled through a ViewHolder
 * stored in the row's tag. For a non-null user, each shown field is set again on every bind, so a
 * reused row does not keep the previous user's values. Tapping the avatar opens UserActivity for
 * that user's id.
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
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import evrofen.com.carcool.R;
import evrofen.com.carcool.activity.UserActivity;
import evrofen.com.carcool.bean.UserBean;
import evrofen.com.carcool.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class MemberAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    /**
     * The empty default is always overwritten by the constructor argument. The list is held by
     * reference, and there is no method to swap it.
     */
    private List<UserBean> followuserinfos = new ArrayList<UserBean>();
    public MemberAdapter(List<UserBean> followuserinfos,Context context){
        this.followuserinfos=followuserinfos;
        this. context=context;
    }

    @Override
    public int getCount() {
        return  followuserinfos.size();
    }

    @Override
    public Object getItem(int position) {
        return followuserinfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The first use inflates the row and caches the view lookups in the tag. Later calls reuse
        // them through getTag.
        if (convertView == null) {
            mInflater = LayoutInflater.from(context);
            // Inflating with a null parent means the root layout's own layout params are not
            // applied.
            convertView = mInflater.inflate(R.layout.fragment_followmenbers_item, null);
            holder = new ViewHolder();
            holder.tv_nickname = (TextView) convertView
                    .findViewById(R.id.tv_follownickname);
            holder.tv_carname = (TextView) convertView
                    .findViewById(R.id.tv_carname);
            holder.tv_userage = (TextView) convertView
                    .findViewById(R.id.tv_userage);
            // Captured once per inflated row, before any bind recolours the age text, so unknown
            // sex values can restore the layout's original colours.
            holder.defaultAgeColors = holder.tv_userage.getTextColors();
            holder.iv_sex = (ImageView) convertView
                    .findViewById(R.id.iv_sex);
            holder.avatar=(SimpleDraweeView)convertView.findViewById(R.id.avatar);
            holder.v=convertView.findViewById(R.id.v);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A null entry skips all binding, so a recycled row keeps the previous user's content.
        final UserBean user=followuserinfos.get(position);
        if (user!=null) {
            // A null nickname clears the text left from the recycled row.
            if (user.nick_name!=null) {
                holder.tv_nickname.setText(user.nick_name);
            } else {
                holder.tv_nickname.setText("");
            }

            // Visibility is forced on at every bind, because the icon is cleared rather than
            // hidden for unknown values.
            holder.iv_sex.setVisibility(View.VISIBLE);
            // Only sex "1" and "2" set the icon and age colour. Other values clear the icon and
            // restore the default age colour.
            if ("1".equals(user.sex)) {
                holder.iv_sex.setImageResource(R.drawable.comment_sex);
                holder.tv_userage.setTextColor(context.getResources().getColor(R.color.blue_bright));
            } else if("2".equals(user.sex)){
                holder.iv_sex.setImageResource(R.drawable.female);
                holder.tv_userage.setTextColor(context.getResources().getColor(R.color.pink_bright));

            } else {
                holder.iv_sex.setImageDrawable(null);
                holder.tv_userage.setTextColor(holder.defaultAgeColors);
            }

            if (user.snap != null) {
                // The snap path is passed through DisplayUtil.pic2Small before parsing. A null
                // snap clears the image so the previous avatar does not linger.
                Uri uri=Uri.parse(DisplayUtil.pic2Small(user.snap));
                  holder.avatar.setImageURI(uri);
            } else {
                holder.avatar.setImageURI((Uri) null);
            }
            holder.tv_carname.setText(user.car_name);
                // car_flg "1" shows the marker view v. Any other value hides it.
                holder.v.setVisibility(user.car_flg.equals("1")?View.VISIBLE:View.GONE);
                // A new listener is set on each bind, capturing this row's user, so a recycled
                // avatar opens the correct profile.
                holder.avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(context,UserActivity.class);
                        // UserActivity receives the user's id under the key "intent_data".
                        intent.putExtra("intent_data",user.user_id);
                        context.startActivity(intent);
                    }
                });
            // String concatenation turns birthday into text, whatever its type. A null reference
            // would show as the word null.
            holder.tv_userage.setText(user.birthday + "");
        }

        return convertView;
    }

    public class ViewHolder{
        public TextView tv_nickname;
        public TextView tv_carname;
        public TextView tv_userage;
        /**
         * The age text's original colours, restored when sex is neither "1" nor "2".
         */
        public ColorStateList defaultAgeColors;
        public ImageView iv_sex;
        public SimpleDraweeView avatar;
        public View v;
    }
}
