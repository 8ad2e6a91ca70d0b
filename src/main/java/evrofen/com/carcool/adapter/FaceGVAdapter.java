package evrofen.com.carcool.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import evrofen.com.carcool.R;
import evrofen.com.carcool.util.ImageUtils;

import java.io.IOException;
import java.util.List;

/**
 * One page of the face panel. Each cell is a LinearLayout whose first child shows the face from
 * assets/face/png and whose second child, a hidden TextView, holds the file name the click
 * handlers read.
 */
public class FaceGVAdapter extends BaseAdapter {
    protected List<String> list;
    protected Context context;

    public FaceGVAdapter(List<String> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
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
            convertView = View.inflate(context, R.layout.item_face_cell, null);
        }
        LinearLayout cell = (LinearLayout) convertView;
        bind((ImageView) cell.getChildAt(0), (TextView) cell.getChildAt(1), position);
        return convertView;
    }

    protected void bind(ImageView iv, TextView tv, int position) {
        tv.setText(list.get(position));
        try {
            iv.setImageBitmap(ImageUtils.face(context, list.get(position)));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
