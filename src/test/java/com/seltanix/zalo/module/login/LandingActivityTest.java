/*
 * Covers the landing screen's three exits: signing in, entering as a visitor, and opening the
 * terms and privacy pages. Setup resets the static visitor flag and builds a fresh landing
 * activity for each test, since one test sets that flag to true. The sign-in test steps through
 * the input checks, the password visibility toggle, and a request that fails with the
 * network-error toast. The others follow the intent each click starts and build the target screen
 * from it.
 */
package com.seltanix.zalo.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.seltanix.zalo.MainActivity;
import com.seltanix.zalo.MyApplication;
import com.seltanix.zalo.R;
import com.seltanix.zalo.TestSupport;
import com.seltanix.zalo.common.utils.PreferenceUtil;
import com.seltanix.zalo.module.mine.InstructionsActivity;
import com.seltanix.zalo.module.quwan.QuWanFragment;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** J3 sign-in (its request ends in the error path: hidden backend), J4 visitor login, J7 terms pages. */
@RunWith(RobolectricTestRunner.class)
public class LandingActivityTest {

    private LandingActivity landing;

    @Before
    public void setUp() {
        MyApplication.isVisitorsLogin = false;
        PreferenceUtil.commitBoolean("isShowBluTip", true);
        landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
    }

    @Test
    public void signInChecksInputThenShowsNetworkError() throws Exception {
        // With both fields empty the phone check fires first; the password check only shows once a
        // phone value is present.
        landing.signInBtn.performClick();
        assertEquals(landing.getString(R.string.phone_error), ShadowToast.getTextOfLatestToast());
        landing.phoneNumber.setText("t1_login@example.com");
        landing.signInBtn.performClick();
        assertEquals(landing.getString(R.string.password_error), ShadowToast.getTextOfLatestToast());

        // The toggle alternates: one click reveals the password as plain text, a second masks it
        // again.
        landing.isShowPassword.performClick();
        assertTrue(landing.password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        landing.isShowPassword.performClick();
        assertTrue(landing.password.getTransformationMethod() instanceof PasswordTransformationMethod);

        landing.password.setText("secret1");
        landing.signInBtn.performClick();
        // During the request the button is disabled and the progress overlay is shown; both are
        // undone once the failure toast appears.
        assertFalse(landing.signInBtn.isEnabled());
        assertTrue(landing.kProgressHUD.isShowing());
        String networkError = landing.getString(R.string.network_error);
        TestSupport.waitUntil("network_error toast", () -> networkError.equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertTrue(landing.signInBtn.isEnabled());
        assertFalse(landing.kProgressHUD.isShowing());
        // A failed sign-in starts no screen and stores no user id; the empty default means an
        // absent key reads as empty.
        assertNull(Shadows.shadowOf(landing).getNextStartedActivity());
        assertEquals("", PreferenceUtil.getString("userid", ""));
    }

    @Test
    public void visitorLoginOpensMainOnHomeTab() {
        // Visitor entry sets the static flag, starts the main screen and finishes the landing
        // screen.
        TestSupport.clickViewWithText(landing, R.string.a_visitor_login);
        Intent next = Shadows.shadowOf(landing).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(MyApplication.isVisitorsLogin);
        assertTrue(landing.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The main screen's content container starts on the QuWan fragment, which must also be
        // visible.
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.neirong);
        assertTrue(shown instanceof QuWanFragment);
        assertTrue(shown.isVisible());
    }

    @Test
    public void termsAndPrivacyOpenTheirPages() {
        TestSupport.clickViewWithText(landing, R.string.user_agreement);
        Intent terms = Shadows.shadowOf(landing).getNextStartedActivity();
        assertEquals(InstructionsActivity.class.getName(), terms.getComponent().getClassName());
        String url = "https://www.app-vendor.example/static/terms_conditions_en.html";
        // The page address travels as the url extra of the started intent.
        assertEquals(url, terms.getStringExtra("url"));

        // Building the page from that intent checks that its title bar shows the clicked link's
        // text and that its web view loads the same address.
        InstructionsActivity page = Robolectric.buildActivity(InstructionsActivity.class, terms).setup().get();
        assertEquals(landing.getString(R.string.user_agreement), ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(url, Shadows.shadowOf((WebView) page.findViewById(R.id.webview1)).getLastLoadedUrl());

        TestSupport.clickViewWithText(landing, R.string.privacy_policy2);
        // The earlier intent was already taken from the queue, so this returns the one started by
        // the privacy link; that intent also carries the link text as its title extra.
        Intent privacy = Shadows.shadowOf(landing).getNextStartedActivity();
        assertEquals(InstructionsActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("https://www.app-vendor.example/static/privacy_policy_en.html", privacy.getStringExtra("url"));
        assertEquals(landing.getString(R.string.privacy_policy2), privacy.getStringExtra("title"));
    }
}
