package com.brivetia.shareling.bean.mine;

/**
 * description：红包和积分
 */

public class ProfitAndIntegral {
    /**
     * profit 余额
     * integral 积分
     */
    public double profit;
    public double integral;
}
