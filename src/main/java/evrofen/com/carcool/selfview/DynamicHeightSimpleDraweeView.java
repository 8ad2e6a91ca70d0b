package evrofen.com.carcool.selfview;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * SimpleDraweeView whose height follows its measured width times a ratio (height / width).
 */
public class DynamicHeightSimpleDraweeView extends SimpleDraweeView {

    private double heightRatio;

    public DynamicHeightSimpleDraweeView(Context context) {
        super(context);
    }

    public DynamicHeightSimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** relayout true applies the ratio at once; false waits for the next layout pass. */
    public void setHeightDevideByWidthRatio(double ratio, boolean relayout) {
        heightRatio = ratio;
        if (relayout) {
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (heightRatio > 0) {
            int width = getMeasuredWidth();
            setMeasuredDimension(width, (int) (width * heightRatio));
        }
    }
}
