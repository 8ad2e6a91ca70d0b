/*
 * Draws a column of 27 index letters spread evenly over the view's height and turns each touch
 * into one of them. A touch is mapped to the letter cell under the finger and stored in choose,
 * which onDraw uses to colour that letter orange. The listener and the optional TextView hear only
 * when the cell changes. Lifting or cancelling clears the choice, removes the tint and hides the
 * TextView.
 */
package evrofen.com.carcool.selfview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Vertical A-Z (and #) index. Touching or dragging over a letter reports it and shows it in the
 * given TextView until the finger lifts.
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    /**
     * The array order is both the top-to-bottom drawing order and the index a touch maps to, so
     * adding a letter shrinks every cell.
     */
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener listener;
    private TextView textView;
    /**
     * Index of the highlighted letter, or -1 while no finger is down; comparing against it keeps a
     * drag within one cell from reporting the same letter again.
     */
    private int choose = -1;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each letter gets an equal slice of the height, and the baseline sits half a text size
        // below the slice's middle. For example, a height of 540 gives cells of 20, and with a
        // text size of 24 the first letter's baseline is at (20 + 24) / 2 = 22.
        float cell = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.rgb(255, 122, 0) : Color.rgb(102, 102, 102));
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + (cell + paint.getTextSize()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Maps y to a cell. For example, a height of 540 and y = 100 give 100 / 540 * 27 = 5,
        // which is "F". A finger dragged past the bottom gives 27 or more, which the range check
        // below ignores.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                setBackgroundColor(Color.TRANSPARENT);
                if (textView != null) {
                    textView.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                // Down, move and every other action apart from up and cancel tint the strip while
                // the finger is on it.
                setBackgroundColor(0x33000000);
                if (index != choose && index >= 0 && index < LETTERS.length) {
                    choose = index;
                    if (listener != null) {
                        listener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    if (textView != null) {
                        textView.setText(LETTERS[index]);
                        textView.setVisibility(View.VISIBLE);
                    }
                }
        }
        // Redraws so the highlight follows choose; returning true keeps the move and up events of
        // this gesture coming here.
        invalidate();
        return true;
    }
}
