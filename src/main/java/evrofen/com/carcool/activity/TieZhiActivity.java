/*
 * Shows a vertical RecyclerView list that is fetched once, for page "1" and the current user, when
 * the activity is created. setViews builds an empty list and hands it to the adapter, then calls
 * loadData. The loadData callback appends the results through mergeData, so the activity and the
 * adapter work from the same list. Both the back key and the ic view call Util.moveTaskToFront
 * instead of finishing.
 */
package evrofen.com.carcool.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import evrofen.com.carcool.R;
import evrofen.com.carcool.adapter.TieZhiAdapter;
import evrofen.com.carcool.application.MyApplication;
import evrofen.com.carcool.bean.TieZhiBeanA;
import evrofen.com.carcool.control.TieZhiBControl;
import evrofen.com.carcool.selfview.AutoLoadRecyclerView;
import evrofen.com.carcool.util.Util;

import java.util.ArrayList;
import java.util.List;

public class TieZhiActivity  extends Activity {

    private View ic;
    /**
     * Set in onCreate to the most recently created instance, so other code can reach this activity
     * statically.
     */
    public static TieZhiActivity INSTANCE;
    private View view;
    private AutoLoadRecyclerView  recyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private boolean beContinued;
    private List<TieZhiBeanA> tiezhi;
    private TieZhiAdapter adapter;
    private TieZhiBControl tiezhiBControl;
    private String page = "1";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tie_zhi);
        INSTANCE = this;
        setViews();
        setListener();
    }

    @Override
    public void onBackPressed() {
       // Replaces the default back behaviour and never calls super, so pressing back does not
       // finish this activity.
       Util.moveTaskToFront(this);
    }

    private void setViews(){
        ic = findViewById(R.id.ic);
        // Has to exist before the adapter is built, because the adapter receives this same list
        // instance.
        tiezhi = new ArrayList<TieZhiBeanA>();
        recyclerView = (AutoLoadRecyclerView) findViewById(R.id.recycler);
        LinearLayoutManager linearLayoutManager =new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        //给recyclererView设置layoutmanager
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter =new TieZhiAdapter(TieZhiActivity.this,tiezhi);
        //设置adapter
        recyclerView.setAdapter(adapter);
        loadData();
    }

    private void setListener(){
        ic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.moveTaskToFront(TieZhiActivity.this);
            }
        });
    }
    private void loadData() {
        tiezhiBControl = new TieZhiBControl(this);
        tiezhiBControl.getProvince(page, MyApplication.bean.user_id, new TieZhiBControl.ProvinceCallBack() {

            @Override
            public void getProvince(List<TieZhiBeanA> tiezhi) {
                // beContinued records whether this page returned any rows; an empty result sets it
                // to false.
                if (tiezhi.size() > 0){
                    beContinued = true;
                }else{
                    beContinued = false;
                }
                mergeData(tiezhi);
            }

        });


    }
    /**
     * A null list leaves both the data and the adapter untouched. Otherwise the rows are appended
     * rather than replacing what is there, so a second call adds to the earlier rows.
     */
    private void mergeData(List<TieZhiBeanA> list) {

        if (list != null) {
            tiezhi.addAll(list);
            adapter.updateData(tiezhi);
        }

    }
}
