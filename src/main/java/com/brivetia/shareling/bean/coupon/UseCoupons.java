/*
 * Serializable record that pairs a discount code and an id with a double amount.
 */
package com.brivetia.shareling.bean.coupon;

import java.io.Serializable;

public class UseCoupons implements Serializable {
    private static final long serialVersionUID = 1L;
    public String discountCode;
    public int id;
    public double merchantProfit;
}
