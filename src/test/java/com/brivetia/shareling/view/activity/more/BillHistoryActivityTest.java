package com.brivetia.shareling.view.activity.more;

import android.view.View;
import android.widget.TextView;

import com.brivetia.shareling.R;
import com.brivetia.shareling.Waits;
import com.brivetia.shareling.application.MyApplication;
import com.brivetia.shareling.bean.mine.RingUseDetail;
import com.brivetia.shareling.db.RingUseDetailDao;
import com.brivetia.shareling.server.Backend;
import com.brivetia.shareling.server.StandInServer;
import com.brivetia.shareling.util.DateUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class BillHistoryActivityTest {

    private Backend server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
    }

    /** The list's rows as "title(result) money", sorted. */
    static String rows(BillHistoryActivity bills) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < bills.adapter.getCount(); i++) {
            View row = bills.adapter.getView(i, null, null);
            rows.add(((TextView) row.findViewById(R.id.tv_billhitory_title)).getText() + ""
                    + ((TextView) row.findViewById(R.id.tv_billhitory_result)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tv_billhitory_money)).getText());
        }
        Collections.sort(rows);
        return rows.toString();
    }

    static String text(BillHistoryActivity bills, int id) {
        View view = bills.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "";
    }

    @Test
    public void explore() throws Exception {
        assertNull(LoginActivityTest.login("13800000001", "abc123"));
        final RingUseDetailDao dao = new RingUseDetailDao(RuntimeEnvironment.getApplication());
        RingUseDetail use = new RingUseDetail();
        use.setSid(MyApplication.getInstance().getSid());
        use.setImei("865000000000001");
        use.setRingID("101");
        use.setRingTime(DateUtil.toDetailTime(new Date()));
        use.setAnswerTime(DateUtil.toDetailTime(new Date()));
        use.setRingprice("0.5");
        use.setRingshop("徽味轩");
        dao.save(use);

        final BillHistoryActivity bills = Robolectric.buildActivity(BillHistoryActivity.class).setup().get();
        Waits.until(() -> dao.getAll().isEmpty() && server.ringUses.size() == 1);
        Thread.sleep(500);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        System.out.println("first: " + rows(bills) + " / " + text(bills, R.id.tv_month) + " / " + text(bills, R.id.tv_money) + " / " + text(bills, R.id.tv_integration));
        bills.findViewById(R.id.iv_left).performClick();
        Thread.sleep(1000);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        System.out.println("prev: " + rows(bills) + " / " + text(bills, R.id.tv_month) + " / " + text(bills, R.id.tv_money) + " / " + text(bills, R.id.tv_integration));
        bills.findViewById(R.id.iv_right).performClick();
        Thread.sleep(1000);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        System.out.println("cur: " + rows(bills) + " / " + text(bills, R.id.tv_month) + " / " + text(bills, R.id.tv_money) + " / " + text(bills, R.id.tv_integration));
        bills.findViewById(R.id.tv_category).performClick();
        System.out.println("pop " + bills.findViewById(R.id.ll_pop).getVisibility());
        bills.findViewById(R.id.btn_fail).performClick();
        Thread.sleep(1000);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        System.out.println("fail: " + rows(bills) + " / " + text(bills, R.id.tv_category) + " pop " + bills.findViewById(R.id.ll_pop).getVisibility());
        bills.findViewById(R.id.iv_right).performClick();
        Thread.sleep(1000);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        System.out.println("next: " + rows(bills) + " / " + text(bills, R.id.tv_month) + " / " + text(bills, R.id.tv_money) + " / " + text(bills, R.id.tv_integration) + " / " + text(bills, R.id.tv_nodata));
    }
}
