/*
 * Read-only serializable bean for one merchant ring list entry. It has getters but no setters or
 * constructor, so its fields keep their defaults unless filled through reflection or
 * deserialization. Its fields are a subset of RingInfo's.
 */
package com.brivetia.shareling.bean.mine;

import java.io.Serializable;

/**
 * 商家铃音列表项
 */
public class MerchantInfo implements Serializable {

    private int ringID;
    private String name;
    private String icon;
    private String type;
    private double price;
    private int taskType;
    private int flagLock;
    private int flag;

    public int getRingID() {
        return ringID;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getType() {
        return type;
    }

    public double getPrice() {
        return price;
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
}
