/*
 * Adds a typed list payload to the code and message; data stays null until assigned.
 */
package com.brivetia.shareling.bean.base;

import java.util.List;

public class ReturnListInfo<T> extends BaseReturnInfo {
    public List<T> data;
}
