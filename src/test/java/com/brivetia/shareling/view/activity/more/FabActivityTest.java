/*
 * Tests FabActivity's favourites list: paging by tapping the last row, opening a ring, deleting by
 * long press and by the row menu, and the redirect to login when there is no session. The checks
 * read both fab.adapter and the server's favorites map, keyed by phone number, so each delete is
 * confirmed on screen and on the server.
 */
package com.brivetia.shareling.view.activity.more;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;

import com.brivetia.shareling.R;
import com.brivetia.shareling.Waits;
import com.brivetia.shareling.server.Backend;
import com.brivetia.shareling.server.StandInServer;
import com.brivetia.shareling.view.activity.merchant.RingDelActivity;
import com.brivetia.shareling.view.widget.deletelistview.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FabActivityTest {

    private Backend server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
    }

    @Test
    public void favouritesPageOpenAndDelete() throws Exception {
        assertNull(LoginActivityTest.login("13800000001", "abc123"));
        final FabActivity fab = Robolectric.buildActivity(FabActivity.class).setup().get();
        final XListView list = (XListView) fab.findViewById(R.id.ptrv_refresh);
        // list.getAdapter() also counts the XListView's header and footer, so its last row is the
        // footer, and clicking it loads the next page.
        Waits.until(() -> fab.adapter.getCount() == 10);
        final ListAdapter rows = list.getAdapter();
        rows.getView(rows.getCount() - 1, null, list).performClick();
        Waits.until(() -> fab.adapter.getCount() == 12);
        ShadowToast.reset();
        // A second footer click, with nothing left to load, shows the R.string.end toast.
        rows.getView(rows.getCount() - 1, null, list).performClick();
        Waits.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals(fab.getString(R.string.end), ShadowToast.getTextOfLatestToast());

        list.performItemClick(rows.getView(1, null, list), 1, 1);
        // Position 1 is the first favourite, after the header at position 0.
        assertEquals(101, shadowOf(fab).getNextStartedActivity().getIntExtra("RingID", 0));

        View row = list.getChildAt(1);
        long now = SystemClock.uptimeMillis();
        // A press with no release, held for one second of looper time, counts as a long press and
        // opens the delete dialog.
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        // Confirming removes ring 101 locally and on the server, and 102 moves to the top.
        Waits.until(() -> fab.adapter.getCount() == 11);
        assertFalse(server.favorites.get("13800000001").contains(101));
        assertEquals(102, fab.adapter.getFavorite(0).ringID);

        // The row's ll_menu deletes directly, without a dialog.
        list.getChildAt(1).findViewById(R.id.ll_menu).performClick();
        Waits.until(() -> fab.adapter.getCount() == 10);
        assertEquals(103, fab.adapter.getFavorite(0).ringID);
        // 12 loaded minus two deletes leaves 10 on the server.
        assertEquals(10, server.favorites.get("13800000001").size());
        // a row's position left over from a longer list deletes nothing
        fab.adapter.deleteFavorite(10);
        assertEquals(10, fab.adapter.getCount());
    }

    @Test
    public void loggedOutUserIsSentToLogin() throws Exception {
        // No login is made in this test, so loading the favourites sends the screen to
        // LoginActivity.
        final FabActivity fab = Robolectric.buildActivity(FabActivity.class).setup().get();
        Waits.until(() -> shadowOf(fab).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(fab).getNextStartedActivity().getComponent().getClassName());
    }
}
