package evrofen.com.carcool.selfview.helper;

/**
 * Interface to indicate how the view holder reacts to Item events from the callback
 */
public interface ItemTouchHelperViewHolder {

    /**
     * Implementations should update the item view to indicate it's active state.
     */
    void onItemSelected();


    /**
     * state should be cleared.
     */
    void onItemClear();
}
