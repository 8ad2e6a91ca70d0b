/*
 * Lists ChannelBean entries as two row kinds: entries with isTitle set become section headings
 * (type 1), and all others become text channel rows (type 0). Binding sets the name on both kinds.
 * Channel rows also get a fixed label when the entry is the current channel. Both kinds hide the
 * concern icon. updateData replaces the list reference and redraws every row.
 */
package evrofen.com.carcool.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import evrofen.com.carcool.R;
import evrofen.com.carcool.bean.ChannelBean;

import java.util.ArrayList;

public class ChannelChooseAdapter extends BaseRecyclerAdapter {
    private ArrayList<ChannelBean> channels;
    private Context context;

    public ChannelChooseAdapter(Context context, ArrayList<ChannelBean> channels) {
        this.channels = channels;
        this.context = context;
    }

    @Override
    public int getAdapterItemType(int position) {
        // isTitle maps to type 1, and any other entry to type 0. onCreateItemViewHolder and the
        // holder both branch on these values.
        return channels.get(position).isTitle?1:0;
    }

    @Override
    public int getAdapterItemCount() {
        return channels.size();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(Context context, int type) {
        View view = View.inflate(context, type==0?R.layout.item_channel_txt:R.layout.item_channel_theme_title, null);

        return new ViewHolder(view, type);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean recyclableItemClick) {
        ViewHolder vh = (ViewHolder)holder;
        switch (getAdapterItemType(position)){
            case 0:
                ChannelBean bean = channels.get(position);
                // Non-current rows get an empty string, so a recycled row does not keep the label.
                vh.currentTv.setText(bean.isCurrentChannel?"当前频道":"");
                vh.themeTv.setText(bean.name);
                vh.concern.setVisibility(View.GONE);
                break;
            case 1:
                vh.themeTv.setText(channels.get(position).name);
                vh.concern.setVisibility(View.GONE);
                break;
        }
    }

    public void updateData(ArrayList<ChannelBean> datas){
        this.channels = datas;
        notifyDataSetChanged();
    }
    /**
     * The fields that are filled depend on the type. Type 0 sets themeTv, typeIv, currentTv and
     * concern. Type 1 sets themeTv, underLine and concern. Binding uses only these fields.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        TextView themeTv;
        View recommTv;
        TextView newTv;
        ImageView typeIv;
        TextView countTv;
        View underLine;
        ImageView concern;
        TextView currentTv;
        public ViewHolder(View view, int type) {
            super(view);
            switch (type){
                case 0:
                    themeTv = (TextView) view.findViewById(R.id.theme_tv);
                    typeIv = (ImageView) view.findViewById(R.id.iv);
                    typeIv.setImageResource(R.drawable.ic_txt);
                    currentTv = (TextView) view.findViewById(R.id.concern_tv);
                    concern = (ImageView) view.findViewById(R.id.concern);
                    break;
                case 1:
                    themeTv = (TextView) view.findViewById(R.id.title_tv);
                    underLine = view.findViewById(R.id.underline);
                    concern = (ImageView) view.findViewById(R.id.concern);
                    // Headings use 13 dip text and hide their underline.
                    themeTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                    underLine.setVisibility(View.GONE);
                    break;
            }
        }
    }
}
