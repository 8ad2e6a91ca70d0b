/*
 * Plain holder for one stored notice, with five string fields that the constructor sets together
 * and that each have their own setter. Nothing is checked or converted, so null or empty values
 * pass straight through, and the time is kept as text rather than a number.
 */
package com.greendao;

/**
 * One NOTICE_ENTITY row: a notice's JSON stored for a user.
 */
public class NoticeEntity {

    private String user_id;
    private String time;
    private String notice_id;
    /**
     * Raw notice text as given; it is not parsed here.
     */
    private String json;
    private String type;

    public NoticeEntity(String user_id, String time, String notice_id, String json, String type) {
        this.user_id = user_id;
        this.time = time;
        this.notice_id = notice_id;
        this.json = json;
        this.type = type;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getNotice_id() {
        return notice_id;
    }

    public void setNotice_id(String notice_id) {
        this.notice_id = notice_id;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}
