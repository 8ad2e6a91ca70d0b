/*
 * Backs a grid of album photos that works in two modes. In view mode one picture, tracked by its
 * id in viewId, gets a stroke outline and is also loaded into the external photoView. Tapping
 * another cell moves that highlight. In edit mode the outline is hidden, and taps toggle pictures
 * in selectedPics, with bindView shown while the selection is non-empty. updateData swaps in a new
 * GarageBean: it keeps the highlight and the selection when the album id is unchanged and resets
 * both when it differs.
 */
package evrofen.com.carcool.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import evrofen.com.carcool.R;
import evrofen.com.carcool.bean.GarageBean;
import evrofen.com.carcool.bean.PicBean;
import evrofen.com.carcool.util.ContentUtil;
import evrofen.com.carcool.util.DisplayUtil;

import java.util.ArrayList;

public class AlbumAdapter extends BaseRecyclerAdapter {

    private Context context;
    private GarageBean album;
    private String garageId;
    private DataChangeListener listener;
    /**
     * Id of the picture mirrored into photoView; when it is empty, the next bind of position 0
     * takes the first picture's id.
     */
    private String viewId;
    /**
     * Cap on how many pictures may be selected at once, checked before each add.
     */
    private static final int MAX_SIZE = Integer.MAX_VALUE;
    /**
     * Pictures picked in edit mode; contains and remove match entries through PicBean equality.
     */
    private ArrayList<PicBean> selectedPics;
    /**
     * Shown while at least one picture is selected in edit mode, hidden otherwise.
     */
    public View bindView;
    public ImageView photoView;

    private boolean editable;

    public AlbumAdapter(Context context) {
        this.context = context;
        album = new GarageBean();
        selectedPics = new ArrayList<>();
    }

    @Override
    public int getAdapterItemType(int position) {
        return 0;
    }

    @Override
    public int getAdapterItemCount() {
        // A null pics list counts as empty, so the initial blank GarageBean yields no cells.
        return album.pics == null ? 0 : album.pics.size();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(Context context, int viewType) {
        ViewHolder vh = new ViewHolder(View.inflate(context, R.layout.item_photo_rd, null));
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, boolean b) {
        final PicBean pic = album.pics.get(position);
        final ViewHolder vh = (ViewHolder) viewHolder;
        // Seeds the default highlight, so a fresh or reset album starts on its first picture.
        if (position == 0 && TextUtils.isEmpty(viewId)) {
            viewId = pic.id;
        }
        // Glide shows a 10% size thumbnail first, then the center-cropped middle-size image.
        Glide.with(context)
                .load(DisplayUtil.pic2Middle(pic.basic_pic_name)).centerCrop()
                .thumbnail(0.1f)
                .placeholder(R.drawable.def_photo)
                .error(R.drawable.def_photo)
                .into(vh.ivPhoto);

        vh.vSelected.setVisibility(editable ? View.VISIBLE : View.GONE);
        if (editable) {
            if (vh.stroke.getVisibility() != View.GONE) {
                vh.stroke.setVisibility(View.GONE);
            }
            // Restores the checkmark from selectedPics, because recycled holders keep their old
            // state.
            vh.vSelected.setSelected(selectedPics.contains(pic));
        } else {
            // Only the highlighted cell draws the stroke and pushes its picture into photoView.
            if (viewId.equals(pic.id)) {
                vh.stroke.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(DisplayUtil.pic2Middle(pic.basic_pic_name))
                        .placeholder(R.drawable.pic_empty)
                        .into(photoView);
            } else {
                vh.stroke.setVisibility(View.GONE);
            }
        }
        // The listener captures this binding's pic and holder and is replaced on every rebind.
        vh.squareV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editable) {
                    if (selectedPics.contains(pic)) {
                        selectedPics.remove(pic);
                    } else if (selectedPics.size() < MAX_SIZE) {
                        selectedPics.add(pic);
                    } else {
                        ContentUtil.makeToast(context, "每次最多可删除" + MAX_SIZE + "张图片");
                    }
                    vh.vSelected.setSelected(selectedPics.contains(pic));
                    if (bindView != null) {
                        // Example: deselecting the last selected picture leaves size 0, which
                        // hides bindView.
                        bindView.setVisibility(selectedPics.size() > 0 ? View.VISIBLE : View.GONE);
                    }
                } else {
                    if (!viewId.equals(pic.id)) {
                        viewId = pic.id;
                        // Redraws every cell so the previously highlighted one loses its stroke.
                        notifyDataSetChanged();
                    }
                }
            }
        });
    }

    public void changeMode(boolean editable) {
        if (editable != this.editable) {
            this.editable = editable;
            // Switching mode drops any selection made in edit mode.
            selectedPics.clear();
            bindView.setVisibility(View.GONE);
            notifyDataSetChanged();
        }
    }

    public interface DataChangeListener {
        void onDataCountChange(int count);

        void onSelectedChanged(int pos, boolean selected);
    }

    public void updateData(GarageBean garage) {
        if (listener != null) {
            listener.onDataCountChange(garage.pics == null ? 0 : garage.pics.size());
        }
        boolean clearFlag = false;
        // A different album id means the old highlight and selection no longer apply.
        if (!garage.album_id.equals(album.album_id)) {
            clearFlag = true;
        }
        album = garage;
        if (!clearFlag) {
            // Finds the highlighted picture's position. With ids [a, b, c] and viewId "d", index
            // ends at 3, which equals the count, so the highlight resets.
            int index = 0;
            for (PicBean pic : album.pics == null ? new ArrayList<PicBean>() : album.pics) {
                if (pic.id.equals(viewId)) {
                    break;
                }
                index++;
            }
            if (index == getAdapterItemCount()) {
                viewId = "";
            }

            if (editable) {
                // In edit mode the selection is kept, so bindView is resynced to it after the data
                // swap.
                bindView.setVisibility(getSelectedPics().size() > 0 ? View.VISIBLE : View.GONE);
            }

        } else {
            selectedPics.clear();
            viewId = "";
        }
        notifyDataSetChanged();
    }

    public void setOnDataChangeListener(DataChangeListener listener) {
        this.listener = listener;
    }

    public ArrayList<PicBean> getSelectedPics() {
        return selectedPics;
    }

    public void clearSelectedPics() {
        selectedPics.clear();
    }

    public void setPhotoView(ImageView photoView) {
        this.photoView = photoView;
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivPhoto;
        private View vSelected;
        private View stroke;
        private View squareV;

        public ViewHolder(View itemView) {
            super(itemView);
            ivPhoto = (ImageView) itemView.findViewById(R.id.iv_photo);
            vSelected = itemView.findViewById(R.id.v_selected);
            stroke = itemView.findViewById(R.id.stroke);
            squareV = itemView.findViewById(R.id.sq);
        }
    }
}
