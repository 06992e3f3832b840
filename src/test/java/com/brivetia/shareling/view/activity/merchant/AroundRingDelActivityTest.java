/*
 * Tests the nearby-shop page, AroundRingDelActivity. The helper open builds the page for a ShopID
 * and waits until shopDetail is set or loadFailView shows, so callers get a settled page. The
 * first test checks the distance from a stored location, one accepted praise then a refusal, the
 * call dialog, and ring preview through ShadowMediaPlayer, first with a failing load and then a
 * good one. The second checks an unknown shop, praise while logged out, and an
 * AroundRingDetailHandler given a shop with an empty image list. RingDelActivityTest uses the text
 * helpers too.
 */
package com.brivetia.shareling.view.activity.merchant;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brivetia.shareling.OldPhone;
import com.brivetia.shareling.R;
import com.brivetia.shareling.Waits;
import com.brivetia.shareling.server.StandInServer;
import com.brivetia.shareling.util.AppPrefs;
import com.brivetia.shareling.view.activity.more.LoginActivity;
import com.brivetia.shareling.view.activity.more.LoginActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AroundRingDelActivityTest {

    @Before
    public void startServer() throws Exception {
        StandInServer.start();
        OldPhone.setUp();
    }

    static AroundRingDelActivity open(int shopId) throws Exception {
        final AroundRingDelActivity shop = Robolectric.buildActivity(AroundRingDelActivity.class,
                new Intent().putExtra("ShopID", shopId)).setup().get();
        // Either condition ends the wait, so open returns for shops that fail to load as well as
        // for ones that load.
        Waits.until(() -> shop.shopDetail != null || shop.loadFailView.getVisibility() == View.VISIBLE);
        return shop;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Searches the window's decor view so an id anywhere in the activity's layout can be found.
     */
    static String text(android.app.Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    @Test
    public void nearbyShopShowsDetailPraiseCallAndPlaysACouponRing() throws Exception {
        assertNull(LoginActivityTest.login("13800000001", "abc123"));
        // The position is stored as strings under longitude and latitude before the page opens,
        // and the 4.66km shown for shop 202 is measured from it.
        AppPrefs.getInstance().putString(RuntimeEnvironment.getApplication(), "longitude", "117.25");
        AppPrefs.getInstance().putString(RuntimeEnvironment.getApplication(), "latitude", "31.83");
        final AroundRingDelActivity shop = open(202);
        assertEquals("庐州茶社", text(shop, R.id.tv_title_name));
        assertEquals("4.66km", text(shop, R.id.tv_distance));
        assertEquals("0551-63666666", text(shop, R.id.tv_shop_tel));

        final RadioButton praise = (RadioButton) shop.findViewById(R.id.tv_praise);
        assertEquals("5", praise.getText().toString());
        // The first tap raises the count from 5 to 6 and checks the button; the second, once
        // praise is recorded, gives only the already-praised toast.
        praise.performClick();
        Waits.until(() -> praise.getText().toString().equals("6"));
        assertTrue(praise.isChecked());
        ShadowToast.reset();
        praise.performClick();
        Waits.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("您已经赞过了", ShadowToast.getTextOfLatestToast());

        shop.findViewById(R.id.tv_shop_tel).performClick();
        // button2 of the latest dialog goes on to place the call, and the started intent must be
        // ACTION_CALL with a tel: URI built from the shown number.
        ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
        Intent call = shadowOf(shop).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0551-63666666", call.getDataString());

        ListView coupons = (ListView) shop.findViewById(R.id.listview);
        assertEquals(2, coupons.getAdapter().getCount());
        View row = coupons.getAdapter().getView(0, null, coupons);
        assertEquals("有效使用该铃声3次将获得任意茶饮8折券", text(row, R.id.tv_detail));
        // The ring's URL is registered to throw IOException, so the first listen tap ends in the
        // network-error toast.
        DataSource ring = DataSource.toDataSource("http://ringapp.example/files/rings/ring103.wav");
        ShadowMediaPlayer.addException(ring, new IOException("unreachable"));
        row.findViewById(R.id.btn_listen).performClick();
        Waits.until(() -> "网络异常,请检查网络!".equals(ShadowToast.getTextOfLatestToast()));
        // Listening again to a ring whose load failed loads it anew.
        ShadowMediaPlayer.resetStaticState();
        // The same source is now given 3000 ms of media and no preparation delay, so the second
        // tap shows the player bar with the shop's name and, once playing, the pause icon.
        ShadowMediaPlayer.addMediaInfo(ring, new ShadowMediaPlayer.MediaInfo(3000, 0));
        row.findViewById(R.id.btn_listen).performClick();
        assertEquals(View.VISIBLE, shop.findViewById(R.id.ll_play).getVisibility());
        assertEquals("庐州茶社", text(shop, R.id.tv_paly_name));
        final ImageView pause = (ImageView) shop.findViewById(R.id.iv_pause);
        Waits.until(() -> shadowOf(pause.getDrawable()).getCreatedFromResId() == R.drawable.ic_pause);
    }

    @Test
    public void unknownShopAndLoggedOutPraise() throws Exception {
        ShadowToast.reset();
        // Shop 299 makes the page show loadFailView and toast the server's not-found message.
        AroundRingDelActivity missing = open(299);
        assertEquals(View.VISIBLE, missing.loadFailView.getVisibility());
        assertEquals("商家不存在", ShadowToast.getTextOfLatestToast());

        // With no login, tapping praise on shop 201 starts LoginActivity.
        AroundRingDelActivity shop = open(201);
        shop.findViewById(R.id.tv_praise).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());

        // The handler is built directly and fed parsed JSON with code 0 and an empty imgSrc array;
        // the title still updates, so an empty image list does not stop the detail from showing.
        AroundRingDetailHandler noImages = new AroundRingDetailHandler(shop, shop, false, false);
        noImages.onSuccess(noImages.parse("{\"code\":0,\"data\":{\"merchantName\":\"无图商家\",\"imgSrc\":[]}}"));
        assertEquals("无图商家", text(shop, R.id.tv_title_name));
    }
}
