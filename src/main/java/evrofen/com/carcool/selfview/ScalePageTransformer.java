/*
 * Scales each ViewPager page by its offset from the current page. The centred page is enlarged,
 * and pages shrink linearly as they move up to one page away, with farther pages kept at the
 * smallest size.
 */
package evrofen.com.carcool.selfview;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 *
 * 实现效果：
 * 1.当前页(x轴方向)，完全展现，最大。
 * 2.左右一屏全部显示，左右滑动都是缩小。
 * 3.左一屏或者右一屏，尽最大限度的 显示
 *
 * position  当前View的位置和手机当前屏的左边的位置的差值 0.0f完全显示； 1或者-1 没有任何显示；小于1的进行缩放
 */
public class ScalePageTransformer implements ViewPager.PageTransformer {

    public static final float MAX_SCALE = 1.2f;
    public static final float MIN_SCALE =0.6f;
    @Override
    public void transformPage(View view, float position) {
        // Clamping to ±1 gives every page that is one or more pages away exactly MIN_SCALE.
        if(position <-1){
            position = -1;
        }else if(position > 1){
            position = 1;
        }

        // The scale rises linearly from 0.6 at ±1 to 1.2 at 0. For example, position -0.5 gives
        // 0.6 + 0.5 × 0.6 = 0.9.
        float factor = MIN_SCALE+(position <0 ? 1+position:1-position)*(MAX_SCALE-MIN_SCALE);

        view.setScaleX(factor);
        view.setScaleY(factor);
    }
}
