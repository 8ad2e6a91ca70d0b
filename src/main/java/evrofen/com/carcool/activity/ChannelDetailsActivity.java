/*
 * Shows one channel's details (owner, label, notice, online count and up to four online users) and
 * lets the user follow or unfollow it. The channel id arrives as the "intent_data" extra.
 * ChannelControl.details fetches the record and calls getResult with a JSON string, which Gson
 * parses leniently into the channel, its owner and its user list. The follow button flips the
 * local isFav state, sends an add or delete request at once and posts a ChannelEvent over
 * EventBus. This activity also subscribes to ChannelEvent, so favourite changes made elsewhere for
 * the same channel update its button. EventBus registration in onCreate is paired with
 * unregistration in onDestroy.
 */
package evrofen.com.carcool.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import de.greenrobot.event.EventBus;

import evrofen.com.carcool.R;
import evrofen.com.carcool.adapter.ChannelDetailsAdapter;
import evrofen.com.carcool.application.MyApplication;
import evrofen.com.carcool.bean.ChannelBean;
import evrofen.com.carcool.bean.ChannelDetailsBean;
import evrofen.com.carcool.bean.UserBean;
import evrofen.com.carcool.bean.event.ChannelEvent;
import evrofen.com.carcool.bean.event.ExeEnum;
import evrofen.com.carcool.callback.GetResultCallback;
import evrofen.com.carcool.control.ChannelControl;
import evrofen.com.carcool.util.AccountUtil;
import evrofen.com.carcool.util.BarTintManger;
import evrofen.com.carcool.util.GlobalConsts;
import evrofen.com.carcool.util.ViewUtils;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 兴趣圈详情页（点的兴趣圈进来的）
 */
public class ChannelDetailsActivity extends Activity implements View.OnClickListener ,GetResultCallback{
    /**
     * 兴趣圈ID
     */
    private String channel_id;
    private TextView tv_manager_channel, tv_showallonlineuser, tv_channelownername, tv_spare;

    private TextView tv_channelname, tv_channellabel, tv_channelnotice, tv_onlinenum;
    LinearLayout ll_root;
    private LinearLayout back_btn;
    /**
     * 关注兴趣圈按钮
     */
    private Button channel_change_fav;
    /**
     * 在线用户列表
     */
    private ListView lv_onlineusers;
    private ChannelDetailsAdapter channelDetailsAdapter;
    /**
     * Holds the online users; getResult may replace it with a four-item sublist, which the list
     * click handler and the adapter then share.
     */
    List<UserBean> infos = new ArrayList<UserBean>();
    ChannelControl channelControl;
    /**
     * Mirrors the follow button: true means the button currently offers unfollow. It is set from
     * the response, from events and by each click.
     */
    private boolean isFav = false;
    private RelativeLayout rl_channelshare;
    /**
     * channel and owner stay null until getResult has parsed a response; the manage, owner-name
     * and follow click cases read them and so depend on that.
     */
    ChannelBean channel;
    UserBean owner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channeldetails);
        // EventBus delivers to public methods named onEvent, so this registration is what lets
        // onEvent below receive ChannelEvent posts.
        EventBus.getDefault().register(this);
        initView();
        setListener();

        // Read before the details request, because that request is made for this id.
        channel_id = getIntent().getStringExtra("intent_data");
        channelControl = new ChannelControl(this);
        channelControl.details(channel_id, this);
        // The follow button gets its listener here rather than in setListener, after
        // channelControl exists.
        channel_change_fav.setOnClickListener(this);
        BarTintManger.getBar(this);
    }

    /**
     * 初始化控件
     */
    public void initView() {
        ll_root = (LinearLayout) findViewById(R.id.ll_root);
        back_btn = (LinearLayout) findViewById(R.id.back_btn);
        tv_showallonlineuser = (TextView) findViewById(R.id.tv_showallonlineuser);
        lv_onlineusers = (ListView) findViewById(R.id.lv_onlineusers);
        tv_manager_channel = (TextView) findViewById(R.id.tv_manager_channel);
        tv_channelownername = (TextView) findViewById(R.id.tv_channelownername);
        tv_channelname = (TextView) findViewById(R.id.tv_channelname);
        tv_channellabel = (TextView) findViewById(R.id.tv_channellabel);
        tv_channelnotice = (TextView) findViewById(R.id.tv_channelnotice);
        tv_onlinenum = (TextView) findViewById(R.id.onlinenum);
        channel_change_fav = (Button) findViewById(R.id.channel_change_fav);
        tv_spare = (TextView) findViewById(R.id.tv_spare);
    }

    public void setListener() {
        tv_manager_channel.setOnClickListener(this);
        tv_channelownername.setOnClickListener(this);
        back_btn.setOnClickListener(this);
        tv_showallonlineuser.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.back_btn:
                this.finish();
                break;
            //管理兴趣圈
            case R.id.tv_manager_channel:
                Intent intent1 = new Intent(ChannelDetailsActivity.this, ChannelManageActivity.class);

                // The manage screen receives the id and summary, and this screen finishes; the
                // manage screen's back button starts a new details screen with the same id.
                intent1.putExtra("intent_data", channel_id);
                intent1.putExtra("summary", channel.summary);
                startActivity(intent1);
                this.finish();
                break;
            //在线用户
            case R.id.tv_showallonlineuser:
                Intent intent2 = new Intent(ChannelDetailsActivity.this, ChannelVisitorActivity.class);
                intent2.putExtra("intent_data", channel_id);
                this.startActivity(intent2);
                break;
            //查看兴趣圈主推主页
            case R.id.tv_channelownername:
                Intent intent3 = new Intent(ChannelDetailsActivity.this, UserActivity.class);
                intent3.putExtra("intent_data", owner.user_id);
                this.startActivity(intent3);
                break;
            //关注兴趣圈 和 取消关注 按钮
            case R.id.channel_change_fav:
                //判断是否已经登录
             if(!AccountUtil.showLoginView(ChannelDetailsActivity.this)) {
                    // The button is switched at once to the opposite state, without waiting for
                    // the request's result.
                    if (isFav) {
                        // The user id argument falls back to "" when no one is logged in.
                        channelControl.del_favorite(GlobalConsts.DEL_FAVORITE, channel_id, MyApplication.isLogin ? MyApplication.bean.user_id : "");
                        channel_change_fav.setBackgroundResource(R.drawable.follow_button_for_channel);
                        channel_change_fav.setText(getString(R.string.fav_channel));
                    } else {
                        //添加关注的类型，
                        channelControl.add_favorite(GlobalConsts.ADD_FAVORITE, channel_id, MyApplication.isLogin ? MyApplication.bean.user_id : "", "text");
                        channel_change_fav.setBackgroundResource(R.drawable.del_fav);
                        channel_change_fav.setText(getString(R.string.no_fav_channel));
                    }
                    // isFav is flipped only after the branch, so the branch acted on the old
                    // state; e.g. false becomes true and is_favorite becomes "1".
                    isFav = !isFav;
                    channel.is_favorite = isFav ? "1" : "0";
                    // The event carries this same channel object, so this activity's own onEvent
                    // finds equal is_favorite values and changes nothing; other subscribers pick
                    // up the new state.
                    EventBus.getDefault().post(new ChannelEvent(ExeEnum.UPDATE_FAVORITE, channel));
                }
                break;
            default:
                // Clicks from any other view id are ignored.
                return;
        }
    }

    /**
     * 初始化数据
     */
    @Override
    public void getResult(String status, int take_time) {

        try {

            // Any parse failure or missing field inside this block is caught below, which prints
            // the stack trace and leaves the screen as it was laid out.
            Gson g = new Gson();
            java.io.Reader reader = new StringReader(status);
            JsonReader j = new JsonReader(reader);
            // Lenient mode lets the reader accept relaxed JSON, such as unquoted names or
            // single-quoted strings.
            j.setLenient(true);
            ChannelDetailsBean bean = g.fromJson(j, ChannelDetailsBean.class);
            channel = bean.channel;
            infos.addAll(bean.user);
              owner = bean.channel.owner;
            if (bean != null) {
                ll_root.setVisibility(LinearLayout.VISIBLE);
                // A logged-in user who owns the channel cannot follow it, so the button is hidden.
                if (owner != null && MyApplication.isLogin && MyApplication.bean.user_id.equals(
                        owner.user_id)) {
                    //是圈主，就隐藏主动关注按钮
                    channel_change_fav.setVisibility(View.GONE);
                }
                //被动关注关注的情况
                if (bean.is_favorite.equals("1")) {
                    // is_favorite "1" shows the unfollow label and "0" the follow label; any other
                    // value leaves the label and isFav unchanged.
                    channel_change_fav.setText(getString(R.string.no_fav_channel));
                    isFav = true;
                } else if (bean.is_favorite.equals("0")) {
                    channel_change_fav.setText(getString(R.string.fav_channel));
                    isFav = false;
                }
                //赋值
                if (channel != null) {
                        // A missing label shows the no_category string instead.
                        if (channel.label == null) {
                            tv_channellabel.setText(getResources().getString(R.string.no_category));
                        } else {
                            tv_channellabel.setText(channel.label);
                        }
                    tv_channelownername.setText(channel.owner != null ? channel.owner.nick_name : "");
                    tv_channelname.setText(channel.name);
                    tv_channelnotice.setText(channel.summary);
                }

                // Concatenating with "" turns the count into text; passing the int alone to
                // setText would be read as a string resource id.
                tv_onlinenum.setText("" + bean.online_total);
                tv_spare.setText(bean.channel.name);
                if (infos.size() > 0) {
                    lv_onlineusers.setVisibility(View.VISIBLE);
                    tv_showallonlineuser.setVisibility(View.VISIBLE);
                    // At most four users are shown; e.g. with seven users only indices 0 to 3 stay
                    // in infos.
                    if (infos.size() > 4) {
                        // subList returns a view over the first four items, and infos now refers
                        // to that view, so list positions index the same four users the adapter
                        // shows.
                        infos = infos.subList(0, 4);
                        tv_showallonlineuser.setVisibility(View.VISIBLE);
                    }
                    //list条目的点击事件
                    lv_onlineusers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        // Positions come from the ListView and index infos, which holds the same
                        // users the adapter was given.
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
                            Intent intent = new Intent(ChannelDetailsActivity.this, UserActivity.class);
                            intent.putExtra("intent_data", infos.get(position).user_id);
                            startActivity(intent);
                        }
                    });
                    channelDetailsAdapter = new ChannelDetailsAdapter(infos, ChannelDetailsActivity.this);//对list赋值
                    lv_onlineusers.setAdapter(channelDetailsAdapter);
                    //设置listview的高度，
                    ViewUtils.setListViewHeightBasedOnChildren(lv_onlineusers);
                }

            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * EventBus 用于更新兴趣圈详情和后边的列表同步
     */
    public void onEvent(ChannelEvent topicEvent) {
        // Events are ignored when no one is logged in or when they concern another channel;
        // reading channel.channel_id assumes the details response has already been parsed.
        if (MyApplication.isLogin&&topicEvent.channel.channel_id.equals(channel.channel_id)) {
            // Only UPDATE_FAVORITE is handled; other event types fall out of the switch.
            switch (topicEvent.exe) {
                case UPDATE_FAVORITE:
                    // Nothing happens when the incoming favourite state equals the local one.
                    // Otherwise the local state and the button adopt it; the posting screen has
                    // already sent the request.
                    if (!topicEvent.channel.is_favorite.equals(channel.is_favorite)) {
                        channel.is_favorite = topicEvent.channel.is_favorite;
                        // E.g. an incoming "1" against a local "0" sets isFav to true, and the
                        // button shows the unfollow label on the del_fav background.
                        isFav = channel.is_favorite.equals("1");
                        if (!isFav) {
                            channel_change_fav.setBackgroundResource(R.drawable.follow_button_for_channel);
                            channel_change_fav.setText(getString(R.string.fav_channel));
                        } else {
                            channel_change_fav.setBackgroundResource(R.drawable.del_fav);
                            channel_change_fav.setText(getString(R.string.no_fav_channel));
                        }
                    }
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the bus no longer holds this finished
        // activity.
        EventBus.getDefault().unregister(this);
    }
}
