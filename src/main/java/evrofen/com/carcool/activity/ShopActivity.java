/*
 * Hosts two tabbed pages, RemenFragment and FujinFragment, in a ViewPager bound to a
 * PagerSlidingTabStrip, opening on the page given by the int extra type. The pager sits in a
 * public static field so other classes can reach it, and onDestroy clears that field only when it
 * still belongs to this instance.
 */
package evrofen.com.carcool.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import evrofen.com.carcool.R;
import evrofen.com.carcool.adapter.PagerFragmentAdapter;
import evrofen.com.carcool.fragment.FujinFragment;
import evrofen.com.carcool.fragment.RemenFragment;
import evrofen.com.carcool.selfview.PagerSlidingTabStrip;
import evrofen.com.carcool.util.BarTintManger;

import java.util.ArrayList;

public class ShopActivity extends FragmentActivity {

    private PagerSlidingTabStrip tabs;
    public static ViewPager viewPager;
    private int type;
    private ArrayList<Fragment> fragments;
    private PagerFragmentAdapter pageAdapter;
    InputMethodManager inputMethodManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_reg);
        BarTintManger.getBar(this);
        // Without the extra the index is 3; ViewPager clamps an index past the last page, so with
        // two pages that opens the second one.
        type = getIntent().getIntExtra("type", 3);
        setViews();
        setListeners();
    }

    private void setViews() {
        viewPager = (ViewPager) findViewById(R.id.fragment_vp);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        fragments = new ArrayList<Fragment>();
        fragments.add(new RemenFragment());
        fragments.add(new FujinFragment());
        pageAdapter = new PagerFragmentAdapter(getSupportFragmentManager(), fragments, new String[] { getResources().getString(R.string.shop_hotcar), getResources().getString(R.string.shop_nercar) });
        // A limit equal to the page count keeps both fragments alive while swiping between them.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(pageAdapter);
        viewPager.setCurrentItem(type, false);
        tabs.setViewPager(viewPager);

    }

    private void setListeners() {
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Another ShopActivity may have replaced the static field before this one is destroyed;
        // the context check keeps that newer pager.
        if (viewPager != null && viewPager.getContext() == this) {
            viewPager = null;
        }
        super.onDestroy();
    }

}
