/*
 * Keeps a scrap pool of the views removed from the pager. The most recently removed view is
 * offered to getView when the next page is created, so subclasses can rebind it instead of
 * inflating a new one.
 */
package evrofen.com.carcool.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * PagerAdapter that hands views of destroyed pages back to getView as convertView, like a
 * ListView adapter.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {
    private final ArrayList<View> scrap = new ArrayList<View>();

    public abstract View getView(int position, View convertView, ViewGroup container);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Takes from the end of the list. With an empty pool getView receives null and must build
        // a fresh view.
        View convertView = scrap.isEmpty() ? null : scrap.remove(scrap.size() - 1);
        View view = getView(position, convertView, container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        scrap.add(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
