/*
 * Shows sticker pictures in a RecyclerView, one row per TieZhiBeanB, loading the smaller version
 * of each pic into a SimpleDraweeView. It extends SelectableAdapter and implements the create,
 * bind and count calls itself. Both create and bind write a log line under the same tag.
 */
package evrofen.com.carcool.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;

import evrofen.com.carcool.R;
import evrofen.com.carcool.bean.TieZhiBeanB;
import evrofen.com.carcool.selfview.photopicker.adapter.SelectableAdapter;
import evrofen.com.carcool.util.ContentUtil;
import evrofen.com.carcool.util.DisplayUtil;

import java.util.List;

public class StickShopAdapter extends SelectableAdapter<StickShopAdapter.ViewHolder> {


    private  Context context;
    private List<TieZhiBeanB> list;

    public StickShopAdapter(Context context, List<TieZhiBeanB> list){
        this.context=context;
        this.list=list;
    }


    @Override
    public StickShopAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the row's root layout parameters from the XML are not
        // applied.
        View v= View.inflate(context,R.layout.item_tiezhiitem2,null);
        ViewHolder viewHolder=new ViewHolder(v);
        ContentUtil.makeLog("lzz","ViewHolder:");
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The address passes through DisplayUtil.pic2Small before it is parsed, so every list
        // entry must be non-null.
        holder.iv0.setImageURI(Uri.parse(DisplayUtil.pic2Small(list.get(position).pic)));
        ContentUtil.makeLog("lzz","postion:"+position);
    }

    @Override
    public int getItemCount() {
        // The list is held by reference, so this size reflects any change made to it elsewhere,
        // even without a notify call.
        return list.size();
    }

    public  class  ViewHolder extends RecyclerView.ViewHolder{
      private SimpleDraweeView iv0;
        public ViewHolder(View itemView) {
            super(itemView);
            iv0=(SimpleDraweeView)itemView.findViewById(R.id.pic01);

        }
    }

}
