/*
 * setViewPager must be called before notifyDataSetChanged, because that method reads the pager's
 * adapter; setViewPager also calls it once itself. The pager's scroll callbacks store the page and
 * offset, which onDraw uses to slide the indicator between tab i and tab i+1, and page selection
 * recolours the tabs. The strip registers its own listener on the pager, so every pager callback
 * is passed on to the delegate set with setOnPageChangeListener.
 */
package evrofen.com.carcool.selfview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import evrofen.com.carcool.util.AccountUtil;

/**
 * Tab row for a ViewPager: one tab per page title, sharing the width, with an indicator under the
 * current page that follows the scroll. Tapping a tab selects its page; tabs named in
 * setLoginCheck first ask a logged-out user to log in.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * The single horizontal row that holds the tab TextViews; fillViewport makes it at least as
     * wide as the strip.
     */
    private final LinearLayout tabs;
    private final Paint paint = new Paint();
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegate;
    /**
     * An empty string means no tab needs a login.
     */
    private String loginCheck = "";
    /**
     * The page index and fraction last reported by onPageScrolled; onDraw reads both.
     */
    private int position;
    private float offset;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // A ViewGroup skips onDraw by default, and without this the indicator would never be
        // drawn.
        setWillNotDraw(false);
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The paint colour serves as both the indicator colour and the selected tab's text colour,
        // since select reads it.
        paint.setColor(Color.rgb(255, 122, 0));
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Qualified because the parameter hides the field of the same name.
                PagerSlidingTabStrip.this.position = position;
                offset = positionOffset;
                invalidate();
                if (delegate != null) {
                    delegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                select(position);
                if (delegate != null) {
                    delegate.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (delegate != null) {
                    delegate.onPageScrollStateChanged(state);
                }
            }
        });
        // Builds the tabs for the adapter set at this moment; later changes to the adapter need
        // another call.
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegate = listener;
    }

    /** Digits of the tab positions that need a login, e.g. "12" for the second and third tab. */
    public void setLoginCheck(String positions) {
        // A null argument is treated as empty.
        loginCheck = positions == null ? "" : positions;
    }

    /** Rebuilds the tabs from the pager adapter's titles. */
    public void notifyDataSetChanged() {
        tabs.removeAllViews();
        int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(15);
            tab.setText(pager.getAdapter().getPageTitle(i));
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Matches by whether the string contains the index's digits. When
                    // showLoginView returns true, the tap ends here and the page stays unchanged.
                    if (loginCheck.contains(String.valueOf(index)) && AccountUtil.showLoginView(getContext())) {
                        return;
                    }
                    pager.setCurrentItem(index);
                }
            });
            // Zero width with weight 1 gives every tab an equal share of the row.
            tabs.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Resets the indicator to the current page with no offset, so it is not drawn from old
        // values.
        position = pager.getCurrentItem();
        offset = 0;
        select(position);
    }

    private void select(int selected) {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ((TextView) tabs.getChildAt(i)).setTextColor(i == selected ? paint.getColor() : Color.rgb(102, 102, 102));
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn when there are no tabs or the stored position is past the last tab.
        if (tabs.getChildCount() == 0 || position >= tabs.getChildCount()) {
            return;
        }
        View current = tabs.getChildAt(position);
        float left = current.getLeft(), right = current.getRight();
        // Moves part of the way toward the next tab: with offset 0.5 and tab lefts at 0 and 200,
        // left becomes 100.
        if (offset > 0 && position + 1 < tabs.getChildCount()) {
            View next = tabs.getChildAt(position + 1);
            left += (next.getLeft() - left) * offset;
            right += (next.getRight() - right) * offset;
        }
        // The indicator is 2dp thick in pixels and drawn along the bottom edge of the strip.
        float thickness = 2 * getResources().getDisplayMetrics().density;
        canvas.drawRect(left, getHeight() - thickness, right, getHeight(), paint);
    }
}
