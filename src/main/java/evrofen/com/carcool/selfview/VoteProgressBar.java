/*
 * Draws a grey track, an orange fill covering progress times the width, and the percentage as
 * text. start computes the final fraction and its rounded percent at once. A ValueAnimator then
 * moves progress from 0 to that fraction over 500 ms, redrawing on each step, so the text shows
 * the final value while the fill grows.
 */
package evrofen.com.carcool.selfview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal bar that grows to count / total of its width, with the percentage written on it.
 */
public class VoteProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;
    private int percent;

    public VoteProgressBar(Context context) {
        this(context, null);
    }

    public VoteProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    /** Animates the bar from empty to count / total; a total of 0 leaves it empty. */
    public void start(int count, int total) {
        // For example, a count of 3 out of a total of 8 gives 0.375, so the text reads 38%.
        float target = total > 0 ? (float) count / total : 0;
        percent = Math.round(target * 100);
        ValueAnimator animator = ValueAnimator.ofFloat(0, target);
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.rgb(230, 230, 230));
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setColor(Color.rgb(255, 122, 0));
        canvas.drawRect(0, 0, getWidth() * progress, getHeight(), paint);
        paint.setColor(Color.rgb(51, 51, 51));
        // The text is inset by a quarter of the bar's height, and its baseline is set half a text
        // size below the middle, less 2 pixels.
        canvas.drawText(percent + "%", getHeight() / 4f, (getHeight() + paint.getTextSize()) / 2 - 2, paint);
    }
}
