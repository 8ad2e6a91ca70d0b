/*
 * Drives a RecyclerView of channels that mixes two kinds of row: beans flagged isTitle become
 * section titles and all others become channel rows. getAdapterItemType picks the kind, and
 * onCreateItemViewHolder inflates the matching layout. The ViewHolder constructor looks up only
 * that layout's views, so onBindViewHolder must touch only the fields of its own kind. updateData
 * swaps in a new list together with recommendPos, the index before which rows may show a
 * new-content count. Tapping a channel row's follow icon sends an add-favorite request through
 * ChannelControl and reports to the listener given at construction.
 */
package evrofen.com.carcool.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import evrofen.com.carcool.R;
import evrofen.com.carcool.activity.SearchActivity;
import evrofen.com.carcool.application.MyApplication;
import evrofen.com.carcool.bean.ChannelBean;
import evrofen.com.carcool.control.ChannelControl;
import evrofen.com.carcool.util.ContentUtil;
import evrofen.com.carcool.util.GlobalConsts;

import java.util.ArrayList;

public class ChannelFragmentAdapter extends BaseRecyclerAdapter {

    private ArrayList<ChannelBean> channels;
    /**
     * Stays 0 until updateData runs, so no row shows a new-content count before then.
     */
    private int recommendPos;
    private Context context;
    private onAttentionClickListener listener;

      /**
       * Called after a follow request has been sent and the icon hidden, so the host can react.
       */
      public interface onAttentionClickListener{
        void onAttentionClck();
    }

    public ChannelFragmentAdapter(Context ctx, ArrayList<ChannelBean> channels,onAttentionClickListener listener) {
        this.channels = channels;
        context = ctx;
        this.listener=listener;
    }


    @Override
    public int getAdapterItemType(int i) {
        // 1 marks a section title and 0 a channel row; the same codes select the layout and the
        // holder fields.
        return channels.get(i).isTitle ? 1 : 0;
    }

    @Override
    public int getAdapterItemCount() {
        return channels.size();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(Context ctx, int viewType) {
        View v = View.inflate(ctx, viewType == 0 ? R.layout.item_channel_txt : R.layout.item_channel_theme_title, null);
        return new ViewHolder(v, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, boolean payloaded) {
        final ViewHolder vh = (ViewHolder) viewHolder;
        switch (getAdapterItemType(position)) {
            case 0:

                final ChannelBean bean = channels.get(position);
                // Shows "N条新内容" only for rows before recommendPos whose count is non-empty and not
                // "0". For example, with recommendPos 3, row 1 with topic_cnt_new "5" reads
                // "5条新内容", while row 4, or a count of "0", reads empty.
                vh.newTv.setText(position < recommendPos ? (TextUtils.isEmpty(bean.topic_cnt_new) || (bean.topic_cnt_new.equals("0")) ? "" : bean.topic_cnt_new + "条新内容") : "");
                vh.countTv.setText("已有" + bean.topic_cnt + "条内容");
                vh.themeTv.setText(bean.name);
                // Type "3" gets the text icon; every other type gets the vote icon.
                vh.typeIv.setImageResource(bean.type.equals("3") ? R.drawable.ic_txt : R.drawable.ic_vote);
                vh.concern.setVisibility(bean.is_favorite.equals("0")?View.VISIBLE:View.GONE);

                ContentUtil.makeLog("TLW C ID",MyApplication.isLogin ? MyApplication.bean.user_id : "");

                // Runs after the is_favorite check, so it overrides it: a logged-in user never
                // sees a follow icon on a channel they added.
                if (MyApplication.isLogin && bean.add_user.equals(MyApplication.bean.user_id))
                    vh.concern.setVisibility(View.GONE);

                vh.concern.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Sends the user id, or an empty string when nobody is logged in, then
                        // hides the icon at once without waiting for the request.
                        ChannelControl control=new ChannelControl(context);
                        control.add_favorite(GlobalConsts.ADD_FAVORITE,bean.channel_id,
                                MyApplication.isLogin ? MyApplication.bean.user_id : "","text");
                        vh.concern.setVisibility(View.GONE);
                        listener.onAttentionClck();
                    }
                });


                break;
            case 1:
                vh.themeTv.setText(channels.get(position).name);
                // Clickable titles get centred 15dp text; others get 13dp text at the bottom.
                vh.themeTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, channels.get(position).isClickAble ? 15 : 13);
                vh.underLine.setVisibility(View.GONE);
                vh.themeTv.setGravity(channels.get(position).isClickAble ? Gravity.CENTER : Gravity.BOTTOM);
                // Non-clickable titles get a null listener, so a recycled holder does not keep the
                // search click from an earlier title.
                vh.themeTv.setOnClickListener(channels.get(position).isClickAble ? new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, SearchActivity.class);
                        context.startActivity(intent);
                    }
                } : null);
        }
    }

    /**
     * 更新列表数据
     * @param position 推荐频道的起始位置
     * @param chnnels 数据
     */
    public void updateData(int position, ArrayList<ChannelBean> chnnels) {
        this.recommendPos = position;
        this.channels = chnnels;
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView themeTv, countTv, newTv;
        ImageView typeIv;
        View recommTv, underLine;
        ImageView concern;
        public ViewHolder(View v, int viewType) {
            super(v);
            switch (viewType) {
                case 0:
                    (v.findViewById(R.id.type_iv)).setVisibility(View.GONE);
                    themeTv = (TextView) v.findViewById(R.id.theme_tv);
                    typeIv = (ImageView) v.findViewById(R.id.iv);
                    countTv = (TextView) v.findViewById(R.id.subtitle_tv);
                    recommTv = v.findViewById(R.id.recommend_tv);
                    newTv = (TextView) v.findViewById(R.id.new_tv);
                    concern=(ImageView)v.findViewById(R.id.concern);
                    break;
                case 1:
                    themeTv = (TextView) v.findViewById(R.id.title_tv);
                    underLine = v.findViewById(R.id.underline);
                    break;
            }
        }
    }
}
