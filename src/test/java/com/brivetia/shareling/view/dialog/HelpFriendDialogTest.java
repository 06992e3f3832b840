/*
 * Tests HelpFriendDialog, built with the amount the user may give and shown from a bare Activity's
 * fragment manager. @Before logs in the first account so the dialog acts for it; help types a
 * friend's number, taps the button and waits for the toast. The tests check the shown amount, a
 * transfer that closes the dialog and moves money between the two accounts' balances on the
 * server, that the amount survives the host being recreated, and the refusals for a blank number,
 * an unregistered number, the user's own number and too small an amount.
 */
package com.brivetia.shareling.view.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brivetia.shareling.R;
import com.brivetia.shareling.Waits;
import com.brivetia.shareling.server.Backend;
import com.brivetia.shareling.server.StandInServer;
import com.brivetia.shareling.view.activity.more.LoginActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HelpFriendDialogTest {

    private Backend server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
        // Null means the login screen closed, so every test starts logged in.
        assertNull(LoginActivityTest.login("13800000001", "abc123"));
    }

    /** Creates and shows the dialog as its opener would; gives its content. */
    private static View show(HelpFriendDialog dialog) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        dialog.show(host.getFragmentManager(), "help");
        // Idling runs the fragment transaction, so getDialog returns the shown dialog.
        ShadowLooper.idleMainLooper();
        // The decor view holds the dialog's content, so findViewById reaches its fields.
        return dialog.getDialog().getWindow().getDecorView();
    }

    /** Types the friend's number and taps 助力; gives the toast shown. */
    private static String help(View content, String number) throws Exception {
        ShadowToast.reset();
        ((EditText) content.findViewById(R.id.et_friend_tel)).setText(number);
        content.findViewById(R.id.btn_help).performClick();
        Waits.until(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void helpFriendMovesTheMoneyToTheFriend() throws Exception {
        HelpFriendDialog dialog = new HelpFriendDialog(10.0);
        View content = show(dialog);
        assertEquals("目前可助力好友金额为10.0元",
                ((TextView) content.findViewById(R.id.tv_enable_help_money)).getText().toString());

        // The giver's balance drops from 10.0 to 8.0, the 2 named in the message.
        assertEquals("助力成功,已为好友13900000002助力2元", help(content, "13900000002"));
        // After success the dialog is gone or no longer showing.
        assertFalse(dialog.getDialog() != null && dialog.getDialog().isShowing());
        assertEquals(8.0, server.balances.get("13800000001"), 0);
        assertEquals(3.5, server.balances.get("13900000002"), 0);

        // the screen made again, as on rotation, makes the dialog again with its amount
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        new HelpFriendDialog(10.0).show(host.get().getFragmentManager(), "help");
        ShadowLooper.idleMainLooper();
        // recreate destroys and rebuilds the host; the dialog restored by the "help" tag must
        // still show the amount given to its constructor.
        host.recreate();
        ShadowLooper.idleMainLooper();
        View again = ((HelpFriendDialog) host.get().getFragmentManager().findFragmentByTag("help")).getDialog().getWindow().getDecorView();
        assertEquals("目前可助力好友金额为10.0元",
                ((TextView) again.findViewById(R.id.tv_enable_help_money)).getText().toString());
    }

    @Test
    public void emptyNumberLowMoneyAndStrangersAreRefused() throws Exception {
        View content = show(new HelpFriendDialog(10.0));
        // A single space is refused as an invalid number.
        assertEquals("请正确填写手机号码!", help(content, " "));
        assertEquals("该手机号码未注册享铃", help(content, "13700000001"));
        assertEquals("不能为自己助力", help(content, "13800000001"));
        // None of the three refusals closes the dialog.
        assertTrue(content.isShown());

        // A dialog built with 1.5 refuses before any transfer, so the giver's balance stays 10.0.
        assertEquals("可用助力金太少,快去赚赚!", help(show(new HelpFriendDialog(1.5)), "13900000002"));
        assertEquals(10.0, server.balances.get("13800000001"), 0);
    }
}
