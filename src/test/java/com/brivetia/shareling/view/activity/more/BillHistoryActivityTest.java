/*
 * Checks that BillHistoryActivity uploads the ring uses stored in RingUseDetailDao and shows the
 * server's monthly bills, filtered by category, with month profit and points lines. setUp logs in
 * and saves one pending ring use dated today. shown() renders every adapter row plus the summary
 * views into one string, so each step waits until the whole screen equals an expected value. The
 * server's down flag drives the offline path, where the local use is shown and kept for a later
 * upload.
 */
package com.brivetia.shareling.view.activity.more;

import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class BillHistoryActivityTest {

    private Backend server;
    private RingUseDetailDao dao;
    /**
     * Set by each test before shown() or showsAfter is used.
     */
    private BillHistoryActivity bills;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        assertNull(LoginActivityTest.login("13800000001", "abc123"));
        // an effective ring use of today that is still waiting to be uploaded
        RingUseDetail use = new RingUseDetail();
        // Carries the session id that MyApplication holds after the login above.
        use.setSid(MyApplication.getInstance().getSid());
        use.setRingID("101");
        use.setRingTime(DateUtil.toDetailTime(new Date()));
        use.setAnswerTime(DateUtil.toDetailTime(new Date()));
        use.setRingprice("0.5");
        dao = new RingUseDetailDao(RuntimeEnvironment.getApplication());
        // Saved before the activity starts, so its first load finds one pending use.
        dao.save(use);
    }

    /** The list's rows as "title(result) money", sorted, then the month, profit and points lines. */
    private String shown() {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < bills.adapter.getCount(); i++) {
            View row = bills.adapter.getView(i, null, null);
            rows.add(text(row, R.id.tv_billhitory_title) + text(row, R.id.tv_billhitory_result) + " "
                    + text(row, R.id.tv_billhitory_money));
        }
        // Sorted so the expected strings do not depend on adapter order.
        Collections.sort(rows);
        View screen = bills.getWindow().getDecorView();
        // Hidden summary views contribute empty strings, so which of tv_integration and tv_nodata
        // is visible is part of the match.
        return rows + " " + text(screen, R.id.tv_money) + " " + text(screen, R.id.tv_integration)
                + text(screen, R.id.tv_nodata);
    }

    private static String text(View parent, int id) {
        View view = parent.findViewById(id);
        // A view that is not visible counts as empty; for example, a hidden tv_money leaves just a
        // space in shown().
        return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "";
    }

    private void showsAfter(int id, final String expected) throws Exception {
        // Id 0 means no click, only a wait for the screen as loaded.
        if (id != 0) {
            bills.findViewById(id).performClick();
        }
        Waits.until(() -> shown().equals(expected));
    }

    @Test
    public void uploadsPendingUsesAndShowsMonthsAndCategories() throws Exception {
        bills = Robolectric.buildActivity(BillHistoryActivity.class).setup().get();
        // The pending use leaves the local table once the server has received it.
        Waits.until(() -> dao.getAll().isEmpty() && server.ringUses.size() == 1);

        // Each arrow click loads another month; the expected value is the whole screen, with rows
        // sorted.
        showsAfter(R.id.iv_left, "[收益(有效来电) +1.00, 话费充值(充值成功) -10.00] 本月收益:\t\t1.00 本月积分:\t\t10");
        showsAfter(R.id.iv_right, "[收益(响铃时间不足) 0.50, 收益(有效来电) +0.50, 收益(有效来电) +0.50] "
                + "本月收益:\t\t1.00 本月积分:\t\t6");
        ShadowLooper.idleMainLooper();
        // Idling lets the ListView lay out, so the child count shows that all three rows are
        // drawn, not just counted by the adapter.
        assertEquals(3, ((ViewGroup) bills.findViewById(R.id.lv_billhistory)).getChildCount()); // all rows show
        // tv_category opens the ll_pop filter panel; btn_fail then keeps only the failed row and
        // changes the category label.
        bills.findViewById(R.id.tv_category).performClick();
        assertEquals(View.VISIBLE, bills.findViewById(R.id.ll_pop).getVisibility());
        showsAfter(R.id.btn_fail, "[收益(响铃时间不足) 0.50] 本月收益:\t\t1.00 本月积分:\t\t6");
        assertEquals("失败", text(bills.getWindow().getDecorView(), R.id.tv_category));
        // A month with no bills: tv_integration is hidden and tv_nodata is shown instead.
        showsAfter(R.id.iv_right, "[] 本月收益:\t\t0.00 本月暂无账单记录");
    }

    @Test
    public void withoutNetworkShowsLocalUsesAndKeepsThemPending() throws Exception {
        // With the server down, both the upload and the bill request fail.
        server.down = true;
        bills = Robolectric.buildActivity(BillHistoryActivity.class).setup().get();
        // Only the local use is shown, its result text is null, and all summary views are hidden.
        showsAfter(0, "[收益(null) +0.50]  ");
        assertEquals(1, dao.getAll().size());

        server.down = false;
        // A later load retries the upload; here a month change triggers it.
        bills.findViewById(R.id.iv_left).performClick();
        Waits.until(() -> dao.getAll().isEmpty() && server.ringUses.size() == 1);
    }
}
