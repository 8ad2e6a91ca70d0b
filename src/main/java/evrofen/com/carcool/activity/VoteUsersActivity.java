/*
 * Shows who voted for each of a topic's two options, each in its own grid under a heading with the
 * vote count. The topic id comes in the intent_data extra and is sent with TopicControl.vote_user.
 * The reply arrives in getResult, which fills both grids and then sizes them to their contents.
 * Umeng analytics is told of each resume and pause.
 */
package evrofen.com.carcool.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.umeng.analytics.MobclickAgent;

import evrofen.com.carcool.R;
import evrofen.com.carcool.adapter.VoteUserAdapter;
import evrofen.com.carcool.bean.ContentBean;
import evrofen.com.carcool.bean.TopicBeans;
import evrofen.com.carcool.control.TopicControl;
import evrofen.com.carcool.util.BarTintManger;

import java.io.StringReader;
import java.util.List;

/**
 * 投票后查看投票参与用户列表
 */
public class VoteUsersActivity extends Activity implements TopicControl.TopicCallBack {

    private GridView vote_item1_gv;
    private GridView vote_item2_gv;
    private VoteUserAdapter voteAdapter1;
    private VoteUserAdapter voteAdapter2;
    private LinearLayout back_btn;
    private String topic_id;
    private TextView vote_item1_tv;
    private TextView vote_item2_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote_users);
        BarTintManger.getBar(this);
        vote_item1_gv = (GridView) findViewById(R.id.vote_item1_gv);
        vote_item1_tv = (TextView) findViewById(R.id.vote_item1_tv);
        vote_item2_tv = (TextView) findViewById(R.id.vote_item2_tv);
        TopicControl control = new TopicControl(this);
        topic_id = getIntent().getStringExtra("intent_data");
        control.vote_user(topic_id, this);
        back_btn = (LinearLayout) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * Sets the grid's height to the sum of every item's measured height. measure(0, 0) passes
     * unspecified size specs, so each item reports its natural height. For example, three items of
     * 120 px give a height of 360 px. A grid with no adapter is left unchanged.
     */
    void setListViewHeightBasedOnChildren(GridView listView) {
        // 获取GridView对应的Adapter
        BaseAdapter listAdapter = (BaseAdapter) listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // 计算子项View 的宽高
            listItem.measure(0, 0);
            // 统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight ;
        listView.setLayoutParams(params);
    }
    /**
     * Parses the reply as a TopicBeans with a lenient reader; its options hold the two choices,
     * the first shown as left and the second as right. Any parse failure is logged and the screen
     * stays empty.
     */
    @Override
    public void getResult(String status, int type) {
        try {
            Gson gson = new Gson();
            JsonReader reader = new JsonReader(new StringReader(status));
            reader.setLenient(true);
            TopicBeans beans = gson.fromJson(reader, TopicBeans.class);
            List<ContentBean> voteUsers = beans.options;
            // Nothing is shown when options is missing or empty.
            if (voteUsers != null && voteUsers.size() > 0) {
                ContentBean contentLeft = voteUsers.get(0);
                ContentBean contentRight = voteUsers.get(1);
                voteAdapter1 = new VoteUserAdapter(this, contentLeft.users);
                vote_item1_gv.setAdapter(voteAdapter1);
                voteAdapter2 = new VoteUserAdapter(this, contentRight.users);
                // The second grid is looked up here, just before its adapter is set.
                vote_item2_gv = (GridView) findViewById(R.id.vote_item2_gv);
                vote_item2_gv.setAdapter(voteAdapter2);
                // Each heading reads as its label followed by the vote count in brackets; for
                // example, a count of 5 appends (5).
                vote_item1_tv.setText(getString(R.string.left)+"("+ contentLeft.vote_cnt+")");
                vote_item2_tv.setText(getString(R.string.right)+"("+ contentRight.vote_cnt+")");
                // Sizing runs after the adapters are set, since it reads each grid's adapter.
                setListViewHeightBasedOnChildren(vote_item1_gv);
                setListViewHeightBasedOnChildren(vote_item2_gv);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onResume() {
        // Each onResume is paired with onPause for Umeng session tracking.
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
