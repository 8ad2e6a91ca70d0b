/*
 * Keeps the chosen photos in a list in the order they were chosen, for subclasses to read when
 * binding cells.
 */
package evrofen.com.carcool.selfview.photopicker.adapter;

import android.support.v7.widget.RecyclerView;

import evrofen.com.carcool.selfview.photopicker.entity.Photo;
import evrofen.com.carcool.selfview.photopicker.event.Selectable;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter that keeps a selection of photos, in the order they were chosen.
 */
public abstract class SelectableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>
        implements Selectable {

    protected final List<Photo> selectedPhotos = new ArrayList<>();

    @Override
    public void toggleSelection(Photo photo) {
        // remove returns true when the photo was selected, which deselects it; otherwise the photo
        // is appended, so list order is choice order. Photo has no equals, so matching is by
        // object identity.
        if (!selectedPhotos.remove(photo)) {
            selectedPhotos.add(photo);
        }
    }

    @Override
    public void clearSelection() {
        selectedPhotos.clear();
    }

    @Override
    public int getSelectedItemCount() {
        return selectedPhotos.size();
    }

    @Override
    public List<Photo> getSelectedPhotos() {
        // Returns the live list, not a copy, so changes through it alter the selection.
        return selectedPhotos;
    }

    @Override
    public boolean isSelected(Photo photo) {
        return selectedPhotos.contains(photo);
    }
}
