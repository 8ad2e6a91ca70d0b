/*
 * Shows the nearby tab of discover as a two-column grid filled by one request for up to 50 items
 * around the coordinates held in MapUtil.lat and MapUtil.lng. Each refresh clears data and refills
 * it through mergeData, which also decides whether the empty view shows. No load-more listener is
 * set, so only that first batch is ever shown. The fragment registers with EventBus in
 * onActivityCreated and unregisters in onDestroy; in between, onEvent drops a deleted topic from
 * the grid. removeUserData does nothing, so the current list stays on screen.
 */
package evrofen.com.carcool.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import de.greenrobot.event.EventBus;

import evrofen.com.carcool.R;
import evrofen.com.carcool.adapter.DiscoverNearbyAdapter;
import evrofen.com.carcool.bean.NearBean;
import evrofen.com.carcool.bean.ParamsWrapper;
import evrofen.com.carcool.bean.event.TopicEvent;
import evrofen.com.carcool.callback.LoadFinishCallBack;
import evrofen.com.carcool.control.RequestControl;
import evrofen.com.carcool.selfview.AutoLoadRecyclerView;
import evrofen.com.carcool.util.ContentUtil;
import evrofen.com.carcool.util.MapUtil;

import java.util.ArrayList;

/**
 * 发现-附近
 */
public class DiscoverNearbyFragment extends BaseFragment {


    private AutoLoadRecyclerView recyclerView;
    private View view;
    private RequestControl control;
    private DiscoverNearbyAdapter adapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private View empty;
    /**
     * Sent as the request size; no page number is sent, so this caps how many items one refresh
     * can show.
     */
    private int pageSize = 50;
    /**
     * The same instance is handed to the adapter and is cleared and refilled in place.
     */
    private ArrayList<NearBean> data;
    private LoadFinishCallBack finishCallBack;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = View.inflate(getActivity(),R.layout.fragment_vertical_list, null);
        empty = view.findViewById(R.id.empty);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The check stops a repeated onActivityCreated on the same instance from registering it
        // with EventBus a second time.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setViews();
        setListeners();
    }

    private void setViews(){
        control = new RequestControl(getActivity());
        initRecyclerView();
        initRefreshLayout();
    }

    private void setListeners(){
        empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshData(true);
            }
        });
    }

    private void initRecyclerView(){

        // The second argument sets two columns per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(),2);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView = (AutoLoadRecyclerView) view.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        data = new ArrayList<>();
        adapter = new DiscoverNearbyAdapter(getActivity(),data);
        recyclerView.setAdapter(adapter);

    }



    private void initRefreshLayout(){
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        // The recycler itself receives load start and finish; this line relies on initRecyclerView
        // having run first in setViews.
        finishCallBack = recyclerView;
        mSwipeRefreshLayout.setColorSchemeResources(R.color.refresh_color);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData(false);
            }
        });
        mSwipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
    }

    /**
     * Pass true when nothing on screen shows the spinner; a swipe passes false because the layout
     * already shows it.
     */
    private void refreshData(boolean requireLayout){
        if (requireLayout) {
            mSwipeRefreshLayout.setRefreshing(true);
        }
        finishCallBack.loadStart();
        // userId is passed whether or not the user is logged in. The coordinates are read from
        // MapUtil's static fields at the moment of the call and sent as strings.
        control.Request4DiscoverNearBy(new ParamsWrapper().userId(userId).size(String.valueOf(pageSize)).lat(String.valueOf(MapUtil.lat)).lng(String.valueOf(MapUtil.lng)), new RequestControl.DisCoverNearbyCallback() {
            @Override
            public void executeResult(int status, int total, ArrayList<NearBean> topics) {
                mSwipeRefreshLayout.setRefreshing(false);
                finishCallBack.loadFinish(null);
                switch (status){
                    case 0:
                        ContentUtil.makeLog("lzz","topics:"+(topics==null?0:topics.size())+"total:"+total);
                        // Clearing first makes a refresh replace the list rather than append to
                        // it; mergeData then sets the empty view's visibility.
                        data.clear();
                        mergeData(topics);
                        break;
                    // Statuses 1 and 2 show the empty view but leave the previous items in data.
                    case 1:
                    case 2:
                        empty.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
    }

    /**
     * Appends beans and updates the adapter. The empty view shows when beans is empty, for example
     * 0 items after a clear, and is hidden otherwise; a null list only shows the empty view and
     * does not touch the adapter.
     */
    private void mergeData(ArrayList<NearBean> beans){
        if (beans!=null){
            data.addAll(beans);
            adapter.updateData(data);
            if (beans.size()>0){
                empty.setVisibility(View.GONE);
            }else {
                empty.setVisibility(View.VISIBLE);
            }
        }else{
            empty.setVisibility(View.VISIBLE);
        }

    }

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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onActivityCreated, so the bus holds no reference to this
        // fragment after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this by its onEvent name. Only DELETE is handled, and only when the topic is
     * present in data; matching uses NearBean's equals.
     */
    public void onEvent(TopicEvent event){

        if (data.contains(event.topic)){
            switch (event.exe){
                case DELETE:
                    data.remove(event.topic);
                    adapter.updateData(data);
                    break;
            }
        }
    }
}
