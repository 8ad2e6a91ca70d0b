/*
 * Feeds a list of single-type rows inflated from item_pic_fifth, each holder keeping one picture
 * view; the row count follows the PicBean list.
 */
package evrofen.com.carcool.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import evrofen.com.carcool.R;
import evrofen.com.carcool.bean.PicBean;

import java.util.ArrayList;

public class HongElementAdapter extends BaseRecyclerAdapter {

    private Context context;
    private ArrayList<PicBean> pics;

    public HongElementAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getAdapterItemType(int position) {
        return 0;
    }

    @Override
    public int getAdapterItemCount() {
        // With pics null the adapter reports zero rows instead of throwing.
        return pics == null ? 0 : pics.size();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(Context context, int viewType) {
        return new ViewHolder(View.inflate(context, R.layout.item_pic_fifth, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean isItem) {
        ViewHolder viewHolder = (ViewHolder)holder;
    }

    private class ViewHolder extends RecyclerView.ViewHolder{

        ImageView iv;

        public ViewHolder(View itemView) {
            super(itemView);
            // The image is found by the pic id in item_pic_fifth.
            iv = (ImageView)itemView.findViewById(R.id.pic);
        }
    }
}
