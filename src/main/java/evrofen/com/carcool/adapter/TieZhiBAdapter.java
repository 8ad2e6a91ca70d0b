/*
 * Shows the pictures of one sticker pack in a grid. Each bean's pic is passed through
 * DisplayUtil.pic2Small and then loaded by Fresco's SimpleDraweeView.
 */
package evrofen.com.carcool.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;

import evrofen.com.carcool.R;
import evrofen.com.carcool.bean.TieZhiBeanB;
import evrofen.com.carcool.util.DisplayUtil;

import java.util.List;

/**
 * Picture grid of one sticker pack.
 */
public class TieZhiBAdapter extends BaseAdapter {
    private Context context;
    private List<TieZhiBeanB> list;

    public TieZhiBAdapter(Context context, List<TieZhiBeanB> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid, so getItem and getView are not asked for any position.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_tiezhiitem2, null);
        }
        ((SimpleDraweeView) convertView.findViewById(R.id.pic01)).setImageURI(Uri.parse(DisplayUtil.pic2Small(list.get(position).pic)));
        return convertView;
    }
}
