/*
 * Five int fields, one per profile attribute, each zero by default.
 */
package com.brivetia.shareling.bean;

/**
 * [用户信息签名]
 */
public class UserSign {
	public int Name;
	public int Gender;
	public int Birthday;
	public int Occupation;
	public int Email;
}
