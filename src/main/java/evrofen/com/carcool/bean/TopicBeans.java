package evrofen.com.carcool.bean;

import java.util.List;

/**
 * Holds one entry of the list in VoteDetails: options and contents as ContentBean lists, counts as
 * strings and location doubles; flag starts false and nothing here changes it.
 */
public class TopicBeans {
        public boolean flag=false;
    public String channel_type;
    public List<ContentBean> options;

    public long add_time;
    public double topic_add_lat;
    public double topic_add_lng;
    public String view_cnt;

    public String praise_cnt;
    public String vote_cnt;
    public UserBean user;
    public String channel_id;
    public String topic_id;

    public String text;

    public String is_vote;
    public List<ContentBean> contents;


}
