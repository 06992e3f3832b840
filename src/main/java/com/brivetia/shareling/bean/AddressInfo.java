/*
 * Plain data holder of eight public String fields, all null until assigned, with no methods or
 * validation.
 */
package com.brivetia.shareling.bean;

/**
 * [产品号码归属地]
 */
public class AddressInfo {
	public String province;
	public String cityname;
	public String stock;
	public String minprice;
	public String maxprice;
	public String amount;
	public String mobile;
	public String isp;
}
