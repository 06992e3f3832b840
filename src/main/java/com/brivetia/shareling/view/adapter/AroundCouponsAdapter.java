/*
 * Adapter for the list of coupon rings: each row shows task progress, a name based on its
 * position, and the reward text. A tap on "use" checks login, reads the stored in-use ring from
 * UsingRingDao and then takes one of three paths. It does nothing for a ring that is already
 * active, re-applies a local copy, or goes through useRing, either directly or after
 * downloadRingFile has fetched the file. The ringID2 field is set on each use click and read by
 * useRing as the ring being replaced. The listen button hands the row to the host activity through
 * OnPlayListener.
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
import com.brivetia.shareling.bean.base.ReturnObjectInfo;
import com.brivetia.shareling.bean.mine.RingInfo;
import com.brivetia.shareling.db.RingPathDao;
import com.brivetia.shareling.db.UsingRingDao;
import com.brivetia.shareling.util.ActivityUtil;
import com.brivetia.shareling.util.Constant;
import com.brivetia.shareling.util.DateUtil;
import com.brivetia.shareling.util.DoubleUtil;
import com.brivetia.shareling.util.SharedPreferencesUtil;
import com.brivetia.shareling.util.http.task.FileDownloadTask;
import com.brivetia.shareling.util.http.task.TaskExecutor;
import com.brivetia.shareling.util.http.webservice.JsonGsonResponseHandlerWithNotify;
import com.brivetia.shareling.util.http.webservice.WebServiceUtils;
import com.brivetia.shareling.util.ring.IncomingRingUtil;
import com.brivetia.shareling.util.view.ToastUtil;
import com.brivetia.shareling.util.view.ViewHolder;
import com.brivetia.shareling.view.activity.more.LoginActivity;
import com.wsm.giveumoney.util.encryption.MD5;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class AroundCouponsAdapter extends MyBaseAdapter {

	private Activity mcontext;
	private ArrayList<CouponsList> mlists;
	private LayoutInflater inflater;
	private SharedPreferencesUtil sp;
	private OnPlayListener mlistener;
	// 当前正在使用的铃声ID
	private String ringID2;

	public interface OnPlayListener {
		public void play(CouponsList info);
	}

	public AroundCouponsAdapter(Activity context,
			ArrayList<CouponsList> lists) {
		this.mcontext = context;
		this.mlists = lists;
		this.inflater = mcontext.getLayoutInflater();
		sp = SharedPreferencesUtil.getInstance();
		// The host activity must implement OnPlayListener; otherwise this cast throws
		// ClassCastException when the adapter is created.
		mlistener = (OnPlayListener) context;
	}

	/**
	 * Keeps the passed list itself, so later changes to it show up on the next redraw.
	 */
	public void refresh(ArrayList<CouponsList> data) {
		this.mlists = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mlists == null ? 0 : mlists.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this does not handle a null list; it is only called for positions below
		// getCount.
		return mlists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused, and every field and listener below is set again on each bind,
		// so a reused row never keeps the previous item's info.
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.item_around_coupons, null);
		}

		final CouponsList info = mlists.get(position);

		ProgressBar pb = ViewHolder.get(convertView, R.id.pb); // 至少使用n次
		final TextView tv_detail = ViewHolder.get(convertView, R.id.tv_detail);
		final TextView tv_ring_name = ViewHolder.get(convertView, R.id.tv_ring_name);
		final TextView btn_use = ViewHolder.get(convertView, R.id.btn_use);
		TextView btn_listen = ViewHolder.get(convertView, R.id.btn_listen);

		// The quotient from DoubleUtil.div (scale argument 2) is multiplied by 100 and truncated;
		// a result of 0.3 fills the bar to 30.
		pb.setProgress((int) (DoubleUtil.div(info.finishTasknum, info.tasknum,
				2) * 100));
		// The name comes from the position, not the data: row 0 shows 铃声1.
		tv_ring_name.setText("铃声"+(position+1));
		tv_detail.setText("有效使用该铃声" + info.tasknum + "次将获得" + info.content);

		btn_use.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A user who is not logged in is sent to LoginActivity, and no ring lookup or
				// request happens.
				if (!isLogin()) {
					ActivityUtil.startActivity(mcontext, LoginActivity.class,
							false);
				} else {
					// Disabling the button blocks repeat taps. Each path below turns it back on:
					// directly, through useRing's onFinish, or through the download failure
					// callback.
					btn_use.setEnabled(false);
					UsingRingDao dao = new UsingRingDao(mcontext);
					RingInfo usingRing;
					// 是否已登录
					if (isLogin()) {
						usingRing = dao.get(MyApplication.getInstance()
							.getUserinfo().number);
					} else {
						usingRing = dao.get("-1");
						
					}

					// Recording the in-use ring ID lets useRing report which ring is being
					// replaced.
					if (usingRing != null && usingRing.getAudio() != null) {
						ringID2 = String.valueOf(usingRing.getRingID());
						// The coupon's ring is already the stored ring. If the system ringtone
						// matches it by file name and MD5, only a toast is shown. Otherwise the
						// local copy is applied without any server request, or downloaded if it is
						// missing.
						if (usingRing.getRingID() == info.RingID) {
							if (isSystemRing(usingRing.getAudio(),usingRing.getAudioMD5())) {
								//如果系统铃声是设定铃声的话则不需要改变铃声
								ToastUtil.showShort(mcontext, "亲,该铃声已是来电铃声无需再设置!");
								btn_use.setEnabled(true);
							} else {
								//系统铃声不是设定铃声
								String appringpath = usingRing.getAudio();
								// Keeps the text after the last slash: ".../x/song.mp3" gives
								// "song.mp3" and so ROOT_PATH + "/ring/song.mp3"; with no slash,
								// lastIndexOf is -1 and the whole string is kept.
								String filepath = appringpath.substring(appringpath.lastIndexOf("/") + 1);
								String ringpath = Constant.ROOT_PATH + "/ring/"+filepath;
								File file = new File(ringpath);
								if (file.exists()) {
									IncomingRingUtil.settingSystemRing(ringpath);
									btn_use.setEnabled(true);
								}else{
									downloadRingFile(info,btn_use);
								}
							}
						} else {
							// The coupon's ring differs from the stored one. If it already matches
							// the system ringtone, only the server registration through useRing is
							// needed. Otherwise downloadRingFile runs, and it skips the network
							// when a local file's MD5 matches.
							if (isSystemRing(info.audio,info.audioMD5)) {
								String filepath = Constant.ROOT_PATH + "/ring/"+ info.audio.substring(info.audio.lastIndexOf("/") + 1);
								useRing(filepath,info.audioMD5,info,btn_use);
							} else {
								//系统铃声不是设定铃声
								downloadRingFile(info,btn_use);
							}
								
						}

						// 数据库中没查到铃声数据
					} else {
						// No stored ring, so the request sends null as ringID1.
						ringID2 = null;
						// 下载资源
						downloadRingFile(info,btn_use);
					}

				}
			}
		});

		btn_listen.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mlistener.play(info);
			}
		});
		return convertView;
	}

	/**
	 * Registers the ring with the web service. Only when handleError accepts the result does it
	 * save the ring and its path locally and set it as the system ringtone. The button is
	 * re-enabled whatever the outcome.
	 */
	public void useRing(final  String filepath,final String mcode,final CouponsList info,final TextView btn_use) {
		WebServiceUtils wu = new WebServiceUtils(
				new JsonGsonResponseHandlerWithNotify<ReturnObjectInfo<RingInfo>>(
						mcontext, true, false) {

					@Override
					public void onSuccess(
							ReturnObjectInfo<RingInfo> result) {
						if (handleError(mcontext, result,
								true)) {
							updateLocalTime();
							RingInfo ringInfo = result.data;
							// The returned date is passed through DateUtil.rollToEndDay before it
							// is stored.
							ringInfo.setDate(DateUtil
									.rollToEndDay(ringInfo
											.getDate()));
							UsingRingDao udao = new UsingRingDao(
									mcontext);
							// The key is the user's number, or "-1" with no user, the same keys
							// getView uses when it reads the in-use ring.
							udao.save(
									ringInfo,
									MyApplication
											.getInstance()
											.getUserinfo() == null ? "-1"
											: MyApplication
													.getInstance()
													.getUserinfo().number);
							RingPathDao dao = new RingPathDao(mcontext);
							dao.save(filepath,
									String.valueOf(info.RingID), mcode, String.valueOf(info.price), info.name);

							// 设置后清空本地异常通知信息数量
							IncomingRingUtil
									.settingSystemRing(filepath);
							// Setting a new ring resets the stored abort notification count to 0.
							sp.write(mcontext,
									"abort_notification_count", 0);
						}

					}

					@Override
					public void onFinish() {
						super.onFinish();
						// onFinish re-enables the button on both success and failure.
						btn_use.setEnabled(true);
					}
				});
		HashMap<String,Object> param = new HashMap<String,Object>();
		// 原来铃声（如果没有则为null）
		param.put("ringID1", ringID2);
		param.put("imei", MyApplication.getInstance().getIMEI());
		param.put("ringID2", String.valueOf(info.RingID));
		// Location values come from preferences and fall back to empty strings when they are
		// absent.
		param.put("longitude", sp.readString(mcontext,
				"longitude", ""));
		param.put("latitude", sp.readString(mcontext,
				"latitude", ""));
		param.put("province",
				sp.readString(mcontext, "province", ""));
		param.put("city", sp.readString(mcontext, "city", ""));
		param.put("district",
				sp.readString(mcontext, "district", ""));
		param.put("citycode",
				sp.readString(mcontext, "citycode", ""));
		param.put(
				"sid",
				MyApplication.getInstance().getUserinfo() == null ? ""
						: MyApplication.getInstance().getUserinfo()
								.sid);
		param.put("date", DateUtil.dateToStr(new Date()));
		// Calls the useRingNews operation; the result arrives through the handler above.
		wu.callWebService(
				"https://android.ringapp.example/ringapp/webservices/ring?wsdl",
				"http://ws.mobile.vendor.example/",
				"useRingNews", param);
	}
	/**
	 * 判断系统铃声是否指定的铃声
	 */
	public boolean isSystemRing(String ringpath,String ringMd5) {
		// Returns true only when all three paths are non-null, the file names after the last slash
		// are equal, the system file exists and its MD5 equals ringMd5. Any other case, including
		// an IOException while hashing, returns false.
		boolean istag = false;
		// 获取系统铃声路径
		String sysringpath = IncomingRingUtil.getSystemRingPathWhichRinging();

		if (ringpath != null && ringMd5 != null && sysringpath != null) {
			// 判断系统铃声是否是指定的铃声
			String sysringfile = sysringpath.substring(sysringpath
					.lastIndexOf("/") + 1);
			String appringfile = ringpath.substring(ringpath
					.lastIndexOf("/") + 1);
			if (sysringfile.equals(appringfile)) {
				File file = new File(sysringpath);
				// 系统铃声存在
				if (file.exists()) {
					try {
						String sysmd5 = MD5.getFileMD5String(file);
						// 当前应用制定的铃声MD5与系统铃声MD5一致则不需要改变设定
						if (ringMd5.equals(sysmd5)) {
							istag = true;
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		return istag;
	}
	
	/* 
	 * 下载铃声数据
	 */
	public void downloadRingFile(final CouponsList info,final TextView btn_usering){
		// A local file whose MD5 matches the coupon's goes straight to useRing. A missing file, a
		// different MD5 or a read error sets isdownload.
		boolean isdownload = false;
		String filepath = Constant.ROOT_PATH + "/ring/"
				+ info.audio.substring(info.audio
						.lastIndexOf("/") + 1);
		File file = new File(filepath);
		if (file.exists()) {
			String infomd5 = info.audioMD5;
			String md5;
			try {
				md5 = MD5.getFileMD5String(file);
				// A coupon with no audioMD5 never matches, so its ring is downloaded again.
				if (md5.equals(infomd5)) {
					useRing(filepath, md5, info,btn_usering);
				} else {
					isdownload = true;
				}
			} catch (IOException e) {
				e.printStackTrace();
				isdownload = true;
			}
		} else {
			isdownload = true;
		}
		// The task is always built but queued only when isdownload is true; after a local match
		// useRing has already run, and the task is dropped.
		FileDownloadTask task = new FileDownloadTask(
				info.audio, "/ring/"
						+ info.audio.substring(
								info.audio.lastIndexOf("/") + 1,
								info.audio.length()), true);
		task.setOnFileDownloadListener(new FileDownloadTask.OnFileDownloadListener() {
			@Override
			public void onSuccess(File file) {
				ToastUtil.showShort(
						mcontext,
						mcontext.getResources().getString(
								R.string.download_success));
				String filepath = Constant.ROOT_PATH + "/ring/"
						+ info.audio.substring(info.audio
								.lastIndexOf("/") + 1, info.audio.length());
				String mdcode = null;
				try {
					// If hashing fails, mdcode stays null and useRing still runs, so RingPathDao
					// stores a null code for this file.
					mdcode = MD5.getFileMD5String(new File(filepath));
					
				} catch (IOException e) {
					e.printStackTrace();
				}
				useRing(filepath, mdcode, info,btn_usering);
			}
			@Override
			public void onProgress(int bytesWritten, int totalSize) {
			}

			@Override
			public void onPrepare() {
				ToastUtil.showShort(
						mcontext,
						mcontext.getResources().getString(
								R.string.download_progress));
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailed(Throwable throwable) {
				// onFinish is empty, so the button is re-enabled here on failure, and by useRing
				// after success.
				ToastUtil.showShort(
						mcontext,
						mcontext.getResources().getString(
								R.string.download_fail));
				btn_usering.setEnabled(true);
			}
		});
		if (isdownload)
			TaskExecutor.getInstance().addTask(task);
	}
}
