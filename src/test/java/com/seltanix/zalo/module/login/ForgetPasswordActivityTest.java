/*
 * Drives the forgot-password screen reached through the landing screen's link. Setup builds the
 * landing activity, clicks the link, and builds the forget screen from the intent that click
 * started, so any extras it carries arrive. Both tests first walk the screen's input checks, which
 * stop at the first failing field so each click raises one toast. They then send a full request
 * and poll until the network-error toast appears, checking that the button is disabled while the
 * request runs and enabled again afterwards.
 */
package com.seltanix.zalo.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.seltanix.zalo.MyApplication;
import com.seltanix.zalo.R;
import com.seltanix.zalo.TestSupport;
import com.seltanix.zalo.common.utils.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** J6: forgot password from the login screen; its requests end in the error path (hidden backend). */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {

    private ForgetPasswordActivity forget;
    /**
     * Resolved once after the screen exists, so each polling lambda compares the latest toast
     * against the same text.
     */
    private String networkError;

    @Before
    public void openFromLogin() throws Exception {
        // The flag is a static that outlives a single test, so it is reset before any screen reads
        // it.
        MyApplication.isVisitorsLogin = false;
        PreferenceUtil.commitBoolean("isShowBluTip", true);
        // The first test expects the forget screen's phone field to start with this stored value.
        PreferenceUtil.commitString("phone_number", "t1_forget@example.com");
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        TestSupport.passDoubleTapGuard();
        TestSupport.clickViewWithText(landing, R.string.a_forget_password);
        // Robolectric records the intent rather than launching it; the assertion confirms the link
        // led to the forget screen.
        Intent next = Shadows.shadowOf(landing).getNextStartedActivity();
        assertEquals(ForgetPasswordActivity.class.getName(), next.getComponent().getClassName());
        forget = Robolectric.buildActivity(ForgetPasswordActivity.class, next).setup().get();
        networkError = forget.getString(R.string.network_error);
    }

    @Test
    public void confirmChecksInputThenShowsNetworkError() throws Exception {
        assertEquals("t1_forget@example.com", forget.phoneNumber.getText().toString());
        // Fields are filled one at a time in the order the screen checks them: phone, new
        // password, confirm password, matching passwords, then verification code.
        forget.phoneNumber.setText("");
        forget.confirmRevise.performClick();
        assertEquals(forget.getString(R.string.phone_error2), ShadowToast.getTextOfLatestToast());
        forget.phoneNumber.setText("t1_forget@example.com");
        forget.confirmRevise.performClick();
        assertEquals(forget.getString(R.string.new_password_error), ShadowToast.getTextOfLatestToast());
        forget.newPassword.setText("secret2");
        forget.confirmRevise.performClick();
        assertEquals(forget.getString(R.string.confirm_password_error), ShadowToast.getTextOfLatestToast());
        forget.confirmPassword.setText("secret3");
        forget.confirmRevise.performClick();
        assertEquals(forget.getString(R.string.password_confirm_fail), ShadowToast.getTextOfLatestToast());
        forget.confirmPassword.setText("secret2");
        forget.confirmRevise.performClick();
        assertEquals(forget.getString(R.string.verification_error), ShadowToast.getTextOfLatestToast());

        forget.verificationCode.setText("123456");
        forget.confirmRevise.performClick();
        assertFalse(forget.confirmRevise.isEnabled());
        // Polls for up to 5000 ms because the request finishes asynchronously.
        TestSupport.waitUntil("network_error toast", () -> networkError.equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertTrue(forget.confirmRevise.isEnabled());
        // A failed request keeps the user on this screen.
        assertFalse(forget.isFinishing());
    }

    @Test
    public void verificationCodeRequestFailsWithNetworkErrorAndButtonIsFreedForRetry() throws Exception {
        forget.phoneNumber.setText("");
        forget.verificationButton.performClick();
        assertEquals(forget.getString(R.string.phone_error2), ShadowToast.getTextOfLatestToast());
        // The empty-phone check runs before the button is disabled, so the button stays usable.
        assertTrue(forget.verificationButton.isEnabled());

        forget.phoneNumber.setText("t1_forget@example.com");
        forget.verificationButton.performClick();
        assertFalse(forget.verificationButton.isEnabled());
        TestSupport.waitUntil("network_error toast", () -> networkError.equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertTrue(forget.verificationButton.isEnabled());
        // After the failure the button shows its original label again.
        assertEquals(forget.getString(R.string.getVerificationCode), forget.verificationButton.getText().toString());
    }
}
