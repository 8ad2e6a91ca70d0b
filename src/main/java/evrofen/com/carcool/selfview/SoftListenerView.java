package evrofen.com.carcool.selfview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Invisible full-height view that notices the soft keyboard through its own height: shrinking
 * means the keyboard opened, growing back that it closed. The height given is the change.
 */
public class SoftListenerView extends View {

    public enum SoftState {
        SHOW, HIDE
    }

    public interface SoftListener {
        void onSoftChange(SoftState softState, int softHeight);
    }

    private SoftListener listener;

    public SoftListenerView(Context context) {
        super(context);
    }

    public SoftListenerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSoftListener(SoftListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener != null && oldh != 0 && h != oldh && w == oldw) {
            listener.onSoftChange(h < oldh ? SoftState.SHOW : SoftState.HIDE, Math.abs(oldh - h));
        }
    }
}
