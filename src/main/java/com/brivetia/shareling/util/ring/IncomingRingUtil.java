/*
 * Static entry point for reading and setting the incoming-call ringtone. A class initializer picks
 * one PhonePlatformTask from the configured SIM type, and every public method delegates to it. The
 * platform probes run only in dual-SIM mode; any other mode, or a probe that fails, falls back to
 * CommonTask. The choice is made once, when the class is first loaded.
 */
package com.brivetia.shareling.util.ring;

import android.text.TextUtils;
import android.util.Log;

import com.brivetia.shareling.application.MyApplication;
import com.brivetia.shareling.util.PathConfig;
import com.brivetia.shareling.util.toast.ToastUtil;

/** 
 * @ClassName: IncomingRingUtil 
 * @Description:
 * 1.区分双卡机与非双卡机 
 * 2.QualcommRingTask高通双卡机负责操作铃声类
 * 3.MtkRingTask联发科双卡机负责操作铃声类
 * 4.CommonTask非双卡机负责操作铃声类
 * 
 */
public class IncomingRingUtil {
	/**
	 * Assigned only by setTask and shared by all callers; every switch branch assigns it, so it is
	 * set once class initialization finishes.
	 */
	private static PhonePlatformTask CURRENTTASK;

	static {//初始化
		setTask();
	}

	private static void setTask(){
		switch (PathConfig.SimConfig.simType){
			case 0://单卡手机--枚举成MODE_COMMON
				CURRENTTASK = new CommonTask();
				break;
			case 1://双卡手机--枚举成MODE_TWO
				MtkRingTask mtkTask = new MtkRingTask();
				QualcommRingTask qualcomm = new QualcommRingTask();
				// MTK is probed first, so a device that passes both probes is handled as MTK.
				if (mtkTask.isThisPlatformAndTwoSim()) {
					Log.e("systask", "task=mtkTask");
					CURRENTTASK = mtkTask;
				} else if (qualcomm.isThisPlatformAndTwoSim()) {
					Log.e("systask", "task=qualcomm");
					CURRENTTASK = qualcomm;
				} else {
					Log.e("systask", "task=CommonTask");
					CURRENTTASK = new CommonTask();//其它双卡手机,上面api也检测不到,故按单卡模式处理
				}
				break;
			// Until the reboot check tells, the phone is handled as single SIM.
			case 2://重启检测手机是否双卡 --枚举成MODE_REBOOTTEST
				CURRENTTASK = new CommonTask();
				break;
			default://以防枚举模式出现维护时的第三参数
				CURRENTTASK = new CommonTask();
				break;
		}
	}

	/**
	 * 获取正在响铃的卡的铃声path
	 * 仅仅系统铃声的取值
     */
	public static String getSystemRingPathWhichRinging(){
		return CURRENTTASK.getSystemRingPathWhichRinging();
	}

	/**
	 * 获取上次设置的系统铃声path
	 * @param simid : 卡槽sub id
	 * @return 系统铃声path
	 */
	public static String getSystemRingPath(int simid) {
		return CURRENTTASK.getSystemRingPath(simid);
	}
	/**
	 * 设置系统铃声
	 * @param path
	 */
	synchronized public static void settingSystemRing(String path) {
		// Only null is rejected here; an empty string goes on to the task, whose addRing shows its
		// own toast and returns null.
		if(path == null) {
			ToastUtil.show(MyApplication.getInstance(), "\u94c3\u58f0\u8def\u5f84\u4e3a\u7a7a,\u8bbe\u7f6e\u5931\u8d25!");
		}else {
			CURRENTTASK.settingSystemRing(path);
		}
	}
	
	
	/**
	 * 判断当前的path是否已经是正在使用的来电铃声path
	 * @param ringpath : 铃声路径path
	 * @return boolean
	 */
	public static boolean isRingInUse(String ringpath) {
		boolean isInuse=false;
		// Null or empty paths count as not in use. With two SIMs both slots must match, ignoring
		// case: if SIM1 holds the path but SIM2 has none set, the result is false.
		if(!TextUtils.isEmpty(ringpath)){
			String sim1RingPath=CURRENTTASK.getSystemRingPath(PhonePlatformTask.SIMID_SIM1);
			boolean isTwoSim=CURRENTTASK.isTwoSim();
			if(isTwoSim){
				//双卡铃声都相同才认为在使用状态
				String sim2RingPath=CURRENTTASK.getSystemRingPath(PhonePlatformTask.SIMID_SIM2);
				if(ringpath.equalsIgnoreCase(sim1RingPath)&&ringpath.equalsIgnoreCase(sim2RingPath)){
					isInuse=true;
				}
			}else{
				isInuse = ringpath.equalsIgnoreCase(sim1RingPath);
			}
		}
		
		return isInuse;
	}
	
}
