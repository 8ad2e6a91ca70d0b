/*
 * Pairs a change kind with either a TopicBean or a TopicBeans; each constructor sets exe and just
 * one payload field, leaving the other null, so readers must check which one is present.
 */
package evrofen.com.carcool.bean.event;

import evrofen.com.carcool.bean.TopicBean;
import evrofen.com.carcool.bean.TopicBeans;

/**
 * 话题的添加删除
 */
public class TopicEvent {

    public TopicBean topic;
    public ExeEnum exe;
    public TopicBeans topics;

    public TopicEvent(ExeEnum exe,TopicBean topic) {
        this.exe = exe;
        this.topic = topic;
    }
    public TopicEvent(ExeEnum exe,TopicBeans topics) {
        this.exe = exe;
        this.topics = topics;
    }
}
