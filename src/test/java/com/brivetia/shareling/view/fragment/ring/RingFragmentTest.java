/*
 * Tests the Ring tab of MainActivity and the nearby-shops list on a 360 x 880 dp screen under
 * Robolectric. It covers the local and scheduled ring grids and paging by pulling up, the banner
 * row, the cached merchant list when the network fails, and AroundFragment hosted on its own. The
 * pager's pages are found by the tag FragmentPagerAdapter gives them, drag feeds a whole gesture
 * to a view, and next pops launched intents from the application's queue, which @Before empties so
 * each test sees only its own launches. Each paging pull is tried once while the backend is down
 * and again after it is back; the item count then shows which page the retry asked for.
 */
package com.brivetia.shareling.view.fragment.ring;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.TextView;

import com.brivetia.shareling.OldPhone;
import com.brivetia.shareling.R;
import com.brivetia.shareling.Waits;
import com.brivetia.shareling.bean.mine.MerchantInfo;
import com.brivetia.shareling.server.Backend;
import com.brivetia.shareling.server.StandInServer;
import com.brivetia.shareling.util.AppPrefs;
import com.brivetia.shareling.util.PathConfig;
import com.brivetia.shareling.util.io.ObjectStore;
import com.brivetia.shareling.view.activity.AdActivity;
import com.brivetia.shareling.view.activity.MainActivity;
import com.brivetia.shareling.view.activity.merchant.AroundRingDelActivity;
import com.brivetia.shareling.view.activity.merchant.RingDelActivity;
import com.brivetia.shareling.view.activity.mine.MessageListActivity;
import com.brivetia.shareling.view.activity.shop.ShopDelActivity;
import com.brivetia.shareling.view.widget.viewflow.ViewFlow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** On a phone of 360 x 880 dp, tall enough for a row of the merchant grid under the banner. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h880dp")
public class RingFragmentTest {

    private Backend server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
        OldPhone.setUp();
        // Empties the application's queue of started activities so next() returns only launches
        // from this test.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** The ring tab's pages, 0 local and 1 scheduled, as the pager tags them. */
    @SuppressWarnings("unchecked")
    static <T> T page(MainActivity main, int index) {
        // FragmentPagerAdapter tags each fragment with "android:switcher:", the pager's id and the
        // item id, which is the position unless getItemId is overridden. A missing page gives
        // null, and a page of another type fails with a ClassCastException where the result is
        // assigned.
        return (T) main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + index);
    }

    /** A finger drags down the view from one height to another. */
    public static void drag(View view, int fromY, int toY) {
        // Every event carries the same down and event time; only the position changes.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        for (int step = 1; step <= 5; step++) {
            // The finger moves in five equal integer steps: from 300 to 0 the moves land on 240,
            // 180, 120, 60 and 0. With fromY above toY the finger goes up the screen, which is the
            // gesture that pulls at the end of a list.
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, fromY + (toY - fromY) * step / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, toY, 0));
    }

    static Intent next(MainActivity main) {
        // Reads the application's queue rather than main's own, so it finds intents whatever
        // context started them; the main argument is not read.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void ringTabListsBannersAndMerchantsThatOpenTheirPages() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the posted work so the pager has created both pages before they are looked up.
        ShadowLooper.idleMainLooper();
        final ViewFlow banners = (ViewFlow) main.findViewById(R.id.viewflow);
        final LocalFragment local = page(main, 0);
        final ScheduleFragment schedule = page(main, 1);
        // Waits for the banners, both grids and the hidden empty-state views together, since each
        // comes from its own load.
        Waits.until(() -> banners.getAdapter() != null && local.adapter.getCount() == 15 && schedule.adapter.getCount() == 2
                && local.getView().findViewById(R.id.ll_default).getVisibility() == View.GONE && schedule.getView().findViewById(R.id.ll_default).getVisibility() == View.GONE);
        // at rest the empty pull-to-refresh view above the grid shows neither header nor footer
        assertEquals(0, local.getView().findViewById(R.id.ptrv_refresh).getHeight());

        final GridView grid = local.refreshGrid.getRefreshableView();
        // Item 14 is the last of the first 15, so the grid is at its end when pulled.
        grid.setSelection(14);
        ShadowLooper.idleMainLooper();
        // a pull-up that fails leaves the next one asking for the same page
        server.down = true;
        drag(local.refreshGrid, 300, 0);
        // The failed pull ends when the refresh view has scrolled back to rest.
        Waits.until(() -> local.refreshGrid.getScrollY() == 0);
        server.down = false;
        drag(local.refreshGrid, 300, 0);
        // 15 plus 3 gives 18: the retry brought the missing items once, neither a later page nor a
        // repeat.
        Waits.until(() -> local.adapter.getCount() == 18);
        ShadowToast.reset();
        // The grid is selected at the new last item and the toasts are cleared, so the next toast
        // comes from this pull.
        grid.setSelection(17);
        ShadowLooper.idleMainLooper();
        drag(local.refreshGrid, 300, 0);
        Waits.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals(main.getString(R.string.end), ShadowToast.getTextOfLatestToast());
        // The pull past the end adds nothing.
        assertEquals(18, local.adapter.getCount());

        grid.performItemClick(grid, 16, 16);
        assertEquals(117, next(main).getIntExtra("RingID", 0));
        // The schedule header switches the pager to page 1.
        main.findViewById(R.id.id_schedule).performClick();
        assertEquals(1, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
        GridView scheduled = schedule.refreshGrid.getRefreshableView();
        scheduled.performItemClick(scheduled, 0, 0);
        Intent book = next(main);
        assertEquals(RingDelActivity.class.getName(), book.getComponent().getClassName());
        assertEquals(119, book.getIntExtra("RingID", 0));
        // A scheduled ring opens RingDelActivity with type 3 and its ring id.
        assertEquals(3, book.getIntExtra("type", 0));

        // The three banners, in the order the backend lists them, open a ring page, an AdActivity
        // with its page address and a ShopDelActivity.
        banners.getChildAt(0).findViewById(R.id.iv_img).performClick();
        assertEquals(101, next(main).getIntExtra("RingID", 0));
        banners.getChildAt(1).findViewById(R.id.iv_img).performClick();
        Intent ad = next(main);
        assertEquals(AdActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals("http://ringapp.example/files/ad/2.html", ad.getStringExtra("ad_url"));
        AdActivity page = Robolectric.buildActivity(AdActivity.class, ad).setup().get();
        // AdActivity's content holds a WebView as its first child, and it loaded the address it
        // was given.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://ringapp.example/files/ad/2.html", shadowOf(web).getLastLoadedUrl());
        banners.getChildAt(2).findViewById(R.id.iv_img).performClick();
        assertEquals(ShopDelActivity.class.getName(), next(main).getComponent().getClassName());
        main.findViewById(R.id.tv_title_function).performClick();
        assertEquals(MessageListActivity.class.getName(), next(main).getComponent().getClassName());

        // Switching to the Mine tab hides the grid; switching back shows it again with its 18
        // items, so the tab keeps what it loaded instead of starting again from the first page.
        main.findViewById(R.id.rb_maintab_more).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(grid.isShown());
        main.findViewById(R.id.rb_maintab_ring).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(grid.isShown());
        assertEquals(18, grid.getAdapter().getCount());
    }

    @Test
    public void merchantsShownOnceAreShownOfflineFromTheCache() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        final LocalFragment local = page(main, 0);
        // The first run must have written the merchant cache before a second activity can read it.
        Waits.until(() -> local.adapter.getCount() == 15 && ObjectStore.loadObject(PathConfig.LOCAL_MERCHANT_CACHE) != null);

        // System properties are shared by the whole JVM: HTTPS requests go to a proxy on the local
        // host, and the test expects the load to fail (requestSucceeded false) while the list
        // still fills from the cache. finally clears both properties for the other tests.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "9");
        try {
            MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
            ShadowLooper.idleMainLooper();
            final LocalFragment cached = page(offline, 0);
            Waits.until(() -> cached.adapter.getCount() == 15);
            assertFalse(cached.requestSucceeded);
            // The cached list keeps its order, with ring 101 first as it was online.
            assertEquals(101, ((MerchantInfo) cached.adapter.getItem(0)).getRingID());
        } finally {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
    }

    @Test
    public void nearbyShopsNearestFirstOpenTheirDetail() throws Exception {
        // The phone's position is read from these two preferences; without them the backend's
        // distance is 0 for every shop.
        AppPrefs.getInstance().putString(RuntimeEnvironment.getApplication(), "longitude", "117.25");
        AppPrefs.getInstance().putString(RuntimeEnvironment.getApplication(), "latitude", "31.83");
        // Hosted in a plain FragmentActivity's content view, without MainActivity.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final AroundFragment around = new AroundFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, around).commit();
        ShadowLooper.idleMainLooper();
        Waits.until(() -> around.adapter.getCount() == 3);
        GridView grid = (GridView) around.getView().findViewById(R.id.gridview);
        // Row 0 is the nearest shop, since the backend sorts shops by distance from the given
        // position before it pages them.
        View nearest = grid.getAdapter().getView(0, null, grid);
        assertEquals("徽味轩(旗舰店)", ((TextView) nearest.findViewById(R.id.tv_name)).getText().toString());
        // The backend answers whole metres; the row shows the distance in kilometres with two
        // decimals.
        assertEquals("2.39km", ((TextView) nearest.findViewById(R.id.tv_distance)).getText().toString());
        assertEquals("满100元减20元优惠券", ((TextView) nearest.findViewById(R.id.tv_content)).getText().toString());
        // The click runs in the host, so the detail intent is read from the host's shadow.
        grid.performItemClick(nearest, 0, 0);
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(AroundRingDelActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(201, detail.getIntExtra("ShopID", 0));

        ShadowToast.reset();
        // With only three shops, a pull at the end adds none: the one-second idle runs the delayed
        // work, then the end toast appears and the count stays 3.
        drag(around.getView().findViewById(R.id.ptrv_refresh), 300, 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Waits.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals(host.getString(R.string.end), ShadowToast.getTextOfLatestToast());
        assertEquals(3, around.adapter.getCount());
    }
}
