/*
 * Serializable bean for one discount attached to a ring, identified by its own id and linked to
 * the ring through ringID. It carries a text, an image value and an address, each with a plain
 * getter and setter, and RingInfo holds a list of these.
 */
package com.brivetia.shareling.bean.mine;

import java.io.Serializable;

/**
 * 铃音的优惠信息
 */
public class FavorableInfo implements Serializable {

    private int id;
    private int ringID;
    private String textInfo;
    private String imageInfo;
    private String address;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getRingID() {
        return ringID;
    }

    public void setRingID(int ringID) {
        this.ringID = ringID;
    }

    public String getTextInfo() {
        return textInfo;
    }

    public void setTextInfo(String textInfo) {
        this.textInfo = textInfo;
    }

    public String getImageInfo() {
        return imageInfo;
    }

    public void setImageInfo(String imageInfo) {
        this.imageInfo = imageInfo;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
