/*
 * Runs on the Timer thread of PhoneStateService every 3 seconds and asks the application context
 * to start LocationService; repeated starts only deliver onStartCommand.
 */
package com.brivetia.shareling.service;

import android.content.Intent;

import com.brivetia.shareling.application.MyApplication;

import java.util.TimerTask;

class PhoneStateTimerTask extends TimerTask {

	final PhoneStateService service;
	
	PhoneStateTimerTask(PhoneStateService service) {
		this.service=service;
	}

	@Override
	public void run() {
		Intent locationIntent = new Intent(service, LocationService.class);
		MyApplication.getInstance().startService(locationIntent);
	}

}
