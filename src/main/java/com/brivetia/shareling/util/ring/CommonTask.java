/*
 * Handles rings on phones with no detected dual-SIM platform. It reports a single SIM and reads
 * only the default ringtone. It sets a ring by registering the file in the media store and making
 * that entry the default ringtone.
 */
package com.brivetia.shareling.util.ring;

import android.media.RingtoneManager;
import android.net.Uri;

import com.brivetia.shareling.R;
import com.brivetia.shareling.util.toast.ToastUtil;

/** 
 * @ClassName: CommonTask 
 * @Description: 其他手机铃声设置基类
 */
public class CommonTask extends PhonePlatformTask{
	
	@Override
	protected boolean isThisPlatformAndTwoSim(){
		return false;
	}
	
	@Override
	protected String getSystemRingPath(int simid) {
		return super.getSystemRingPath();
	}
	
	@Override
	protected void settingSystemRing(String path) {
		// addRing returns null for an empty path or when it finds no media row; then nothing
		// changes and no success toast appears.
		Uri ringuri=addRing(path); 
		if(ringuri == null)
			return;
		RingtoneManager.setActualDefaultRingtoneUri(mContext,RingtoneManager.TYPE_RINGTONE, ringuri);
		ToastUtil.show(mContext, mContext.getResources().getString(R.string.text_settingsysringsucess));
	}

	@Override
	protected boolean isTwoSim() {
		return false;
	}



	@Override
	protected String getSystemRingPathWhichRinging() {
		return super.getSystemRingPath();
	}
}
