/*
 * Shows one category of locally stored notices, chosen by the integer "type" intent extra, in a
 * swipe list where each row can slide open a delete button. On create and on pull-to-refresh it
 * asks the server for notices through RequestControl. When the reply has status 0 and items, each
 * entry of its "notify" array is written to NoticeDataManager. In every case the list is then
 * reloaded from that local store rather than from the network result. Deleting a row removes it
 * from both the store and the in-memory list.
 */
package evrofen.com.carcool.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import evrofen.com.carcool.R;
import evrofen.com.carcool.adapter.NoticeAdapter;
import evrofen.com.carcool.application.MyApplication;
import evrofen.com.carcool.bean.NoticeBean;
import evrofen.com.carcool.bean.ParamsWrapper;
import evrofen.com.carcool.callback.LoadFinishCallBack;
import evrofen.com.carcool.control.RequestControl;
import evrofen.com.carcool.selfview.swipemenulistview.SwipeMenu;
import evrofen.com.carcool.selfview.swipemenulistview.SwipeMenuCreator;
import evrofen.com.carcool.selfview.swipemenulistview.SwipeMenuItem;
import evrofen.com.carcool.selfview.swipemenulistview.SwipeMenuListView;
import evrofen.com.carcool.util.BarTintManger;
import evrofen.com.carcool.util.ContentUtil;
import evrofen.com.carcool.util.DisplayUtil;
import evrofen.com.carcool.util.NoticeDataManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeActivity extends Activity {

	private SwipeMenuListView lv;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private NoticeAdapter adapter;
	private Boolean mIsLogin;
	/**
	 * List backing the adapter; refreshData replaces it with a new list object, so every change is
	 * pushed again through adapter.updateData.
	 */
	private ArrayList<NoticeBean> beans = new ArrayList<NoticeBean>();
	private RequestControl control;
	private String userId;
	private static NoticeActivity Instance;
	// 加载完毕的回调函数
	private LoadFinishCallBack finishCallBack;
	private View empty;
	private boolean beContinued;
	private int currentPage;
	private String UserId;
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_notice);
		BarTintManger.getBar(this);
		// Static reference to the current screen; cleared again in onDestroy().
		Instance = this;
		mIsLogin = MyApplication.isLogin;
		if (mIsLogin) {
			userId = MyApplication.bean.user_id;
		}
		control = new RequestControl(this);
		// The extra must be an integer string; Integer.parseInt throws NumberFormatException when
		// it is missing or not numeric. Values 0 to 4 pick the title below, and any other value
		// leaves the layout's title.
		type = Integer.parseInt(getIntent().getStringExtra("type"));
		initListView();
		initRefreshLayout();
		setListeners();
		refreshDataFromNet();

		TextView title = (TextView) findViewById(R.id.title);
		switch (type) {
		case 0:
			title.setText("关注");
			break;
		case 1:
			title.setText("评论和点赞");
			break;
		case 2:
			title.setText("改图");
			break;
		case 3:
			title.setText("翻牌");
			break;
		case 4:
			title.setText("系统通知");
			break;
		default:
			break;
		}
		empty = findViewById(R.id.empty);
	}

	@Override
	protected void onDestroy() {
		if (Instance == this) {
			Instance = null;
		}
		super.onDestroy();
	}

	private void setListeners() {
		lv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu,
					int index) {
				// position indexes beans directly; this holds because the adapter is always
				// refreshed from beans after each change.
				String notice_id = beans.get(position).id;
				NoticeDataManager db = NoticeDataManager
						.getInstance(NoticeActivity.this);
				// Removing the row from the store as well keeps it from reappearing on the next
				// refreshData, which reads only the store.
				db.deleteTopicByTopicId(notice_id);
				beans.remove(position);
				adapter.updateData(beans);
				ContentUtil.makeLog("lzz", "删除notice：" + notice_id);
				return false;
			}
		});
		findViewById(R.id.back_btn).setOnClickListener(
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {

						finish();
					}
				});

	}

	private void initListView() {
		lv = (SwipeMenuListView) findViewById(R.id.swipe_lv);
		adapter = new NoticeAdapter(this, beans, type);
		lv.setAdapter(adapter);
		// 左侧删除item
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem openItem = new SwipeMenuItem(NoticeActivity.this);
				openItem.setBackground(new ColorDrawable(Color.rgb(255, 120, 93)));
				openItem.setWidth(DisplayUtil.dip2px(NoticeActivity.this, 60));
				openItem.setTitle("删除");
				openItem.setTitleSize(15);
				openItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(openItem);
			}
		};
		lv.setMenuCreator(creator);
		lv.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
			// Turning off pull-to-refresh while a row is being swiped keeps a drag from starting a
			// refresh; onSwipeEnd turns it back on.
			@Override
			public void onSwipeStart(int position) {
				// swipe start
				mSwipeRefreshLayout.setEnabled(false);
			}

			@Override
			public void onSwipeEnd(int position) {
				// swipe end
				mSwipeRefreshLayout.setEnabled(true);
			}
		});
	}

	private void initRefreshLayout() {
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.refresh_color);
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshDataFromNet();
			}
		});
	}

	/**
	 * Stops the spinner and reloads from the local store whether or not the network call
	 * succeeded, so stored notices still show after a failed request.
	 */
	public void onRefreshComplete(boolean resetData) {
		if (mSwipeRefreshLayout != null) {
			if (mSwipeRefreshLayout.isRefreshing()) {
				mSwipeRefreshLayout.setRefreshing(false);
			}
			refreshData();
		}
	}

	private void refreshData() {
		// 当下来刷新的时候，从数据库中获取第一页的数据,并添加到adapter中并显示出来
		ArrayList<NoticeBean> results = new ArrayList<NoticeBean>();
		ContentUtil.makeLog("lzz","refreshData:"+type);
		currentPage = 0;
		// Maps the screen type to stored notice codes: 0 to 2, 1 to 1, 3 and 4 concatenated in
		// that order, 2 to 8, 3 to 5, 6 and 7. Type 4 has no case, so results stays empty and the
		// empty view is shown. For example, with type 1 and three rows per code, results holds 9
		// rows, with the code-1 rows first.
		switch (type) {
		case 0:
			// 关注
			results = NoticeDataManager.getInstance(this)
					.getNoticeByUseridandType(userId, 2, currentPage);
			break;
		case 1:
			// 评论、点赞、@ 1，3，4
			results = NoticeDataManager.getInstance(this)
					.getNoticeByUseridandType(userId, 1, currentPage);
			results.addAll(NoticeDataManager.getInstance(this)
					.getNoticeByUseridandType(userId, 3, currentPage));
			results.addAll(NoticeDataManager.getInstance(this)
					.getNoticeByUseridandType(userId, 4, currentPage));
			break;
		case 2:
			// 改图 8
			results = NoticeDataManager.getInstance(this)
					.getNoticeByUseridandType(userId, 8, currentPage);
			break;
		case 3:
			// 翻牌 5，6，7
			results.addAll(NoticeDataManager.getInstance(this)
					.getNoticeByUseridandType(userId, 5, currentPage));
			results.addAll(NoticeDataManager.getInstance(this)
					.getNoticeByUseridandType(userId, 6, currentPage));
			results.addAll(NoticeDataManager.getInstance(this)
					.getNoticeByUseridandType(userId, 7, currentPage));
			break;
		}
		// Counts the merged total for multi-code types. For example, 4 rows gives false, while 2 +
		// 2 + 1 gives true.
		beContinued = results.size() >= 5;
		beans.clear();
		beans = results;
		adapter.updateData(beans);
		// The queries above read currentPage before this line: always 0, the first page.
		currentPage = 1;
		if (beans.size() == 0) {
			// The refresh layout stays shown, so an empty list can still be pulled to refresh.
			empty.setVisibility(View.VISIBLE);
		} else {
			empty.setVisibility(View.GONE);
		}
	}

	/**
	 * Appends a further page to the shown list; null or empty input only stops the spinner.
	 */
	private void mergeData(ArrayList<NoticeBean> msgs) {
		mSwipeRefreshLayout.setRefreshing(false);
		if (msgs == null || msgs.size() <= 0) {
			return;
		}
		beans.addAll(msgs);
		adapter.updateData(beans);
	}

	public void refreshDataFromNet() {
		// userId is set only when logged in, so otherwise the request carries null.
		control.RequestNotice(new ParamsWrapper().userId(userId),
				new RequestControl.NoticeCallback() {

					@Override
					public void notice(int status, ArrayList<NoticeBean> noticebean, JSONObject obj) {
						ContentUtil.makeLog("lzz", "status:" + status + "size:" + noticebean.size()
								+ "obj:" + obj);
						switch (status) {
						case 0:
							// optString yields "" for any missing key, so an entry without "id" is
							// stored with an empty id. Each entry is stored as its full JSON text.
							if (noticebean.size() > 0) {
								try {
									// 获取到数据成功
									JSONArray array = obj.getJSONArray("notify");
									for (int i = 0; i < array.length(); i++) {
										JSONObject js = array.getJSONObject(i);
										NoticeDataManager.getInstance(
												NoticeActivity.this).addNotice(
												userId,
												js.optString("add_time"),
												js.optString("id"),
												array.getJSONObject(i).toString(),
												js.optString("type"));
										ContentUtil.makeLog("lzz","1111111111111111111111111");
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								injectNotice(noticebean);
							}

							injectNotice(noticebean);
							break;
						default:
							// Any nonzero status still triggers a reload, which shows whatever the
							// store already holds.
							injectNotice(null);
							break;
						}
					}

				});
	}

	/**
	 * Reports whether the server returned any items, then hands off to onRefreshComplete.
	 */
	private void injectNotice(ArrayList<NoticeBean> noticebean) {
		onRefreshComplete(noticebean != null && noticebean.size() > 0);
	}

}
