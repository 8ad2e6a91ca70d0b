/*
 * Shows a pull-to-refresh list of the users in one channel, whose id arrives as the "intent_data"
 * extra. onCreate reads that id, then setViews builds the list and the refresh layout before
 * making the first request. Each request asks RequestControl for up to 1000 users. On state 0 the
 * shared users list is cleared and refilled, and the adapter gets the same list. Tapping a row
 * opens that user's page.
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
import evrofen.com.carcool.adapter.ChannelVisitorAdapter;
import evrofen.com.carcool.bean.ParamsWrapper;
import evrofen.com.carcool.bean.UserBean;
import evrofen.com.carcool.control.RequestControl;
import evrofen.com.carcool.selfview.AutoLoadRecyclerView;
import evrofen.com.carcool.util.BarTintManger;
import evrofen.com.carcool.util.UserVisitorIntent;

import java.util.ArrayList;

public class ChannelVisitorActivity extends Activity {

	private TextView titleTv;
	
	private AutoLoadRecyclerView rcv;
	private ChannelVisitorAdapter adapter;
	private ArrayList<UserBean> users;
	
	private RequestControl control;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	
	private int total;
	private String channelId;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vertical_refresh_list);
		
		// getStringExtra returns null when the extra is absent, and that value goes straight into
		// the request params.
		channelId=getIntent().getStringExtra("intent_data");
		
		BarTintManger.getBar(this);
		setViews();
	}

	private void setViews(){
		control=new RequestControl(this);
		
		titleTv=(TextView) findViewById(R.id.title);
		titleTv.setText("全部库友");
		
		// Both views must be set up before refreshData(true), which shows the spinner and whose
		// callback writes into users and adapter.
		initRecyclerView();
		initRefreshLayout();
		refreshData(true);
		
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
	private void initRefreshLayout() {
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.refresh_color);
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshData(false);
			}
		});
	}
	
	private void initRecyclerView() {
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
		mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		rcv = (AutoLoadRecyclerView) findViewById(R.id.recycler);
		rcv.setLayoutManager(mLayoutManager);
		
		users=new ArrayList<UserBean>();
		adapter = new ChannelVisitorAdapter(this,users);
		rcv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes users directly, the same list object the adapter was built
				// with.
				UserBean user=users.get(position);
				startActivity(new UserVisitorIntent(ChannelVisitorActivity.this,user));
			}
		});
		rcv.setAdapter(adapter);
	}
	
	/**
	 * Sent as the size parameter of a single request; no later page is ever fetched.
	 */
	private int pageSize=1000;
	private void refreshData(boolean requireUIControl){
		// A pull gesture already shows its own spinner, so only the first load turns it on here;
		// 24dp becomes 72 px on a density-3.0 screen.
		if(requireUIControl){
			mSwipeRefreshLayout.setProgressViewOffset(false, 0,
					(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,24,getResources().getDisplayMetrics()));
			mSwipeRefreshLayout.setRefreshing(true);
		}
		ParamsWrapper params=new ParamsWrapper().channelId(channelId).userId().size(String.valueOf(pageSize));
		control.Request4OnlineUser(params, new RequestControl.OnlineUserCallback() {
			@Override
			public void executeResult(int state, int total, ArrayList<UserBean> userList) {
				// Runs for every state, so a failed request also ends the spinner.
				mSwipeRefreshLayout.setRefreshing(false);
				switch (state){
					case 0:
						ChannelVisitorActivity.this.total=total;
						// Clearing first makes a refresh replace the list rather than append to
						// it.
						users.clear();
						mergeData(userList);
						break;
					default:break;
				}
			}
		});
	}
	
	private void mergeData(ArrayList<UserBean> data){
		mSwipeRefreshLayout.setRefreshing(false);
		if(data!=null){
			users.addAll(data);
			adapter.updateData(users);
		}
	}
	
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
