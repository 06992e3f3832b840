package com.brivetia.shareling.view.activity.mine;

import android.app.Dialog;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ChongZhiActivityTest {

    private Backend server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
    }

    @Test
    public void explore() throws Exception {
        assertNull(LoginActivityTest.login("13800000001", "abc123"));
        final ChongZhiActivity charge = Robolectric.buildActivity(ChongZhiActivity.class).setup().get();
        final TextView remain = (TextView) charge.findViewById(R.id.tv_remain_money);
        Waits.until(() -> remain.getText().length() > 0);
        System.out.println("remain " + remain.getText() + " hint " + ((TextView) charge.findViewById(R.id.tv_hint)).getText());
        ShadowToast.reset();
        charge.findViewById(R.id.btn_submit).performClick();
        System.out.println("empty: " + ShadowToast.getTextOfLatestToast());
        ((EditText) charge.findViewById(R.id.et_tel)).setText("13912345678");
        ShadowToast.reset();
        charge.findViewById(R.id.tv_thity).performClick();
        charge.findViewById(R.id.btn_submit).performClick();
        System.out.println("30: " + ShadowToast.getTextOfLatestToast());
        charge.findViewById(R.id.tv_ten).performClick();
        charge.findViewById(R.id.btn_submit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("dialog " + dialog.isShowing() + " " + ((TextView) dialog.findViewById(R.id.message)).getText());
        ShadowToast.reset();
        dialog.findViewById(R.id.button1).performClick();
        Waits.until(() -> ShadowToast.getLatestToast() != null);
        System.out.println("submit: " + ShadowToast.getTextOfLatestToast() + " showing " + dialog.isShowing());
        server.payCharges = true;
        ShadowToast.reset();
        charge.findViewById(R.id.btn_submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        Waits.until(() -> ShadowToast.getLatestToast() != null);
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        System.out.println("paid: " + ShadowToast.getTextOfLatestToast() + " remain " + remain.getText());
    }
}
