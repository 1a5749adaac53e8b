/*
 * Opens the change-password screen the way the edit-profile screen does, then runs its input
 * checks from a table before sending one request that ends in the network-error toast. The visitor
 * flag is switched off and a user id is stored only after leaving the edit screen, so the
 * change-password screen is built as a signed-in user.
 */
package com.seltanix.zalo.module.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.seltanix.zalo.MyApplication;
import com.seltanix.zalo.R;
import com.seltanix.zalo.TestSupport;
import com.seltanix.zalo.common.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J42: change password, reached from the edit-profile screen. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {

    @Test
    public void inputChecksThenRequestFailsWithNetworkError() throws Exception {
        MyApplication.isVisitorsLogin = true; // the edit screen's own profile request stays silent
        InformationEditingActivity edit = Robolectric.buildActivity(InformationEditingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InformationEditingActivity.class)).setup().get();
        TestSupport.passDoubleTapGuard();
        // The handler is invoked directly with a null view; the intent it starts is then taken
        // from Robolectric's queue.
        edit.toChangePassword(null);
        Intent next = shadowOf(edit).getNextStartedActivity();
        MyApplication.isVisitorsLogin = false;
        PreferenceUtil.commitString("userid", "t6_password_user");
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class, next).setup().get();

        // Rows line up by index with the toast ids below: empty old, empty new and empty confirm
        // passwords, mismatched new and confirm, and a new password equal to the old one.
        String[][] cases = {{"", "new1", "new1"}, {"old1", "", "new1"}, {"old1", "new1", ""},
                {"old1", "new1", "new2"}, {"same", "same", "same"}};
        int[] toasts = {R.string.old_password_error, R.string.new_password_error, R.string.confirm_password_error,
                R.string.password_confirm_fail, R.string.password_confirm_fail2};
        for (int i = 0; i < cases.length; i++) {
            String[] c = cases[i];
            screen.oldPassword.setText(c[0]);
            screen.newPassword.setText(c[1]);
            screen.confirmPassword.setText(c[2]);
            // Cleared before each click so the latest toast can only come from that click.
            ShadowToast.reset();
            screen.confirmRevise.performClick();
            assertEquals(screen.getString(toasts[i]), ShadowToast.getTextOfLatestToast());
            // Each rejected entry leaves the button enabled.
            assertTrue(screen.confirmRevise.isEnabled());
        }

        screen.oldPassword.setText("old pw");
        screen.newPassword.setText("n&w+1");
        screen.confirmPassword.setText("n&w+1");
        ShadowToast.reset();
        screen.confirmRevise.performClick();
        assertFalse(screen.confirmRevise.isEnabled());
        // The query is form-encoded: & becomes %26, + becomes %2B and the space becomes +, and
        // new_password comes directly before old_password.
        assertTrue(TestSupport.lastRequestUrl().contains("&new_password=n%26w%2B1&old_password=old+pw&"));
        // Toasts are counted from the reset, so the wait ends once the failure's single toast
        // appears, within 5000 ms.
        TestSupport.waitUntil("request fails", () -> ShadowToast.shownToastCount() == 1, 5000);
        assertEquals(screen.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.confirmRevise.isEnabled());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
