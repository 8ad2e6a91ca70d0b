package evrofen.com.carcool.bean;

/**
 * One attachment of a feedback entry, with who added or changed it and when.
 */
public class FBContentsBean {
    public String pic; /**反馈图片文件名*/
    public String feedback_id; /*建议反馈ID*/
    public String add_time; /*反馈添加时间*/
    public String add_user; /*反馈添加人ID*/
    public String mod_time; /*修改时间*/
    public String mod_user; /*修改人ID*/
}
