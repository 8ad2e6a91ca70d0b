/*
 * Lists users for a given user. What to list comes from the "intent_data" string array argument:
 * index 0 is the list type passed to the request and the adapter, and index 1 is the user id.
 * onActivityCreated builds the list and swipe layout, shows the spinner and starts the first
 * request. Each response goes to mergeData, which stops the spinner and appends users. A pull to
 * refresh clears the list first, but only when the response is non-null.
 */
package evrofen.com.carcool.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import evrofen.com.carcool.R;
import evrofen.com.carcool.adapter.UserListAdapter;
import evrofen.com.carcool.application.MyApplication;
import evrofen.com.carcool.bean.UserBean;
import evrofen.com.carcool.control.AttentionAndFansControl;
import evrofen.com.carcool.selfview.AutoLoadRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class UserListFragment extends Fragment {

    private View view;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private AutoLoadRecyclerView rcv;
    private UserListAdapter adapter;
    private ArrayList<UserBean> users;
    private String[] intentData;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = View.inflate(getActivity(), R.layout.fragment_vertical_list, null);
        // The arguments must hold an "intent_data" array with at least two entries, because later
        // code reads indexes 0 and 1.
        intentData = getArguments().getStringArray("intent_data");
        empty = view.findViewById(R.id.empty);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setViews();
        new AttentionAndFansControl(getActivity()).getAttentonsAndFans(intentData[1], "", "", intentData[0], new AttentionAndFansControl.AttentionCallBack() {
            @Override
            public void getAttentions(List<UserBean> beans) {
                // A null result stays null, so mergeData only stops the spinner. Otherwise the
                // beans are copied into the ArrayList that mergeData expects.
                mergeData(beans == null ? null : new ArrayList<UserBean>(beans));
            }
        });
    }

    private View empty;

    private void setViews() {
        initRecyclerView();
        initRefreshLayout();
        // The spinner is shown before the first request starts, so it is visible during the
        // initial load.
        mSwipeRefreshLayout.setRefreshing(true);
    }

    private void initRefreshLayout() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) this.view.findViewById(R.id.swipeRefreshLayout);
        // The spinner's resting offset is 24dp converted to pixels; on a display with density 2
        // that is 48px.
        mSwipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        mSwipeRefreshLayout.setColorSchemeResources(R.color.refresh_color);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new AttentionAndFansControl(getActivity()).getAttentonsAndFans(intentData[1], "", "", intentData[0], new AttentionAndFansControl.AttentionCallBack() {
                    @Override
                    public void getAttentions(List<UserBean> beans) {
                        // The list is cleared only for a non-null result, so a failed refresh
                        // keeps the users already shown.
                        if (beans != null) {
                            users.clear();
                        }
                        mergeData(beans == null ? null : new ArrayList<UserBean>(beans));
                    }
                });
            }
        });
    }

    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcv = (AutoLoadRecyclerView) view.findViewById(R.id.recycler);
        rcv.setLayoutManager(linearLayoutManager);
        users = new ArrayList<>();
        // The last argument is true only when someone is logged in and the listed user id equals
        // the logged-in user's id. When nobody is logged in it is false, and MyApplication.bean is
        // not read.
        adapter = new UserListAdapter(getActivity(),users,intentData[0],MyApplication.isLogin? intentData[1].equals(MyApplication.bean.user_id):false);
        rcv.setAdapter(adapter);
    }

    private void mergeData(ArrayList<UserBean> beans) {
        mSwipeRefreshLayout.setRefreshing(false);
        if (beans != null) {
            this.users.addAll(beans);
            adapter.updateData(this.users);

            // The empty view follows the size of this batch, not the whole list, so a response
            // with no users shows it.
            if (beans.size()>0){
                empty.setVisibility(View.GONE);
            }else {
                empty.setVisibility(View.VISIBLE);
            }
        }
    }
}
