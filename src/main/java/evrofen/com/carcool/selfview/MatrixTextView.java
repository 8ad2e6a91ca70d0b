package evrofen.com.carcool.selfview;

import android.content.Context;
import android.graphics.Matrix;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Text laid over a sticker: it takes the sticker bitmap's size and follows the sticker's matrix.
 */
public class MatrixTextView extends TextView {

    private final float[] values = new float[9];

    public MatrixTextView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setPivotX(0);
        setPivotY(0);
    }

    /** Places the text box of width x height under the matrix (translate, scale, rotate). */
    void follow(Matrix matrix, int width, int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null && (lp.width != width || lp.height != height)) {
            lp.width = width;
            lp.height = height;
            setLayoutParams(lp);
        }
        matrix.getValues(values);
        float scale = (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
        setTranslationX(values[Matrix.MTRANS_X]);
        setTranslationY(values[Matrix.MTRANS_Y]);
        setScaleX(scale);
        setScaleY(scale);
        setRotation((float) Math.toDegrees(Math.atan2(values[Matrix.MSKEW_Y], values[Matrix.MSCALE_X])));
    }
}
