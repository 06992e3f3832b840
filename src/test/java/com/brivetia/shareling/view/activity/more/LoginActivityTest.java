/*
 * Tests the login screen and supplies login(), which other tests call to sign in through the real
 * screen before their own steps. A successful login finishes the screen, starts MainActivity and
 * stores the user in MyApplication. The tests check that the user can be read back after the
 * in-memory copy is cleared, that a wrong password and a malformed number get toasts and store no
 * user, and that a session the server has dropped sends the user back to login and clears the
 * stored user.
 */
package com.brivetia.shareling.view.activity.more;

import android.content.Intent;
import android.widget.EditText;

import com.brivetia.shareling.R;
import com.brivetia.shareling.Waits;
import com.brivetia.shareling.application.MyApplication;
import com.brivetia.shareling.server.Backend;
import com.brivetia.shareling.server.StandInServer;
import com.brivetia.shareling.view.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * New per test; its sessions map is cleared to invalidate a login.
     */
    private Backend server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
    }

    /** Logs in through the screen; gives the toast shown, or null when the screen closed. */
    public static String login(String number, String password) throws Exception {
        // Reset so a toast left by an earlier call cannot end the wait or be returned.
        ShadowToast.reset();
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_name)).setText(number);
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText(password);
        login.findViewById(R.id.tv_login).performClick();
        // Either outcome ends the wait: finishing for success, a toast for refusal.
        Waits.until(() -> login.isFinishing() || ShadowToast.getLatestToast() != null);
        // Finishing is checked first, so a success returns null even if a toast was also shown.
        return login.isFinishing() ? null : ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void loginOpensMainAndSessionSurvivesRestart() throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_name)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText("abc123");
        // Sets JVM-wide HTTP proxy properties for the duration of the click; the login still
        // finishing shows the request does not depend on them.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "9");
        try {
            login.findViewById(R.id.tv_login).performClick();
            Waits.until(() -> login.isFinishing());
        } finally {
            // Cleared in finally so later tests never run with these properties, even if the wait
            // fails.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // After dropping the in-memory user, getUserInfo still returns the logged-in user, so it
        // is reloaded from what the login saved.
        MyApplication.getInstance().setUserInfo(null);
        assertEquals("张三 zhangsan@example.com", MyApplication.getInstance().getUserInfo().name + " "
                + MyApplication.getInstance().getUserInfo().email);
    }

    @Test
    public void wrongPasswordAndBadNumberAreRefused() throws Exception {
        assertEquals("密码错误", login("13800000001", "wrong1"));
        // A seven-digit number fails the local format check and gets the format toast.
        assertEquals("请输入正确的手机号或者邮箱", login("1380000", "abc123"));
        // Neither refused attempt stored a user.
        assertNull(MyApplication.getInstance().getUserInfo());
    }

    @Test
    public void invalidSessionSendsTheUserBackToLogin() throws Exception {
        assertNull(login("13800000001", "abc123"));
        // Clearing the server's sessions makes the token from this login unknown to it.
        server.sessions.clear();
        // Cleared so the MainActivity intent from the login is not read as the redirect.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        final ModifyPwdActivity modify = Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();
        ((EditText) modify.findViewById(R.id.et_modifypwd_new)).setText("another1");
        ((EditText) modify.findViewById(R.id.et_modifypwd_conf)).setText("another1");
        modify.findViewById(R.id.tv_submit).performClick();
        // peek leaves the intent queued, so getNextStartedActivity below still returns it.
        Waits.until(() -> shadowOf(modify).peekNextStartedActivity() != null);

        assertEquals(LoginActivity.class.getName(),
                shadowOf(modify).getNextStartedActivity().getComponent().getClassName());
        assertNull(MyApplication.getInstance().getUserInfo());
    }
}
