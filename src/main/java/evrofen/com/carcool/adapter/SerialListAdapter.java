/*
 * Shows a list of topic posts in a RecyclerView, one row per TopicBean, with the poster's avatar,
 * nickname, age text, gender icon, counters and a preview photo. The adapter holds the list and a
 * Context. The base class asks for the count and the view type. onCreateItemViewHolder inflates a
 * row and looks up its views once, and onBindViewHolder fills them for a position. Tapping the
 * avatar opens the poster's profile unless a login prompt is shown instead, and tapping the photo
 * opens the topic's detail screen. updateData swaps the list and redraws every row.
 */
package evrofen.com.carcool.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import evrofen.com.carcool.R;
import evrofen.com.carcool.activity.InputDetialsActivity;
import evrofen.com.carcool.bean.TopicBean;
import evrofen.com.carcool.selfview.DynamicHeightSimpleDraweeView;
import evrofen.com.carcool.util.AccountUtil;
import evrofen.com.carcool.util.DisplayUtil;
import evrofen.com.carcool.util.UserVisitorIntent;

import java.util.ArrayList;

public class SerialListAdapter extends BaseRecyclerAdapter {
    /**
     * Read on every count and bind, so it must not be null. It is public, so outside code can
     * change it, but only updateData notifies the view.
     */
    public ArrayList<TopicBean> topicBeans;
    /**
     * Used to resolve colors and start activities. The inner ViewHolder also reads it to size the
     * nickname.
     */
    public Context context;

    public SerialListAdapter(Context context, ArrayList<TopicBean> topicBeans) {
        this.context = context;
        this.topicBeans = topicBeans;
    }

    @Override
    public int getAdapterItemType(int position) {
        // There is only one row layout, so every position reports type 0.
        return 0;
    }

    @Override
    public int getAdapterItemCount() {
        return topicBeans.size();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(Context context, int viewType) {
        View v = View.inflate(context, R.layout.item_serial_list, null);
        RecyclerView.ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, boolean isItem) {
        ViewHolder vh=(ViewHolder)viewHolder;
        final TopicBean bean=topicBeans.get(position);
        // Rows whose user is null are cleared rather than bound. For the others, user.sex must not be null,
        // because equals is called on it.
        if(bean.user!=null){
            // The avatar loads from the smaller picture address that DisplayUtil.pic2Small builds
            // from snap, while the preview photo uses preview_pic as given.
            vh.headIv.setImageURI(Uri.parse(DisplayUtil.pic2Small(bean.user.snap)));
            vh.photoIv.setImageURI(Uri.parse(bean.preview_pic));
            vh.age.setText(bean.user.birthday + "");
            // age and ageTv both point to the age_tv view, so the text and the color land on one
            // widget. A sex of "1" picks the blue color and the male icon; any other value picks
            // the pink color and the female icon.
            vh.ageTv.setTextColor(bean.user.sex.equals("1")?context.getResources().getColor(R.color.blue_bright):context.getResources().getColor(R.color.pink_bright));
            vh.genderIv.setImageResource(bean.user.sex.equals("1")?R.drawable.male:R.drawable.female);
            vh.name.setText(bean.user.nick_name);
            vh.hongTv.setText(bean.zhuan_cnt);
            vh.zanTv.setText(bean.praise_cnt);
            vh.commentTv.setText(bean.comments_cnt);

            vh.headIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The profile opens only when showLoginView returns false. When it returns
                    // true, this tap does nothing more.
                    if (!AccountUtil.showLoginView(context)) {
                        context.startActivity(new UserVisitorIntent(context, bean.user));
                    }
                }
            });
            vh.photoIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(context, InputDetialsActivity.class);
                    // The detail screen receives the topic id under the intent_data key.
                    in.putExtra("intent_data", bean.topic_id);
                    context.startActivity(in);
                }
            });
        } else {
            // Holders are reused, so without this the images, texts and listeners of an earlier
            // row would stay visible and clickable.
            vh.headIv.setImageURI((Uri) null);
            vh.photoIv.setImageURI((Uri) null);
            vh.genderIv.setImageDrawable(null);
            vh.age.setText("");
            vh.name.setText("");
            vh.hongTv.setText("");
            vh.zanTv.setText("");
            vh.commentTv.setText("");
            vh.headIv.setOnClickListener(null);
            vh.photoIv.setOnClickListener(null);
        }
    }

    /**
     * Replaces the list reference rather than copying it, then redraws all rows.
     */
    public void updateData(ArrayList<TopicBean> topicBeans) {
        this.topicBeans = topicBeans;
        notifyDataSetChanged();
    }

    /**
     * It is inner rather than static, so its constructor can read the adapter's context field;
     * that field is set by the adapter's constructor before any holder exists.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private View line;
        private SimpleDraweeView headIv;
        private TextView age;
        private TextView ageTv;
        private ImageView genderIv;
        private TextView distanceTv;
        private TextView name;
        private View commentLine;
        private TextView commentTv;

        private View hongLine;
        private TextView hongTv;

        private View zanLine;
        private ImageView zanIv;
        private TextView zanTv;

        private DynamicHeightSimpleDraweeView photoIv;
        private TextView car;
        public ViewHolder(View itemView) {
            super(itemView);
            line=itemView.findViewById(R.id.line0);
            // Of the row's separator and counter lines, line0 is hidden here, while line3, line1
            // and line4 are shown and hold the comment, zan and hong counters.
            line.setVisibility(View.GONE);
            headIv=(SimpleDraweeView)itemView.findViewById(R.id.avatar);
            age=(TextView)itemView.findViewById(R.id.age_tv);
            ageTv=(TextView)itemView.findViewById(R.id.age_tv);
            genderIv=(ImageView)itemView.findViewById(R.id.gender_iv);
            distanceTv=(TextView)itemView.findViewById(R.id.distance_tv);
            name=(TextView)itemView.findViewById(R.id.nick);
            // The nickname may take at most one third of the screen width, so 360 pixels on a
            // display 1080 pixels wide.
            name.setMaxWidth(DisplayUtil.getDisplayWidthPixels(context)/3);

            commentLine=itemView.findViewById(R.id.line3);
            commentLine.setVisibility(View.VISIBLE);
            commentTv=(TextView)commentLine.findViewById(R.id.tv3);


            zanLine=itemView.findViewById(R.id.line1);
            zanIv=(ImageView)zanLine.findViewById(R.id.iv1);
            zanTv=(TextView)zanLine.findViewById(R.id.tv1);
            zanLine.setVisibility(View.VISIBLE);

            hongLine=itemView.findViewById(R.id.line4);
            hongTv=(TextView)hongLine.findViewById(R.id.tv4);
            hongLine.setVisibility(View.VISIBLE);

            photoIv=(DynamicHeightSimpleDraweeView)itemView.findViewById(R.id.photo_iv);
            // The photo is given the ratio 1.0 with the flag true once here, so every row's photo
            // keeps the same proportion.
            photoIv.setHeightDevideByWidthRatio(1.0,true);


        }
    }
}
