/*
 * Feeds a list of single-type rows inflated from item_pic_sixth, each holder keeping a picture
 * view and a name label. The row count follows the GpuImage list, and the constructor stores only
 * the context.
 */
package evrofen.com.carcool.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import evrofen.com.carcool.R;
import evrofen.com.carcool.bean.GpuImage;

import java.util.ArrayList;

public class GpuAdapter extends BaseRecyclerAdapter {

    private Context context;
    private ArrayList<GpuImage> data;

    public GpuAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getAdapterItemType(int position) {
        return 0;
    }

    @Override
    public int getAdapterItemCount() {
        // A null list counts as zero rows, so the view shows nothing instead of throwing.
        return data == null ? 0 : data.size();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(Context context, int viewType) {
        return new ViewHolder(View.inflate(context, R.layout.item_pic_sixth, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean isItem) {
        ViewHolder viewHolder = (ViewHolder)holder;
    }

    private class ViewHolder extends RecyclerView.ViewHolder{

        private TextView tv;
        private ImageView iv;

        public ViewHolder(View itemView) {
            super(itemView);
            // Both lookups use ids from item_pic_sixth: pic for the image and name_tv for the
            // label.
            iv = (ImageView)itemView.findViewById(R.id.pic);
            tv = (TextView)itemView.findViewById(R.id.name_tv);
        }
    }
}
