/*
 * Tests registration. sendSms types a phone, asks for a code and waits until the server's outbox
 * grows or a toast appears; the tests then enter the code the server sent, or a wrong one, with a
 * password. They check that success finishes the screen with RESULT_OK and logs the new user in,
 * that a wrong code keeps the screen open with a toast, that an already registered number gets no
 * code and can retry, and that the agreement link opens ServiceAgreementActivity.
 */
package com.brivetia.shareling.view.activity.more;

import android.app.Activity;
import android.widget.EditText;

import com.brivetia.shareling.R;
import com.brivetia.shareling.Waits;
import com.brivetia.shareling.application.MyApplication;
import com.brivetia.shareling.server.Backend;
import com.brivetia.shareling.server.StandInServer;
import com.brivetia.shareling.view.activity.mine.ServiceAgreementActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    private Backend server;
    private RegisterActivity register;

    @Before
    public void open() throws Exception {
        server = StandInServer.start();
        register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) register.findViewById(id)).setText(text);
    }

    private void sendSms(String phone) throws Exception {
        // The size is read before the click so the wait can see it grow.
        final int sent = server.outbox.size();
        type(R.id.et_register_phone, phone);
        register.findViewById(R.id.tv_register_sendsms).performClick();
        // A refused number produces a toast and no message, so either condition ends the wait
        // instead of hanging.
        Waits.until(() -> server.outbox.size() > sent || ShadowToast.getLatestToast() != null);
    }

    @Test
    public void registerWithSmsCodeLogsTheNewUserIn() throws Exception {
        sendSms("13700000003");
        // The last outbox entry is the code just sent for this phone.
        type(R.id.et_register_sms, server.outbox.get(server.outbox.size() - 1).code);
        type(R.id.et_register_pwd, "secret1");
        type(R.id.et_register_code, "100001");
        register.findViewById(R.id.tv_register).performClick();
        Waits.until(() -> register.isFinishing());

        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        assertEquals("13700000003", MyApplication.getInstance().getUserInfo().number);
    }

    @Test
    public void wrongSmsCodeIsRefused() throws Exception {
        sendSms("13700000004");
        // Picks a code that cannot match: if the sent code is "0000" it enters "1111", otherwise
        // "0000".
        String wrong = server.outbox.get(server.outbox.size() - 1).code.equals("0000") ? "1111" : "0000";
        type(R.id.et_register_sms, wrong);
        type(R.id.et_register_pwd, "secret1");
        // Reset after sendSms so a toast from sending cannot be taken as the answer.
        ShadowToast.reset();
        register.findViewById(R.id.tv_register).performClick();
        Waits.until(() -> ShadowToast.getLatestToast() != null);

        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(register.isFinishing());
    }

    @Test
    public void registeredNumberGetsNoCode() throws Exception {
        sendSms("13800000001");

        assertEquals("此手机号码已注册", ShadowToast.getTextOfLatestToast());
        // The empty outbox shows no code was sent, and the send button stays enabled.
        assertTrue(server.outbox.isEmpty());
        assertTrue(register.findViewById(R.id.tv_register_sendsms).isEnabled());
    }

    @Test
    public void agreementLinkOpensTheAgreement() {
        register.findViewById(R.id.tv_login_copyright_cn).performClick();

        assertEquals(ServiceAgreementActivity.class.getName(),
                shadowOf(register).getNextStartedActivity().getComponent().getClassName());
    }
}
