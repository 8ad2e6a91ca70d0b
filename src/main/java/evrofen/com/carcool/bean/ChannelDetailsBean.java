/*
 * Channel detail response: online users, the channel itself, the online total and the favorite
 * flag.
 */
package evrofen.com.carcool.bean;

import java.util.List;

public class ChannelDetailsBean {

    public List<UserBean> user; /**在线人数列表 */
    public ChannelBean channel; /**频道类*/
    public String online_total; /**在线人数*/
    public String is_favorite; /**是否是收藏*/

}
