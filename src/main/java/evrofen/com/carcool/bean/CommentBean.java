package evrofen.com.carcool.bean;

/**
 * A comment on a topic, with the sending user and the addressed user.
 */
public class CommentBean {

    public String topic_id; /*帖子ID*/
    public UserBean user; /*用户信息*/
    public UserBean to_user; /*用户信息*/
    public String content; /*评论内容*/
    public String add_time; /*添加时间*/

}
