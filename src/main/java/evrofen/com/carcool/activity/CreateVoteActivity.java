/*
 * Hosts a two-tab vote editor in a ViewPager bound to a tab strip, with image votes at index 0 and
 * text votes at index 1. onCreate reads the channel id and creates both fragments. It also finds
 * the two publish buttons before init wires the pager, so the page listener can switch which one
 * is shown. Closing through finish returns RESULT_OK to the caller.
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
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import evrofen.com.carcool.R;
import evrofen.com.carcool.fragment.VoteImageFragment;
import evrofen.com.carcool.fragment.VoteWordFragment;
import evrofen.com.carcool.selfview.PagerSlidingTabStrip;
import evrofen.com.carcool.util.BarTintManger;

import java.util.ArrayList;

public class CreateVoteActivity extends FragmentActivity {

	//返回按钮
	private LinearLayout ll_back_btn;
	private PagerSlidingTabStrip tabs;
	private ViewPager mContainer;
	private VoteImageFragment imageFragment;
	private VoteWordFragment wordFragment;
	private ArrayList<Fragment> mViews=new ArrayList<Fragment>(2);
	//频道id
	public String channel_id;
	//发布
	public TextView  tv_publish,tv_img_publish;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_createvote);
		BarTintManger.getBar(this);
		if(null!=mViews){
			mViews.clear();
		}
		
		//频道
		channel_id=getIntent().getStringExtra("intent_data");
		//加入到页面容器数组中
		tabs=(PagerSlidingTabStrip) findViewById(R.id.tabs);//添加tab
		imageFragment= new VoteImageFragment();
		wordFragment=new VoteWordFragment();
		mViews.add(imageFragment);
		mViews.add(wordFragment);
		// These must be found before init, since its page listener changes their visibility.
		tv_publish=(TextView) findViewById(R.id.tv_publish);
		tv_img_publish=(TextView) findViewById(R.id.tv_img_publish);
		init();
		ll_back_btn = (LinearLayout)findViewById(R.id.back_btn);
		ll_back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void init() {
		mContainer=(ViewPager) findViewById(R.id.container);	
		mContainer.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			String title[] = {getString(R.string.images),getString(R.string.text)};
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
                return title[position];
            }
        });
		
		mContainer.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Page 0 shows the image publish button and page 1 the text one. ViewPager does
				// not call onPageSelected for the first page shown, so the starting visibility
				// comes from the layout.
				if(position==0){
					tv_publish.setVisibility(View.GONE);
					tv_img_publish.setVisibility(View.VISIBLE);
				}
				if(position==1){
					tv_publish.setVisibility(View.VISIBLE);
					tv_img_publish.setVisibility(View.GONE);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {


			}
		});
		// Keeps both fragments attached while swiping, so neither page's fragment is destroyed
		// when off screen.
		mContainer.setOffscreenPageLimit(mViews.size());
		tabs.setViewPager(mContainer);//添加tab
	}

	@Override
	public void finish() {
		// The result is RESULT_OK, with the launching intent (which carries the channel extra) as
		// data, on every call to finish, including the back_btn click.
		int resultCode = RESULT_OK;
        Intent data = getIntent();
        setResult(resultCode, data);
		super.finish();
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
