package com.brivetia.shareling.bean.mine;

import java.io.Serializable;

/**
 * description：轮播图片
 */

public class RingBanner implements Serializable {
    /**
     * This shares its UID with Ring.
     */
    private static final long serialVersionUID = -5648552119179778811L;
    public int ringID;
    public String url;
}
