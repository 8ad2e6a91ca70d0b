/*
 * Lists system notices with one row per bean. The rows carry no per-item data, so getView only
 * inflates or reuses the notice row layout.
 */
package evrofen.com.carcool.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import evrofen.com.carcool.R;
import evrofen.com.carcool.bean.SystemNoticeBean;

import java.util.ArrayList;

/**
 * System notice rows. SystemNoticeBean carries no data, so every row is the plain notice row.
 */
public class SystemNoticeAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<SystemNoticeBean> beans;

    public SystemNoticeAdapter(Context context, ArrayList<SystemNoticeBean> beans) {
        this.context = context;
        this.beans = beans;
    }

    /**
     * Swaps in the new list reference, then tells the list view to query the count and the rows
     * again.
     */
    public void updateData(ArrayList<SystemNoticeBean> beans) {
        this.beans = beans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused view is returned as it is, because every row looks the same.
        return convertView != null ? convertView : View.inflate(context, R.layout.item_system_notice, null);
    }
}
