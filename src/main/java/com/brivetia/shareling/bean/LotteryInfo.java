package com.brivetia.shareling.bean;

import java.io.Serializable;

public class LotteryInfo implements Serializable{
	/**
	 * amount 余额
	 * available 余额金额
	 * name 标签
	 * nameCode 标签编号
	 */
	private static final long serialVersionUID = 8482117269818076750L;
	/**
	 * The serialVersionUID is the same value InviteModel uses; a change stops older serialized
	 * copies from loading.
	 */
	public double amount;
	public double available;
	public String name;
	public String nameCode;
}
