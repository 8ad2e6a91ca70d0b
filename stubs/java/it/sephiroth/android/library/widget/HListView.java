// Stand-in for the HListView library (not served here): a horizontal list that shows every item of its
// adapter in one row, rebuilds on data changes and reports item clicks.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

public class HListView extends AdapterView<ListAdapter> {
    private final LinearLayout row;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }
    };
    private ListAdapter adapter;
    private OnItemClickListener listener;

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        addView(row);
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        // A null adapter fails here, unlike HListView, which accepts null and shows an empty list.
        adapter.registerDataSetObserver(observer);
        fill();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** Scrolls the item at position to the left edge. */
    public void setSelection(final int position) {
        post(() -> {
            if (position >= 0 && position < row.getChildCount()) {
                scrollTo(row.getChildAt(position).getLeft(), 0);
            }
        });
    }

    private void fill() {
        for (int i = 0; i < adapter.getCount(); i++) {
            View old = row.getChildAt(i);
            // Views are reused only by position, with no view types, unlike HListView, which
            // recycles by getItemViewType.
            View v = adapter.getView(i, old, row);
            if (v != old) {
                if (old != null) {
                    row.removeViewAt(i);
                }
                row.addView(v, i);
            }
            final int position = i;
            v.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onItemClick(this, view, position, adapter.getItemId(position));
                }
            });
        }
        while (row.getChildCount() > adapter.getCount()) {
            row.removeViewAt(row.getChildCount() - 1);
        }
    }
}
