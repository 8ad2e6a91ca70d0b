/*
 * Binds a list of vote topics to RecyclerView rows in one of two layouts: text choices (type 0) or
 * picture choices (type 1), chosen from the first content's type. Each row shows the author's
 * details, then uses the topic's first two contents as the two choices. Tapping a choice goes to
 * textvote or imgvote, which ask for confirmation. On confirm they raise the chosen content's
 * count and the topic's count in place, set is_vote to "1", redraw the bars through showResult or
 * showImgResult, and send the vote with TopicControl. Picture rows also use the topic's flag to
 * switch between showing the two pictures and the two result bars.
 */
package evrofen.com.carcool.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;

import evrofen.com.carcool.R;
import evrofen.com.carcool.activity.UserActivity;
import evrofen.com.carcool.activity.VoteChannelActivity;
import evrofen.com.carcool.activity.VoteUsersActivity;
import evrofen.com.carcool.application.MyApplication;
import evrofen.com.carcool.bean.ContentBean;
import evrofen.com.carcool.bean.TopicBeans;
import evrofen.com.carcool.control.TopicControl;
import evrofen.com.carcool.selfview.ShareDialog;
import evrofen.com.carcool.selfview.VoteProgressBar;
import evrofen.com.carcool.util.AccountUtil;
import evrofen.com.carcool.util.ContentUtil;
import evrofen.com.carcool.util.DateUtil;
import evrofen.com.carcool.util.DisplayUtil;
import evrofen.com.carcool.util.MapUtil;
import evrofen.com.carcool.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class VoteAdapter extends BaseRecyclerAdapter{
    /**
     * Replaced by the list passed to the constructor, so the adapter and its caller share one list
     * until updateData swaps it.
     */
    private List<TopicBeans> data=new ArrayList<>();
    /**
     * Used to start activities, build dialogs, read resources and load images with Glide.
     */
    private VoteChannelActivity context;
    /**
     * Receives the topic and its adapter position when the "more" icon is tapped, but only when
     * AccountUtil.showLoginView returns false.
     */
    public interface OnIconClickListener {
        void onThreePointIcClick(TopicBeans topic,int postion);
    }
    private OnIconClickListener listener;
    private ShareDialog shareDialog;
    private  String url;
    public VoteAdapter(VoteChannelActivity context,ArrayList<TopicBeans> datas,OnIconClickListener listener) {
        super();
        this.data = datas;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getAdapterItemType(int position) {
        // The view type is the first content's type string parsed as an int; for example "1" gives
        // 1. A topic with no contents is type 0, and a non-numeric type throws
        // NumberFormatException.
        TopicBeans topicBean = data.get(position);
        String type = null;
        int i = 0;
        if (topicBean.contents != null
                && topicBean.contents.size() != 0) {
            type = topicBean.contents.get(0).type;
            i = Integer.parseInt(type);
        }
        return i;
    }

    @Override
    public int getAdapterItemCount() {
        return data.size();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(Context context, int viewType) {
        // Type 0 inflates the text-choice layout and every other type inflates the picture layout;
        // the type is also passed to the holder so it looks up only that layout's choice views.
        View v=View.inflate(context,viewType==0 ? R.layout.item_channel_vote_content : R.layout.item_channel_vote_img_content,null);
        ViewHolder viewHolder = new ViewHolder(v, viewType);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position, boolean nothing) {
        final ViewHolder vh = (ViewHolder) viewHolder;
        final TopicBeans topic = data.get(position);

        // Header fields are filled from the topic and its user.
        if (topic != null) {
            if (topic.vote_cnt != null) {
                vh.vote_cnt.setText(topic.vote_cnt);
            }
            if (topic.text != null) {
                vh.topic_text.setText(topic.text);
            }


            // Tapping the header opens UserActivity with the author's user_id as "intent_data".
            if (topic.user != null) {
                vh.head_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, UserActivity.class);
                        intent.putExtra("intent_data", topic.user.user_id);
                        context.startActivity(intent);
                    }
                });
                vh.nick.setText(topic.user.nick_name);
                // Sex "1" gets the blue icon and age colour, "2" the pink ones, and any other
                // value clears the icon.
                if ("1".equals(topic.user.sex)) {
                    vh.sex.setImageResource(R.drawable.comment_sex);
                    vh.userage.setTextColor( context.getResources().getColor(R.color.blue_bright));
                } else if ("2".equals(topic.user.sex)) {
                    vh.sex.setImageResource(R.drawable.female);
                    vh.userage.setTextColor(context.getResources().getColor(R.color.pink_bright));
                } else {
                    vh.sex.setImageDrawable(null);
                }
                // A null snap clears the avatar, so a recycled row does not keep the previous
                // author's picture.
                if (topic.user.snap != null) {
                    Uri uri= Uri.parse(DisplayUtil.pic2Small(topic.user.snap));
                    vh.avatar.setImageURI(uri);
                } else {
                    vh.avatar.setImageURI((Uri) null);
                }
                // The v badge shows only when car_flg is "1".
                vh.v.setVisibility(topic.user.car_flg.equals("1")?View.VISIBLE:View.GONE);
                vh.userage.setText("" + topic.user.birthday);
                // The distance is computed from where the topic was added; an empty result hides
                // the map icon.
                String distance = MapUtil.gps2km(topic.topic_add_lat, topic.topic_add_lng);
                vh.map_iv.setVisibility("".equals(distance)?View.GONE:View.VISIBLE);
                vh.distance.setText(distance);
                vh.time.setText(DateUtil.second2Date(topic.add_time));
                vh.carname.setText(topic.user.car_name);
            } else {
                // With no user, the header is blanked and its click removed, so a recycled row
                // shows nothing stale.
                vh.head_container.setOnClickListener(null);
                vh.avatar.setImageURI((Uri) null);
                vh.nick.setText("");
                vh.userage.setText("");
                vh.distance.setText("");
                vh.time.setText("");
                vh.carname.setText("");
            }
        }
        // Every topic needs at least two contents: index 0 is the "yes" choice and index 1 the
        // "no" choice. With fewer, get throws IndexOutOfBoundsException.
        final List<ContentBean> contentBeans = topic.contents;
        final ContentBean yes=contentBeans.get(0);
        final ContentBean no=contentBeans.get(1);
        switch (getItemViewType(position)) {
            case 0:
                if (topic != null) {
                    vh.vote_choose_yes.setText(yes.text);
                    vh.vote_choose_no.setText(no.text);
                    // Rows not yet voted on hide both result rows, so a recycled holder does not
                    // show another topic's results.
                    if ("1".equals(topic.is_vote)) {
                        showResult(vh, yes, no);
                    }else {
                        vh.ll_choose_yes_result.setVisibility(View.GONE);
                        vh.ll_choose_no_result.setVisibility(View.GONE);
                    }
                    // Each listener captures this bind's topic, holder and position; textvote and
                    // imgvote use them to update the same objects.
                    vh.ll_choose_yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            textvote(topic,vh,yes, no, position,true);
                        }
                    });
                    vh.ll_choose_no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                               textvote(topic,vh,yes, no, position,false);
                        }
                    });
                }
                break;
            case 1:
                if (topic != null) {
                    // Picture rows show the result bars only when the topic is voted on and flag
                    // is false. flag true, or is_vote "0", shows the two pictures instead.
                    if ("1".equals(topic.is_vote)&&!topic.flag) {
                        showImgResult(vh, yes, no);
                    }
                    if (topic.flag){
                        vh.yes.setVisibility(View.GONE);
                        vh.no.setVisibility(View.GONE);
                        vh.sd_yes.setVisibility(View.VISIBLE);
                        vh.sd_no.setVisibility(View.VISIBLE);
                    }
                    if ("0".equals(topic.is_vote)) {
                        vh.yes.setVisibility(View.GONE);
                        vh.no.setVisibility(View.GONE);
                        vh.sd_yes.setVisibility(View.VISIBLE);
                        vh.sd_no.setVisibility(View.VISIBLE);
                    }
                    // Tapping a result bar sets flag, hides the bars and shows the pictures, then
                    // rebinds all rows. While flag is true, the next bind skips showImgResult and
                    // keeps the pictures.
                    vh.yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            vh.sd_yes.setVisibility(View.VISIBLE);
                            vh.sd_no.setVisibility(View.VISIBLE);
                            vh.yes.setVisibility(View.GONE);
                            vh.no.setVisibility(View.GONE);
                            topic.flag=true;
                            data.set(position,topic);
                            VoteAdapter.this.notifyDataSetChanged();
                        }
                    });
                    vh.no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            vh.sd_yes.setVisibility(View.VISIBLE);
                            vh.sd_no.setVisibility(View.VISIBLE);
                            vh.yes.setVisibility(View.GONE);
                            vh.no.setVisibility(View.GONE);
                            topic.flag=true;
                            data.set(position,topic);
                            VoteAdapter.this.notifyDataSetChanged();
                        }
                    });

                    // Each choice's pic is loaded center-cropped into its ImageView, with the
                    // sample drawable shown until it arrives.
                    Glide.with(context)
                            .load(Uri.parse(yes.pic))
                            .centerCrop()
                            .placeholder(R.drawable.sample)
                            .into(vh.sd_yes);
                    Glide.with(context)
                            .load(Uri.parse(no.pic))
                            .centerCrop()
                            .placeholder(R.drawable.sample)
                            .into(vh.sd_no);
                    // Tapping a picture goes to imgvote with true for the first content and false
                    // for the second.
                    vh.sd_yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            imgvote(topic, vh, yes, no, position, true);
                        }
                    });
                    vh.sd_no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            imgvote(topic, vh, yes, no, position, false);
                        }
                    });


                }
                break;
            default:
                break;
        }
        // Opens VoteUsersActivity with the topic_id as "intent_data".
        vh.ll_vote_users.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, VoteUsersActivity.class);
                intent.putExtra("intent_data", topic.topic_id);
                context.startActivity(intent);
            }
        });
        // This icon only calls AccountUtil.showLoginView; its return value is not used.
        vh.execute_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AccountUtil.showLoginView(context);
            }
        });
        vh.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                        // When showLoginView returns true the callback is skipped; otherwise the
                        // listener gets the topic and position.
                        boolean push = AccountUtil.showLoginView(context);
                        if (push) {
                            return;
                        } else {
                            listener.onThreePointIcClick(topic, position);
                        }

            }
        });
    }

    /**
     * Holds the views of both row layouts. The shared header views and the two progress bars are
     * always looked up. The choice rows exist only for type 0 and the two pictures only for type
     * 1; the others stay null, so code for one type must not touch the other type's fields.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView execute_iv;
        private LinearLayout ll_vote_users;
        private TextView vote_cnt;
        private View head_container;
        private VoteProgressBar yes;
        private VoteProgressBar no;
        private TextView nick;
        private SimpleDraweeView avatar;
        private View v;
        private ImageView sex;
        private TextView distance;
        private TextView userage;
        private TextView carname;
        private TextView time;
        private ImageView more;
        private TextView topic_text;
        private ImageView map_iv;
        private TextView vote_choose_yes;
        private TextView vote_choose_no;
        private LinearLayout ll_choose_yes;
        private LinearLayout ll_choose_no;
        private LinearLayout ll_choose_yes_result;
        private LinearLayout ll_choose_no_result;
        private ImageView sd_yes;
        private ImageView sd_no;
        public ViewHolder(View contentView,int viewtype) {
            super(contentView);
            execute_iv= (ImageView) contentView.findViewById(R.id.execute_iv);
            ll_vote_users= (LinearLayout) contentView.findViewById(R.id.ll_vote_users);
            vote_cnt = (TextView) contentView.findViewById(R.id.vote_cnt);
            head_container = contentView.findViewById(R.id.head_container);

            yes = (VoteProgressBar) contentView.findViewById(R.id.progressBar_yes);
            no = (VoteProgressBar) contentView.findViewById(R.id.progressBar_no);
            topic_text = (TextView) contentView.findViewById(R.id.topic_text);

            nick = (TextView) contentView.findViewById(R.id.nick);
            userage = (TextView) contentView.findViewById(R.id.age_tv);
            distance = (TextView) contentView.findViewById(R.id.distance_tv);
            time= (TextView) contentView.findViewById(R.id.time_tv);
            sex = (ImageView) contentView.findViewById(R.id.gender_iv);
            avatar = (SimpleDraweeView) contentView.findViewById(R.id.avatar);
            v= contentView.findViewById(R.id.v);
            more = (ImageView) contentView.findViewById(R.id.more);
            carname = (TextView) contentView.findViewById(R.id.car);
            map_iv = (ImageView) contentView.findViewById(R.id.map_iv);

            // Looks up only the choice views of the layout inflated for this type.
            switch (viewtype) {
                case 0:
                    vote_choose_yes = (TextView) contentView.findViewById(R.id.vote_choose_yes);
                    vote_choose_no = (TextView) contentView.findViewById(R.id.vote_choose_no);

                    ll_choose_yes = (LinearLayout) contentView.findViewById(R.id.ll_choose_yes);
                    ll_choose_no = (LinearLayout) contentView.findViewById(R.id.ll_choose_no);

                    ll_choose_yes_result = (LinearLayout) contentView.findViewById(R.id.ll_choose_yes_result);
                    ll_choose_no_result = (LinearLayout) contentView.findViewById(R.id.ll_choose_no_result);
                    break;
                case 1:
                    sd_yes = (ImageView) contentView.findViewById(R.id.sd_yes);
                    sd_no = (ImageView) contentView.findViewById(R.id.sd_no);
                    break;
            }
        }
    }


    /**
     * If the topic is already voted on, only a toast is shown. Otherwise a confirm dialog opens,
     * and its sure button records the chosen side.
     */
    private void textvote(final TopicBeans topic, final ViewHolder vh, final ContentBean yesContent, final ContentBean noContent, final int position,boolean chooseyes) {
        if ("1".equals(topic.is_vote)) {
            ContentUtil.makeTestToast(context, "您已经投过票了");
        } else {
            // The dialog is shown before its window content is replaced, because AlertDialog
            // installs its own layout when first shown and would overwrite an earlier
            // setContentView.
            final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
            alertDialog.show();
            Window window = alertDialog.getWindow();
            window.setContentView(R.layout.dialog_ask);
            TextView title = (TextView) window.findViewById(R.id.title);
            title.setText(context.getResources().getString(R.string.ask_vote));
            // Copied into a final local so the anonymous listener below can read it.
            final boolean chooseyes1 = chooseyes;
            Button sure = (Button) window.findViewById(R.id.sure);
            sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                    String option;
                    // The chosen content's count is raised by one in place; for example vote_cnt
                    // "4" becomes "5". A null or non-numeric count throws NumberFormatException.
                    if (chooseyes1) {
                        option = yesContent.content_id;
                        int yes_count = Integer.parseInt(yesContent.vote_cnt);
                        String yes_vote = String.valueOf(yes_count + 1);
                        yesContent.vote_cnt = yes_vote;
                    } else {
                        option = noContent.content_id;
                        int no_count = Integer.parseInt(noContent.vote_cnt);
                        String no_vote = String.valueOf(no_count + 1);
                        noContent.vote_cnt = no_vote;
                    }
                    // The topic's total goes up by one as well, for example "9" to "10"; a null
                    // total starts at "1".
                    showResult(vh, yesContent, noContent);
                    topic.is_vote = "1";
                    if (topic.vote_cnt != null) {
                        Integer count = Integer.parseInt(topic.vote_cnt) + 1;
                        topic.vote_cnt = String.valueOf(count);
                    } else {
                        topic.vote_cnt = "1";
                    }
                    // The rebind sees is_vote "1" and calls showResult again with the raised
                    // counts.
                    notifyItemChanged(position);
                    TopicControl contror=new TopicControl(context);
                    // The vote is sent with the chosen content_id, the signed-in user's id and the
                    // kind "text".
                    contror.vote(topic.topic_id, MyApplication.bean.user_id, option, "text");
                }
            });
            Button cancel = (Button) window.findViewById(R.id.cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });
        }

    }

    /**
     * On a topic already voted on, a tap on a picture shows the bars at once and clears flag, with
     * no dialog. Otherwise the same confirm flow as textvote runs, sending the kind "image".
     */
    private void imgvote(final TopicBeans topic, final  ViewHolder vh, final ContentBean yesContent, final ContentBean noContent, final int position,boolean chooseyes) {
        if ("1".equals(topic.is_vote)) {
            showImgResult(vh,yesContent,noContent);
            topic.flag=false;
        } else {
            final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
            alertDialog.show();
            Window window = alertDialog.getWindow();
            window.setContentView(R.layout.dialog_ask);
            TextView title = (TextView) window.findViewById(R.id.title);
            title.setText(context.getResources().getString(R.string.ask_vote));
            final boolean chooseyes1 = chooseyes;
            Button sure = (Button) window.findViewById(R.id.sure);
            sure.setOnClickListener(new View.OnClickListener() {
                // Set in onClick to the chosen content_id, then sent with the vote.
                String option;

                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                    topic.is_vote = "1";
                    notifyItemChanged(position);
                    if (chooseyes1) {
                        option = yesContent.content_id;
                        int yes_count = Integer.parseInt(yesContent.vote_cnt);
                        String yes_vote = String.valueOf(yes_count + 1);
                        yesContent.vote_cnt = yes_vote;
                    } else {
                        option = noContent.content_id;
                        int no_count = Integer.parseInt(noContent.vote_cnt);
                        String no_vote = String.valueOf(no_count + 1);
                        noContent.vote_cnt = no_vote;

                    }
                    // The counts are raised in place first, so the bars are drawn with the new
                    // vote included.
                    showImgResult(vh, yesContent, noContent);
                    topic.is_vote = "1";
                    if (topic.vote_cnt != null) {
                        Integer count = Integer.parseInt(topic.vote_cnt) + 1;
                        topic.vote_cnt = String.valueOf(count);
                    } else {
                        topic.vote_cnt = "1";
                    }
                    // Clearing flag makes the full rebind below draw this row's result bars rather
                    // than its pictures.
                    topic.flag=false;
                    data.set(position,topic);
                    VoteAdapter.this.notifyDataSetChanged();
                    TopicControl contror=new TopicControl(context);
                    contror.vote(topic.topic_id, MyApplication.bean.user_id, option, "image");
                }
            });
            Button cancel = (Button) window.findViewById(R.id.cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });
        }
    }

    /**
     * Each bar is started with its side's count and the sum of both; for example counts 3 and 1
     * give start(3, 4) and start(1, 4). The holder must be a type 0 holder, because the result
     * rows are null in picture holders.
     */
    public void showResult( ViewHolder vh,ContentBean yescontent,ContentBean nocontent){
        int yes=Integer.valueOf(StringUtils.clean(yescontent.vote_cnt));
        int no=Integer.valueOf(StringUtils.clean(nocontent.vote_cnt));
        int max=yes+no;
        vh.yes.start(yes,max);
        vh.no.start(no,max);
        vh.ll_choose_yes_result.setVisibility(View.VISIBLE);
        vh.ll_choose_no_result.setVisibility(View.VISIBLE);
    }

    /**
     * Same bar values as showResult, but it also swaps the pictures out for the bars; the holder
     * must be a picture holder, since sd_yes and sd_no are null otherwise.
     */
    public void showImgResult( ViewHolder vh,ContentBean yescontent,ContentBean nocontent){
        int yes=Integer.valueOf(StringUtils.clean(yescontent.vote_cnt));
        int no=Integer.valueOf(StringUtils.clean(nocontent.vote_cnt));
        int max=yes+no;
        vh.yes.start(yes,max);
        vh.no.start(no,max);
        vh.sd_no.setVisibility(View.GONE);
        vh.sd_yes.setVisibility(View.GONE);
        vh.yes.setVisibility(View.VISIBLE);
        vh.no.setVisibility(View.VISIBLE);
    }
    /**
     * Replaces the list reference and rebinds every row.
     */
    public void updateData(List<TopicBeans> data){
        this.data = data;
        notifyDataSetChanged();
    }
}
