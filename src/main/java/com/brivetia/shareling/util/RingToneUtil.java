/*
 * Reads and sets the ringer stream's volume through the system AudioManager, returning the current
 * and maximum levels together in a RingVolume.
 */
package com.brivetia.shareling.util;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

public class RingToneUtil {
	private static final String TAG = RingToneUtil.class.getName();

	private RingToneUtil() {
	}

	public static class RingVolume {
		public int curVol;
		public int maxVol;
	}

	/**
	 * Returns null when the context is null, so callers must check before reading curVol and
	 * maxVol.
	 */
	public static RingVolume getRingVolume(Context mCtx) {
		RingVolume ringVol = null;
		if (mCtx == null) {
			Log.i(TAG,
					"RingToneUtil getRingVolume need context,but it`s null now!");
		} else {
			ringVol = new RingVolume();
			AudioManager mAudioManager = (AudioManager) mCtx
					.getSystemService(Context.AUDIO_SERVICE);
			ringVol.curVol = mAudioManager
					.getStreamVolume(AudioManager.STREAM_RING);
			ringVol.maxVol = mAudioManager
					.getStreamMaxVolume(AudioManager.STREAM_RING);
		}
		return ringVol;
	}

	public static void setRingVolume(Context mCtx, int ringVol) {
		if (mCtx == null) {
			Log.i(TAG,
					"RingToneUtil setRingVolume need context,but it`s null now!");
		} else {
			AudioManager mAudioManager = (AudioManager) mCtx
					.getSystemService(Context.AUDIO_SERVICE);
			// Flags 0 change the level without showing the system volume panel or playing a sound.
			mAudioManager
					.setStreamVolume(AudioManager.STREAM_RING, ringVol, 0 );
		}
	}

}
