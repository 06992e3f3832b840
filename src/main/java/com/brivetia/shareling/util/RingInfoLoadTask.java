/*
 * Reads the ringingpath preference and, only when it is set, fetches the ring in use from
 * UsingRingDao. Before the first login it looks under tel "-1"; after it, under the logged-in
 * user's number. It then calls showRingDialog with the path, 40 and the ring found, even when that
 * ring is null.
 */
package com.brivetia.shareling.util;

import com.brivetia.shareling.application.MyApplication;
import com.brivetia.shareling.bean.mine.RingInfo;
import com.brivetia.shareling.db.UsingRingDao;

class RingInfoLoadTask
  implements Runnable
{
  private final String path;
  
  RingInfoLoadTask(CallRingMonitor.CallStateListener listener, String path)
  {
    this.owner = listener;
    this.path = path;
  }
  
  @Override
  public void run()
  {
    String using = owner.monitor.prefs.getString(this.owner.monitor.context,
            "ringingpath", null);
    RingInfo info = null;
    if (using != null) {
      UsingRingDao dao = new UsingRingDao(owner.monitor.context);
      if (!AppPrefs.getInstance().getBoolean(owner.monitor.context,
              "notfirstlogin", false)) {
        info = dao.getByTel("-1");
      } else if(MyApplication.getInstance().getUserInfo() != null){
    	  info = dao.getByTel(MyApplication.getInstance().getUserInfo().number);
      }
    }
    owner.monitor.showRingDialog(this.owner.monitor.context, this.path ,40, info);
  }
  final CallRingMonitor.CallStateListener owner;
}
