/*
 * Shows RemenFragment and FujinFragment as two swipeable pages under a PagerSlidingTabStripGai,
 * with fixed tab titles 热门 and 附近 written in the code rather than taken from string resources, and
 * a back button that finishes the activity.
 */
package evrofen.com.carcool.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import evrofen.com.carcool.R;
import evrofen.com.carcool.adapter.PagerFragmentAdapter;
import evrofen.com.carcool.fragment.FujinFragment;
import evrofen.com.carcool.fragment.RemenFragment;
import evrofen.com.carcool.selfview.PagerSlidingTabStripGai;

import java.util.ArrayList;

public class ShopActivityremen extends FragmentActivity {
    private RemenFragment remen;
    private FujinFragment fujin;
    private ArrayList<Fragment> fragmentlist;
    /**
     * Unlike ShopActivity's pager this one is private and not static, and no current item is set,
     * so it opens on the first page.
     */
    private ViewPager vp;
    private PagerFragmentAdapter adapter;
    private PagerSlidingTabStripGai tab;
    private String[] intentData;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remen);
        setViews();
        setListeners();
    }

    private void setViews() {
        fragmentlist = new ArrayList<Fragment>();
        fragmentlist.add(new RemenFragment());
        fragmentlist.add(new FujinFragment());
        vp = (ViewPager) findViewById(R.id.vp);
        tab = (PagerSlidingTabStripGai) findViewById(R.id.tabs);
        adapter = new PagerFragmentAdapter(getSupportFragmentManager(), fragmentlist, new String[] {"热门", "附近" });
        vp.setAdapter(adapter);
        // setViewPager is called only after the adapter is set, the same order ShopActivity uses.
        tab.setViewPager(vp);
    }

    private void setListeners() {
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
