/*
 * Receives the result of a social share started from ChongZhiActivity. Status 200 stores true
 * under "isShare" and toasts a success message naming the platform. Any other status toasts a
 * failure message and leaves the flag unchanged.
 */
package com.brivetia.shareling.view.activity.mine;

import android.widget.Toast;

import com.brivetia.shareling.util.AppPrefs;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

class ShareResultListener implements SocializeListeners.SnsPostListener {
	final ChongZhiActivity activity;
	
	ShareResultListener(ChongZhiActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onComplete(SHARE_MEDIA platform, int status,
			SocializeEntity entity) {
		String media = platform.toString();
		// The tip is the platform's toString followed by a fixed success or failure phrase.
		String tip="";
		if (status == 200){
			tip = media + "分享成功";
			AppPrefs.getInstance().putBoolean(activity, "isShare", true);
		} else {
			tip = media + "分享失败";
		}
		Toast.makeText(activity, tip, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onStart() {
	}
}
