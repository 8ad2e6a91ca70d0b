// Stand-in for the InfiniteIndicator library (not served here): a slider page showing one image.
package cn.lightsky.infiniteindicator.slideview;

import android.content.Context;

public class DefaultSliderView extends BaseSliderView {
    public DefaultSliderView(Context context) {
        super(context);
    }

    public DefaultSliderView image(String url) {
        setUrl(url);
        return this;
    }
}
