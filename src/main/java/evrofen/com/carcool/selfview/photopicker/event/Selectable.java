/*
 * Tracks a set of selected photos: toggling one, clearing all, counting, listing them and testing
 * membership.
 */
package evrofen.com.carcool.selfview.photopicker.event;

import evrofen.com.carcool.selfview.photopicker.entity.Photo;

import java.util.List;

public interface Selectable {

    public void toggleSelection(Photo photo);

    public void clearSelection();

    public int getSelectedItemCount();

    public List<Photo> getSelectedPhotos();

    public boolean isSelected(Photo photo);
}
