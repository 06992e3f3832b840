/*
 * Covers password recovery end to end: ask for an SMS code for a phone number, enter the code the
 * server put in its outbox, move on to ModifyPwdActivity and set a new password, then prove
 * through LoginActivityTest.login that the old password fails and the new one works. Two more
 * tests check the refusal for an unregistered number and the local check that both password fields
 * match. Each test gets a new server and a freshly set-up FindPwdActivity.
 */
package com.brivetia.shareling.view.activity.more;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.brivetia.shareling.R;
import com.brivetia.shareling.Waits;
import com.brivetia.shareling.server.Backend;
import com.brivetia.shareling.server.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FindPwdActivityTest {

    private Backend server;
    private FindPwdActivity find;

    @Before
    public void open() throws Exception {
        server = StandInServer.start();
        find = Robolectric.buildActivity(FindPwdActivity.class).setup().get();
    }

    /**
     * Static and taking the activity because it fills fields on both FindPwdActivity and
     * ModifyPwdActivity.
     */
    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void smsCodeLetsTheUserSetANewPassword() throws Exception {
        type(find, R.id.et_phone_number, "13900000002");
        find.findViewById(R.id.btn_post_checkcode).performClick();
        // tv_next only becomes visible after the code request succeeds, so once it shows the
        // outbox holds this number's code; the outbox is new per test, so index 0 is that code.
        Waits.until(() -> find.findViewById(R.id.tv_next).getVisibility() == View.VISIBLE);
        type(find, R.id.et_checkcode, server.outbox.get(0).code);
        find.findViewById(R.id.tv_next).performClick();

        // Building ModifyPwdActivity from the started intent carries the phone number extra, the
        // same extra the last test sets by hand with EXTRA_NAME.
        Intent next = shadowOf(find).getNextStartedActivity();
        final ModifyPwdActivity modify = Robolectric.buildActivity(ModifyPwdActivity.class, next).setup().get();
        type(modify, R.id.et_modifypwd_new, "newpass1");
        type(modify, R.id.et_modifypwd_conf, "newpass1");
        modify.findViewById(R.id.tv_submit).performClick();
        // The screen finishing is the sign the server accepted the new password.
        Waits.until(() -> modify.isFinishing());

        // login() returns the toast on failure and null when the login screen closed.
        assertEquals("密码错误", LoginActivityTest.login("13900000002", "xyz789"));
        assertEquals(null, LoginActivityTest.login("13900000002", "newpass1"));
    }

    @Test
    public void unregisteredNumberIsTold() throws Exception {
        type(find, R.id.et_phone_number, "13600000009");
        find.findViewById(R.id.btn_post_checkcode).performClick();
        Waits.until(() -> ShadowToast.getLatestToast() != null);

        assertEquals("此手机号码未注册", ShadowToast.getTextOfLatestToast());
        // The button is enabled again after the refusal so the user can retry.
        assertTrue(find.findViewById(R.id.btn_post_checkcode).isEnabled());
    }

    @Test
    public void confirmationMustMatch() {
        // Built directly with only the number extra; the mismatch is caught before any request, so
        // no wait is needed before reading the toast.
        Intent intent = new Intent().putExtra(ModifyPwdActivity.EXTRA_NAME, "13900000002");
        ModifyPwdActivity modify = Robolectric.buildActivity(ModifyPwdActivity.class, intent).setup().get();
        type(modify, R.id.et_modifypwd_new, "newpass1");
        type(modify, R.id.et_modifypwd_conf, "newpass2");
        modify.findViewById(R.id.tv_submit).performClick();

        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
    }
}
