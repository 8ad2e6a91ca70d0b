/*
 * Backs the filter strip. Every cell shows the same source bitmap with one filter name, so the
 * count and the names come straight from FilterList. The framed cell is chosen by the static
 * postion, which callers set from outside; selectFilter is only stored and returned here.
 */
package evrofen.com.carcool.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import evrofen.com.carcool.R;
import evrofen.com.carcool.bean.FilterList;

/**
 * The editor's filter strip: every cell shows the sample bitmap and a filter name. The cell at
 * postion is framed; selectFilter remembers the last tapped filter.
 */
public class FilterAdapter extends BaseAdapter {
    /**
     * -1 matches no position, so no cell is framed until a caller sets it. Being static, the value
     * is shared by every FilterAdapter instance.
     */
    public static int postion = -1;
    private Context context;
    private FilterList filters;
    private Bitmap src;
    private int selectFilter = -1;

    public FilterAdapter(Context context, FilterList filters, Bitmap src) {
        this.context = context;
        this.filters = filters;
        this.src = src;
    }

    public int getSelectFilter() {
        return selectFilter;
    }

    public void setSelectFilter(int selectFilter) {
        this.selectFilter = selectFilter;
    }

    @Override
    public int getCount() {
        return filters.size();
    }

    @Override
    public Object getItem(int position) {
        return filters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_filter, null);
        }
        ImageView iv = (ImageView) convertView.findViewById(R.id.filter_iv);
        iv.setImageBitmap(src);
        // Cells are recycled, so the background is set in both branches. Otherwise a reused cell
        // could keep the frame of the position it showed before.
        iv.setBackgroundColor(position == postion ? Color.rgb(0xFF, 0x7A, 0x00) : Color.TRANSPARENT);
        ((TextView) convertView.findViewById(R.id.filter_name)).setText(filters.get(position));
        return convertView;
    }
}
