package evrofen.com.carcool.bean;

import java.util.List;

/**
 * Holds a timestamp, a total, a TopicBeans list and a ChannelBean.
 */
public class VoteDetails {
    public String timestamp;
    public String total;
    public List<TopicBeans> topic;
    public ChannelBean channel;
}
