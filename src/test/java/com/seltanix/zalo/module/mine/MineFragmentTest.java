/*
 * Opens MainActivity, switches to the me tab and checks that tab for a signed-in user and for a
 * visitor. For a signed-in user, the profile request fails after the home tab's own failure. The
 * rows then start the settings, FAQ and profile editing screens, and logging out clears the stored
 * session and starts the landing screen in a new task. For a visitor, every row shows the sign-in
 * toast and starts nothing.
 */
package com.seltanix.zalo.module.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.seltanix.zalo.MainActivity;
import com.seltanix.zalo.MyApplication;
import com.seltanix.zalo.R;
import com.seltanix.zalo.TestSupport;
import com.seltanix.zalo.common.utils.PreferenceUtil;
import com.seltanix.zalo.module.login.LandingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J39: the "me" tab of MainActivity (profile header, rows, logout). */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    @Before
    public void setUp() {
        MyApplication.whichDevice = "vibrator_egg";
        PreferenceUtil.commitString("userid", "t6_mine_user");
        // With the unread flag set, the me tab shows its feedback marker, which the signed-in test
        // checks.
        PreferenceUtil.commitBoolean("isFeedbackMsg", true);
    }

    /**
     * Clicks the tab and idles the main looper so the fragment transaction runs, then fetches the
     * fragment MainActivity keeps under the tab's id.
     */
    private static MineFragment openMeTab(MainActivity main) {
        main.findViewById(R.id.me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (MineFragment) main.fragmentMap.get(R.id.me);
    }

    @Test
    public void signedInProfileFailsThenRowsOpenScreensAndLogoutReturnsToLanding() throws Exception {
        MyApplication.isVisitorsLogin = false;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String networkError = main.getString(R.string.network_error);
        // The home tab's device list fails first; then the profile request of the me tab.
        TestSupport.waitUntil("home tab error", () -> ShadowToast.shownToastCount() == 1, 5000);
        MineFragment mine = openMeTab(main);
        TestSupport.waitUntil("profile error toast", () -> ShadowToast.shownToastCount() == 2, 5000);
        assertEquals(networkError, ShadowToast.getTextOfLatestToast());
        // A signed-in user sees the exit_logon text on the button, where a visitor sees
        // go_landing.
        assertEquals(main.getString(R.string.exit_logon), mine.quitLandBtn.getText().toString());
        assertEquals(View.VISIBLE, mine.tvFeedback.getVisibility());

        // Drops the intents queued while MainActivity started, so each read below belongs to the
        // row just clicked.
        shadowOf(main).clearNextStartedActivities();
        mine.navSetting.performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        mine.feedback.performClick();
        assertEquals(CommonProblemActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        mine.userNews.performClick();
        assertEquals(InformationEditingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        mine.quitLand.performClick();
        Intent landing = shadowOf(main).getNextStartedActivity();
        assertEquals(LandingActivity.class.getName(), landing.getComponent().getClassName());
        // The new-task flag is checked by masking it out of the landing intent's flags.
        assertTrue((landing.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Logout stores an empty user id; the default "unset" tells an empty stored value apart
        // from a missing key.
        assertEquals("", PreferenceUtil.getString("userid", "unset"));
        // The device chosen in setUp is cleared as well.
        assertNull(MyApplication.whichDevice);
        assertTrue(main.isFinishing());
    }

    @Test
    public void visitorRowsShowTheSignInToast() {
        MyApplication.isVisitorsLogin = true;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MineFragment mine = openMeTab(main);
        String tourist = main.getString(R.string.tourist_identity);
        assertEquals(main.getString(R.string.go_landing), mine.quitLandBtn.getText().toString());
        shadowOf(main).clearNextStartedActivities();
        for (View row : new View[]{mine.navSetting, mine.feedback, mine.userNews}) {
            // Toasts are reset for each row, so the latest toast is known to come from that row's
            // click.
            ShadowToast.reset();
            row.performClick();
            assertEquals(tourist, ShadowToast.getTextOfLatestToast());
        }
        // No row started an activity, so the queue of started intents is empty.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
