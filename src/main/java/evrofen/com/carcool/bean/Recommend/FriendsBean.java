/*
 * Plain data holder for a suggested friend whose public fields are read and written directly;
 * toString lists every field, quoting the strings but not birthday, and prints topic through the
 * list's own toString.
 */
package evrofen.com.carcool.bean.Recommend;

import evrofen.com.carcool.bean.TopicBeans;

import java.util.List;

/**
 * 可能认识的好友
 */
public class FriendsBean{
    public String user_id;
    public String user_name;
    public String nick_name;
    public String sex;
    public String snap;
    /**
     * birthday is the only int field, so an unset value reads as 0 rather than null.
     */
    public int birthday;
    public String is_favorite;
    public String name;
    public List<TopicBeans> topic;

    @Override
    public String toString() {
        return "FriendsBean{" +
                "user_id='" + user_id + '\'' +
                ", user_name='" + user_name + '\'' +
                ", nick_name='" + nick_name + '\'' +
                ", sex='" + sex + '\'' +
                ", snap='" + snap + '\'' +
                ", birthday=" + birthday +
                ", is_favorite='" + is_favorite + '\'' +
                ", name='" + name + '\'' +
                ", topic=" + topic +
                '}';
    }

	
}
