/*
 * Four public fields and no logic; every boolean defaults to false until set.
 */
package com.brivetia.shareling.bean;

/**
 * [接听日志]
 */
public class IncomingLog {
	public boolean incoming;
	public boolean ringvolvalid;//音量是否有效
	public boolean ringtimevalid;//通话时间是否有效
	public String answertime;
}
