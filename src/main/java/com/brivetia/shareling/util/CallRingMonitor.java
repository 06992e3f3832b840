/*
 * Watches incoming calls to decide whether a ring counts, and reports each answered call to a web
 * service. A single static phone-state listener drives the flow. Ringing records the start time,
 * the ringtone path and a volume check in shared preferences. Going off-hook checks how long the
 * phone rang and calls recordRingResult, which checks the ring file, expiry and count, then
 * uploads a RingUseDetail. Returning to idle shows a reward notification only if the incoming,
 * volume, time and file flags are all still true, and the flags are reset on each idle.
 */
package com.brivetia.shareling.util;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.brivetia.shareling.R;
import com.brivetia.shareling.application.MyApplication;
import com.brivetia.shareling.bean.mine.RingInfo;
import com.brivetia.shareling.bean.mine.RingUseDetail;
import com.brivetia.shareling.db.UsingRingDao;
import com.brivetia.shareling.service.PhoneStateService;
import com.brivetia.shareling.util.io.ObjectStore;
import com.brivetia.shareling.util.codec.CodecUtil;
import com.brivetia.shareling.util.http.webservice.SoapClient;
import com.brivetia.shareling.util.ringtone.RingtoneTaskFactory;
import com.brivetia.shareling.view.activity.MainActivity;
import com.brivetia.shareling.view.widget.phoneinfo.PhoneAddressToast;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.wsm.giveumoney.util.encryption.EncryptionUtil;
import com.wsm.giveumoney.util.encryption.FileDigest;
import com.wsm.giveumoney.util.encryption.TextEncoder;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("deprecation")
public class CallRingMonitor {

	Context context;

	AppPrefs prefs;

	private RingInfo ringInfo;// 当前使用中的铃声信息

	/**
	 * Shared singleton, created on the first getInstance call.
	 */
	private static CallRingMonitor instance;
	private TelephonyManager telephonyManager;// 电话管理器
	/**
	 * Static, so once a listener exists every later registerListeners call returns before
	 * registering again, which leaves one listener per process.
	 */
	private static CallStateListener stateListener;// 电话状态监听器
	private VolumeChangeReceiver volumeReceiver;
	/**
	 * Static timestamps compared with timeoutMillis and written into each uploaded detail as ring
	 * and answer times.
	 */
	private static long lastRingStartTime;// 最后一次开始响铃时间
	private static long lastAnswerTime;// 最后一次接听时间
	/**
	 * A call must be answered at least this many ms after ringing starts to count, and a volume
	 * change within this window after ringing starts clears the volume flag.
	 */
	private final long timeoutMillis = 7000;// 判断超时的时间
	private final int notificationId = 100;// 通知id
	private static String notificationTitle = "享铃温馨提示";// 响铃后通知标题
	/**
	 * Static and only overwritten on some paths, so a notification can reuse text set by an
	 * earlier call.
	 */
	private static String notificationText = "";// 响铃后通知体
	private Notification notification;
	private NotificationManager notificationManager;
	/**
	 * For example, a max volume of 15 needs a current volume of 12 or more.
	 */
	private final float volumeThreshold = 0.8f;// 音量判断比例

	/**
	 * Bound to the looper of the thread that constructs the monitor; it runs the delayed ringing
	 * and idle tasks.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler();

	public CallRingMonitor() {

	}

	/**
	 * 初始化单例并注册监听
	 * 
	 * @return
	 */
	public static CallRingMonitor getInstance(Context context,Intent intent) {
		if (instance == null) {
			instance = new CallRingMonitor();
		}
		// The instance is created once, but each getInstance call re-runs registration, which
		// refreshes context and prefs even when the listener already exists.
		instance.registerListeners(context,intent);
		return instance;
	}

	/**
	 * 注册响铃监听器
	 * 
	 * @param context
	 */
	private void registerListeners(Context context,Intent intent) {
		this.context = context;
		prefs = AppPrefs.getInstance();
		// No monitoring without an IMEI; getImei is dereferenced here, so it must not return null.
		if(MyApplication.getInstance().getImei().equals("")){
			return;
		}
		//外拨电话则不需要监听状态
		if(intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)){
			return;
		}
		// Only the first call that gets this far registers the volume receiver and the telephony
		// listener.
		if (stateListener != null) {
			return;
		}
		stateListener = new CallStateListener();
		if (volumeReceiver == null) {
			volumeReceiver = new VolumeChangeReceiver();
			IntentFilter volumeFilter = new IntentFilter();
			volumeFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
			// Registered on the application context rather than the caller's context.
			context.getApplicationContext().registerReceiver(volumeReceiver,volumeFilter);
		}
		telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		System.out.println("开始注册监听");
		// From here on, the system calls CallStateListener.onCallStateChanged on each call state
		// change.
		telephonyManager.listen(stateListener,
				PhoneStateListener.LISTEN_CALL_STATE);
	}

	/**
	 * 显示来电铃声提示框
	 */
	void showRingDialog(Context context,String tel,int position,RingInfo ringInfo) {
		// The overlay is hidden again by dismissRingDialog on off-hook and idle.
		PhoneAddressToast.show(context, tel, position,ringInfo);
	}
	
	/**
	 * 隐藏dialog
	 * @param context
	 */
	private void dismissRingDialog(Context context){
		PhoneAddressToast.hide(context);
	}

	/**
	 * 显示响铃状态栏通知
	 */
	@SuppressLint("SimpleDateFormat")
	public void showRingStatusNotification(boolean isLogined) {

		// 首先获取当前使用的铃声
		UsingRingDao dao = new UsingRingDao(context);
		// Reset first so the previous ring is not reused; logged-in users are looked up by their
		// number, guests under the key "-1".
		ringInfo = null;
		if (isLogined)
			ringInfo = dao.getByTel(MyApplication.getInstance().getUserInfo().number);
		else
			ringInfo = dao.getByTel("-1");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date now = new Date(System.currentTimeMillis());
		String nowStr = sdf.format(now);
		Calendar cal = Calendar.getInstance();
		try {
			// 计算到期时间为铃声到期日的下一天
			String addOneDate = DateUtil.addDays(ringInfo.getDate(), 1);
			cal.setTime(sdf.parse(addOneDate));
			// For a ring date D, cal becomes D+1 minus 3 days, so the early warning fires on D-2
			// and the deadline notice on D itself.
			cal.add(Calendar.DATE, -3);
			// 预警时间为到期前三天发布提示
			String earlyWarningDate = sdf.format(cal.getTime());
			// 如果铃声过期，修改响应文字提示
			if (now.after(sdf.parse(addOneDate))) {
				// Expired means now is after midnight at the start of D+1; at most five expiry
				// notices are posted, counted in prefs, and after that the method returns without
				// notifying.
				int count = prefs.getInt(context, "abort_notification_count",
						0);
				if (count >= 5)
					return;
				prefs.putInt(context, "abort_notification_count", ++count);
				notificationText = "您目前使用的铃声已经过期，请更换铃声。";
			} else {
				// 判断可用次数，用完后更换提示
				if (ringInfo.getAvailableTimes() > 0) {
					// Both checks compare yyyy-MM-dd strings; on any other day the text keeps its
					// previous static value.
					if (nowStr.equals(earlyWarningDate)) {
						notificationText = "您目前使用的铃声即将到期，请注意更换铃声。";
					} else if (nowStr.equals(ringInfo.getDate())) {
						notificationText = "您目前使用的铃声到截止日了，请注意更换铃声。";
					}
				} else {
					notificationText = "您目前使用的铃声已达次数上限，请更换铃声。";
				}
			}
		} catch (ParseException e) {
			// A bad date skips the text update, but the notification is still posted.
			e.printStackTrace();
		}

		// Must run before the fields below are set, since it replaces notification with a new
		// object.
		setupNotification(context);
		// 点击Notification后进入MainActivity
		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtra("into", "more");
		// 点击后启动一个界面，使用PendingIntent(延时的意图)
		PendingIntent pi = PendingIntent.getActivity(
				context.getApplicationContext(), 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		// Request code 0 with FLAG_UPDATE_CURRENT means each post updates the extras of the same
		// PendingIntent.
		notification.contentIntent = pi;
		notification.extras.putCharSequence(Notification.EXTRA_TITLE, notificationTitle);
		notification.extras.putCharSequence(Notification.EXTRA_TEXT, notificationText);
		// Fixed id 100, so a new notice replaces any earlier one still shown.
		notificationManager.notify(notificationId, notification);
	}

	/**
	 * 判断当前铃声文件是否符合要求：MD5码和文件名都须一致，ringtype为1时还须与audioName的文件名一致。
	 */
	public boolean isRingFileValid(String ringPath, String ringMd5,
			int ringtype, String audioName) {
		// 目标铃声文件名
		String ringFileName = ringPath.substring(ringPath.lastIndexOf("/") + 1);
		// audioName的文件名
		String audioFileName = null;
		// Names are taken after the last slash; with no slash the whole string is kept, because
		// lastIndexOf returns -1. A null audioName leaves audioFileName null, so a ringtype-1
		// check then fails.
		if (audioName != null) {
			audioFileName = audioName.substring(audioName.lastIndexOf("/") + 1);
		}
		// 当前设置的铃声
		String currentPath = RingtoneTaskFactory
				.getRingtonePath(0);
		// Slot 0 of RingtoneTaskFactory is compared; no current ringtone means invalid.
		if (currentPath == null)
			return false;
		String currentFileName = currentPath.substring(currentPath
				.lastIndexOf("/") + 1);
		// For ringtype 1, the current file must also carry the audio file's name.
		if(ringtype == 1){
			if(!currentFileName.equals(audioFileName)){
				return false;
			}
		}
		// md5码是否一致
		if (currentPath != null) {
			File file = new File(currentPath);
			// A missing file, a digest error or an MD5 mismatch all fall through to false; a
			// matching MD5 still needs the same file name as ringPath.
			if (file.exists()) {
				String currentMd5;
				try {
					currentMd5 = FileDigest.digest(file);
					if (currentMd5.equals(ringMd5)) {
						// 如果铃声md5码一致，且文件名相同，说明没有异常。
						if (currentFileName.equals(ringFileName)) {
							return true;
						} else {
							return false;
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	/**
	 * 设置通知栏
	 * 
	 * @param context
	 */
	private void setupNotification(Context context) {
		// 获取NotificationManager实例
		if (notificationManager == null)
			notificationManager = (NotificationManager) MyApplication.getInstance()
					.getSystemService(Context.NOTIFICATION_SERVICE);
		// A fresh Notification per call, so sound or vibration from an earlier post does not carry
		// over.
		notification = new Notification();
		notification.icon = R.drawable.ic_launcher;
		notification.flags = Notification.FLAG_AUTO_CANCEL
				| Notification.FLAG_SHOW_LIGHTS;
		notification.when = System.currentTimeMillis();
		notification.tickerText = notificationTitle;
		// 根据配置判断是否需要声音或抖动
		switch (prefs.getInt(context, "bill_notify", 0)) {
		// bill_notify 0 is silent, 1 plays the bundled raw notification sound, 2 adds default
		// vibration, and any other value is silent.
		case 0:

			break;
		case 1:
			notification.sound = Uri.parse("android.resource://"
					+ context.getPackageName() + "/" + R.raw.notification);
			break;
		case 2:
			notification.defaults |= Notification.DEFAULT_VIBRATE;
			break;
		default:
			break;
		}
	}

	/**
	 * 电话状态监听器
	 *
	 */
	class CallStateListener extends PhoneStateListener {
		final CallRingMonitor monitor = CallRingMonitor.this;

		private CallStateListener() {
		}

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			switch (state) {
			// Idle after a call: hide the overlay, start PhoneStateService, then decide whether to
			// show the reward notice.
			case TelephonyManager.CALL_STATE_IDLE:
				// 挂断
				dismissRingDialog(context);
				System.out.println("--挂断");
				// 启动PhoneStateService
				Intent intent = new Intent(context, PhoneStateService.class);
				context.startService(intent);
				if (handler == null)
					handler = new Handler();
				// 响铃各项校验均有效
				if (prefs.getBoolean(context, "incoming", false)
						&& prefs.getBoolean(context, "ringvolvalid", false)
						&& prefs.getBoolean(context, "ringtimevalid", false)
						&& prefs.getBoolean(context, "ringfilevalid", false)) {
					
					// All four flags are true: clear them first so the next call starts fresh,
					// then build the text from the price and shop that recordRingResult saved.
					prefs.putBoolean(context, "incoming", false);
					prefs.putBoolean(context, "ringvolvalid", false);
					prefs.putBoolean(context, "ringtimevalid", false);
					prefs.putBoolean(context, "ringfilevalid", false);
					String price = prefs.getString(context, "ringprice", "");
					String shop = prefs.getString(context, "ringshop", "");
					String notiText;
					// A price string of exactly "0.0" shows only the shop name; for example, shop
					// "A" with price "1.5" gives "A 奖励您1.5元!".
					if (!price.equals("0.0"))
						notiText = shop + " 奖励您" + price + "元!";
					else
						notiText = shop;
					notificationText = notiText;
					// 延迟1秒发出通知提示
					handler.postDelayed(new RingStartTask(this), 1000);
				} else {
					// Any failed check still resets all four flags, so they do not carry into the
					// next call.
					prefs.putBoolean(context, "incoming", false);
					prefs.putBoolean(context, "ringvolvalid", false);
					prefs.putBoolean(context, "ringtimevalid", false);
					prefs.putBoolean(context, "ringfilevalid", false);
				}
				break;
			// Ringing: stamp the start time, mark incoming, clear the time flag until off-hook
			// proves it, and save the current call ringtone path for recordRingResult.
			case TelephonyManager.CALL_STATE_RINGING:
				System.out.println("--响铃--");
				// 记录最后一次开始响铃时间
				lastRingStartTime = System.currentTimeMillis();
				// 手机响铃状态
				prefs.putBoolean(context, "incoming", true);
				prefs.putBoolean(context, "ringtimevalid", false);
				
				prefs.putString(context, "ringingpath",
						RingtoneTaskFactory.getCallRingtone());
				// Volume check: a max of 15 gives 15 × 0.8 = 12, so a volume of 12 or more passes;
				// VolumeChangeReceiver may still clear the flag while ringing.
				RingVolumeUtil.VolumeInfo volumeInfo = RingVolumeUtil
						.getRingVolume(context);
				//实际音量大于最大音量的80%则正确
				if (volumeInfo.currentVolume >= MoneyUtil.multiply(volumeInfo.maxVolume, volumeThreshold)) {
					//音量正确
					prefs.putBoolean(context, "ringvolvalid", true);
				} else {
					//音量不正确
					prefs.putBoolean(context, "ringvolvalid", false);
				}
				// RingInfoLoadTask runs 100 ms later on the handler's thread with the caller's
				// number.
				handler.postDelayed(new RingInfoLoadTask(this,incomingNumber),100);
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				// Off-hook: ringing at t and answering at t+8000 ms gives 8000 ≥ 7000, so time is
				// valid; answering after 5000 ms is not.
				lastAnswerTime = System.currentTimeMillis();
				System.out.println("--接听--时长="
						+ (lastAnswerTime - lastRingStartTime));
				if (lastAnswerTime - lastRingStartTime >= timeoutMillis) {
					// 接听
					prefs.putBoolean(context, "ringtimevalid", true);
					System.out.println("-----time valid");
				} else {
					prefs.putBoolean(context, "ringtimevalid", false);
				}
				// recordRingResult must run after the time flag is written, since it reads that
				// flag back from prefs.
				dismissRingDialog(context);
				recordRingResult(context);
				break;
			}
		}
	}
	
	/**
	 * 记录响铃使用结果
	 * @param context
	 */
	@SuppressLint("SimpleDateFormat")
	public synchronized void recordRingResult(Context context){
		// 检测铃声音量和响铃时间是否有效
		boolean ringVolValid = prefs.getBoolean(context, "ringvolvalid",
				false); // 铃声音量
		boolean ringTimeValid = prefs.getBoolean(context, "ringtimevalid",
				false);// 铃声时间
		// incoming is true only if ringing was seen and nothing has cleared it since; otherwise
		// nothing is uploaded.
		boolean isShowedDialog = prefs
				.getBoolean(context, "incoming", false);
		if (isShowedDialog) {

			boolean isLogined = false;
			// notfirstlogin decides logged-in state; a logged-in user without user info or a
			// number gets no upload, and the flags are left as they are.
			if (!AppPrefs.getInstance().getBoolean(this.context,
					"notfirstlogin", false)) {
				isLogined = false;
			} else
				isLogined = true;

			UsingRingDao usingRingDao = new UsingRingDao(this.context);
			RingInfo ringinfo = null;
			if (isLogined) {
				if (MyApplication.getInstance().getUserInfo() == null
						|| MyApplication.getInstance().getUserInfo().number == null) {
					System.out.println("--return 1--");
					return;
				}
				ringinfo = usingRingDao.getByTel(MyApplication.getInstance().getUserInfo().number);
			} else {
				ringinfo = usingRingDao.getByTel("-1");
			}
			// No ring in use for this user: reason 4, not effective, empty ring id.
			if (ringinfo == null) {
				// 没有使用任何享铃铃声,不生效。
				RingUseDetail ringUseDetail = new RingUseDetail();
				ringUseDetail.setFailreason(4);
				ringUseDetail.setAnswerTime(DateUtil.toDetailTime(DateUtil
						.fromMillis(lastAnswerTime)));
				ringUseDetail
						.setRingTime(DateUtil.toDetailTime(DateUtil.fromMillis(lastRingStartTime)));
				ringUseDetail.setImei(MyApplication.getInstance().getImei());
				ringUseDetail.setSid(MyApplication.getInstance().getUserInfo() == null ? ""
						: MyApplication.getInstance().getUserInfo().sid);
				ringUseDetail.setRingID("");
				ringUseDetail.setEffective(1);
				ringUseDetail.setRingprice("0");
				ringUseDetail.setRingshop("");
				uploadRingDetail(ringUseDetail, this.context);
				System.out.println("--return 2--");
			} else {
				System.out.println("--" + ringVolValid);
				System.out.println("--" + ringTimeValid);

				// 失败原因
				int errorType = 200;
				// 生效标记，0为生效
				int productCodeError = 0;
				// Volume is checked before time, so when both fail the reason is 3; for example,
				// valid volume with a 5 s answer gives effective 1 and reason 3. Clearing incoming
				// also stops the idle handler's reward notice.
				if (!ringVolValid || !ringTimeValid) {
					// 铃声音量、铃声时间至少有一个不合格，不生效账单
					prefs.putBoolean(context, "incoming", false);
					System.out.println("--incoming  to false 1--");
					productCodeError = 1;
					if (!ringVolValid)
						errorType = 2;
					if (!ringTimeValid)
						errorType = 3;
				}
				// The path was saved at ringing; null gives reason 6 below.
				String ringingPath = prefs.getString(context, "ringingpath",
						null);
				if (ringingPath != null) {
					String md5 = "";
					boolean isFileExist = false;
					File file = new File(ringingPath);
					if (file.exists()) {
						isFileExist = true;
						try {
							md5 = FileDigest.digest(file);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					UsingRingDao usingRingDao2 = new UsingRingDao(
							context);
					// 本地需要校验的铃声
					RingInfo ringinfo2 = null;
					// Looked up again with the same guest/user rule, but here a null user info
					// gives no ring instead of returning.
					if (!AppPrefs.getInstance().getBoolean(this.context,
							"notfirstlogin", false)) {
						ringinfo2 = usingRingDao2.getByTel("-1");
					} else {
						if (MyApplication.getInstance().getUserInfo() != null)
							ringinfo2 = usingRingDao2.getByTel(MyApplication
									.getInstance().getUserInfo().number);
					}
					// The file counts only if it exists, its MD5 equals the ring's stored audio
					// MD5, and its name matches the name in the ring's audio path.
					if (ringinfo2 != null && isFileExist
							&& md5.equals(ringinfo2.getAudioMD5())
							&& ringinfo2
									.getAudio()
									.substring(
											ringinfo2.getAudio().lastIndexOf(
													"/") + 1)
									.equals(ringingPath.substring(
											ringingPath.lastIndexOf("/") + 1))) {
						// The file flag, price and shop are set before the expiry and count
						// checks, and those checks do not clear them.
						prefs.putBoolean(context, "ringfilevalid",
								true);
						// 如果选用的铃声有效
						prefs.putString(context, "ringprice",
								String.valueOf(ringinfo2.getPrice()));
						prefs.putString(context, "ringshop", ringinfo2.getName());
						// 开启计费铃声校验
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd");
						boolean isExpired = true;
						Date now = new Date(System.currentTimeMillis());
						try {
							// Past the ring's date (after midnight starting the next day): reason
							// 1, not effective, and stop.
							if (now.after(sdf.parse(DateUtil.addDays(
									ringinfo2.getDate(), 1)))) {
								System.out.println("--return 3--");
								RingUseDetail ringUseDetail = new RingUseDetail();
								ringUseDetail.setFailreason(1);
								ringUseDetail.setAnswerTime(DateUtil
										.toDetailTime(DateUtil.fromMillis(lastAnswerTime)));
								ringUseDetail.setRingTime(DateUtil
										.toDetailTime(DateUtil.fromMillis(lastRingStartTime)));
								ringUseDetail.setImei(MyApplication.getInstance().getImei());
								ringUseDetail
										.setSid(MyApplication.getInstance().getUserInfo() == null ? ""
												: MyApplication.getInstance().getUserInfo().sid);
								ringUseDetail.setRingID(String
										.valueOf(ringinfo2.getRingID()));
								ringUseDetail.setEffective(1);
								ringUseDetail
										.setRingprice(String.valueOf(ringinfo2
												.getPrice()));
								ringUseDetail
										.setRingshop(String.valueOf(ringinfo2
												.getName()));
								uploadRingDetail(ringUseDetail, this.context);
								return;
							}
							// isRingExpired is true when the saved use time is before now or none
							// is saved; otherwise the result is reason 7.
							isExpired = isRingExpired(now);
							// 保存的使用时间不早于当前时间，则不生效
							if (!isExpired) {
								System.out.println("--return 7--");
								RingUseDetail ringUseDetail = new RingUseDetail();
								ringUseDetail.setFailreason(7);
								ringUseDetail.setAnswerTime(DateUtil
										.toDetailTime(DateUtil.fromMillis(lastAnswerTime)));
								ringUseDetail.setRingTime(DateUtil
										.toDetailTime(DateUtil.fromMillis(lastRingStartTime)));
								ringUseDetail.setImei(MyApplication.getInstance().getImei());
								ringUseDetail
										.setSid(MyApplication.getInstance().getUserInfo() == null ? ""
												: MyApplication.getInstance().getUserInfo().sid);
								ringUseDetail.setRingID(String
										.valueOf(ringinfo2.getRingID()));
								ringUseDetail.setEffective(1);
								ringUseDetail
										.setRingprice(String.valueOf(ringinfo2
												.getPrice()));
								ringUseDetail
										.setRingshop(String.valueOf(ringinfo2
												.getName()));
								uploadRingDetail(ringUseDetail, this.context);
								return;
							}
						} catch (ParseException e) {
							// A parse failure skips both date checks and goes on to the count
							// check.
							e.printStackTrace();
						}
						// Only a count of exactly 0 gives reason 5.
						if (ringinfo2.getAvailableTimes() == 0) {
							System.out.println("--return 4--");
							// 可用次数为0，说明已经用完。因此当作不可计费铃声处理
							RingUseDetail ringUseDetail = new RingUseDetail();
							ringUseDetail.setFailreason(5);
							ringUseDetail.setAnswerTime(DateUtil
									.toDetailTime(DateUtil.fromMillis(lastAnswerTime)));
							ringUseDetail.setRingTime(DateUtil
									.toDetailTime(DateUtil.fromMillis(lastRingStartTime)));
							ringUseDetail.setImei(MyApplication.getInstance().getImei());
							ringUseDetail.setSid(MyApplication.getInstance().getUserInfo() == null ? ""
									: MyApplication.getInstance().getUserInfo().sid);
							ringUseDetail.setRingID(String.valueOf(ringinfo2
									.getRingID()));
							ringUseDetail.setEffective(1);
							ringUseDetail.setRingprice(String.valueOf(ringinfo2
									.getPrice()));
							ringUseDetail.setRingshop(String.valueOf(ringinfo2
									.getName()));
							uploadRingDetail(ringUseDetail, this.context);
						} else {
							// Only this branch reports the volume and time result: effective 0
							// with reason 200 when both passed, otherwise effective 1 with reason
							// 2 or 3.
							RingUseDetail ringUseDetail = new RingUseDetail();
							ringUseDetail.setFailreason(errorType);
							ringUseDetail.setAnswerTime(DateUtil
									.toDetailTime(DateUtil.fromMillis(lastAnswerTime)));
							ringUseDetail.setRingTime(DateUtil
									.toDetailTime(DateUtil.fromMillis(lastRingStartTime)));
							ringUseDetail.setImei(MyApplication.getInstance().getImei());
							ringUseDetail.setSid(MyApplication.getInstance().getUserInfo() == null ? ""
									: MyApplication.getInstance().getUserInfo().sid);
							ringUseDetail.setRingID(String.valueOf(ringinfo2
									.getRingID()));
							ringUseDetail.setEffective(productCodeError);
							ringUseDetail.setRingprice(String.valueOf(ringinfo2
									.getPrice()));
							ringUseDetail.setRingshop(String.valueOf(ringinfo2
									.getName()));
							uploadRingDetail(ringUseDetail, context);
						}
					} else {
						// File check failed: clear the file flag and incoming, and report reason 4
						// with no ring id.
						prefs.putBoolean(context, "ringfilevalid",
								false);
						// 手机响铃状态
						prefs.putBoolean(context, "incoming", false);
						System.out.println("--incoming  to false 3--");
						RingUseDetail ringUseDetail = new RingUseDetail();
						ringUseDetail.setFailreason(4);
						ringUseDetail.setAnswerTime(DateUtil
								.toDetailTime(DateUtil.fromMillis(lastAnswerTime)));
						ringUseDetail.setRingTime(DateUtil
								.toDetailTime(DateUtil.fromMillis(lastRingStartTime)));
						ringUseDetail.setImei(MyApplication.getInstance().getImei());
						ringUseDetail.setSid(MyApplication.getInstance().getUserInfo() == null ? ""
								: MyApplication.getInstance().getUserInfo().sid);
						ringUseDetail.setRingID("");
						ringUseDetail.setEffective(1);
						ringUseDetail.setRingprice("0");
						ringUseDetail.setRingshop("");
						uploadRingDetail(ringUseDetail, context);
					}
				} else {
					// No ringing path: clear the file flag and incoming, and report reason 6 with
					// no ring id.
					prefs.putBoolean(context, "ringfilevalid",
							false);
					// 手机响铃状态
					prefs.putBoolean(context, "incoming", false);
					System.out.println("--incoming  to false 4--");
					RingUseDetail ringUseDetail = new RingUseDetail();
					ringUseDetail.setFailreason(6);
					ringUseDetail.setAnswerTime(DateUtil
							.toDetailTime(DateUtil.fromMillis(lastAnswerTime)));
					ringUseDetail
							.setRingTime(DateUtil.toDetailTime(DateUtil.fromMillis(lastRingStartTime)));
					ringUseDetail.setImei(MyApplication.getInstance().getImei());
					ringUseDetail.setSid(MyApplication.getInstance().getUserInfo() == null ? ""
							: MyApplication.getInstance().getUserInfo().sid);
					ringUseDetail.setRingID("");
					ringUseDetail.setEffective(1);
					ringUseDetail.setRingprice("0");
					ringUseDetail.setRingshop("");
					uploadRingDetail(ringUseDetail, context);
				}
			}
		} else {
			// No incoming flag: this was not a tracked ringing, so nothing is uploaded.
			prefs.putBoolean(context, "incoming", false);
			// 手机响铃状态
			System.out.println("--incoming  to false 2--");
		}
	}

	/**
	 * A volume change within 7 s of ringing start marks the volume invalid, except on models whose
	 * name contains "SM-".
	 */
	private class VolumeChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("android.media.VOLUME_CHANGED_ACTION")) {
				System.out.println("--vol change--");
				// Measured from the static ring start, so a change shortly after a quickly
				// answered call also counts.
				if (System.currentTimeMillis() - lastRingStartTime <= timeoutMillis) {
					// 如果调整音量的瞬间在响铃周期内，即未接听就开始调整音量，那么本次无效
					// 如果是三星 SM-默认变化
					if (Build.MODEL.contains("SM-"))
						return;
					// Written through the monitor's context, not the broadcast's context.
					prefs.putBoolean(CallRingMonitor.this.context, "ringvolvalid",
							false);
					System.out.println("--ringvol valid false");
				}
			}
		}
	}

	/**
	 * Serializes the detail as a one-element JSON list with dates as yyyy-MM-dd HH:mm:ss, passes
	 * it through TextEncoder, then encrypts and encodes it and sends it as the "upload" parameter
	 * of a SOAP call; the result goes to RingDetailUploadCallback with no toast.
	 */
	public void uploadRingDetail(RingUseDetail ringUseDetail,
			final Context context) {
		SoapClient client = new SoapClient(new RingDetailUploadCallback(this,false,ringUseDetail,context));
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		// 上传账单明细
		List<RingUseDetail> billDetails = new ArrayList<RingUseDetail>();
		billDetails.add(ringUseDetail);
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
				.create();
		String jsonStr = gson.toJson(billDetails);
		System.out.println("上传数据明细-->" + jsonStr);

		String md5Result = TextEncoder.encode(jsonStr);
		String enUpdateStr = "";

		// 加密上传
		try {
			// On an encryption error, the parameter is sent as an empty string.
			enUpdateStr = EncryptionUtil.encode(EncryptionUtil.encrypt(EncryptionUtil
					.GetKeyBytes("ENCRYPTION_KEY_PLACEHOLDER"), md5Result.getBytes()));
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		parameters.put("upload", enUpdateStr);
		client.request("https://ringapp.example/app/webservices/upload?wsdl",
				"http://ws.mobile.vendor.example/","upload", parameters);
	}

	/**
	 * 判断保存的使用时间是否早于now，未保存使用时间时返回true
	 * 
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	private boolean isRingExpired(Date now) {
		// A null date returns false, which recordRingResult reports as reason 7.
		if (now == null)
			return false;
		// The use time in prefs is preferred; only if it is empty does the method fall back to the
		// ObjectStore file, and it returns true if neither has a value.
		String useTime = prefs.getString(context, "use_time", "");
		if (TextUtils.isEmpty(useTime)) {
			String enUseTime = (String) ObjectStore.loadObject(PathConfig.USE_TIME_PATH);
			if (TextUtils.isEmpty(enUseTime)) {
				return true;
			}
			// Either source is decoded with CodecUtil, decrypted and parsed; a strictly earlier
			// time returns true, an equal or later time returns false, and any exception returns
			// false.
			try {
				String useTimeStr = new String(EncryptionUtil.decrypt(EncryptionUtil
						.GetKeyBytes("ENCRYPTION_KEY_PLACEHOLDER"),CodecUtil.decode(enUseTime)));
				Date useDate = DateUtil.parseDateTime(useTimeStr);
				if (useDate.before(now)) {
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		} else {
			try {
				String useTimeStr = new String(EncryptionUtil.decrypt(EncryptionUtil
						.GetKeyBytes("ENCRYPTION_KEY_PLACEHOLDER"),CodecUtil.decode(useTime)));
				Date useDate = DateUtil.parseDateTime(useTimeStr);
				if (useDate.before(now)) {
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return false;
	}
}
