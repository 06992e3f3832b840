/*
 * Holder for amounts and status values; every amount is a double, and available is also a double,
 * so its 0 or 1 must be compared as 0.0 or 1.0.
 */
package com.brivetia.shareling.bean.activity;

/**
 * description：莫高活动首页
 */

public class MoGaoBaseBean {
    /**
     * totalMoney：总二维码款
     * poorMoney：差额
     * powerMoney：冲顶获奖手续费
     * availableMoney：可用余额
     * available：是否可以冲顶 0：不可以，1：可以
     */
    public double totalMoney;
    public double poorMoney;
    public double powerMoney;
    public double availableMoney;
    public double available;
    public int flag;
}
