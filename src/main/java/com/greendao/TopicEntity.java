/*
 * Plain holder for one cached topic: its id, owner, the channel's id and name, a numeric timestamp
 * and the topic's raw JSON text. The constructor sets all six fields, and matching getters and
 * setters expose them. Nothing is validated or parsed, so the JSON stays exactly as the caller
 * gave it.
 */
package com.greendao;

/**
 * One TOPIC_ENTITY row: a cached topic's JSON, unique by topic_id.
 */
public class TopicEntity {

    private String topic_id;
    private String user_id;
    private String channel_id;
    /**
     * Stored as a long in whatever unit the caller passes; nothing here converts it.
     */
    private long timestamp;
    private String json_str;
    /**
     * Not checked against channel_id, so the two can disagree if only one setter is called.
     */
    private String channel_name;

    public TopicEntity(String topic_id, String user_id, String channel_id, long timestamp, String json_str, String channel_name) {
        this.topic_id = topic_id;
        this.user_id = user_id;
        this.channel_id = channel_id;
        this.timestamp = timestamp;
        this.json_str = json_str;
        this.channel_name = channel_name;
    }

    public String getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getJson_str() {
        return json_str;
    }

    public void setJson_str(String json_str) {
        this.json_str = json_str;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

}
