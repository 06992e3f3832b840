/*
 * A single test of ShopsFragmentNew, opened by the rb_maintab_merchant tab of MainActivity. It
 * checks the first ten goods of the default category, a pull-up that fails and is then retried, a
 * change of category through the title popup, and opening a good with its id and price. Unlike
 * RingFragmentTest's helper, drag here feeds the grid directly, in ten steps with rising event
 * times.
 */
package com.brivetia.shareling.view.fragment.shops;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivetia.shareling.R;
import com.brivetia.shareling.Waits;
import com.brivetia.shareling.server.Backend;
import com.brivetia.shareling.server.StandInServer;
import com.brivetia.shareling.view.activity.MainActivity;
import com.brivetia.shareling.view.activity.shop.ShopDelActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopsFragmentNewTest {

    /** Drags the goods grid by dy pixels, as a finger would. */
    private static void drag(ShopsFragmentNew shop, float dy) {
        long t = SystemClock.uptimeMillis();
        // Up drags (negative dy) start at 300 and down drags at 20, so the finger stays on the
        // grid. For dy -250 the moves go 275, 250 and so on down to 50, where the finger lifts.
        float y = dy > 0 ? 20 : 300;
        shop.refreshGrid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        for (int i = 1; i <= 10; i++) {
            shop.refreshGrid.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 50, y + dy * i / 10, 0));
        }
        shop.refreshGrid.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, 50, y + dy, 0));
    }

    @Test
    public void shopTabPagesGoodsPerCategoryAndOpensAGood() throws Exception {
        // Started inside the test, as this class has no @Before.
        Backend server = StandInServer.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_maintab_merchant).performClick();
        ShadowLooper.idleMainLooper();
        final ShopsFragmentNew shop = (ShopsFragmentNew) main.getSupportFragmentManager()
                .findFragmentById(R.id.realtabcontent);
        Waits.until(() -> shop.shopList.size() == 10);
        assertEquals("商城(数码)", ((TextView) main.findViewById(R.id.tv_category)).getText().toString());
        assertEquals(101, shop.shopList.getFirst().good_id);

        GridView grid = shop.refreshGrid.getRefreshableView();
        // Item 9 is the last of the first ten.
        grid.setSelection(9);
        ShadowLooper.idleMainLooper();
        // a pull-up that fails leaves the next one asking for the same page
        server.down = true;
        drag(shop, -250);
        Waits.until(() -> shop.refreshGrid.getScrollY() == 0);
        server.down = false;
        drag(shop, -250);
        // 10 plus 2: the retry asked for the page the failed pull missed, and added it once.
        Waits.until(() -> shop.shopList.size() == 12);
        assertEquals("车载充电器 双口", shop.shopList.getLast().slogan);

        main.findViewById(R.id.tv_title_function).performClick();
        ListView categories = shop.categoryPopup.categoryList;
        assertEquals(3, categories.getAdapter().getCount());
        // Row 1 of the three categories; the grid reloads with that category's two goods and the
        // title changes with it.
        categories.performItemClick(null, 1, 1);
        Waits.until(() -> shop.shopList.size() == 2);
        assertEquals("商城(服饰)", ((TextView) main.findViewById(R.id.tv_category)).getText().toString());

        // Finds the row of good 201 whichever way the two goods are ordered.
        int tshirt = shop.shopList.get(0).good_id == 201 ? 0 : 1;
        grid.performItemClick(null, tshirt, tshirt);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ShopDelActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(201, detail.getIntExtra("goodId", 0));
        // The price extra must match exactly, since the delta is 0.
        assertEquals(79.0, detail.getDoubleExtra("price", 0), 0);
    }
}
