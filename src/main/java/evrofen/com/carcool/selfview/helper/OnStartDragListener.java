package evrofen.com.carcool.selfview.helper;

import android.support.v7.widget.RecyclerView;

/**
 * Lets a view holder ask its owner to begin dragging that row.
 */
public interface OnStartDragListener {

    /**
     * Called when a view is requesting a start of a drag.
     */
    void onStartDrag(RecyclerView.ViewHolder viewHolder);

}
