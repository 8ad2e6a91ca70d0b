// Stand-in for the InfiniteIndicator library (not served here): one page of the slider, an image that
// reports clicks.
package cn.lightsky.infiniteindicator.slideview;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * getView builds a new image view on each call from the URL and scale type set before it, and
 * passes clicks to the current listener.
 */
public abstract class BaseSliderView {
    public enum ScaleType {CenterCrop}

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }

    private final Context context;
    private String url;
    private ScaleType scaleType;
    private OnSliderClickListener listener;

    protected BaseSliderView(Context context) {
        this.context = context;
    }

    void setUrl(String url) {
        this.url = url;
    }

    public void setScaleType(ScaleType type) {
        scaleType = type;
    }

    public void setOnSliderClickListener(OnSliderClickListener l) {
        listener = l;
    }

    /** The page's view, as the layout shows it. */
    public View getView() {
        SimpleDraweeView v = new SimpleDraweeView(context);
        if (scaleType == ScaleType.CenterCrop) {
            v.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        }
        if (url != null) {
            v.setImageURI(Uri.parse(url));
        }
        v.setOnClickListener(view -> {
            if (listener != null) {
                listener.onSliderClick(this);
            }
        });
        return v;
    }
}
