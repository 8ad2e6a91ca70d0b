/*
 * Base class for screens that react to login changes. onCreate snapshots MyApplication.isLogin and
 * the user id, and onResume compares that snapshot with the current flag to choose between
 * resetData and onRes. It also reports resume and pause to MobclickAgent and forwards new intents
 * to ShareDialog.
 */
package evrofen.com.carcool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.umeng.analytics.MobclickAgent;

import evrofen.com.carcool.application.MyApplication;
import evrofen.com.carcool.selfview.ShareDialog;

public abstract  class BaseActivity extends AppCompatActivity {

    protected boolean mIsLogin;
    protected String userId="";
    protected boolean firstLoad=true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

            mIsLogin= MyApplication.isLogin;
            if(mIsLogin) {
                userId = MyApplication.bean.user_id;
            }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // When the login state has changed, the snapshot flips. An empty userId means a login: the
        // id is stored and resetData runs. Otherwise it is a logout: the id is cleared and neither
        // callback runs.
        if(MyApplication.isLogin!= mIsLogin){
            firstLoad=false;
            mIsLogin=!mIsLogin;
            if(userId.equals("")){
                userId=MyApplication.bean.user_id;
                resetData();
            }else {
                userId="";
            }

        }else if(firstLoad){
            firstLoad=!firstLoad;
            resetData();
        }else {
            if(mIsLogin){
                onRes();
            }
        }
        MobclickAgent.onResume(this);
    }
    public abstract  void onRes();
    public abstract void resetData();

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 微博分享的结果
        ShareDialog.handleWeiboResponse(intent);
    }
}
