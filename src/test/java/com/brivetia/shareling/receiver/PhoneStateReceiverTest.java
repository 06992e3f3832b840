package com.brivetia.shareling.receiver;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.brivetia.shareling.R;
import com.brivetia.shareling.Waits;
import com.brivetia.shareling.bean.mine.RingInfo;
import com.brivetia.shareling.bean.mine.RingUseDetail;
import com.brivetia.shareling.db.RingUseDetailDao;
import com.brivetia.shareling.db.UsingRingDao;
import com.brivetia.shareling.server.Backend;
import com.brivetia.shareling.server.StandInServer;
import com.brivetia.shareling.service.LocationService;
import com.brivetia.shareling.service.PhoneStateService;
import com.brivetia.shareling.util.AppPrefs;
import com.brivetia.shareling.util.CallRingMonitor;
import com.brivetia.shareling.util.DateUtil;
import com.brivetia.shareling.view.activity.more.LoginActivityTest;
import com.brivetia.shareling.view.widget.phoneinfo.WindowOverlay;
import com.google.gson.JsonObject;
import com.wsm.giveumoney.util.encryption.FileDigest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhoneStateReceiverTest {

    private Backend server;
    private Application app;
    private TelephonyManager phone;
    private AudioManager audio;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setDeviceId("865000000000001");
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        // the monitor is a process-wide singleton: a new test is a new process
        for (String name : new String[] {"instance", "stateListener"}) {
            Field field = CallRingMonitor.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_RING, audio.getStreamMaxVolume(AudioManager.STREAM_RING), 0);
        assertNull(LoginActivityTest.login("13800000001", "abc123"));
        // the first call after the start is an outgoing one; the next incoming one is still monitored
        app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL));
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        ShadowLooper.idleMainLooper();
    }

    /** Saves the merchant ring in use (its file named as its audio URL) and sets a file as the ringtone. */
    private File useRing(String date, String ringtone) throws Exception {
        File file = new File(app.getFilesDir(), "huiweixuan.mp3");
        FileOutputStream out = new FileOutputStream(file);
        out.write("徽味轩".getBytes("UTF-8"));
        out.close();
        RingInfo ring = new RingInfo();
        ring.setRingID(101);
        ring.setName("徽味轩");
        ring.setPrice(0.5);
        ring.setDate(date);
        ring.setAvailableTimes(5);
        ring.setAudio("http://ringapp.example/files/huiweixuan.mp3");
        ring.setAudioMD5(FileDigest.digest(file));
        new UsingRingDao(app).save(ring, "13800000001");
        File set = new File(app.getFilesDir(), ringtone);
        if (!set.exists()) {
            new FileOutputStream(set).close();
        }
        Settings.System.putString(app.getContentResolver(), Settings.System.RINGTONE, "file://" + set.getAbsolutePath());
        return file;
    }

    /** A call from 13912345678 that rings for the given time, is answered and hung up. */
    private void call(long ringMillis, boolean volumeChanged) throws Exception {
        shadowOf(app).clearStartedServices();
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "13912345678");
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        if (volumeChanged) {
            app.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
            ShadowLooper.idleMainLooper();
        }
        Thread.sleep(ringMillis);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "13912345678");
        ShadowLooper.idleMainLooper();
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, "13912345678");
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
    }

    private String uploaded(final int index) throws Exception {
        Waits.until(() -> server.ringUses.size() > index);
        JsonObject use = server.ringUses.get(index);
        return use.get("ringID").getAsString() + " " + use.get("effective") + " " + use.get("reasonType");
    }

    private CharSequence notification() {
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(100);
        return n == null ? null : n.extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    @Test
    public void effectiveCallIsRecordedAndUploadedWhenTheNetworkReturns() throws Exception {
        useRing(DateUtil.addDays(DateUtil.formatDate(new Date()), 30), "huiweixuan.mp3");
        server.down = true;
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "13912345678");
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        Waits.until(() -> WindowOverlay.overlay != null && ((TextView) WindowOverlay.overlay
                .findViewById(R.id.tv_opration_zone)).getText().toString().equals("江苏南京  中国移动"));
        assertEquals("徽味轩", ((TextView) WindowOverlay.overlay.findViewById(R.id.tv_shopname)).getText().toString());
        Thread.sleep(7100);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "13912345678");
        Waits.until(() -> new UsingRingDao(app).getByTel("13800000001").getAvailableTimes() == 4);
        assertEquals("0.5", new RingUseDetailDao(app).getAll().get(0).getRingprice());

        shadowOf(app).clearStartedServices();
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, "13912345678");
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        assertNull(WindowOverlay.overlay);
        assertEquals("徽味轩 奖励您0.5元!", notification());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PhoneStateService.class.getName(), started.getComponent().getClassName());
        ServiceController<PhoneStateService> service = Robolectric.buildService(PhoneStateService.class, started).create();
        Waits.until(() -> shadowOf(app).peekNextStartedService() != null);
        assertEquals(LocationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        shadowOf(app).clearStartedServices();
        service.destroy();
        Field timer = PhoneStateService.class.getDeclaredField("timer");
        timer.setAccessible(true);
        assertThrows(IllegalStateException.class, // cancelled: it starts LocationService no more
                () -> ((Timer) timer.get(service.get())).schedule(new TimerTask() { public void run() { } }, 0));
        ShadowLooper.idleMainLooper();
        assertEquals(PhoneStateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(31.86);
        here.setLongitude(117.28);
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        Robolectric.buildService(LocationService.class).create().startCommand(0, 1).destroy();
        assertEquals("31.86", AppPrefs.getInstance().getString(app, "latitude", ""));

        server.down = false;
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // a use recorded while the upload is on its way stays for the next upload
        new Handler(Looper.getMainLooper()).post(() -> new RingUseDetailDao(app).save(new RingUseDetail()));
        assertEquals("101 0 200", uploaded(0));
        Waits.until(() -> new RingUseDetailDao(app).getAll().size() == 1);
    }

    @Test
    public void anotherRingAQuickAnswerOrAVolumeChangeIsNotEffective() throws Exception {
        useRing(DateUtil.addDays(DateUtil.formatDate(new Date()), 30), "other.mp3");
        call(0, false);
        assertEquals(" 1 4", uploaded(0));
        useRing(DateUtil.addDays(DateUtil.formatDate(new Date()), 30), "huiweixuan.mp3");
        call(0, false);
        assertEquals("101 1 3", uploaded(1));
        call(7100, true);
        assertEquals("101 1 2", uploaded(2));
        assertNull(notification());
        assertEquals(5, new UsingRingDao(app).getByTel("13800000001").getAvailableTimes());
    }

    @Test
    public void expiredRingIsRecordedAndNotified() throws Exception {
        useRing(DateUtil.addDays(DateUtil.formatDate(new Date()), -2), "huiweixuan.mp3");
        call(7100, false);
        assertEquals("101 1 1", uploaded(0));
        assertEquals("您目前使用的铃声已经过期，请更换铃声。", notification());
    }
}
