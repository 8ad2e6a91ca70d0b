/*
 * Shows topics as full cards that share the base class's list. Type 3 rows get a month date;
 * repost, praise and comment counts; share, praise, repost and comment actions; a tap on the title
 * that opens the channel; and a ViewPager with one preview page. When a topic has more than one
 * sequence picture, Universal Image Loader fetches each one, and the pictures play as a looping
 * frame animation on pic_Iv. Type 2 rows show the same vote picture pair as the first browse
 * adapter. Praise is toggled on the bean and in the views at once, while the request is sent.
 */
package evrofen.com.carcool.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import evrofen.com.carcool.R;
import evrofen.com.carcool.activity.CommentActivity;
import evrofen.com.carcool.activity.GraphProcessActivity;
import evrofen.com.carcool.activity.InputDetialsActivity;
import evrofen.com.carcool.activity.TextChannelActivity;
import evrofen.com.carcool.bean.ContentBean;
import evrofen.com.carcool.bean.ParamsWrapper;
import evrofen.com.carcool.bean.TopicBean;
import evrofen.com.carcool.control.RequestControl;
import evrofen.com.carcool.selfview.ShareDialog;
import evrofen.com.carcool.util.AccountUtil;
import evrofen.com.carcool.util.BitmapUtils;
import evrofen.com.carcool.util.ContentUtil;
import evrofen.com.carcool.util.DateUtil;
import evrofen.com.carcool.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class ChannelBrowseSecAdapter extends ChannelBrowseBaseAdapter {
    /**
     * Holds the indexes where a run of same-channel topics starts. calculateChannelPosition
     * rebuilds it.
     */
    private ArrayList<Integer> channelTitleShowPosition = new ArrayList<>();
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;

    public ChannelBrowseSecAdapter(Context context) {
        super(context);
        // Every sequence-frame load clears the target before loading, scales to exact size and
        // follows the EXIF orientation.
        options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .considerExifParams(true)
                .build();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(Context context, int type) {
        // Same rule as the other browse adapter: type 3 gets the text layout, and every other type
        // gets the vote layout.
        View view = View.inflate(context, type == 3 ? R.layout.item_user_txt_sec : R.layout.item_user_vote_sec, null);
        return new ViewHolder(view, type);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean recyclableItemClick) {
        ViewHolder vh = (ViewHolder) holder;
        // The bean is final so that the click listeners can capture it. They read its fields at
        // click time, so they see the praise state changed by earlier clicks.
        final TopicBean bean = data.get(position);
        if (channelTitleShowPosition.contains(position)) {

        }
        if (bean.channel != null) {
            vh.channelTv.setText(bean.channel.name);
        }
        switch (getAdapterItemType(position)) {
            case 2: {
                List<ContentBean> array = bean.contents;
                if (array != null && array.size() > 1) {
                    ContentBean contentBean0 = array.get(0);
                    if (contentBean0.type.equals("1")) {
                        vh.iv0.setImageURI(Uri.parse(array.get(0).pic));
                        vh.iv1.setImageURI(Uri.parse(array.get(1).pic));
                        vh.choiceContainer.setVisibility(View.VISIBLE);
                    } else {
                        vh.choiceContainer.setVisibility(View.GONE);
                    }
                } else {
                    vh.choiceContainer.setVisibility(View.GONE);
                }
                break;
            }
            case 3: {
                // Only type 3 rows set the date, and they use the month format.
                vh.timeTv.setText(DateUtil.second2FormatMonth(bean.add_time));
                // Pages left from a recycled holder are cleared before a new ViewPagerAdapter is
                // set below.
                vh.vp.removeAllViews();
                // The counts are strings that are shown as is. praise_cnt must also parse as an
                // integer for the praise toggle below.
                vh.hongTv.setText(bean.zhuan_cnt);
                vh.zanTv.setText(bean.praise_cnt);
                vh.commentTv.setText(bean.comments_cnt);
                // Type 3 rows need at least one content, since the first one's pic is read here
                // without a size check.
                final String finalUrl = bean.contents.get(0).pic;
                vh.excuteIv.setVisibility(View.VISIBLE);
                vh.excuteIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each action runs only when AccountUtil.showLoginView returns false.
                        if(!AccountUtil.showLoginView(context)){
                            ShareDialog dialog = new ShareDialog(context, finalUrl, bean.topic_id, R.style.registDialog);
                            dialog.show();
                        }
                    }
                });
                vh.zanIv.setImageResource(bean.is_praised == 1 ? R.drawable.good_selected : R.drawable.good);
                vh.zanLine.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(!AccountUtil.showLoginView(context)) {
                            // The flag passed is the praise state before the toggle below, so the
                            // request must be built before is_praised changes.
                            new RequestControl(context).Request4TopicPraise(new ParamsWrapper().userId().topicId(bean.topic_id), bean.is_praised == 1, new RequestControl.TopicPraiseCallback() {
                                @Override
                                public void executeResult(int code) {
                                }
                            });
                            // (x+1)%2 flips 0 to 1 and 1 to 0. Praising a topic showing "12" gives
                            // "13", and un-praising it gives "12" again.
                            bean.is_praised = (bean.is_praised+1)%2;
                            bean.praise_cnt = (Integer.parseInt(bean.praise_cnt)+(bean.is_praised==1?1:-1))+"";
                            vh.zanTv.setText(bean.praise_cnt);
                            vh.zanIv.setImageResource(bean.is_praised == 1 ? R.drawable.good_selected : R.drawable.good);
                        }
                    }
                });
                vh.hongLine.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only "0" blocks the action with a toast. Any other value, including
                        // null, opens the editor, since the literal is the receiver of equals.
                        if("0".equals(bean.zhuan_check)){
                            ContentUtil.makeToast(context, "无权限");
                        }else {
                            // The array passes preview_pic, hong_id and origin_hong_id in that
                            // order. The channel name is null when the topic has no channel.
                            GraphProcessActivity.startEditActivity(context, bean.channel_id, bean.channel != null ? bean.channel.name : null, new String[]{bean.preview_pic, bean.hong_id,bean.origin_hong_id});
                        }
                    }
                });
                vh.commentLine.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, CommentActivity.class);
                        intent.putExtra("intent_data", bean.topic_id);
                        intent.putExtra("type", 1);
                        context.startActivity(intent);
                    }
                });
                // Exactly one page is added, from one of the two branches below.
                final ArrayList<View> views = new ArrayList();
                vh.title_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, TextChannelActivity.class);
                        intent.putExtra("intent_data", bean.channel_id);
                        context.startActivity(intent);
                    }
                });
                // This clears any animation left from a recycled row. The tag records which bean
                // the view shows now, so late image callbacks can check it.
                vh.pic_Iv.setBackgroundDrawable(null);
                vh.pic_Iv.setTag(bean);
                // sequence_pic must be non-null here. The row is animated only when there are two
                // or more pictures.
                if(bean.sequence_pic.size()>1){
                    final AnimationDrawable animationDrawable = new AnimationDrawable();//声明帧动画对象
                    for(int i = 0;i<bean.sequence_pic.size();i++){
                        final int finalI = i;
                        // Each bitmap loads asynchronously and is added as a 100 ms frame when it
                        // arrives.
                        imageLoader.loadImage(bean.sequence_pic.get(i), options, new SimpleImageLoadingListener(){
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                animationDrawable.addFrame(BitmapUtils.bitmapToDrawble(loadedImage, context), 100);
                                // The animation is attached when the final index's load completes,
                                // with whatever frames have arrived by then. The tag check stops a
                                // recycled view from showing another row's animation.
                                if(finalI+1 == bean.sequence_pic.size() && vh.pic_Iv.getTag() == bean){
                                    animationDrawable.setOneShot(false);//true只运行一次  false为无限循环
                                    vh.pic_Iv.setBackgroundDrawable(animationDrawable);
                                    animationDrawable.start();
                                }
                            }
                        });
                    }
                    View view = View.inflate(context, R.layout.item_imageview_page, null);
                    SimpleDraweeView photoIv = (SimpleDraweeView) view.findViewById(R.id.photo_iv);
                    // Animated topics show preview_base_pic on the page, and static topics show
                    // preview_pic.
                    photoIv.setImageURI(Uri.parse(bean.preview_base_pic));
                    views.add(view);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, InputDetialsActivity.class);
                            intent.putExtra("intent_data", bean.topic_id);
                            context.startActivity(intent);
                        }
                    });
                }else {
                    View view = View.inflate(context, R.layout.item_imageview_page, null);
                    SimpleDraweeView photoIv = (SimpleDraweeView) view.findViewById(R.id.photo_iv);
                    photoIv.setImageURI(Uri.parse(bean.preview_pic));
                    views.add(view);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, InputDetialsActivity.class);
                            intent.putExtra("intent_data", bean.topic_id);
                            context.startActivity(intent);
                        }
                    });
                }
                // A new pager adapter is built on every bind, holding the single page made above.
                ViewPagerAdapter vpAdapter = new ViewPagerAdapter(views);
                vh.vp.setAdapter(vpAdapter);
                break;
            }
        }
    }

    @Override
    public void updateData(ArrayList<TopicBean> datas) {
        this.data = datas;
        // Logs the size of the new list before the redraw.
        ContentUtil.makeLog("llll", String.valueOf(datas.size()));
        notifyDataSetChanged();
    }

    /**
     * Records index 0 and every index whose channel_id differs from the one before it. For ids A,
     * A, B, B, A the result is 0, 2, 4.
     */
    private void calculateChannelPosition(ArrayList<TopicBean> datas) {
        channelTitleShowPosition.clear();
        if (datas.size() != 0) {
            int i = 0;
            for (TopicBean bean : datas) {
                if (i != 0) {
                    if (!bean.channel_id.equals(datas.get(i - 1).channel_id)) {
                        channelTitleShowPosition.add(i);
                    }
                } else {
                    channelTitleShowPosition.add(i);
                }
                i++;
            }
        }
    }

    /**
     * One holder type serves both row layouts: it looks up every view id whatever the type, and
     * hides the more and delete controls.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView iv0, iv1;
        private TextView timeTv;
        private RelativeLayout photoContainer;
        private LinearLayout choiceContainer;
        private TextView channelTv;

        private ViewPager vp;
        private View zanLine;
        private ImageView zanIv;
        private TextView zanTv;
        private View delete;
        private View hongLine;
        private View commentLine;
        private View more;
        private TextView commentTv;
        private TextView hongTv;
        private ImageView excuteIv;
        private RelativeLayout title_container;
        private ImageView pic_Iv;

        public ViewHolder(View itemView, int type) {
            super(itemView);
            channelTv = (TextView) itemView.findViewById(R.id.channel_name);
            vp = (ViewPager) itemView.findViewById(R.id.vp);
            timeTv = (TextView) itemView.findViewById(R.id.topic_time);
            zanLine = itemView.findViewById(R.id.input_detials_zan);
            zanIv = (ImageView) itemView.findViewById(R.id.input_detials_zan_iv);
            zanTv = (TextView) itemView.findViewById(R.id.praise_cnt);
            commentTv = (TextView) itemView.findViewById(R.id.comments_cnt);
            excuteIv = (ImageView) itemView.findViewById(R.id.execute_iv);
            more = itemView.findViewById(R.id.comment_more);
            more.setVisibility(View.GONE);
            delete = itemView.findViewById(R.id.delete_iv);
            delete.setVisibility(View.GONE);
            hongLine = itemView.findViewById(R.id.input_details_hong);
            hongLine.setVisibility(View.VISIBLE);
            hongTv = (TextView) itemView.findViewById(R.id.hong_cnt);
            // The pager fills the row's width and is as tall as the display is wide.
            RelativeLayout.LayoutParams params0 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.getDisplayWidthPixels(context));
            vp.setLayoutParams(params0);
            title_container = (RelativeLayout) itemView.findViewById(R.id.title_container);
            commentLine = itemView.findViewById(R.id.input_details_comment);
            commentLine.setVisibility(View.VISIBLE);
            pic_Iv = (ImageView) itemView.findViewById(R.id.item_user_Iv);
            iv0 = (SimpleDraweeView) itemView.findViewById(R.id.iv0);
            iv1 = (SimpleDraweeView) itemView.findViewById(R.id.iv1);
            choiceContainer = (LinearLayout) itemView.findViewById(R.id.choice_container);
            // The holder is also stored as the item view's tag.
            itemView.setTag(this);
        }

    }
}
