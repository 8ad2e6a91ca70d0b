/*
 * Shows a list of image paths or URLs as swipeable pages in a ViewPager built in code, each page a
 * PhotoView loaded by Glide. setPhotos may be called before or after the view exists: the index is
 * stored and applied in onCreateView, or applied at once when the pager already exists. getPaths
 * hands out the very list the adapter reads.
 */
package evrofen.com.carcool.selfview.photopicker.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * Zoomable pages of photos (local paths or URLs). getPaths is the live list the pages show:
 * change it, then notify the pager's adapter.
 */
public class ImagePagerFragment extends Fragment {

    private final ArrayList<String> paths = new ArrayList<>();
    private int currentItem;
    private ViewPager viewPager;
    /**
     * Each page object is the PhotoView itself, which isViewFromObject compares by identity.
     */
    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            Glide.with(ImagePagerFragment.this).load(paths.get(position)).dontAnimate().into(photoView);
            container.addView(photoView);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page, so a
            // changed list does not leave old images on screen.
            return POSITION_NONE;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewPager = new ViewPager(getActivity());
        viewPager.setAdapter(adapter);
        // Applies an index stored by an earlier setPhotos call.
        viewPager.setCurrentItem(currentItem);
        return viewPager;
    }

    public void setPhotos(List<String> photos, int current) {
        paths.clear();
        // A null list leaves no pages.
        if (photos != null) {
            paths.addAll(photos);
        }
        currentItem = current;
        if (viewPager != null) {
            adapter.notifyDataSetChanged();
            // Passing false jumps to the page without the scroll animation.
            viewPager.setCurrentItem(current, false);
        }
    }

    public int getCurrentItem() {
        // Before the view exists, this returns the index last passed to setPhotos.
        return viewPager == null ? currentItem : viewPager.getCurrentItem();
    }

    public ArrayList<String> getPaths() {
        return paths;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }
}
