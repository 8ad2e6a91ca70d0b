package evrofen.com.carcool.selfview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The shop screen's tab row; it behaves as PagerSlidingTabStrip.
 */
public class PagerSlidingTabStripGai extends PagerSlidingTabStrip {

    public PagerSlidingTabStripGai(Context context) {
        super(context);
    }

    public PagerSlidingTabStripGai(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
