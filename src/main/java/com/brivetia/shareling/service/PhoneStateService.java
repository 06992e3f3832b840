/*
 * Runs as a foreground service with a notification that opens MainActivity, and from creation on
 * uses a Timer to start LocationService every 3 seconds through PhoneStateTimerTask.
 * LocationTimerTask, which holds a LocationService, starts this service in turn. When destroyed it
 * sends the android.intent.action.STARTSERVICE broadcast, stops its timer and leaves the
 * foreground state.
 */
package com.brivetia.shareling.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;

import com.brivetia.shareling.R;
import com.brivetia.shareling.view.activity.MainActivity;
import com.umeng.socialize.utils.Log;

import java.util.Timer;
import java.util.TimerTask;

public class PhoneStateService extends Service {

	private int notificationId = 1;

	public PhoneStateService() {
	}

	private Timer timer;
	private TimerTask timerTask;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate() {
		super.onCreate();
		Log.e("phone state service on create");

		Intent mainIntent = new Intent(this, MainActivity.class);
		// NEW_TASK is needed because the activity is launched from a service rather than from an
		// activity.
		mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				mainIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		Notification notification = null;
		// setShowWhen exists only from API 17 (JELLY_BEAN_MR1), so older versions build the same
		// notification without it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			notification = new Notification.Builder(this)
					.setSmallIcon(R.drawable.touming_bk, 0)
					.setLargeIcon(
							BitmapFactory.decodeResource(this.getResources(),
									R.drawable.run_logo)).setTicker("")
					.setContentTitle("享铃").setContentText("享铃正在运行")
					.setContentIntent(pendingIntent).setShowWhen(false)
					.getNotification();
		} else {
			notification = new Notification.Builder(this)
					.setSmallIcon(R.drawable.touming_bk, 0)
					.setLargeIcon(
							BitmapFactory.decodeResource(this.getResources(),
									R.drawable.run_logo)).setTicker("")
					.setContentTitle("享铃").setContentText("享铃正在运行")
					.setContentIntent(pendingIntent).getNotification();
		}

		// Foreground status lowers the chance the system kills the process; the notification stays
		// until stopForeground in onDestroy.
		this.startForeground(notificationId, notification);

		timer = new Timer();
		timerTask = new PhoneStateTimerTask(this);
		// 0秒以后开始执行，每3秒执行一次
		timer.schedule(timerTask, 0, 3000);
	}

	@Override
	public void onDestroy() {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.STARTSERVICE"); // 设置Action
															// 值，在之后启动的服务中会用到
		sendBroadcast(intent); // 发送广播，启动服务
		timer.cancel(); // 停止定时启动定位服务, 重新创建的服务会再开一个
		super.stopForeground(true);
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.e("service onStartCommand");
		// The return value is the base Service's default sticky mode.
		return super.onStartCommand(intent, Service.START_FLAG_REDELIVERY,
				startId);
	}
}
