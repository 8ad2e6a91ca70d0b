/*
 * Notified when the item at an index of a wheel is clicked.
 */
package evrofen.com.carcool.selfview.spinnerwheel;

public interface OnWheelClickedListener {
    void onItemClicked(AbstractWheel wheel, int itemIndex);
}
