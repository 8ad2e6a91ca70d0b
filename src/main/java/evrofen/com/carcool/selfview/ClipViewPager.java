package evrofen.com.carcool.selfview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * ViewPager narrower than its container, whose neighbours show at its sides. The container hands
 * it all its touches; a tap left or right of the pager moves to the previous or next page.
 */
public class ClipViewPager extends ViewPager {

    private float downX, downY;

    public ClipViewPager(Context context) {
        super(context);
    }

    public ClipViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getRawX();
            downY = ev.getRawY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (Math.abs(ev.getRawX() - downX) < slop && Math.abs(ev.getRawY() - downY) < slop) {
                int[] location = new int[2];
                getLocationOnScreen(location);
                if (ev.getRawX() < location[0] && getCurrentItem() > 0) {
                    setCurrentItem(getCurrentItem() - 1);
                } else if (ev.getRawX() > location[0] + getWidth() && getAdapter() != null
                        && getCurrentItem() < getAdapter().getCount() - 1) {
                    setCurrentItem(getCurrentItem() + 1);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
