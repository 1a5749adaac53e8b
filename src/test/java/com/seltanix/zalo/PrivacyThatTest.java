/*
 * Checks that the first landing screen opens the privacy notice, that agreeing stores the consent
 * preference and closes the notice, and that a later landing screen then opens nothing.
 */
package com.seltanix.zalo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.seltanix.zalo.common.utils.PreferenceUtil;
import com.seltanix.zalo.module.login.LandingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** J2: the privacy notice over the login screen; agreeing is kept (exitApp's System.exit is not run). */
@RunWith(RobolectricTestRunner.class)
public class PrivacyThatTest {

    @Test
    public void agreeSavesConsentAndLoginNoLongerAsks() {
        Activity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        // The notice arrives as a started activity, so it is built from that intent rather than
        // found in the landing window.
        Intent over = Shadows.shadowOf(landing).getNextStartedActivity();
        assertEquals(PrivacyThat.class.getName(), over.getComponent().getClassName());
        PrivacyThat privacy = Robolectric.buildActivity(PrivacyThat.class, over).setup().get();

        TestSupport.clickViewWithText(privacy, R.string.a_agree);
        assertTrue(PreferenceUtil.getBoolean("isShowBluTip", false));
        assertTrue(privacy.isFinishing());

        // A fresh landing activity sees the stored preference and starts no further activity.
        Activity again = Robolectric.buildActivity(LandingActivity.class).setup().get();
        assertNull(Shadows.shadowOf(again).getNextStartedActivity());
    }
}
