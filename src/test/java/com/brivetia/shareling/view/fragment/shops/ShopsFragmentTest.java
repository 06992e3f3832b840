/*
 * Runs one scenario, browse, over two shop fragments that load more goods in different ways:
 * ShopsFragment through a pull-to-refresh view and ShopsFragment1 through its scroll view. Each is
 * hosted in a plain FragmentActivity with the backend started inside browse. The scenario checks
 * the category buttons filled from the backend, switching categories, loading the remaining goods
 * at the bottom until the end toast, opening a good and the mall description. Last, it checks that
 * a reply with no category list leaves the buttons hidden.
 */
package com.brivetia.shareling.view.fragment.shops;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brivetia.shareling.R;
import com.brivetia.shareling.Waits;
import com.brivetia.shareling.server.Backend;
import com.brivetia.shareling.server.StandInServer;
import com.brivetia.shareling.view.activity.shop.MallDescriptionActivity;
import com.brivetia.shareling.view.activity.shop.ShopDelActivity;
import com.brivetia.shareling.view.fragment.ring.RingFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older shop screens, hosted as the Ring tab's tests host AroundFragment. */
@RunWith(RobolectricTestRunner.class)
public class ShopsFragmentTest {

    @Test
    public void pullToRefreshShopPagesCategoriesAndOpensGoods() throws Exception {
        browse(new ShopsFragment(), R.id.ptrv_refresh);
    }

    @Test
    public void scrollLoadingShopPagesCategoriesAndOpensGoods() throws Exception {
        browse(new ShopsFragment1(), R.id.scrollview);
    }

    /** Categories from the server, a category button, pulling up at the bottom, a row and the title icon. */
    private static void browse(Fragment shops, int pulled) throws Exception {
        // pulled is the id of the view the drag is fed to; either way, the scroll view is first
        // scrolled to its end.
        Backend server = StandInServer.start();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, shops).commit();
        ShadowLooper.idleMainLooper();
        View view = shops.getView();
        final GridView grid = (GridView) view.findViewById(R.id.gridview);
        final Button first = (Button) view.findViewById(R.id.tv_shop_category1);
        // Waits for the goods and the first category's text together, since they come from
        // separate loads.
        Waits.until(() -> grid.getAdapter().getCount() == 10 && first.getText().length() > 0);
        assertEquals("数码", first.getText().toString());
        assertEquals("服饰", ((Button) view.findViewById(R.id.tv_shop_category2)).getText().toString());
        // With this data the fourth button stays invisible and the second row of buttons is gone.
        assertEquals(View.INVISIBLE, view.findViewById(R.id.tv_shop_category4).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.ll_category2).getVisibility());

        // The second category reloads the grid with its two goods and marks its button as
        // selected; the first button brings back the ten.
        view.findViewById(R.id.tv_shop_category2).performClick();
        Waits.until(() -> grid.getAdapter().getCount() == 2);
        assertTrue(view.findViewById(R.id.tv_shop_category2).isSelected());
        first.performClick();
        Waits.until(() -> grid.getAdapter().getCount() == 10);

        ScrollView scroll = (ScrollView) view.findViewById(R.id.scrollview);
        final View foot = view.findViewById(R.id.load_foot);
        // Only a layout with a load footer takes the failed-load step; for any other layout
        // findViewById gives null.
        if (foot != null) {
            // a bottom load that fails (the footer shows until its answer) is asked for again
            server.down = true;
            // The largest scroll offset is the content's measured height less the scroll view's
            // own height.
            scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - scroll.getHeight());
            RingFragmentTest.drag(view.findViewById(pulled), 400, 100);
            // Two seconds of main-looper time run the load's delayed steps.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            Waits.until(() -> foot.getVisibility() == View.GONE);
            server.down = false;
        }
        ShadowToast.reset();
        // Two pulls: the first adds the last two goods (10 to 12), the second finds no more,
        // leaves 12 and toasts the end.
        for (int pull = 0; pull < 2; pull++) {
            scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - scroll.getHeight());
            RingFragmentTest.drag(view.findViewById(pulled), 400, 100);
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            Waits.until(() -> grid.getAdapter().getCount() == 12);
        }
        Waits.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());

        // Position 11 is the last good, id 112.
        grid.performItemClick(null, 11, 11);
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(ShopDelActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(112, detail.getIntExtra("goodId", 0));

        view.findViewById(R.id.tv_title_function).performClick();
        Intent description = shadowOf(host).getNextStartedActivity();
        MallDescriptionActivity mall = Robolectric.buildActivity(MallDescriptionActivity.class, description).setup().get();
        assertEquals("商城说明", ((TextView) mall.findViewById(R.id.tv_title_name)).getText().toString());

        // categories answered without a list leave the category buttons hidden
        server.shop.remove("goodClasses");
        // Without goodClasses the backend's reply carries JSON null as data, since Backend.reply
        // turns a null list into null. newInstance needs the fragment's public no-argument
        // constructor, and replace swaps the new fragment in so its view comes from a fresh load.
        Fragment again = shops.getClass().newInstance();
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, again).commit();
        ShadowLooper.idleMainLooper();
        final View none = again.getView().findViewById(R.id.tv_shop_category1);
        Waits.until(() -> none.getVisibility() == View.INVISIBLE);
    }
}
