package com.brivetia.shareling.util.permission;

/**
 * @ClassName: CommonTask
 * @Description: 其他手机开机自启动基类
 */
public abstract class CommonTask {
	/**
	 * Subclasses return whether the auto-start setting could be switched on for this device.
	 */
	protected abstract boolean enableAutoStart();//设置自启动权限
	protected abstract void grantedAutoStart();//获取自启动权限
}
