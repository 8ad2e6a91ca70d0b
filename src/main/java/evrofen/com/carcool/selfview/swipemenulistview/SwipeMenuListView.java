/*
 * Wraps every row the list shows in a Row that holds the adapter's view with a menu of buttons to
 * its right, and slides both left to reveal the menu. swipe runs for events seen by both
 * onInterceptTouchEvent and onTouchEvent. A down picks the row under the finger and closes any
 * other open row, a mostly horizontal move past the touch slop starts a swipe that takes the
 * gesture from the list, and lifting the finger snaps the row open or shut. The open field tracks
 * the one row left open, and binding a recycled Row to another position closes it.
 */
package evrofen.com.carcool.selfview.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView whose rows slide left to reveal the menu the SwipeMenuCreator builds for them. A row
 * opens when dragged past half its menu and closes again on a tap elsewhere or after a menu click
 * whose listener returns false. Rows with no menu items do not slide.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    private SwipeMenuCreator creator;
    private OnMenuItemClickListener menuListener;
    private OnSwipeListener swipeListener;
    /**
     * This is the distance in pixels a finger must move before a drag counts as a swipe.
     */
    private final int slop;
    private float downX, downY;
    /**
     * Holds the row offset when the swipe began, so that dragging an open row continues from its
     * open position.
     */
    private int startOffset;
    /**
     * touched is the swipeable row under the current gesture, and open is the row left open;
     * either may be null.
     */
    private Row touched, open;
    private boolean swiping;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        this.creator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        menuListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        swipeListener = listener;
    }

    @Override
    public void setAdapter(final ListAdapter adapter) {
        // Every call is passed to the inner adapter, including view types, so the list recycles
        // Rows according to the inner adapter's types.
        super.setAdapter(adapter == null ? null : new BaseAdapter() {
            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public Object getItem(int position) {
                return adapter.getItem(position);
            }

            @Override
            public long getItemId(int position) {
                return adapter.getItemId(position);
            }

            @Override
            public int getViewTypeCount() {
                return adapter.getViewTypeCount();
            }

            @Override
            public int getItemViewType(int position) {
                return adapter.getItemViewType(position);
            }

            @Override
            public boolean isEnabled(int position) {
                return adapter.isEnabled(position);
            }

            @Override
            public void registerDataSetObserver(DataSetObserver observer) {
                adapter.registerDataSetObserver(observer);
            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {
                adapter.unregisterDataSetObserver(observer);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A Row is reused only if the inner adapter returns the same content view it
                // already holds; otherwise a new Row, with a newly built menu, wraps the view.
                Row row = convertView instanceof Row ? (Row) convertView : null;
                View content = adapter.getView(position, row == null ? null : row.content, parent);
                if (row == null || row.content != content) {
                    row = new Row(content);
                }
                row.bind(position);
                return row;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Running swipe here lets it see the drag even when a row's child takes the touch, and
        // once it returns true, the list takes the gesture from its children.
        return swipe(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return swipe(ev) || super.onTouchEvent(ev);
    }

    /** Tracks a horizontal drag on a row; true while the drag belongs to the row. */
    private boolean swipe(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down arriving while a swipe is still marked active keeps the gesture with the
                // swipe.
                if (swiping) {
                    return true;
                }
                downX = ev.getX();
                downY = ev.getY();
                // pointToPosition gives -1 off any row, so getChildAt returns null and no row is
                // touched; rows whose menu has no width are ignored.
                View child = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
                touched = child instanceof Row && ((Row) child).menuWidth() > 0 ? (Row) child : null;
                // Touching anywhere but the open row closes it, and returning false lets the list
                // still handle the tap or scroll.
                if (open != null && open != touched) {
                    open.setOffset(0);
                    open = null;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                // dx grows as the finger moves left, the direction that opens the menu.
                float dx = downX - ev.getX();
                if (!swiping && touched != null && Math.abs(dx) > slop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    swiping = true;
                    startOffset = touched.offset;
                    // A cancel sent to the ListView's own handling drops its press and scroll
                    // tracking for this gesture.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    if (swipeListener != null) {
                        swipeListener.onSwipeStart(touched.position);
                    }
                }
                if (swiping) {
                    // setOffset clamps to the menu width, so an open row with a 200px menu dragged
                    // 80px right goes from 200 to 120.
                    touched.setOffset((int) (startOffset + dx));
                }
                return swiping;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!swiping) {
                    return false;
                }
                swiping = false;
                // Past half the menu width, the row opens fully: with a 200px menu, 120 snaps to
                // 200 and 90 snaps back to 0.
                boolean opened = touched.offset > touched.menuWidth() / 2;
                touched.setOffset(opened ? touched.menuWidth() : 0);
                open = opened ? touched : null;
                if (swipeListener != null) {
                    swipeListener.onSwipeEnd(touched.position);
                }
                return true;
        }
        return swiping;
    }

    /** A row: the adapter's view with the menu laid out to its right, both shifted by offset. */
    private class Row extends ViewGroup {
        final View content;
        final LinearLayout menuView;
        final SwipeMenu menu = new SwipeMenu();
        int position, offset;

        Row(View content) {
            super(SwipeMenuListView.this.getContext());
            this.content = content;
            // A view can have only one parent, so content taken from another Row is detached
            // first.
            if (content.getParent() != null) {
                ((ViewGroup) content.getParent()).removeView(content);
            }
            menuView = new LinearLayout(getContext());
            if (creator != null) {
                // The creator fills this row's menu once, when the Row is built.
                creator.create(menu);
            }
            for (int i = 0; i < menu.items.size(); i++) {
                SwipeMenuItem item = menu.items.get(i);
                View button = item.createView();
                final int index = i;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A listener returning true keeps the menu open, while false, or no
                        // listener at all, closes it.
                        if (menuListener == null || !menuListener.onMenuItemClick(position, menu, index)) {
                            setOffset(0);
                            open = null;
                        }
                    }
                });
                menuView.addView(button, new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
            }
            addView(content);
            addView(menuView);
        }

        void bind(int position) {
            // A recycled Row showing another position is closed, so only the open row rebound to
            // the same position stays open.
            if (this != open || this.position != position) {
                setOffset(0);
                if (this == open) {
                    open = null;
                }
            }
            this.position = position;
        }

        int menuWidth() {
            // This is 0 until the row is measured, so such a row is not picked for a swipe.
            return menuView.getMeasuredWidth();
        }

        void setOffset(int value) {
            // Clamped to the range 0 to menuWidth; both views shift left together so that the menu
            // slides in from the right edge.
            offset = Math.max(0, Math.min(value, menuWidth()));
            content.setTranslationX(-offset);
            menuView.setTranslationX(-offset);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            LayoutParams lp = content.getLayoutParams();
            content.measure(widthMeasureSpec, getChildMeasureSpec(heightMeasureSpec, 0,
                    lp == null ? LayoutParams.WRAP_CONTENT : lp.height));
            int height = content.getMeasuredHeight();
            // The menu takes the buttons' own widths and exactly the content's height.
            menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            content.layout(0, 0, r - l, b - t);
            // The menu sits just past the right edge, hidden until the row is shifted.
            menuView.layout(r - l, 0, r - l + menuView.getMeasuredWidth(), b - t);
        }
    }
}
