/*
 * Holds one row of the chat table as six strings, which the constructor and setters store
 * unchanged. ChatEntityDao builds instances with the six-argument constructor when reading rows,
 * and reads the getters when binding an insert or update.
 */
package com.greendao;

public class ChatEntity {

    private String to_id;
    private String mkey;
    private String from_id;
    private String isload;
    private String create;
    private String json;

    public ChatEntity(){

    }

    /**
     * Argument order matches the column order ChatEntityDao reads in, so swapping two arguments
     * stores values in the wrong columns without any error.
     */
    public ChatEntity(String to_id, String mkey, String from_id, String isload, String create, String json) {
        this.to_id = to_id;
        this.mkey = mkey;
        this.from_id = from_id;
        this.isload = isload;
        this.create = create;
        this.json = json;
    }

    public String getTo_id() {
        return to_id;
    }

    public void setTo_id(String to_id) {
        this.to_id = to_id;
    }

    public String getMkey() {
        return mkey;
    }

    public void setMkey(String mkey) {
        this.mkey = mkey;
    }

    public String getFrom_id() {
        return from_id;
    }

    public void setFrom_id(String from_id) {
        this.from_id = from_id;
    }

    public String getIsload() {
        return isload;
    }

    public void setIsload(String isload) {
        this.isload = isload;
    }

    public String getCreate() {
        return create;
    }

    public void setCreate(String create) {
        this.create = create;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }
}
