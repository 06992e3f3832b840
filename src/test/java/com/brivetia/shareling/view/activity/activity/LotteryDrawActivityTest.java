/*
 * Exercises the lottery wheel after login, using the Backend returned by StandInServer.start() to
 * read balances and draw counts. Each test logs in through LoginActivityTest.login, builds
 * LotteryDrawActivity and draws through the helper draw, which taps the pointer and waits for a
 * toast. The first test checks that the toast, the balance line, the server's draw count and the
 * wheel's final angle all agree on one amount won. The second checks that a user with no draws
 * left gets the server's message on every tap and keeps the balance.
 */
package com.brivetia.shareling.view.activity.activity;

import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.brivetia.shareling.R;
import com.brivetia.shareling.Waits;
import com.brivetia.shareling.server.Backend;
import com.brivetia.shareling.server.StandInServer;
import com.brivetia.shareling.view.activity.more.LoginActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class LotteryDrawActivityTest {

    private Backend server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
    }

    /** Taps the wheel's pointer; gives the toast shown. */
    private static String draw(LotteryDrawActivity lottery) throws Exception {
        // The reset comes first so that the wait below ends on this tap's toast and not on one
        // left from an earlier draw.
        ShadowToast.reset();
        lottery.findViewById(R.id.iv_point).performClick();
        Waits.until(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void drawStopsTheWheelOnTheAmountWon() throws Exception {
        assertNull(LoginActivityTest.login("13800000001", "abc123"));
        LotteryDrawActivity lottery = Robolectric.buildActivity(LotteryDrawActivity.class).setup().get();
        String toast = draw(lottery);

        double balance = server.balances.get("13800000001");
        // The win is taken as the server balance above 10.0, rounded to cents: a balance of 15.1
        // gives Math.round(510.0) / 100.0 = 5.1, and a balance of exactly 10.0 gives 0, which
        // selects the real-prize toast instead of the money one.
        double amount = Math.round((balance - 10.0) * 100) / 100.0;
        assertEquals(amount == 0 ? "恭喜您中了实物大奖!" : "恭喜您中了" + amount + "元!", toast);
        assertEquals("可用余额:" + balance, ((TextView) lottery.findViewById(R.id.tv_remain_money)).getText());
        assertEquals(2, (int) server.draws.get("13800000001"));

        Animation wheel = lottery.findViewById(R.id.iv_rotary).getAnimation();
        Transformation end = new Transformation();
        wheel.getTransformation(wheel.getStartTime() + wheel.getDuration(), end);
        float[] m = new float[9];
        end.getMatrix().getValues(m);
        // The end rotation is read from the matrix as atan2(skew-y, scale-x) in degrees, which
        // lies in -180..180, so 337.5 minus it is always positive; dividing by 45 and rounding
        // picks one of eight sectors. For example, an angle of 22.5 gives 315 / 45 = 7, sector 7,
        // and an angle of -22.5 gives 360 / 45 = 8, which mod 8 is sector 0.
        long sector = Math.round((337.5 - Math.toDegrees(Math.atan2(m[Matrix.MSKEW_Y], m[Matrix.MSCALE_X]))) / 45) % 8;
        // The array lists each sector's prize in that order, so sector 7 is the zero prize and
        // sector 0 is 0.1; the wheel must stop on a sector whose prize equals the amount read from
        // the balance.
        assertEquals(amount, new double[] {0.1, 5, 0.2, 0.1, 0.1, 0.2, 0.5, 0}[(int) sector], 0);

        // A second draw whose outcome is not predicted: only the balance line is checked against
        // whatever the server then holds.
        ShadowToast.reset();
        lottery.findViewById(R.id.iv_point).performClick();
        Thread.sleep(3100); // 回复晚于3秒才处理
        Waits.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("可用余额:" + server.balances.get("13800000001"), ((TextView) lottery.findViewById(R.id.tv_remain_money)).getText());
    }

    @Test
    public void noDrawsLeftShowsTheServersMessage() throws Exception {
        assertNull(LoginActivityTest.login("13900000002", "xyz789"));
        LotteryDrawActivity lottery = Robolectric.buildActivity(LotteryDrawActivity.class).setup().get();
        // Both taps give the same refusal, so the page stays usable after it; the balance staying
        // 1.5 shows a refused draw changes nothing on the server.
        assertEquals("您的抽奖次数已用完", draw(lottery));
        assertEquals("您的抽奖次数已用完", draw(lottery));
        assertEquals(1.5, server.balances.get("13900000002"), 0);
    }
}
