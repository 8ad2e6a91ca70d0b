/*
 * Shows a list of system notices that can be pulled to refresh and whose rows can be swiped open
 * to reveal a single delete button. Each refresh, including the first one started in onCreate,
 * posts a delayed task. That task builds five new SystemNoticeBean items, replaces the contents of
 * the shared beans list with them, and passes the list to the adapter. Both refresh and delete
 * change this one beans list, which the adapter was built on. While a row is being swiped,
 * pull-to-refresh is switched off so the two gestures don't compete.
 */
package evrofen.com.carcool.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import evrofen.com.carcool.R;
import evrofen.com.carcool.adapter.SystemNoticeAdapter;
import evrofen.com.carcool.bean.SystemNoticeBean;
import evrofen.com.carcool.selfview.swipemenulistview.SwipeMenu;
import evrofen.com.carcool.selfview.swipemenulistview.SwipeMenuCreator;
import evrofen.com.carcool.selfview.swipemenulistview.SwipeMenuItem;
import evrofen.com.carcool.selfview.swipemenulistview.SwipeMenuListView;
import evrofen.com.carcool.util.DisplayUtil;

import java.util.ArrayList;

public class SystemNoticeActivity extends Activity {
    private ImageView iv_back;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private SwipeMenuListView lv;

    private ArrayList<SystemNoticeBean> beans;

    private SystemNoticeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_system_notice);
        // refreshData only schedules work three seconds later, so calling it before setViews
        // works: by the time the task runs, the refresh layout and adapter it uses have been
        // assigned.
        refreshData();

        setViews();
        setListeners();

        // Moves the spinner's end position 24 dp down, converted to pixels with the screen
        // density, and shows it at once because the first load is already pending.
        mSwipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        mSwipeRefreshLayout.setRefreshing(true);

        super.onCreate(savedInstanceState);
    }

    private void setListeners() {
        lv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Removes the tapped row's notice from the shared list by its position; the menu
                // has one item, so index is not checked.
                beans.remove(position);
                adapter.updateData(beans);

                return false;
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setViews() {
        initListView();
        iv_back = (ImageView) this.findViewById(R.id.iv_back);

        initRefreshLayout();
    }

    private void initRefreshLayout() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.refresh_color);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
    }

    private void initListView() {
        lv = (SwipeMenuListView) this.findViewById(R.id.swipe_lv);
        // This list is the one the adapter is built on, and every later refresh and delete changes
        // it in place.
        beans = new ArrayList<SystemNoticeBean>();

        adapter = new SystemNoticeAdapter(this, beans);

        lv.setAdapter(adapter);

        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem openItem = new SwipeMenuItem(SystemNoticeActivity.this);
                openItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x78, 0x5D)));
                // The button width is 60 dp, converted to pixels for the current screen.
                openItem.setWidth(DisplayUtil.dip2px(SystemNoticeActivity.this, 60));
                openItem.setTitle("删除");
                openItem.setTitleSize(15);
                openItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(openItem);
            }
        };
        lv.setMenuCreator(creator);

        // Block pull-to-refresh while a row is being swiped
        lv.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
            @Override
            public void onSwipeStart(int position) {
                mSwipeRefreshLayout.setEnabled(false);
            }

            @Override
            public void onSwipeEnd(int position) {
                mSwipeRefreshLayout.setEnabled(true);
            }
        });
    }

    private void refreshData() {
        // Fills the list with placeholder notices after a short delay
        Runnable delayRun = new Runnable() {
            @Override
            public void run() {
                ArrayList<SystemNoticeBean> beans = new ArrayList<SystemNoticeBean>();
                for (int i = 0; i < 5; i++) {
                    SystemNoticeBean message = new SystemNoticeBean();
                    beans.add(message);
                }
                // Old notices are dropped only when new ones arrived, so an empty result would
                // keep the current list; here it always holds five.
                if (beans.size() > 0) {
                    SystemNoticeActivity.this.beans.clear();
                }
                mergeData(beans);
            }
        };
        // The Handler is created on the main thread and bound to its looper, so the task and its
        // view updates run on the UI thread after 3000 ms.
        new Handler().postDelayed(delayRun, 3000);
    }

    private void mergeData(ArrayList<SystemNoticeBean> beans) {
        // The spinner is stopped before the size check, so it stops even when no data arrives.
        mSwipeRefreshLayout.setRefreshing(false);

        if (beans != null && beans.size() > 0) {
            // The caller has already cleared the list, so appending here leaves only the new
            // notices.
            this.beans.addAll(beans);
            adapter.updateData(this.beans);
        }
    }
}
