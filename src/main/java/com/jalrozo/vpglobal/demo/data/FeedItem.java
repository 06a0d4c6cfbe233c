/*
 * Mutable record of one feed post, with no checks or conversions. Eleven of its thirteen fields
 * have a getter and setter. object_id and status_type have only setters, so they can be stored but
 * not read back through this class.
 */
package com.jalrozo.vpglobal.demo.data;

public class FeedItem {

    private String id;
    private String message;
    private String picture;
    private String description;
    /**
     * A long, unlike the String id; it reads 0 when not set.
     */
    private long object_id;
    /**
     * Both counts start at 0 and are stored as given; nothing here keeps them in step with any
     * list of likes or comments.
     */
    private int likesCount;
    private int commentsCount;
    private String status_type;
    private String icon;
    /**
     * Kept as the raw string; no date parsing happens here.
     */
    private String created_time;
    private String link;
    private String pageName;
    private String video;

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

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setObject_id(long object_id) {
        this.object_id = object_id;
    }

    public int getLikesCount() {
        return likesCount;
    }

    public void setLikesCount(int likesCount) {
        this.likesCount = likesCount;
    }

    public int getCommentsCount() {
        return commentsCount;
    }

    public void setCommentsCount(int commentsCount) {
        this.commentsCount = commentsCount;
    }

    public void setStatus_type(String status_type) {
        this.status_type = status_type;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getCreated_time() {
        return created_time;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    /**
     * Null unless setVideo was called, so readers can test it before treating the post as a video.
     */
    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }
}
