/*
 * Search tab for users: a hot-user list in defaultRcv and keyword results in resultRcv, each paged
 * 40 at a time. doSearchMethodHere starts a keyword search, and loadResultData pages it using
 * searchWord, resultPage and beContinued. refreshData and loadData page the hot users using
 * currentPage. hotRequestId ties each hot-user page to the refresh that started it, so a page
 * requested before a newer refresh is dropped. A tap on either list opens the user through
 * UserVisitorIntent, unless AccountUtil.showLoginView returns true.
 */
package evrofen.com.carcool.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import evrofen.com.carcool.R;
import evrofen.com.carcool.adapter.SearchUserAdapter;
import evrofen.com.carcool.adapter.SearchUserRecommendAdapter;
import evrofen.com.carcool.bean.ParamsWrapper;
import evrofen.com.carcool.bean.UserBean;
import evrofen.com.carcool.callback.LoadFinishCallBack;
import evrofen.com.carcool.control.RequestControl;
import evrofen.com.carcool.selfview.AutoLoadRecyclerView;
import evrofen.com.carcool.util.AccountUtil;
import evrofen.com.carcool.util.UserVisitorIntent;

import java.util.ArrayList;

public class SearchUserFragment extends SearchBaselFragment {
    /**
     * Hot users backing adapter. Each successful refresh clears it, and each following page is
     * appended.
     */
    private ArrayList<UserBean> users;
    private SearchUserRecommendAdapter adapter;
    private RequestControl control;
    private int pageSize = 40;
    /**
     * Last hot-user page loaded. refreshData sets it to 1, and each successful loadData raises it.
     */
    private int currentPage;
    /**
     * Counter raised by every refreshData. loadData remembers its value to detect a refresh made
     * while its page was in flight.
     */
    private int hotRequestId;
    private LoadFinishCallBack finishSearchCallBack;
    private LoadFinishCallBack finishRecommCallback;

    private ArrayList<UserBean> results;
    private SearchUserAdapter resultAdapter;
    /**
     * Last keyword result page loaded; it is 1 after a new search.
     */
    private int resultPage;
    /**
     * True when the last keyword page held at least one user; otherwise load-more for results
     * stops.
     */
    private boolean beContinued;
    /**
     * Keyword of the last successful search, reset to empty when the input is cleared.
     */
    private String searchWord = "";

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        inputEt.setHint(getActivity().getResources().getString(R.string.txt_search_user));
        setViews();
        setListeners();
    }

    /**
     * Same text as searchWord returns without a request, and empty text clears the results. A new
     * keyword fetches the first page. Only status 0 stores the keyword, so a failed search can be
     * retried with the same text.
     */
    @Override
    protected void doSearchMethodHere() {
        final String keyword = inputEt.getText().toString();
        if (keyword.equals(searchWord)) {
            return;
        }
        if (TextUtils.isEmpty(keyword)){
            results.clear();
            resultAdapter.updateData(results);
            searchWord = "";
            return;
        }

        finishSearchCallBack.loadStart();
        control.Request4SearchUser(new ParamsWrapper().userId().size(String.valueOf(pageSize)).keyword(keyword), new RequestControl.SearchUserCallback() {
            @Override
            public void executeResult(int status, int total, ArrayList<UserBean> users) {
                finishSearchCallBack.loadFinish(null);
                switch (status){
                    case 0:
                        if (users.size() > 0){
                            beContinued = true;
                        }else {
                            beContinued = false;
                        }
                        searchWord = keyword;
                        results.clear();
                        mergeResultData(users);
                        resultPage = 1;
                        break;
                }
            }
        });
    }

    /**
     * Requests page resultPage + 1 for searchWord. For example, after a new search resultPage is
     * 1, so page 2 is fetched and resultPage becomes 2 on success.
     */
    private void loadResultData() {
        finishSearchCallBack.loadStart();
        control.Request4SearchUser(new ParamsWrapper().userId().size(String.valueOf(pageSize)).keyword(searchWord).page(String.valueOf(resultPage + 1)), new RequestControl.SearchUserCallback() {
            @Override
            public void executeResult(int status, int total, ArrayList<UserBean> users) {
                // Ignores the answer once the fragment has lost its activity.
                if (getActivity() == null){
                    return;
                }
                finishSearchCallBack.loadFinish(null);
                switch (status){
                    case 0:
                        if (users.size() > 0){
                            beContinued = true;
                        }else {
                            beContinued = false;
                        }
                        mergeResultData(users);
                        resultPage++;
                        break;
                }
            }
        });

    }

    private void mergeResultData(ArrayList<UserBean> beans) {
        if(beans != null) {
            results.addAll(beans);
            resultAdapter.updateData(results);
        }
    }


    /**
     * control, the lists and the adapters must exist before refreshData, whose callback fills
     * users.
     */
    private void setViews() {
        control = new RequestControl(getActivity());
        initRecyclerView();
        initRefreshLayout();
        refreshData(true);
    }

    private void setListeners() {
        resultRcv.setLoadMoreListener(new AutoLoadRecyclerView.onLoadMoreListener() {
            @Override
            public void loadMore() {
                if (beContinued) {
                    loadResultData();
                }
            }
        });
        // Hot-user paging has no end flag, so each load-more asks for the next page.
        defaultRcv.setLoadMoreListener(new AutoLoadRecyclerView.onLoadMoreListener() {
            @Override
            public void loadMore() {
                loadData();
            }
        });
    }

    private void initRecyclerView() {
        users = new ArrayList<>();
        adapter = new SearchUserRecommendAdapter(getActivity(), users);

        results = new ArrayList<>();
        resultAdapter = new SearchUserAdapter(getActivity(), results);

        // Single title header for the hot-user list, added before the adapter is set.
        View header = View.inflate(getActivity(), R.layout.item_search_title, null);
        ((TextView) header.findViewById(R.id.title)).setText(getActivity().getResources().getString(R.string.txt_hot_user));

        defaultRcv.addHeaderView(header);

        resultRcv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // showLoginView returning true ends the tap; otherwise the user at that position
                // opens.
                if (AccountUtil.showLoginView(getActivity())){
                    return;
                }else {
                    getActivity().startActivity( new UserVisitorIntent(getActivity(),results.get(position)));
                }
            }
        });
        defaultRcv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (AccountUtil.showLoginView(getActivity())){
                    return;
                }else {
                    getActivity().startActivity( new UserVisitorIntent(getActivity(),users.get(position)));
                }
            }
        });
        resultRcv.setAdapter(resultAdapter);
        defaultRcv.setAdapter(adapter);
    }

    private void initRefreshLayout() {
        finishRecommCallback = defaultRcv;
        finishSearchCallBack = resultRcv;
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData(false);
            }
        });
    }

    /**
     * Reloads hot users from page 1. requireLayout is true for the first load; it moves the
     * spinner 24 dp down and shows it, while a swipe passes false. hotRequestId is raised before
     * the request, so pages started earlier are discarded.
     */
    private void refreshData(boolean requireLayout) {
        if (requireLayout){
            mSwipeRefreshLayout.setProgressViewOffset(false, 0,
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            24, getResources()
                                    .getDisplayMetrics()));
            mSwipeRefreshLayout.setRefreshing(true);
        }
        hotRequestId++;
        finishRecommCallback.loadStart();
        control.Request4SearchHotUser(new ParamsWrapper().userId().size(String.valueOf(pageSize)), new RequestControl.SearchHotUserCallback() {
            @Override
            public void executeResult(int status, int total, ArrayList<UserBean> users) {
                if (getActivity() == null) {
                    return;
                }
                mSwipeRefreshLayout.setRefreshing(false);
                finishRecommCallback.loadFinish(null);
                switch (status) {
                    case 0:
                        // Only status 0 replaces the list and resets currentPage; the spinner and
                        // loading state end for any status.
                        SearchUserFragment.this.users.clear();
                        currentPage = 1;
                        mergeData(users);
                        break;
                }
            }

        });
    }

    /**
     * Fetches hot-user page currentPage + 1. If hotRequestId changes meanwhile, say captured as 3
     * and a swipe refresh makes it 4, the answer is dropped. This keeps an old page from being
     * appended after the fresh page 1.
     */
    private void loadData() {
        finishRecommCallback.loadStart();
        final int requestId = hotRequestId;
        control.Request4SearchHotUser(new ParamsWrapper().userId().size(String.valueOf(pageSize)).page(String.valueOf(currentPage+1)), new RequestControl.SearchHotUserCallback() {
            @Override
            public void executeResult(int status, int total, ArrayList<UserBean> users) {
                if (requestId != hotRequestId) {
                    return;
                }
                mSwipeRefreshLayout.setRefreshing(false);
                finishRecommCallback.loadFinish(null);
                switch (status) {
                    case 0:
                        currentPage ++;
                        mergeData(users);
                        break;
                }
            }

        });
    }

    /**
     * Appends to users and redraws with the full list; a null list changes nothing.
     */
    private void mergeData(ArrayList<UserBean> beans) {
        if(beans != null) {
            users.addAll(beans);
            adapter.updateData(users);
        }
    }

}
