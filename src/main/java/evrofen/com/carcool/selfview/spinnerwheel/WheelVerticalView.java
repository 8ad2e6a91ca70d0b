/*
 * Draws a vertical wheel and turns drags and flings into changes of the current item. A pixel
 * offset holds the part of a scroll not yet worth a whole item, and scrollBy converts each full
 * item height of it into a setCurrentItem step. Touch moves feed scrollBy directly, while a fling
 * feeds it through the Scroller in computeScroll. Once the fling ends with no finger down,
 * computeScroll starts a short scroll that snaps the offset to 0 or to a full item.
 */
package evrofen.com.carcool.selfview.spinnerwheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

/**
 * Vertical wheel: the current item sits in the middle between two lines, visibleItems rows in
 * all. Dragging or flinging scrolls through the items and settles on the nearest one.
 */
public class WheelVerticalView extends AbstractWheel {

    private final Paint linePaint = new Paint();
    private final Scroller scroller;
    /**
     * Each row is 40dp high.
     */
    private final int itemHeight;
    /**
     * Holds one reusable item view per drawn row slot, handed back to the adapter as convertView.
     */
    private View[] cache = new View[0];
    private VelocityTracker velocity;
    /**
     * offset is in pixels and positive when items are pulled down, and lastScrollerY is the
     * Scroller position already applied.
     */
    private int lastY, lastScrollerY, offset;
    /**
     * Stays true while the snap scroll runs, so computeScroll does not start another one.
     */
    private boolean settling;

    public WheelVerticalView(Context context) {
        this(context, null);
    }

    public WheelVerticalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
        linePaint.setColor(Color.rgb(221, 221, 221));
        linePaint.setStrokeWidth(2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : itemHeight * visibleItems;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = itemsCount();
        // This is the top of the middle row, the slot of the current item.
        float top = (getHeight() - itemHeight) / 2f;
        // Counts rows per side, plus one so that partly scrolled rows at the edges are drawn. For
        // example, height 200px and item 40px give 200/40/2+1 = 3, so 7 rows are drawn, from
        // current-3 to current+3.
        int half = getHeight() / itemHeight / 2 + 1;
        if (cache.length < 2 * half + 1) {
            cache = new View[2 * half + 1];
        }
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic && count > 0) {
                index = (index % count + count) % count;
            }
            // Indexes outside the data, past the ends of a non-cyclic wheel, get a blank item, and
            // with no adapter nothing is drawn.
            View item = index >= 0 && index < count ? adapter.getItem(index, cache[i + half], null)
                    : adapter == null ? null : adapter.getEmptyItem(cache[i + half], null);
            if (item == null) {
                continue;
            }
            cache[i + half] = item;
            item.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
            item.layout(0, 0, getWidth(), itemHeight);
            canvas.save();
            canvas.translate(0, top + i * itemHeight + offset);
            item.draw(canvas);
            canvas.restore();
        }
        // Lines above and below the middle row frame the current item.
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items, the touch is not consumed and passes on.
        if (itemsCount() == 0) {
            return false;
        }
        if (velocity == null) {
            velocity = VelocityTracker.obtain();
        }
        velocity.addMovement(event);
        int y = (int) event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any fling or snap in progress.
                scroller.forceFinished(true);
                // Keeps a parent such as a scrolling container from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                scrollBy(y - lastY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocity.computeCurrentVelocity(1000);
                lastScrollerY = 0;
                settling = false;
                // The fling starts at 0, and computeScroll applies its positions as deltas from
                // lastScrollerY, which is why that is reset here.
                scroller.fling(0, 0, 0, (int) velocity.getYVelocity(), 0, 0, -100000, 100000);
                velocity.recycle();
                // Clearing the tracker marks that no finger is down, which computeScroll checks
                // before snapping.
                velocity = null;
                invalidate();
                break;
        }
        lastY = y;
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollBy(scroller.getCurrY() - lastScrollerY);
            lastScrollerY = scroller.getCurrY();
            invalidate();
        } else if (!settling && offset != 0 && velocity == null) {
            settling = true;
            lastScrollerY = 0;
            // Snaps to the nearest item over 300 ms. With itemHeight 40 and offset 25, past half,
            // it scrolls 15 to reach 40, which scrollBy turns into one step to the earlier item.
            // An offset of 10 scrolls back by 10 to 0, and -25 scrolls -15 to reach -40.
            scroller.startScroll(0, 0, 0, Math.abs(offset) > itemHeight / 2 ? (offset > 0 ? itemHeight : -itemHeight) - offset : -offset, 300);
            invalidate();
        } else if (scroller.isFinished()) {
            settling = false;
        }
    }

    /** Moves the items by dy pixels (positive: towards earlier items). */
    private void scrollBy(int dy) {
        offset += dy;
        // Division truncates toward zero, so only whole items count: offset 95 with height 40
        // gives 2 steps and leaves 15.
        int steps = offset / itemHeight;
        if (steps != 0) {
            int count = itemsCount();
            int target = currentItem - steps;
            // A non-cyclic wheel clamps at its ends, dropping the offset and any fling there.
            if (!cyclic && (target < 0 || target >= count)) {
                target = Math.max(0, Math.min(target, count - 1));
                scroller.forceFinished(true);
                offset = 0;
            } else {
                offset -= steps * itemHeight;
            }
            setCurrentItem(target);
        }
        // On a non-cyclic wheel, the first item cannot be pulled further down and the last cannot
        // be pulled further up.
        if (!cyclic && ((currentItem == 0 && offset > 0) || (currentItem == itemsCount() - 1 && offset < 0))) {
            offset = 0;
        }
        invalidate();
    }
}
