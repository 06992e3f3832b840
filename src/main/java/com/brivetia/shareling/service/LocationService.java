/*
 * Background service that, on each start command, stores the last known position and its geocoded
 * province, city and district in AppPrefs. From onCreate until onDestroy a Timer runs
 * LocationTimerTask every 3000 ms, starting at once.
 */
package com.brivetia.shareling.service;

import android.app.Service;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;

import com.brivetia.shareling.util.AppPrefs;

import java.io.IOException;
import java.util.List;
import java.util.Timer;

/**
 * 定位服务：每次启动时记录最近一次位置（经纬度和省市区），并每3秒启动一次PhoneStateService，两个服务互相保活
 */
public class LocationService extends Service {

	/**
	 * Created in onCreate and cancelled in onDestroy; its task runs on the Timer's own thread, not
	 * the main thread.
	 */
	private Timer timer;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		timer = new Timer();
		// 0秒以后开始执行，每3秒执行一次
		timer.schedule(new LocationTimerTask(this), 0, 3000);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
		Location location = null;
		try {
			// The network fix is preferred and GPS is tried only when it is null; a missing
			// location permission leaves location null, so nothing is stored.
			location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (location == null)
				location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		if (location != null) {
			AppPrefs prefs = AppPrefs.getInstance();
			prefs.putString(this, "longitude", String.valueOf(location.getLongitude()));
			prefs.putString(this, "latitude", String.valueOf(location.getLatitude()));
			try {
				List<Address> addresses = new Geocoder(this).getFromLocation(
						location.getLatitude(), location.getLongitude(), 1);
				// Only the first match is requested and used; an empty result leaves the earlier
				// province, city and district values in place.
				if (addresses != null && addresses.size() > 0) {
					prefs.putString(this, "province", addresses.get(0).getAdminArea());
					prefs.putString(this, "city", addresses.get(0).getLocality());
					prefs.putString(this, "district", addresses.get(0).getSubLocality());
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}
}
