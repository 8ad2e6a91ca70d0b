/*
 * Lists created channels in a single row type. Each row shows the channel name, its topic_cnt
 * followed by a fixed text suffix, and an icon chosen by the channel type. updateData replaces the
 * list reference and redraws every row.
 */
package evrofen.com.carcool.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import evrofen.com.carcool.R;
import evrofen.com.carcool.bean.ChannelBean;

import java.util.ArrayList;

public class ChannelCreatedAdapter extends BaseRecyclerAdapter{
    private Context context;
    private ArrayList<ChannelBean> channels;
    public ChannelCreatedAdapter(Context context, ArrayList<ChannelBean> channels) {
        this.channels = channels;
    }

    @Override
    public int getAdapterItemType(int position) {
        // Every row is type 0, so only one holder kind is ever created.
        return 0;
    }

    @Override
    public int getAdapterItemCount() {
        return channels.size();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(Context context, int type) {
        View view = View.inflate(context, R.layout.item_channel_txt_sec, null);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean recyclableItemClick) {
        ViewHolder vh = (ViewHolder)holder;
        ChannelBean bean = channels.get(position);
        // topic_cnt is joined to the fixed suffix by string concatenation, so a null count would
        // print as "null".
        vh.countTv.setText(bean.topic_cnt+"条新内容");
        vh.themeTv.setText(bean.name);
        // type must be non-null. "1" shows the text icon, and any other value shows the vote icon.
        vh.typeIv.setImageResource(bean.type.equals("1")?R.drawable.ic_txt:R.drawable.ic_vote);
    }

    public void updateData(ArrayList<ChannelBean> datas){
        this.channels = datas;
        notifyDataSetChanged();
    }
    class ViewHolder extends RecyclerView.ViewHolder{
        TextView themeTv;
        ImageView typeIv;
        TextView countTv;
        public ViewHolder(View view) {
            super(view);
                    themeTv = (TextView) view.findViewById(R.id.theme_tv);
                    typeIv = (ImageView) view.findViewById(R.id.iv);
                    countTv = (TextView) view.findViewById(R.id.concern_tv);
        }
    }
}
