/*
 * Serializable channel record whose string fields default to empty, plus flags used only for
 * display. generateTitle builds a header row that carries only a name and clickability. Equality
 * and hash use channel_id alone, so two beans with the same id count as equal in lists and sets
 * whatever their other fields hold.
 */
package evrofen.com.carcool.bean;

import java.io.Serializable;
import java.util.List;

public class ChannelBean implements Serializable {
    /**
     * Values of the type field for vote channels ("2") and text channels ("3").
     */
    public static final String VOTE = "2";
    public static final String TXT = "3";
    public String user_id = ""; /**站长id*/
    public String type = ""; //频道的类型VOTE--投票频道，TEXT--文字频道
    public String name = ""; /**频道名称*/
    public String summary = ""; /**介绍*/
    public String car_type = ""; /**相关车型*/
    public String channel_id = ""; /**频道id*/
    public String label = ""; /**标签*/
    public String topic_cnt = ""; /**话题数*/
    public String online_cnt = ""; /**在线人数*/
    public String is_favorite = ""; /**是否是收藏*/
    public String add_user = ""; /*添加人*/

    public List<TopicBean> topic;   // 热门的字段
    public UserBean owner;    // 历史
    public String topic_cnt_new = ""; // 频道最新帖子的个数（直接用这个就行）

    public boolean isCurrentChannel; // 是否是当前频道,在聊天的位置显示用
    public boolean isClickAble;
    public boolean isTitle;//确定是否为标题；

    /**
     * Builds a title row; every other field, channel_id included, keeps its default.
     */
    public static ChannelBean generateTitle(String title, boolean isClickAble) {
        ChannelBean bean = new ChannelBean();
        bean.isTitle = true;
        bean.name = title;
        bean.isClickAble = isClickAble;
        return bean;
    }

    @Override
    public boolean equals(Object o) {

        // Compares channel_id only; objects of other types fall back to identity comparison.
        if (o instanceof ChannelBean) {
            return ((ChannelBean) o).channel_id.equals(channel_id);
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Kept consistent with equals by hashing channel_id, with 0 for null.
        return channel_id == null ? 0 : channel_id.hashCode();
    }
}
