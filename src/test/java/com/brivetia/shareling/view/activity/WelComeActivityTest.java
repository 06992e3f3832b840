/*
 * Walks the first-run path under Robolectric. The launcher intent must resolve to WelComeActivity,
 * and its ViewPager must hold three pages that are paged to the end. The bt_viewpager tap must
 * then start MainActivity and finish the guide. MainActivity, built from that same started intent,
 * must show its ring tab.
 */
package com.brivetia.shareling.view.activity;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;

import com.brivetia.shareling.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelComeActivityTest {

    @Test
    public void launcherGuideEntersMain() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0);
        // The test reads only the first match, so WelComeActivity must be the first launcher
        // activity in the package; an empty list would throw IndexOutOfBoundsException here.
        assertEquals(WelComeActivity.class.getName(), launchers.get(0).activityInfo.name);

        WelComeActivity guide = Robolectric.buildActivity(WelComeActivity.class).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_welcome);
        assertEquals(3, pager.getAdapter().getCount());
        // Pages 1 and 2 are set in turn, and the main looper is idled after each so the pager's
        // posted work runs before the next step; the loop ends on index 2, the last of the three
        // pages, before the button is tapped.
        for (int page = 1; page < 3; page++) {
            pager.setCurrentItem(page);
            ShadowLooper.idleMainLooper();
        }
        guide.findViewById(R.id.bt_viewpager).performClick();

        // getNextStartedActivity pops the intent the guide recorded, and that exact intent is
        // passed to buildActivity, so MainActivity starts with whatever extras the guide sent.
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertNotNull(main.findViewById(R.id.rb_maintab_ring));
    }
}
