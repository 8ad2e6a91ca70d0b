/*
 * Shows the hot tab of discover as a paged vertical list of channels, with a banner entry always
 * at the top after a refresh. refreshData fetches page 1 and replaces the list. loadData runs when
 * the recycler asks for more while beContinued is true; it fetches page currentPage + 1 and
 * appends the result. Both methods write into hotWrappers, the same list instance the adapter
 * holds, and report start and finish to the recycler through finishCallBack. initData,
 * resetUserData and removeUserData each trigger a full refresh that shows the spinner.
 */
package evrofen.com.carcool.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import evrofen.com.carcool.R;
import evrofen.com.carcool.adapter.DiscoverHotAdapter;
import evrofen.com.carcool.bean.BannerBean;
import evrofen.com.carcool.bean.ChannelBean;
import evrofen.com.carcool.bean.HotWrapper;
import evrofen.com.carcool.bean.ParamsWrapper;
import evrofen.com.carcool.callback.LoadFinishCallBack;
import evrofen.com.carcool.control.RequestControl;
import evrofen.com.carcool.selfview.AutoLoadRecyclerView;
import evrofen.com.carcool.util.ChannelVisitorIntent;
import evrofen.com.carcool.util.ContentUtil;

import java.util.ArrayList;

/**
 * 发现-热门
 */
public class DiscoverHotFragment extends BaseFragment {


    private RequestControl control;
    private DiscoverHotAdapter adapter;
    private View view;
    private AutoLoadRecyclerView recyclerView;
    private View empty;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * True only when the last successful response returned at least one channel; it gates
     * load-more requests.
     */
    private boolean beContinued;
    private LoadFinishCallBack finishCallBack;

    /**
     * Sent as the page size on every request, in both refreshData and loadData.
     */
    private int pageSize = 20;
    /**
     * The last page merged into the list: 1 after a refresh, then raised by one after each
     * successful append.
     */
    private int currentPage;
    /**
     * The same instance is handed to the adapter, so click positions index straight into it; it is
     * cleared and refilled in place rather than replaced.
     */
    private ArrayList<HotWrapper> hotWrappers;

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
        setViews();
        setListeners();
    }

    private void setListeners(){
        recyclerView.setLoadMoreListener(new AutoLoadRecyclerView.onLoadMoreListener() {
            @Override
            public void loadMore() {
                // Once a page comes back empty, scrolling to the end sends no further request
                // until a refresh finds channels again.
                if (beContinued){
                    loadData();
                }
            }
        });
        empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty view retries page 1 and shows the spinner.
                refreshData(true);
            }
        });
    }

    private void setViews(){
        control = new RequestControl(getActivity());
        initRecyclerView();
        initRefreshLayout();
    }

    private void initRecyclerView(){
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView = (AutoLoadRecyclerView) view.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(linearLayoutManager);
        hotWrappers = new ArrayList<>();
        adapter = new DiscoverHotAdapter(getActivity(),hotWrappers);
        recyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ContentUtil.makeLog("lzz","ID:"+hotWrappers.get(position).hot_page_type);
                // Both branches do the same thing: they cast the item's object to ChannelBean and
                // open it through ChannelVisitorIntent.
                if (hotWrappers.get(position).hot_page_type==1){
                    startActivity(new ChannelVisitorIntent(getActivity(),(ChannelBean) hotWrappers.get(position).object));
                }else{
                    startActivity(new ChannelVisitorIntent(getActivity(),(ChannelBean) hotWrappers.get(position).object));
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }


    private void initRefreshLayout(){
        // The recycler itself receives load start and finish; this assignment relies on
        // initRecyclerView having run first, as setViews ensures.
        finishCallBack = recyclerView;
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.refresh_color);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData(false);
            }
        });
        // Converts 24dp to pixels for the spinner's end offset; for example, a display density of
        // 2.0 gives 48 px.
        mSwipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
    }

    /**
     * Pass true when nothing on screen shows the spinner, such as initial load or a tap on the
     * empty view; a swipe passes false because the layout already shows it.
     */
    private void refreshData(boolean requireLayout){
        if (requireLayout){
            mSwipeRefreshLayout.setRefreshing(true);
        }
        finishCallBack.loadStart();
        // The user id is sent only when logged in, otherwise an empty string; page is always "1"
        // and size is "20".
        control.Request4DiscoverHot(new ParamsWrapper().userId(mIsLogin?userId:"").page("1").size(String.valueOf(pageSize)), new RequestControl.DisCoverHotCallback() {
            @Override
            public void executeResult(int status, int total, ArrayList<ChannelBean> channels) {
                // The spinner and the load state are cleared before the status switch, so this
                // happens for every status, including failures.
                mSwipeRefreshLayout.setRefreshing(false);
                finishCallBack.loadFinish(null);
                switch (status){
                    case 0:
                        if (channels.size() > 0) {
                            beContinued = true;
                            empty.setVisibility(View.GONE);
                        } else {
                            beContinued = false;
                            empty.setVisibility(View.VISIBLE);
                        }
                        ArrayList<HotWrapper> beans = new ArrayList<>();
                        for (ChannelBean channel:channels){
                            beans.add(new HotWrapper(channel));
                        }
                        // The list is refilled in place and the banner is inserted at index 0
                        // afterwards; for example, 20 channels yield 21 entries. An empty page
                        // leaves only the banner, with the empty view shown.
                        hotWrappers.clear();
                        hotWrappers.addAll(beans);
                        hotWrappers.add(0,new HotWrapper(new BannerBean()));
                        adapter.updateData(hotWrappers);
                        // Resetting to 1 makes the next loadData ask for page "2".
                        currentPage = 1;
                        break;
                    // Statuses 1 and 2 show the empty view over whatever items are already listed;
                    // any other status only stops the spinner.
                    case 1:
                    case 2:
                        empty.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
    }

    private void loadData(){
        finishCallBack.loadStart();
        // The page number is one past the last merged page; right after a refresh this is "2".
        control.Request4DiscoverHot(new ParamsWrapper().userId(mIsLogin?userId:"").page(String.valueOf(currentPage + 1)).size(String.valueOf(pageSize)), new RequestControl.DisCoverHotCallback() {
            @Override
            public void executeResult(int status, int total, ArrayList<ChannelBean> channels) {
                finishCallBack.loadFinish(null);
                switch (status){
                    case 0:
                        if (channels.size() > 0) {
                            beContinued = true;
                        } else {
                            beContinued = false;
                        }
                        ArrayList<HotWrapper> beans = new ArrayList<>();
                        for (ChannelBean channel:channels){
                            beans.add(new HotWrapper(channel));
                        }
                        // New items go after the existing ones, so the banner stays first.
                        // currentPage advances even on an empty page; on a non-zero status it
                        // stays put, so a later attempt asks for the same page.
                        mergeData(beans);
                        currentPage++;
                        break;
                }
            }
        });
    }

    private void mergeData(ArrayList<HotWrapper> beans) {
        if (beans != null) {
            hotWrappers.addAll(beans);
            adapter.updateData(hotWrappers);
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
        refreshData(true);
    }
}
