// Stand-in for the InfiniteIndicator library (not served here): a ViewPager of slider pages that turns
// to the next page every few seconds, wrapping around, with a row of page dots.
package cn.lightsky.infiniteindicator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.lightsky.infiniteindicator.slideview.BaseSliderView;

import java.util.ArrayList;
import java.util.List;

/**
 * Each addSlider appends a page and a dot and restarts the four-second turn, which runs only while
 * two or more pages exist; selecting a page brightens its dot, and stopAutoScroll cancels the
 * turn.
 */
public class InfiniteIndicatorLayout extends RelativeLayout {
    public enum IndicatorPosition {Center_Bottom}

    private static final long INTERVAL = 4000;
    private final List<BaseSliderView> sliders = new ArrayList<>();
    private final ViewPager pager;
    private final LinearLayout dots;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            pager.setCurrentItem((pager.getCurrentItem() + 1) % sliders.size());
            postDelayed(this, INTERVAL);
        }
    };
    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return sliders.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = sliders.get(position).getView();
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };

    public InfiniteIndicatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        pager.setAdapter(adapter);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        dots.setGravity(Gravity.CENTER);
        addView(dots, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markDot(position);
            }
        });
    }

    public void addSlider(BaseSliderView slider) {
        sliders.add(slider);
        adapter.notifyDataSetChanged();
        View dot = new View(getContext());
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(Color.WHITE);
        dot.setBackground(shape);
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
        lp.setMargins(size / 2, size, size / 2, size);
        dots.addView(dot, lp);
        markDot(pager.getCurrentItem());
        removeCallbacks(turn);
        if (sliders.size() > 1) {
            postDelayed(turn, INTERVAL);
        }
    }

    /** The dot of the shown page is opaque, the others faint. */
    private void markDot(int position) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            dots.getChildAt(i).setAlpha(i == position ? 1f : 0.4f);
        }
    }

    public int getSliderViewCount() {
        return sliders.size();
    }

    public void setIndicatorPosition(IndicatorPosition position) {
        LayoutParams lp = (LayoutParams) dots.getLayoutParams();
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        dots.setLayoutParams(lp);
    }

    public void stopAutoScroll() {
        removeCallbacks(turn);
    }
}
