/*
 * Lists garages by album name in a popup list, one item_pics row each, and recycles row views
 * through a ViewHolder held in the view's tag. The type given at construction decides whether the
 * text from R.string.checking is appended to garages whose car_flg is not "1".
 */
package evrofen.com.carcool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import evrofen.com.carcool.R;
import evrofen.com.carcool.bean.GarageBean;

import java.util.ArrayList;
import java.util.List;

public class PopupGarageListAdapter extends BaseAdapter {
    private List<GarageBean> garages = new ArrayList<>();
    private LayoutInflater mLayoutInflater;

    private Context context;

    private int type;

    public PopupGarageListAdapter(Context context, List<GarageBean> garages, int type) {
        this.context = context;
        this.garages = garages;
        this.type = type;
        this.mLayoutInflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return garages.size();
    }

    @Override
    public GarageBean getItem(int i) {
        return garages.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.item_pics, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.bindData(garages.get(i));
        return view;
    }

    private class ViewHolder {

        public TextView tvName;

        public ViewHolder(View rootView) {
            tvName = (TextView) rootView.findViewById(R.id.tv_dir_name);
        }

        public void bindData(GarageBean garageBean) {
            // Example: with type 0 and car_flg "0" the row shows the name plus the checking text,
            // while with type 1 it shows the bare name; "1".equals also treats a null car_flg as
            // not "1".
            tvName.setText(garageBean.album_name + ((type != 1 && !"1".equals(garageBean.car_flg)) ? context.getString(R.string.checking) : ""));
        }
    }
}
