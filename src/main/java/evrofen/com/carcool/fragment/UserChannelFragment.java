/*
 * Shows one user's topics in a vertical, auto-loading list inside a pull-to-refresh layout.
 * Arguments choose the list type, the user id and whether the list follows the logged-in user.
 * Views are bound in onActivityCreated, and then the refresh layout and list are wired. The host
 * supplies page 1 through onRefreshComplete, and the list's load-more hook appends later pages
 * while the last page was full. Pull gestures go to a host-set refreshListener, and EventBus
 * delete events remove the matching topic.
 */
package evrofen.com.carcool.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import de.greenrobot.event.EventBus;

import evrofen.com.carcool.R;
import evrofen.com.carcool.activity.InputDetialsActivity;
import evrofen.com.carcool.adapter.ChannelBrowseAdapter;
import evrofen.com.carcool.adapter.ChannelBrowseBaseAdapter;
import evrofen.com.carcool.adapter.ChannelBrowseSecAdapter;
import evrofen.com.carcool.application.MyApplication;
import evrofen.com.carcool.bean.TopicBean;
import evrofen.com.carcool.bean.event.TopicEvent;
import evrofen.com.carcool.callback.LoadFinishCallBack;
import evrofen.com.carcool.callback.UserChannelCallback;
import evrofen.com.carcool.selfview.AutoLoadRecyclerView;
import evrofen.com.carcool.util.TopicDataManager;

import java.util.ArrayList;

public class UserChannelFragment extends Fragment implements UserChannelCallback{
    //显示每个频道的date(日期)类型,(频道)标签
    private static final int DATE = 0;
    /**
     * DATE selects ChannelBrowseAdapter, and every other type, CHANNEL included, selects
     * ChannelBrowseSecAdapter.
     */
    private static final int CHANNEL = 1;
    @InjectView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @InjectView(R.id.recycler)
    AutoLoadRecyclerView rcv;
    private ChannelBrowseBaseAdapter adapter;
    private LoadFinishCallBack finishCallBack;
    private refreshListener listener;
    public UserChannelCallback callback;
    /**
     * beContinued starts false, so load-more does nothing until onRefreshComplete has fetched page
     * 1.
     */
    private boolean beContinued,fromUserFragment;
    private int type;
    /**
     * Number of the last page appended: 1 after a reload, then raised by each load-more.
     */
    private int currentPage;
    private View view;
    private String userId;
    private ArrayList<TopicBean> topics = new ArrayList<>();
    public static UserChannelFragment newInstance(int type, String userid) {
        UserChannelFragment fragment = new UserChannelFragment();
        Bundle args = new Bundle();
        args.putInt("intent_data", type);
        args.putString("user_id", userid);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Also stores whether the list should follow the logged-in user; the two-argument factory
     * leaves that flag false.
     */
    public static UserChannelFragment newInstance(int type, String userid, boolean fromUserFragment) {
        UserChannelFragment fragment = new UserChannelFragment();
        Bundle args = new Bundle();
        args.putInt("intent_data", type);
        args.putString("user_id", userid);
        args.putBoolean("FROMUSERFRAGMENT",fromUserFragment);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assumes arguments were set by one of the newInstance factories; they are read again each
        // time the view is created.
        Bundle bundle = getArguments();
        type = bundle.getInt("intent_data");
        userId = bundle.getString("user_id");
        fromUserFragment = bundle.getBoolean("FROMUSERFRAGMENT",false);
        view = View.inflate(getActivity(), R.layout.fragment_daily_list, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The check stops a recreated view from registering twice, since unregistering only
        // happens in onDestroy.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // Injection has to come before setViews, which dereferences both bound views.
        ButterKnife.inject(this, view);
        setViews();
    }

    private void setViews() {
        initRefreshLayout();
        initRecyclerView();
    }

    private void initRecyclerView() {
        if (type == DATE) {
            adapter = new ChannelBrowseAdapter(getActivity());
        } else {
            adapter = new ChannelBrowseSecAdapter(getActivity());
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcv.setLayoutManager(linearLayoutManager);
        rcv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only topics whose channel_type is "3" open the detail screen; clicks on other
                // topics do nothing.
                if (adapter.getSelectedTopic(position).channel_type.equals("3"))
                {
                    Intent intent = new Intent(getActivity(), InputDetialsActivity.class);
                    intent.putExtra("intent_data", adapter.getSelectedTopic(position).topic_id);
                    startActivity(intent);
                }
            }
        });
        rcv.setAdapter(adapter);
        rcv.setLoadMoreListener(new AutoLoadRecyclerView.onLoadMoreListener() {
            @Override
            public void loadMore() {
                if (beContinued)
                {
                    finishCallBack.loadStart();
                    // Asks for the page after the last one loaded (currentPage 2 fetches page 3)
                    // and adds it to the accumulated topics.
                    ArrayList<TopicBean> results = TopicDataManager.getInstance(getActivity()).getTopicByUserid(userId,type, currentPage +1);
                    // A page with fewer than five topics counts as the last one: 4 results stop
                    // further loading, while 5 allow another request.
                    beContinued = results.size() >= 5;
                    topics.addAll(results);
                    adapter.updateData(topics);
                    currentPage++;
                    finishCallBack.loadFinish(null);
                }
            }
        });
        // The list itself gets the start and finish notifications around each page load.
        finishCallBack = rcv;
    }

    private void initRefreshLayout() {
        swipeRefreshLayout.setColorSchemeResources(R.color.refresh_color);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no host listener, the spinner is stopped at once so it doesn't stay
                // visible.
                if (listener != null)
                    listener.call2Refresh();
                else
                    swipeRefreshLayout.setRefreshing(false);
            }
        });
        // Puts the spinner's end position 24dp down, converted to pixels and truncated; at density
        // 2.0 that is 48 px.
        swipeRefreshLayout.setProgressViewOffset(true, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
    }

    @Override
    public void onRefreshStart() {
        // Does nothing if called before injection.
        if (swipeRefreshLayout != null)
            if (!swipeRefreshLayout.isRefreshing())
                swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void onRefreshComplete(boolean isAboutToExit) {
        if (swipeRefreshLayout != null) {
            if (swipeRefreshLayout.isRefreshing())
                swipeRefreshLayout.setRefreshing(false);
            /**
             * 是从个人信息页面跳转过来的而且最新的此页面的userid与已经记录的userid不同
             */
            if(MyApplication.isLogin&&fromUserFragment&&!userId.equals(MyApplication.bean.user_id))
            {
                // Switching to the logged-in user's id and emptying the list forces the page-1
                // reload below, even when isAboutToExit is false.
                topics.clear();
                userId = MyApplication.bean.user_id;
            }
            // Reloads only on exit or when nothing is loaded; otherwise the pages already appended
            // stay as they are.
            if (isAboutToExit||topics.size() == 0) {
                ArrayList<TopicBean> results = TopicDataManager.getInstance(getActivity()).getTopicByUserid(userId,type, 1);
                Log.i("results.size", results.size() + "");
                beContinued = results.size() >= 5;
                topics.clear();
                // The fresh page replaces the list and currentPage resets, so the next load-more
                // asks for page 2.
                topics = results;
                adapter.updateData(topics);
                currentPage = 1;
            }
        }
    }
    @Override
    public void onOffsetChanged(boolean fingerEverOnIt) {
        swipeRefreshLayout.setEnabled(fingerEverOnIt);
    }

    public void setRefreshListener(refreshListener listener) {
        this.listener = listener;
    }

    /**
     * EventBus calls this for each posted TopicEvent. Topics of other users are ignored, and only
     * DELETE is handled, by removing the topic through equals and updating the adapter if
     * something was removed.
     */
    public void onEvent(TopicEvent event){
        if (!event.topic.user.user_id.equals(userId))
            return;
        switch (event.exe){
            case DELETE:
                if (topics.remove(event.topic))
                    adapter.updateData(topics);
                break;
        }
    }
    public interface refreshListener {
        public void call2Refresh();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onActivityCreated.
        EventBus.getDefault().unregister(this);
    }
}
