package com.brivetia.shareling.bean.shop;

/**
 * Holds either order or logistics, not both, so readers must expect the other field to be null.
 */
public class OrderDel {
	//二选一 返回order
    public Order order;
    //二选一 返回物流信息
    public Logistics logistics;
}
