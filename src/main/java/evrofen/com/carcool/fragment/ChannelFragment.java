/*
 * Shows, in one auto-loading list with pull-to-refresh, the attention, create and recommend
 * channel lists returned by Request4ChannelRecommend, each under a generated title row. Views and
 * listeners are set up in onActivityCreated. Every refresh path (resume, pull, follow click and
 * the BaseFragment hooks) goes through refreshData, which requests all three lists for userId and
 * rebuilds currentShowChannel through mergeData.
 */
package evrofen.com.carcool.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import evrofen.com.carcool.R;
import evrofen.com.carcool.activity.CreateImageTextChannelActivity;
import evrofen.com.carcool.activity.SearchActivity;
import evrofen.com.carcool.adapter.ChannelFragmentAdapter;
import evrofen.com.carcool.bean.ChannelBean;
import evrofen.com.carcool.bean.ParamsWrapper;
import evrofen.com.carcool.callback.LoadFinishCallBack;
import evrofen.com.carcool.control.RequestControl;
import evrofen.com.carcool.selfview.AutoLoadRecyclerView;
import evrofen.com.carcool.util.ChannelVisitorIntent;

import java.util.ArrayList;

public class ChannelFragment extends BaseFragment {
    private View view;
    private ImageView code;
    private RequestControl control;

    private AutoLoadRecyclerView rcv;
    private ChannelFragmentAdapter adapter;
    private ArrayList<ChannelBean> recommendChannel;
    private ArrayList<ChannelBean> concernChannel;
    private ArrayList<ChannelBean> myChannel;
    //当前显示的ChannelBean集合
    private ArrayList<ChannelBean> currentShowChannel;
    /**
     * Points at rcv, which implements LoadFinishCallBack; loadStart and loadFinish bracket each
     * request.
     */
    private LoadFinishCallBack finishCallBack;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = View.inflate(getActivity(), R.layout.fragment_channel, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The superclass call runs first to set inited. setViews must be done before any onResume,
        // since refreshData uses the refresh layout, the list and control.
        super.onActivityCreated(savedInstanceState);
        setViews();
        setListeners();

    }
    private void setViews() {
        code = (ImageView) view.findViewById(R.id.scan_iv);
        control = new RequestControl(getActivity());
        initRecyclerView();
        initRefreshLayout();
    }
    @Override
    public void onResume() {
        super.onResume();
        // super.onResume may already have called initData or resetUserData, each of which calls
        // refreshData, so one resume can start two requests.
        refreshData(true);
    }

    private void setListeners() {
        view.findViewById(R.id.icon_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), CreateImageTextChannelActivity.class);
                startActivity(intent);
            }
        });
        code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initRecyclerView() {
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rcv = (AutoLoadRecyclerView) view.findViewById(R.id.recycler);
        rcv.setLayoutManager(llm);
        currentShowChannel = new ArrayList<>();
        // A follow click inside a row reloads all three sections.
        adapter = new ChannelFragmentAdapter(getActivity(),currentShowChannel,new ChannelFragmentAdapter.onAttentionClickListener() {
            @Override
            public void onAttentionClck() {
                //刷新页面
                refreshData(true);
            }
        });

        rcv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Positions index currentShowChannel, title rows included.
                ChannelBean channel = currentShowChannel.get(position);
                // Title rows open nothing, whether clickable or not.
                if (channel.isTitle) {
                    if (channel.isClickAble) {
                    }
                    return;
                }
                // Clears the new-topic count locally before opening the channel, and
                // notifyDataSetChanged redraws the row without it.
                channel.topic_cnt_new = "0";
                Intent channelVisitor = new ChannelVisitorIntent(getActivity(), channel);
                startActivity(channelVisitor);
                adapter.notifyDataSetChanged();
            }
        });
        rcv.setAdapter(adapter);
    }

    private void initRefreshLayout() {
        mSwipeRefreshLayout= (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        finishCallBack = rcv;
        //设置刷新时动画的颜色
        mSwipeRefreshLayout.setColorSchemeResources(R.color.refresh_color);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Passes false because the pull gesture already shows the spinner.
                refreshData(false);
            }
        });
        // The spinner starts at offset 0 and ends 24dp lower, converted to pixels for the screen
        // density; for example, 48px at density 2.0.
        mSwipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
    }

    /**
     * requireLayout shows the spinner from code; every caller passes true except the pull gesture.
     */
    private void refreshData(boolean requireLayout) {
        if (requireLayout) {
            mSwipeRefreshLayout.setRefreshing(true);
        }
        finishCallBack.loadStart();
        // userId comes from BaseFragment and is empty when logged out.
        control.Request4ChannelRecommend(new ParamsWrapper().userId(userId), new RequestControl.ChannelRecommendCallback() {
            @Override
            public void executeResult(int status, ArrayList<ChannelBean> recommend, ArrayList<ChannelBean> attention, ArrayList<ChannelBean> create) {
                // The spinner and load state are reset for every status, but the list is cleared
                // and rebuilt only on status 0, so a failed request keeps what was shown.
                mSwipeRefreshLayout.setRefreshing(false);
                finishCallBack.loadFinish(null);
                switch (status) {
                    case 0://成功
                        currentShowChannel.clear();
                        mergeData(recommend,attention,create);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Appends the sections in a fixed order, attention then create then recommend, each only if
     * its list is non-null and non-empty, with a title row from generateTitle ahead of it.
     */
    private void mergeData(ArrayList<ChannelBean> recommend, ArrayList<ChannelBean> attention, ArrayList<ChannelBean> create) {
        int startAdd;
        if (attention!=null&&attention.size() > 0) {//我关注的频道
            currentShowChannel.add(ChannelBean.generateTitle(getString(R.string.txt_concern_channel), false));
            currentShowChannel.addAll(attention);
        }
        if(create!=null&&create.size()>0){//我的频道
            currentShowChannel.add(ChannelBean.generateTitle(getString(R.string.txt_create_channel), false));
            currentShowChannel.addAll(create);
        }
        // startAdd is the index where the recommend section begins. For example, 2 followed and no
        // created channels give 1 title + 2 = 3, so the recommend title sits at index 3.
        startAdd = currentShowChannel.size();
        if(recommend!=null&&recommend.size()>0){//频道推荐
            currentShowChannel.add(ChannelBean.generateTitle(getString(R.string.txt_recommend_channel), false));
            currentShowChannel.addAll(recommend);
        }
        // The adapter receives the whole list plus that boundary index.
        adapter.updateData(startAdd,currentShowChannel);
    }


    /**
     * Both hooks run a full refresh with the spinner; BaseFragment has already updated userId
     * before it calls resetUserData.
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
}
