/*
 * Receives the result of the auto-update SDK check started by UpdateService.checkUpdate. A package
 * already downloaded is installed directly by the SDK; otherwise update info starts a download
 * through runBaiduUpdate, and if neither is present nothing happens.
 */
package com.brivetia.shareling.service;

import android.text.TextUtils;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.AppUpdateInfoForInstall;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.CPCheckUpdateCallback;

class UpdateCheckCallback implements CPCheckUpdateCallback {
	final UpdateService service;
	UpdateCheckCallback(UpdateService service) {
		this.service=service;
	}
	
	//检测更新回调接口
	@Override
	public void onCheckUpdateCallback(AppUpdateInfo info,
			AppUpdateInfoForInstall downloaded) {
		//已有下载好的文件时直接交给sdk安装
		if (downloaded != null
				&& !TextUtils.isEmpty(downloaded.getInstallPath())) {
			BDAutoUpdateSDK.cpUpdateInstall(service
					.getApplicationContext(), downloaded.getInstallPath());
		} else {
			if (info != null) {
				UpdateService.runBaiduUpdate(service, info);
			}
		}
	}

	
}
