/*
 * Lists ringtone coupons; each row shows a progress bar, a number and a detail line, and wires its
 * use and listen buttons to per-coupon listeners. To use a coupon, downloadRingFile checks for a
 * local audio file whose digest matches the coupon's MD5. On a match it calls submitRingUse at
 * once; otherwise it runs a download task reporting to RingFileDownloadListener. submitRingUse
 * sends a SOAP useRingNews request, handled by RingDownloadHandler. verifyAudioFile checks the
 * current call ringtone against a path and digest.
 */
package com.brivetia.shareling.view.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivetia.shareling.R;
import com.brivetia.shareling.application.MyApplication;
import com.brivetia.shareling.bean.around.CouponsList;
import com.brivetia.shareling.util.AppPrefs;
import com.brivetia.shareling.util.DateUtil;
import com.brivetia.shareling.util.MoneyUtil;
import com.brivetia.shareling.util.PathConfig;
import com.brivetia.shareling.util.http.download.DownloadTask;
import com.brivetia.shareling.util.http.download.TaskExecutor;
import com.brivetia.shareling.util.http.webservice.SoapClient;
import com.brivetia.shareling.util.ringtone.RingtoneTaskFactory;
import com.brivetia.shareling.util.toast.ViewFinder;
import com.wsm.giveumoney.util.encryption.FileDigest;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class CouponListAdapter extends BaseShareAdapter {
	private LayoutInflater inflater;
	private ArrayList<CouponsList> coupons;
	Activity activity;
	/**
	 * Sent as ringID1 by submitRingUse; this class never assigns it, so it stays null until code
	 * outside the adapter sets it.
	 */
	String ringId;
	AppPrefs preferences;
	OnCouponSelectedListener listener;

	public interface OnCouponSelectedListener {
		void onCouponSelected(CouponsList coupon);
	}

	public CouponListAdapter(Activity activity,
			ArrayList<CouponsList> coupons) {
		super();
		this.activity = activity;
		this.coupons = coupons;
		this.inflater = this.activity.getLayoutInflater();
		this.preferences = AppPrefs.getInstance();
		// The host activity must implement OnCouponSelectedListener, or this cast throws
		// ClassCastException and the adapter is never created.
		this.listener = (OnCouponSelectedListener) activity;
	}

	public void setCoupons(ArrayList<CouponsList> coupons) {
		this.coupons = coupons;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list shows zero rows; the lookups below assume a position inside a non-null list.
		return coupons == null ? 0 : coupons.size();
	}

	@Override
	public Object getItem(int position) {
		return coupons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {

		if (null == convertView) {
			// A view is inflated only when there is none to recycle, with no parent given.
			convertView = inflater.inflate(R.layout.item_around_coupons, null);
		}

		CouponsList coupon = coupons.get(position);
		ProgressBar pb =ViewFinder.findViewCached(convertView, R.id.pb);
		TextView tv_detail = ViewFinder.findViewCached(convertView, R.id.tv_detail);
		TextView tv_ring_name = ViewFinder.findViewCached(convertView, R.id.tv_ring_name);
		TextView btn_use =ViewFinder.findViewCached(convertView, R.id.btn_use);
		TextView btn_listen = ViewFinder.findViewCached(convertView, R.id.btn_listen);

		// The progress value is finishTasknum divided by tasknum to two decimals, times 100; for
		// example, 1 of 4 tasks gives 0.25 and a progress value of 25.
		pb.setProgress((int) (MoneyUtil.divide(coupon.finishTasknum, coupon.tasknum,
				2) * 100));
		// Rows are numbered from 1 by list position, not by any field of the coupon.
		tv_ring_name.setText("\u94c3\u58f0" + (position + 1));
		tv_detail.setText("\u6709\u6548\u4f7f\u7528\u8be5\u94c3\u58f0" + coupon.tasknum + "\u6b21\u5c06\u83b7\u5f97"
				+ coupon.content);
		// New listeners are set on every bind, so a recycled row view always acts on the coupon
		// now shown in it.
		btn_use.setOnClickListener(new RingSetClickListener(this, btn_use,
				coupon));
		btn_listen.setOnClickListener(new CouponDetailClickListener(this,
				coupon));
		return convertView;
	}

	public void submitRingUse(final String audioFilePath,
			final String audioMD5, final CouponsList coupon,final TextView btn_use) {
		// The handler receives the file path, coupon, MD5 and button, so the reply can be applied
		// to this row.
		SoapClient client = new SoapClient(new RingDownloadHandler(this,

		activity, true, false, audioFilePath, coupon, audioMD5, btn_use));
		HashMap<String, Object> properties = new HashMap<String, Object>();
		properties.put("ringID1", ringId);
		properties.put("imei", MyApplication.getInstance().getImei());
		properties.put("ringID2", String.valueOf(coupon.RingID));
		// Location fields are read from stored preferences, each falling back to an empty string
		// when unset.
		properties.put("longitude",
				preferences.getString(activity, "longitude", ""));
		properties.put("latitude",
				preferences.getString(activity, "latitude", ""));
		properties.put("province",
				preferences.getString(activity, "province", ""));
		properties.put("city", preferences.getString(activity, "city", ""));
		properties.put("district",
				preferences.getString(activity, "district", ""));
		properties.put("citycode",
				preferences.getString(activity, "citycode", ""));
		// A logged-out user sends an empty sid rather than failing on a null user.
		properties.put("sid", MyApplication.getInstance().getUserInfo() == null ? ""
				: MyApplication.getInstance().getUserInfo().sid);
		properties.put("date", DateUtil.formatDate(new Date()));
		client.request("https://android.app.example/app/webservices/ring?wsdl",
				"http://ws.mobile.app.example/", "useRingNews", properties);
	}

	/**
	 * Returns true only when the current call ringtone and filePath share a file name and the
	 * ringtone file's digest equals MD5. Any null input, a missing ringtone file or a read error
	 * returns false.
	 */
	public boolean verifyAudioFile(String filePath, String MD5) {
		boolean result = false;
		String ringPath = RingtoneTaskFactory
				.getCallRingtone();
		if (filePath != null && MD5 != null && ringPath != null) {
			// Only the part after the last slash is compared; for example, /a/ring/x.mp3 and
			// /b/x.mp3 both give x.mp3. The digest is then taken from the ringtone file, not from
			// filePath.
			String ringName = ringPath.substring(ringPath.lastIndexOf("/") + 1,
					ringPath.length());
			String fileName = filePath.substring(filePath.lastIndexOf("/") + 1,
					filePath.length());
			if (ringName.equals(fileName)) {
				File file = new File(ringPath);
				if (file.exists()) {
					try {
						String digest = FileDigest.digest(file);
						if (MD5.equals(digest)) {
							result = true;
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return result;
	}

	public void downloadRingFile(final CouponsList coupon, final TextView btn_use) {
		// The local copy lives under ROOT_PATH + "/ring/" + the last path segment of the audio
		// URL; for example, .../files/r1.mp3 maps to ROOT_PATH/ring/r1.mp3. The download task
		// below uses the same relative path.
		String path = PathConfig.ROOT_PATH + "/ring/"
				+ coupon.audio.substring(coupon.audio.lastIndexOf("/") + 1);
		boolean needDown = false;
		File file = new File(path);
		if (file.exists()) {
			String MD5 = coupon.audioMD5;
			try {
				String digest = FileDigest.digest(file);
				// A matching local file is reported at once with no download; a mismatch or a read
				// error (or a coupon with no MD5) starts a fresh download.
				if (digest.equals(MD5)) {
					submitRingUse(path, digest, coupon, btn_use);
				} else {
					needDown = true;
				}
			} catch (IOException e) {
				e.printStackTrace();
				needDown = true;
			}

		} else {
			needDown = true;
		}
		// The task is built in every case but executed only when needDown is set, so a matching
		// local file triggers no download.
		DownloadTask task = new DownloadTask(coupon.audio, "/ring/"
				+ coupon.audio.substring(coupon.audio.lastIndexOf("/") + 1,
						coupon.audio.length()), true);
		task.setListener(new RingFileDownloadListener(this, coupon, btn_use));

		if (needDown) {
			TaskExecutor.getInstance().execute(task);
		}
	}
}
