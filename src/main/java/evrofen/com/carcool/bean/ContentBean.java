package evrofen.com.carcool.bean;

import java.util.List;

/**
 * type picks which of text, pic or sound applies; every string field defaults to "".
 */
public class ContentBean {

    public List<UserBean> users;//话题的点赞
    public String content_id = "";//话题的id
    public String topic_id = "";//相关帖子id
    public String type = "";//内容类型 1文字 2图片 3语音
    public String text = "";//文字具体内容
    public String pic = "";//图片id
    public String sound = "";//语音id
    public String is_cover = "";//是否是封面 0不是 1是
    public String vote_cnt = "";//投票个数
}
