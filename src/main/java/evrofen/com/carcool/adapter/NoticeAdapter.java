/*
 * Fills a ListView of notifications from a list of NoticeBean, using one row layout for every kind
 * of notice. The int type given at construction decides both where the time and preview picture
 * show and where a tap on a row leads. getView inflates item_system_notice only for fresh rows and
 * caches its child views in a ViewHolder kept as the view's tag. It then binds avatar, badge,
 * nickname and message from the bean at that position. updateData swaps in a whole new backing
 * list and asks the list to redraw.
 */
package evrofen.com.carcool.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import evrofen.com.carcool.R;
import evrofen.com.carcool.activity.CommentActivity;
import evrofen.com.carcool.activity.InputDetialsActivity;
import evrofen.com.carcool.bean.NoticeBean;
import evrofen.com.carcool.util.DateUtil;
import evrofen.com.carcool.util.UserVisitorIntent;

import java.util.ArrayList;

public class NoticeAdapter extends BaseAdapter {

    private Context context;
    /**
     * The initial empty list is replaced by the constructor argument, so getCount and getView rely
     * on the caller passing a non-null list.
     */
    private ArrayList<NoticeBean> noticeBeans = new ArrayList<>();

    /**
     * 类型 0-表示系统消息 1-表示回复通知  2-表示评论通知 3-表示 点赞通知
     */
    private int type;

    private LayoutInflater mInflater;

    /**
     * type stays fixed for the adapter's lifetime; a value outside 0..3 still binds avatar, name
     * and content, but leaves the time views as laid out and makes taps do nothing.
     */
    public NoticeAdapter(Context context, ArrayList<NoticeBean> noticeBeans, int type) {
        super();
        this.context = context;
        this.noticeBeans = noticeBeans;
        this.type = type;
    }

    @Override
    public int getCount() {
        return noticeBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return noticeBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they do not stay tied to a notice across updateData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        // Only a fresh row is inflated and has its views looked up; a recycled row reuses the
        // ViewHolder from its tag, which avoids findViewById on every scroll.
        if (convertView == null) {
            mInflater = LayoutInflater.from(context);
            convertView = mInflater.inflate(R.layout.item_system_notice,
                    null);
            holder = new ViewHolder();
            holder.v = convertView.findViewById(R.id.v);
            holder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.avatar);
            holder.nickname = (TextView) convertView.findViewById(R.id.nick);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.time_tv = (TextView) convertView.findViewById(R.id.time);
            holder.pic = (SimpleDraweeView) convertView.findViewById(R.id.pic);
            holder.time_tv2 = (TextView) convertView.findViewById(R.id.time2);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (noticeBeans != null) {

            final NoticeBean noticeBean = noticeBeans.get(position);

            if (noticeBean != null) {

                holder.avatar.setImageURI(Uri.parse(noticeBean.user.snap));
                // equals is called on car_flg, so it must be non-null; "1" shows the v badge and
                // any other value hides it.
                holder.v.setVisibility(noticeBean.user.car_flg.equals("1") ? View.VISIBLE : View.GONE);
                holder.nickname.setText(noticeBean.user.nick_name);
                holder.content.setText(noticeBean.msg_name);


                // Because type never changes, every recycled row had this same branch applied
                // before, so the visibility changes below never need undoing.
                if (type == 0 || type == 3) {
                    // 0-表示系统消息 3-表示 点赞通知
                    holder.time_tv.setText(DateUtil.second2Date(noticeBean.add_time));
                } else if (type == 1 || type == 2) {
                    // 1-表示回复通知  2-表示评论通知
                    holder.time_tv.setVisibility(View.GONE);
                    holder.time_tv2.setVisibility(View.VISIBLE);
                    holder.pic.setVisibility(View.VISIBLE);

                    holder.time_tv2.setText(DateUtil.second2Date(noticeBean.add_time));
                    // For reply and comment notices the time moves from time_tv to time_tv2 beside
                    // the preview picture, and preview_pic must be a parseable image address.
                    holder.pic.setImageURI(Uri.parse(noticeBean.preview_pic));

                }

            }

            // 设置监听
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: type 1 opens CommentActivity and type 2 opens InputDetialsActivity,
                    // both with topic_id under "intent_data"; type 0 opens the sender's page
                    // through UserVisitorIntent; type 3 does nothing.
                    switch (type) {
                        case 0:  // 系统
                            context.startActivity(new UserVisitorIntent(context, noticeBean.user));
                            break;

                        case 1:  // 回复
                            Intent intent = new Intent(context, CommentActivity.class);
                            intent.putExtra("intent_data", noticeBean.topic_id);
                            context.startActivity(intent);
                            break;

                        case 2:  // 评论
                            Intent intents = new Intent(context, InputDetialsActivity.class);
                            intents.putExtra("intent_data", noticeBean.topic_id);
                            context.startActivity(intents);
                            break;

                        case 3:   // 点赞

                            break;
                    }

                }
            });

        }
        return convertView;
    }

    /**
     * 刷新布局
     *
     * @param beans
     */
    public void updateData(ArrayList<NoticeBean> beans) {
        // The passed list itself becomes the backing list, so later changes the caller makes to it
        // show on the next redraw.
        this.noticeBeans = beans;
        notifyDataSetChanged();
    }

    public class ViewHolder {

        public View v;

        public SimpleDraweeView avatar;
        public TextView nickname;
        public TextView content;
        public TextView time_tv;

        public SimpleDraweeView pic;
        public TextView time_tv2;
    }

}
