package evrofen.com.carcool.bean;

import java.util.List;

/**
 * add_time is a long here, while FBContentsBean keeps its add_time as a string.
 */
public class FeedBackBean {

    public String feedback_id; /*建议反馈ID*/
    public UserBean user; /*所属用户*/
    public long add_time; /*反馈添加时间*/
    public String status; /*阅读状态：0-未阅读 1-已读*/
    public String add_user; /*反馈添加人ID（ID以staff_,admin_或user_开头）*/
    public String text; /**反馈内容*/
    public String contact; /**联系方式*/
    public List<FBContentsBean> contents; /**反馈内容列表*/

}
