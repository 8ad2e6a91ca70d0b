/*
 * Shows a pull-to-refresh list of topic cards that, three seconds after each load starts, is
 * filled with five newly constructed TopicBean objects. The three-dot icon on a card opens a
 * two-button dialog whose first button hands that card to a hide-confirmation dialog. Tapping the
 * count view in the header opens the visitor screen. The recycler view also acts as the
 * LoadFinishCallBack, told when each load starts and finishes. onNewIntent and onActivityResult
 * pass sharing results on to ShareDialog's Weibo handling and its static SSO handler.
 */
package evrofen.com.carcool.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import evrofen.com.carcool.R;
import evrofen.com.carcool.adapter.DiscoverConcernBaseAdapter;
import evrofen.com.carcool.bean.ChannelDetailsBean;
import evrofen.com.carcool.bean.TopicBean;
import evrofen.com.carcool.callback.LoadFinishCallBack;
import evrofen.com.carcool.selfview.AutoLoadRecyclerView;
import evrofen.com.carcool.selfview.MiddleDialog;
import evrofen.com.carcool.selfview.MutiButtonDialog;
import evrofen.com.carcool.selfview.ShareDialog;
import evrofen.com.carcool.util.ContentUtil;

import java.util.ArrayList;

public class ChannelDetailPersonalActivity extends Activity {
    private MutiButtonDialog deleteDialog; //删除本地兴趣圈
    private MutiButtonDialog btnDialog;//eg:举报，屏蔽
    private MiddleDialog hideDialog; //屏蔽的提示弹窗（动态）
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private AutoLoadRecyclerView recyclerView;
    private DiscoverConcernBaseAdapter adapter;
    private ArrayList<TopicBean> data;
    /**
     * Points at the recycler view itself, assigned in initRefreshLayout, so it is null until that
     * method has run.
     */
    private LoadFinishCallBack finishCallBack;
    private View rightIcon;
    private TextView countTv;
    private View concernTv;
    private View floatBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vertical_refresh_list);
        setViews();
        setListeners();
    }

    private void setListeners() {

        rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChannelDetailPersonalActivity.this,ChannelVisitorActivity.class);
                startActivity(intent);
            }
        });
    }

    private void setViews() {
        // countTv is searched for inside this count view, not the whole layout.
        rightIcon = findViewById(R.id.count);
        floatBtn = findViewById(R.id.float_btn);
        countTv = (TextView)rightIcon.findViewById(R.id.count_tv);
        concernTv = findViewById(R.id.concern_tv);
        // Button labels are passed in order; in btnDialog the first string matches
        // onFirstButtonClick and the second matches onSecondButtonClick.
        deleteDialog = new MutiButtonDialog(this, R.style.registDialog, new String[]{
                getResources().getString(R.string.txt_delete_channel)
        });
        btnDialog = new MutiButtonDialog(this,R.style.registDialog, new String[]{
                getResources().getString(R.string.txt_report_channel),
                getResources().getString(R.string.txt_ignore_channel)
        });
        // Built once and reused for every card; each three-dot click loads the tapped card into it
        // with resetData before it is shown.
        hideDialog = new MiddleDialog<>(ChannelDetailPersonalActivity.this, getString(R.string.hide_ask), new MiddleDialog.onButtonCLickListener<ChannelDetailsBean>() {
            @Override
            public void onActivieButtonClick(ChannelDetailsBean topicBeanData, final int position) {

            }
        }, R.style.registDialog);


        // initRecyclerView must come before initRefreshLayout, because that method stores
        // recyclerView as finishCallBack.
        initRecyclerView();
        initRefreshLayout();
        // The first load is not started by a swipe, so the spinner is switched on by hand.
        mSwipeRefreshLayout.setRefreshing(true);

        refreshData();
    }

    private void initRecyclerView(){
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView = ((AutoLoadRecyclerView)findViewById(R.id.recycler));
        recyclerView.setLayoutManager(linearLayoutManager);
        data = new ArrayList<TopicBean>();

        adapter = new DiscoverConcernBaseAdapter(this,data, new DiscoverConcernBaseAdapter.OnIconClickListener() {
            @Override
            public void onThreePointIcClick(final TopicBean bean, final int position) {
                // The listener is replaced on every click so that the shared dialog's buttons act
                // on the bean and position of the card just tapped.
                btnDialog.setButtonClickListener(new MutiButtonDialog.ButtonClickListener() {
                    @Override
                    public void onFirstButtonClick() {
                        // The card is loaded into the hide dialog before it is shown, and
                        // btnDialog is closed first so only one dialog stays open.
                        hideDialog.resetData(bean, position);
                        btnDialog.dismiss();
                        hideDialog.show();
                    }

                    @Override
                    public void onSecondButtonClick() {
                        btnDialog.dismiss();
                    }
                });
                btnDialog.show();
            }

            @Override
            public void onZanIcClick(TopicBean bean, int position) {

            }

            @Override
            public void onCommentIcClick(TopicBean bean, int position) {

            }

            @Override
            public void onDeleteIcCLick(TopicBean bean, int position) {

            }

        });
        recyclerView.setAdapter(adapter);

    }

    private void initRefreshLayout(){
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        // Storing the recycler view as the callback compiles only because AutoLoadRecyclerView
        // implements LoadFinishCallBack.
        finishCallBack = recyclerView;
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
    }

    private void refreshData() {
        // loadStart here is paired with the loadFinish call in mergeData once the delayed batch
        // arrives.
        finishCallBack.loadStart();
        // A Handler created on the main thread posts to its looper, so the batch is built and
        // merged on the UI thread, where the adapter and views may be touched; the delay is 3000
        // ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ArrayList<TopicBean> beans = new ArrayList<TopicBean>();
                for(int i = 0;i<5;i++){
                    beans.add(new TopicBean());
                }
                // Old rows are cleared only when a new batch has items, so an empty batch would
                // keep them; here each batch has five.
                if(beans.size()>0){
                    data.clear();
                }
                mergeData(beans);
            }
        },3000);
    }

    private void mergeData(ArrayList<TopicBean> beans){
        // The spinner and the load callback are closed even when beans is null or empty.
        mSwipeRefreshLayout.setRefreshing(false);
        finishCallBack.loadFinish(null);
        if(beans!=null&&beans.size()>0){
            data.addAll(beans);
            adapter.updateData(data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 微博分享的结果
        ShareDialog.handleWeiboResponse(intent);
    }

        /*
     * 分享登录回调时调用SsoHandler实例的authorizeCallBack方法
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Sharing logins return through this activity's result, so it is forwarded to
        // ShareDialog's static SSO handler.
        super.onActivityResult(requestCode, resultCode, data);
        ContentUtil.makeLog("share", "111111111111111111");
        // The handler is called only when ShareDialog has set one.
        if (ShareDialog.mSsoHandler != null)
        {
            ContentUtil.makeLog("share", "22222222222222222");
            ShareDialog.mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
