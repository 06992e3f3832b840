package com.brivetia.shareling.receiver;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.brivetia.shareling.R;
import com.brivetia.shareling.Waits;
import com.brivetia.shareling.bean.mine.RingInfo;
import com.brivetia.shareling.db.RingUseDetailDao;
import com.brivetia.shareling.db.UsingRingDao;
import com.brivetia.shareling.server.Backend;
import com.brivetia.shareling.server.StandInServer;
import com.brivetia.shareling.util.CallRingMonitor;
import com.brivetia.shareling.util.DateUtil;
import com.brivetia.shareling.view.activity.more.LoginActivityTest;
import com.brivetia.shareling.view.widget.phoneinfo.WindowOverlay;
import com.wsm.giveumoney.util.encryption.FileDigest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhoneStateReceiverTest {

    private Backend server;
    private Application app;
    private TelephonyManager phone;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setDeviceId("865000000000001");
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        for (String name : new String[] {"instance", "stateListener"}) {
            Field field = CallRingMonitor.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_RING, audio.getStreamMaxVolume(AudioManager.STREAM_RING), 0);
    }

    /** The ring in use, its file set as the phone's ringtone. */
    private RingInfo useRing(String number, String date, int times) throws Exception {
        File file = new File(app.getFilesDir(), "huiweixuan.mp3");
        FileOutputStream out = new FileOutputStream(file);
        out.write("徽味轩 ring".getBytes("UTF-8"));
        out.close();
        RingInfo ring = new RingInfo();
        ring.setRingID(101);
        ring.setName("徽味轩");
        ring.setPrice(0.5);
        ring.setDate(date);
        ring.setAvailableTimes(times);
        ring.setAudio("http://ringapp.example/files/huiweixuan.mp3");
        ring.setAudioMD5(FileDigest.digest(file));
        new UsingRingDao(app).save(ring, number);
        Settings.System.putString(app.getContentResolver(), Settings.System.RINGTONE, "file://" + file.getAbsolutePath());
        return ring;
    }

    @Test
    public void explore() throws Exception {
        assertNull(LoginActivityTest.login("13800000001", "abc123"));
        useRing("13800000001", DateUtil.addDays(DateUtil.formatDate(new Date()), 30), 5);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        ShadowLooper.idleMainLooper();
        shadowOf(app).clearStartedServices();
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "13912345678");
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        Waits.until(() -> WindowOverlay.overlay != null
                && ((TextView) WindowOverlay.overlay.findViewById(R.id.tv_opration_zone)).getText().length() > 0);
        System.out.println("overlay: " + ((TextView) WindowOverlay.overlay.findViewById(R.id.tv_shopname)).getText() + " / "
                + ((TextView) WindowOverlay.overlay.findViewById(R.id.tv_incallingname)).getText() + " / "
                + ((TextView) WindowOverlay.overlay.findViewById(R.id.tv_opration_zone)).getText());
        Thread.sleep(7100);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "13912345678");
        Waits.until(() -> server.ringUses.size() == 1);
        System.out.println("use: " + server.ringUses);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, "13912345678");
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        System.out.println("service: " + shadowOf(app).getNextStartedService());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(100);
        System.out.println("notification: " + (n == null ? null : n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        System.out.println("overlay after: " + WindowOverlay.overlay + " local " + new RingUseDetailDao(app).getAll().size()
                + " times " + new UsingRingDao(app).getByTel("13800000001").getAvailableTimes());
    }
}
