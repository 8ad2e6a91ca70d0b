/*
 * Shows one vote channel's topics in a pull-to-refresh list that loads more pages as it scrolls.
 * Refresh and load-more both call TopicControl.voteList and come back through getResult, where
 * type 0 replaces the list and type 1 appends to it. Each reply also updates the channel title,
 * online count and follow icon. A topic's menu depends on whether the user wrote it, owns the
 * channel or neither. Its shared confirmation dialogs drop the topic here, in TopicDataManager
 * and, through a TopicEvent, on other screens. Follow changes made elsewhere arrive as a
 * ChannelEvent over EventBus.
 */
package evrofen.com.carcool.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import de.greenrobot.event.EventBus;

import evrofen.com.carcool.R;
import evrofen.com.carcool.adapter.VoteAdapter;
import evrofen.com.carcool.application.MyApplication;
import evrofen.com.carcool.bean.ChannelBean;
import evrofen.com.carcool.bean.ParamsWrapper;
import evrofen.com.carcool.bean.TopicBeans;
import evrofen.com.carcool.bean.VoteDetails;
import evrofen.com.carcool.bean.event.ChannelEvent;
import evrofen.com.carcool.bean.event.ExeEnum;
import evrofen.com.carcool.bean.event.TopicEvent;
import evrofen.com.carcool.callback.LoadFinishCallBack;
import evrofen.com.carcool.control.ChannelControl;
import evrofen.com.carcool.control.RequestControl;
import evrofen.com.carcool.control.TopicControl;
import evrofen.com.carcool.selfview.AutoLoadRecyclerView;
import evrofen.com.carcool.selfview.MiddleDialog;
import evrofen.com.carcool.selfview.MutiButtonDialog;
import evrofen.com.carcool.selfview.ReportDialog;
import evrofen.com.carcool.util.BarTintManger;
import evrofen.com.carcool.util.GlobalConsts;
import evrofen.com.carcool.util.TopicDataManager;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 投票频道里面的activity（只能创建投票话题）
 */
public class VoteChannelActivity extends BaseActivity implements TopicControl.TopicCallBack {
    /**
     * 下拉刷新功能所用的变量
     */
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Holds the recycler view itself, set in initRefreshLayout. loadStart is called before each
     * list request, and loadFinish after each reply or failure.
     */
    private LoadFinishCallBack finishCallBack;

    private TextView title;
    private LinearLayout btn_back;
    private AutoLoadRecyclerView recyclerView;
    /**
     * True while the last reply held at least one topic. The load-more listener asks for another
     * page only when it is set, so an empty page stops paging until the next refresh.
     */
    private boolean beContinued;
    /**
     * 该频道的主题
     */
    private ArrayList<TopicBeans> data;
    private VoteAdapter adapter;
    /**
     * Number of the last page loaded. A refresh reply resets it to 1 and each load-more reply
     * increments it, so the next request asks for currentPage + 1.
     */
    private int currentPage;
    private RequestControl control;
    private String channel_id;
    private ImageView concernIv;//关注标志

    /**
     * Whether the logged-in user created this channel. It is set only from refresh replies, and
     * initBtnDialog uses it to offer the owner's hide option.
     */
    private boolean isMyChannel;
    private RelativeLayout count;
    private LinearLayout ll_gotocreate;
    private TextView tv_online_cnt;//在线人数
    /**
     * Timestamp from the latest refresh reply. Every load-more request sends it, and load-more
     * replies do not change it.
     */
    private String timeStamp;
    private Button btn_isFav;
    private ReportDialog reportDialog;
    private MiddleDialog hideDialog;
    private MiddleDialog deleteDialog;
    private MiddleDialog banDialog;
    /**
     * 空视图
     */
    @InjectView(R.id.empty)
    View emptyView;
    /**
     * Channel from the most recent reply. It stays null until the first reply arrives, so onEvent
     * ignores follow changes before then.
     */
    private ChannelBean channelBean;
    /**
     * Number of topics asked for per page, in both refresh and load-more requests.
     */
    private int pageSize = 40;


    /**
     * Left empty; this screen takes no action on this callback.
     */
    @Override
    public void onRes() {

    }


    /**
     * The channel id arrives as the intent_data extra and must be read before setViews, which
     * sends it in the channel-enter request. Registering with EventBus here is matched by
     * unregistering in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_votechannel);
        BarTintManger.getBar(this);
        channel_id = getIntent().getStringExtra("intent_data");
        setViews();
        setListener();
        EventBus.getDefault().register(this);
    }

    private void setViews() {
        // Must run before emptyView is touched below, since injection is what assigns that field.
        ButterKnife.inject(this);
        // initRecyclerView has to come first, because initRefreshLayout takes the recycler view as
        // finishCallBack.
        initRecyclerView();
        initRefreshLayout();
        // The empty view stays visible until a refresh reply brings at least one topic.
        emptyView.setVisibility(View.VISIBLE);
        control = new RequestControl(this);
        // Entering the channel is reported only for logged-in users; onDestroy reports leaving
        // under the same check.
        if (MyApplication.isLogin) {
            control.Request4ChannelEnter(new ParamsWrapper().channelId(channel_id).userId());
        }
        title = (TextView) findViewById(R.id.title);
        ll_gotocreate = (LinearLayout) findViewById(R.id.ll_gotocreate);
        btn_back = (LinearLayout) findViewById(R.id.back_btn);
        tv_online_cnt = (TextView) findViewById(R.id.tv_online_cnt);
        count = (RelativeLayout) findViewById(R.id.count);
        reportDialog = new ReportDialog(this, R.style.registDialog);
        concernIv= (ImageView) findViewById(R.id.concern_iv);
    }

    /**
     * Needs setViews to have run, since every listener attaches to a view found there and the
     * dialogs use control.
     */
    private void setListener() {
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VoteChannelActivity.this,
                        ChannelDetailsActivity.class);
                intent.putExtra("intent_data", channel_id);
                startActivity(intent);
            }
        });
        // Request code 0 is what onActivityResult checks in order to refresh after a vote is
        // created.
        ll_gotocreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VoteChannelActivity.this, CreateVoteActivity.class);
                intent.putExtra("intent_data", channel_id);
                startActivityForResult(intent, 0);
            }
        });
        /**
         * 加载更多方法事件
         */
        recyclerView.setLoadMoreListener(new AutoLoadRecyclerView.onLoadMoreListener() {
            @Override
            public void loadMore() {
                // Skips the request once a reply has come back empty.
                if (beContinued) {
                    loadData();
                }
            }
        });

        // The three confirmation dialogs are built once and reused. initBtnDialog loads the chosen
        // topic and position into one with resetData before showing it.
        hideDialog = new MiddleDialog<>(this, "确定隐藏该内容？", new MiddleDialog.onButtonCLickListener<TopicBeans>() {
            @Override
            public void onActivieButtonClick(final TopicBeans bean, int position) {
                // Status 0 means success. The topic is then removed from the list by identity,
                // from the local store, and from other screens via a DELETE event. Any other
                // status leaves everything as it was.
                control.Request4TopicHidden(new ParamsWrapper().userId().topicId(bean.topic_id),
                        new RequestControl.TopicHiddenCallback() {
                            @Override
                            public void executeResult(int status) {
                                switch (status) {
                                    case 0:
                                        data.remove(bean);
                                        adapter.updateData(data);
                                        TopicDataManager.getInstance(VoteChannelActivity.this).deleteTopicByTopicId(bean.topic_id);
                                        EventBus.getDefault().post(new TopicEvent(ExeEnum.DELETE, bean));
                                        break;
                                    default:
                                        break;
                                }

                            }
                        });

            }
        }, R.style.registDialog);

        deleteDialog = new MiddleDialog<>(this, "确定删除该内容？", new MiddleDialog.onButtonCLickListener<TopicBeans>() {
            @Override
            public void onActivieButtonClick(final TopicBeans bean, int position) {
                // The topic leaves the list, the store and other screens only when the server
                // returns status 0.
                control.Request4TopicDelete(new ParamsWrapper().userId().topicId(bean.topic_id), new RequestControl.TopicDeleteCallback() {
                    @Override
                    public void executeResult(int status) {
                        if (status != 0) {
                            return;
                        }
                        // Removal is by object, so it does not depend on the position the dialog
                        // was opened with.
                        data.remove(bean);
                        adapter.updateData(data);
                        TopicDataManager.getInstance(VoteChannelActivity.this).deleteTopicByTopicId(bean.topic_id);
                        EventBus.getDefault().post(new TopicEvent(ExeEnum.DELETE, bean));
                    }
                });
            }
        }, R.style.registDialog);

        // Unlike hide and delete, "don't want to see" takes the topic off the list at once, by
        // position, before the server answers.
        banDialog = new MiddleDialog<>(this, "确定不想看该内容？", new MiddleDialog.onButtonCLickListener<TopicBeans>() {
            @Override
            public void onActivieButtonClick(final TopicBeans bean, int position) {
                // The position must still match the topic's index in data, since the topic is
                // removed by index here.
                data.remove(position);
                adapter.updateData(data);
                control.Request4TopicBan(new ParamsWrapper().userId().topicId(bean.topic_id), new RequestControl.TopicBanCallback() {
                    @Override
                    public void executeResult(int status) {
                        // The local store and other screens are updated whatever status comes
                        // back.
                        TopicDataManager.getInstance(VoteChannelActivity.this).deleteTopicByTopicId(bean.topic_id);
                        EventBus.getDefault().post(new TopicEvent(ExeEnum.DELETE, bean));
                    }
                });
            }
        }, R.style.registDialog);
    }

    /**
     * 初始化列表框
     */
    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView = (AutoLoadRecyclerView) findViewById(R.id.vote_recycler);
        recyclerView.setLayoutManager(linearLayoutManager);
        data = new ArrayList<>();
        // The three-dot icon on each row opens a menu built fresh for that topic and position.
        adapter = new VoteAdapter(this, data, new VoteAdapter.OnIconClickListener() {
            @Override
            public void onThreePointIcClick(TopicBeans bean, int position) {
                initBtnDialog(bean, position).show();
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Chooses the menu by role, checked in this order. The topic's author gets only delete, the
     * channel owner gets hide and don't-want-to-see, and anyone else gets report and
     * don't-want-to-see. Because authorship is checked first, a channel owner viewing their own
     * topic sees the delete menu. Each button opens the matching confirmation dialog and then
     * dismisses the menu.
     */
    private Dialog initBtnDialog(final TopicBeans topic, final int position) {
        Dialog btnDialog;
        if (topic.user.user_id.equals(MyApplication.bean.user_id)) {//以发布者的身份进入
            btnDialog = new MutiButtonDialog(this, R.style.registDialog, new String[]{
                    getResources().getString(R.string.txt_delete_channel)});
            // Held as a final local so the anonymous listener can dismiss the menu after opening
            // the confirmation.
            final MutiButtonDialog dialog = (MutiButtonDialog) btnDialog;
            ((MutiButtonDialog) btnDialog).setButtonClickListener(new MutiButtonDialog.ButtonClickListener() {
                @Override
                public void onFirstButtonClick() {
                    deleteDialog.resetData(topic, position);
                    deleteDialog.show();
                    dialog.dismiss();
                }

                // Left empty, since this menu has a single button.
                @Override
                public void onSecondButtonClick() {

                }
            });
        } else if (isMyChannel) {//以频道发布者的身份进入
            btnDialog = new MutiButtonDialog(this, R.style.registDialog, new String[]{
                    getResources().getString(R.string.txt_report_channel),
                    getString(R.string.txt_ignore_channel)});
            final MutiButtonDialog dialog = (MutiButtonDialog) btnDialog;
            ((MutiButtonDialog) btnDialog).setButtonClickListener(new MutiButtonDialog.ButtonClickListener() {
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
        } else {//非频道发布者
            btnDialog = new MutiButtonDialog(this, R.style.registDialog,
                    new String[]{"举报该内容", getString(R.string.txt_ignore_channel)});
            final MutiButtonDialog dialog = (MutiButtonDialog) btnDialog;
            ((MutiButtonDialog) btnDialog).setButtonClickListener(new MutiButtonDialog.ButtonClickListener() {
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

    private void initRefreshLayout() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.vote_swipeRefreshLayout);
        // The recycler view doubles as the load callback, so initRecyclerView must already have
        // set it.
        finishCallBack = recyclerView;
        /**
         * 刷新动画颜色
         */
        mSwipeRefreshLayout.setColorSchemeResources(R.color.refresh_color);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A user pull already shows the spinner, so no offset or forced spinner is needed.
                refreshData(false);
            }
        });
    }

    /**
     * 请求刷新并加载数据
     */
    private void refreshData(boolean requireLayout) {
        // Programmatic refreshes (resetData, a created vote) pass true to show the spinner
        // themselves, placed 24 dp from the top. At a density of 3.0, that offset is 72 px.
        if (requireLayout) {
            mSwipeRefreshLayout.setProgressViewOffset(false, 0,
                    (int) TypedValue
                            .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                                    getResources().getDisplayMetrics()));
            mSwipeRefreshLayout.setRefreshing(true);
        }
        /**
         * 刷新列表
         */
        finishCallBack.loadStart();
        TopicControl control = new TopicControl(this);

        // A refresh always asks for page 1 of pageSize topics, with no timestamp and tag 0, so
        // getResult replaces the list.
        control.voteList(channel_id, MyApplication.bean.user_id, null, "1", String.valueOf(pageSize), 0, this);

    }

    /**
     * 自动加载更多数据时加载数据
     */
    private void loadData() {
        finishCallBack.loadStart();
        TopicControl control = new TopicControl(this);

        // Asks for the page after currentPage with the saved timestamp and tag 1. For example,
        // after a refresh currentPage is 1, so this requests page 2, and the reply raises
        // currentPage to 2.
        control.voteList(channel_id, MyApplication.bean.user_id, timeStamp, String.valueOf(currentPage + 1), String.valueOf(pageSize), 1, this);

    }

    /**
     * Stops both loading indicators, then appends only topics with exactly two contents. For
     * example, a reply of three topics where one has three contents adds two. An empty or null
     * reply leaves the list unchanged.
     */
    private void mergeData(List<TopicBeans> beans) {

        mSwipeRefreshLayout.setRefreshing(false);
        finishCallBack.loadFinish(null);
        List<TopicBeans> beanses = new ArrayList<>();
        if (beans != null && beans.size() > 0) {
            for (TopicBeans bean : beans) {
                if (bean.contents.size()==2) {
                    beanses.add(bean);
                }
            }
            data.addAll(beanses);
            adapter.updateData(data);
        }

    }

    /**
     * Parses one voteList reply, where type is the tag passed with the request. The reader is
     * lenient, so Gson accepts JSON that strict parsing would reject.
     */
    @Override
    public void getResult(String status, int type) {
        try {
            Gson gson = new Gson();
            JsonReader reader = new JsonReader(new StringReader(status));
            reader.setLenient(true);
            VoteDetails topicdetails = gson.fromJson(reader, VoteDetails.class);
            //设置频道在线人数和关注状态
            channelBean = topicdetails.channel;
            if (channelBean != null) {
                // A missing online count shows as 0.
                tv_online_cnt.setText(channelBean.online_cnt == null ? "0" : channelBean.online_cnt);
                // The follow icon is shown only when the channel has a creator who is not the
                // current user, so creators never see it.
                if (!"".equals(channelBean.add_user) && !MyApplication.bean.user_id.equals(channelBean.add_user)) {
                    setConcernState(channelBean.is_favorite.equals("1"));
                }
            }
            if (type == 0) { // 刷新接口
                /**
                 * 停止刷新动画
                 */
                mSwipeRefreshLayout.setRefreshing(false);
                finishCallBack.loadFinish(null);
                if (channelBean != null) {
                    // Ownership is decided only on refresh replies and only for logged-in users;
                    // otherwise isMyChannel keeps its last value.
                    if (MyApplication.isLogin) {
                        isMyChannel = channelBean.add_user.equals(MyApplication.bean.user_id);
                    }
                    title.setText(channelBean.name);
                    // The listener reads channelBean when clicked, so it acts on whichever channel
                    // object the latest reply stored.
                    concernIv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A click only adds a follow; once is_favorite is 1, it does nothing.
                            // The icon and local flag change right away, without waiting for the
                            // server.
                            if(!channelBean.is_favorite.equals("1")){
                                new ChannelControl(VoteChannelActivity.this).add_favorite(GlobalConsts.ADD_FAVORITE, channelBean.channel_id, MyApplication.bean.user_id, "vote");
                                channelBean.is_favorite = "1";
                                setConcernState(true);
                                // Other screens learn of the change. This activity's own onEvent
                                // then finds the flag already equal and does nothing.
                                EventBus.getDefault().post(new ChannelEvent(ExeEnum.UPDATE_FAVORITE, channelBean));
                            }
                        }
                    });
                }
                // A non-empty first page hides the empty view and allows paging.
                if (topicdetails.topic.size() > 0) {
                    beContinued = true;
                    emptyView.setVisibility(View.GONE);
                } else {
                    beContinued = false;
                    emptyView.setVisibility(View.VISIBLE);
                }
                // The old list is cleared before merging, so a refresh replaces the list rather
                // than extending it.
                data.clear();
                mergeData(topicdetails.topic);
                currentPage = 1;
                timeStamp = topicdetails.timestamp;
            } else {
                if (topicdetails.topic.size() > 0) {
                    beContinued = true;
                } else {
                    beContinued = false;
                }
                // currentPage is raised even when the page came back empty.
                currentPage++;
                mergeData(topicdetails.topic);
            }


        } catch (Exception e) {
            // Any parse or view failure still stops both loading indicators, so the list is not
            // left spinning.
            e.printStackTrace();
            mSwipeRefreshLayout.setRefreshing(false);
            finishCallBack.loadFinish(null);
        }
    }

    /**
     * This TopicCallBack hook reloads from page 1 with the spinner shown.
     */
    @Override
    public void resetData() {
        refreshData(true);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Code 0 comes from the create-vote screen; only a successful result reloads the list.
            case 0:
                if (resultCode == RESULT_OK) {
                    refreshData(true);
                }
                break;
        }
    }
    /**
     * Makes the follow icon visible if it was not, then shows the followed or not-followed image.
     */
    public void setConcernState(boolean isConcerned){
        if(concernIv.getVisibility()!=View.VISIBLE){
            concernIv.setVisibility(View.VISIBLE);
        }
        concernIv.setImageResource(isConcerned?R.drawable.ic_concerned:R.drawable.ic_concern);
    }


    /**
     * EventBus delivers posted ChannelEvents here by the onEvent method name. Events are ignored
     * before the first reply sets channelBean, when logged out, or when they concern another
     * channel.
     */
    public void onEvent(ChannelEvent event) {
        if (channelBean != null&& MyApplication.isLogin) {
            if (event.channel.channel_id.equals(channelBean.channel_id)) {
                switch (event.exe) {
                    case UPDATE_FAVORITE:
                        // Only a real change in the follow flag updates the icon.
                        if (!event.channel.is_favorite.equals(channelBean.is_favorite)) {
                            channelBean.is_favorite = event.channel.is_favorite;
                            setConcernState(channelBean.is_favorite.equals("1"));
                        }
                        break;
                }
            }

        }
    }

    /**
     * Leaving is reported under the same login check as entering. Unregistering from EventBus
     * stops events from reaching a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (MyApplication.isLogin) {
            control.Request4ChannelLeave(new ParamsWrapper().userId().channelId(channel_id));
        }
        EventBus.getDefault().unregister(this);
    }

}
