/*
 * Download callback for a ring file. It shows toasts for start, success and failure. On success it
 * records the local copy in RingPathDao with its file digest, then hands the ring to
 * MineFragment.uploadUseRing. Progress and finish events are ignored.
 */
package com.brivetia.shareling.view.fragment.mine;

import com.brivetia.shareling.R;
import com.brivetia.shareling.application.MyApplication;
import com.brivetia.shareling.bean.mine.RingInfo;
import com.brivetia.shareling.db.RingPathDao;
import com.brivetia.shareling.util.PathConfig;
import com.brivetia.shareling.util.toast.ToastUtil;
import com.brivetia.shareling.util.http.download.DownloadTask;
import com.wsm.giveumoney.util.encryption.FileDigest;

import java.io.File;
import java.io.IOException;

/**
 *         下载回调
 */
class RingDownloadListener implements DownloadTask.DownloadListener {
    final MineFragment fragment;

	private final String savePath;
	private final RingInfo ringInfo;

    RingDownloadListener(MineFragment mineFragment,String savePath,RingInfo ringInfo) {
        this.fragment = mineFragment;
		this.savePath = savePath;
		this.ringInfo = ringInfo;
    }

    @Override
    public void onProgress(int progress, int totalsize) {
    }

    @Override
    public void onSuccess(File file) {
        ToastUtil.show(MyApplication.getInstance(), this.fragment.getActivity().getResources().getString(R.string.download_success));
        // The local path is ROOT_PATH plus "/ring/" plus the text after the last slash of
        // savePath; for example, "a/b/song.mp3" gives ROOT_PATH + "/ring/song.mp3". The digest is
        // taken of that path, not of the File passed in.
        String path = PathConfig.ROOT_PATH + "/ring/" + savePath.substring(savePath.lastIndexOf("/") + 1);
		String mdCode = "";
        try {
			mdCode = FileDigest.digest(new File(path)) ;
			// The row takes its id, price and name from the fragment's current ringInfo, while
			// uploadUseRing gets the RingInfo held by this listener.
			new RingPathDao(this.fragment.getActivity()).insert(path, String.valueOf(this.fragment.ringInfo.getRingID()),
                    mdCode, String.valueOf(this.fragment.ringInfo.getPrice()), this.fragment.ringInfo.getName());

        } catch (IOException e) {
            e.printStackTrace();
        }
		// This runs even after an IOException, in which case mdCode still holds its initial value.
		this.fragment.uploadUseRing(ringInfo, path,mdCode);
    }

    @Override
    public void onStart() {
        ToastUtil.show(MyApplication.getInstance(), MyApplication.getInstance().getResources().getString(R.string.download_progress));
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onError(Throwable error) {
        ToastUtil.show(MyApplication.getInstance(), MyApplication.getInstance().getResources().getString(R.string.download_fail));
    }
}
