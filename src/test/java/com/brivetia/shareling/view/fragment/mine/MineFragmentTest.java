/*
 * Drives the Mine tab of MainActivity under Robolectric against the backend that @Before starts,
 * reaching it both through the app's screens and directly through the backend's public fields
 * (usingRings, rings, ringUses, down). openMine and openFromMine build screens from the intents
 * the activity queues, loginFromMine walks through LoginActivity and back to the tab, and share
 * picks a platform in the share popup and returns the toast it left. Each test logs in before it
 * opens the tab it checks, then opens a fresh MainActivity so the tab is built with the session
 * already in place. Later steps in a test rely on the local databases and files that earlier steps
 * filled.
 */
package com.brivetia.shareling.view.fragment.mine;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brivetia.shareling.OldPhone;
import com.brivetia.shareling.R;
import com.brivetia.shareling.Waits;
import com.brivetia.shareling.application.MyApplication;
import com.brivetia.shareling.bean.mine.RingUseDetail;
import com.brivetia.shareling.db.RingPathDao;
import com.brivetia.shareling.db.RingUseDetailDao;
import com.brivetia.shareling.db.ShareDbHelper;
import com.brivetia.shareling.db.UsingRingDao;
import com.brivetia.shareling.server.Backend;
import com.brivetia.shareling.server.StandInServer;
import com.brivetia.shareling.util.AppPrefs;
import com.brivetia.shareling.util.PathConfig;
import com.brivetia.shareling.util.ringtone.RingtoneTaskFactory;
import com.brivetia.shareling.view.activity.MainActivity;
import com.brivetia.shareling.view.activity.more.AboutActivity;
import com.brivetia.shareling.view.activity.more.DetailActivity;
import com.brivetia.shareling.view.activity.more.LoginActivity;
import com.umeng.socialize.controller.UMSocialService;
import com.wsm.giveumoney.util.encryption.FileDigest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    /**
     * The backend the tests talk to; they read what it recorded and set its down flag to make
     * every call fail.
     */
    private Backend server;

    /**
     * Runs before each test, so the backend is in place before any activity is built.
     */
    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
        OldPhone.setUp();
    }

    /**
     * Reads a TextView's current text; an id that isn't a TextView fails with a
     * ClassCastException, and a missing one fails with a NullPointerException.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** MainActivity opened on the Mine tab (into=more, as the ring-expiry notification does). */
    public static MainActivity openMine() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("into", "more");
        // setup() takes the activity through create, start and resume and makes it visible, so
        // findViewById and clicks work on the returned activity.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** The screen a row of the Mine tab opens. */
    public static <T extends Activity> T openFromMine(int row, Class<T> screen) {
        MainActivity main = openMine();
        // The click only queues an intent in the activity's shadow; nothing is launched.
        main.findViewById(row).performClick();
        // getNextStartedActivity removes that intent from the queue, and building the screen from
        // it passes on every extra the row set.
        return Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** Logs in from the Mine tab (the user name leads to the log-in page, which comes back). */
    private static MainActivity loginFromMine(String number, String password) throws Exception {
        final MainActivity main = openMine();
        // Checked before the click because the row's target depends on it: logged out, the name
        // leads to LoginActivity; logged in, it leads to DetailActivity, as the first test shows.
        assertEquals("点击登录", text(main, R.id.tv_username));
        main.findViewById(R.id.tv_username).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals("morefragment", next.getStringExtra("from"));
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        ((EditText) login.findViewById(R.id.et_login_name)).setText(number);
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText(password);
        login.findViewById(R.id.tv_login).performClick();
        // The log-in page finishes itself once the answer arrives, so the test polls for that
        // instead of assuming the answer came with the click.
        Waits.until(() -> login.isFinishing());
        // Nothing else was started, so the user lands back on the tab that opened the page.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
        // This activity was built before logging in; callers that need the logged-in figures open
        // a fresh one with openMine.
        return main;
    }

    private static String share(MainActivity main, int platform) throws Exception {
        // Cleared first so the returned text is the toast this share left, not one from an earlier
        // step.
        ShadowToast.reset();
        main.findViewById(R.id.tv_share).performClick();
        // The share button opens a popup window; the platform id picks the row inside it, and
        // clicking that row starts the share.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(platform).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void mineTabShowsUserMoneyPointsAndRingSetsTheRingAgainAndShares() throws Exception {
        loginFromMine("13800000001", "abc123");
        // Makes ring 101 the ring this number has in use, which is what the backend's usingRing
        // call reports for it.
        server.usingRings.put("13800000001", 101);
        // The ring was set before; its file has since been changed on the phone.
        final File ring = new File(PathConfig.ROOT_PATH + "/ring/ring101.wav");
        // Creates the ring folder if needed so the write below can open the file.
        ring.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(ring);
        out.write("another sound".getBytes());
        out.close();
        // Records the file as the ring set on the phone, but its bytes differ from the sound the
        // backend serves for ring 101, whose audioMD5 is the MD5 of a generated WAV.
        new RingPathDao(RuntimeEnvironment.getApplication()).insert(ring.getPath(), "101", "0", "0.5", "徽味轩");

        final MainActivity main = openMine();
        // The shop name, points and money come from separate loads, so the wait covers all three
        // before any text is compared.
        Waits.until(() -> text(main, R.id.tv_shop_ann).equals("徽味轩") && text(main, R.id.tv_integration).length() > 0
                && text(main, R.id.tv_remain_money).length() > 0);
        // Tab characters separate each label from its figure; the figures are this account's data
        // on the backend.
        assertEquals("张三|余额:\t\t11.50|积分:\t\t5|剩余次数:30次|凭来电铃声到店消费享9折|满100元送特色小菜一份",
                text(main, R.id.tv_username) + "|" + text(main, R.id.tv_remain_money) + "|"
                        + text(main, R.id.tv_integration) + "|" + text(main, R.id.tv_canusecount) + "|"
                        + text(main, R.id.tv_favrable1) + "|" + text(main, R.id.tv_favrable2));

        // Setting the ring again ends with the button hidden, which is the sign the work finished.
        main.findViewById(R.id.btn_change).performClick();
        Waits.until(() -> main.findViewById(R.id.btn_change).getVisibility() == View.GONE);
        // After the reset, the phone records ring 101 for the number, the call ringtone points at
        // the file, and the newest path record holds the digest of the file as it is now.
        assertEquals(101, new UsingRingDao(main).getByTel("13800000001").getRingID());
        assertEquals(ring.getPath(), RingtoneTaskFactory.getCallRingtone());
        assertEquals(FileDigest.digest(ring), new RingPathDao(main).findLast().getMdcode());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_shop_price).getVisibility());

        // With the share status as the tests start, WEIXIN reports failure; only the QQ share runs
        // with status 200.
        assertEquals("WEIXIN分享失败", share(main, R.id.ll_weixin));
        UMSocialService.setPostStatus(200);
        try {
            assertEquals("QQ分享成功", share(main, R.id.ll_qq));
        } finally {
            // Put back in finally, even if the assertion fails, so the later tests start from the
            // same value.
            UMSocialService.setPostStatus(40000);
        }
        // The successful share leaves the isShare preference true.
        assertTrue(AppPrefs.getInstance().getBoolean(main, "isShare", false));

        // Now that the user is logged in, the name opens the profile page instead of the log-in
        // page.
        main.findViewById(R.id.tv_username).performClick();
        assertEquals(DetailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.tv_more_aboutme).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void missingRingFileIsDownloadedAndOfflineTheCachedFiguresShow() throws Exception {
        loginFromMine("13900000002", "xyz789");
        // Only a path record is written; the file itself is never created.
        File ring = new File(PathConfig.ROOT_PATH + "/ring/ring105.wav");
        new RingPathDao(RuntimeEnvironment.getApplication()).insert(ring.getPath(), "105", "0", "0.2", "包河书店");
        final MainActivity main = openMine();
        // For a ring whose file is missing, the change button stays shown.
        Waits.until(() -> main.findViewById(R.id.btn_change).getVisibility() == View.VISIBLE
                && text(main, R.id.tv_remain_money).length() > 0);
        assertEquals("李四|余额:\t\t0.80|包河书店", text(main, R.id.tv_username) + "|"
                + text(main, R.id.tv_remain_money) + "|" + text(main, R.id.tv_shop_ann));
        // The offers block is hidden for ring 105.
        assertEquals(View.GONE, main.findViewById(R.id.ll_favrable).getVisibility());
        // Setting the ring again downloads it: afterwards the file exists and the using-ring
        // record holds the name the backend has for ring 105.
        main.findViewById(R.id.btn_change).performClick();
        Waits.until(() -> main.findViewById(R.id.btn_change).getVisibility() == View.GONE);
        assertEquals(server.rings.get(105).name, new UsingRingDao(main).getByTel("13900000002").getName());
        assertTrue(ring.exists());

        // From here every backend call throws an IOException, as when the phone has no network;
        // the new activity can only show what the phone stored during the online run.
        server.down = true;
        final MainActivity offline = openMine();
        Waits.until(() -> text(offline, R.id.tv_remain_money).length() > 0 && text(offline, R.id.tv_shop_ann).equals("包河书店"));
        assertEquals("李四|余额:\t\t0.80", text(offline, R.id.tv_username) + "|" + text(offline, R.id.tv_remain_money));
    }

    @Test
    public void ringUsesRecordedOnThePhoneAreUploadedBeforeTheProfitLoads() throws Exception {
        // the app is updated over a version 2 database: no profit table, ring uses without price and shop
        ShareDbHelper.getInstance(RuntimeEnvironment.getApplication()).closeDatabase();
        // Before this, the helper's open database is closed so the file can be rewritten directly;
        // the profit table is then dropped and ring_use_detail is rebuilt with only the older
        // columns, with no ringprice or shop.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(RuntimeEnvironment.getApplication().getDatabasePath("shareling"), null);
        old.execSQL("DROP TABLE profit");
        old.execSQL("DROP TABLE ring_use_detail");
        old.execSQL("CREATE TABLE ring_use_detail (_id INTEGER PRIMARY KEY AUTOINCREMENT, answertime TEXT, imei TEXT, "
                + "ringid TEXT, ringtime TEXT, effective INTEGER, number INTEGER)");
        // Version 2 makes the next open run the helper's upgrade from that version.
        old.setVersion(2);
        old.close();
        // Running onCreate again reopens the database, which is when the upgrade takes place.
        MyApplication.getInstance().onCreate();
        loginFromMine("13900000002", "xyz789");
        // The use carries a price the older table had no column for; effective 0 is what
        // Backend.upload counts as effective, turning it into a successful income bill.
        RingUseDetail use = new RingUseDetail();
        use.setSid(MyApplication.getInstance().getSid());
        use.setRingID("105");
        use.setRingTime("2026-12-01 10:00:00");
        use.setAnswerTime("2026-12-01 10:00:08");
        use.setEffective(0);
        use.setRingprice("0.2");
        final RingUseDetailDao details = new RingUseDetailDao(RuntimeEnvironment.getApplication());
        details.save(use);
        final MainActivity main = openMine();
        // Opening the tab uploads the stored use: the backend receives exactly one, the phone's
        // table is emptied, and the tab's figures load.
        Waits.until(() -> server.ringUses.size() == 1 && details.getAll().isEmpty()
                && text(main, R.id.tv_shop_ann).equals("包河书店"));
        // The ring id and price survived the upgraded table, the save and the upload.
        assertEquals("105 0.2", server.ringUses.get(0).get("ringID").getAsString() + " "
                + server.ringUses.get(0).get("ringprice").getAsString());

        // uses still on the phone come off the balance as offline: the effective ones only
        use.setRingprice("0.1");
        // The same object is saved twice more, first with price 0.1 and effective 0, then with
        // price 0.5 and effective 1.
        details.save(use);
        use.setEffective(1);
        use.setRingprice("0.5");
        details.save(use);
        ((MineFragment) main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent)).requestMyProfit();
        // The figures are requested again from the fragment in the tab container. Worked: starting
        // from the 0.80 this account shows in the test above, the upload adds 0.2, and only the
        // 0.1 use saved with effective 0 is taken off, giving 0.90; taking off the 0.5 use as well
        // would give 0.40.
        Waits.until(() -> text(main, R.id.tv_remain_money).equals("余额:\t\t0.90"));
    }
}
