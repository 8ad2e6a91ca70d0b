package evrofen.com.carcool.bean;

import java.util.List;

/**
 * Holds a timestamp, a total, a list of TopicBeans and a ChannelBean.
 */
public class TopicDetailsBean {
    public String timestamp;
    public String total;
    public List<TopicBean> topic;
    public ChannelBean channel;
}
