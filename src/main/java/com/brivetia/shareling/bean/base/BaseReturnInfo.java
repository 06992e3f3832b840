/*
 * Base of the response envelope: an int code and a message, shared by both generic wrappers.
 */
package com.brivetia.shareling.bean.base;

public class BaseReturnInfo {
    public int code;
    public String msg;
}
