/*
 * Shows the sticker sets stored on the device as a reorderable, deletable RecyclerView list, built
 * on BaseRecyclerAdapter's item type and count hooks. Each row shows the set's name and an
 * icon.png from its unpacked folder under myCarCool on external storage; the folder is named after
 * zip_file up to its first dot. Touching the drag handle passes the holder to OnStartDragListener
 * so dragging can start, and reported moves arrive at onItemMove. The delete button goes through
 * onItemDismiss, which removes the set's database record, then its folder, then its list entry.
 */
package evrofen.com.carcool.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import evrofen.com.carcool.R;
import evrofen.com.carcool.bean.TieZhiZipBean;
import evrofen.com.carcool.selfview.helper.ItemTouchHelperAdapter;
import evrofen.com.carcool.selfview.helper.OnStartDragListener;
import evrofen.com.carcool.util.ContentUtil;
import evrofen.com.carcool.util.FileUtils;
import evrofen.com.carcool.util.SticketManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class PostSettingAdapter extends BaseRecyclerAdapter implements ItemTouchHelperAdapter {

    private Context context;
    /**
     * This is the caller's own list, so moves and removals change it in place and the caller sees
     * the new order.
     */
    private ArrayList<TieZhiZipBean> items;
    private final OnStartDragListener mDragStartListener;


    public PostSettingAdapter(Context context, ArrayList<TieZhiZipBean> items, OnStartDragListener dragListener) {
        this.context = context;
        this.items = items;
        this.mDragStartListener = dragListener;
    }

    @Override
    public int getAdapterItemType(int i) {
        // All rows share one view type.
        return 0;
    }

    @Override
    public int getAdapterItemCount() {
        return items.size();
    }


    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(Context context, int i) {
        View v = View.inflate(context, R.layout.item_postsetting, null);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean b) {
        final ViewHolder vh = (ViewHolder) holder;
        vh.tv.setText(items.get(position).set_name);
        // zip_file must contain a dot, or indexOf returns -1 and substring throws; for example
        // "abc.zip" gives the folder "abc".
        String path = items.get(position).zip_file.substring(0,items.get(position).zip_file.indexOf("."));
        // decodeFile returns null when icon.png is missing or unreadable, and setImageBitmap(null)
        // then leaves the image empty.
        vh.iv.setImageBitmap(BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/myCarCool/"+path+"/icon.png"));

        vh.filp.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Dragging starts as soon as a finger goes down on the handle, with no long press;
                // returning false lets the touch reach other handlers.
                if (MotionEventCompat.getActionMasked(event) ==
                        MotionEvent.ACTION_DOWN) {
                    mDragStartListener.onStartDrag(vh);
                }
                return false;
            }
        });
        
        vh.del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than bind time because moves and
                // deletions shift rows after binding; NO_POSITION means the holder no longer maps
                // to an item.
                int pos = vh.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    onItemDismiss(pos);
                }
            }
        });



    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv;
        private TextView tv;
        private ImageView filp;
        private ImageView del;

        public ViewHolder(View itemView) {
            super(itemView);
            iv = (ImageView) itemView.findViewById(R.id.postsetting_iv);
            tv = (TextView) itemView.findViewById(R.id.postsetting_tv);
            del = (ImageView) itemView.findViewById(R.id.postsetting_del);
            filp = (ImageView) itemView.findViewById(R.id.postsetting_filp);
        }
    }


    private String SplitZipName(String content){
        return content.split(".")[0];
    }


    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Swapping the list entries before notifying keeps the backing order in step with the row
        // the view moves.
        Collections.swap(items, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
        // 删除表中的数据
        SticketManager.getInstance(context).deleteSticketById(Integer.parseInt(items.get(position).id));
        // 删除文件
        String path = items.get(position).zip_file.substring(0,items.get(position).zip_file.indexOf("."));
        // This is the same folder the icon was read from, so deleting it removes the icon and the
        // unpacked files together.
        File file = new File(Environment.getExternalStorageDirectory() + "/myCarCool/"+path);
        ContentUtil.makeLog("lzz", "file:"+file.exists()+"path:"+file);
        if (file.exists()) {
            FileUtils.getInst().delete(file);
        }
        // 删除list中的数据
        items.remove(position);
        notifyItemRemoved(position);
    }
}
