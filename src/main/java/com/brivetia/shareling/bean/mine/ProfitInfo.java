/*
 * Serializable earnings totals held in three public doubles with capitalized names, also exposed
 * through bean getters and setters; the setters store values as given, with no rounding or range
 * check.
 */
package com.brivetia.shareling.bean.mine;

import java.io.Serializable;

/**
 * description：红包 收益
 */

public class ProfitInfo implements Serializable {

    private static final long serialVersionUID = 2902189454326352382L;

    /**
     * field:从头到尾累计：TOTAL;当月累计：MONTH;可用金额:AVAILABLE
     */
    /**
     * 从头到尾累计
     */
    public double Total;
    /**
     * 当月累计
     */
    public double Month;
    /**
     * 可用金额
     */
    public double Available;

    /**
     * The accessors read and write the public fields directly, so both ways of access always see
     * the same value.
     */
    public double getTotal() {
        return Total;
    }

    public void setTotal(double total) {
        Total = total;
    }

    public double getMonth() {
        return Month;
    }

    public void setMonth(double month) {
        Month = month;
    }

    public double getAvailable() {
        return Available;
    }

    public void setAvailable(double available) {
        Available = available;
    }
}
