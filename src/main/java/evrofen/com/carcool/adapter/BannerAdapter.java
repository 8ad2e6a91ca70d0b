/*
 * Renders one item_banner_pic row per BannerDetailBean, with the row count taken from the list's
 * size. Neither constructor keeps the Context. The one-argument constructor starts with an empty
 * list, and updateData swaps in a new list and redraws. Binding only applies a fixed 0.84 height
 * ratio to each row's image view.
 */
package evrofen.com.carcool.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import evrofen.com.carcool.R;
import evrofen.com.carcool.bean.BannerDetailBean;
import evrofen.com.carcool.selfview.DynamicHeightSimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter extends BaseRecyclerAdapter{
    /**
     * Held by reference; a list passed to the constructor or to updateData is used as is.
     */
    private List<BannerDetailBean> beans;
    public BannerAdapter(Context context){
        beans = new ArrayList<>();
    }
    public BannerAdapter(Context context, List<BannerDetailBean> beans){
        this.beans = beans;
    }
    @Override
    public int getAdapterItemType(int position) {
        return 0;
    }

    @Override
    public int getAdapterItemCount() {
        return beans.size();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(Context context, int viewType) {
        View view = View.inflate(context, R.layout.item_banner_pic, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, boolean isScrolling) {
        ViewHolder vh = (ViewHolder) viewHolder;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vh.bannerIv.getLayoutParams();
        // The same 0.84 ratio is applied to every row, whatever its position.
        vh.bannerIv.setHeightDevideByWidthRatio(0.84, false);
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        public DynamicHeightSimpleDraweeView bannerIv;
        public ViewHolder(View contentView){
            super(contentView);
            bannerIv = (DynamicHeightSimpleDraweeView)contentView.findViewById(R.id.banner_iv);
        }
    }
    /**
     * Replaces the list and redraws every row with notifyDataSetChanged.
     */
    public void updateData(List<BannerDetailBean> beans) {
        this.beans = beans;
        notifyDataSetChanged();
    }
}
