/*
 * Decides whether the monitor shows the ring-status notification in its active form. Before the
 * first login it shows the inactive form. After login it loads the ring in use for the user's
 * number and shows the active form only when isRingFileValid accepts that ring's audio and MD5 for
 * the current SIM setup. In every other case no notification is shown.
 */
package com.brivetia.shareling.util;

import com.brivetia.shareling.application.MyApplication;
import com.brivetia.shareling.bean.mine.RingInfo;
import com.brivetia.shareling.db.UsingRingDao;
import com.brivetia.shareling.util.ringtone.MsimRingtoneTask;
import com.brivetia.shareling.util.ringtone.MtkRingtoneTask;

class RingStartTask
  implements Runnable
{
  RingStartTask(CallRingMonitor.CallStateListener listener)
  {
    this.owner = listener;
  }
  
  @Override
  public void run()
  {
    System.out.println("----通知----");
    if (!AppPrefs.getInstance()
            .getBoolean(
                    owner.monitor.context,
                    "notfirstlogin", false))
    {
      owner.monitor.showRingStatusNotification(false);
    } else {
      if(MyApplication.getInstance().getUserInfo() != null){
  	    String usingPhone =  MyApplication.getInstance().getUserInfo().number;
		UsingRingDao usingDao = new UsingRingDao(owner.monitor.context);
		RingInfo usingRing = usingDao.getByTel(usingPhone);
		if(usingRing != null){
			// simType 0, and simType 1 with simMode 0, both check slot 0 with no target path; any
			// other simType shows nothing.
			if(PathConfig.SimConfig.simType==0){
				if(owner.monitor.isRingFileValid(usingRing.getAudio(),usingRing.getAudioMD5(),0,null)){
			    	owner.monitor.showRingStatusNotification(true);
			    }
			}else if(PathConfig.SimConfig.simType==1){
				if(PathConfig.SimConfig.simMode==0){
					if(owner.monitor.isRingFileValid(usingRing.getAudio(),usingRing.getAudioMD5(),0,null)){
				    	owner.monitor.showRingStatusNotification(true);
				    }
				}else{
					MtkRingtoneTask dualRingtoneMannager = new MtkRingtoneTask();
					MsimRingtoneTask msimRingtoneMannager =new MsimRingtoneTask();
					// In dual mode the MTK task is tried first and the MSIM task only when MTK is
					// unsupported; either way the file is checked against slot 1's ringtone path,
					// and if neither is supported nothing is shown.
					if (dualRingtoneMannager
								.isSupported()) {
						String targetPath = dualRingtoneMannager.getRingtonePath(1);
						if(owner.monitor.isRingFileValid(usingRing.getAudio(),usingRing.getAudioMD5(),1,targetPath)){
					    	owner.monitor.showRingStatusNotification(true);
					    }
					}else if (msimRingtoneMannager
								.isSupported()) {
						String targetPath = msimRingtoneMannager.getRingtonePath(1);
						if(owner.monitor.isRingFileValid(usingRing.getAudio(),usingRing.getAudioMD5(),1,targetPath)){
					    	owner.monitor.showRingStatusNotification(true);
					    }
					}
				}
			}
		}
      }
    }
  }
  final CallRingMonitor.CallStateListener owner;
}
