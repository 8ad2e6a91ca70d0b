/*
 * Shows an album's photos as a view-only grid. One picture, tracked by its id in viewId, gets a
 * stroke outline and is loaded at middle size into the external photoView. Tapping another cell
 * moves that highlight and redraws the grid. updateData swaps in a new GarageBean and keeps the
 * highlighted id only when the album id is unchanged and the picture is still present. Otherwise
 * the first picture is highlighted on the next bind. getViewId and findPathById let callers read
 * the current choice and its file name.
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
import evrofen.com.carcool.util.DisplayUtil;

import java.util.ArrayList;

public class AlbumSecAdapter extends BaseRecyclerAdapter {

    private Context context;
    private GarageBean album;
    private DataChangeListener listener;
    /**
     * Id of the highlighted picture; an empty value makes the next bind of position 0 choose the
     * first picture.
     */
    private String viewId;
    private static final int MAX_SIZE = Integer.MAX_VALUE;
    private ArrayList<PicBean> selectedPics;
    public ImageView photoView;

    public AlbumSecAdapter(Context context) {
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
        ViewHolder vh = (ViewHolder) viewHolder;
        // Seeds the default highlight when no picture has been chosen yet.
        if (position == 0 && TextUtils.isEmpty(viewId)) {
            viewId = pic.id;
        }
        Glide.with(context)
                .load(DisplayUtil.pic2Middle(pic.basic_pic_name)).centerCrop()
                .thumbnail(0.1f)
                .placeholder(R.drawable.def_photo)
                .error(R.drawable.def_photo)
                .into(vh.ivPhoto);
        // Each bind sets the stroke explicitly, so a recycled holder cannot keep an outline from
        // an earlier position.
        if (viewId.equals(pic.id)) {
            vh.stroke.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(DisplayUtil.pic2Middle(pic.basic_pic_name))
                    .placeholder(R.drawable.pic_empty)
                    .into(photoView);
        } else {
            vh.stroke.setVisibility(View.GONE);
        }
        vh.squareV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the already highlighted cell does nothing; any other cell becomes the
                // highlight and every cell is redrawn.
                if (!viewId.equals(pic.id)) {
                    viewId = pic.id;
                    notifyDataSetChanged();
                }
            }
        });
    }

    public interface DataChangeListener {
        void onDataCountChange(int count);

        void onSelectedChanged(int pos, boolean selected);
    }

    public String getViewId() {
        return viewId;
    }

    /**
     * Linear scan that returns the basic_pic_name of the picture whose id matches. It returns an
     * empty string when nothing matches.
     */
    public String findPathById(String viewId) {
        int index = 0;
        for (PicBean pic : album.pics) {
            if (pic.id.equals(viewId)) {
                return pic.basic_pic_name;
            }
            index++;
        }
        return "";
    }

    public void updateData(GarageBean garage) {
        if (listener != null) {
            listener.onDataCountChange(garage.pics == null ? 0 : garage.pics.size());
        }
        boolean clearFlag = false;
        // A change of album id means the previous highlight is dropped along with the selection.
        if (!garage.album_id.equals(album.album_id)) {
            clearFlag = true;
        }
        album = garage;
        // The same album with no pics list simply loses its highlight.
        if (!clearFlag && album.pics == null) {
            viewId = "";
        } else if (!clearFlag) {
            // Searches for the highlighted id. If it runs past the end (for example ids [a, b]
            // with viewId "x" gives index 2), the picture was removed, so viewId resets.
            int index = 0;
            for (PicBean pic : album.pics) {
                if (pic.id.equals(viewId)) {
                    break;
                }
                index++;
            }
            if (index == album.pics.size()) {
                viewId = "";
            }
        } else {
            // A new album starts with no selection and no highlight.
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
            // Hidden once per holder, since this adapter has no selection mode and never shows the
            // checkmark.
            vSelected.setVisibility(View.GONE);
            stroke = itemView.findViewById(R.id.stroke);
            squareV = itemView.findViewById(R.id.sq);
        }
    }
}
