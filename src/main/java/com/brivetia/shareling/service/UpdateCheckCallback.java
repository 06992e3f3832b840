package com.brivetia.shareling.service;

import android.text.TextUtils;

import com.baidu.autoupdatesdk.AppUpdateInfo;

/**
 * Takes the SDK's update check result: installs an already downloaded file, or starts a download
 * when update info exists.
 */
class UpdateCheckCallback implements com.baidu.autoupdatesdk.d {
	final UpdateService service;
	UpdateCheckCallback(UpdateService service) {
		this.service=service;
	}
	
	//检测更新回调接口
	@Override
	public void a(AppUpdateInfo info,
			com.baidu.autoupdatesdk.b downloaded) {
		//已有下载好的文件时直接交给sdk安装
		if (downloaded != null
				&& !TextUtils.isEmpty(downloaded.d())) {
			com.baidu.autoupdatesdk.c.a(service
					.getApplicationContext(), downloaded.d());
		} else {
			// Null info means no update is available, so nothing happens.
			if (info != null) {
				UpdateService.runBaiduUpdate(service, info);
			}
		}
	}

	
}
