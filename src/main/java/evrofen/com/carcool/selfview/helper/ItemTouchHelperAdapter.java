/*
 * Receives row moves between two positions and row dismissals by position.
 */
package evrofen.com.carcool.selfview.helper;

public interface ItemTouchHelperAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
