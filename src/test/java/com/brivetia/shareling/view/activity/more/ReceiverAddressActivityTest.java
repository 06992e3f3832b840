/*
 * Tests the delivery-address screen, opened with an int "flag" extra. With flag 1 for a user who
 * has a saved address it loads that address into the fields; with flag 0 for a user without one,
 * the fields are filled by hand and saving creates it. save() fills phone and address, taps save
 * and waits for the toast; the server's addresses map, keyed by account number, shows what was
 * stored.
 */
package com.brivetia.shareling.view.activity.more;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.brivetia.shareling.R;
import com.brivetia.shareling.Waits;
import com.brivetia.shareling.server.Backend;
import com.brivetia.shareling.server.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class ReceiverAddressActivityTest {

    private Backend server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
    }

    /**
     * The flag value is passed through as given; the test uses 1 and 0.
     */
    private static ReceiverAddressActivity open(int flag) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReceiverAddressActivity.class)
                .putExtra("flag", flag);
        return Robolectric.buildActivity(ReceiverAddressActivity.class, intent).setup().get();
    }

    private static String save(final ReceiverAddressActivity screen, String tel, String address) throws Exception {
        ShadowToast.reset();
        ((EditText) screen.findViewById(R.id.et_tel)).setText(tel);
        ((EditText) screen.findViewById(R.id.et_address)).setText(address);
        screen.findViewById(R.id.btn_save).performClick();
        // Both local refusals and the server's acceptance end in a toast, so waiting on a toast
        // covers every outcome.
        Waits.until(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void savedAddressIsLoadedAgainAndEmptyOrBadFieldsAreRefused() throws Exception {
        LoginActivityTest.login("13800000001", "abc123");
        final ReceiverAddressActivity screen = open(1);
        // A non-empty address field marks the load as done before the area is read.
        Waits.until(() -> ((TextView) screen.findViewById(R.id.et_address)).length() > 0);
        assertEquals("安徽省合肥市蜀山区", ((TextView) screen.findViewById(R.id.et_area)).getText().toString());

        // An empty address is refused before the phone is checked.
        assertEquals("请填写完整的收货信息", save(screen, "13800000001", ""));
        assertEquals("手机号码有误", save(screen, "1380000", "黄山路8号"));
        assertFalse(screen.isFinishing());
        // The delivery phone can differ from the account number; the address is still stored under
        // the logged-in account, and the screen closes.
        assertEquals("收货地址已保存", save(screen, "13700000003", "黄山路8号"));
        Waits.until(() -> screen.isFinishing());
        assertEquals("黄山路8号", server.addresses.get("13800000001").get("address").getAsString());

        LoginActivityTest.login("13900000002", "xyz789");
        // Flag 0 loads nothing, so name and area are typed before saving.
        ReceiverAddressActivity empty = open(0);
        ((EditText) empty.findViewById(R.id.et_name)).setText("李四");
        ((EditText) empty.findViewById(R.id.et_area)).setText("北京市海淀区");
        assertEquals("收货地址已保存", save(empty, "13900000002", "中关村1号"));
        // The area field is stored under the key "addresspca".
        assertEquals("北京市海淀区", server.addresses.get("13900000002").get("addresspca").getAsString());
    }
}
