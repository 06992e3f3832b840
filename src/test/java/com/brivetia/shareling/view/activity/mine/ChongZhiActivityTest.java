/*
 * Tests phone-bill and Q-coin recharge on ChongZhiActivity for a user logged in during setUp. open
 * builds the page into charge and waits for the balance line, so it must run before submit. submit
 * types the number, picks an amount view, taps submit, answers any dialog, and returns the toast
 * text or null. The first test shows a recharge answered as an unpaid bill. The second walks the
 * input checks, a cancelled dialog, and a paid Q-coin recharge that lowers the balance.
 */
package com.brivetia.shareling.view.activity.mine;

import android.widget.EditText;
import android.widget.TextView;

import com.brivetia.shareling.R;
import com.brivetia.shareling.Waits;
import com.brivetia.shareling.application.MyApplication;
import com.brivetia.shareling.bean.mine.RingUseDetail;
import com.brivetia.shareling.db.RingUseDetailDao;
import com.brivetia.shareling.server.Backend;
import com.brivetia.shareling.server.StandInServer;
import com.brivetia.shareling.util.AppPrefs;
import com.brivetia.shareling.view.activity.more.LoginActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ChongZhiActivityTest {

    private Backend server;
    /**
     * Set by open and read by submit, so it is null until open runs.
     */
    private ChongZhiActivity charge;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        assertNull(LoginActivityTest.login("13800000001", "abc123"));
    }

    private void open(String balance) throws Exception {
        charge = Robolectric.buildActivity(ChongZhiActivity.class).setup().get();
        final TextView remain = (TextView) charge.findViewById(R.id.tv_remain_money);
        // The balance text must match exactly, including the two spaces and currency sign, or the
        // wait never ends.
        Waits.until(() -> remain.getText().toString().equals(balance));
    }

    /** Types the number, taps the amount and submit; confirms the dialog if one opens; gives the toast. */
    private String submit(String number, int amount, boolean confirm) throws Exception {
        ((EditText) charge.findViewById(R.id.et_tel)).setText(number);
        charge.findViewById(amount).performClick();
        ShadowToast.reset();
        // Toast and dialog records are cleared before the tap, so anything seen afterwards comes
        // from this submit alone.
        ShadowDialog.reset();
        charge.findViewById(R.id.btn_submit).performClick();
        // Only a shown dialog is answered: button1 confirms and waits for the reply toast, and
        // button2 cancels with no wait. With no dialog, any validation toast is returned at once.
        if (ShadowDialog.getLatestDialog() != null) {
            ShadowDialog.getLatestDialog().findViewById(confirm ? R.id.button1 : R.id.button2).performClick();
            if (confirm) {
                Waits.until(() -> ShadowToast.getLatestToast() != null);
            }
        }
        return ShadowToast.getLatestToast() == null ? null : ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void rechargeIsSubmittedAndAnsweredUnpaid() throws Exception {
        // The RingUseDetail priced 0.5 is saved twice, the second time with effective 1; the page
        // then shows 11.00, where the other test, without it, sees 11.50.
        RingUseDetail pending = new RingUseDetail();
        pending.setRingprice("0.5");
        new RingUseDetailDao(MyApplication.getInstance()).save(pending);
        pending.setEffective(1);
        new RingUseDetailDao(MyApplication.getInstance()).save(pending);
        open("可用余额  ￥11.00");

        assertEquals("充值未到账：支付未完成", submit("13912345678", R.id.tv_ten, true));
        // The newest bill is last in server.bills; its function, amount and reason are joined so
        // one assertion checks all three.
        Backend.Bill bill = server.bills.get(server.bills.size() - 1);
        assertEquals("话费充值 10.0 未支付", bill.function + " " + bill.amount + " " + bill.reason);
        // The default passed is true, so reading false means the reply wrote isShare as false.
        assertFalse(AppPrefs.getInstance().getBoolean(charge, "isShare", true));
    }

    @Test
    public void numberAmountKindCancelAndPaidRecharge() throws Exception {
        open("可用余额  ￥11.50");
        // Each call breaks one rule: no number, an amount the 11.50 balance cannot cover, and a
        // number too short.
        assertEquals("请输入充值号码", submit("", R.id.tv_ten, true));
        assertEquals("可用余额不足", submit("13912345678", R.id.tv_thity, true));
        assertEquals("手机号码有误", submit("1391234", R.id.tv_ten, true));
        // Cancelling the dialog returns null and adds no bill, shown by the unchanged bill count.
        int bills = server.bills.size();
        assertNull(submit("13912345678", R.id.tv_ten, false));
        assertEquals(bills, server.bills.size());

        // The Q-coin switch changes the hint and notice text; with server.payCharges true the same
        // submit succeeds, and the balance drops by 10, from 11.50 to 1.50.
        charge.findViewById(R.id.btn_Qb).performClick();
        assertEquals("请输入充值账号", ((EditText) charge.findViewById(R.id.et_tel)).getHint().toString());
        assertEquals("提示：Q币充值24小时内到账", ((TextView) charge.findViewById(R.id.tv_hint)).getText().toString());
        server.payCharges = true;
        assertEquals("充值成功", submit("10001", R.id.tv_ten, true));
        final TextView remain = (TextView) charge.findViewById(R.id.tv_remain_money);
        Waits.until(() -> remain.getText().toString().equals("可用余额  ￥1.50"));
        assertEquals("Q币充值", server.bills.get(server.bills.size() - 1).function);
    }
}
