/*
 * Serializable picture entry used in AroundRingDel's imgSrc list, carrying its own shopid.
 */
package com.brivetia.shareling.bean.around;

import java.io.Serializable;

public class Image implements Serializable{
    private static final long serialVersionUID = 1L;

    public int id;
    public String imgname;
    public String imgsrc;
    public int shopid;
}
