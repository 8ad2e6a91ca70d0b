/*
 * Hosts two tabbed pages for managing one channel: followed members and channel info editing,
 * shown in a ViewPager driven by a PagerSlidingTabStrip. The channel id and summary arrive as
 * intent extras, and summary is kept in a public field. The back button finishes this screen and
 * starts ChannelDetailsActivity again with the same id, so the details page is built anew.
 */
package evrofen.com.carcool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;

import evrofen.com.carcool.R;
import evrofen.com.carcool.fragment.EditChannelInfoFragment;
import evrofen.com.carcool.fragment.FollowMembersFragment;
import evrofen.com.carcool.selfview.PagerSlidingTabStrip;
import evrofen.com.carcool.util.BarTintManger;

import java.util.ArrayList;

public class ChannelManageActivity extends FragmentActivity {
	private LinearLayout back_btn;
	private ViewPager mContainer;
	private String channel_id;
	public String summary;

	private EditChannelInfoFragment editChannelInfoFragment;
	private FollowMembersFragment followMembersFragment;
	/**
	 * mViews and titles are index-aligned: position 0 is the members page and position 1 is the
	 * edit page.
	 */
	private ArrayList<Fragment> mViews = new ArrayList<Fragment>(2);
	public String[] titles = new String[2];
	private PagerSlidingTabStrip tabs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_channelmanage);
		BarTintManger.getBar(this);
		// Titles must be filled before init, because the pager adapter's getPageTitle reads them.
		titles[0] = getResources().getString(R.string.mg_fav);
		titles[1] = getResources().getString(R.string.edit_channel);
		init();
	}

	private void init() {
		// mViews is created with the field, and clearing it keeps a repeated init from adding the
		// pages twice.
		if (mViews != null) {
			mViews.clear();
		}
		summary = getIntent().getStringExtra("summary");
		channel_id = getIntent().getStringExtra("intent_data");
		back_btn = (LinearLayout) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// finish runs first; startActivity still works afterwards, because finishing takes
				// effect only after this click handler returns.
				finish();
				Intent intent=new Intent(ChannelManageActivity.this, ChannelDetailsActivity.class);
				intent.putExtra("intent_data", channel_id);
				startActivity(intent);
			}

		});

		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		followMembersFragment = new FollowMembersFragment();
		editChannelInfoFragment = new EditChannelInfoFragment();

		mViews.add(followMembersFragment);
		mViews.add(editChannelInfoFragment);
		mContainer = (ViewPager) findViewById(R.id.container);

		mContainer.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return mViews.size();
			}

			@Override
			public Fragment getItem(int position) {
				return mViews.get(position);
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return titles[position];
			}
		});

		// The limit equals the page count (2), so swiping between tabs keeps both fragments alive.
		mContainer.setOffscreenPageLimit(mViews.size());
		// The tab strip is attached only after the adapter is set, since it reads the page count
		// and titles from the pager's adapter.
		tabs.setViewPager(mContainer);
	}

	@Override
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
