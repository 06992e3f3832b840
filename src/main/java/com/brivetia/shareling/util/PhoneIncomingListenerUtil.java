/*
 * Tracks the call state of incoming calls to decide whether the app's chosen ringtone rang loud
 * enough and long enough, then uploads a usage record and may post a notification. getInstance is
 * the entry point from an incoming-call broadcast; the first call registers a call-state listener
 * and a volume-change receiver. Ringing stores the start time, the ringing file path and a volume
 * verdict in shared preferences and shows an overlay. Answering judges the ring duration and calls
 * isValidRing, which builds a RingUseDetail and uploads it. Idle hides the overlay and, when all
 * four preference flags "incoming", "ringvolvalid", "ringtimevalid" and "ringfilevalid" are set,
 * clears them and schedules a notification; these flags and the static ringtime/answertime carry
 * state between the callbacks.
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
import com.brivetia.shareling.bean.base.BaseReturnInfo;
import com.brivetia.shareling.bean.mine.RingInfo;
import com.brivetia.shareling.bean.mine.RingUseDetail;
import com.brivetia.shareling.db.RingUseDetailDao;
import com.brivetia.shareling.db.UsingRingDao;
import com.brivetia.shareling.service.PhoneStateService;
import com.brivetia.shareling.util.hardware.ObjectFile;
import com.brivetia.shareling.util.http.webservice.JsonGsonResponseHandler;
import com.brivetia.shareling.util.http.webservice.WebServiceUtils;
import com.brivetia.shareling.util.pay.Base64;
import com.brivetia.shareling.util.ring.IncomingRingUtil;
import com.brivetia.shareling.util.ring.MtkRingTask;
import com.brivetia.shareling.util.ring.QualcommRingTask;
import com.brivetia.shareling.view.activity.MainActivity;
import com.brivetia.shareling.view.widget.overlay.OverlayView;
import com.google.gson.GsonBuilder;
import com.wsm.giveumoney.util.encryption.EncryptionUtil;
import com.wsm.giveumoney.util.encryption.MD5;
import com.wsm.giveumoney.util.encryption.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * @title 打电电话状态监听
 */
public class PhoneIncomingListenerUtil {
	/**
	 * Single shared instance, created lazily by getInstance; later calls reuse it and only refresh
	 * mContext.
	 */
	private static PhoneIncomingListenerUtil instance;
	private TelephonyManager tm;
	/**
	 * Static so the check in incomingListener registers with TelephonyManager only once, however
	 * many broadcasts arrive.
	 */
	private static TeleListener listener;
	/**
	 * 7000 ms: a call answered sooner than this after ringing starts fails the time check, and a
	 * volume change within this window after ringing clears the volume flag.
	 */
	private final long VALIDTIME = 7 * 1000;// 铃声有效的时长；
	/**
	 * A fixed id, so each new notification replaces the previous one rather than stacking.
	 */
	private final int NOTIFICATION_ID = 100;// 通知ID
	/**
	 * Fraction of the maximum ring volume the current volume must reach; with maxVol 7 the
	 * threshold is 5.6, so curVol 6 passes and 5 fails.
	 */
	private final float MIN_VOLUME =0.8F;/// 铃声大小合法最小值

	private NotificationManager mNotifMan;
	private Notification notification;
	private static String notificationtitle = "享铃温馨提示";
	/**
	 * Shared notification text: the idle branch sets it to the shop/reward text, and notifyMsg may
	 * overwrite it with a warning before posting.
	 */
	private static String notificationcontent = "";

	/**
	 * Epoch-millisecond timestamps set in the answered and ringing states; both go into every
	 * uploaded record, and ringtime also drives the volume receiver's window.
	 */
	private static long answertime;
	private static long ringtime;
	private Context mContext;
	private SharedPreferencesUtil sp;
	
	private RingInfo mRinginfo;
	
    private MyVolumeReceiver mVolumeReceiver;
    @SuppressLint("HandlerLeak")
	private Handler handler = new Handler();
    /**
     * Delay in milliseconds before the overlay is shown on ringing.
     */
    private final int DELYTIME = 100;




	/**
	 * Each call reruns incomingListener, so mContext always holds the context of the latest
	 * broadcast.
	 */
	public static PhoneIncomingListenerUtil getInstance(Context context,Intent intent){
		if( instance ==null){
			instance = new PhoneIncomingListenerUtil();
		}
		instance.incomingListener(context, intent);
		return instance;
	}

	private void incomingListener(Context context, Intent intent) {
		mContext = context;
		sp=SharedPreferencesUtil.getInstance();
		// No listener is registered while the application reports an empty IMEI.
		if (MyApplication.getInstance().getIMEI().equals("")) {
			return;
		}
		// Outgoing-call broadcasts stop here, so registration only happens on an incoming-call
		// broadcast.
		if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL"))
			return;
		// Registration happens only while listener is null; the volume receiver goes on the
		// application context so it is not bound to the short-lived broadcast context.
		if (listener == null) {
			listener = new TeleListener();
			
			if (mVolumeReceiver ==null){
				mVolumeReceiver=new MyVolumeReceiver();
				IntentFilter filter = new IntentFilter();
		        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
		        context.getApplicationContext().registerReceiver(mVolumeReceiver,filter);
			}
			
			tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			System.out.println("开始注册监听");
			tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
		}
	}

	/**
	 * Receives call state changes; the cases 0, 1 and 2 match TelephonyManager's CALL_STATE_IDLE,
	 * CALL_STATE_RINGING and CALL_STATE_OFFHOOK.
	 */
	private class TeleListener extends PhoneStateListener {

		@Override
		public void onCallStateChanged(int state, final String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			switch (state) {
			case 0:
				closeWindow(mContext);
				System.out.println("--挂断");
				
				// PhoneStateService is started on every return to idle, whatever the flags say.
				Intent intent=new Intent(mContext,PhoneStateService.class);
				mContext.startService(intent);
				
				if (handler == null) {
					handler = new Handler();
				}
				// A notification is scheduled only when ringing happened and the volume, duration
				// and file checks all passed; both branches reset the four flags so the next call
				// starts clean.
				if (sp.readBoolean(mContext, "incoming", false)
						&& sp.readBoolean(mContext, "ringvolvalid", false)
						&& sp.readBoolean(mContext, "ringtimevalid", false)&&sp.readBoolean(mContext, "ringfilevalid", false)) {
					sp.write(mContext, "incoming", false);
					sp.write(mContext, "ringvolvalid", false);
					sp.write(mContext, "ringtimevalid", false);
					sp.write(mContext, "ringfilevalid", false);

					
					final String price=sp.readString(mContext, "ringprice", "");
					final String shop=sp.readString(mContext, "ringshop", "");
					// price is the text isValidRing stored from String.valueOf(getPrice()); only
					// the exact text "0.0" drops the reward wording and leaves just the shop name.
					if(!price.equals("0.0")){
						notificationcontent =shop+" 奖励您"+price+"元!";
					}else{
						notificationcontent =shop;
					}
					
					// Waits 1 s, then picks the notification path from the login flag and the
					// current build settings.
					handler.postDelayed(new Runnable() {
						public void run() {
							System.out.println("----通知----");
							 boolean islogin=false;
							 // Without the "notfirstlogin" flag the user counts as not logged in,
							 // and notifyMsg(false) reads the ring stored under key "-1".
							 if(!SharedPreferencesUtil.getInstance().readBoolean(mContext, "notfirstlogin", false)){
								 islogin=false;
			    	        }else{
			    	        	islogin=true;
			    	        }
							 if(!islogin){
								     notifyMsg(false);
							 }else{
								 	if(MyApplication.getInstance().getUserinfo()!=null){
					    	        	UsingRingDao dao=new UsingRingDao(mContext);
					    				RingInfo info=dao.get(MyApplication.getInstance().getUserinfo().number);
					    				if(info!=null){
					    					// Model 0, or model 1 with DUAL_SUB_SINGLE 0, checks
					    					// the slot-0 ring; otherwise the second-slot path
					    					// comes from MtkRingTask or QualcommRingTask, and if
					    					// neither reports a two-SIM platform no notification
					    					// is sent.
					    					if(Constant.signcode.CURRENT_MODEL==0){
					        	        		if(sysMatchApp(info.getAudio(), info.getAudioMD5(), 0, null)){
										        	notifyMsg(true);
										        }
					        	        	}else if(Constant.signcode.CURRENT_MODEL==1){
					        	        		if(Constant.signcode.DUAL_SUB_SINGLE==0){
					        	        			
					        	        			if(sysMatchApp(info.getAudio(), info.getAudioMD5(), 0, null)){
											        	notifyMsg(true);
											        }
					        	        			
					        	        		}else{
					        	        			  MtkRingTask mtkTask=new MtkRingTask();
					        	        			  QualcommRingTask qualcomm=new QualcommRingTask();
					        	        			  String sim2ringpath;
					        	        			  if(mtkTask.isThisPlatformAndTwoSim()){
					        	        				  sim2ringpath=mtkTask.getSystemRingPath(1);
					        	        				  if(sysMatchApp(info.getAudio(), info.getAudioMD5(), 1, sim2ringpath)){
					        		        	        	 notifyMsg(true);
					        		        	       }
					        	        			  }else if(qualcomm.isThisPlatformAndTwoSim()){
					        	        				  sim2ringpath=qualcomm.getSystemRingPath(1);
					        	        				  if(sysMatchApp(info.getAudio(), info.getAudioMD5(), 1, sim2ringpath)){
					        		        	        	 notifyMsg(true);
					        		        	       }
					        	        			  }
					        	        		}
					        	        	}
					    				}
							 		}
							 }

						}
					}, 1000);
				} else {
					sp.write(mContext, "incoming", false);
					sp.write(mContext, "ringvolvalid", false);
					sp.write(mContext, "ringtimevalid", false);
					sp.write(mContext, "ringfilevalid", false);
				
					}
				break;

			case 1:
				System.out.println("--响铃--");
				// Start of the ring window, used by the answered state and by MyVolumeReceiver.
				ringtime = System.currentTimeMillis();
				
				sp.write(mContext, "incoming", true);
				// Cleared at each ring so a duration verdict from an earlier call cannot carry
				// over.
				sp.write(mContext, "ringtimevalid", false);
				// The ringing file path is saved here so the delayed overlay and isValidRing can
				// compare it with the stored ring.
				sp.write(mContext, "ringingpath",IncomingRingUtil.getSystemRingPathWhichRinging());
				
				RingToneUtil.RingVolume ringVolume=RingToneUtil.getRingVolume(mContext);
				// Volume verdict is taken once, at ring start; MyVolumeReceiver can still clear it
				// later.
				if(ringVolume.curVol>=DoubleUtil.mul(ringVolume.maxVol, MIN_VOLUME)){
					sp.write(mContext, "ringvolvalid", true);
				}else{
					sp.write(mContext, "ringvolvalid", false);
				}
				
			
				// info stays null when no ringing path was saved or a logged-in user has no user
				// info; the overlay is still shown with 40 as its screen percentage.
				handler.postDelayed(new Runnable() {
					public void run() {
						RingInfo info=null;
						String path=sp.readString(mContext, "ringingpath", null);
						if(path !=null){
		    				UsingRingDao dao=new UsingRingDao(mContext);
							if(!SharedPreferencesUtil.getInstance().readBoolean(mContext, "notfirstlogin", false)){
								    info=dao.get("-1");
			    	        }else{
			    	        	if(MyApplication.getInstance().getUserinfo()!=null){
				    	        	info=dao.get(MyApplication.getInstance().getUserinfo().number);
				    	        }
			    	        }
						}
						showWindow(mContext, incomingNumber, 40, info);
					}
				}, DELYTIME);

				
				break;
			case 2:
				answertime = System.currentTimeMillis();
				System.out.println("--接听"+"--时长="+(answertime-ringtime));
				// Example: ringing at t=0 and answered at t=8000 gives 8000 >= 7000, which is
				// valid; an answer at 6500 is not.
				if (answertime - ringtime >= VALIDTIME) {
					sp.write(mContext, "ringtimevalid", true);
					System.out.println("-----time valid");
				} else {
					sp.write(mContext, "ringtimevalid", false);
				}
				// The overlay is closed before isValidRing reads the flags just written.
				closeWindow(mContext);
				isValidRing(mContext);
					break;

			}

		}
	}
    
	private void showWindow(Context ctx, String number, int percentScreen, RingInfo info) {
		OverlayView.show(ctx, number, percentScreen,info);
	}

	private void closeWindow(Context ctx) {
		OverlayView.hide(ctx);
	}
	
		
	@SuppressLint("SimpleDateFormat")
	public void notifyMsg(boolean islogin) {
		UsingRingDao dao=new UsingRingDao(mContext);
		mRinginfo=null;
		if(islogin){
		    mRinginfo=dao.get(MyApplication.getInstance().getUserinfo().number);
		}else{
			mRinginfo=dao.get("-1");
		}
		
		 SimpleDateFormat formatter = new  SimpleDateFormat("yyyy-MM-dd");   
		 Date curDate =  new Date(System.currentTimeMillis());
		 String curstr=formatter.format(curDate);
		 
		 Calendar calendar = Calendar.getInstance();
		 try {	
			
			String abortstr=DateUtil.addDay(mRinginfo.getDate(), 1);
			Date abortdate=formatter.parse(abortstr);
			calendar.setTime(abortdate);
			calendar.add(Calendar.DATE, -3);  
			Date endthree=calendar.getTime();
			String endthreestr=formatter.format(endthree);
			
		    // Past the expiry day, at most five expiry notifications are sent; this code only ever
		    // increments the counter.
		    if(curDate.after(formatter.parse(abortstr))){//already out of date
		    	int count=sp.readInt(mContext, "abort_notification_count", 0);
		    	if(count>=5){
		    		return;
		    	}else{
		    		count++;
		    		sp.write(mContext, "abort_notification_count", count);
		    	}
		    	notificationcontent="您目前使用的铃声已经过期，请更换铃声。";
		    }else{
				// With uses left, the text changes only on the warning day or the ring's own date;
				// on other days it keeps the shop text set by the idle branch. Zero or fewer uses
				// gives the limit message.
				int count=mRinginfo.getAvailableTimes();
					if(count>0){
						 if(curstr.equals(endthreestr)){
							 notificationcontent="您目前使用的铃声即将到期，请注意更换铃声。";
						}else if(curstr.equals(mRinginfo.getDate())){
							notificationcontent="您目前使用的铃声到截止日了，请注意更换铃声。";
                         }
					}else{
						notificationcontent="您目前使用的铃声已达次数上限，请更换铃声。";
					}
		    }
							
		} catch (ParseException e) {
			e.printStackTrace();
		}
		 initNotification(mContext);
		 Intent intent = new Intent(mContext, MainActivity.class);
		 intent.putExtra("into", "more");
		 
	     // Tapping opens MainActivity with extra "into"="more"; FLAG_UPDATE_CURRENT refreshes the
	     // extras of a pending intent that already exists.
	     PendingIntent contentIntent = PendingIntent.getActivity(mContext.getApplicationContext(), 
	    			0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	    notification.setLatestEventInfo(mContext, notificationtitle, notificationcontent,
	    		contentIntent);
	    mNotifMan.notify(NOTIFICATION_ID, notification);
	}
	
	
	/**
	 * 比较系统当前铃声文件与应用铃声是否一致
	 * @param path
	 * @param md5
	 * @return
	 */
	public boolean sysMatchApp(String path,String md5,int sim_model,String sim2ringpath) {
		String apppath1 = path.substring(path.lastIndexOf("/") + 1);
		String apppath2=null;
		if(sim2ringpath!=null){
			 apppath2 =sim2ringpath.substring(sim2ringpath.lastIndexOf("/") + 1);
		}
		String syspath =IncomingRingUtil.getSystemRingPath(0);
		if(syspath==null){
			return false;
		}else{
			String syspathfile = syspath.substring(syspath
					.lastIndexOf("/") + 1);
				if(sim_model==1){
					if(!syspathfile.equals(apppath2)){
						   return false;
					}
				}
			if(syspath !=null){
				 File file = new File(syspath);
				 if (file.exists()) {
			            	   try {
			        	        	String sysmd5 = MD5.getFileMD5String(file);
			        	        	if(sysmd5.equals(md5)&&syspathfile.equals(apppath1)){
			        	        		return true;
			        	        	}else{
			        	        		return false;
			        	        	}
			                   } catch (IOException e) {
			                 	e.printStackTrace();
			                   }
			            }else{
			            	return false;
			            }
			}
			return false;
		}

	}

	/**
	 * Builds a fresh Notification each call; "bill_notify" 1 adds the bundled sound, 2 adds
	 * vibration, and 0 or any other value adds neither.
	 */
	private void initNotification(Context mContext) {
		if (mNotifMan == null) {
			mNotifMan = (NotificationManager) MyApplication.getInstance().getSystemService(
					Context.NOTIFICATION_SERVICE);
		}
		notification = new Notification();
		notification.icon = R.drawable.ic_launcher;
		notification.flags = Notification.FLAG_AUTO_CANCEL
				| Notification.FLAG_SHOW_LIGHTS;
		notification.when = System.currentTimeMillis();

		notification.tickerText = "享铃温馨提示";
		int type = sp.readInt(mContext, "bill_notify", 0);

		switch (type) {
		case 0:

			break;
		case 1:// 声音
			Uri uri = Uri.parse("android.resource://" + mContext.getPackageName()
					+ "/" + R.raw.shr);
			notification.sound = uri;
			break;
		case 2:// 震动
			notification.defaults |= Notification.DEFAULT_VIBRATE;
			break;
		}
	}
	/**
	 * 铃声是否有效
	 */
	@SuppressLint("SimpleDateFormat")
	public synchronized void isValidRing(Context context) {
		boolean isRingVolValid = sp.readBoolean(context, "ringvolvalid", false);
		boolean isTimeValid = sp.readBoolean(context, "ringtimevalid", false);
		boolean isIncoming = sp.readBoolean(context, "incoming", false);
		int effective=1;
		int failreason=200;
		
		if (isIncoming) {
	        boolean islogin=false;
	        if(!SharedPreferencesUtil.getInstance().readBoolean(mContext, "notfirstlogin", false)){
				 islogin=false;
			}else{
				 islogin=true;
			}
	        UsingRingDao dao=new UsingRingDao(mContext);
	    	RingInfo info; 
			if(islogin){
				// A logged-in user without user info or a number gets no upload at all.
				if(MyApplication.getInstance().getUserinfo()==null){
					System.out.println("--return 1--");
					return;
				}else if(MyApplication.getInstance().getUserinfo().number==null){
					System.out.println("--return 1--");
					return;
				}else{
					info=dao.get(MyApplication.getInstance().getUserinfo().number);
				}
			}else{
				info=dao.get("-1");
			}
			      
			// No stored ring: reason 4 is uploaded with empty ring fields and effective still 1.
			if (info==null) {
				failreason = 4;
				RingUseDetail detail = new RingUseDetail();
				detail.setFailreason(failreason);
				detail.setAnswerTime(DateUtil.dateToStr(DateUtil.longToDate(answertime)));
				detail.setRingTime(DateUtil.dateToStr(DateUtil.longToDate(ringtime)));
				detail.setImei(MyApplication.getInstance().getIMEI());
				detail.setSid(MyApplication.getInstance().getUserinfo()==null?"":MyApplication.getInstance().getUserinfo().sid);
				detail.setRingID("");
				detail.setRingprice("0");
				detail.setEffective(effective);
				detail.setRingshop("");
				upload(detail, mContext);
				System.out.println("--return 2--");
				return;
			}else{
				System.out.println("--"+isRingVolValid);
				System.out.println("--"+isTimeValid);
				if (isRingVolValid&& isTimeValid) {
					failreason = 200;
				    effective=0;
				} else {
					// Clearing "incoming" here makes the idle branch skip the notification for
					// this call.
					sp.write(context, "incoming", false);
					System.out.println("--incoming  to false 1--");
					effective=1;
					if (!isRingVolValid) {
						failreason = 2;
					}
					if (!isTimeValid) {
						failreason = 3;
					}
				}
				
				String path=sp.readString(context, "ringingpath", null);
				if(path!=null){
					File file = new File(path);
					boolean isValidFile=false;
					String md5="";
					// The MD5 is computed only when the ringing file exists; isValidFile is set
					// after the try block, so an exception while hashing does not clear it.
					if (file.exists()) {
		            	   try {
		        	        	 md5= MD5.getFileMD5String(file);
		                   } catch (IOException e) {
		                 	e.printStackTrace();
		                   }
		        	         isValidFile=true;    
		             }
					 UsingRingDao dao2=new UsingRingDao(context);
					 RingInfo info2=null;
					 if(!SharedPreferencesUtil.getInstance().readBoolean(mContext, "notfirstlogin", false)){
						    info2=dao2.get("-1");
			    	 }else{
			    		 if(MyApplication.getInstance().getUserinfo()!=null){
			    			   info2=dao2.get(MyApplication.getInstance().getUserinfo().number);
			    		  }
			    	}
					 
					// A match needs the stored ring, an existing file, an equal MD5 and an equal
					// file name; it also stores the price and shop that the idle branch uses for
					// the notification text.
					if(info2!=null&&isValidFile&&md5.equals(info2.getAudioMD5())&& info2.getAudio().substring(info2.getAudio().lastIndexOf("/") + 1).equals(path.substring(path.lastIndexOf("/") + 1))){
						sp.write(context, "ringfilevalid", true);
						sp.write(context, "ringprice", String.valueOf(info2.getPrice()));
						sp.write(context, "ringshop", info2.getName());
						 SimpleDateFormat formatter = new  SimpleDateFormat("yyyy-MM-dd");   
						 Date curDate =  new Date(System.currentTimeMillis());
						 try {
							// Same expiry rule as notifyMsg: expired once the current time is
							// after the parsed addDay(date, 1).
							if(curDate.after(formatter.parse(DateUtil.addDay(info2.getDate(),1)))){//already out of date
								 System.out.println("--return 3--");
								 effective=1;
								 RingUseDetail detail = new RingUseDetail();
									failreason = 1;
									detail.setFailreason(failreason);
									detail.setAnswerTime(DateUtil.dateToStr(DateUtil.longToDate(answertime)));
									detail.setRingTime(DateUtil.dateToStr(DateUtil.longToDate(ringtime)));
									detail.setImei(MyApplication.getInstance().getIMEI());
									detail.setSid(MyApplication.getInstance().getUserinfo()==null?"":MyApplication.getInstance().getUserinfo().sid);
									detail.setRingID(String.valueOf(info2.getRingID()));
									detail.setRingprice(String.valueOf(info2.getPrice()));
									detail.setEffective(effective);
									detail.setRingshop(String.valueOf(info2.getName()));
									upload(detail, mContext);
								return;
							}else{
								// matchTime returns true when the saved use time is absent or
								// earlier than now; false here is uploaded as reason 7.
								if(!matchTime(curDate)){
									 System.out.println("--return 7--");
									 effective=1;
									 RingUseDetail detail = new RingUseDetail();
										failreason = 7;
										detail.setFailreason(failreason);
										detail.setAnswerTime(DateUtil.dateToStr(DateUtil.longToDate(answertime)));
										detail.setRingTime(DateUtil.dateToStr(DateUtil.longToDate(ringtime)));
										detail.setImei(MyApplication.getInstance().getIMEI());
										detail.setSid(MyApplication.getInstance().getUserinfo()==null?"":MyApplication.getInstance().getUserinfo().sid);
										detail.setRingID(String.valueOf(info2.getRingID()));
										detail.setRingprice(String.valueOf(info2.getPrice()));
										detail.setEffective(effective);
										detail.setRingshop(String.valueOf(info2.getName()));
										upload(detail, mContext);
									return;
								}
							
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
						
						// Only exactly zero remaining uses gives reason 5.
						if(info2.getAvailableTimes()==0){
							 System.out.println("--return 4--");
							 effective=1;
							 RingUseDetail detail = new RingUseDetail();
								failreason = 5;
								detail.setFailreason(failreason);
								detail.setAnswerTime(DateUtil.dateToStr(DateUtil.longToDate(answertime)));
								detail.setRingTime(DateUtil.dateToStr(DateUtil.longToDate(ringtime)));
								detail.setImei(MyApplication.getInstance().getIMEI());
								detail.setSid(MyApplication.getInstance().getUserinfo()==null?"":MyApplication.getInstance().getUserinfo().sid);
								detail.setRingID(String.valueOf(info2.getRingID()));
								detail.setRingprice(String.valueOf(info2.getPrice()));
								detail.setEffective(effective);
								detail.setRingshop(String.valueOf(info2.getName()));
								upload(detail, mContext);
							return;
						}
						
						// Reached when all ring checks pass; failreason and effective still carry
						// the volume/duration verdict (200 with 0, or 2 or 3 with 1).
						RingUseDetail detail = new RingUseDetail();
						detail.setFailreason(failreason);
						detail.setAnswerTime(DateUtil.dateToStr(DateUtil.longToDate(answertime)));
						detail.setRingTime(DateUtil.dateToStr(DateUtil.longToDate(ringtime)));
						detail.setImei(MyApplication.getInstance().getIMEI());
						detail.setSid(MyApplication.getInstance().getUserinfo()==null?"":MyApplication.getInstance().getUserinfo().sid);
						detail.setRingID(String.valueOf(info2.getRingID()));
						detail.setRingprice(String.valueOf(info2.getPrice()));
						detail.setEffective(effective);
						detail.setRingshop(String.valueOf(info2.getName()));
						upload(detail, context);
						
					}else{
						// Stored ring and ringing file differ: the file and incoming flags are
						// cleared and reason 4 is uploaded.
						effective=1;
						sp.write(context, "ringfilevalid", false);
						sp.write(context, "incoming", false);
						System.out.println("--incoming  to false 3--");
						 failreason = 4;
							RingUseDetail detail = new RingUseDetail();
							detail.setFailreason(failreason);
							detail.setAnswerTime(DateUtil.dateToStr(DateUtil.longToDate(answertime)));
							detail.setRingTime(DateUtil.dateToStr(DateUtil.longToDate(ringtime)));
							detail.setImei(MyApplication.getInstance().getIMEI());
							detail.setSid(MyApplication.getInstance().getUserinfo()==null?"":MyApplication.getInstance().getUserinfo().sid);
							detail.setRingID("");
							detail.setRingprice("0");
							detail.setEffective(effective);
							detail.setRingshop("");
							upload(detail, context);
					}
					
				}else {
					// No ringing path was saved at ring time: reason 6.
					effective=1;
					sp.write(context, "ringfilevalid", false);
					sp.write(context, "incoming", false);
					System.out.println("--incoming  to false 4--");
					failreason=6;
					RingUseDetail detail = new RingUseDetail();
					detail.setFailreason(failreason);
					detail.setAnswerTime(DateUtil.dateToStr(DateUtil.longToDate(answertime)));
					detail.setRingTime(DateUtil.dateToStr(DateUtil.longToDate(ringtime)));
					detail.setImei(MyApplication.getInstance().getIMEI());
					detail.setSid(MyApplication.getInstance().getUserinfo()==null?"":MyApplication.getInstance().getUserinfo().sid);
					detail.setRingID("");
					detail.setRingprice("0");
					detail.setEffective(effective);
					detail.setRingshop("");
					upload(detail, context);
					}
			}
			
		}else{
			// Not an incoming call: the flag is cleared and nothing is uploaded.
			sp.write(context, "incoming", false);
			System.out.println("--incoming  to false 2--");
		}
	}
	
	/**
	 * On success only logs are written, and the use count is not changed here. On failure a
	 * background thread saves the detail locally and, for effective 0, lowers the stored use count
	 * by one if it is above zero.
	 */
	public void upload(final RingUseDetail detail,final Context context) {

		WebServiceUtils wu = new WebServiceUtils(new JsonGsonResponseHandler<BaseReturnInfo>(false) {

			@Override
			public void onSuccess(BaseReturnInfo result) {
				System.out.println("---响铃后上传明细成功!---");
				System.out.println("Answertime---"+detail.getAnswerTime());
				System.out.println("Ringtime---"+detail.getRingTime());
			}

			@Override
			public void onFailed(Throwable throwable) {
				super.onFailed(throwable);
				System.out.println("---响铃后上传明细失败!---");
				new Thread(new Runnable() {//保存明细到本地
					@Override
					public void run() {
						RingUseDetailDao dao=new RingUseDetailDao(context);
				    	dao.save(detail);
				    	if(detail.getEffective()==0){//铃声有效，可用次数减1
				    		UsingRingDao usingdao=new UsingRingDao(mContext);
				    		// The ring is looked up by the user's number, or by "-1" when there is
				    		// no user info, matching the keys used when rings are read.
				    		RingInfo info=usingdao.get(MyApplication.getInstance().getUserinfo()==null?"-1":MyApplication.getInstance().getUserinfo().number);
				    		if(info!=null){
				    			int count=info.getAvailableTimes();
				    			if(count>0){
				    				info.setAvailableTimes(count-1);
			    					usingdao.save(info,MyApplication.getInstance().getUserinfo()==null?"-1":MyApplication.getInstance().getUserinfo().number);
				    			}
				    		}
				    	}
					}
				}).start();
			}
		});

		HashMap<String, Object> param = new HashMap<String, Object>();
		List<RingUseDetail> details=new ArrayList<RingUseDetail>();

		details.add(detail);

		// A one-element list is serialized so the payload has the same shape as a batch.
		String data =new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().toJson(details);

		System.out.println("上传数据明细-->"+data);
		// The JSON is gzipped, encrypted and Base64-encoded before sending; if encryption throws,
		// the "upload" parameter is sent as an empty string.
		String ey_upload = ZipUtils.gzip(data);
		String encrypt = "";
		try {
			byte[] bkey = EncryptionUtil.GetKeyBytes("ENCRYPTION_KEY_PLACEHOLDER");
			encrypt = EncryptionUtil.byte2Base64(EncryptionUtil.encryptMode(bkey, ey_upload.getBytes()));
		} catch (Exception e) {
		    e.printStackTrace();
	    }
		param.put("upload", encrypt);
		wu.callWebService("https://api.example/webservices/upload?wsdl", "http://ws.mobile.vendor.example/", "upload", param);
	}
	
	/**
	 * Reads the encrypted use time from preferences, falling back to the cached file. Returns true
	 * when neither holds a value or the decrypted time is before curtime; returns false for a null
	 * curtime, a time not before curtime, or a decrypt/parse exception.
	 */
	private boolean matchTime(Date curtime){
		boolean outofdate=false;
		if(curtime != null){
			String time = sp.readString(mContext, "use_time","");
			if(TextUtils.isEmpty(time)){
				time = (String) ObjectFile.loadObjectFromFile(Constant.CACHE_USE_TIME);
				if(TextUtils.isEmpty(time)){
					outofdate=true;
				}else{
					try {
						time = new String(EncryptionUtil.decryptMode(EncryptionUtil.GetKeyBytes("ENCRYPTION_KEY_PLACEHOLDER"), Base64.decode(time)));
						Date usetime=DateUtil.strToDate(time);
						if(usetime.before(curtime)){
							outofdate=true;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}else{
				try {
					time = new String(EncryptionUtil.decryptMode(EncryptionUtil.GetKeyBytes("ENCRYPTION_KEY_PLACEHOLDER"), Base64.decode(time)));
					Date usetime=DateUtil.strToDate(time);
					if(usetime.before(curtime)){
						outofdate=true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		
		}
		return outofdate;
	}
	
	/**
	 * A volume change within VALIDTIME of the last ring start clears the volume flag, except on
	 * models whose name contains "SM-". Before any ring, ringtime is 0, so the window never
	 * matches.
	 */
	private class MyVolumeReceiver extends BroadcastReceiver { 
		
        @Override 
        public void onReceive(Context context, Intent intent) { 
            //响铃后有效时长内调节音量，则音量判定为无效
            if(intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")){ 
            	System.out.println("--vol change--");
            	 long curtime = System.currentTimeMillis();
            	if(curtime-ringtime<=VALIDTIME&&!Build.MODEL.contains("SM-") ){
            		sp.write(mContext, "ringvolvalid", false);
            		System.out.println("--ringvol valid false");
            	}
            } 
        } 
	}

}
