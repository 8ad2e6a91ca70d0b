/*
 * Each scroll change compares the bottom of the visible area with the first child's height and
 * reports the result, so while at the bottom the listener hears true on every change, not just
 * once. Separately, each drag move reports true to the OnScroll listener; no path in this class
 * reports false there.
 */
package evrofen.com.carcool.selfview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that reports whether a scroll ended at the bottom of its content, and reports every
 * scroll the user drags.
 */
public class BottomScrollView extends ScrollView {

    public interface OnScrollToBottomListener {
        void onScrollBottomListener(boolean isBottom);
    }

    public interface OnScroll {
        void onScroll(boolean isScroll);
    }

    private OnScrollToBottomListener bottomListener;
    private OnScroll scrollListener;

    public BottomScrollView(Context context) {
        super(context);
    }

    public BottomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollToBottomLintener(OnScrollToBottomListener listener) {
        bottomListener = listener;
    }

    public void setOnScroll(OnScroll listener) {
        scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (bottomListener != null && getChildCount() > 0) {
            // t is the scroll offset, so the bottom is reached when t plus the view height reaches
            // the child height; for example, child 2000, view 800 and t 1200 gives true.
            bottomListener.onScrollBottomListener(t + getHeight() >= getChildAt(0).getHeight());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && scrollListener != null) {
            scrollListener.onScroll(true);
        }
        return super.onTouchEvent(ev);
    }
}
