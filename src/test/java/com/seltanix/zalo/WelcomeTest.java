/*
 * Runs the splash screen with a saved user id and a server check that fails. It checks for the
 * network-error toast, for exactly one start of the landing activity, and that the splash's own
 * timer starts no second screen afterwards.
 */
package com.seltanix.zalo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Looper;

import com.seltanix.zalo.common.utils.PreferenceUtil;
import com.seltanix.zalo.module.login.LandingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** J1: a saved login whose server check fails (hidden backend) ends on one login screen. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

    @Test
    public void savedLoginWhoseCheckFailsOpensLandingOnce() throws Exception {
        MyApplication.isVisitorsLogin = false;
        // Seeds the saved login that the splash checks against the server.
        PreferenceUtil.commitString("userid", "t1_welcome_user");
        long start = System.currentTimeMillis();
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        String networkError = welcome.getString(R.string.network_error);

        TestSupport.waitUntil("network_error toast",
                () -> networkError.equals(ShadowToast.getTextOfLatestToast()), 3000);
        Intent next = TestSupport.waitForStartedActivity(welcome, 5000);
        assertEquals(LandingActivity.class.getName(), next.getComponent().getClassName());
        // past the 3 s splash timer: no second login screen
        Thread.sleep(Math.max(0, start + 3500 - System.currentTimeMillis()));
        // Idling the main looper runs whatever the timer posted, so any second start would reach
        // the assertion below.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNull("a second screen", Shadows.shadowOf(welcome).getNextStartedActivity());
    }
}
