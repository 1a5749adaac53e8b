/*
 * Walks the registration screen, opened from the landing screen's new-user link, through its
 * checks in the order it makes them: terms consent, nickname, account, password, then email
 * format. Each click fails at the first unmet check with its own toast. A complete, email-shaped
 * entry then sends a request that ends in the network-error toast.
 */
package com.seltanix.zalo.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.seltanix.zalo.MyApplication;
import com.seltanix.zalo.R;
import com.seltanix.zalo.TestSupport;
import com.seltanix.zalo.common.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** J5: register by email from the login screen; the request ends in the error path (hidden backend). */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Test
    public void registerNeedsConsentAndInputThenShowsNetworkError() throws Exception {
        MyApplication.isVisitorsLogin = false;
        PreferenceUtil.commitBoolean("isShowBluTip", true);
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        TestSupport.passDoubleTapGuard();
        // The started intent is consumed and used to build the registration screen, so that screen
        // receives whatever the landing screen put in it.
        TestSupport.clickViewWithText(landing, R.string.a_new_user);
        Intent next = Shadows.shadowOf(landing).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();

        // Consent is checked before any field, so an empty form still reports the disclaimer
        // first.
        register.registerBtn.performClick();
        assertEquals(register.getString(R.string.disclaimerTip), ShadowToast.getTextOfLatestToast());
        TestSupport.clickViewWithText(register, R.string.a_agree_terms);
        // Agreeing switches the consent image to the relief_h drawable, which the shadow
        // identifies by its source resource id.
        assertEquals(R.mipmap.relief_h, Shadows.shadowOf(register.relief.getDrawable()).getCreatedFromResId());

        register.registerBtn.performClick();
        assertEquals(register.getString(R.string.nick_name_error), ShadowToast.getTextOfLatestToast());
        register.nickName.setText("T1 Nick");
        register.registerBtn.performClick();
        assertEquals(register.getString(R.string.phone_error2), ShadowToast.getTextOfLatestToast());
        register.phoneNumber.setText("t1_register");
        register.registerBtn.performClick();
        assertEquals(register.getString(R.string.password_error), ShadowToast.getTextOfLatestToast());
        register.password.setText("secret1");
        register.registerBtn.performClick();
        // The account value has no at sign, so it passes the non-empty check but fails the email
        // format check.
        assertEquals(register.getString(R.string.email_tip), ShadowToast.getTextOfLatestToast());

        register.phoneNumber.setText("t1_register@example.com");
        register.registerBtn.performClick();
        // A complete entry disables the button until the request ends; the failure then re-enables
        // it, starts no screen and stores no user id.
        assertFalse(register.registerBtn.isEnabled());
        String networkError = register.getString(R.string.network_error);
        TestSupport.waitUntil("network_error toast", () -> networkError.equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertTrue(register.registerBtn.isEnabled());
        assertNull(Shadows.shadowOf(register).getNextStartedActivity());
        assertEquals("", PreferenceUtil.getString("userid", ""));
    }
}
