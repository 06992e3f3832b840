/*
 * Covers the invited-friends page. MainActivity, opened with extra into=invite, starts
 * MyInviteActivity, which shows friends from the server. A footer tap loads one more page, and
 * R.string.end is toasted when there is nothing more. A pull-down gesture reloads the first page.
 * The second test checks the logged-out redirect to LoginActivity and the empty view for an
 * account with no invited friends.
 */
package com.brivetia.shareling.view.activity.invite;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brivetia.shareling.R;
import com.brivetia.shareling.Waits;
import com.brivetia.shareling.server.StandInServer;
import com.brivetia.shareling.view.activity.MainActivity;
import com.brivetia.shareling.view.activity.more.LoginActivity;
import com.brivetia.shareling.view.activity.more.LoginActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyInviteActivityTest {

    @Before
    public void startServer() throws Exception {
        StandInServer.start();
        // Started intents are cleared on the application, so getNextStartedActivity in these tests
        // sees only intents started after setup.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /**
     * The row is built afresh through the adapter instead of read from laid-out children, so any
     * position can be read whether or not it is on screen.
     */
    private static String row(ListView list, int row, int id) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    /** Taps the list's footer, 查看更多. */
    private static void more(ListView list) {
        // The last adapter position is taken as the footer: 11 after the first load of 12, and 12
        // after the next page.
        list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
    }

    @Test
    public void lockedRingLeadsToInvitedFriendsPagedAndRefreshed() throws Exception {
        assertNull(LoginActivityTest.login("13800000001", "abc123"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("into", "invite")).setup().get();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(MyInviteActivity.class.getName(), open.getComponent().getClassName());

        MyInviteActivity invite = Robolectric.buildActivity(MyInviteActivity.class, open).setup().get();
        final ListView list = (ListView) invite.findViewById(R.id.ptrv_refresh);
        // The first page is in once the count reaches 12; row 1 then holds the friend numbered 11.
        Waits.until(() -> list.getCount() == 12);
        assertEquals("11", row(list, 1, R.id.tv_number));
        assertEquals("13700000011", row(list, 1, R.id.tv_tel));
        assertEquals("2016-04-21", row(list, 1, R.id.tv_date));

        more(list);
        // One more page adds a single row, and the friend numbered 01 sits at position 11, just
        // before the footer position.
        Waits.until(() -> list.getCount() == 13);
        assertEquals("01", row(list, 11, R.id.tv_number));
        assertEquals("13900000002", row(list, 11, R.id.tv_tel));
        ShadowToast.reset();
        // A further tap with nothing left to load must give the end toast instead of new rows.
        more(list);
        Waits.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals(invite.getString(R.string.end), ShadowToast.getTextOfLatestToast());

        // With the list scrolled to the top, a drag at x=10 from y=0 to y=400 is sent as down, two
        // moves and up; the count falling back to 12 shows the list was reloaded to its first
        // page.
        int[] ys = {0, 200, 400, 400};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        list.setSelection(0);
        for (int i = 0; i < 4; i++) {
            list.onTouchEvent(MotionEvent.obtain(0, 0, actions[i], 10, ys[i], 0));
        }
        Waits.until(() -> list.getCount() == 12);
    }

    @Test
    public void loggedOutGoesToLoginAndNoFriendsShowsEmpty() throws Exception {
        final MyInviteActivity loggedOut = Robolectric.buildActivity(MyInviteActivity.class).setup().get();
        Waits.until(() -> shadowOf(loggedOut).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());

        // This account is expected to have no invited friends, so after login the page must make
        // tv_nodata visible.
        assertNull(LoginActivityTest.login("13900000002", "xyz789"));
        MyInviteActivity invite = Robolectric.buildActivity(MyInviteActivity.class).setup().get();
        final View empty = invite.findViewById(R.id.tv_nodata);
        Waits.until(() -> empty.getVisibility() == View.VISIBLE);
    }
}
