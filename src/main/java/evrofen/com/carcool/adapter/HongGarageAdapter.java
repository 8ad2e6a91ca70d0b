/*
 * Binds a list of GarageBean albums into rows built from item_garage, with one type fixed at
 * construction deciding which parts of each row are shown. That type is read twice: once when a
 * holder is built, to show the car or the photo icon, and again on every bind, to choose between
 * the notice and the add button. Taps on the add button and on the edit area both go to a single
 * registered listener, with a flag telling which one was tapped. updateData swaps the whole list
 * and redraws every row.
 */
package evrofen.com.carcool.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import evrofen.com.carcool.R;
import evrofen.com.carcool.bean.GarageBean;

import java.util.List;

public class HongGarageAdapter extends BaseRecyclerAdapter {
    private List<GarageBean> data;
    /**
     * Row mode shared by every position. 0 and 1 each have their own visibility rules, and any
     * other value only sets the texts and the click handlers.
     */
    private int type;
    private String userId;
    /**
     * Stays null until setOnItemClickedListener is called. Both click handlers check for null, so
     * taps before then do nothing.
     */
    private HongGarageAdapter.OnItemClickedListener listener;

    public HongGarageAdapter(int type, String userId, List<GarageBean> garages) {
        this.userId = userId;
        this.type = type;
        this.data = garages;
    }

    @Override
    public int getAdapterItemType(int position) {
        // Every position reports the same type, so all rows share one holder layout.
        return type;
    }

    @Override
    public int getAdapterItemCount() {
        // The list must be non-null. An empty list gives no rows.
        return data.size();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(Context context, int viewType) {
        ViewHolder holder = new ViewHolder(View.inflate(context, R.layout.item_garage, null));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position, boolean isLast) {
        final ViewHolder vh = (ViewHolder) viewHolder;
        // A null entry leaves the recycled holder untouched, so its texts, visibility and click
        // handlers stay as they were from its previous row.
        final GarageBean bean = data.get(position);
        if (bean != null) {
            switch (type) {
                case 0:
                    // In mode 0, car_flg "1" hides the notice and offers the add button. Any other
                    // value, null included, shows the notice and hides the button.
                    if ("1".equals(bean.car_flg)) {
                        vh.tv_notice.setVisibility(View.GONE);
                        vh.add_image.setVisibility(View.VISIBLE);
                    } else {
                        vh.tv_notice.setVisibility(View.VISIBLE);
                        vh.add_image.setVisibility(View.GONE);
                    }
                    break;
                case 1:
                    // Mode 1 only ever makes the photo icon visible and never hides it again.
                    vh.iv_photo.setVisibility(View.VISIBLE);
                    break;
            }
            vh.garaage_nick.setText(bean.album_name);
            vh.garaage_num.setText(bean.pic_cnt);
            // New handlers are attached on every bind, replacing the old ones, so each captures
            // the position and bean of the row it is currently showing.
            vh.add_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.OnButtonClick(position, true);
                    }
                }
            });
            vh.rl_editalbum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In mode 0 an edit tap is passed on only when car_flg is "1". For example,
                    // mode 0 with car_flg "0" ignores the tap. Other modes always pass it on.
                    if (type != 0 || "1".equals(bean.car_flg)) {
                        if (listener != null) {
                            listener.OnButtonClick(position, false);
                        }
                    }
                }
            });
        }
    }

    /**
     * Inner class, so the constructor can read the adapter's type. The type is set once and never
     * changed, so the visibility chosen here stays valid for the holder's whole life.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView garaage_nick;
        private TextView garaage_num;
        private View iv_photo;
        private ImageView iv_car;
        private TextView tv_notice;
        private View add_image;
        private View rl_editalbum;

        public ViewHolder(View contentView) {
            super(contentView);
            iv_car = (ImageView) contentView.findViewById(R.id.iv_car);
            iv_photo = contentView.findViewById(R.id.iv_photo);
            add_image = contentView.findViewById(R.id.add_image);
            garaage_nick = (TextView) contentView.findViewById(R.id.garaage_nick);
            garaage_num = (TextView) contentView.findViewById(R.id.garaage_num);
            tv_notice = (TextView) contentView.findViewById(R.id.tv_notice);
            rl_editalbum = contentView.findViewById(R.id.rl_editalbum);
            switch (type) {
                case 0:
                    iv_car.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    iv_photo.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Replaces any earlier listener. Passing null turns both taps off.
     */
    public void setOnItemClickedListener(HongGarageAdapter.OnItemClickedListener listener){
        this.listener = listener;
    }

    public interface OnItemClickedListener {
        /**
         * position is the row position captured at bind time. isAdd is true from the add button
         * and false from the edit area.
         */
        void OnButtonClick(int position, boolean isAdd);
    }

    /**
     * The given list is kept by reference, not copied. Every row is then rebound.
     */
    public void updateData(List<GarageBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }
}
