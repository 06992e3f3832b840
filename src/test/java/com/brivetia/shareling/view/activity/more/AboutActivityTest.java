/*
 * Exercises AboutActivity's version check, the UpdateService it starts, and its guide and feedback
 * rows, against the Backend from StandInServer.start(). Each test edits the server's version JSON
 * to make an update optional, forced or routed through BDAutoUpdateSDK. updateDialog triggers the
 * check and waits for the dialog. runUpdate clicks a dialog button, builds UpdateService from the
 * started intent, and waits until the service has shown a toast and the is_updating preference
 * reads false. External storage is reported as mounted, so the download can write under
 * PathConfig.ROOT_PATH.
 */
package com.brivetia.shareling.view.activity.more;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.brivetia.shareling.R;
import com.brivetia.shareling.Waits;
import com.brivetia.shareling.server.Backend;
import com.brivetia.shareling.server.StandInServer;
import com.brivetia.shareling.service.UpdateService;
import com.brivetia.shareling.util.AppPrefs;
import com.brivetia.shareling.util.PathConfig;
import com.brivetia.shareling.view.activity.WelComeActivity;
import com.brivetia.shareling.view.fragment.mine.MineFragmentTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    private Backend server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
        // UpdateService saves the apk to mounted storage, and the download test reads that file
        // back.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Resetting first makes the wait end on a toast raised by this click, not an earlier one.
     */
    private static String toastAfter(View button) throws Exception {
        ShadowToast.reset();
        button.performClick();
        Waits.until(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Checks for an update: the dialog the server's newest version brings up. */
    private static View updateDialog(final AboutActivity about) throws Exception {
        // Cleared so the wait below sees the dialog from this click, not one left from a previous
        // check.
        about.dialog = null;
        about.findViewById(R.id.tv_about_update).performClick();
        Waits.until(() -> about.dialog != null && about.dialog.isShowing());
        return about.dialog.getWindow().getDecorView();
    }

    /** Runs the update service the dialog's button started; gives its last toast. */
    private static String runUpdate(AboutActivity about, int button) throws Exception {
        about.dialog.findViewById(button).performClick();
        // The dialog's button only records a started service; Robolectric does not run it, so the
        // service is built here from that intent.
        Intent start = shadowOf(about).getNextStartedService();
        ShadowToast.reset();
        // startCommand(0, 1) means no flags and start id 1.
        Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
        // The service counts as done only when it has shown a toast and is_updating reads false.
        Waits.until(() -> ShadowToast.getLatestToast() != null
                && !AppPrefs.getInstance().getBoolean(about, "is_updating", false));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void optionalUpdateIsDownloadedAndTheOtherRowsOpenTheirScreens() throws Exception {
        // Opened from the Mine fragment's row, so that row's wiring is covered as well.
        AboutActivity about = MineFragmentTest.openFromMine(R.id.tv_more_aboutme, AboutActivity.class);
        assertEquals("当前版本:1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        // With the server's version untouched, the check ends in a toast rather than the dialog.
        assertEquals("已是最新版本", toastAfter(about.findViewById(R.id.tv_about_update)));

        // A higher versionCode makes the check offer an update; the dialog shows versionName and
        // the package size.
        server.version.addProperty("versionCode", 2);
        server.version.addProperty("versionName", "1.1");
        View dialog = updateDialog(about);
        assertEquals("1.1 4.0", ((TextView) dialog.findViewById(R.id.tv_versionname)).getText() + " "
                + ((TextView) dialog.findViewById(R.id.tv_packagesize)).getText());
        // btn_left is visible for an optional update; the forced case in the next test hides it.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_left).getVisibility());
        // The stand-in's apk is no signed package of this app: it is downloaded, then refused.
        assertEquals("安装包无效!", runUpdate(about, R.id.btn_right));
        // The file holds exactly the bytes the server served, so the download finished before the
        // install check refused the package.
        assertEquals("PK shareling 1.1", new String(Files.readAllBytes(
                new File(PathConfig.ROOT_PATH + "/apk/shareling.apk").toPath()), "UTF-8"));

        // The guide row opens WelComeActivity. The feedback row needs a login, so with none it
        // shows a toast and starts LoginActivity.
        about.findViewById(R.id.tv_about_guid).performClick();
        assertEquals(WelComeActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        assertEquals("亲,请先登录!", toastAfter(about.findViewById(R.id.tv_about_feedback)));
        assertEquals(LoginActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void forcedUpdateAndTheUpdateSdkRoute() throws Exception {
        // Built directly, with no login, since the update check does not need a session.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        server.version.addProperty("versionCode", 3);
        // flag 1 marks the update as forced, which hides btn_left and stores isforceupdate as
        // true.
        server.version.addProperty("flag", 1);
        View dialog = updateDialog(about);
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_left).getVisibility());
        assertTrue(AppPrefs.getInstance().getBoolean(about, "isforceupdate", false));

        // When is_updating is already true, the check shows a toast instead of the dialog; the
        // flag is set back to false so the later check goes ahead.
        AppPrefs.getInstance().putBoolean(about, "is_updating", true);
        assertEquals("正在下载更新中!", toastAfter(about.findViewById(R.id.tv_about_update)));
        AppPrefs.getInstance().putBoolean(about, "is_updating", false);

        // isUpdateOfbaidu switches the route: btn_mid then starts the service with downloadurl set
        // to "baiduupdate".
        server.version.addProperty("isUpdateOfbaidu", true);
        updateDialog(about).findViewById(R.id.btn_mid).performClick();
        Intent start = shadowOf(about).getNextStartedService();
        assertEquals("baiduupdate", start.getStringExtra("downloadurl"));
        ShadowToast.reset();
        // With no update info set in BDAutoUpdateSDK, the service ends without showing a toast.
        Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1).destroy();
        assertNull(ShadowToast.getLatestToast());
        // With an AppUpdateInfo present, the service tries the SDK download, which fails here and
        // shows a toast; the finally block clears the SDK's static update so later tests start
        // without one.
        BDAutoUpdateSDK.setUpdate(new AppUpdateInfo(null, "1.2"));
        try {
            Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
        } finally {
            BDAutoUpdateSDK.setUpdate(null);
        }
        assertEquals("下载失败!", ShadowToast.getTextOfLatestToast());
    }
}
