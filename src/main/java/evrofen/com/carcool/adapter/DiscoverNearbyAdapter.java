/*
 * Shows nearby topics as cards of a single view type, each bound from one NearBean in the list
 * given at construction or through updateData. Binding fills in the author details, or clears them
 * when the topic has no user. It also sets the first picture, the counters, the praise state and a
 * distance line. Taps on the card, the avatar and the hong row open the comment screen, the
 * visitor profile and the picture editor. The adapter's context field is read both by the click
 * handlers and by the ViewHolder constructor.
 */
package evrofen.com.carcool.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import evrofen.com.carcool.R;
import evrofen.com.carcool.activity.CommentActivity;
import evrofen.com.carcool.activity.GraphProcessActivity;
import evrofen.com.carcool.bean.NearBean;
import evrofen.com.carcool.selfview.DynamicHeightSimpleDraweeView;
import evrofen.com.carcool.util.AccountUtil;
import evrofen.com.carcool.util.ContentUtil;
import evrofen.com.carcool.util.DisplayUtil;
import evrofen.com.carcool.util.MapUtil;
import evrofen.com.carcool.util.UserVisitorIntent;

import java.util.ArrayList;

public class DiscoverNearbyAdapter extends BaseRecyclerAdapter {
    /**
     * Kept by reference; updateData swaps in another list rather than editing this one.
     */
    private ArrayList<NearBean> data;
    private Context context;

    public DiscoverNearbyAdapter(Context context, ArrayList<NearBean> data) {
        this.data = data;
        this.context = context;
    }

    @Override
    public int getAdapterItemType(int position) {
        // Every row uses the same layout, so one type is enough.
        return 0;
    }

    @Override
    public int getAdapterItemCount() {
        return data.size();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(final Context context, int viewType) {
        View v  = View.inflate(context, R.layout.item_channel_detail_typeq, null);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position, boolean isItem) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        // Only topic.user is null-checked; bean.topic itself is read on every bind, so each
        // NearBean needs a topic.
        final NearBean bean = data.get(position);

        // Holders are recycled, so the else branch blanks every view that comes from the user;
        // without it a card would keep the avatar, nickname and photo of the topic it showed
        // before.
        if (bean.topic.user != null) {
            //头像
            viewHolder.headIv.setImageURI(Uri.parse(DisplayUtil.pic2Small(bean.topic.user.snap)));
            // v标
            viewHolder.v.setVisibility(bean.topic.user.car_flg.equals("1") ? View.VISIBLE : View.GONE);
            // 宏图
            if(bean.contents != null && bean.contents.size() > 0) {
                // Only the first content picture is shown; a null or empty contents list clears
                // the view so a recycled card drops its old photo.
                viewHolder.photoIv.setImageURI(Uri.parse(bean.contents.get(0).pic));
            } else {
                viewHolder.photoIv.setImageURI((Uri) null);
            }
            //年龄
            viewHolder.ageTv.setText(bean.topic.user.birthday + "");
            //性别
            viewHolder.genderIv.setImageResource(bean.topic.user.sex.equals("1") ? R.drawable.male : R.drawable.female);
            //用户昵称
            viewHolder.nickTv.setText(bean.topic.user.nick_name);
            //车型
            viewHolder.carnameTv.setText(bean.topic.user.car_name);
        } else {
            viewHolder.headIv.setImageURI((Uri) null);
            viewHolder.v.setVisibility(View.GONE);
            viewHolder.photoIv.setImageURI((Uri) null);
            viewHolder.ageTv.setText("");
            viewHolder.genderIv.setImageDrawable(null);
            viewHolder.nickTv.setText("");
            viewHolder.carnameTv.setText("");
        }
        // Listeners are set again on every bind so each one captures this row's bean; a recycled
        // holder would otherwise open the previous topic.
        viewHolder.clickLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, CommentActivity.class);
                // CommentActivity gets the topic id under intent_data together with type 1.
                intent.putExtra("intent_data", bean.topic.topic_id);
                intent.putExtra("type", 1);
                context.startActivity(intent);
            }
        });
        viewHolder.hongTv.setText(bean.topic.zhuan_cnt);
        viewHolder.zanTv.setText(bean.topic.praise_cnt);
        // Only an is_praised of exactly 1 selects the filled icon; any other value shows the plain
        // one.
        viewHolder.zanIv.setImageResource(bean.topic.is_praised == 1 ? R.drawable.good_selected : R.drawable.good);
        viewHolder.commentTv.setText(bean.topic.comments_cnt);
        // gps2km turns the topic's latitude and longitude into a distance label; an empty result
        // hides the whole location row rather than showing a blank label.
        String distance = MapUtil.gps2km(((NearBean)data.get(position)).topic.topic_add_lat, ((NearBean)data.get(position)).topic.topic_add_lng);
        viewHolder.location_ll.setVisibility("".equals(distance) ? View.GONE : View.VISIBLE);
        viewHolder.distanceTv.setText(distance);
        viewHolder.headIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AccountUtil.showLoginView(context)) {
                    context.startActivity(new UserVisitorIntent(context, bean.topic.user));
                }
            }
        });
        viewHolder.hongLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A zhuan_check of "0" blocks the editor and shows the R.string.root message
                // instead.
                if ("0".equals(bean.topic.zhuan_check)) {
                    ContentUtil.makeToast(context, context.getResources().getString(R.string.root));
                    return;
                }
                // The editor gets the first picture, hong_id and origin_hong_id in that order; with
                // no contents the tap does nothing.
                if (bean.contents == null || bean.contents.isEmpty()) {
                    return;
                }
                GraphProcessActivity.startEditActivity(context, "", "", new String[]{bean.contents.get(0).pic, bean.topic.hong_id, bean.topic.origin_hong_id});
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private View v;
        private TextView hongTv;
        private View hongLine;
        private View zanLine;
        private ImageView zanIv;
        private TextView zanTv;
        private TextView commentTv;
        private View commentLine;
        private ImageView commentIv;
        private TextView carnameTv;
        private View clickLine;
        private DynamicHeightSimpleDraweeView photoIv;
        private SimpleDraweeView headIv;
        private TextView distanceTv;
        private ImageView genderIv;
        private TextView ageTv;
        private TextView nickTv;
        private LinearLayout location_ll;

        public ViewHolder(View contentView) {
            super(contentView);
            // line0 is hidden while line1, line3 and line4 (praise, comment and hong rows) are
            // made visible, which fits the shared item_channel_detail_typeq layout to this list.
            contentView.findViewById(R.id.line0).setVisibility(View.GONE);
            ageTv = (TextView)contentView.findViewById(R.id.age_tv);
            genderIv = (ImageView)contentView.findViewById(R.id.gender_iv);
            distanceTv = (TextView)contentView.findViewById(R.id.distance_tv);
            nickTv = (TextView)contentView.findViewById(R.id.nick);
            // context here is the adapter's field, not a constructor argument; the nickname is
            // capped at a third of the screen width, e.g. 360 px on a 1080 px wide display.
            nickTv.setMaxWidth(DisplayUtil.getDisplayWidthPixels(context) / 3);
            commentIv = (ImageView) contentView.findViewById(R.id.iv3);
            commentLine = contentView.findViewById(R.id.line3);
            commentLine.setVisibility(View.VISIBLE);
            commentTv = (TextView) commentLine.findViewById(R.id.tv3);
            zanLine = contentView.findViewById(R.id.line1);
            zanIv = (ImageView) zanLine.findViewById(R.id.iv1);
            zanTv = (TextView) zanLine.findViewById(R.id.tv1);
            zanLine.setVisibility(View.VISIBLE);
            headIv = (SimpleDraweeView) contentView.findViewById(R.id.avatar);
            v = contentView.findViewById(R.id.v);
            photoIv = (DynamicHeightSimpleDraweeView) contentView.findViewById(R.id.photo_iv);
            photoIv.setHeightDevideByWidthRatio(1.0, true);
            clickLine = contentView.findViewById(R.id.click_line);
            // The car name is shown in the view with id motto.
            carnameTv = (TextView)contentView.findViewById(R.id.motto);
            hongLine = contentView.findViewById(R.id.line4);
            hongLine.setVisibility(View.VISIBLE);
            hongTv = (TextView) hongLine.findViewById(R.id.tv4);
            location_ll = (LinearLayout) contentView.findViewById(R.id.location_ll);
        }
    }

    /**
     * Replaces the list reference and rebinds every visible card via notifyDataSetChanged; the old
     * list is not read after this.
     */
    public void updateData(ArrayList<NearBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }
}
