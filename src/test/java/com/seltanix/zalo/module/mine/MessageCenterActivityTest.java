/*
 * Covers the message center reached from the device screen, the message details screen and the
 * message list fragment, with every request failing. The center test checks three things: opening
 * clears the friend-application flag, a failed load leaves an empty list, and resuming with the
 * refuse-friend flag set reloads the list and clears the flag. The fragment tests use a bare
 * FragmentActivity host and add rows by hand after the first failed load. They check that a
 * refresh clears stale rows and that a fragment removed during a delete sends no further requests.
 */
package com.seltanix.zalo.module.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.seltanix.zalo.Function;
import com.seltanix.zalo.MyApplication;
import com.seltanix.zalo.R;
import com.seltanix.zalo.TestSupport;
import com.seltanix.zalo.common.bean.MessageBean;
import com.seltanix.zalo.common.utils.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** J44: message center (from the device screen's message button) and message details. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterActivityTest {

    @Before
    public void setUp() {
        MyApplication.isVisitorsLogin = false;
        // Cleared before each test because the center reloads on resume when this flag is set.
        MyApplication.isRefuseFriend = false;
        PreferenceUtil.commitString("userid", "t6_message_user");
    }

    @Test
    public void listFromDeviceScreenFailsShowsEmptyAndReloadsAfterAFriendAnswer() throws Exception {
        MyApplication.whichDevice = "vibrator_egg";
        MyApplication.noBleBluetooth = true;
        MyApplication.bleDevice = null;
        MyApplication.isVisitorsLogin = true; // a device screen without requests of its own
        Function function = Robolectric.buildActivity(Function.class).setup().get();
        // Reset right after setup, so the message tap and the screens opened later run as a
        // signed-in user.
        MyApplication.isVisitorsLogin = false;
        function.messageTap(null);
        Intent next = shadowOf(function).getNextStartedActivity();
        assertEquals(MessageCenterActivity.class.getName(), next.getComponent().getClassName());

        PreferenceUtil.commitBoolean("FriendApplication", true);
        // Clears any toast left from the device screen, so the count below starts at zero for the
        // center's own request.
        ShadowToast.reset();
        ActivityController<MessageCenterActivity> controller = Robolectric.buildActivity(MessageCenterActivity.class, next).setup();
        MessageCenterActivity center = controller.get();
        // Opening the center clears the friend-application flag; with a default of true, this
        // fails unless false was stored.
        assertFalse(PreferenceUtil.getBoolean("FriendApplication", true));
        TestSupport.waitUntil("list request fails", () -> ShadowToast.shownToastCount() == 1, 5000);
        assertEquals(center.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, center.emptyView.getVisibility());
        // The adapter holds no rows after the failure, which matches the visible empty view.
        assertEquals(0, center.messageList.getAdapter().getCount());

        MyApplication.isRefuseFriend = true; // as the details screen leaves it after agree/refuse/delete
        // Pausing and resuming runs onResume with the flag set. That clears the flag and sends the
        // list request again, and its failure is toast 2.
        controller.pause().resume();
        assertFalse(MyApplication.isRefuseFriend);
        TestSupport.waitUntil("list reloads and fails", () -> ShadowToast.shownToastCount() == 2, 5000);
    }

    @Test
    public void detailAndDeleteFailWithNetworkError() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageDetailsActivity.class)
                .putExtra("message_id", "m77");
        MessageDetailsActivity detail = Robolectric.buildActivity(MessageDetailsActivity.class, intent).setup().get();
        // The message id from the extra goes into the detail request's query as soon as setup
        // ends.
        assertTrue(TestSupport.lastRequestUrl().contains("&id=m77&"));
        TestSupport.waitUntil("detail request fails", () -> ShadowToast.shownToastCount() == 1, 5000);
        assertEquals(detail.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        // The message button stays hidden because no details arrived.
        assertEquals(View.GONE, detail.messageBtn.getVisibility());

        detail.deleteMessage(null);
        TestSupport.waitUntil("delete request fails", () -> ShadowToast.shownToastCount() == 2, 5000);
        assertEquals(detail.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        // A failed delete neither sets the flag the center reloads on nor closes the details
        // screen.
        assertFalse(MyApplication.isRefuseFriend);
        assertFalse(detail.isFinishing());
    }

    /** The message list as a fragment, after its first load failed, with rows from an earlier load. */
    private static NewsFragment openNews(FragmentActivity host, int rows) throws Exception {
        NewsFragment news = new NewsFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, news).commitNow();
        TestSupport.waitUntil("first load fails", () -> ShadowToast.shownToastCount() == 1, 5000);
        for (int i = 0; i < rows; i++) {
            news.messageBeanList.add(new MessageBean("News " + i, "2026-12-17", "n" + i, "0"));
        }
        news.adapter.notifyDataSetChanged();
        // Idling lets the list view lay out the added rows before the caller counts them.
        shadowOf(Looper.getMainLooper()).idle();
        return news;
    }

    @Test
    public void newsFragmentShowsNoStaleRowWhileRefreshing() throws Exception {
        NewsFragment news = openNews(Robolectric.buildActivity(FragmentActivity.class).setup().get(), 1);
        assertEquals(1, news.messageList.getCount());
        news.getMessageList(); // a pull to refresh, before the server answers
        // The list is emptied when the refresh starts, so the one seeded row is gone before any
        // reply.
        assertEquals(0, news.messageList.getCount());
    }

    @Test
    public void newsFragmentLeftDuringTheDeleteChainIgnoresTheReplies() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NewsFragment news = openNews(host, 3);
        // All three seeded rows are selected, so confirming the delete has three messages to
        // remove.
        news.selectAllBtn.performClick();
        news.deleteBtn.performClick();
        // The looper is idled so the confirm dialog is showing before its buttons are searched.
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> confirm = new ArrayList<>();
        // The confirm button is found by its text inside the dialog's view tree.
        news.dialog.getWindow().getDecorView().findViewsWithText(confirm, news.getString(R.string.queding), View.FIND_VIEWS_WITH_TEXT);
        confirm.get(0).performClick();
        host.getSupportFragmentManager().beginTransaction().remove(news).commitNow(); // left before any reply
        // Waits until every logged request has a logged failure or success, so no reply is still
        // pending when the count is read.
        TestSupport.waitUntil("every request answered", () -> ShadowLog.getLogsForTag("联网 请求接口").size()
                == ShadowLog.getLogsForTag("联网 请求失败").size() + ShadowLog.getLogsForTag("联网 请求成功").size(), 5000);
        // With three rows selected, a chain that kept going after removal would log more than two
        // requests.
        assertEquals(2, ShadowLog.getLogsForTag("联网 请求接口").size()); // the list, then one delete
    }
}
