/*
 * Shows the current user's blacklist. onCreate requests it through UserControl and binds
 * BlackListAdapter over infos, and getResult fills infos from the JSON reply. Any non-zero
 * callback type clears the list and repeats the same request, so the screen reloads after a
 * change.
 */
package evrofen.com.carcool.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import evrofen.com.carcool.R;
import evrofen.com.carcool.adapter.BlackListAdapter;
import evrofen.com.carcool.application.MyApplication;
import evrofen.com.carcool.bean.UserBean;
import evrofen.com.carcool.callback.GetResultCallback;
import evrofen.com.carcool.control.UserControl;
import evrofen.com.carcool.util.BarTintManger;
import evrofen.com.carcool.util.GlobalConsts;

import java.util.ArrayList;
import java.util.List;

public class BlackListActivity extends Activity implements GetResultCallback {

    private LinearLayout back_btn;
    private ListView lv_blacklist;
    private BlackListAdapter blackListAdapter;
    /**
     * Assigned once in onCreate and afterwards only mutated in place, by addAll and clear.
     */
    List<UserBean> infos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black_list);
        back_btn=(LinearLayout)findViewById(R.id.back_btn) ;
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BlackListActivity.this.finish();
            }
        });
        lv_blacklist=(ListView)findViewById(R.id.lv_blacklist);
        infos = new ArrayList<>();
        UserControl userControl = new UserControl(this);
        // getResult uses blackListAdapter, so the reply has to be delivered after onCreate has
        // created and set the adapter two lines below.
        userControl.blacklist(GlobalConsts.USER_BLACKLIST, MyApplication.bean.user_id, null, null, this);
        blackListAdapter = new BlackListAdapter(infos, this);
        lv_blacklist.setAdapter(blackListAdapter);
        BarTintManger.getBar(this);
    }

    @Override
    public void getResult(String result, int type) {
        // Type 0 is the list reply. It is parsed with Gson into UserBean and appended, and a parse
        // failure is only logged, leaving the current rows as they were.
        if (type == 0) {
            try {
                Gson gson = new Gson();
                UserBean userBean = gson.fromJson(result, UserBean.class);
                infos.addAll(userBean.user);
                blackListAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Clears the rows and repeats the onCreate blacklist request for the same user id.
            if (infos != null || infos.size() > 0) {
                UserControl userControl = new UserControl(this);
                infos.clear();
                userControl.blacklist(GlobalConsts.USER_BLACKLIST, MyApplication.bean.user_id, null, null, this);
            }
        }

    }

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
