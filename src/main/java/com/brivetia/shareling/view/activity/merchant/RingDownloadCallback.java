/*
 * Reacts to the download of a ring's audio. On success it works out the saved file's local path,
 * computes its digest with FileDigest, and then uses the ring or books it, depending on autoUse. A
 * failed download shows a toast and re-enables the activity's use button.
 */
package com.brivetia.shareling.view.activity.merchant;

import com.brivetia.shareling.R;
import com.brivetia.shareling.application.MyApplication;
import com.brivetia.shareling.bean.mine.RingInfo;
import com.brivetia.shareling.util.PathConfig;
import com.brivetia.shareling.util.http.download.DownloadTask;
import com.brivetia.shareling.util.toast.ToastUtil;
import com.wsm.giveumoney.util.encryption.FileDigest;

import java.io.File;
import java.io.IOException;

class RingDownloadCallback implements DownloadTask.DownloadListener {
	/**
	 * True sends the finished download to useRing, false to bookRing.
	 */
	private final boolean autoUse;
	final RingDelActivity activity;
	private final RingInfo ringInfo;
	RingDownloadCallback(RingDelActivity activity, RingInfo ring, boolean autoUse) {
		this.ringInfo = ring;
		this.activity=activity;
		this.autoUse = autoUse;
	}
	@Override
	public void onStart() {
		ToastUtil.show(activity, activity.getResources().getString(R.string.download_progress));
		
	}
	@Override
	public void onProgress(int progress, int currentLength) {
		
	}
	@Override
	public void onSuccess(File f) {
		ToastUtil.show(activity, activity.getResources().getString(R.string.download_success));
		
		// The local name is the part of the audio address after its last slash. An audio value of
		// a/b/song.mp3 gives ROOT_PATH/ring/song.mp3, and a value with no slash is used whole.
		String path = PathConfig.ROOT_PATH + "/ring/" + ringInfo.getAudio().substring(ringInfo.getAudio().lastIndexOf("/") + 1, ringInfo.getAudio().length());
		String md5 = null;
		// If the digest cannot be read, md5 stays null and is still passed on to use or book.
		try {
			md5 =FileDigest.digest(new  File(path));
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (autoUse) {
			activity.useRing(path, md5, ringInfo);
		}else {
			// Uses the logged-in user's sid, or an empty string when no user is stored.
			activity.bookRing(ringInfo, (MyApplication.getInstance().getUserInfo() == null ? "":MyApplication.getInstance().getUserInfo().sid),path,md5);
		}
	}
	@Override
	public void onError(Throwable t) {
		ToastUtil.show(activity, activity.getResources().getString(R.string.download_fail));
		// Re-enables the use button so the user can try the download again.
		activity.useButton.setEnabled(true);
	}
	@Override
	public void onFinish() {
	}
}
