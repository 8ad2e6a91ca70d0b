/*
 * Shows two user lists for one user id in swipeable tabs, follows ("关注") first and fans ("粉丝")
 * second. onCreate reads a two-element string array from the intent: index 0 chooses the starting
 * tab and index 1 is the user id. Each UserListFragment receives its own array, with "0" or "1" as
 * the list kind and the same id. setViews builds the pager and tab strip from those fragments, so
 * the fragments must exist before it runs.
 */
package evrofen.com.carcool.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import evrofen.com.carcool.R;
import evrofen.com.carcool.adapter.PagerFragmentAdapter;
import evrofen.com.carcool.fragment.UserListFragment;
import evrofen.com.carcool.selfview.PagerSlidingTabStrip;
import evrofen.com.carcool.util.BarTintManger;

import java.util.ArrayList;

public class UserListActivity extends FragmentActivity {

    private ViewPager vp;
    private PagerSlidingTabStrip tab;

    private PagerFragmentAdapter adapter;
    private ArrayList<Fragment> fragmentlist;
    private String[] intentData;
    private UserListFragment userListFragment;
    private UserListFragment fragment;

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewpager);
        BarTintManger.getBar(UserListActivity.this);

        Bundle bundle = new Bundle();
        Bundle bundle2 = new Bundle();
        intentData = getIntent().getStringArrayExtra("intent_data");
        // The fragment at pager position 0 gets kind "0" and the one at position 1 gets kind "1",
        // so each list kind matches its tab index.
        bundle.putStringArray("intent_data",new String[]{"0",intentData[1]});
        userListFragment = new UserListFragment();
        userListFragment.setArguments(bundle);
        fragment = new UserListFragment();
        bundle2.putStringArray("intent_data",new String[]{"1",intentData[1]});
        fragment.setArguments(bundle2);
        setViews();
        setListeners();
    }

    private void setViews() {
        fragmentlist=new ArrayList<>();
        fragmentlist.add(userListFragment);
        fragmentlist.add(fragment);
        vp= (ViewPager) findViewById(R.id.vp);
        tab= (PagerSlidingTabStrip) findViewById(R.id.tabs);
        adapter = new PagerFragmentAdapter(getSupportFragmentManager(),fragmentlist,new String[]{"关注","粉丝"});
        vp.setAdapter(adapter);
        tab.setViewPager(vp);
        // The first intent element is parsed as the tab index and selected without animation. For
        // example, the fans click on a profile sends {"1", id}, which opens the fans tab.
        vp.setCurrentItem(Integer.valueOf(intentData[0]),false);
        tab.notifyDataSetChanged();

    }

    private void setListeners() {
        // The back button only finishes this screen.
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
