/*
 * Drives the feedback screen under Robolectric against a server started afresh before the test. A
 * login picks the account, open() reaches the screen through the Mine and About screens, and
 * send() types text, taps send and returns the latest toast. The one test checks the local empty
 * and length rules, that accepted feedback reaches the server tagged with the sender's number, and
 * that a server refusal leaves the typed text in place.
 */
package com.brivetia.shareling.view.activity.more;

import android.content.Intent;
import android.widget.EditText;

import com.brivetia.shareling.R;
import com.brivetia.shareling.Waits;
import com.brivetia.shareling.application.MyApplication;
import com.brivetia.shareling.server.Backend;
import com.brivetia.shareling.server.StandInServer;
import com.brivetia.shareling.view.fragment.mine.MineFragmentTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeebackActivityTest {

    private Backend server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
    }

    /** Opens the feedback screen from About, as the logged-in user. */
    private static FeebackActivity open() {
        AboutActivity about = MineFragmentTest.openFromMine(R.id.tv_more_aboutme, AboutActivity.class);
        about.findViewById(R.id.tv_about_feedback).performClick();
        // The About click only records the intent, so the feedback screen is built from it here
        // and gets whatever extras About put in.
        Intent next = shadowOf(about).getNextStartedActivity();
        return Robolectric.buildActivity(FeebackActivity.class, next).setup().get();
    }

    private static String send(FeebackActivity feedback, String content) {
        // Reset first so the text returned belongs to this click and not to an earlier toast.
        ShadowToast.reset();
        ((EditText) feedback.findViewById(R.id.et_msg)).setText(content);
        feedback.findViewById(R.id.btn_send).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void feedbackOfTheRightLengthReachesTheServer() throws Exception {
        LoginActivityTest.login("13800000001", "abc123");
        final FeebackActivity feedback = open();
        assertEquals("亲,反馈内容不能为空!", send(feedback, "  "));
        // Five characters, below the 12 the toast names, so the screen refuses it without a
        // request.
        assertEquals("亲,反馈内容长度不在12到120字符之间!", send(feedback, "铃声太少了"));
        send(feedback, "希望能多一些合肥本地商家的铃声可以选");
        // The input is cleared once the server accepts, so waiting on it marks completion; the
        // screen's own toast field must then be the toast shown.
        Waits.until(() -> feedback.contentInput.length() == 0);
        assertEquals(feedback.toast, ShadowToast.getLatestToast());

        LoginActivityTest.login("13900000002", "xyz789");
        final FeebackActivity other = open();
        send(other, "领取铃声之后来电没有响起商家铃声请检查");
        // One entry per accepted send; each is an array of account number then content, which is
        // why joining with a space gives the expected line.
        Waits.until(() -> server.feedbacks.size() == 2);
        assertEquals("13800000001 希望能多一些合肥本地商家的铃声可以选", String.join(" ", server.feedbacks.get(0)));
        assertEquals("13900000002", server.feedbacks.get(1)[0]);

        // Changing the number on the cached user makes the next request use an account the server
        // does not know; its message is shown and the text stays.
        MyApplication.getInstance().getUserInfo().number = "13700000003"; // 服务器上没有的账号
        send(other, "领取铃声之后来电没有响起商家铃声请检查");
        Waits.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("账号不存在", ShadowToast.getTextOfLatestToast());
        assertEquals("领取铃声之后来电没有响起商家铃声请检查", other.contentInput.getText().toString());
    }
}
