/*
 * Shows the user's points history. onCreate wires up the back button and the list, then asks
 * PointControl for the log, passing this activity as the callback. getResult parses the JSON reply
 * with Gson into PointDetails and binds each entry to a row through a SimpleAdapter.
 */
package evrofen.com.carcool.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.google.gson.Gson;

import evrofen.com.carcool.R;
import evrofen.com.carcool.bean.PointBean;
import evrofen.com.carcool.bean.PointDetails;
import evrofen.com.carcool.callback.GetResultCallback;
import evrofen.com.carcool.control.PointControl;
import evrofen.com.carcool.util.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * @description 我的积分的展示界面
 */
public class MoneyDetailsActivity extends Activity implements GetResultCallback {
    
    private LinearLayout back_btn;
    private ListView moneylist;
    
    private SimpleAdapter moneyAdapter;
    private List<HashMap<String, String>> data;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moneydetails);
        back_btn = (LinearLayout) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        moneylist = (ListView) findViewById(R.id.moneylist);
        
        PointControl pointControl = new PointControl(this);
        // The reply arrives later through getResult, and until then the list stays empty.
        pointControl.log(this);
    }

    @Override
    public void getResult(String result, int code) {
        Gson gson = new Gson();

        PointDetails pointDetails = gson.fromJson(result, PointDetails.class);
        // A reply without a log leaves the list unchanged and builds no adapter.
        if (pointDetails == null || pointDetails.log == null) {
            return;
        }
        List<PointBean> points = pointDetails.log;
        data = new ArrayList<HashMap<String, String>>();
        for (PointBean pointBean : points) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("money_reason", pointBean.rule_name);
            map.put("money_num", pointBean.point);
            map.put("time", DateUtil.second2FormatDate2(pointBean.add_time));
            // Inserting at index 0 reverses the server order, so entries a, b, c appear as c, b,
            // a.
            data.add(0, map);
        }
        // The key array and the id array pair up by position: money_reason fills
        // R.id.money_reason, time fills R.id.time, and money_num fills R.id.money_num.
        moneyAdapter = new SimpleAdapter(MoneyDetailsActivity.this, data, R.layout.item_moneydetails,
                new String[] { "money_reason", "time", "money_num" }, new int[] { R.id.money_reason, R.id.time, R.id.money_num });
        moneylist.setAdapter(moneyAdapter);
    }
    
}
