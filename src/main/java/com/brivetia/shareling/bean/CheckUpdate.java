/*
 * Plain holder for update-check results; fields default to zero, null or false until assigned.
 */
package com.brivetia.shareling.bean;

/**
 * [版本检测]
 */
public class CheckUpdate {
	public int flag;
	public String versionName;
	public int versionCode;
	public double versionSize;
	public String apkUrl;
	public String abstracts;
	public boolean isUpdateOfbaidu;
}
