/*
 * Backs a grid of stickers: each row decodes an icon.png from the folder of a TieZhiZipBean and
 * shows it. The index in postion marks the selected row. That row is painted bg03 when
 * EditActivity.isButton is set, and its background layout is published through the static
 * gridView_view so other code can reach it.
 */
package evrofen.com.carcool.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import evrofen.com.carcool.R;
import evrofen.com.carcool.activity.EditActivity;
import evrofen.com.carcool.bean.TieZhiZipBean;

import java.util.ArrayList;

public class StickAdapter extends BaseAdapter {
    /**
     * Static, so all instances share it. It holds the background of whichever selected row was
     * drawn last.
     */
    public static  RelativeLayout gridView_view;
    private Context mContext;
    private ArrayList<TieZhiZipBean> bean;
    /**
     * The selected index defaults to 0, so the first sticker starts out selected. getView reads it
     * only at draw time, so a change shows only after the grid redraws.
     */
    public  int postion=0;
    public StickAdapter(Context mContext, ArrayList<TieZhiZipBean> bean) {
        this.mContext = mContext;
        this.bean = bean;
    }

    @Override
    public int getCount() {
        return bean.size();
    }

    @Override
    public Object getItem(int i) {
        return bean.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHodler hodler;
        // A recycled row brings its holder in the tag; only new rows are inflated and looked up.
        if (view == null) {
            hodler = new ViewHodler();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_stick, null);
            hodler.iv = (ImageView) view.findViewById(R.id.item_stick_Iv);
            hodler.background=(RelativeLayout)view.findViewById(R.id.stick_ll);
            view.setTag(hodler);
        } else {
            hodler = (ViewHodler) view.getTag();
        }
        Bitmap mBitmap=null;
        try{
            // decodeFile returns null when the file is missing or cannot be decoded, and the next
            // line then clears the image.
            mBitmap= BitmapFactory.decodeFile(bean.get(i).all_path+"/icon.png");
        }catch (Exception e){
            e.printStackTrace();
        }
        hodler.iv.setImageBitmap(mBitmap);
        // For example, with postion 0, row 3 gets bg01, while row 0 gets bg03 only if
        // EditActivity.isButton is true; otherwise its background is left as it was.
        if(postion!=i){
            hodler.background.setBackgroundColor(mContext.getResources().getColor(R.color.bg01));
        }else{
            if(EditActivity.isButton){
                hodler.background.setBackgroundColor(mContext.getResources().getColor(R.color.bg03));
            }

            gridView_view=hodler.background;
        }
        return view;
    }

    class ViewHodler {
        ImageView iv;
        RelativeLayout background;
    }
}
