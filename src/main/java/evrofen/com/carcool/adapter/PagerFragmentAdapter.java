/*
 * Serves a fixed list of fragments to a ViewPager by position. Page titles come from a parallel
 * array when one is given.
 */
package evrofen.com.carcool.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Fragment pages with their tab titles; titles pair with fragments by position.
 */
public class PagerFragmentAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragments;
    private String[] titles;

    public PagerFragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null titles array gives no title for any page. Otherwise titles needs at least as many
        // entries as fragments.
        return titles == null ? null : titles[position];
    }
}
