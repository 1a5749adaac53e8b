/*
 * Drives the FAQ screen and the feedback history screen as a signed-in, non-visitor user, where
 * each server request ends in a network-error toast. The FAQ test checks the unread-feedback
 * marker, the failure toast and the two buttons that start the history and new-feedback screens.
 * The history test checks that a failed load leaves the empty view showing.
 */
package com.seltanix.zalo.module.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.seltanix.zalo.MyApplication;
import com.seltanix.zalo.R;
import com.seltanix.zalo.TestSupport;
import com.seltanix.zalo.common.utils.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J43: FAQ (from the me tab's feedback row) and the feedback history it links to. */
@RunWith(RobolectricTestRunner.class)
public class CommonProblemActivityTest {

    @Before
    public void setUp() {
        // Both screens run as a signed-in user, so the visitor flag is cleared and a user id is
        // stored before any activity is built.
        MyApplication.isVisitorsLogin = false;
        PreferenceUtil.commitString("userid", "t6_faq_user");
    }

    @Test
    public void faqLoadFailsShowsDotAndLinksToHistoryAndFeedback() throws Exception {
        // With the unread flag set, the marker beside the feedback entry must be visible as soon
        // as setup ends, before the request has failed.
        PreferenceUtil.commitBoolean("isFeedbackMsg", true);
        CommonProblemActivity faq = Robolectric.buildActivity(CommonProblemActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CommonProblemActivity.class)).setup().get();
        assertEquals(View.VISIBLE, faq.tvFeedback.getVisibility());
        // The request completes off the main thread, so the test polls for up to five seconds
        // until the single toast appears.
        TestSupport.waitUntil("FAQ request fails", () -> ShadowToast.shownToastCount() == 1, 5000);
        assertEquals(faq.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());

        // Each tap queues one started intent, so the history start is read before the feedback tap
        // queues its own.
        faq.submissionTap(null);
        assertEquals(FeedBackHistoryActivity.class.getName(), shadowOf(faq).getNextStartedActivity().getComponent().getClassName());
        faq.landTap(null);
        assertEquals(UserFeedbackActivity.class.getName(), shadowOf(faq).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void historyLoadFailsShowsTheEmptyView() throws Exception {
        FeedBackHistoryActivity history = Robolectric.buildActivity(FeedBackHistoryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FeedBackHistoryActivity.class)).setup().get();
        TestSupport.waitUntil("history request fails", () -> ShadowToast.shownToastCount() == 1, 5000);
        assertEquals(history.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        // A failed load leaves the list with no rows, so its empty view stays visible.
        assertEquals(View.VISIBLE, history.emptyView.getVisibility());
    }
}
