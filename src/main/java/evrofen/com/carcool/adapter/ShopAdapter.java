/*
 * Fills a RecyclerView with two rows of the item_shop layout, each holding a SimpleTagImageView.
 * The adapter keeps no data, so binding leaves the rows as they were inflated.
 */
package evrofen.com.carcool.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import evrofen.com.carcool.R;

import net.wujingchao.android.view.SimpleTagImageView;

public class ShopAdapter extends BaseRecyclerAdapter {
    private Context context;
    public ShopAdapter(Context context){
        this.context=context;
    }
    @Override
    public int getAdapterItemType(int position) {
        return 0;
    }

    @Override
    public int getAdapterItemCount() {
        // The count is fixed, so the list always shows exactly two rows.
        return 2;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(Context context, int viewType) {
        View v = View.inflate(context, R.layout.item_shop,null);
        RecyclerView.ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean isItem) {
        // Binding only casts the holder; no view changes per position.
        final ViewHolder viewHolder = (ViewHolder) holder;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private SimpleTagImageView simpleTagImageView;

        public ViewHolder(View view) {
            super(view);
                // The tag image view is looked up once per row but is not set anywhere here.
                simpleTagImageView = (SimpleTagImageView) view.findViewById(R.id.stiv);

        }
    }
}
