/*
 * Four change kinds carried by ChannelEvent, TopicEvent and UserEvent to say what happened to
 * their payload.
 */
package evrofen.com.carcool.bean.event;

/**
 * 接口调用的类型
 */
public enum ExeEnum {
    INSERT,DELETE,UPDATE,UPDATE_FAVORITE
    }
