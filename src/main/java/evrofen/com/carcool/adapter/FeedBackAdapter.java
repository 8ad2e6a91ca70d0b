/*
 * Lists feedback entries as rows from one layout, each bound from a FeedBackBean with its text,
 * the author avatar, a formatted time and a strip of picture thumbnails. Thumbnails are inflated
 * into the row's img_list on every bind and sized by setPicParams. Tapping one opens
 * PhotoPagerActivity on that row's pictures, starting at the tapped one. updateData swaps the
 * backing list and rebinds.
 */
package evrofen.com.carcool.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import evrofen.com.carcool.R;
import evrofen.com.carcool.bean.FBContentsBean;
import evrofen.com.carcool.bean.FeedBackBean;
import evrofen.com.carcool.selfview.photopicker.PhotoPagerActivity;
import evrofen.com.carcool.util.DateUtil;
import evrofen.com.carcool.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class FeedBackAdapter extends BaseRecyclerAdapter {

    private List<FeedBackBean> data = new ArrayList<FeedBackBean>();
    private Context  mContext;

    public FeedBackAdapter(Context context, List<FeedBackBean> datas){
        data = datas;
        mContext = context;
    }

    @Override
    public int getAdapterItemType(int position) {
        return 0;
    }

    @Override
    public int getAdapterItemCount() {
       return data.size();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(Context context, int viewType) {
        View v  = View.inflate(context, R.layout.feedback_item_right, null);
        ViewHolder viewHolder = new ViewHolder(v,viewType);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position, boolean isItem) {
        ViewHolder vh = (ViewHolder)holder;
        final FeedBackBean fb = data.get(position);
        if(fb != null){
            if(fb.text != null){
                vh.user_comment.setText(fb.text);
            } else {
                // Setting null instead of skipping the call stops a recycled row from showing the
                // previous entry's text; the avatar branch below does the same.
                vh.user_comment.setText(null);
            }
            if(fb.user != null) {
                Uri uri = Uri.parse(DisplayUtil.pic2Small(fb.user.snap));
                vh.avatar.setImageURI(uri);
            } else {
                vh.avatar.setImageURI((Uri) null);
            }
            vh.user_comment_time.setText
                    (DateUtil.second2Date(fb.add_time));
            // Thumbnails are added on every bind, so the strip is emptied first; otherwise a
            // recycled row would stack old and new pictures.
            if(vh.img_list.getChildCount()>0){
                vh.img_list.removeAllViews();
            }
            if(fb.contents != null && fb.contents.size()>0){
                final ArrayList<String> paths = new ArrayList<>();
                      // index counts only non-null pictures, so it matches each picture's place in
                      // paths even when some entries lack a pic: for contents [a, null, b], a gets
                      // 0 and b gets 1, with paths [a, b].
                      int index = 0;
                     for(final FBContentsBean contents:fb.contents){
                         final String path = contents.pic;
                         if(path != null){
                             final int capturedIndex = index;
                             View picView = View.inflate(mContext, R.layout.item_pic_rd, null);
                             final SimpleDraweeView pic = (SimpleDraweeView) picView.findViewById(R.id.pic);
                             // A right margin is added whenever the entry has more than one
                             // content item, counted before null pictures are skipped; a single
                             // item gets none.
                             setPicParams(picView, fb.contents.size() - 1 == 0 ? false : true);
                             pic.setImageURI(Uri.parse(DisplayUtil.pic2Small(path)));
                             paths.add(path);
                             index++;
                             pic.setOnClickListener(new View.OnClickListener() {
                                 @Override
                                 public void onClick(View v) {
                                     Intent intent = new Intent(mContext,PhotoPagerActivity.class);
                                     intent.putExtra("current_item",capturedIndex);
                                     // paths is one list shared by all thumbnails of the row and
                                     // is fully built before any tap can happen, so the pager
                                     // receives all of the row's pictures.
                                     intent.putExtra("photos",paths);
                                     // The pager opens the photos read-only.
                                     intent.putExtra("editable",false);
                                     mContext.startActivity(intent);
                                 }
                             });
                             vh.img_list.addView(picView);
                         }
                     }
            }
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView avatar;
        private TextView user_comment;
        private TextView user_comment_time;
        private LinearLayout img_list;
        public ViewHolder(View contentView,int viewtype) {
            super(contentView);
            avatar = (SimpleDraweeView)contentView.findViewById(R.id.avatar);
            user_comment = (TextView)contentView.findViewById(R.id.user_comment);
            user_comment_time = (TextView)contentView.findViewById(R.id.user_comment_time);
            img_list = (LinearLayout) contentView.findViewById(R.id.img_list);

        }
    }

    public void updateData(List<FeedBackBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    private void setPicParams(View view, boolean requirdRightMargin) {
        // Each thumbnail is a tenth of the screen wide, e.g. 108 px on a 1080 px display, and its
        // height follows the content.
        int thumbnailWidth = DisplayUtil.getDisplayWidthPixels(mContext) / 10;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(thumbnailWidth,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        if (requirdRightMargin) {
            // getDimension gives a float in pixels, which the cast truncates.
            lp.rightMargin = (int) mContext.getResources().getDimension(R.dimen.line_spacing);
        }
        view.setLayoutParams(lp);
    }
}
