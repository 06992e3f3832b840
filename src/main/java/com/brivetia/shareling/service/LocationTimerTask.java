/*
 * Timer task whose every run asks the application context to start PhoneStateService; if it is
 * already running, the system only delivers another onStartCommand.
 */
package com.brivetia.shareling.service;

import android.content.Intent;

import com.brivetia.shareling.application.MyApplication;

import java.util.TimerTask;

class LocationTimerTask extends TimerTask {

	final LocationService service;
	LocationTimerTask(LocationService service) {
		this.service=service;
	}

	@Override
	public void run() {
		Intent phoneIntent = new Intent(service, PhoneStateService.class);
		MyApplication.getInstance().startService(phoneIntent);
	}

}
