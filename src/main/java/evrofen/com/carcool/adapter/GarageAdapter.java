/*
 * Shows a user's garage as car-album rows followed by one add row at the end. Album rows change
 * with the album's car_flg: approved cars get taps to add pictures and edit the album, pending or
 * failed ones show a notice, and the owner of a failed one can pick the car again. Only the garage
 * owner sees the add controls, meaning the logged-in user whose id matches userId. ViewHolder
 * saves the layout defaults, and binding restores them before applying a row's own state.
 */
package evrofen.com.carcool.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import evrofen.com.carcool.R;
import evrofen.com.carcool.activity.CarChooseActivity;
import evrofen.com.carcool.application.MyApplication;
import evrofen.com.carcool.bean.GarageBean;
import evrofen.com.carcool.util.AlbumOwnerIntent;

import java.util.List;

public class GarageAdapter extends BaseRecyclerAdapter {

    private Context mContext;
    private static final int REQUEST_CODE = 2;
    private List<GarageBean> beans;
    private static final int MAX_PIC_COUNT = 8;
    /**
     * Passed on unchanged to AlbumOwnerIntent together with the tapped row's position.
     */
    private String jsonStr;
    /**
     * Owner of the garage shown; compared with the logged-in user's id to decide whether the add
     * and edit controls appear.
     */
    private String userId;

    public GarageAdapter(Context context,List<GarageBean> beans,String jsonStr,String userId) {
        mContext = context;
        this.beans = beans;
        this.jsonStr = jsonStr;
        this.userId = userId;
    }

    @Override
    public int getAdapterItemType(int position) {
        // Positions past the last bean, and every position when the list is null or empty, get
        // type 1, the add row; e.g. with 3 beans positions 0 to 2 are type 0 and 3 is type 1.
        return beans == null || beans.size() == 0 || position >= beans.size() ? 1 : 0;
    }

    @Override
    public int getAdapterItemCount() {
        // One row is always added for the add control, so an empty list still shows it.
        return beans.size()+1;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(Context context, int viewType) {
        // Type 0 inflates an album row; any other type inflates the add row.
        View v  = View.inflate(context, viewType == 0 ? R.layout.item_garage :  R.layout.item_plus, null);
        ViewHolder viewHolder = new ViewHolder(v,viewType);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position, boolean isItem) {
        final ViewHolder vh = (ViewHolder)holder;
        switch (getItemViewType(position)) {
            case 0:
                final GarageBean bean = beans.get(position);
                // This owner check runs before the car_flg branches, which hide add_image again
                // for "0" and "9".
                if (MyApplication.isLogin && MyApplication.bean.user_id.equals(userId)) {
                    vh.add_image.setVisibility(View.VISIBLE);
                } else {
                    vh.add_image.setVisibility(View.GONE);
                }
                if(bean != null){
                    vh.garaage_nick.setText(bean.album_name);
                    vh.garaage_num.setText(bean.pic_cnt);
                    // A holder may come from a row with a different car_flg, so the car icon,
                    // notice and listeners are reset to the saved layout defaults before this
                    // bean's branch applies its own changes.
                    vh.iv_car.setVisibility(vh.carVisibility);
                    vh.tv_notice.setVisibility(vh.noticeVisibility);
                    vh.tv_notice.setText(vh.noticeText);
                    vh.add_image.setOnClickListener(null);
                    vh.rl_editalbum.setOnClickListener(null);
                    if ("1".equals(bean.car_flg)) {
                        vh.iv_car.setVisibility(View.VISIBLE);
                        vh.add_image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The last argument is true for the add-picture tap and false for
                                // the album-edit tap; both pass this row's position.
                                Intent intent = new AlbumOwnerIntent(mContext,jsonStr,position,0,userId,true);
                                mContext.startActivity(intent);
                            }
                        });
                        vh.rl_editalbum.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new AlbumOwnerIntent(mContext, jsonStr, position, 0, userId, false);
                                mContext.startActivity(intent);
                            }
                        });
                    } else if ("0".equals(bean.car_flg)) {
                        // "0" shows the notice with its layout text and offers no taps.
                        vh.tv_notice.setVisibility(View.VISIBLE);
                        vh.add_image.setVisibility(View.GONE);
                    } else if ("9".equals(bean.car_flg)) {
                        vh.tv_notice.setVisibility(View.VISIBLE);
                        vh.tv_notice.setText(mContext.getResources().getString(R.string.auditfail));
                        vh.add_image.setVisibility(View.GONE);
                        if (MyApplication.isLogin && MyApplication.bean.user_id.equals(userId)) {
                            vh.rl_editalbum.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(mContext, CarChooseActivity.class);
                                    intent.putExtra("GarageType", 1);
                                    intent.putExtra("car_id", bean.car_id);
                                    mContext.startActivity(intent);
                                }
                            });
                        }
                    }

                }

                break;
            case 1:
                // For other users the add row keeps its layout visibility and gets no listener.
                if (MyApplication.isLogin && MyApplication.bean.user_id.equals(userId)) {
                    vh.add_garage.setVisibility(View.VISIBLE);
                    vh.add_garage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // GarageType 1 is sent without a car_id, unlike the "9" branch, which
                            // adds the failed car's id.
                            Intent intent = new Intent(mContext, CarChooseActivity.class);
                            intent.putExtra("GarageType", 1);
                            mContext.startActivity(intent);
                        }
                    });
                }
                break;
        }

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_car;
        private ImageView add_image;
        private TextView garaage_nick;
        private TextView garaage_num;
        private TextView tv_notice;
        private View rl_editalbum;
        private View add_garage;
        /**
         * Visibility and text of iv_car and tv_notice as inflated, saved so binding can undo
         * changes left by a previous row.
         */
        private int carVisibility;
        private int noticeVisibility;
        private CharSequence noticeText;

        public ViewHolder(View contentView,int viewtype) {
            super(contentView);
            // Only the views of the inflated layout are looked up; the other type's fields stay
            // null, so a holder must be bound only with its own type.
            switch (viewtype) {
                case 0:
                    iv_car = (ImageView)contentView.findViewById(R.id.iv_car);
                    add_image = (ImageView) contentView.findViewById(R.id.add_image);
                    garaage_nick = (TextView)contentView.findViewById(R.id.garaage_nick);
                    garaage_num = (TextView)contentView.findViewById(R.id.garaage_num);
                    tv_notice = (TextView) contentView.findViewById(R.id.tv_notice);
                    rl_editalbum = contentView.findViewById(R.id.rl_editalbum);
                    carVisibility = iv_car.getVisibility();
                    noticeVisibility = tv_notice.getVisibility();
                    noticeText = tv_notice.getText();
                    break;
                case 1:
                    add_garage = (View) contentView.findViewById(R.id.add_garage);
                    break;
            }
        }
    }
}
