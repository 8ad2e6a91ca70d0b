package evrofen.com.carcool.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a sticker pack: shows the thumbnail files and keeps the matching original image
 * path in the hidden TextView the editor's click handler reads.
 */
public class ImageGVAdapter extends FaceGVAdapter {
    private ArrayList<String> origins;

    public ImageGVAdapter(List<String> thumbs, Context context, ArrayList<String> origins) {
        super(thumbs, context);
        this.origins = origins;
    }

    @Override
    protected void bind(ImageView iv, TextView tv, int position) {
        tv.setText(origins.get(position));
        iv.setImageBitmap(BitmapFactory.decodeFile(list.get(position)));
    }
}
