/*
 * Shows a vertical, swipe-to-refresh list of topics from the discover-favorite request, fetched in
 * pages of pageSize items. A refresh always asks for page 1, replaces the list and stores the
 * server timestamp. Scrolling to the end asks for the next page with that timestamp and appends
 * it, while beContinued is true. Each topic's menu opens hide, report or ban dialogs that take
 * items out of the shared data list. TopicEvent DELETE events from EventBus remove matching
 * topics, and after every change to data the adapter is handed the list again.
 */
package evrofen.com.carcool.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.greenrobot.event.EventBus;

import evrofen.com.carcool.R;
import evrofen.com.carcool.activity.CommentActivity;
import evrofen.com.carcool.adapter.AttentionAdapter;
import evrofen.com.carcool.bean.ChannelBean;
import evrofen.com.carcool.bean.ParamsWrapper;
import evrofen.com.carcool.bean.TopicBean;
import evrofen.com.carcool.bean.event.TopicEvent;
import evrofen.com.carcool.callback.LoadFinishCallBack;
import evrofen.com.carcool.control.RequestControl;
import evrofen.com.carcool.selfview.AutoLoadRecyclerView;
import evrofen.com.carcool.selfview.MiddleDialog;
import evrofen.com.carcool.selfview.MutiButtonDialog;
import evrofen.com.carcool.selfview.ReportDialog;
import evrofen.com.carcool.selfview.ShareDialog;
import evrofen.com.carcool.util.ContentUtil;

import java.util.ArrayList;

public class DiscoverConcernFragment extends BaseFragment {

    /**
     * Root inflated in onCreateView; setViews and setListeners look up their child views through
     * it later.
     */
    private View view;
    /**
     * Shown when a refresh returns no topics or a status of 1 or 2; tapping it starts a refresh
     * with the spinner.
     */
    private View empty;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private AutoLoadRecyclerView recyclerView;

    private RequestControl control;

    /**
     * Timestamp from the latest successful refresh, sent with every load-more request; a refresh
     * never sends it, so page 1 sets the reference for the pages after it.
     */
    private String timeStamp;
    private int pageSize = 20;
    /**
     * Last page appended: a successful refresh sets it to 1 and each successful load-more adds
     * one.
     */
    private int currentPage;



    /**
     * Backing list given to the adapter; refresh clears and refills it, load-more appends, and the
     * dialogs and onEvent remove from it.
     */
    private ArrayList<TopicBean> data;
    private ReportDialog reportDialog;
    private MiddleDialog hideDialog;
    private MiddleDialog banDialog;
    private AttentionAdapter adapter;

    /**
     * Points at recyclerView, which serves as the LoadFinishCallBack; each request calls loadStart
     * before sending and loadFinish(null) when the result arrives.
     */
    private LoadFinishCallBack finishCallBack;
    /**
     * Gate for load-more: true after any non-empty page. A short page, say 7 items, still sets it;
     * the next scroll then gets an empty page and sets it false.
     */
    private boolean beContinued;
    private boolean isMyChannel;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // View.inflate with a null parent, so the layout's root is built without a container.
        view = View.inflate(getActivity(), R.layout.fragment_vertical_list, null);
        empty = view.findViewById(R.id.empty);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and unregistered in onDestroyView, so onEvent runs only while the view
        // exists.
        EventBus.getDefault().register(this);
        // setViews must run first: setListeners needs recyclerView and control, which are created
        // in setViews.
        setViews();
        setListeners();

    }

    private void setListeners() {
        recyclerView.setLoadMoreListener(new AutoLoadRecyclerView.onLoadMoreListener() {
            @Override
            public void loadMore() {
                if (beContinued) {
                    loadData();
                }
            }
        });

        hideDialog = new MiddleDialog<>(getActivity(), "确定隐藏该内容？", new MiddleDialog.onButtonCLickListener<TopicBean>() {
            @Override
            public void onActivieButtonClick(final TopicBean bean, int position) {
                // Hide removes the topic only after the server answers with status 0, and it
                // removes by object, not by position.
                control.Request4TopicHidden(new ParamsWrapper().userId().topicId(bean.topic_id), new RequestControl.TopicHiddenCallback() {
                    @Override
                    public void executeResult(int status) {
                        switch (status) {
                            case 0:
                                data.remove(bean);
                                adapter.updateData(data, new ChannelBean());
                                break;
                        }
                    }
                });
            }
        }, R.style.registDialog);

        banDialog = new MiddleDialog<>(getActivity(), "确定不想看该内容？", new MiddleDialog.onButtonCLickListener<TopicBean>() {
            @Override
            public void onActivieButtonClick(final TopicBean bean, final int position) {
                // Ban removes the row at once by position, before the request is sent, and the
                // callback leaves the list unchanged whatever status comes back.
                data.remove(position);
                adapter.updateData(data, new ChannelBean());
                control.Request4TopicBan(new ParamsWrapper().userId().topicId(bean.topic_id), new RequestControl.TopicBanCallback() {
                    @Override
                    public void executeResult(int status) {

                    }
                });
            }
        }, R.style.registDialog);

        // Tapping the empty view retries a full refresh with the spinner shown.
        empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshData(true);
            }
        });
    }

    private void setViews() {
        reportDialog=new ReportDialog(getActivity(), R.style.fullscreen);
        // RequestControl issues every request here; all callbacks write to data and the views.
        control = new RequestControl(getActivity());
        initRecyclerView();
        initRefreshLayout();
    }


    private void initRecyclerView() {
        recyclerView = (AutoLoadRecyclerView) view.findViewById(R.id.recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        data = new ArrayList<TopicBean>();
        // Only the menu and comment icons do anything; like and delete taps are ignored.
        adapter = new AttentionAdapter(getActivity(), data, new ChannelBean(), new AttentionAdapter.OnIconClickListener() {
            @Override
            public void onZanIcClick(TopicBean bean, int position) {

            }

            @Override
            public void onThreePointIcClick(TopicBean bean, int position) {
                // A fresh menu dialog is built for each tap, holding this topic and position.
                initBtnDialog(bean, position).show();
            }

            @Override
            public void onCommentIcClick(TopicBean bean, int position) {
                Intent intent = new Intent(getActivity(), CommentActivity.class);
                // CommentActivity receives the topic id under intent_data and type 1.
                intent.putExtra("intent_data", bean.topic_id);
                intent.putExtra("type", 1);
                startActivity(intent);
            }

            @Override
            public void onDeleteIcCLick(TopicBean bean, int position) {

            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void initRefreshLayout() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        finishCallBack = recyclerView;
        mSwipeRefreshLayout.setColorSchemeResources(R.color.refresh_color);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData(false);
            }
        });
        // The spinner ends 24dp below the top, turned into pixels for the screen; at density 2.0
        // that is 48 px.
        mSwipeRefreshLayout.setProgressViewOffset(false, 0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));

    }


    /**
     * requireLayout shows the spinner by code; the swipe gesture passes false because it already
     * shows its own.
     */
    private void refreshData(boolean requireLayout) {
        if (requireLayout)
            mSwipeRefreshLayout.setRefreshing(true);
        finishCallBack.loadStart();
        control.Request4DiscoverFavorite(new ParamsWrapper().userId().page("1").size(String.valueOf(pageSize)), new RequestControl.DisCoverFavoriteCallback() {
            @Override
            public void executeResult(int status, int total, String timestamp, ArrayList<TopicBean> topics) {
                // The spinner and load state are reset for every status, before the switch.
                mSwipeRefreshLayout.setRefreshing(false);
                finishCallBack.loadFinish(null);
                switch (status) {
                    case 0:
                        // For status 0, an empty result shows the empty view and stops load-more;
                        // a non-empty one hides it and allows load-more.
                        if (topics.size() > 0) {
                            beContinued = true;
                            empty.setVisibility(View.GONE);
                        } else {
                            beContinued = false;
                            empty.setVisibility(View.VISIBLE);
                        }
                        // The list is cleared only on success, so on status 1 or 2 old rows stay
                        // under the empty view.
                        data.clear();
                        mergeData(topics);
                        currentPage = 1;
                        timeStamp = timestamp;
                        break;
                    case 1:
                    case 2:
                        empty.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
    }

    private void loadData() {

        finishCallBack.loadStart();
        // Asks for currentPage + 1: right after a refresh, currentPage is 1, so page 2 is
        // requested, and on success currentPage becomes 2.
        control.Request4DiscoverFavorite(new ParamsWrapper().userId().page(String.valueOf(currentPage + 1)).size(String.valueOf(pageSize)).timestamp(timeStamp), new RequestControl.DisCoverFavoriteCallback() {
            @Override
            public void executeResult(int status, int total, String timestamp, ArrayList<TopicBean> topics) {
                finishCallBack.loadFinish(null);
                // Only status 0 has an effect; on any other status currentPage stays the same, so
                // the next scroll asks for that page again.
                switch (status) {
                    case 0:
                        if (topics.size() > 0) {
                            beContinued = true;
                        } else {
                            beContinued = false;
                        }
                        mergeData(topics);
                        currentPage++;
                        break;
                }
            }
        });
    }

    private void mergeData(ArrayList<TopicBean> beans) {
        // A null page is skipped; otherwise the adapter gets the whole list, not only the new
        // items.
        if (beans != null){
            data.addAll(beans);
            adapter.updateData(data, new ChannelBean());
        }
    }

    /**
     * initData and resetUserData both reload from page 1 with the spinner shown.
     */
    @Override
    public void initData() {
        refreshData(true);
    }

    @Override
    public void resetUserData() {
        refreshData(true);
    }

    @Override
    public void removeUserData() {

    }


    /**
     * The first button opens the hide dialog when isMyChannel is set and the report dialog
     * otherwise; the second always opens the ban dialog. Both show the next dialog and then
     * dismiss this menu.
     */
    private Dialog initBtnDialog(final TopicBean topic, final int position) {
        MutiButtonDialog btnDialog;
        if (isMyChannel) {
            btnDialog = new MutiButtonDialog(getActivity(), R.style.registDialog, new String[]{getResources().getString(R.string.txt_report_channel), getString(R.string.txt_ignore_channel)});
            // The anonymous listener can only use a final local, so d holds the dialog so it can
            // dismiss itself.
            final MutiButtonDialog d = btnDialog;
            btnDialog.setButtonClickListener(new MutiButtonDialog.ButtonClickListener() {
                @Override
                public void onFirstButtonClick() {
                    hideDialog.resetData(topic, position);
                    hideDialog.show();
                    d.dismiss();
                }

                @Override
                public void onSecondButtonClick() {
                    banDialog.resetData(topic, position);
                    banDialog.show();
                    d.dismiss();
                }
            });
        } else {
            btnDialog = new MutiButtonDialog(getActivity(), R.style.registDialog, new String[]{"举报该内容", getString(R.string.txt_ignore_channel)});
            final MutiButtonDialog d = btnDialog;

            btnDialog.setButtonClickListener(new MutiButtonDialog.ButtonClickListener() {
                @Override
                public void onFirstButtonClick() {
                    reportDialog.resetData(topic, position);
                    reportDialog.show();
                    d.dismiss();
                }

                @Override
                public void onSecondButtonClick() {
                    banDialog.resetData(topic, position);
                    banDialog.show();
                    d.dismiss();
                }
            });
        }
        return btnDialog;
    }

    @SuppressWarnings("unused")
    public void onEvent(TopicEvent event) {
        // contains and remove match with TopicBean.equals, so the event's topic must equal one
        // already in the list; only DELETE is handled.
        if (data.contains(event.topic)) {
            switch (event.exe) {
                case DELETE:
                    data.remove(event.topic);
                    adapter.updateData(data, new ChannelBean());
                    break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ContentUtil.makeLog("lzz","111111111111111111");
        // When ShareDialog's static mSsoHandler is set, the activity result is passed to its
        // authorizeCallBack with the same request code, result code and intent.
        if (ShareDialog.mSsoHandler != null) {
            ContentUtil.makeLog("lzz","22222222222222222");
            ShareDialog.mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }


}
