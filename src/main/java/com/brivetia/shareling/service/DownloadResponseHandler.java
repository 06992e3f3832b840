/*
 * Drives a direct APK download for UpdateService. It writes the response to the given file,
 * mirrors progress into the service's shared progressNotification and, on success, hands the file
 * to installApk. Whatever the outcome, onFinish removes the progress notification and clears the
 * is_updating and isforceupdate preferences that downloadApk set.
 */
package com.brivetia.shareling.service;

import android.app.Notification;
import android.net.Uri;
import android.widget.RemoteViews;

import com.brivetia.shareling.R;
import com.brivetia.shareling.util.io.SdCardUtils;
import com.brivetia.shareling.util.toast.ToastUtil;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;

import org.apache.http.Header;

class DownloadResponseHandler extends FileAsyncHttpResponseHandler {
	final UpdateService service;

	/**
	 * Counts progress updates already posted; each one raises the threshold for the next by 1% of
	 * the total size.
	 */
	private int progressStep = 0;
	DownloadResponseHandler(UpdateService service, File file) {
		super(file);
		this.service=service;
	}

	@Override
	public void onFinish() {
		super.onFinish();
		service.notificationManager
				.cancel(UpdateService.NOTIFICATION_ID);
		service.preferences.putBoolean(service, "is_updating", false);
		service.preferences.putBoolean(service, "isforceupdate", false);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			File file) {
		ToastUtil.show(
				service.getApplicationContext(), "下载成功!");
		// Installation is attempted only while SdCardUtils reports storage available; otherwise
		// only the toast is shown.
		if (SdCardUtils.isAvailable()) {
			Uri fileUri = Uri.fromFile(file);
			service.installApk(fileUri);
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable error, File file) {
		ToastUtil
				.show(service.getApplicationContext(), "下载失败!");
	}

	@Override
	public void onProgress(int bytesWritten, int totalSize) {
		super.onProgress(bytesWritten, totalSize);

		// The first callback only builds the notification and does not post it; later callbacks
		// post it through updateProgressNotification.
		if (service.progressNotification == null) {
			// 初始化进度
			service.progressNotification = new Notification(R.drawable.ic_launcher,
					"下载进度", System.currentTimeMillis());
			service.progressNotification.flags = Notification.FLAG_ONGOING_EVENT
					| Notification.FLAG_NO_CLEAR;
			RemoteViews contentView = new RemoteViews(
					service.getPackageName(), R.layout.notification_version);
			contentView.setTextViewText(R.id.n_title, "下载中");
			contentView.setTextViewText(R.id.n_text,
					"当前进度：" + (bytesWritten * 100) / totalSize + "%");
			contentView
					.setProgressBar(R.id.n_progress, totalSize,
							bytesWritten, false);
			service.progressNotification.contentView = contentView;
		} else {
			if (bytesWritten >= totalSize) {
				service.notificationManager
						.cancel(UpdateService.NOTIFICATION_ID);
			} else {
				// E.g. with totalSize 1,000,000 and progressStep 3, an update is posted only once
				// more than 30,000 bytes are written; each post raises the threshold by another
				// 10,000.
				if (bytesWritten > (totalSize * 0.01 * progressStep)) {
					service.progressNotification = service.updateProgressNotification(service.progressNotification,
							bytesWritten, totalSize, "");
					progressStep++;
				}
			}

		}
	}

}
