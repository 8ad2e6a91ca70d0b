/*
 * Shows a pull-to-refresh vertical list of channels fetched through RequestControl's ChannelMine
 * request, and opens a channel's visitor screen when a row is tapped. onCreate builds the request
 * helper, the list, its adapter and the refresh layout, then starts the first load with the
 * spinner forced on. Later loads come from the swipe gesture. Each response with result 0 refills
 * the one shared data list in place, and the adapter is handed that same list to redraw. Umeng
 * analytics session tracking is paired across onResume and onPause.
 */
package evrofen.com.carcool.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import evrofen.com.carcool.R;
import evrofen.com.carcool.adapter.ChannelCreatedAdapter;
import evrofen.com.carcool.bean.ChannelBean;
import evrofen.com.carcool.bean.ParamsWrapper;
import evrofen.com.carcool.control.RequestControl;
import evrofen.com.carcool.selfview.AutoLoadRecyclerView;
import evrofen.com.carcool.util.ChannelVisitorIntent;

import java.util.ArrayList;

public class ChannelCreatedActivity extends Activity {
    private AutoLoadRecyclerView rcv;
    private ArrayList<ChannelBean> data;
    private ChannelCreatedAdapter adapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private  RequestControl control;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vertical_refresh_list);

        setViews();
        setListeners();
    }

    private void setViews() {
        control = new RequestControl(this);
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.txt_create_channel));
        // initRecyclerView and initRefreshLayout must both run before refreshData(true): the load
        // turns on mSwipeRefreshLayout, and its callback writes into data and the adapter.
        initRecyclerView();
        initRefreshLayout();
        refreshData(true);
    }

    private void setListeners() {
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initRecyclerView(){
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcv = ((AutoLoadRecyclerView)findViewById(R.id.recycler));
        rcv.setLayoutManager(linearLayoutManager);
        // The adapter, the click listener and mergeData all work on this one list object, so it is
        // cleared and refilled but never replaced.
        data = new ArrayList<ChannelBean>();

        adapter = new ChannelCreatedAdapter(this,data);
        rcv.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The intent is built from the tapped bean before its topic_cnt is set to "0", and
                // the adapter then redraws the list with the reset count.
                ChannelVisitorIntent intent = new ChannelVisitorIntent(ChannelCreatedActivity.this,data.get(position));
                data.get(position).topic_cnt = "0";
                startActivity(intent);
                adapter.updateData(data);
            }
        });
        rcv.setAdapter(adapter);

    }

    private void initRefreshLayout(){
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.refresh_color);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData(false);
            }
        });
        // Moves the spinner's resting position to 24dp below the top edge; applyDimension converts
        // dp to pixels using the screen density, e.g. 24dp becomes 72px at density 3.0.
        mSwipeRefreshLayout.setProgressViewOffset(false,0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                        getResources().getDisplayMetrics()));
    }

    /**
     * requireLayout is true only for the first load; a swipe refresh has already shown the spinner
     * itself.
     */
    private void refreshData(final boolean requireLayout) {
        if(requireLayout)
            mSwipeRefreshLayout.setRefreshing(true);

        control.Request4ChannelMine(new ParamsWrapper().userId(),
                new RequestControl.ChannelMineCallback() {
            @Override
            public void executeResult(int resultValue, int total, ArrayList<ChannelBean> list) {
                // The spinner is stopped for every result, including failures.
                mSwipeRefreshLayout.setRefreshing(false);
                switch (resultValue) {
                    // Only result 0 replaces the rows; any other result leaves the current list on
                    // screen.
                    case 0:
                        data.clear();
                        mergeData(list);
                    default:
                        break;
                }
            }
        });
    }

    private void mergeData(ArrayList<ChannelBean> list){
        // A null list adds nothing and skips the adapter update.
        if(list!=null){
            data.addAll(list);
            adapter.updateData(data);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
