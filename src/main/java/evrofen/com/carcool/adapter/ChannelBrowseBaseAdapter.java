/*
 * Base for the channel browse adapters. It holds the context and the TopicBean list, reports the
 * row count, and derives each row's type by parsing channel_type, which must be a numeric string
 * or parseInt throws. Subclasses supply the row views and updateData.
 */
package evrofen.com.carcool.adapter;

import android.content.Context;

import evrofen.com.carcool.bean.TopicBean;

import java.util.ArrayList;

public abstract class ChannelBrowseBaseAdapter extends BaseRecyclerAdapter {
    protected Context context;
    protected ArrayList<TopicBean> data;

    public ChannelBrowseBaseAdapter(Context context) {
        this.context = context;
        this.data = new ArrayList();
    }

    @Override
    public int getAdapterItemType(int position) {
        TopicBean bean = data.get(position);
        return Integer.parseInt(bean.channel_type);
    }

    @Override
    public int getAdapterItemCount() {
        return data.size();
    }

    /**
     * Removes only the first topic whose id matches. The break straight after the removal stops
     * the for-each before its iterator advances over the changed list.
     */
    public void deleteTopic(String topicId){
        int i = 0;
        for(TopicBean bean : data){
            if(bean.topic_id.equals(topicId)){
                data.remove(i);
                notifyDataSetChanged();
                break;
            }
            i++;
        }
    }

    public TopicBean getSelectedTopic(int position){
        return data.get(position);
    }

    public abstract void updateData(ArrayList<TopicBean> datas);
}
