/*
 * Renders each TopicBean in data as one RecyclerView row built from the last element of that
 * item's topic.hong list, with a thumbnail strip covering every element of the list.
 * onBindViewHolder fills the author, counts, time, distance and text from that last element,
 * rebuilds the thumbnails in container, and gives the ViewPager at most one page. Clicks either
 * start activities directly (ChooseModelActivity, SerialListActivity, GraphProcessActivity, the
 * user page) or hand the last entry and row position to OnIconClickListener. Praise, share,
 * comment and "more" act only when AccountUtil.showLoginView returns false. updateData swaps the
 * list and channel and redraws every row.
 */
package evrofen.com.carcool.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import evrofen.com.carcool.R;
import evrofen.com.carcool.activity.ChooseModelActivity;
import evrofen.com.carcool.activity.GraphProcessActivity;
import evrofen.com.carcool.activity.SerialListActivity;
import evrofen.com.carcool.application.MyApplication;
import evrofen.com.carcool.bean.ChannelBean;
import evrofen.com.carcool.bean.ParamsWrapper;
import evrofen.com.carcool.bean.TopicBean;
import evrofen.com.carcool.control.RequestControl;
import evrofen.com.carcool.selfview.ShareDialog;
import evrofen.com.carcool.util.AccountUtil;
import evrofen.com.carcool.util.ContentUtil;
import evrofen.com.carcool.util.DateUtil;
import evrofen.com.carcool.util.DisplayUtil;
import evrofen.com.carcool.util.MapUtil;
import evrofen.com.carcool.util.UserVisitorIntent;

import java.io.Serializable;
import java.util.ArrayList;

public class AttentionAdapter extends BaseRecyclerAdapter{
    /**
     * Each element's topic field carries the hong list a row renders; the list is replaced
     * wholesale by updateData.
     */
    private ArrayList<TopicBean> data;
    private Context context;
    private OnIconClickListener listener;
    /**
     * Supplies channel_id and name, which are forwarded to ChooseModelActivity and
     * GraphProcessActivity on click.
     */
    private ChannelBean channelBean;
    private ShareDialog shareDialog;

    /**
     * Stores the caller's list and channel by reference, so later edits the caller makes to that
     * list show up on the next bind.
     */
    public AttentionAdapter( Context context,ArrayList<TopicBean> data,ChannelBean channelBean,OnIconClickListener listener) {
        this.data = data;
        this.context = context;
        this.listener = listener;
        this.channelBean = channelBean;
    }
    @Override
    public int getAdapterItemType(int position) {
        return 0;
    }

    @Override
    public int getAdapterItemCount() {
        return data.size();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(Context context, int viewType) {
        // Inflating with a null parent means any layout_ attributes on the XML root are not
        // applied to the row.
        View v = View.inflate(context, R.layout.item_channel_detail_typee, null);


        return new ViewHolder(v);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position, boolean isScrolling) {
        final ViewHolder vh = (ViewHolder) viewHolder;
        TopicBean hong = data.get(position).topic;
        if(hong.hong == null || hong.hong.size() <= 0){
            return;
        }
       vh.hongTv.setText(hong.zhuan_cnt);
        // The newest element stands for the whole row: with three entries, index 2 supplies the
        // author, counts, time, praise state and share target.
        final TopicBean bean = hong.hong.get(hong.hong.size() - 1);
        if (bean != null && bean.user != null) {
            vh.nickTv.setText(bean.user.nick_name);
            vh.headIv.setImageURI(Uri.parse(DisplayUtil.pic2Small(bean.user.snap)));
            // car_flg "1" shows the v badge. sex "1" picks the male icon with blue age text, and
            // any other value picks female with pink.
            vh.v.setVisibility(bean.user.car_flg.equals("1") ? View.VISIBLE : View.GONE);
            vh.genderIv.setImageResource(bean.user.sex.equals("1") ? R.drawable.male : R.drawable.female);
            vh.ageTv.setTextColor(bean.user.sex.equals("1") ? context.getResources().getColor(R.color.blue_bright) : context.getResources().getColor(R.color.pink_bright));
            vh.ageTv.setText(bean.user.birthday + "");
            vh.carname.setText(bean.user.car_name);
        }
        vh.hongTv.setText(hong.zhuan_cnt);
        vh.zanTv.setText(bean.praise_cnt);
        vh.commentTv.setText(bean.comments_cnt);
        vh.timeTv.setText(DateUtil.second2Date(bean.add_time));
        vh.zanIv.setImageResource(bean.is_praised==1? R.drawable.good_selected:R.drawable.good);
        vh.zanLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!AccountUtil.showLoginView(context)){
                    // The current praised flag is sent so the request knows which way to toggle;
                    // the callback ignores the result code.
                    new RequestControl(context).Request4TopicPraise(new ParamsWrapper().userId().topicId(bean.topic_id), bean.is_praised == 1, new RequestControl.TopicPraiseCallback() {
                        @Override
                        public void executeResult(int code) {

                        }
                    });
                    // The state flips locally without waiting for the response. For example,
                    // is_praised 0 with praise_cnt "5" becomes 1 and "6", and tapping again
                    // returns to 0 and "5". Because bean belongs to data, the change survives
                    // rebinding.
                    bean.is_praised=(bean.is_praised+1)%2;
                    bean.praise_cnt = "" + (Integer.parseInt(bean.praise_cnt) + (bean.is_praised==1?1:-1));
                    vh.zanTv.setText(bean.praise_cnt);
                    vh.zanIv.setImageResource(bean.is_praised==1? R.drawable.good_selected:R.drawable.good);
                }
            }
        });
         /* 计算发布地点与当前位置的距离 */
        String distance = MapUtil.gps2km(bean.topic_add_lat, bean.topic_add_lng);
        // An empty distance string hides the whole location block instead of showing a blank
        // label.
        vh.location_ll.setVisibility("".equals(distance) ? View.GONE : View.VISIBLE);
        vh.distanceTv.setText(distance);/* 设置用户的所在位置信息 */

        if (bean.text != null && !bean.text.equals("")) {
            vh.txtTv.setText(bean.text);
            vh.txtTv.setVisibility(View.VISIBLE);
        } else {
            vh.txtTv.setVisibility(View.GONE);
        }

        // Delete is shown only for the logged-in user's own entry. Both else branches must hide it
        // because holders are recycled between rows.
        if (MyApplication.isLogin && bean.user != null) {//如果用户已经登陆，并且当前条目的发布人是当前用户时，显示删除按钮
            if (MyApplication.bean.user_id.equals(bean.user.user_id)) {
                vh.delete.setVisibility(View.VISIBLE);
                vh.delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onDeleteIcCLick(bean, position);
                    }
                });
            } else {
                vh.delete.setVisibility(View.GONE);
            }
        } else {
            vh.delete.setVisibility(View.GONE);
        }
        // views collects ViewPager pages. Only the last hong entry adds one, so the pager has a
        // single page.
        ArrayList<View> views = new ArrayList<>();
        ArrayList<String> paths = new ArrayList<>();
        String url = "";
        for (TopicBean bean1 : hong.hong) {
            paths.add(DisplayUtil.pic2Large(bean1.preview_pic));
        }
        // Clears thumbnails left by a recycled holder before rebuilding them for this row.
        vh.container.removeAllViews();
        int i = 0;
        /**容器装入缩略图*/
        for (final TopicBean content : hong.hong) {
            // The last entry also becomes the pager page, and its preview_pic is kept in url as
            // the share image.
            if (i ==hong.hong.size() - 1) {
                View view = View.inflate(context, R.layout.item_imageview_page, null);
                SimpleDraweeView photoIv = (SimpleDraweeView) view.findViewById(R.id.photo_iv);
                photoIv.setImageURI(Uri.parse(content.preview_pic));
                url = content.preview_pic;
                views.add(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ChooseModelActivity.class);
                        // Passes the whole hong list, plus the channel id and name as a
                        // two-element String array.
                        intent.putExtra("intent_data",(java.io.Serializable) hong.hong);
                        intent.putExtra("ChannelBean",new String[]{channelBean.channel_id,channelBean.name});
                        context.startActivity(intent);
                    }
                });
            }

            // Each entry gets a thumbnail, and only the first one shows the origin marker.
            View picView = View.inflate(context, R.layout.item_pic_rd, null);
            SimpleDraweeView pic = (SimpleDraweeView) picView.findViewById(R.id.pic);
            if(i==0){
                picView.findViewById(R.id.origin).setVisibility(View.VISIBLE);
            }
            setPicParams(picView, i);
            pic.setImageURI(Uri.parse(content.preview_pic));
            pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ChooseModelActivity.class);
                    intent.putExtra("intent_data",(java.io.Serializable) hong.hong);
                    intent.putExtra("ChannelBean",new String[]{channelBean.channel_id,channelBean.name});
                    context.startActivity(intent);
                }

            });
            vh.container.addView(picView);

            // When there are several entries, a blank spacer follows the first thumbnail. Three
            // entries give: thumb 0, spacer, thumb 1, thumb 2, then the count tile.
            if (i == 0&&hong.hong.size()>1) {
                ImageView iv = new ImageView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) context.getResources().getDimension(R.dimen.horizontal_spacing_sec), DisplayUtil.getThumbNailItemWidthSec(context));
                params.topMargin = (int) context.getResources().getDimension(R.dimen.horizontal_normal_spacing);
                vh.container.addView(iv, params);
            }
            i++;
        }
        // With more than one entry, a square grey tile shows zhuan_cnt over a second line and
        // opens SerialListActivity with the last entry's origin_hong_id.
        if(hong.hong.size()>1) {
            TextView tv = new TextView(context);
            tv.setBackgroundColor(0xFF959595);
            tv.setGravity(Gravity.CENTER);
            tv.setText(hong.zhuan_cnt + "\n转发");
            int width = DisplayUtil.getThumbNailItemWidth(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
            params.topMargin = (int) context.getResources().getDimension(R.dimen.horizontal_normal_spacing);
            vh.container.addView(tv, params);
        /*查看转发*/
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SerialListActivity.class);
                intent.putExtra("intent_data", hong.hong.get(hong.hong.size() - 1).origin_hong_id);
                context.startActivity(intent);
            }
        });
        }
        // A new pager adapter is built on every bind, so the pager always matches the current
        // row's views.
        final ViewPagerAdapter vpAdapter = new ViewPagerAdapter(views);
        vh.vp.setAdapter(vpAdapter);

        // The "more" and comment callbacks receive the last hong entry, not the outer topic, along
        // with the row position.
        vh.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!AccountUtil.showLoginView(context))
                    listener.onThreePointIcClick(hong.hong.get(hong.hong.size() - 1), position);
            }
        });
        vh.commentLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!AccountUtil.showLoginView(context))
                listener.onCommentIcClick(hong.hong.get(hong.hong.size() - 1), position);
            }
        });
        // url is reassigned inside the loop, so the anonymous listener needs this effectively
        // final copy to capture it.
        final String finalUrl = url;
        vh.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!AccountUtil.showLoginView(context)) {
                    new ShareDialog(context, finalUrl, bean.topic_id, R.style.registDialog).show();
                }
            }
        });
        vh.headIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new UserVisitorIntent(context,bean.user));
            }
        });
        /* 点击转发区域，进入编辑页面 */
        vh.hongLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // zhuan_check "0" shows a toast only. Otherwise the edit screen gets the channel
                // plus preview_pic, hong_id and origin_hong_id, in that order.
                if ("0".equals(bean.zhuan_check)) {
                    ContentUtil.makeToast(context,"\ufffd\ufffd\u0228\ufffd\ufffd");
                }else{
                    GraphProcessActivity.startEditActivity(context, channelBean.channel_id, channelBean.name, new String[]{bean.preview_pic, bean.hong_id ,bean.origin_hong_id});
                }
            }
        });
    }
    /**
     * Replaces both references and redraws all rows; no per-item change notification is sent.
     */
    public void updateData(ArrayList<TopicBean> data,ChannelBean channelBean) {
        this.data = data;
        this.channelBean = channelBean;
        notifyDataSetChanged();
    }


    /**
     * 设置图片区域的参数
     *
     * @param view
     * @param position
     */
    private void setPicParams(View view, int position) {
        // Width comes from getThumbNailItemWidthSec and height wraps. Only positions above 0 get a
        // right margin, so the first thumbnail sits flush.
        int width = DisplayUtil.getThumbNailItemWidthSec(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (position> 0) {
            params.rightMargin = (int) context.getResources().getDimension(R.dimen.horizontal_spacing);
        }
        view.setLayoutParams(params);
    }


    /**
     * An inner class rather than static, because the constructor reads the adapter's context to
     * size the pager.
     */
    public  class ViewHolder extends RecyclerView.ViewHolder{
        private LinearLayout container;
        private ViewPager vp;

        private TextView nickTv;//显示名称
        private TextView carname;//车款式
        private TextView ageTv;//用户年龄
        private ImageView genderIv;//用户性别
        private SimpleDraweeView headIv;
        private View v;//v图标
        private TextView txtTv;//文本内容
        private TextView distanceTv;//距离

        private View zanLine;
        private View hongLine;
        private ImageView zanIv;
        private TextView hongTv;
        private TextView zanTv;
        private View commentLine;
        private TextView commentTv;
        private View more;
        private TextView timeTv;
        private View share;
        private View delete;

        private LinearLayout location_ll;
        private View favLine;

        private ImageView commentIv;
        private ImageView favIv;
        private View originIv;
        public ViewHolder(View contentView){
            super(contentView);


            container=(LinearLayout)contentView.findViewById(R.id.channel_item_container);
            vp = (ViewPager) contentView.findViewById(R.id.vp);

            nickTv = (TextView) contentView.findViewById(R.id.nick);//名称

            // The pager fills the row width, and its height is set to the display width in pixels.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtil
                    .getDisplayWidthPixels(context));

            vp.setLayoutParams(params);


            zanLine = contentView.findViewById(R.id.input_detials_zan);
            zanIv = (ImageView) zanLine.findViewById(R.id.input_detials_zan_iv);
            zanTv = (TextView) zanLine.findViewById(R.id.praise_cnt);
            commentLine = contentView.findViewById(R.id.input_details_comment);
            commentTv = (TextView) commentLine.findViewById(R.id.comments_cnt);
            // These sections are set visible once at creation; binding never hides them, unlike
            // delete, whose visibility is decided on each bind.
            zanLine.setVisibility(View.VISIBLE);
            commentLine.setVisibility(View.VISIBLE);

            more = contentView.findViewById(R.id.comment_more);
            timeTv = (TextView)contentView.findViewById(R.id.time_tv);
            share = contentView.findViewById(R.id.execute_iv);
            share.setVisibility(View.VISIBLE);
            delete = contentView.findViewById(R.id.delete_iv);

            headIv = (SimpleDraweeView) contentView.findViewById(R.id.avatar);//用户头像
            v = contentView.findViewById(R.id.v);//用户认证显示
            genderIv = (ImageView) contentView.findViewById(R.id.gender_iv);//性别
            ageTv = (TextView) contentView.findViewById(R.id.age_tv);//年龄
            txtTv = (TextView) contentView.findViewById(R.id.txt_tv);//文本
            distanceTv = (TextView) contentView.findViewById(R.id.distance_tv);//距离

            hongLine=contentView.findViewById(R.id.input_details_hong);
            hongLine.setVisibility(View.VISIBLE);
            hongTv= (TextView) contentView.findViewById(R.id.hong_cnt);

            carname = (TextView) contentView.findViewById(R.id.car);//品牌名称
            location_ll = (LinearLayout) contentView.findViewById(R.id.location_ll);//显示地址部分，或是用户的距离
        }
    }

    /**
     * Every callback this adapter fires passes the last hong entry of the clicked row and that
     * row's adapter position.
     */
    public interface OnIconClickListener {
        void onZanIcClick(TopicBean topicBean, int position);
        void onCommentIcClick(TopicBean topicBean, int position);
        void onThreePointIcClick(TopicBean topicBean, int position);
        void onDeleteIcCLick(TopicBean topicBean, int position);
    }
}
