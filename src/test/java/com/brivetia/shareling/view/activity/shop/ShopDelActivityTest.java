/*
 * Tests the goods detail screen and the purchase paths out of it. open builds the screen from an
 * intent shaped like the shop grid's or a banner's, waits for the model button or the load-failure
 * text and for the address link text; click taps a view and returns any toast at once, while
 * confirm presses the purchase dialog's button and waits for the server's message. The tests cover
 * picking size, colour and amount and paying fully with points, a short points balance sent on to
 * PayActivity whose result completes the order, the local refusals before buying, the address
 * link, an unknown good, and reloading after the server was down.
 */
package com.brivetia.shareling.view.activity.shop;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brivetia.shareling.R;
import com.brivetia.shareling.Waits;
import com.brivetia.shareling.server.Backend;
import com.brivetia.shareling.server.StandInServer;
import com.brivetia.shareling.view.activity.more.LoginActivityTest;
import com.brivetia.shareling.view.activity.more.ReceiverAddressActivity;
import com.brivetia.shareling.view.activity.order.OrderListActivity;
import com.brivetia.shareling.view.activity.pay.PayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopDelActivityTest {

    /**
     * New per test; its points, payments, down and shop state are set or read directly.
     */
    private Backend server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
    }

    /** Opens a good as the shop grid does (ShopItemClickListener's extras) and waits for its detail. */
    private static ShopDelActivity open(Intent intent) throws Exception {
        // Cleared so the next started activity read is one this screen started.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        final ShopDelActivity shop = Robolectric.buildActivity(ShopDelActivity.class, intent).setup().get();
        // Either the loaded detail or the failure text ends the first wait; the address link text
        // ("修改" or "添加") arrives separately, so it is waited for too.
        Waits.until(() -> shop.selectModelButton.isShown() || shop.loadFailText.isShown());
        Waits.until(() -> shop.modifyAddressText.getText().length() > 0);
        return shop;
    }

    /**
     * The grid passes shopId, goodId and a double price.
     */
    private static Intent fromGrid(int shopId, int goodId, double price) {
        return new Intent(RuntimeEnvironment.getApplication(), ShopDelActivity.class)
                .putExtra("shopId", shopId).putExtra("goodId", goodId).putExtra("price", price);
    }

    private static String click(Activity screen, int id) throws Exception {
        ShadowToast.reset();
        screen.findViewById(id).performClick();
        // Returns null when no toast was shown; the local checks show theirs synchronously, so no
        // wait is needed.
        return ShadowToast.getLatestToast() == null ? null : ShadowToast.getTextOfLatestToast();
    }

    /** Buys: the confirm dialog's OK button; gives the server's message. */
    private static String confirm() throws Exception {
        // Reset so only the reply to this purchase ends the wait.
        ShadowToast.reset();
        ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
        Waits.until(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private int orders() {
        // Number of orders stored for the first account, used to see whether a purchase created
        // one.
        return server.shop.getAsJsonObject("orders").getAsJsonArray("13800000001").size();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void pickSizeColourAndAmountThenPayWithPoints() throws Exception {
        LoginActivityTest.login("13800000001", "abc123");
        ShopDelActivity shop = open(fromGrid(1, 201, 79.0));
        assertEquals("张三", text(shop, R.id.tv_receiver));
        assertEquals("修改", text(shop, R.id.tv_modify_address));
        assertEquals("纯棉T恤", text(shop, R.id.tv_solog));

        click(shop, R.id.tv_select_model);
        shop.sizeGrid.performItemClick(null, 0, 0);
        // After the first size is picked, the second colour is marked not enabled.
        assertFalse(shop.colorAttrs.get(1).enable);
        shop.sizeGrid.performItemClick(null, 1, 1);
        shop.colorGrid.performItemClick(null, 1, 1);
        // Size 1 with colour 1 has 6 in stock.
        assertEquals("库存6件", text(shop, R.id.tv_cap));
        click(shop, R.id.iv_add);
        // One tap on iv_add makes the amount 2, and 2 × 79.0 = 158.0.
        assertEquals("158.0元购买", text(shop, R.id.tv_buy));

        click(shop, R.id.tv_buy);
        assertEquals("下单成功", confirm());
        assertEquals(OrderListActivity.class.getName(),
                shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
        // The expected balance is written as the sum it comes from: 500 − 158 − 10 = 332.
        assertEquals(500 - 158 - 10, server.points.get("13800000001"), 0.001);
    }

    @Test
    public void moneyDueGoesToPaymentWhichAnswersUnpaidUntilPaid() throws Exception {
        LoginActivityTest.login("13800000001", "abc123");
        // With 50 points against a 99.0 good, 99.0 − 50 = 49.0 is left to pay, which PayActivity
        // shows.
        server.points.put("13800000001", 50.0);
        ShopDelActivity shop = open(fromGrid(1, 101, 99.0));
        click(shop, R.id.tv_select_model);
        shop.sizeGrid.performItemClick(null, 0, 0);
        assertEquals("库存5件", text(shop, R.id.tv_cap));
        click(shop, R.id.tv_buy);
        assertEquals("积分不足,请支付余款", confirm());

        Intent payIntent = shadowOf(shop).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), payIntent.getComponent().getClassName());
        final PayActivity pay = Robolectric.buildActivity(PayActivity.class, payIntent).setup().get();
        assertEquals("￥49.0", text(pay, R.id.product_price));
        // Picks a payment option and pays; while the server's payments flag is false the reply is
        // unpaid, so the screen stays and no order is added.
        click(pay, R.id.ll_weixin);
        click(pay, R.id.pay);
        Waits.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());
        assertEquals(3, orders());

        // With payments answered as paid, PayActivity finishes with result code 3.
        server.payments = true;
        click(pay, R.id.pay);
        Waits.until(() -> pay.isFinishing());
        assertEquals(3, shadowOf(pay).getResultCode());
        ShadowToast.reset();
        // receiveResult delivers that code back to the detail screen as the result of the pay
        // request, which places the order: four orders and no points left.
        shadowOf(shop).receiveResult(payIntent, shadowOf(pay).getResultCode(), null);
        Waits.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("下单成功", ShadowToast.getTextOfLatestToast());
        assertEquals(4, orders());
        assertEquals(0, server.points.get("13800000001"), 0.001);
    }

    @Test
    public void bannerGoodRefusesNoModelNoStockAndNoAddress() throws Exception {
        LoginActivityTest.login("13900000002", "xyz789");
        // A banner intent carries no price, so the price shown comes from the server.
        Intent banner = new Intent(RuntimeEnvironment.getApplication(), ShopDelActivity.class)
                .putExtra("goodId", 101).putExtra("shopId", 1).putExtra("from", "banner");
        ShopDelActivity shop = open(banner);
        assertEquals("￥99.0", text(shop, R.id.tv_price));
        assertEquals("已售35", text(shop, R.id.tv_cap_sale));
        assertEquals("添加", text(shop, R.id.tv_modify_address));

        click(shop, R.id.tv_select_model);
        // The buy checks run in order: a model must be picked, then stock must be above zero, then
        // an address must exist; size 1 has no stock and size 0 has some.
        assertEquals("请选择型号!", click(shop, R.id.tv_buy));
        shop.sizeGrid.performItemClick(null, 1, 1);
        assertEquals("库存为0,请选择其它商品!", click(shop, R.id.tv_buy));
        shop.sizeGrid.performItemClick(null, 0, 0);
        assertEquals("请去完善收货地址!", click(shop, R.id.tv_buy));

        click(shop, R.id.tv_modify_address);
        Intent address = shadowOf(shop).getNextStartedActivity();
        assertEquals(ReceiverAddressActivity.class.getName(), address.getComponent().getClassName());
        // The add link opens the address screen with flag 0, the mode for a new address.
        assertEquals(0, address.getIntExtra("flag", -1));

        // Good 999 is unknown to the server, so the failure text shows.
        ShopDelActivity missing = open(fromGrid(1, 999, 10.0));
        assertTrue(missing.loadFailText.getVisibility() == View.VISIBLE);

        server.down = true;
        // Built directly rather than through open because open also waits for the address text.
        final ShopDelActivity retry = Robolectric.buildActivity(ShopDelActivity.class, banner).setup().get();
        Waits.until(() -> retry.loadFailText.isShown());
        server.down = false;
        // Tapping the failure text reloads the detail once the server answers again.
        retry.loadFailText.performClick();
        Waits.until(() -> retry.selectModelButton.isShown());
        assertEquals("￥99.0", text(retry, R.id.tv_price));
    }
}
