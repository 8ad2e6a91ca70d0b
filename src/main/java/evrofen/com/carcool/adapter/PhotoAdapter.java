/*
 * Shows the photos picked for a post as RecyclerView tiles. While fewer than six are chosen, one
 * trailing tile asks the host to add more. The item view type separates the two kinds: the
 * position one past the last path is ADD and every other position is PHOTO. The holder wires the
 * add tile's click to OnItemClickCallback when it is created. onBindViewHolder loads each photo
 * file with Glide and wires a tap that hands a preview intent to ShowOffActivity.
 */
package evrofen.com.carcool.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import evrofen.com.carcool.R;
import evrofen.com.carcool.activity.ShowOffActivity;
import evrofen.com.carcool.selfview.photopicker.PhotoPagerActivity;

import java.io.File;
import java.util.ArrayList;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {

    /**
     * ADD marks the trailing add tile and PHOTO marks a file tile; the two values only need to
     * differ.
     */
    private static final int ADD = 1;
    private static final int PHOTO = 0;
    private ArrayList<String> photoPaths = new ArrayList<>();
    private LayoutInflater inflater;
    private OnItemClickCallback callback;
    private Context mContext;

    /**
     * The host sets this callback; taps on the add tile are ignored while it is null.
     */
    public interface OnItemClickCallback {
        void onAddButtonClick();
    }

    public void setOnItemClickCallback(OnItemClickCallback callback) {
        this.callback = callback;
    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivPhoto;
        private View vSelected;

        /**
         * viewType decides once, at creation, whether this holder is the add tile; RecyclerView
         * reuses holders only within the same view type, so the add image and listener stay off
         * photo tiles.
         */
        public PhotoViewHolder(View itemView, int viewType) {
            super(itemView);

            ivPhoto = (ImageView) itemView.findViewById(R.id.iv_photo);
            vSelected = itemView.findViewById(R.id.v_selected);
            vSelected.setVisibility(View.GONE);

            if (viewType == ADD) {
                ivPhoto.setImageResource(R.drawable.add_photo);
                ivPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            callback.onAddButtonClick();
                        }
                    }
                });
            }

        }
    }

    public PhotoAdapter(Context mContext, ArrayList<String> photoPaths) {
        this.photoPaths = photoPaths;
        this.mContext = mContext;

        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_photo_sec,
                parent, false);
        return new PhotoViewHolder(itemView, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 3 paths, positions 0 to 2 are PHOTO and position 3 is ADD; with 6 paths,
        // getItemCount returns 6, so position 6 is never asked for.
        return position == photoPaths.size() ? ADD : PHOTO;
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, final int position) {
        int type = getItemViewType(position);
        // The ADD holder needs no binding, since its image and click were set in its constructor.
        if (type == PHOTO) {
            Uri.fromFile(new File(photoPaths.get(position)));
            Glide.with(mContext)
                    .load(new File(photoPaths.get(position)))
                    .centerCrop()
                    .thumbnail(0.1f)
                    .placeholder(R.drawable.def_photo)
                    .error(R.drawable.def_photo)
                    .into(holder.ivPhoto);

            // The final position becomes the pager's starting page; the whole path list and
            // editable=true go along with it.
            holder.ivPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, PhotoPagerActivity.class);
                    intent.putExtra("current_item", position);
                    intent.putExtra("photos", photoPaths);
                    intent.putExtra("editable", true);
                    // Only a ShowOffActivity host opens the preview, through its previewPhoto; in
                    // any other context the tap does nothing.
                    if (mContext instanceof ShowOffActivity) {
                        ((ShowOffActivity) mContext).previewPhoto(intent);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Example: 4 paths give 5 items (four photos plus the add tile), and 6 paths give exactly
        // 6, which drops the add tile at the cap.
        return photoPaths.size() == 6 ? photoPaths.size() : photoPaths.size() + 1;
    }
}
