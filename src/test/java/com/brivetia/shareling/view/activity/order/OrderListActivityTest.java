/*
 * Tests the order list for a logged-in user and the detail screens reached from it. open waits
 * until the adapter holds the expected number of orders, and for zero also until the empty view
 * shows. The first test reads rows through adapter.getView, confirms receipt of the first order
 * through its button and the dialog, checks the stored state, opens a detail for rows routed to
 * VmOrderDelActivity and EntityOrderDelActivity, and feeds an OrderDetailHandler a reply without
 * logistics. The second covers an empty list and a footer refresh past the end.
 */
package com.brivetia.shareling.view.activity.order;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brivetia.shareling.R;
import com.brivetia.shareling.Waits;
import com.brivetia.shareling.server.Backend;
import com.brivetia.shareling.server.StandInServer;
import com.brivetia.shareling.view.activity.more.LoginActivityTest;
import com.brivetia.shareling.view.widget.PullToRefreshView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderListActivityTest {

    private Backend server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
    }

    private static OrderListActivity open(int count) throws Exception {
        final OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        // For a positive count the count alone marks the load; an empty adapter looks the same
        // before loading, so zero also waits for the empty view.
        Waits.until(() -> list.adapter.getCount() == count && (count > 0 || list.emptyView.isShown()));
        return list;
    }

    /**
     * Reads a TextView's text from a row built by the adapter.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void ordersConfirmReceiptAndShowTheirDetails() throws Exception {
        LoginActivityTest.login("13800000001", "abc123");
        OrderListActivity list = open(3);
        ListView listView = (ListView) list.findViewById(R.id.listview);
        // A null convertView makes a new row; the test keeps it because clicking its button later
        // hides that same button.
        final View shipped = list.adapter.getView(0, null, listView);
        assertEquals("蓝牙耳机 长续航", text(shipped, R.id.tv_name));
        // The three rows show the three button states: clickable, already received, and hidden.
        assertEquals("确认收货", text(shipped, R.id.confirm_got_goods));
        assertEquals("已收货", text(list.adapter.getView(1, null, listView), R.id.confirm_got_goods));
        assertEquals(View.GONE, list.adapter.getView(2, null, listView).findViewById(R.id.confirm_got_goods).getVisibility());

        shipped.findViewById(R.id.confirm_got_goods).performClick();
        // Reset after the dialog opens and before confirming, so the toast read is the server's
        // reply.
        ShadowToast.reset();
        ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
        Waits.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("确认收货成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, shipped.findViewById(R.id.confirm_got_goods).getVisibility());
        // The first order of that account on the server now has state 2.
        assertEquals(2, server.shop.getAsJsonObject("orders").getAsJsonArray("13800000001")
                .get(0).getAsJsonObject().get("state").getAsInt());

        // With a null view, performItemClick still routes by position: row 2 opens
        // VmOrderDelActivity and row 0 EntityOrderDelActivity.
        listView.performItemClick(null, 2, 2);
        assertEquals(VmOrderDelActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        listView.performItemClick(null, 0, 0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        final EntityOrderDelActivity entity = Robolectric.buildActivity(EntityOrderDelActivity.class, detail)
                .setup().get();
        // orderDel is set once the detail has loaded.
        Waits.until(() -> entity.orderDel != null);
        assertEquals("订单编号:SL20240301001", entity.orderNumberView.getText().toString());
        assertEquals("承运公司:顺丰速运", entity.logisticsCompanyView.getText().toString());
        assertEquals("物流状态:运输中", entity.logisticsStateView.getText().toString());
        // Receiver name and phone are joined by two tabs.
        assertEquals("收货人:张三\t\t13800000001", entity.receiverTelView.getText().toString());
        // The first order holds two goods.
        assertEquals(2, entity.goodsListView.getAdapter().getCount());

        // The handler is built directly against the open screen; parse then onSuccess on a reply
        // holding only an order number shows the placeholder for missing carrier and logistics
        // state.
        OrderDetailHandler unshipped = new OrderDetailHandler(entity, entity, false, false);
        unshipped.onSuccess(unshipped.parse("{\"code\":0,\"data\":{\"order\":{\"order_no\":\"SL20240301003\"}}}"));
        assertEquals("承运公司:暂无 物流状态:暂无", entity.logisticsCompanyView.getText() + " " + entity.logisticsStateView.getText());
    }

    @Test
    public void emptyListAndTheEndOfTheOrders() throws Exception {
        LoginActivityTest.login("13900000002", "xyz789");
        // This account has no orders, so open(0) passes once the empty view shows.
        open(0);

        LoginActivityTest.login("13800000001", "abc123");
        OrderListActivity list = open(3);
        ShadowToast.reset();
        // Called directly as a pull-up would; the looper is advanced a second for any delayed
        // post, then the end-of-data toast appears and the count stays 3.
        list.onFooterRefresh((PullToRefreshView) list.findViewById(R.id.ptrv_refresh));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Waits.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        assertEquals(3, list.adapter.getCount());
    }
}
