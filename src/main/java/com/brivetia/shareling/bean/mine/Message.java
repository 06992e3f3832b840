/*
 * Read-only bean for one system message with id, title, content, add time and image.
 */
package com.brivetia.shareling.bean.mine;

/**
 * 系统消息
 */
public class Message {

    private int id;
    private String title;
    private String content;
    private String addtime;
    private String image;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getImage() {
        return image;
    }

    /**
     * 按id判断是否为同一条消息
     */
    @Override
    public boolean equals(Object o) {
        // Messages with equal id are equal even when title or content differ, so list contains,
        // indexOf and remove match by id alone; null or another type gives false.
        return o instanceof Message && this.id == ((Message) o).id;
    }
}
