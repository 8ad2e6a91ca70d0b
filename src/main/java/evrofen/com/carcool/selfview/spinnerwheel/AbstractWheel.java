/*
 * Base wheel view holding the adapter, current index, cyclic flag, visible row count and change
 * listeners. Subclasses do the drawing and touch handling and move the wheel through
 * setCurrentItem, which wraps or clamps the index and notifies listeners. Data changes in the
 * adapter only trigger a redraw.
 */
package evrofen.com.carcool.selfview.spinnerwheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;

import evrofen.com.carcool.selfview.spinnerwheel.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * State shared by wheels: the adapter, the current item, cyclic mode, the number of visible
 * items and the listeners told when the current item changes. Subclasses draw and scroll.
 */
public abstract class AbstractWheel extends View {

    protected WheelViewAdapter adapter;
    protected int currentItem;
    /**
     * This is the number of rows shown at once, which subclasses use when measuring.
     */
    protected int visibleItems = 5;
    protected boolean cyclic;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidate();
        }
    };

    public AbstractWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        // The observer moves to the new adapter, so the old one stops redrawing this view.
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = viewAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // Clamps to the last item, or to 0 when the new adapter is empty or null.
        if (currentItem >= itemsCount()) {
            currentItem = Math.max(0, itemsCount() - 1);
        }
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Moves to index (wrapped when cyclic, clamped otherwise) and tells the listeners. */
    public void setCurrentItem(int index) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        // With 5 items, a cyclic wheel wraps -1 to 4 and 7 to 2, while a non-cyclic one turns -1
        // into 0 and 7 into 4. The double modulo keeps negative indexes positive.
        index = cyclic ? (index % count + count) % count : Math.max(0, Math.min(index, count - 1));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            // Iterates a copy so that a listener may add listeners during the callback.
            for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
                listener.onChanged(this, old, index);
            }
        }
        // Redraws even when the index did not change.
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    protected int itemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }
}
