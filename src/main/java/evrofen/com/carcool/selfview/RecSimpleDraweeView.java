/*
 * A Fresco drawee view that always measures itself as a square. Its height is set to the width
 * taken from the parent's measure spec, and the height spec is ignored.
 */
package evrofen.com.carcool.selfview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

public class RecSimpleDraweeView extends SimpleDraweeView {
	private double mHeightRatio;
	
	public RecSimpleDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
		super(context, hierarchy);
	}

	public RecSimpleDraweeView(Context context) {
		super(context);
	}

	public RecSimpleDraweeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public double getHeightRatio(){return mHeightRatio;}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Only the size part of the width spec is used and its mode is ignored. For example, a
		// width of 300px gives a view of 300x300.
		int width = View.MeasureSpec.getSize(widthMeasureSpec);
		int height = width;
		setMeasuredDimension(width, height);
	}
}
