/*
 * Dispatches broadcasts: the custom STARTSERVICE action starts PhoneStateService, and every other
 * action is handed to CallRingMonitor.getInstance together with the intent.
 */
package com.brivetia.shareling.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivetia.shareling.service.PhoneStateService;
import com.brivetia.shareling.util.CallRingMonitor;

/**
 * 来电、去电广播交给CallRingMonitor监听响铃；PhoneStateService被销毁时发出的广播重新启动该服务
 */
public class PhoneStateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Putting the constant first avoids a NullPointerException when the intent carries no
		// action.
		if ("android.intent.action.STARTSERVICE".equals(intent.getAction())) {
			context.startService(new Intent(context, PhoneStateService.class));
		} else {
			CallRingMonitor.getInstance(context, intent);
		}
	}

}
