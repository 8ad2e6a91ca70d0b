/*
 * Holds two lists: CommentBean comments and TopicBean entries under hong.
 */
package evrofen.com.carcool.bean;

import java.util.List;

public class TextDetailsBean {
    public List<CommentBean> comments;//评论列表
    public List<TopicBean> hong;//相关大图热车列表
}
