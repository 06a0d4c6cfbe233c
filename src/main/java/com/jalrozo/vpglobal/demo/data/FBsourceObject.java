/*
 * Public-field record of one Facebook source, filled by its constructor; its fields stay writable
 * afterwards.
 */
package com.jalrozo.vpglobal.demo.data;

public class FBsourceObject {

    public String name;
    public String id;
    public String picture_url;
    public long fan_count;

    public FBsourceObject(String name, String id, String picture_url, long fan_count) {
        this.name = name;
        this.id = id;
        this.picture_url = picture_url;
        this.fan_count = fan_count;
    }
}
