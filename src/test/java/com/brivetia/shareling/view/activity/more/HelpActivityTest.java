/*
 * Checks the help screen's permission button against the manufacturer string that ShadowBuild
 * reports: for recognised makers it starts that maker's settings screen, for others the button is
 * hidden and an explanatory text shown instead. It also checks that the floating help window,
 * added after a delay, closes from its own button, and that tapping the two float buttons hides
 * them. permissionScreen builds a fresh screen per manufacturer and returns the started intent as
 * text.
 */
package com.brivetia.shareling.view.activity.more;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.brivetia.shareling.R;
import com.brivetia.shareling.view.fragment.mine.MineFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    /**
     * The manufacturer is set before the screen is built because the button's visibility is
     * decided during setup, as the last block shows.
     */
    private static String permissionScreen(String manufacturer) {
        ShadowBuild.setManufacturer(manufacturer);
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        // Cleared so the intent read back is the one this click started.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        help.findViewById(R.id.btn_white).performClick();
        // Intent.toString() includes both the action and the component, so callers can match
        // either with contains().
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().toString();
    }

    @Test
    public void permissionButtonsOpenEachMakersSettingsAndTheFloatHelpCloses() throws Exception {
        ShadowBuild.setManufacturer("Meizu");
        HelpActivity help = MineFragmentTest.openFromMine(R.id.tv_help, HelpActivity.class);
        help.findViewById(R.id.btn_white).performClick();
        // The application shadow reports activities started from any context of the app.
        assertEquals("com.meizu.safe.security.SHOW_APPSEC", shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getAction());

        // The floating help is a view added to the window manager, and the shadow keeps the list
        // of added views.
        ShadowWindowManagerImpl windows = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
        // Advancing the main looper two seconds lets a delayed post add the float; the last added
        // view is taken as that float.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        View window = windows.getViews().get(windows.getViews().size() - 1);
        window.findViewById(R.id.btn_set).performClick();
        // btn_set removes the float view from the window manager.
        assertFalse(windows.getViews().contains(window));

        help.findViewById(R.id.btn_float_white).performClick();
        help.findViewById(R.id.btn_float_auto_start).performClick();
        assertFalse(help.findViewById(R.id.btn_float_white).isShown());

        assertEquals(true, permissionScreen("Xiaomi").contains("miui.intent.action.APP_PERM_EDITOR"));
        assertEquals(true, permissionScreen("HUAWEI").contains("com.huawei.permissionmanager.ui.SingleAppActivity"));

        // A manufacturer string the screen does not handle, built fresh so setup sees it.
        ShadowBuild.setManufacturer("samsung");
        HelpActivity other = Robolectric.buildActivity(HelpActivity.class).setup().get();
        assertEquals(View.GONE, other.findViewById(R.id.btn_white).getVisibility());
        assertEquals(View.VISIBLE, other.findViewById(R.id.tv_permisson).getVisibility());
    }
}
