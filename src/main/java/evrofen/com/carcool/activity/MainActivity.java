/*
 * Hosts the app's four-page tab screen. onCreate builds the tab icons, labels and ViewPager, fills
 * the pager with the discover, channel, chat and user fragments, and shows page 0. Tab clicks go
 * through onTabClicked, which puts the middle button and tabs 1 to 3 behind
 * AccountUtil.showLoginView; the page-change listener then repaints the icons and labels for
 * whichever page becomes current. Each resume starts MyService, publishes the shared preferences
 * through the static sf field and registers a receiver that onPause removes; location starts in
 * onCreate and stops in onDestroy. check() asks the server for the latest version and either opens
 * the browser or offers a dialog.
 */
package evrofen.com.carcool.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import evrofen.com.carcool.R;
import evrofen.com.carcool.adapter.FragmentAdapter;
import evrofen.com.carcool.application.MyApplication;
import evrofen.com.carcool.bean.ParamsWrapper;
import evrofen.com.carcool.control.RequestControl;
import evrofen.com.carcool.fragment.ChannelFragment;
import evrofen.com.carcool.fragment.ChatFragment;
import evrofen.com.carcool.fragment.DiscoverFragment;
import evrofen.com.carcool.fragment.UserFragment;
import evrofen.com.carcool.selfview.MiddleDialog;
import evrofen.com.carcool.selfview.ShareDialog;
import evrofen.com.carcool.service.MyService;
import evrofen.com.carcool.util.AccountUtil;
import evrofen.com.carcool.util.BarTintManger;
import evrofen.com.carcool.util.ContentUtil;
import evrofen.com.carcool.util.DisplayUtil;
import evrofen.com.carcool.util.MapUtil;
import evrofen.com.carcool.util.StringUtils;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

	/**
	 * Static, so it holds the pager of the most recently created MainActivity from setViews
	 * onward.
	 */
	public static ViewPager vp;
	private ArrayList<Fragment> fragments;
	private UserFragment userFragment;
	private FragmentAdapter adapter;
	/**
	 * Copied from MyApplication.sf on each onResume; MiddleButtonActivity reads it, so it stays
	 * null until this activity has resumed at least once.
	 */
	public static SharedPreferences sf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		BarTintManger.getBar(this);
		DisplayUtil.getDisplayWidthPixels(this);
		DisplayUtil.getDisplayheightPixels(this);
		setViews();
		initFragmentViewPager();
		setSelectedItem(0);

		ContentUtil.makeLog("gps open", MapUtil.isOPen() + "");
		if (!MapUtil.isOPen()) {
			MapUtil.openGPS();
		}
		// Location keeps running until onDestroy calls MapUtil.stopLocate.
		MapUtil.startLocate();
		// The login screen is launched on top with type 0, while this activity has already
		// finished its own setup underneath.
		if (!MyApplication.isLogin) {
			Intent intent = new Intent(this, LoginAndRegActivity.class);
			intent.putExtra("type", 0);
			startActivity(intent);
		}
	}

	private void setViews() {
		// Indexes 0 to 3 of ivs and tvs match pager pages 0 to 3, and onPageSelected relies on
		// that pairing.
		ivs = new ImageView[] { (ImageView) findViewById(R.id.iv0), (ImageView) findViewById(R.id.iv1), (ImageView) findViewById(R.id.iv2), (ImageView) findViewById(R.id.iv3) };
		tvs = new TextView[] { (TextView) findViewById(R.id.tv0), (TextView) findViewById(R.id.tv1), (TextView) findViewById(R.id.tv2), (TextView) findViewById(R.id.tv3) };
		vp = (ViewPager) findViewById(R.id.container);

	}

	private void initFragmentViewPager() {
		userFragment = new UserFragment();
		fragments = new ArrayList<Fragment>();
		fragments.add(new DiscoverFragment());
		fragments.add(new ChannelFragment());
		fragments.add(new ChatFragment());
		fragments.add(userFragment);
		adapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
		// A limit equal to the page count keeps all four fragments alive, so userFragment stays
		// the live instance that onResume refreshes.
		vp.setOffscreenPageLimit(fragments.size());
		vp.setAdapter(adapter);
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int pos) {
				int count = ivs.length;
				for (int i = 0; i < count; i++) {
					if (pos == 4 && i == 0) {
						count++;
						continue;
					}
					// Drawables are looked up by name: the selected tab (i == 0) gets ics plus its
					// index, and every other tab gets ic plus its index. For pos 2 the loop sets
					// ivs[2] to ics2, ivs[3] to ic3, ivs[0] to ic0 and ivs[1] to ic1, so drawable
					// resources must keep this naming pattern.
					ivs[(pos + i) % count].setImageResource(getResources().getIdentifier("ic" + (i == 0 ? "s" : "") + ((pos + i) % count), "drawable", getPackageName()));
					tvs[i].setTextColor(getResources().getColor(R.color.font16));
				}
				// Every label was reset to font16 in the loop, so only the selected page's label
				// ends up in font17.
				tvs[pos].setTextColor(getResources().getColor(R.color.font17));
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	public void setSelectedItem(int pos) {
		// Jumps to the page without a scroll animation; the page listener still repaints the tabs
		// when the page changes.
		vp.setCurrentItem(pos, false);
	}

	private ImageView[] ivs;
	private TextView[] tvs;

	public void onTabClicked(View view) {
		switch (view.getId()) {
		case R.id.middle:
			// The middle button and tabs 1 to 3 act only when AccountUtil.showLoginView returns
			// false, while tab 0 opens without this check.
			if (!AccountUtil.showLoginView(MainActivity.this)) {
				Intent intent = new Intent(this, MiddleButtonActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.rl0:
			setSelectedItem(0);
			break;
		case R.id.rl1:
			if (!AccountUtil.showLoginView(MainActivity.this)) {
				setSelectedItem(1);
			}
			break;
		case R.id.rl2:
			if (!AccountUtil.showLoginView(MainActivity.this)) {
				setSelectedItem(2);
			}
			break;
		case R.id.rl3:
			if (!AccountUtil.showLoginView(MainActivity.this)) {
				setSelectedItem(3);
			}
			break;
		}

	}

	// 接收推送的自定义消息
	private MyBroadcastReciver mybroadcastReciver;

	private class MyBroadcastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.mycarcool.action.receiveMessage")) {
				intent.getStringExtra("message");
			}
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 微博分享的结果
		ShareDialog.handleWeiboResponse(intent);
	}

	/**
	 * This runs on every resume. It starts MyService again and registers a fresh receiver instance,
	 * which onPause unregisters.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MyApplication.isReceverChatMsg = true;
	
		sf = MyApplication.sf;
		Intent intent = new Intent(this, MyService.class);
		// Runs on every resume; starting a service that is already running sends it another start
		// request instead of creating a second instance.
		startService(intent);
		ContentUtil.makeLog("lzz", MyApplication.isReceverChatMsg + "isReceverChatMsg");
		
		// 创建IntentFilter
		IntentFilter intentFilter = new IntentFilter();
		// 添加BroadcastReceiver能接受的Action
		intentFilter.addAction("com.mycarcool.action.receiveMessage");
		// 动态注册一个继承自BroadcastReceiver的广播接收器
		mybroadcastReciver = new MyBroadcastReciver();
		this.registerReceiver(mybroadcastReciver, intentFilter);
		// 判断当前的fragtag是否为user，自动刷新数据
		if (vp.getCurrentItem() == 3) {

			ContentUtil.makeLog("userf", userFragment.getCurrentpage() + "");
			// Page 3 holds userFragment, so returning to this screen while that page is shown
			// reloads its data.
			userFragment.loadData();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(mybroadcastReciver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MapUtil.stopLocate();
	}

	/**
	 * Sends platform "2". A newer version is one whose parts compare after getVersion()'s, e.g.
	 * "1.9" before "1.10".
	 */
	public void check() {
		RequestControl control = new RequestControl(this);
		control.RequestCheck(new ParamsWrapper().platform("2"), new RequestControl.CheckCallBack() {

			@Override
			public void check(int status, String version, String must_update, String update_url) {
				// Nothing happens when the server returns no version.
				if (version != null) {
					if (StringUtils.compareVersion(getVersion(), version) < 0) {
						// For a must_update of "1", only a URL containing "http:" or "https:"
						// opens in the browser. Any other URL only gets the toast.
						if ("1".equals(must_update)) {
							ContentUtil.makeTestToast(MainActivity.this, getResources().getString(R.string.must_update));
							Intent intent = new Intent();
							intent.setAction("android.intent.action.VIEW");
							if (update_url != null && (update_url.contains("http:") || update_url.contains("https:"))) {
								Uri uri = Uri.parse(update_url);
								intent.setData(uri);
								startActivity(intent);
							}
						} else {

							// Any must_update other than "1", including null, leads to the
							// optional dialog instead.
							showDialog(update_url, version);
						}
					}
				}

			}
		});
	}

	/**
	 * Returns the installed package's versionName, or null when the lookup throws, and check
	 * passes that value straight to compareVersion.
	 */
	public String getVersion() {
		String version = null;
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			version = info.versionName;

			return version;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The first listener opens url when it contains "http:" or "https:" and otherwise shows
	 * update_fail. The second listener does nothing.
	 */
	private void showDialog(final String url, String version) {
		// The dialog title is the version_update string followed directly by the server's version
		// text.
		MiddleDialog middleDialog3 = new MiddleDialog(MainActivity.this, getResources().getString(R.string.version_update) + version, new MiddleDialog.onButtonCLickListener() {

			@Override
			public void onActivieButtonClick(Object bean, int position) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				if (url != null) {
					if (url.contains("http:") || url.contains("https:")) {
						Uri uri = Uri.parse(url);
						intent.setData(uri);
						startActivity(intent);
					} else {
						ContentUtil.makeTestToast(MainActivity.this, getResources().getString(R.string.update_fail));
					}
				} else {
					ContentUtil.makeTestToast(MainActivity.this, getResources().getString(R.string.update_fail));
				}
			}
		}, new MiddleDialog.onButtonCLickListener() {

			@Override
			public void onActivieButtonClick(Object bean, int position) {

			}
		}, R.style.registDialog);
		middleDialog3.show();
	}
}
