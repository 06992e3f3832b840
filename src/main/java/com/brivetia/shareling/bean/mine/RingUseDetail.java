/*
 * Serializable usage record for one ring event: device and session ids, time Strings, an
 * effectiveness code, a reason code and price and mode Strings, all private behind plain
 * accessors. reasonType starts at 200, while effective starts at 0, which is neither of the two
 * codes its comment lists.
 */
package com.brivetia.shareling.bean.mine;

import java.io.Serializable;

/**
 * [铃声]
 */
public class RingUseDetail implements Serializable {

    private static final long serialVersionUID = 8190317231169233045L;

    private String imei;
    private String sid;
    private String ringTime;
    private String ringID;
    private String answerTime; //通话时间
    private int effective; // 2-有效，1-取消

    // 是否计入时间盒(0-NULL,1-是，2-否)
    private int reasonType = 200; // 计入原因
    private String ringprice; // 1.9
    // "ringshop":充电模式（0.流量模式,1.钱包模式,2.等级模式）
    private String ringshop;// "0"

    /**
     * The accessor pair is named failreason while the field is reasonType, so introspection by
     * accessor names sees a property called failreason, while field-based mapping sees reasonType.
     */
    public int getFailreason() {
        return reasonType;
    }

    /**
     * Stores any int without a check, replacing the 200 default.
     */
    public void setFailreason(int reasonType) {
        this.reasonType = reasonType;
    }

    public String getRingprice() {
        return ringprice;
    }

    public void setRingprice(String ringprice) {
        this.ringprice = ringprice;
    }

    public String getRingshop() {
        return ringshop;
    }

    public void setRingshop(String ringshop) {
        this.ringshop = ringshop;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getRingID() {
        return ringID;
    }

    public void setRingID(String ringID) {
        this.ringID = ringID;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getRingTime() {
        return ringTime;
    }

    public void setRingTime(String ringTime) {
        this.ringTime = ringTime;
    }

    public String getAnswerTime() {
        return answerTime;
    }

    public void setAnswerTime(String answerTime) {
        this.answerTime = answerTime;
    }

    public int getEffective() {
        return effective;
    }

    /**
     * Accepts any int; only 1 and 2 carry meaning per the field's comment.
     */
    public void setEffective(int effective) {
        this.effective = effective;
    }

}
