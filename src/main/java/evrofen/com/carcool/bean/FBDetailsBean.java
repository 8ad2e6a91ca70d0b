/*
 * Feedback page wrapper with the total, the server timestamp and the feedback list.
 */
package evrofen.com.carcool.bean;

import java.util.List;

public class FBDetailsBean {

    public String total; /**总数*/
    public String timestamp; /**服务器获取时间*/
    public List<FeedBackBean> feedback;/**建议反馈信息(list)*/

}
