/*
 * Plain holder for one stored sticker pack row: a numeric id, the pack's JSON text, its owner,
 * name, a numeric time, a filesystem path and an ordering value. The constructor sets all seven
 * fields at once, and each field has a getter and a setter. None of them validates its input, so
 * nulls and negative numbers are kept as given.
 */
package com.greendao;

/**
 * One STICKET_ENTITY row: an installed sticker pack (key sticket_id) as JSON, with its folder.
 */
public class SticketEntity {

    private long sticket_id;
    private String sticket_json;
    private String user_id;
    private String name;
    /**
     * A long here, unlike the String time in NoticeEntity.
     */
    private long time;
    private String path;
    /**
     * Kept as a plain int; this class neither sorts by it nor keeps values distinct between packs.
     */
    private int reorder;

    public SticketEntity(long sticket_id, String sticket_json, String user_id, String name, long time, String path, int reorder) {
        this.sticket_id = sticket_id;
        this.sticket_json = sticket_json;
        this.user_id = user_id;
        this.name = name;
        this.time = time;
        this.path = path;
        this.reorder = reorder;
    }

    public long getSticket_id() {
        return sticket_id;
    }

    public void setSticket_id(long sticket_id) {
        this.sticket_id = sticket_id;
    }

    public String getSticket_json() {
        return sticket_json;
    }

    public void setSticket_json(String sticket_json) {
        this.sticket_json = sticket_json;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getReorder() {
        return reorder;
    }

    public void setReorder(int reorder) {
        this.reorder = reorder;
    }

}
