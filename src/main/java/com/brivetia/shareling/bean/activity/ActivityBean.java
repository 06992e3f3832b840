/*
 * Serializable activity entry in public fields; flag starts false and the text fields start null.
 */
package com.brivetia.shareling.bean.activity;

import java.io.Serializable;

public class ActivityBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public int id;
    public String direction;
    public String image;
    public String des;
    public String content;
    public boolean flag;
}
