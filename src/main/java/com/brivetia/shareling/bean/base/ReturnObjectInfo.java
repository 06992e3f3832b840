/*
 * Adds a single typed payload to the envelope; data stays null until assigned.
 */
package com.brivetia.shareling.bean.base;

public class ReturnObjectInfo<T> extends BaseReturnInfo{
    public T data;
}
