/*
 * Plain mutable record of one comment and its author, with a getter and setter for each field and
 * no checks or conversions.
 */
package com.jalrozo.vpglobal.demo.data;

public class CommentItem {

    private String id;
    private String message;
    /**
     * The creation time stays the string it was given; nothing here parses it.
     */
    private String created_time;
    /**
     * Zero when never set, because it is a primitive int. The String fields start as null, so
     * readers must allow for that.
     */
    private int like_count;
    private String fromID;
    private String fromName;
    private String icon;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCreated_time() {
        return created_time;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }

    public int getLike_count() {
        return like_count;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public String getFromID() {
        return fromID;
    }

    public void setFromID(String fromID) {
        this.fromID = fromID;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
