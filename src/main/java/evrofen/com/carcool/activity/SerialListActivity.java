/*
 * Shows, in a two-column grid, the series of topics for the origin picture id passed as
 * "intent_data", and reloads them on pull-to-refresh. onCreate creates the RequestControl, the
 * grid and its adapter before the first refreshData call, because the request callback writes into
 * the shared `data` list and the adapter. Each successful response replaces the list contents
 * entirely.
 */
package evrofen.com.carcool.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;

import evrofen.com.carcool.R;
import evrofen.com.carcool.adapter.SerialListAdapter;
import evrofen.com.carcool.bean.ParamsWrapper;
import evrofen.com.carcool.bean.TopicBean;
import evrofen.com.carcool.control.RequestControl;
import evrofen.com.carcool.selfview.AutoLoadRecyclerView;
import evrofen.com.carcool.util.ContentUtil;

import java.util.ArrayList;

public class SerialListActivity extends Activity{

    /**
     * The single list shared with SerialListAdapter; it is cleared and refilled in place on every
     * successful load.
     */
    private ArrayList<TopicBean> data;
    private RequestControl control;
    private AutoLoadRecyclerView recyclerView;
    private SerialListAdapter adapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private String origin_hong_id;// 原创图id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_serial_list);

        origin_hong_id = getIntent().getStringExtra("intent_data");

        setViews();
        setListeners();
        // The first load passes false, so no refresh spinner is shown.
        refreshData(false);
    }

    private void setViews() {

        control = new RequestControl(this);
        initRecyclerView();
        initRefreshLayout();
    }

    private void setListeners() {
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initRecyclerView() {
        // 设置 recycleview 两列网格布局
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView = (AutoLoadRecyclerView)findViewById(R.id.recycler);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        data = new ArrayList<>();
        adapter = new SerialListAdapter(this,data);
        recyclerView.setAdapter(adapter);
    }
    /**
     * 下拉刷新向导动画
     */
    private void initRefreshLayout() {
        // 刷新布局初始化
        mSwipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.refresh_color);//颜色主题
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData(false);
            }
        });
        // The spinner ends 24dp below the top; on a density of 2.0 that is 48 pixels.
        mSwipeRefreshLayout.setProgressViewOffset(false, 0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
    }

    /**
     * 数据请求初始化
     *
     * @param requireLayout 需要展现下拉刷新向导动画
     */
    private void refreshData(boolean requireLayout) {
        if (requireLayout) {
            mSwipeRefreshLayout.setRefreshing(true);// 开启下拉动画
        }

        // Sends the origin id together with the user id. The callback always stops the spinner,
        // whatever the result type.
        control.RequestSerial(new ParamsWrapper().origin_hong_id(origin_hong_id).userId(), new RequestControl.SerialListCallback() {
            @Override
            public void seial(int type, ArrayList<TopicBean> topicBeans) {
                mSwipeRefreshLayout.setRefreshing(false);//关闭下拉动画
                switch (type) {
                    // Only type 0 replaces the data; any other type keeps the previous items on
                    // screen.
                    case 0:
                        //成功
                        data.clear();
                        mergeData(topicBeans);
                        break;
                }
            }
        });
    }

    private void mergeData(ArrayList<TopicBean> beans) {
        ContentUtil.makeLog("lzz", "beans:" + beans);
        // With a null list nothing is added and updateData is not called, although the caller has
        // already cleared `data`.
        if (beans != null) {
            data.addAll(beans);
            adapter.updateData(data);
        }
    }
}
