/*
 * Serializable holder of a topic list and a forward count string.
 */
package evrofen.com.carcool.bean;

import java.io.Serializable;
import java.util.List;

public class HongBean implements Serializable {

    public List<TopicBean> hong; /*热门的列表 */
    public String zhuan_cnt = ""; /*被转发的次数*/

}
