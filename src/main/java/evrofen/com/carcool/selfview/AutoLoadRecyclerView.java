/*
 * Scrolling toward the end calls loadMore once the list cannot scroll further and the loading flag
 * is clear; the host sets that flag with loadStart and clears it with loadFinish. Whenever headers
 * exist, the caller's adapter is wrapped in HeaderAdapter, which shifts every position and change
 * notification by the header count. Row clicks are wired onto each child as it attaches, and the
 * reported position has the headers subtracted. setAdapter keeps the unwrapped adapter so that
 * addHeaderView can wrap it again.
 */
package evrofen.com.carcool.selfview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import evrofen.com.carcool.callback.LoadFinishCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView that asks for the next page when it is scrolled to its end, ListView-style item
 * clicks and header views. loadStart/loadFinish bracket a request; no further page is asked for
 * in between. Item click positions and the adapter's own positions leave the headers out.
 */
public class AutoLoadRecyclerView extends RecyclerView implements LoadFinishCallBack {

    /**
     * Called from the scroll listener at the end of the list; nothing in this class sets the
     * loading flag, so repeated scrolls keep calling this until loadStart is called.
     */
    public interface onLoadMoreListener {
        void loadMore();
    }

    private onLoadMoreListener loadMoreListener;
    private AdapterView.OnItemClickListener itemClickListener;
    /**
     * True between loadStart and loadFinish; while it is true the scroll listener requests no
     * further page.
     */
    private boolean loading;
    private final List<View> headers = new ArrayList<>();
    /**
     * The caller's unwrapped adapter, kept so that addHeaderView can rebuild the wrapper around it
     * with the new header list.
     */
    private Adapter inner;

    public AutoLoadRecyclerView(Context context) {
        this(context, null);
    }

    public AutoLoadRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only forward scrolls count. Both canScroll checks must be false, and a vertical
                // list cannot scroll horizontally, so for a vertical list reaching the bottom is
                // what decides.
                if ((dx > 0 || dy > 0) && !loading && loadMoreListener != null
                        && !canScrollVertically(1) && !canScrollHorizontally(1)) {
                    loadMoreListener.loadMore();
                }
            }
        });
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(final View view) {
                // Headers get no row click. The listener is read at attach time, so rows already
                // on screen when setOnItemClickListener is first called only get a click handler
                // once they are attached again.
                if (itemClickListener == null || headers.contains(view)) {
                    return;
                }
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The adapter position includes the headers: with two headers, the child
                        // at adapter position 5 is reported as item 3. A child without a position
                        // gives -1, which the >= 0 check drops. No AdapterView exists here, so
                        // null is passed in its place.
                        int position = getChildAdapterPosition(v) - headers.size();
                        if (position >= 0 && itemClickListener != null) {
                            itemClickListener.onItemClick(null, v, position, getChildItemId(v));
                        }
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setLoadMoreListener(onLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /** Headers show above the adapter's rows in the order they were added. */
    public void addHeaderView(View header) {
        // Setting the adapter again builds a new wrapper that includes this header. If no adapter
        // has been set yet, the header appears once setAdapter is called.
        headers.add(header);
        if (inner != null) {
            setAdapter(inner);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        inner = adapter;
        // The adapter is wrapped only when headers exist. A null adapter, or one with no headers,
        // goes in unchanged, so positions stay the adapter's own.
        super.setAdapter(adapter == null || headers.isEmpty() ? adapter : new HeaderAdapter(adapter));
    }

    @Override
    public void loadStart() {
        loading = true;
    }

    @Override
    public void loadFinish(Object object) {
        loading = false;
    }

    /** Puts the header views in front of the wrapped adapter's rows. */
    private class HeaderAdapter extends Adapter<ViewHolder> {
        /**
         * Header i gets view type MIN_VALUE + i, and onCreateViewHolder recovers i by subtracting
         * MIN_VALUE again.
         */
        private static final int HEADER_TYPE = Integer.MIN_VALUE;
        private final Adapter<ViewHolder> wrapped;
        /**
         * Forwards the wrapped adapter's change events, each shifted by the header count so rows
         * keep their place below the headers; for example, an insert at 0 with one header is
         * reported at 1.
         */
        private final AdapterDataObserver observer = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                notifyItemRangeChanged(start + headers.size(), count);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                notifyItemRangeInserted(start + headers.size(), count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                notifyItemRangeRemoved(start + headers.size(), count);
            }

            @Override
            public void onItemRangeMoved(int from, int to, int count) {
                notifyItemMoved(from + headers.size(), to + headers.size());
            }
        };

        @SuppressWarnings("unchecked")
        HeaderAdapter(Adapter adapter) {
            wrapped = adapter;
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            // The observer is registered only while attached. RecyclerView detaches an adapter it
            // replaces, so an old wrapper stops forwarding once addHeaderView installs a new one.
            wrapped.registerAdapterDataObserver(observer);
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            wrapped.unregisterAdapterDataObserver(observer);
        }

        @Override
        public int getItemViewType(int position) {
            return position < headers.size() ? HEADER_TYPE + position
                    : wrapped.getItemViewType(position - headers.size());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // For an ordinary type the subtraction overflows out of range: type 0 minus MIN_VALUE
            // wraps back to MIN_VALUE, which is negative, so the type goes to the wrapped adapter.
            int index = viewType - HEADER_TYPE;
            if (index >= 0 && index < headers.size()) {
                View header = headers.get(index);
                // A view can have only one parent, so the header is taken off any earlier parent
                // before a new holder wraps it.
                if (header.getParent() != null) {
                    ((ViewGroup) header.getParent()).removeView(header);
                }
                // Header rows span the list's width and keep their own height.
                header.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new ViewHolder(header) {
                };
            }
            return wrapped.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Header holders need no binding, since their content is the header view itself.
            if (position >= headers.size()) {
                wrapped.onBindViewHolder(holder, position - headers.size());
            }
        }

        @Override
        public int getItemCount() {
            // Total rows are the headers plus the wrapped items.
            return headers.size() + wrapped.getItemCount();
        }
    }
}
