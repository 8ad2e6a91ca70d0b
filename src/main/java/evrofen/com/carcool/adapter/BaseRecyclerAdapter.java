package evrofen.com.carcool.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Base of the app's RecyclerView adapters: the RecyclerView callbacks are answered through the
 * adapter-level methods the subclasses write. Positions and view types are passed on unchanged.
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public abstract int getAdapterItemType(int position);

    public abstract int getAdapterItemCount();

    protected abstract RecyclerView.ViewHolder onCreateItemViewHolder(Context context, int viewType);

    /**
     * isLast is true for the last item of the list.
     */
    public abstract void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean isLast);

    @Override
    public int getItemViewType(int position) {
        return getAdapterItemType(position);
    }

    @Override
    public int getItemCount() {
        return getAdapterItemCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateItemViewHolder(parent.getContext(), viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, position == getItemCount() - 1);
    }
}
