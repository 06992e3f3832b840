/*
 * Covers DetailActivity: editing each field and checking the change on screen and on the server,
 * then input validation, logout and the logged-out state. Text fields go through input(), which
 * starts InputActivity for a result, types, submits and hands the result back with receiveResult.
 * Choice fields go through pick(), which clicks an item in the latest popup's list. The head image
 * goes through HeadListActivity in the same way as input(). open() reaches the screen from the
 * Mine fragment and waits for the phone field as the sign that the data has loaded.
 */
package com.brivetia.shareling.view.activity.more;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivetia.shareling.R;
import com.brivetia.shareling.Waits;
import com.brivetia.shareling.application.MyApplication;
import com.brivetia.shareling.db.UserInfoDao;
import com.brivetia.shareling.server.Backend;
import com.brivetia.shareling.server.StandInServer;
import com.brivetia.shareling.view.activity.InputActivity;
import com.brivetia.shareling.view.fragment.mine.MineFragmentTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    private Backend server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A user's tap, a moment after the last one (quicker taps are ignored). */
    static void tap(View view) throws Exception {
        Thread.sleep(500);
        view.performClick();
    }

    /** Types into the InputActivity the row opens and hands its answer back. */
    private static void input(DetailActivity detail, int row, String text) throws Exception {
        tap(detail.findViewById(row));
        // The row starts InputActivity for a result, and its intent is reused below to deliver the
        // answer.
        Intent next = shadowOf(detail).getNextStartedActivityForResult().intent;
        InputActivity input = Robolectric.buildActivity(InputActivity.class, next).setup().get();
        ((EditText) input.findViewById(R.id.et_input_content)).setText(text);
        input.findViewById(R.id.tv_input_sub).performClick();
        // receiveResult matches the pending request by its intent, so the same next intent must be
        // passed back.
        shadowOf(detail).receiveResult(next, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
    }

    private static void pick(DetailActivity detail, int row, int position) throws Exception {
        tap(detail.findViewById(row));
        // The choices appear in a PopupWindow, found through the application shadow rather than as
        // a dialog.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_popupselect);
        // Position 1 on the sex row and position 4 on the profession row give the values the first
        // test expects.
        list.performItemClick(list.getChildAt(position), position, position);
    }

    static DetailActivity open() throws Exception {
        final DetailActivity detail = MineFragmentTest.openFromMine(R.id.tv_username, DetailActivity.class);
        // The phone field is filled from the loaded data, so a non-empty value means the screen
        // has its profile.
        Waits.until(() -> text(detail, R.id.et_detail_phone).length() > 0);
        return detail;
    }

    @Test
    public void profileItemsChangeOnServerAndScreen() throws Exception {
        LoginActivityTest.login("13800000001", "abc123");
        final DetailActivity detail = open();
        assertEquals("张三 zhangsan@example.com 男 1990-05-01 金融 已填写", text(detail, R.id.et_detail_name) + " "
                + text(detail, R.id.et_detail_email) + " " + text(detail, R.id.et_detail_sex) + " "
                + text(detail, R.id.et_detail_birthday) + " " + text(detail, R.id.et_detail_profession) + " "
                + text(detail, R.id.et_detail_receiving_address));

        // Each edit is checked by polling, because the field does not change at once.
        input(detail, R.id.ll_detail_name_item, "王五");
        Waits.until(() -> text(detail, R.id.et_detail_name).equals("王五"));
        input(detail, R.id.ll_detail_email_item, "wangwu@example.com");
        Waits.until(() -> text(detail, R.id.et_detail_email).equals("wangwu@example.com"));
        pick(detail, R.id.ll_detail_sex_item, 1);
        Waits.until(() -> text(detail, R.id.et_detail_sex).equals("女"));
        pick(detail, R.id.ll_detail_profession_item, 4);
        Waits.until(() -> text(detail, R.id.et_detail_profession).equals("医疗"));

        tap(detail.findViewById(R.id.ll_detail_birthday_item));
        android.app.Dialog dates = ShadowDialog.getLatestDialog();
        // Decrementing the year moves the date away from 1990-05-01; the new value is read back
        // from the screen below.
        dates.findViewById(R.id.date_year).findViewById(R.id.decrement).performClick();
        dates.findViewById(R.id.bt_datepicker_confirm).performClick();
        Waits.until(() -> !text(detail, R.id.et_detail_birthday).equals("1990-05-01"));

        // Logging in again loads the profile from the server, so the comparison shows the edits
        // were stored there, with sex and profession stored as the codes 1 and 4.
        LoginActivityTest.login("13800000001", "abc123");
        assertEquals("13800000001 王五 wangwu@example.com 1 4 " + text(detail, R.id.et_detail_birthday),
                profile(MyApplication.getInstance().getUserInfo()));

        tap(detail.findViewById(R.id.ll_detail_headshort));
        Intent next = shadowOf(detail).getNextStartedActivityForResult().intent;
        HeadListActivity heads = Robolectric.buildActivity(HeadListActivity.class, next).setup().get();
        GridView grid = (GridView) heads.findViewById(R.id.gridview);
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        // The back button returns the chosen head as the activity's result.
        heads.findViewById(R.id.rl_title_back).performClick();
        shadowOf(detail).receiveResult(next, shadowOf(heads).getResultCode(), shadowOf(heads).getResultIntent());
        assertEquals("drawable://" + R.drawable.head3, new UserInfoDao(detail).getUserByPhone("13800000001").headshot);

        tap(detail.findViewById(R.id.ll_detail_receiving_address_item));
        next = shadowOf(detail).getNextStartedActivity();
        assertEquals(ReceiverAddressActivity.class.getName(), next.getComponent().getClassName());
        // The address row opens ReceiverAddressActivity with flag 1.
        assertEquals(1, next.getIntExtra("flag", 0));
    }

    /**
     * Fields in the order the expected string above uses: phone, name, email, gender, occupation,
     * birthday.
     */
    private static String profile(com.brivetia.shareling.bean.UserInfo u) {
        return u.number + " " + u.name + " " + u.email + " " + u.gender + " " + u.occupation + " " + u.birthday;
    }

    @Test
    public void badNameOrEmailIsRefusedAndLogoutEndsTheSession() throws Exception {
        LoginActivityTest.login("13900000002", "xyz789");
        final DetailActivity detail = open();
        ShadowToast.reset();
        // Each bad value is refused with its own toast, and the fields asserted afterwards still
        // show the old name and email.
        input(detail, R.id.ll_detail_name_item, "李#四");
        assertEquals("姓名不允许包含特殊字符", ShadowToast.getTextOfLatestToast());
        input(detail, R.id.ll_detail_name_item, "");
        assertEquals("姓名不允许为空", ShadowToast.getTextOfLatestToast());
        input(detail, R.id.ll_detail_email_item, "lisi.example.com");
        assertEquals("请输入正确的邮箱地址", ShadowToast.getTextOfLatestToast());
        assertEquals("李四 lisi@example.com", text(detail, R.id.et_detail_name) + " " + text(detail, R.id.et_detail_email));

        tap(detail.findViewById(R.id.tv_about_exit));
        // button1 confirms the logout dialog; the screen finishes, the app's user is cleared, and
        // the server drops the session.
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        assertTrue(detail.isFinishing());
        assertNull(MyApplication.getInstance().getUserInfo());
        Waits.until(() -> server.sessions.isEmpty());

        // A fresh screen with no user: the exit row is hidden and layout_detail_rewrad_name is
        // shown.
        final DetailActivity loggedOut = Robolectric.buildActivity(DetailActivity.class).setup().get();
        assertEquals(View.GONE, loggedOut.findViewById(R.id.tv_about_exit).getVisibility());
        assertEquals(View.VISIBLE, loggedOut.findViewById(R.id.layout_detail_rewrad_name).getVisibility());
        // Clears queued intents so the wait below sees only what the pick starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Changing a field with no session sends the user to LoginActivity.
        pick(loggedOut, R.id.ll_detail_sex_item, 1);
        Waits.until(() -> shadowOf(loggedOut).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());
    }
}
