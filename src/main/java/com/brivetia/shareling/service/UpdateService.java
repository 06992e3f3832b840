/*
 * Runs an app self-update chosen by the downloadurl extra: the value baiduupdate starts the
 * auto-update SDK check, and any other value is downloaded as an APK with the async HTTP client.
 * Both paths set is_updating before downloading and clear it with isforceupdate when the download
 * ends, fails or the service is destroyed. DownloadResponseHandler and the inner UpdateListener
 * share notificationManager, progressNotification and NOTIFICATION_ID, so both draw the same
 * progress notification.
 */
package com.brivetia.shareling.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.CPUpdateDownloadCallback;
import com.brivetia.shareling.R;
import com.brivetia.shareling.util.AppPrefs;
import com.brivetia.shareling.util.http.HttpClientHolder;
import com.brivetia.shareling.util.io.FileUtils;
import com.brivetia.shareling.util.toast.ToastUtil;
import com.umeng.socialize.utils.Log;

import java.io.File;
import java.util.Arrays;

public class UpdateService extends Service {

	/**
	 * Shared id so cancel calls from either download path remove the same progress notification.
	 */
	static final int NOTIFICATION_ID = 9527;

	NotificationManager notificationManager;

	/**
	 * Null until the first progress callback builds it; after that it is reused for the rest of
	 * the service's life.
	 */
	Notification progressNotification;

	AppPrefs preferences = AppPrefs.getInstance();

	@Override
	public void onCreate() {
		super.onCreate();
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		if(intent.getStringExtra("downloadurl")!=null)
		{
			if(intent.getStringExtra("downloadurl").equals("baiduupdate"))
			{
				this.checkUpdate();
			}else
			{
				this.downloadApk(intent.getStringExtra("downloadurl"));
			}
		}
		// START_REDELIVER_INTENT: if the process is killed, the service restarts with the
		// same intent.
		return START_REDELIVER_INTENT;
	}
	
	/**
	 * @Title: checkUpdate
	 * @Description: 检查更新
	 * @return: void
	 */
	private void checkUpdate() {
		BDAutoUpdateSDK.cpUpdateCheck(this.getApplicationContext(),
				new UpdateCheckCallback(this));
	}

	// 供更新检查回调调用
	static void runBaiduUpdate(UpdateService service, AppUpdateInfo info) {
		service.startBaiduUpdate(info);
	}

	/**
	 * @Title: startBaiduUpdate
	 * @Description: 开始执行百度更新
	 * @param info
	 * @return: void
	 */
	private void startBaiduUpdate(AppUpdateInfo info) {
		preferences = AppPrefs.getInstance();
		// Set before the SDK download is requested; the listener clears it on completion or
		// failure.
		preferences.putBoolean(this, "is_updating", true);
		if (info.g() == null) {
			info.e(info.e());
		}
		try {
			BDAutoUpdateSDK.cpUpdateDownload(this, info, new UpdateListener());
		} catch (Exception e) {
			preferences.putBoolean(this, "is_updating", false);
			preferences.putBoolean(this, "isforceupdate", false);
		}
	}

	/**
	 * 下载最新版本 Method: downloadApk
	 * 
	 * @param url
	 */
	private void downloadApk(String url) {
		File file = FileUtils.createFile("apk/shareling.apk", true);
		// When the file cannot be created, the toast is all that happens and is_updating stays
		// unchanged.
		if (file == null) {
			ToastUtil.show(this.getApplicationContext(), "创建下载文件失败,请重试!");
		} else {
			preferences = AppPrefs.getInstance();
			preferences.putBoolean(this, "is_updating", true);
			HttpClientHolder.getAsyncClient().get(this.getApplicationContext(), url,
					null,
					new DownloadResponseHandler(this, file));
		}
	}

	/**
	 * 更新进度条 Method: updateProgressNotification
	 * 
	 * @param notification
	 * @param number
	 * @return
	 */
	final Notification updateProgressNotification(Notification notification,
			int number, int max, String versionName) {
		// Reuses the RemoteViews attached when the notification was built, so it must exist first.
		// Percent uses integer division: number 250 of max 1000 gives 25%.
		RemoteViews contentView = notification.contentView;
		contentView.setTextViewText(R.id.n_title, versionName);
		contentView.setTextViewText(R.id.n_text, "当前进度：" + ((number * 100) / max)
				+ "%");
		contentView.setProgressBar(R.id.n_progress, max, number, false);
		// Posting under the same id replaces the previous progress notification rather than adding
		// one.
		notificationManager.notify(
				UpdateService.NOTIFICATION_ID, notification);
		return notification;
	}

	/*
	 * @see android.app.Service#onDestroy()
	 */
	@Override
	public void onDestroy() {
		// 不论更新是否开始过, 服务结束时都清除更新标志
		preferences.putBoolean(this, "is_updating", false);
		preferences.putBoolean(this, "isforceupdate", false);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void installApk(Uri fileUri) {
		// A null URI or an APK failing matchesInstalledPackage only shows a toast; both branches
		// stop the service afterwards, which clears the update flags in onDestroy.
		if (fileUri == null || !matchesInstalledPackage(fileUri.getPath())) {
			ToastUtil.show(this.getApplicationContext(), "安装包无效!");
			this.stopSelf();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(fileUri,
				"application/vnd.android.package-archive");
		startActivity(intent);
		this.stopSelf();
	}

	/**
	 * Returns true only if the archive at apkPath parses, carries at least one signature, declares
	 * this app's package name and has signatures equal to the installed app's.
	 */
	private boolean matchesInstalledPackage(String apkPath) {
		if (apkPath == null) {
			return false;
		}
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apkPath,
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			// Arrays.equals compares element by element in order, so a different count or order
			// fails.
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 百度更新的监听器
	 */
	private class UpdateListener implements CPUpdateDownloadCallback {

		private int progressStep = 0;

		@Override
		public void onDownloadComplete(String installFile) {
			Log.e("---下载完成");
			notificationManager.cancel(NOTIFICATION_ID);
			preferences.putBoolean(UpdateService.this, "is_updating", false);
			preferences
					.putBoolean(UpdateService.this, "isforceupdate", false);
			BDAutoUpdateSDK.cpUpdateInstall(
					UpdateService.this.getApplicationContext(),
					installFile);
		}

		@Override
		public void onStart() {
			Log.e("---开始下载");
		}

		@Override
		public void onPercent(int percent, long curbytes, long totalbytes) {
			Log.e("---下载进度" + percent + "%");

			// As in DownloadResponseHandler, the first callback only builds the notification;
			// later ones post it.
			if (progressNotification == null) {
				// 初始化进度
				progressNotification = new Notification(R.drawable.ic_launcher,
						"下载进度", System.currentTimeMillis());
				progressNotification.flags = Notification.FLAG_ONGOING_EVENT
						| Notification.FLAG_NO_CLEAR;
				RemoteViews contentView = new RemoteViews(
						getPackageName(), R.layout.notification_version);
				contentView.setTextViewText(R.id.n_title, "下载中");
				contentView.setTextViewText(R.id.n_text,
						"当前进度：" + percent + "%");
				contentView
						.setProgressBar(R.id.n_progress, (int) totalbytes,
								(int) curbytes, false);
				progressNotification.contentView = contentView;
			} else {
				if (percent >= 100) {
					notificationManager
							.cancel(NOTIFICATION_ID);
				} else {
					// E.g. with totalbytes 2,000,000 and progressStep 5, an update is posted only
					// once curbytes exceeds 100,000; each post raises the threshold by 1% of the
					// total.
					if (curbytes > (totalbytes * 0.01 * progressStep)) {
						progressNotification = updateProgressNotification(progressNotification,
								(int) curbytes, (int) totalbytes, "");
						progressStep++;
					}
				}

			}

		}

		@Override
		public void onFail(Throwable error, String content) {
			ToastUtil.show(UpdateService.this.getApplicationContext(),
					"下载失败!");
			preferences.putBoolean(UpdateService.this, "is_updating", false);
			preferences
					.putBoolean(UpdateService.this, "isforceupdate", false);
			Log.e("---下载失败" + content);
		}

		@Override
		public void onStop() {
			Log.e("---下载停止");
		}

	}

}
