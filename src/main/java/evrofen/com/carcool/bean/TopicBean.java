/*
 * Serializable record that nests a parent TopicBean, a UserBean, ContentBean and ZambiaBean lists
 * and further TopicBeans in hong. Equality and hashing use topic_id alone, and the static
 * groupByChannel regroups a list so that entries with the same channel_id sit together.
 */
package evrofen.com.carcool.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TopicBean implements Serializable {
    public String hong_id = "";
    public String origin_hong_id = "";
    public String topic_id = "";
    public String channel_id = "";
    public String channel_type = "";
    public String channel_name = "";//频道名字
    public String text = "";
    public String base_pic;
    public String preview_base_pic;
    public String preview_pic;
    public List<String> sequence_pic;
    public String view_cnt = "";
    public String praise_cnt = "";
    public String comments_cnt = "";
    public String zhuan_cnt = "";
    public int is_praised;
    public String zhuan_check;
    public long add_time;
    public TopicBean topic;
    public UserBean user;//作者信息
    public List<ContentBean> contents;//热车内容
    public List<ZambiaBean> users;//点赞用户列表
    public List<TopicBean> hong;//相关大图热车列表
    public double topic_add_lat;
    public double topic_add_lng;
    public String total;

    //投票相关
    public String is_vote = "";//是否投过
    public String vote_cnt = "";
    public ChannelBean channel;

    /**
     * 通过频道ID判断，将给出的热车集合按照频道一组一组排开
     *
     * @param list 输入的热车数组
     * @return ArrayList<topicBean> 返回频道分组后的列表
     */
    public static ArrayList<TopicBean> groupByChannel(ArrayList<TopicBean> list) {
        // Groups are numbered by first appearance, and channel_end_record[g] holds the index in
        // result of group g's last item. Example with channels A, B, A: A goes to 0 with ends [0],
        // B goes to 1 with ends [0,1], and the second A is inserted at 1 with ends becoming [1,2],
        // giving A, A, B. Order within a group and the order of groups are both kept, a null
        // channel_id is a key of its own, and an empty list returns an empty result.
        HashMap<String, Integer> channel_sign = new HashMap<>();//记录频道ID 和 组序号的对照
        ArrayList<Integer> channel_end_record = new ArrayList<>();//记录频道末尾序号
        ArrayList<TopicBean> result = new ArrayList<>();//结果列表

        //遍历输入列表的每个热车
        for (TopicBean bean : list) {
            if (channel_sign.containsKey(bean.channel_id)) { //如果列表包含该频道的号码标记
                int sort = channel_sign.get(bean.channel_id);//得到该频道的组序号
                // Inserting at end+1 moves every later item one place to the right.
                result.add(channel_end_record.get(sort) + 1, bean);  //将bean加入到末尾对应的位置
                // Every group from sort onward now ends one slot later, so each of those end
                // indices goes up by one.
                for (int a = channel_end_record.size() - 1; a >= sort; a--) { //将后一位要加入的频道末尾数前移
                    channel_end_record.set(a, channel_end_record.get(a) + 1);//将后面的频道末尾数组前移动一位
                }
            } else { //如果列表不包含该频道的id标记
                // size() before the put equals the number of groups seen so far, which makes it
                // the next group index.
                channel_sign.put(bean.channel_id, channel_sign.size());//加入标记
                result.add(bean);//将bean加入到result中
                channel_end_record.add(result.size() - 1);//将频道末尾数标记记录
            }
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof TopicBean) {
            // The other bean's topic_id must be non-null or this throws NullPointerException; a
            // non-TopicBean falls through to Object's identity check.
            return ((TopicBean) o).topic_id.equals(topic_id);
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return topic_id == null ? 0 : topic_id.hashCode();
    }
}
