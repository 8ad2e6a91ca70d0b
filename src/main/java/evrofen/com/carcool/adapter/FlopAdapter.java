/*
 * Shows flip cards whose taps drive a small sequence inside FlopActivity. A tap plays a scale-out
 * animation, then swaps the card from its default face to the model picture while a scale-in
 * plays, and reports the running tap count to the activity. When the second animation of the third
 * tap ends, the adapter opens ChooseModelActivity and finishes FlopActivity. The tap counter is
 * shared by all cards and is reset only by cleanCount; rows carry no item data, so the list only
 * decides how many cards appear.
 */
package evrofen.com.carcool.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import evrofen.com.carcool.R;
import evrofen.com.carcool.activity.ChooseModelActivity;
import evrofen.com.carcool.activity.FlopActivity;
import evrofen.com.carcool.bean.FlopBean;

import java.util.ArrayList;
import java.util.List;

public class FlopAdapter extends BaseRecyclerAdapter {

    private List<FlopBean> data = new ArrayList<FlopBean>();
    private Context mContext;
    /**
     * Taps counted across all cards since creation or the last cleanCount.
     */
    private int count = 0;

    public FlopAdapter(Context context,List<FlopBean> datas){
        data = datas;
        mContext = context;
    }

    @Override
    public int getAdapterItemType(int position) {
        return 0;
    }

    @Override
    public int getAdapterItemCount() {
       return data.size();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(Context context, int viewType) {
        View v  = View.inflate(context, R.layout.item_flop, null);
        ViewHolder viewHolder = new ViewHolder(v,viewType);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position, boolean isItem) {
        final ViewHolder vh = (ViewHolder)holder;
        vh.ll_flop_default.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                   // Disabling the tapped face stops repeat taps on the same card from raising the
                   // count.
                   v.setClickable(false);
                   count ++;
                   // The count is captured now because other taps can raise it before this card's
                   // animations finish; e.g. the third tap keeps 3 even if a fourth tap follows,
                   // so only that tap navigates.
                   final int tapCount = count;
                   // mContext must be a FlopActivity, since it is cast on every tap.
                   final FlopActivity activity = (FlopActivity) mContext;
                   Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.back_scale);
                   animation. setAnimationListener(new Animation.AnimationListener() {
                       @Override
                       public void onAnimationStart(Animation animation) {

                       }

                       @Override
                       public void onAnimationEnd(Animation animation) {
                           Animation animation1 = AnimationUtils.loadAnimation(mContext, R.anim.front_scale);
                           animation1.setAnimationListener(new Animation.AnimationListener() {

                               @Override
                               public void onAnimationStart(Animation animation) {

                               }

                               @Override
                               public void onAnimationEnd(Animation animation) {
                                   if(tapCount == 3){
                                       Intent intent = new Intent(mContext, ChooseModelActivity.class);
                                       mContext.startActivity(intent);
                                       activity.finish();
                                   }
                               }

                               @Override
                               public void onAnimationRepeat(Animation animation) {

                               }
                           });
                           vh.card_container.startAnimation(animation1);
                           // The faces swap only after the first animation ends, so the default
                           // face stays visible while scaling out and the model picture appears as
                           // the second animation starts.
                           vh.ll_flop_default.setVisibility(View.GONE);
                           vh.ll_modelpic.setVisibility(View.VISIBLE);
                       }

                       @Override
                       public void onAnimationRepeat(Animation animation) {

                       }
                   });
                   vh.card_container.startAnimation(animation);
                   // setCount runs right after the first animation starts, not when it ends.
                   activity.setCount(count);
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private View ll_flop_default;
        private View ll_modelpic;
        private View card_container;
        public ViewHolder(View contentView,int viewtype) {
            super(contentView);
            ll_flop_default = contentView.findViewById(R.id.ll_flop_default);
            ll_modelpic = contentView.findViewById(R.id.ll_modelpic);
            card_container = contentView.findViewById(R.id.card_container);
        }
    }

    /**
     * Resets the tap counter so the next tap counts as 1 again.
     */
    public void cleanCount(){
        count = 0;
    }
}
