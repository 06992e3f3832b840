/*
 * Drives MessageListActivity under Robolectric against the Backend that StandInServer.start() sets
 * up before each test, covering its two pager tabs, item clicks that start MessageDetailActivity,
 * and pull-to-refresh paging. The helpers find a pager page's fragment by its tag, send synthetic
 * touch drags to the list's parent view, and render single adapter rows. Tests poll with
 * Waits.until because the lists fill asynchronously from the server. The server's down flag and
 * its news list are changed mid-test to shape its responses.
 */
package com.brivetia.shareling.view.activity.mine;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brivetia.shareling.R;
import com.brivetia.shareling.Waits;
import com.brivetia.shareling.bean.mine.Message;
import com.brivetia.shareling.server.Backend;
import com.brivetia.shareling.server.StandInServer;
import com.brivetia.shareling.view.activity.more.LoginActivity;
import com.brivetia.shareling.view.activity.more.LoginActivityTest;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageListActivityTest {

    /**
     * Created fresh for each test by startServer; tests change its news list and down flag to
     * steer what the activity receives.
     */
    private Backend server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
        // Empties the queue of started-activity intents, so getNextStartedActivity in a test sees
        // only what that test's screens started.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** The list of the pager's page (0 system, 1 personal). */
    private static ListView list(MessageListActivity messages, int page) {
        // Matches the name the support FragmentPagerAdapter gives each page's fragment, so page 0
        // and page 1 can be found without holding the adapter.
        Fragment fragment = messages.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + page);
        // The page fragment's layout must hold a ListView with android.R.id.list, and the fragment
        // must already exist, or this line throws.
        return (ListView) fragment.getView().findViewById(android.R.id.list);
    }

    /** Drags a finger over the pull-to-refresh list: down (dy > 0) refreshes, up loads more. */
    private static void pull(ListView list, int dy) {
        // Touches go to the list's parent, the pull-to-refresh container; that container scrolls,
        // and the tests check its getScrollY later.
        View view = (View) list.getParent();
        float y = view.getHeight() / 2f;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // Down at mid-height, a small first move (a tenth of dy), the full drag, then release at
        // the same spot; for example, dy 600 from y 100 gives 100, 160, 700, 700.
        float[] ys = {y, y + dy / 10f, y + dy, y + dy};
        for (int i = 0; i < 4; i++) {
            // x stays at 10 for every event, so the drag is purely vertical.
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[i], 10, ys[i], 0));
        }
    }

    /**
     * Asks the adapter for a new row view with no convert view, so the check does not depend on
     * which rows are on screen.
     */
    private static String rowText(ListView list, int row, int id) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void bothTabsListMessagesThatOpenTheirDetail() throws Exception {
        // login returns null on success, so the personal tab will have a session.
        assertNull(LoginActivityTest.login("13800000001", "abc123"));
        final MessageListActivity messages = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        final ListView system = list(messages, 0);
        // Row 0 is not a message, because the second test maps row r to the server's news entry
        // r-1; 11 rows are therefore 10 messages plus that row.
        Waits.until(() -> system.getAdapter().getCount() == 11);
        assertEquals("享铃新版上线", rowText(system, 1, R.id.tv_title));
        assertEquals("2016-05-28", rowText(system, 1, R.id.tv_time));

        // Switching tabs posts work to the main looper, and idling it lets the pager attach page 1
        // before it is looked up.
        messages.findViewById(R.id.tv_person).performClick();
        ShadowLooper.idleMainLooper();
        final ListView person = list(messages, 1);
        Waits.until(() -> person.getAdapter().getCount() == 4);
        assertEquals("李四为您助力了2元", rowText(person, 1, R.id.tv_content));
        assertEquals("2016-05-20", rowText(person, 1, R.id.tv_time));
        // Position 1 is the first message row; the intent it starts carries that message's id
        // extra.
        person.performItemClick(null, 1, 1);
        assertEquals(103, shadowOf(messages).getNextStartedActivity().getIntExtra("id", 0));

        // Started intents are consumed in order, and the personal tab's intent was already taken
        // by the assertion above.
        system.performItemClick(null, 2, 2);
        Intent open = shadowOf(messages).getNextStartedActivity();
        assertEquals(11, open.getIntExtra("id", 0));
        // The detail screen fetches its message by the id extra, so its title stays empty until
        // the response arrives.
        MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, open).setup().get();
        TextView title = (TextView) detail.findViewById(R.id.tv_title);
        Waits.until(() -> title.length() > 0);
        assertEquals("五一铃声活动", title.getText().toString());
        assertEquals("2016-05-26 09:00:00", ((TextView) detail.findViewById(R.id.tv_time)).getText().toString());
        assertEquals("五一铃声活动，详情请关注享铃。", ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void pagingAndRefreshKeepEachMessageOnce() throws Exception {
        final MessageListActivity messages = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        final ListView system = list(messages, 0);
        Waits.until(() -> system.getAdapter().getCount() == 11);
        // A message newer than any on the server, put at index 0, so a pull-down refresh must
        // bring it to the top.
        JsonObject news = new JsonObject();
        news.addProperty("id", 13);
        news.addProperty("title", "新消息");
        news.addProperty("addtime", "2016-05-30 09:00:00");
        server.news.add(0, news);

        // A positive dy pulls down; the count rises from 11 to 12 only if the refresh adds the new
        // message without repeating the first page.
        pull(system, 600);
        Waits.until(() -> system.getAdapter().getCount() == 12);
        // Selecting the last row puts the list at its bottom, where a pull-up loads more.
        system.setSelection(11);
        ShadowLooper.idleMainLooper();
        // a pull-up that fails leaves the next pull-up asking for the same page
        server.down = true;
        pull(system, -600);
        // The container scrolling back to 0 shows that the failed load has ended.
        Waits.until(() -> ((View) system.getParent()).getScrollY() == 0);
        server.down = false;
        pull(system, -600);
        // 14 rows are 13 messages, which is every message the server holds, so the next page must
        // add only the ones not already shown.
        Waits.until(() -> system.getAdapter().getCount() == 14);
        Set<Integer> ids = new HashSet<Integer>();
        for (int row = 1; row < 14; row++) {
            ids.add(((Message) system.getAdapter().getItem(row)).getId());
            // newest first as the server lists them: the refreshed one on top, the older page below
            assertEquals(server.news.get(row - 1).get("id").getAsInt(), ((Message) system.getAdapter().getItem(row)).getId());
        }
        // A repeated id would leave the set smaller than the 13 message rows.
        assertEquals(13, ids.size());
    }

    @Test
    public void loggedOutPersonalTabAndUnknownMessageAreRefused() throws Exception {
        // Reset so the latest toast read below is one this screen raised.
        ShadowToast.reset();
        final MessageListActivity messages = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        // No login is made in this test, so the personal tab's request is refused; the refusal
        // both starts LoginActivity and shows a toast.
        Waits.until(() -> shadowOf(messages).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(messages).getNextStartedActivity().getComponent().getClassName());
        assertEquals("无效会话", ShadowToast.getTextOfLatestToast());
        // a pull-down that the server refuses ends the refresh all the same
        final View person = (View) list(messages, 1).getParent();
        pull(list(messages, 1), 600);
        Waits.until(() -> person.getScrollY() == 0);

        ShadowToast.reset();
        // Id 99 matches no message on the server, so the detail screen shows a toast instead of
        // filling its fields.
        Robolectric.buildActivity(MessageDetailActivity.class,
                new Intent().putExtra("id", 99)).setup();
        Waits.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("消息不存在", ShadowToast.getTextOfLatestToast());
    }
}
