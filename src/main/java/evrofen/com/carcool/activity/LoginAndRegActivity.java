/*
 * Hosts the login and register pages in a ViewPager with a sliding tab strip and opens on the page
 * given by the "type" extra. It also builds the static Weibo AuthInfo and hides the soft keyboard
 * whenever the pager scrolls. Activity results go to the static SsoHandler when one is set, and
 * results for request code 11101 go to the login page.
 */
package evrofen.com.carcool.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import evrofen.com.carcool.R;
import evrofen.com.carcool.adapter.PagerFragmentAdapter;
import evrofen.com.carcool.fragment.LoginFragment;
import evrofen.com.carcool.fragment.RegFragment;
import evrofen.com.carcool.selfview.PagerSlidingTabStrip;
import evrofen.com.carcool.util.BarTintManger;
import evrofen.com.carcool.util.BaseFragmentActivity;
import evrofen.com.carcool.util.ContentUtil;

import java.util.ArrayList;

/**
 * 登陆注册界面
 */
public class LoginAndRegActivity extends BaseFragmentActivity {

	private ArrayList<Fragment> fragments;
	/**
	 * Public and static, so it holds the pager of the latest created instance.
	 */
	public static ViewPager viewPager;
	private int type;
	private PagerFragmentAdapter pageAdapter;
	private PagerSlidingTabStrip tabs;
	public static SsoHandler mSsoHandler;
	public static AuthInfo authInfo;
	InputMethodManager inputMethodManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_reg);
		BarTintManger.getBar(this);
		// type picks the starting page: 0 is login and 1 is register, following the order the
		// fragments are added. The default when no extra is given is 3.
		type = getIntent().getIntExtra("type", 3);
		setViews();
		setListeners();
	}

	private void setViews() {
		viewPager = (ViewPager) findViewById(R.id.fragment_vp);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		fragments = new ArrayList<>();
		fragments.add(new LoginFragment());
		fragments.add(new RegFragment());
		pageAdapter = new PagerFragmentAdapter(getSupportFragmentManager(),
				fragments, new String[] {
						getResources().getString(R.string.txt_islogin_login),
						getResources().getString(R.string.txt_islogin_reg) });
		// A limit equal to the page count keeps both fragments alive while the user swipes between
		// them.
		viewPager.setOffscreenPageLimit(fragments.size());
		viewPager.setAdapter(pageAdapter);
		viewPager.setCurrentItem(type, false);
		tabs.setViewPager(viewPager);
		// Built with the app key, redirect URL and scope list, and stored statically for use with
		// an SsoHandler.
		authInfo = new AuthInfo(this, "WEIBO_APP_KEY",
				"https://api.weibo.com/oauth2/default.html",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");

	}

	private void setListeners() {
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LoginAndRegActivity.this.finish();
			}
		});
		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// Runs on every scroll callback, so the keyboard closes as soon as a swipe starts.
				inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(
						viewPager.getWindowToken(), 0);
			}

			@Override
			public void onPageSelected(int position) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// SSO 授权回调
		ContentUtil.makeLog("lzz", "222222222222222222");
		// mSsoHandler is not assigned in this class, and the result reaches it only when it is
		// non-null.
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		// Results with request code 11101 and RESULT_OK are passed to the login page. The cast
		// relies on index 0 holding the LoginFragment added in setViews.
		if (11101 == requestCode
				&& RESULT_OK == resultCode) {
			LoginFragment f = (LoginFragment) fragments.get(0);
			f.onActivityResult(requestCode, resultCode, data);
		}
	}
	

}
