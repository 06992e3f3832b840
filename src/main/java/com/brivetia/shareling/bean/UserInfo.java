/*
 * Public-field user profile with no validation or methods beyond the constructor.
 */
package com.brivetia.shareling.bean;

/**
 * [用户信息]
 */
public class UserInfo {
	public String sid;
	public String userID;
	public String imei;
	public String name;
	public String headshot;
	public int gender;
	public String birthday;
	public String number;
	public String payCode;
	public int occupation;
	public int shipAddress;
	public String email;
	/**
	 * Sets gender and occupation to -1, so an unset value can be told apart from a real 0.
	 */
	public UserInfo(){
		gender = -1;
		occupation = -1;
	}
}
