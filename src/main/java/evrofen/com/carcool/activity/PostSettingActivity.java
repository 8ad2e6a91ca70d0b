/*
 * Lists the TieZhiZipBean entries that SticketManager returns for MyApplication.bean.user_id in a
 * vertical RecyclerView whose rows can be dragged. The adapter receives this activity as its
 * OnStartDragListener. onStartDrag hands the row to an ItemTouchHelper, which is wired to the same
 * adapter through SimpleItemTouchHelperCallback. Leaving the screen, by the back button view or
 * the back key, goes through Util.moveTaskToFront.
 */
package evrofen.com.carcool.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import evrofen.com.carcool.R;
import evrofen.com.carcool.adapter.PostSettingAdapter;
import evrofen.com.carcool.application.MyApplication;
import evrofen.com.carcool.bean.TieZhiZipBean;
import evrofen.com.carcool.selfview.AutoLoadRecyclerView;
import evrofen.com.carcool.selfview.helper.OnStartDragListener;
import evrofen.com.carcool.selfview.helper.SimpleItemTouchHelperCallback;
import evrofen.com.carcool.util.SticketManager;
import evrofen.com.carcool.util.Util;

import java.util.ArrayList;

public class PostSettingActivity extends Activity implements OnStartDragListener {
    public static PostSettingActivity INSTANCE = null;
    private ItemTouchHelper mItemTouchHelper;
    ArrayList<TieZhiZipBean> list;
    private AutoLoadRecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_postsetting);
        INSTANCE = PostSettingActivity.this;
        // Loaded before setViews because the adapter is built from this list.
        list = SticketManager.getInstance(INSTANCE).getSticketInfo(MyApplication.bean.user_id);
        setViews();
        setListeners();
    }

    private void setViews() {
        recyclerView = (AutoLoadRecyclerView) findViewById(R.id.recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(INSTANCE);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        PostSettingAdapter adapter = new PostSettingAdapter(INSTANCE, list, this);
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        // The helper has to exist before any row calls onStartDrag, which is why it is created
        // during setup in onCreate.
        mItemTouchHelper.attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);
    }

    private void setListeners() {
        // 返回
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uses the same exit path as onBackPressed, so both ways of leaving behave alike.
                Util.moveTaskToFront(PostSettingActivity.this);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the default back handling that would finish this activity does
        // not run.
        Util.moveTaskToFront(this);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // 开始拖动时交给ItemTouchHelper处理
        mItemTouchHelper.startDrag(viewHolder);
    }

}
