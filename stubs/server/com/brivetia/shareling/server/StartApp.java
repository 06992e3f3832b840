/*
 * The start command (README): starts the stand-in server, launches the manifest's launcher activity
 * under Robolectric and prints what the screen shows. -Dactivity=.view.activity.more.LoginActivity
 * starts that screen instead. -Dsteps="a,b,..." acts as a user: "id" taps the view, "id=text" types
 * into it ({sms} stands for the last text message's code), "id>n" turns a pager to page n, "id@n" taps
 * row n of a list or grid (an id the app lacks is Android's). A shown dialog or popup is searched
 * first. A started activity is followed, and a finished one goes back to its opener, which gets its
 * result and resumes; each step waits for the server's answer.
 */
package com.brivetia.shareling.server;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivetia.shareling.OldPhone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Backend server = StandInServer.start();
        OldPhone.setUp();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0).get(0).activityInfo.name;
        String start = System.getProperty("activity", "");
        ActivityController<? extends Activity> screen = show(new Intent(launch).setClassName(RuntimeEnvironment.getApplication(),
                start.isEmpty() ? launcher : RuntimeEnvironment.getApplication().getPackageName() + start));
        Activity activity = screen.get();
        Deque<ActivityController<? extends Activity>> back = new ArrayDeque<ActivityController<? extends Activity>>();
        Deque<IntentForResult> opened = new ArrayDeque<IntentForResult>();
        // the first, empty step follows a screen that the first one starts at once
        for (String step : ("," + System.getProperty("steps", "")).split(",")) {
            String[] part = step.split("[=>@]", 2);
            char kind = part.length > 1 ? step.charAt(part[0].length()) : ' ';
            int id = activity.getResources().getIdentifier(part[0].trim(), "id", activity.getPackageName());
            id = id != 0 ? id : activity.getResources().getIdentifier(part[0].trim(), "id", "android");
            View view = find(shown(), id, kind == '@');
            view = view != null ? view : find(activity.getWindow().getDecorView(), id, kind == '@');
            System.out.print(step.isEmpty() ? "" : "> " + step + "\n");
            if (kind == '>') {
                ((ViewPager) view).setCurrentItem(Integer.parseInt(part[1].trim()));
            } else if (kind == '@') {
                AdapterView<?> list = (AdapterView<?>) view;
                int row = Integer.parseInt(part[1].trim());
                list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getAdapter().getItemId(row));
            } else if (kind == '=') {
                ((TextView) view).setText(part[1].replace("{sms}",
                        server.outbox.isEmpty() ? "" : server.outbox.get(server.outbox.size() - 1).code));
            } else if (!step.isEmpty()) {
                view.performClick();
            }
            settle();
            IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent() != null) {
                back.push(activity.isFinishing() ? screen : screen.pause().stop());
                opened.push(next);
                screen = show(next.intent);
                activity = screen.get();
            }
            while (activity.isFinishing() && !back.isEmpty()) {
                Activity done = activity;
                IntentForResult result = opened.pop();
                screen = back.pop();
                activity = screen.get();
                if (!activity.isFinishing()) {
                    if (result.requestCode >= 0) {
                        shadowOf(activity).callOnActivityResult(result.requestCode,
                                shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                    }
                    screen.restart().resume();
                    settle();
                    System.out.println("back to: " + activity.getClass().getSimpleName());
                }
            }
            if (ShadowToast.getLatestToast() != null) {
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
                ShadowToast.reset();
            }
        }
        System.out.println(activity.isFinishing() ? "(finished)" : "");
        print(shown() != null ? shown() : activity.getWindow().getDecorView(), "");
    }

    /** The first shown view with the id, for a list one that has rows. */
    private static View find(View view, int id, boolean list) {
        if (view == null || !view.isShown()) {
            return null;
        }
        if (view.getId() == id && (!list || view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), id, list);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The dialog or popup shown over the screen, if any. */
    private static View shown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
                : popup != null && popup.isShowing() ? popup.getContentView() : null;
    }

    /** Runs the main looper, its clock moving with the waits, while the server answers. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    private static ActivityController<? extends Activity> show(Intent intent) throws Exception {
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup();
        ShadowLooper.idleMainLooper();
        System.out.println("screen: " + screen.get().getClass().getSimpleName());
        return screen;
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() > 0 && (view.getId() >>> 24) == 0x7f
                ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\""
                : view instanceof ViewPager ? " page " + (((ViewPager) view).getCurrentItem() + 1)
                + "/" + ((ViewPager) view).getAdapter().getCount() : "";
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + id + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
