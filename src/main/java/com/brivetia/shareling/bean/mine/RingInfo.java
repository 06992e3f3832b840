/*
 * Serializable bean for one ring: identity, display text and icon, price, dates, audio location
 * with its MD5 string, flags, and the discounts attached to it. Fields from ringID through
 * audioMD5 have setters; the rest have only getters, so they are filled only by deserialization or
 * reflection.
 */
package com.brivetia.shareling.bean.mine;

import java.io.Serializable;
import java.util.List;

/**
 * 铃音信息
 */
public class RingInfo implements Serializable {

    private int ringID;
    private String name;
    private String icon;
    private String slogan;
    private String type;
    private double price;
    private String date;
    private int availableTimes;
    private String audio;
    /**
     * Kept as given; nothing in this class compares it with the audio.
     */
    private String audioMD5;
    private String minAudio;
    private int taskType;
    private int flagLock;
    private int flag;
    private int available;
    private String introduction;
    private String onTime;
    /**
     * Stays null when never filled, so callers of getDiscountlist must handle null.
     */
    private List<FavorableInfo> discountlist;

    public int getRingID() {
        return ringID;
    }

    public void setRingID(int ringID) {
        this.ringID = ringID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getSlogan() {
        return slogan;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getAvailableTimes() {
        return availableTimes;
    }

    public void setAvailableTimes(int availableTimes) {
        this.availableTimes = availableTimes;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getAudioMD5() {
        return audioMD5;
    }

    public void setAudioMD5(String audioMD5) {
        this.audioMD5 = audioMD5;
    }

    public String getMinAudio() {
        return minAudio;
    }

    public int getTaskType() {
        return taskType;
    }

    public int getFlagLock() {
        return flagLock;
    }

    public int getFlag() {
        return flag;
    }

    public int getAvailable() {
        return available;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getOnTime() {
        return onTime;
    }

    /**
     * Returns the list itself, not a copy, so changes made by the caller show up in this object.
     */
    public List<FavorableInfo> getDiscountlist() {
        return discountlist;
    }
}
