package evrofen.com.carcool.bean;

/**
 * Holds a topic_id, an add_time and a UserBean.
 */
public class ZambiaBean  {
    public String topic_id;
    public long add_time;
    public UserBean user;


}
