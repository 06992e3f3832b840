/*
 * Plain bill-entry record in public fields; date is a java.sql.Timestamp, and numeric fields
 * default to zero.
 */
package com.brivetia.shareling.bean;

import java.sql.Timestamp;

/**
 * [话费相关]
 */
public class BillHistoryInfo {
	public String id;
	public String function;
	public double amount;
	public int state;
	public Timestamp date;
	public String reason;
	public int type;
	public long number;
}
