/*
 * Tests the ring detail page, RingDelActivity: preview, taking a ring as the call ringtone,
 * booking, favourites and discount links. The helper open builds the page with RingID and type
 * extras and waits for ringInfo to arrive. Taking a ring is checked three ways: server.usingRings
 * under the user or device key, the downloaded file's digest against ringInfo's audioMD5 together
 * with the UsingRingDao row, and RingtoneTaskFactory's call ringtone. Most waits also require
 * useButton to be enabled again, which marks the end of the page's work. Every test begins with
 * StandInServer.start() and OldPhone.setUp().
 */
package com.brivetia.shareling.view.activity.merchant;

import android.content.Intent;
import android.media.MediaPlayer;
import android.webkit.WebView;
import android.widget.ImageView;

import com.brivetia.shareling.OldPhone;
import com.brivetia.shareling.R;
import com.brivetia.shareling.Waits;
import com.brivetia.shareling.application.MyApplication;
import com.brivetia.shareling.db.UsingRingDao;
import com.brivetia.shareling.server.Backend;
import com.brivetia.shareling.server.StandInServer;
import com.brivetia.shareling.util.PathConfig;
import com.brivetia.shareling.util.ringtone.RingtoneTaskFactory;
import com.brivetia.shareling.view.activity.MainActivity;
import com.brivetia.shareling.view.activity.mine.FavorableActivity;
import com.brivetia.shareling.view.activity.more.LoginActivity;
import com.brivetia.shareling.view.activity.more.LoginActivityTest;
import com.wsm.giveumoney.util.encryption.FileDigest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import static com.brivetia.shareling.view.activity.merchant.AroundRingDelActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RingDelActivityTest {

    private Backend server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
        OldPhone.setUp();
    }

    static RingDelActivity open(int ringId, int type) throws Exception {
        final RingDelActivity detail = Robolectric.buildActivity(RingDelActivity.class,
                new Intent().putExtra("RingID", ringId).putExtra("type", type)).setup().get();
        // Returns only after ringInfo is set, so tests may read ringInfo and the filled views at
        // once.
        Waits.until(() -> detail.ringInfo != null);
        return detail;
    }

    @Test
    public void previewThenUseTheRingAsThePhoneRingtone() throws Exception {
        assertNull(LoginActivityTest.login("13800000001", "abc123"));
        final RingDelActivity detail = open(101, 0);
        assertEquals("徽味轩", text(detail, R.id.tv_title_name));
        assertEquals("剩余可用次数30", text(detail, R.id.tv_avaliable_count));
        assertEquals("凭来电铃声到店消费享9折", text(detail, R.id.tv_favorable1));

        // A one-slot array lets the lambda pass back the MediaPlayer it sees created; EMULATE
        // makes calls in the wrong state behave as a device player would.
        final MediaPlayer[] player = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((created, shadow) -> {
            player[0] = created;
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        });
        // The preview source gets 3000 ms of media and a 500 ms preparation delay, the delay the
        // looper idle below covers.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(detail.ringInfo.getMinAudio()),
                new ShadowMediaPlayer.MediaInfo(3000, 500));
        // Threads alive before playback are recorded, so the final check looks only at timer
        // threads started afterwards.
        final Set<Thread> threads = Thread.getAllStackTraces().keySet();
        final ImageView play = (ImageView) detail.findViewById(R.id.iv_pause);
        ShadowToast.reset();
        play.performClick();
        // The ring prepares for 500 ms while the main thread runs on, then plays with no error toast.
        Waits.until(() -> player[0] != null && shadowOf(player[0]).getState() == ShadowMediaPlayer.State.PREPARING);
        // Advancing the main looper by the preparation delay is what lets the player leave
        // PREPARING.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        Waits.until(() -> shadowOf(play.getDrawable()).getCreatedFromResId() == R.drawable.ic_pause);
        assertNull(ShadowToast.getLatestToast());
        // Stop switches the icon back to ic_play straight away, asserted with no wait.
        detail.findViewById(R.id.iv_stop).performClick();
        assertEquals(R.drawable.ic_play, shadowOf(play.getDrawable()).getCreatedFromResId());

        // Taking the ring must leave ring101.wav digesting to the ring's audioMD5, a UsingRingDao
        // row for this number holding ring 101, and that file as the call ringtone.
        detail.findViewById(R.id.btn_usering).performClick();
        Waits.until(() -> Integer.valueOf(101).equals(server.usingRings.get("13800000001")) && detail.useButton.isEnabled());
        File ring = new File(PathConfig.ROOT_PATH + "/ring/ring101.wav");
        assertEquals(detail.ringInfo.getAudioMD5(), FileDigest.digest(ring));
        assertEquals(101, new UsingRingDao(detail).getByTel("13800000001").getRingID());
        assertEquals(ring.getPath(), RingtoneTaskFactory.getCallRingtone());

        ShadowToast.reset();
        // Tapping again while this ring is already the ringtone gives only the already-set toast.
        detail.findViewById(R.id.btn_usering).performClick();
        Waits.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("亲,该铃声已是来电铃声无需再设置!", ShadowToast.getTextOfLatestToast());
        // a ring file that can't be set leaves the ringtone as it is and tells no success
        RingtoneTaskFactory.setRingtone("");
        // The failing call shows the file-gone toast, and the ringtone stays ring101.wav.
        assertEquals("该文件已不存在,请重新下载!", ShadowToast.getTextOfLatestToast());
        assertEquals(ring.getPath(), RingtoneTaskFactory.getCallRingtone());

        // An empty other.wav is set as the ringtone directly, so this page's ring is no longer in
        // use; the next tap restores ring101.wav and re-enables the button, both asserted right
        // after the click with no wait.
        File other = new File(PathConfig.ROOT_PATH + "/ring/other.wav");
        new FileOutputStream(other).close();
        RingtoneTaskFactory.setRingtone(other.getPath());
        detail.findViewById(R.id.btn_usering).performClick();
        assertEquals(ring.getPath(), RingtoneTaskFactory.getCallRingtone());
        assertTrue(detail.useButton.isEnabled());

        // Closing the page ends the player's progress timer thread.
        ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(detail);
        // Java names unnamed Timer threads with the Timer- prefix; the wait ends once no such
        // thread started after the snapshot is still alive.
        Waits.until(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().startsWith("Timer-") && !threads.contains(t)));
    }

    @Test
    public void staleRingFileIsDownloadedAgainForAUserLoggedOut() throws Exception {
        // A file with other content is placed at ring102.wav first, so the tap has to replace it
        // with the server's audio before the digest can match.
        File stale = new File(PathConfig.ROOT_PATH + "/ring/ring102.wav");
        stale.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(stale);
        out.write("old ring".getBytes());
        out.close();
        final RingDelActivity detail = open(102, 0);
        // With no login, the server records the ring under imei: plus the device IMEI, and the
        // local UsingRingDao row is kept under tel -1.
        final String device = "imei:" + MyApplication.getInstance().getImei();
        detail.findViewById(R.id.btn_usering).performClick();
        Waits.until(() -> Integer.valueOf(102).equals(server.usingRings.get(device)) && detail.useButton.isEnabled());
        assertEquals(detail.ringInfo.getAudioMD5(), FileDigest.digest(stale));
        assertEquals(102, new UsingRingDao(detail).getByTel("-1").getRingID());
    }

    @Test
    public void usedUpRingCannotBeTakenAndLockedRingLeadsToInvites() throws Exception {
        // Ring 105 has no users left, so the page shows 0 remaining and disables useButton.
        RingDelActivity full = open(105, 0);
        assertEquals("剩余0人可用", text(full, R.id.tv_avaliable_person));
        assertFalse(full.useButton.isEnabled());

        // Ring 106 is locked: its use button starts MainActivity with into=invite, the intent
        // MyInviteActivityTest gives MainActivity to reach the invite page.
        RingDelActivity locked = open(106, 0);
        locked.useButton.performClick();
        Intent invite = shadowOf(locked).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), invite.getComponent().getClassName());
        assertEquals("invite", invite.getStringExtra("into"));
    }

    @Test
    public void bookAScheduledRingOnceWhenLoggedIn() throws Exception {
        // Type 3 shows the booking label; logged out, the tap starts LoginActivity and leaves the
        // button enabled.
        RingDelActivity loggedOut = open(119, 3);
        assertEquals("预订铃声", loggedOut.useButton.getText().toString());
        loggedOut.useButton.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());
        assertTrue(loggedOut.useButton.isEnabled());

        assertNull(LoginActivityTest.login("13800000001", "abc123"));
        // Logged in, the first booking toasts success and the server lists 119 under this number;
        // the second tap is refused at once, asserted without waiting.
        final RingDelActivity detail = open(119, 3);
        ShadowToast.reset();
        detail.useButton.performClick();
        Waits.until(() -> "预定成功!".equals(ShadowToast.getTextOfLatestToast()) && detail.useButton.isEnabled());
        assertTrue(server.bookings.get("13800000001").contains(119));
        ShadowToast.reset();
        detail.useButton.performClick();
        assertEquals("亲,您已预订过该铃声!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouriteUnfavouriteAndOpenADiscount() throws Exception {
        assertNull(LoginActivityTest.login("13800000001", "abc123"));
        RingDelActivity detail = open(121, 0);
        // addFavorite runs twice, giving success and then the already-favourited toast; the server
        // list has 121 at index 0.
        for (String expected : new String[]{"收藏成功", "您已收藏过该铃声"}) {
            ShadowToast.reset();
            detail.addFavorite();
            Waits.until(() -> ShadowToast.getLatestToast() != null);
            assertEquals(expected, ShadowToast.getTextOfLatestToast());
        }
        assertEquals(Integer.valueOf(121), server.favorites.get("13800000001").get(0));
        // removeFavorite is checked only by 121 leaving the server's list.
        detail.removeFavorite();
        Waits.until(() -> !server.favorites.get("13800000001").contains(121));

        // tv_favorable2 on ring 101 opens FavorableActivity on discount page 2; firing
        // onPageFinished reports a click, which the server keys as 2 from the page URL, ring 101
        // and the user's number.
        RingDelActivity shop = open(101, 0);
        shop.findViewById(R.id.tv_favorable2).performClick();
        Intent next = shadowOf(shop).getNextStartedActivity();
        FavorableActivity page = Robolectric.buildActivity(FavorableActivity.class, next).setup().get();
        WebView web = (WebView) page.findViewById(R.id.wv_favorable);
        assertEquals("http://ringapp.example/files/discount/2.html", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        Waits.until(() -> server.discountClicks.contains("2/101/13800000001"));
    }
}
