package com.brivetia.shareling.bean.mine;

import java.io.Serializable;
import java.util.List;

public class Ring implements Serializable {

    private static final long serialVersionUID = -5648552119179778811L;

    // 列表展示
    public List<RingBanner> ringBanners;
    // 详情展示
    public RingInfo ring;
}
