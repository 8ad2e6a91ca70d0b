/*
 * Reports a photo's check change with its position and the current selection count, and returns a
 * boolean.
 */
package evrofen.com.carcool.selfview.photopicker.event;

import evrofen.com.carcool.selfview.photopicker.entity.Photo;

public interface OnItemCheckListener {
    boolean OnItemCheck(int position, Photo photo, boolean isCheck, int selectedItemCount);
}
