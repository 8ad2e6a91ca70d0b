/*
 * Notification record with type, module, text, image, sender, linked comment and topic ids,
 * preview picture, user and draw log. toString prints every field except draw_log, and it quotes
 * add_time like the string fields even though add_time is a long.
 */
package evrofen.com.carcool.bean;

public class NoticeBean {
    public String id; /*通知ID*/
    public String msg_type; /*通知分类*/
    public String msg_module; /*通知模块（base:基础功能）*/
    public String msg_name; /*通知名称*/
    public String msg_val; /*通知内容*/
    public String msg_image; /*通知图片*/
    /**
     * Held as a long, while several other beans keep add_time as a string.
     */
    public long add_time; /*添加时间*/
    public String from_user; /*发送人ID（单发时有效*/
    public String type; /*关联通知类型（base:基础功能）*/
    public String comment_id; /*评论ID（单发时有效）*/
    public String topic_id; /*帖子ID（单发时有效）*/
    public String preview_pic; /*帖子预览图*/
    public UserBean user; /*评论用户（单发时有效）*/
    public DrawBean draw_log; /*抽签记录*/

    @Override
    public String toString() {
        return "NoticeBean{" +
                "id='" + id + '\'' +
                ", msg_type='" + msg_type + '\'' +
                ", msg_module='" + msg_module + '\'' +
                ", msg_name='" + msg_name + '\'' +
                ", msg_val='" + msg_val + '\'' +
                ", msg_image='" + msg_image + '\'' +
                ", add_time='" + add_time + '\'' +
                ", from_user='" + from_user + '\'' +
                ", type='" + type + '\'' +
                ", comment_id='" + comment_id + '\'' +
                ", topic_id='" + topic_id + '\'' +
                ", preview_pic='" + preview_pic + '\'' +
                ", user=" + user +
                '}';
    }
}
