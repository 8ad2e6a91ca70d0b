/*
 * Search screen with two swipeable tabs, channel search and user search, each backed by its own
 * fragment. setViews builds the fragment list and binds it with matching titles to the ViewPager,
 * and binds the tab strip to that pager; the back button only triggers onBackPressed.
 */
package evrofen.com.carcool.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import evrofen.com.carcool.R;
import evrofen.com.carcool.adapter.PagerFragmentAdapter;
import evrofen.com.carcool.fragment.SearchChannelFragment;
import evrofen.com.carcool.fragment.SearchUserFragment;
import evrofen.com.carcool.selfview.PagerSlidingTabStrip;
import evrofen.com.carcool.util.BarTintManger;

import java.util.ArrayList;

public class SearchActivity extends FragmentActivity {

    private ViewPager vp;
    private PagerSlidingTabStrip tabs;
    private PagerFragmentAdapter pageAdapter;
    private ArrayList<Fragment> fragments;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        BarTintManger.getBar(this);
        setViews();
        setListeners();
    }

    private void setListeners() {
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void setViews() {
        vp=(ViewPager)findViewById(R.id.vp);
        tabs=(PagerSlidingTabStrip)findViewById(R.id.tabs);
        fragments=new ArrayList<>();
        fragments.add(new SearchChannelFragment());
        fragments.add(new SearchUserFragment());
        // The titles array is in the same order as the fragments: channel first, then user.
        pageAdapter=new PagerFragmentAdapter(getSupportFragmentManager(),fragments,new String[]{getResources().getString(R.string.title_tab_channel),getResources().getString(R.string.title_tab_user)});
        // With a limit equal to the fragment count (2), both search fragments stay created while
        // the user switches tabs.
        vp.setOffscreenPageLimit(fragments.size());
        vp.setAdapter(pageAdapter);
        // The tab strip is bound after the adapter is set, so it can read the page titles.
        tabs.setViewPager(vp);
    }

}
