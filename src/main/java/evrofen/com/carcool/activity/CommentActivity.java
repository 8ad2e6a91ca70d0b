/*
 * Hosts two tabbed fragment pages for one topic, comments first and likes second, in a ViewPager
 * bound to a PagerSlidingTabStrip. onCreate reads the topic id and builds both fragments in tab
 * order. init then wires the adapter, tabs and back button; selecting the second tab asks its
 * fragment to refresh. Share results that arrive as new intents go to ShareDialog for Weibo
 * handling.
 */
package evrofen.com.carcool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import evrofen.com.carcool.R;
import evrofen.com.carcool.fragment.CommentFragment;
import evrofen.com.carcool.fragment.ZambiaFragment;
import evrofen.com.carcool.selfview.PagerSlidingTabStrip;
import evrofen.com.carcool.selfview.ShareDialog;
import evrofen.com.carcool.util.BarTintManger;

import java.util.ArrayList;

public class CommentActivity extends FragmentActivity {
    //返回按钮
    private LinearLayout back_btn;
    /**
     * Read from the intent_data extra; public, so it can be read through a reference to this
     * activity.
     */
    public String topic_id;
    private CommentFragment commentFragment;
    private ZambiaFragment zambiaFragment;
    private ViewPager mContainer;
    private PagerSlidingTabStrip tabs;
    private ArrayList<Fragment> mViews = new ArrayList<Fragment>(2);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        BarTintManger.getBar(this);
        if (null != mViews) {
            mViews.clear();
        }
        //绑定控件
        back_btn = (LinearLayout) findViewById(R.id.back_btn);
        topic_id = (String) getIntent().getStringExtra("intent_data");
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);//添加tab
        zambiaFragment = new ZambiaFragment();
        commentFragment = new CommentFragment();
        // Order matters: index 0 is the comment page and index 1 the likes page, matching the
        // title array and the position checks in init.
        mViews.add(commentFragment);
        mViews.add(zambiaFragment);

        init();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 微博分享的结果
        ShareDialog.handleWeiboResponse(intent);
    }

    //初始化viewpager
    private void init() {
        mContainer = (ViewPager) findViewById(R.id.container);
        mContainer.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            // Titles are looked up by page position, so this array must stay parallel to mViews.
            String title[] = {getString(R.string.comment), getString(R.string.zan)};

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

            // When the fragment manager already holds a page fragment, as after the activity is
            // recreated, FragmentPagerAdapter returns that instance instead of calling getItem.
            // Capturing it here keeps zambiaFragment pointing at the fragment actually shown, so
            // refreshData reaches it.
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                if (position == 1) {
                    zambiaFragment = (ZambiaFragment) fragment;
                }
                return fragment;
            }
        });
        mContainer.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only the likes page reloads, and it does so on every selection.
                if (position == 1) {
                    zambiaFragment.refreshData();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // A limit equal to the page count keeps both fragments attached while swiping, so neither
        // is torn down and rebuilt.
        mContainer.setOffscreenPageLimit(mViews.size());
        tabs.setViewPager(mContainer);//添加tab
        back_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CommentActivity.this.finish();
            }
        });
    }

}
