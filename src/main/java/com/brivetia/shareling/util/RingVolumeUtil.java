/*
 * Reads and sets the ring stream's volume through AudioManager; a null Context is logged, and then
 * getRingVolume returns null and setRingVolume does nothing.
 */
package com.brivetia.shareling.util;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

public class RingVolumeUtil {
	private static final String TAG=RingVolumeUtil.class.getName();
	/**
	 * 私有构造，静态类
	 */
	private RingVolumeUtil() {}
	/**
	 * 获取当前手机铃声音量以及最大音量
	 * @param context 上下文
	 * @return 返回音量情况，如果context为空，返回null
	 */
	public static VolumeInfo getRingVolume(Context context) {
		if (context == null)
		{
			Log.i(TAG, "RingToneUtil getRingVolume need context,but it`s null now!");
			return null;
		}
		VolumeInfo info=new VolumeInfo();
		AudioManager audioManager=(AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		info.currentVolume=audioManager.getStreamVolume(AudioManager.STREAM_RING);
		info.maxVolume=audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
		
		return info;
	}
	
	/**
	 * 设置手机铃声音量
	 * @param context 上下文
	 * @param volume 音量值
	 */
	public static void setRingVolume(Context context,int volume) {
		if (context == null)
		{
			Log.i(TAG, "RingToneUtil setRingVolume need context,but it`s null now!");
			return;
		}
		AudioManager audioManager=(AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		// Flags 0 changes the volume without showing the system volume UI or playing a sound; this
		// method does not check the value against getStreamMaxVolume.
		audioManager.setStreamVolume(AudioManager.STREAM_RING, volume, 0);
	}
	
	
	
	/**
	 * Filled by getRingVolume: for example currentVolume 5 with maxVolume 7 means the ring stream
	 * is at step 5 of 7.
	 */
	public static class VolumeInfo {
		/** 当前音量 */
		public int currentVolume;
		/** 最大音量 */
		public int maxVolume;
	}
}
