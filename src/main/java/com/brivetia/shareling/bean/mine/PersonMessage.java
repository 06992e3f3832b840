/*
 * Message record whose identity is its int id: two messages with the same id are equal even when
 * their other fields differ.
 */
package com.brivetia.shareling.bean.mine;

import java.sql.Timestamp;

public class PersonMessage {
    /**
     * delFlag 是否删除
     * readFlag 是否阅读
     * content 消息内容
     */
    public String number;
    public String numberFrom;
    public String content;
    public Timestamp createTime;
    public int id;
    public boolean readFlag;
    public boolean delFlag;

    /**
     * 按id判断是否为同一条消息
     */
    @Override
    public boolean equals(Object o) {
        // Returns false for null or for a non-PersonMessage argument, then compares ids; for
        // example, two messages with id 5 are equal.
        return !(o == null || !(o instanceof PersonMessage)) && this.id == ((PersonMessage) o).id;

    }
}
