/*
 * Shows one channel's text posts as a paged list with pull-to-refresh, and lets the user favorite
 * the channel and act on single posts. onCreate reads the channel id and isHong extras, registers
 * with EventBus and builds the views. refreshData loads page one, replacing the shared data list
 * and channel, and loadData appends later pages using the timestamp from page one. Post menus from
 * initBtnDialog open confirm dialogs that remove rows from data, drop the topic from
 * TopicDataManager and post a TopicEvent; onEvent applies such events from elsewhere. Enter and
 * leave requests go to the server only while logged in.
 */
package evrofen.com.carcool.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import evrofen.com.carcool.R;
import evrofen.com.carcool.adapter.DiscoverConcernAdapter;
import evrofen.com.carcool.application.MyApplication;
import evrofen.com.carcool.bean.ChannelBean;
import evrofen.com.carcool.bean.HongBean;
import evrofen.com.carcool.bean.ParamsWrapper;
import evrofen.com.carcool.bean.TopicBean;
import evrofen.com.carcool.bean.event.ChannelEvent;
import evrofen.com.carcool.bean.event.ExeEnum;
import evrofen.com.carcool.bean.event.TopicEvent;
import evrofen.com.carcool.callback.LoadFinishCallBack;
import evrofen.com.carcool.control.ChannelControl;
import evrofen.com.carcool.control.RequestControl;
import evrofen.com.carcool.selfview.AutoLoadRecyclerView;
import evrofen.com.carcool.selfview.MiddleDialog;
import evrofen.com.carcool.selfview.MutiButtonDialog;
import evrofen.com.carcool.selfview.ReportDialog;
import evrofen.com.carcool.selfview.crop.customui.HongCropPhotoActivity;
import evrofen.com.carcool.util.AccountUtil;
import evrofen.com.carcool.util.BarTintManger;
import evrofen.com.carcool.util.ContentUtil;
import evrofen.com.carcool.util.DisplayUtil;
import evrofen.com.carcool.util.GlobalConsts;
import evrofen.com.carcool.util.HongDataManager;
import evrofen.com.carcool.util.TopicDataManager;

import java.util.ArrayList;

/**
 * 简要描述：文字版频道
 */
public class TextChannelActivity extends BaseActivity {

    AutoLoadRecyclerView recyclerView;

    DiscoverConcernAdapter adapter;

    ArrayList<HongBean> data;

    RequestControl control;

    TextView countTv;

    boolean beContinued;//是否有更多

    private View rightIcon, floatBtn;

    /**
     * "1" makes back navigation start MainActivity instead of finishing; it is set to "0" when the
     * extra is absent.
     */
    private String isHong;

    /**
     * Number of posts asked for in every page request, the first page and later ones alike.
     */
    private int pageSize = 5;

    /**
     * Last page loaded: refreshData sets it to 1 and each successful loadData adds one, so the
     * next request asks for currentPage + 1.
     */
    private int currentPage;

    /**
     * timeStamp comes from the page-one reply and is sent with every later page request.
     */
    private String channelId, timeStamp;

    @InjectView(R.id.title)
    TextView titleTv;

    /**
     * Null until the first successful list reply; each later reply replaces it.
     */
    ChannelBean channel;

    boolean isMyChannel;//判断是否是自己的频道

    @InjectView(R.id.empty)
    View emptyView;

    @InjectView(R.id.concern_iv)
    ImageView concernIv;

    private LoadFinishCallBack finishCallBack;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    ReportDialog reportDialog;

    /**
     * The three confirm dialogs are built once in setListeners and reused; resetData gives each
     * one the topic and position before it is shown.
     */
    MiddleDialog<TopicBean> hideDialog;

    MiddleDialog<TopicBean> banDialog;

    MiddleDialog<TopicBean> deleteDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vertical_refresh_list);
        BarTintManger.getBar(this);
        // channelId is read before setViews, which sends it in the enter request.
        channelId = getIntent().getStringExtra("intent_data");
        isHong = getIntent().getStringExtra("isHong");
        // Defaulting to "0" lets the later isHong.equals calls run when the extra is missing.
        if (isHong == null) {
            isHong = "0";
        }
        // Registered before any request goes out, so the onEvent handlers are live; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        setViews();
        setListeners();
    }

    private void setViews() {
        // Fills the @InjectView fields through the generated injector; they are null before this
        // call.
        ButterKnife.inject(this);
        control = new RequestControl(this);
        rightIcon = findViewById(R.id.count);
        floatBtn = findViewById(R.id.float_btn);
        countTv = (TextView) rightIcon.findViewById(R.id.count_tv);
        rightIcon.setVisibility(View.VISIBLE);
        // initRecyclerView must run before initRefreshLayout, which takes recyclerView as its
        // load-finish callback.
        initRecyclerView();
        initRefreshLayout();
        // Only the enter request is sent here; the list itself is not requested in this method.
        if (MyApplication.isLogin) {
            control.Request4ChannelEnter(new ParamsWrapper()
                    .channelId(channelId)
                    .userId());
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving is reported only when logged in, like the enter request.
        if (MyApplication.isLogin) {
            control.Request4ChannelLeave(new ParamsWrapper().channelId(channelId).userId());
        }
        // With isHong "1" MainActivity is started with request code 1 and this activity stays
        // open; otherwise the default back handling finishes it.
        if (isHong.equals("1")) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivityForResult(intent, 1);
        } else {
            super.onBackPressed();
        }
    }

    private void setListeners() {
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps as onBackPressed, which the else branch then calls and which sends
                // its own leave request.
                if (MyApplication.isLogin) {
                    control.Request4ChannelLeave(new ParamsWrapper().channelId(channelId).userId());
                }
                if (isHong.equals("1")) {
                    Intent intent = new Intent(TextChannelActivity.this, MainActivity.class);
                    startActivityForResult(intent, 1);
                } else {
                    onBackPressed();
                }
            }
        });
        rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TextChannelActivity.this, ChannelDetailsActivity.class);
                intent.putExtra("intent_data", channelId);
                startActivity(intent);
            }
        });
        floatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showLoginView returns false when no login prompt is needed; only then is the
                // channel handed to HongDataManager and the crop screen opened with the channel id
                // and name.
                if (!AccountUtil.showLoginView(TextChannelActivity.this)) {
                    HongDataManager.setChannel(true, channel);
                    Intent intent = new Intent(TextChannelActivity.this, HongCropPhotoActivity.class);
                    intent.putExtra("typeID", channelId);
                    intent.putExtra("typeName", channel.name);
                    startActivity(intent);
                }
            }
        });
        recyclerView.setLoadMoreListener(new AutoLoadRecyclerView.onLoadMoreListener() {
            @Override
            public void loadMore() {
                // beContinued is false after an empty page, which stops page requests until the
                // next refresh.
                if (beContinued) {
                    loadData();
                }
            }
        });
        reportDialog = new ReportDialog(this, R.style.fullscreen);
        hideDialog = new MiddleDialog<TopicBean>(this,
                "确定隐藏该内容？",
                new MiddleDialog.onButtonCLickListener<TopicBean>() {
                    @Override
                    public void onActivieButtonClick(final TopicBean bean, int position) {
                        // The row is looked up by topic through rowOf after the server replies;
                        // any status other than 0 leaves the list unchanged.
                        control.Request4TopicHidden(new ParamsWrapper().userId().topicId(bean.topic_id), new RequestControl.TopicHiddenCallback() {
                            @Override
                            public void executeResult(int status) {
                                switch (status) {
                                    case 0:
                                        data.remove(rowOf(bean));
                                        adapter.updateData(data, channel);
                                        TopicDataManager.getInstance(TextChannelActivity.this).deleteTopicByTopicId(bean.topic_id);
                                        // The row is already gone from data, so this activity's
                                        // own onEvent(TopicEvent) finds nothing to remove; other
                                        // subscribers drop the topic.
                                        EventBus.getDefault().post(new TopicEvent(ExeEnum.DELETE, bean));
                                        break;
                                }
                            }
                        });
                    }
                }, R.style.registDialog);

        deleteDialog = new MiddleDialog<TopicBean>(this,
                "确定删除该内容？",
                new MiddleDialog.onButtonCLickListener<TopicBean>() {
                    @Override
                    public void onActivieButtonClick(final TopicBean bean, int position) {
                        // As with hiding, the row is found by topic, not by position.
                        control.Request4TopicDelete(new ParamsWrapper().userId().topicId(bean.topic_id), new RequestControl.TopicDeleteCallback() {
                            @Override
                            public void executeResult(int status) {
                                // Only status 0 removes the item locally.
                                if (status == 0) {
                                    data.remove(rowOf(bean));
                                    adapter.updateData(data, channel);
                                    TopicDataManager.getInstance(TextChannelActivity.this).deleteTopicByTopicId(bean.topic_id);
                                    EventBus.getDefault().post(new TopicEvent(ExeEnum.DELETE, bean));
                                }
                            }
                        });
                    }
                }, R.style.registDialog);

        banDialog = new MiddleDialog<TopicBean>(this,
                "确定不想看该内容？",
                new MiddleDialog.onButtonCLickListener<TopicBean>() {
                    @Override
                    public void onActivieButtonClick(final TopicBean bean, int position) {
                        // Unlike hide and delete, the row is removed by its adapter position at
                        // once, before the reply; the callback then clears local storage and posts
                        // DELETE whatever the status.
                        data.remove(position);
                        adapter.updateData(data, channel);
                        control.Request4TopicBan(new ParamsWrapper().userId().topicId(bean.topic_id),
                                new RequestControl.TopicBanCallback() {
                                    @Override
                                    public void executeResult(int status) {
                                        TopicDataManager.getInstance(TextChannelActivity.this).deleteTopicByTopicId(bean.topic_id);
                                        EventBus.getDefault().post(new TopicEvent(ExeEnum.DELETE, bean));
                                    }
                                });
                    }
                }, R.style.registDialog);
        concernIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AccountUtil.showLoginView(TextChannelActivity.this)) {
                    // Only adds a favorite: when is_favorite is already "1" a click does nothing.
                    // The local channel and icon are updated without waiting for a reply.
                    if (!channel.is_favorite.equals("1")) {
                        new ChannelControl(TextChannelActivity.this).add_favorite(
                                GlobalConsts.ADD_FAVORITE,
                                channelId,
                                MyApplication.bean.user_id,
                                "text");
                        channel.is_favorite = "1";
                        setConcernState(true);
                        EventBus.getDefault().post(new ChannelEvent(ExeEnum.UPDATE_FAVORITE, channel));
                    }
                }
            }
        });
    }

    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView = (AutoLoadRecyclerView) findViewById(R.id.recycler);
        recyclerView.setLayoutManager(linearLayoutManager);
        data = new ArrayList<HongBean>();
        // channel is still null here; every later updateData call passes the channel from the
        // latest reply.
        adapter = new DiscoverConcernAdapter(this, data, channel,
                new DiscoverConcernAdapter.OnIconClickListener() {
                    @Override
                    public void onThreePointIcClick(TopicBean bean, int position) {
                        // The menu depends on who wrote the topic and whether the user owns the
                        // channel; see initBtnDialog.
                        initBtnDialog(bean, position).show();
                    }

                    @Override
                    public void onZanIcClick(TopicBean bean, int position) {
                    }

                    @Override
                    public void onCommentIcClick(TopicBean bean, int position) {
                        Intent intent = new Intent(TextChannelActivity.this, CommentActivity.class);
                        intent.putExtra("intent_data", bean.topic_id);
                        intent.putExtra("type", 1);
                        startActivity(intent);
                    }

                    @Override
                    public void onDeleteIcCLick(final TopicBean bean, final int position) {
                        // Offers only the delete entry, the same menu initBtnDialog builds for the
                        // user's own topic; the second button does nothing.
                        final MutiButtonDialog btnDialog = new MutiButtonDialog(TextChannelActivity.this, R.style.registDialog,
                                new String[]{getResources().getString(R.string.txt_delete_channel)});
                        btnDialog.setButtonClickListener(new MutiButtonDialog.ButtonClickListener() {
                            @Override
                            public void onFirstButtonClick() {
                                deleteDialog.resetData(bean, position);
                                deleteDialog.show();
                                btnDialog.dismiss();
                            }

                            @Override
                            public void onSecondButtonClick() {

                            }
                        });
                        btnDialog.show();
                    }
                });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // MobclickAgent tracking is paired between onResume and onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initRefreshLayout() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        // recyclerView doubles as the LoadFinishCallBack, so loadStart and loadFinish calls go to
        // the list itself.
        finishCallBack = recyclerView;
        mSwipeRefreshLayout.setColorSchemeResources(R.color.refresh_color);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe already shows the spinner, so false skips setRefreshing(true).
                refreshData(false);
            }
        });
        // The spinner travels from 0 to 24 dp converted to pixels for this screen; for example, at
        // density 3 that is 72 px.
        mSwipeRefreshLayout.setProgressViewOffset(false, 0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
    }

    /**
     * Reloads from page one without a timestamp; on status 0 it clears data, takes the returned
     * channel and then merges the page, so a refresh replaces the rows instead of appending.
     * requireLayout true shows the spinner for reloads not started by a swipe.
     */
    private void refreshData(boolean requireLayout) {
        if (requireLayout) {
            mSwipeRefreshLayout.setRefreshing(true);
        }
        finishCallBack.loadStart();
        control.Request4Topiclist(new ParamsWrapper().userId().page("1").size(String.valueOf(pageSize)).channelId(channelId),
                new RequestControl.TopiclistCallback() {
                    @Override
                    public void executeResult(int status, int total, String timestamp, ChannelBean channel, ArrayList<HongBean> hongs) {
                        // The spinner and load state end for every status; only status 0 changes
                        // the list.
                        mSwipeRefreshLayout.setRefreshing(false);
                        finishCallBack.loadFinish(null);
                        switch (status) {
                            case 0:
                                // A non-empty first page turns on paging, hides the empty view and
                                // places the float button at 120 by 28 dp, centred at the bottom
                                // with a 40 dp bottom margin.
                                if (hongs.size() > 0) {
                                    beContinued = true;
                                    emptyView.setVisibility(View.GONE);
                                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                            DisplayUtil.dip2px(TextChannelActivity.this, 120),
                                            DisplayUtil.dip2px(TextChannelActivity.this, 28));
                                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                                    params.setMargins(0, 0, 0, DisplayUtil.dip2px(TextChannelActivity.this, 40));
                                    floatBtn.setLayoutParams(params);
                                    findViewById(R.id.content_box).setBackgroundColor(
                                            getResources().getColor(R.color.transparent_b));
                                } else {
                                    beContinued = false;
                                    emptyView.setVisibility(View.VISIBLE);
                                }
                                // data is cleared only after a successful reply, so a failed
                                // refresh keeps the old rows.
                                data.clear();
                                adapter.updateData(data, channel);
                                TextChannelActivity.this.channel = channel;
                                titleTv.setText(channel.name);
                                countTv.setText(channel.online_cnt);
                                if (MyApplication.isLogin) {
                                    // isMyChannel must be set before setConcernState, which does
                                    // nothing for the channel owner; when logged out it keeps its
                                    // previous value.
                                    isMyChannel = channel.add_user.equals(MyApplication.bean.user_id);
                                }
                                setConcernState(channel.is_favorite.equals("1"));
                                mergeData(hongs);
                                // The next loadData will ask for page 2.
                                currentPage = 1;
                                timeStamp = timestamp;
                                floatBtn.setVisibility(View.VISIBLE);
                                break;
                        }
                    }
                });
    }

    /**
     * 加载文字频道更多内容
     */
    private void loadData() {
        // Requests page currentPage + 1 with the page-one timestamp; for example, after a refresh
        // currentPage is 1, so this asks for page 2 and on success sets currentPage to 2.
        finishCallBack.loadStart();
        control.Request4Topiclist(new ParamsWrapper().userId().channelId(channelId).page(String.valueOf(currentPage + 1)).size(String.valueOf(pageSize)).timestamp(timeStamp),
                new RequestControl.TopiclistCallback() {
                    @Override
                    public void executeResult(int status, int total, String timestamp, ChannelBean channel, ArrayList<HongBean> hongs) {
                        finishCallBack.loadFinish(null);
                        switch (status) {
                            case 0:
                                // An empty page sets beContinued false, so the load-more listener
                                // stops calling here.
                                if (hongs.size() > 0) {
                                    beContinued = true;
                                } else {
                                    beContinued = false;
                                }
                                countTv.setText(channel.online_cnt);
                                TextChannelActivity.this.channel = channel;
                                setConcernState(channel.is_favorite.equals("1"));
                                mergeData(hongs);
                                // currentPage advances only on status 0, so after a failure the
                                // same page is asked for on the next load.
                                currentPage += 1;
                                floatBtn.setVisibility(View.VISIBLE);
                                break;
                        }
                    }
                });
    }

    /**
     * Ends the spinner and load state again, then appends the beans in order; null or empty input
     * leaves data and the adapter untouched.
     */
    private void mergeData(ArrayList<HongBean> beans) {
        mSwipeRefreshLayout.setRefreshing(false);
        finishCallBack.loadFinish(null);
        if (beans != null && beans.size() > 0) {
            data.addAll(beans);
            adapter.updateData(data, channel);
        }
    }

    /**
     * Picks one of three menus, tested in this order: the user's own topic gets delete; in a
     * channel the user owns, another user's topic gets hide or ban; any other topic gets report or
     * ban. The first branch applies even in the user's own channel.
     */
    private Dialog initBtnDialog(final TopicBean topic, final int position) {
        MutiButtonDialog btnDialog = null;
        if (topic.user.user_id.equals(MyApplication.bean.user_id)) {
            btnDialog = new MutiButtonDialog(this, R.style.registDialog,
                    new String[]{getResources().getString(R.string.txt_delete_channel)});
            final MutiButtonDialog dialog = btnDialog;
            btnDialog.setButtonClickListener(new MutiButtonDialog.ButtonClickListener() {
                @Override
                public void onFirstButtonClick() {
                    deleteDialog.resetData(topic, position);
                    deleteDialog.show();
                    dialog.dismiss();
                }

                @Override
                public void onSecondButtonClick() {

                }
            });
        } else if (isMyChannel) {
            // Opening this menu in the owner's channel also hides the favorite icon, which
            // setConcernState never shows again while isMyChannel is true.
            concernIv.setVisibility(View.GONE);
            btnDialog = new MutiButtonDialog(this, R.style.registDialog,
                    new String[]{getResources().getString(R.string.txt_report_channel), getString(R.string.txt_ignore_channel)});
            final MutiButtonDialog dialog = btnDialog;
            btnDialog.setButtonClickListener(new MutiButtonDialog.ButtonClickListener() {
                @Override
                public void onFirstButtonClick() {
                    hideDialog.resetData(topic, position);
                    hideDialog.show();
                    dialog.dismiss();
                }

                @Override
                public void onSecondButtonClick() {
                    banDialog.resetData(topic, position);
                    banDialog.show();
                    dialog.dismiss();
                }
            });
        } else {
            btnDialog = new MutiButtonDialog(this, R.style.registDialog,
                    new String[]{"举报该内容", getString(R.string.txt_ignore_channel)});
            final MutiButtonDialog dialog = btnDialog;
            btnDialog.setButtonClickListener(new MutiButtonDialog.ButtonClickListener() {
                @Override
                public void onFirstButtonClick() {
                    reportDialog.resetData(topic, position);
                    reportDialog.show();
                    dialog.dismiss();
                }

                @Override
                public void onSecondButtonClick() {
                    banDialog.resetData(topic, position);
                    banDialog.show();
                    dialog.dismiss();
                }
            });
        }
        return btnDialog;
    }

    @Override
    public void resetData() {
        refreshData(true);
    }

    @Override
    public void onRes() {

    }

    /** The row whose post, the last of its chain, is the topic; null if none. */
    private HongBean rowOf(TopicBean topic) {
        // Matches with equals against the last post in each row's hong list; rows with a null or
        // empty list are skipped, and a topic that is only an earlier entry of a list gives null.
        for (HongBean row : data) {
            if (row.hong != null && !row.hong.isEmpty() && row.hong.get(row.hong.size() - 1).equals(topic)) return row;
        }
        return null;
    }

    public void onEvent(TopicEvent event) {
        // rowOf runs twice, once to test and once to remove; topics with no row on this screen are
        // ignored.
        if (rowOf(event.topic) != null) {
            switch (event.exe) {
                case DELETE:
                    data.remove(rowOf(event.topic));
                    adapter.updateData(data, channel);
                    break;
            }
        }
    }

    public void onEvent(ChannelEvent event) {
        // Ignored when logged out or for another channel id. The favorite is copied only when it
        // differs, so an equal value, such as the one this activity posts after a favorite click,
        // changes nothing.
        if (MyApplication.isLogin) {
            if (event.channel.channel_id.equals(channelId)) {
                switch (event.exe) {
                    case UPDATE_FAVORITE:
                        if (!event.channel.is_favorite.equals(channel.is_favorite)) {
                            channel.is_favorite = event.channel.is_favorite;
                            setConcernState(channel.is_favorite.equals("1"));
                        }
                        break;
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 with RESULT_OK reloads the list; every result is then also passed on
        // through MyApplication and logged.
        switch (requestCode) {
            case 0:
                if (resultCode == Activity.RESULT_OK) {
                    refreshData(true);
                }
                break;
        }
        MyApplication.tencent.onActivityResult(requestCode, resultCode, data);
        ContentUtil.makeLog("devlog", "onActivityResult");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The leave request is sent here as well; unregistering comes last, so no events reach the
        // activity after it is destroyed.
        if (MyApplication.isLogin) {
            //离开频道
            control.Request4ChannelLeave(new ParamsWrapper().userId().channelId(channelId));
        }
        EventBus.getDefault().unregister(this);
    }

    public void setConcernState(boolean isConcerned) {
        // In the user's own channel the icon is left untouched, keeping whatever visibility it
        // had; otherwise it is made visible and shows the concerned or plain image.
        if (!isMyChannel) {
            if (concernIv.getVisibility() != View.VISIBLE) {
                concernIv.setVisibility(View.VISIBLE);
            }
            concernIv.setImageResource(isConcerned ? R.drawable.ic_concerned01 : R.drawable.ic_concern);
        }
    }
}
