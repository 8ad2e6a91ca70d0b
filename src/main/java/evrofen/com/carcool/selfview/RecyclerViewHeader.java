package evrofen.com.carcool.selfview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Header laid out beside a list in XML. attachTo with scrollWithList true moves it into the list
 * as its first row, so it scrolls away with the list; false leaves it fixed where it is.
 */
public class RecyclerViewHeader extends RelativeLayout {

    public RecyclerViewHeader(Context context) {
        super(context);
    }

    public RecyclerViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void attachTo(AutoLoadRecyclerView list, boolean scrollWithList) {
        if (scrollWithList) {
            if (getParent() != null) {
                ((ViewGroup) getParent()).removeView(this);
            }
            list.addHeaderView(this);
        }
    }
}
