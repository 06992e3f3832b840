/*
 * Drives the coupon list end to end. After login, CouponListActivity loads three coupons and a
 * footer refresh runs. A coupon is then used and its bonus popup dismissed, and the coupon's row
 * opens its shop page, where the coupon's ring is taken and becomes the call ringtone. A second
 * test checks that a logged-out visit starts LoginActivity. Each test begins from
 * StandInServer.start() and OldPhone.setUp(), and compares server.coupons and server.usingRings
 * with what the screens show.
 */
package com.brivetia.shareling.view.activity.coupon;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.brivetia.shareling.OldPhone;
import com.brivetia.shareling.R;
import com.brivetia.shareling.Waits;
import com.brivetia.shareling.bean.around.CouponsList;
import com.brivetia.shareling.server.Backend;
import com.brivetia.shareling.server.StandInServer;
import com.brivetia.shareling.util.PathConfig;
import com.brivetia.shareling.util.ringtone.RingtoneTaskFactory;
import com.brivetia.shareling.view.activity.merchant.AroundRingDelActivity;
import com.brivetia.shareling.view.activity.more.LoginActivity;
import com.brivetia.shareling.view.activity.more.LoginActivityTest;
import com.brivetia.shareling.view.widget.PullToRefreshView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CouponListActivityTest {

    private Backend server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
        OldPhone.setUp();
    }

    static String text(View parent, int id) {
        return ((android.widget.TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void useACouponThenOpenItsShopAndTakeItsRing() throws Exception {
        assertNull(LoginActivityTest.login("13800000001", "abc123"));
        final CouponListActivity page = Robolectric.buildActivity(CouponListActivity.class).setup().get();
        // list.getChildAt only returns rows already laid out, so the wait on the adapter count
        // comes before rows 0 and 2 are read.
        Waits.until(() -> page.adapter.getCount() == 3);
        final ListView list = (ListView) page.findViewById(R.id.listview);
        View first = list.getChildAt(0);
        assertEquals("满100元减20元(12/50)", text(first, R.id.tv_content));
        assertEquals("截止时间:2027-12-31", text(first, R.id.tv_time));
        assertEquals("优惠码:58201937", text(list.getChildAt(2), R.id.tv_code));
        // The footer-refresh callback is called directly, and the looper is idled for a second so
        // whatever it posts has run before row 0's use button is tapped.
        page.onFooterRefresh((PullToRefreshView) page.findViewById(R.id.ptrv_refresh));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        first.findViewById(R.id.btn_use).performClick();
        Waits.until(() -> page.findViewById(R.id.rl_bonus).getVisibility() == View.VISIBLE);
        // The extra 300 ms idle lets the popup's posted UI work finish before the bonus amount is
        // read.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals("￥2.0", page.bonusMoneyView.getText().toString());
        page.findViewById(R.id.iv_bonus_x).performClick();
        // Row 0 must come to show the code the server holds for coupon 401 after use, so the row
        // is updated from the server and not from the value it had before.
        final String code = server.coupons.get(401).discountCode;
        Waits.until(() -> text(list.getChildAt(0), R.id.tv_code).equals("优惠码:" + code));
        assertEquals(View.GONE, page.findViewById(R.id.rl_bonus).getVisibility());

        // Tapping row 0 starts the shop page with ShopID 201; that same intent is then used to
        // build AroundRingDelActivity.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent open = shadowOf(page).getNextStartedActivity();
        assertEquals(201, open.getIntExtra("ShopID", 0));
        final AroundRingDelActivity shop = Robolectric.buildActivity(AroundRingDelActivity.class, open).setup().get();
        final ListView rings = (ListView) shop.findViewById(R.id.listview);
        Waits.until(() -> rings.getAdapter().getCount() == 1);
        // getView is given no convert view, so it builds a fresh row for item 0, and clicking its
        // btn_use acts on that item.
        final View use = rings.getAdapter().getView(0, null, rings).findViewById(R.id.btn_use);
        // a coupon sent with no MD5 whose ring file is already on the card is downloaded afresh
        ((CouponsList) rings.getAdapter().getItem(0)).audioMD5 = null;
        // The empty ring101.wav on the card and the null audioMD5 together set up the case the
        // comment above describes; the final ringtone path is this same file.
        new File(PathConfig.ROOT_PATH + "/ring").mkdirs();
        new File(PathConfig.ROOT_PATH + "/ring/ring101.wav").createNewFile();
        use.performClick();
        // The wait needs both the server recording ring 101 for this number and the button enabled
        // again, so the tap's work has finished before the ringtone is read.
        Waits.until(() -> Integer.valueOf(101).equals(server.usingRings.get("13800000001")) && use.isEnabled());
        assertEquals(PathConfig.ROOT_PATH + "/ring/ring101.wav", RingtoneTaskFactory.getCallRingtone());
    }

    @Test
    public void loggedOutUserIsSentToLogin() throws Exception {
        final CouponListActivity page = Robolectric.buildActivity(CouponListActivity.class).setup().get();
        // peekNextStartedActivity leaves the intent queued, so the assertion below can still pop
        // it with getNextStartedActivity.
        Waits.until(() -> shadowOf(page).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
