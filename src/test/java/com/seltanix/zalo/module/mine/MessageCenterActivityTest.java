package com.seltanix.zalo.module.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.seltanix.zalo.Function;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** J44: message center (from the device screen's message button) and message details. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterActivityTest {

    @Before
    public void setUp() {
        MyApplication.isVisitorsLogin = false;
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
        MyApplication.isVisitorsLogin = false;
        function.messageTap(null);
        Intent next = shadowOf(function).getNextStartedActivity();
        assertEquals(MessageCenterActivity.class.getName(), next.getComponent().getClassName());

        PreferenceUtil.commitBoolean("FriendApplication", true);
        ShadowToast.reset();
        ActivityController<MessageCenterActivity> controller = Robolectric.buildActivity(MessageCenterActivity.class, next).setup();
        MessageCenterActivity center = controller.get();
        assertFalse(PreferenceUtil.getBoolean("FriendApplication", true));
        TestSupport.waitUntil("list request fails", () -> ShadowToast.shownToastCount() == 1, 5000);
        assertEquals(center.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, center.emptyView.getVisibility());
        assertEquals(0, center.messageList.getAdapter().getCount());

        MyApplication.isRefuseFriend = true; // as the details screen leaves it after agree/refuse/delete
        controller.pause().resume();
        assertFalse(MyApplication.isRefuseFriend);
        TestSupport.waitUntil("list reloads and fails", () -> ShadowToast.shownToastCount() == 2, 5000);
    }

    @Test
    public void detailAndDeleteFailWithNetworkError() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageDetailsActivity.class)
                .putExtra("message_id", "m77");
        MessageDetailsActivity detail = Robolectric.buildActivity(MessageDetailsActivity.class, intent).setup().get();
        assertTrue(TestSupport.lastRequestUrl().contains("&id=m77&"));
        TestSupport.waitUntil("detail request fails", () -> ShadowToast.shownToastCount() == 1, 5000);
        assertEquals(detail.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, detail.messageBtn.getVisibility());

        detail.deleteMessage(null);
        TestSupport.waitUntil("delete request fails", () -> ShadowToast.shownToastCount() == 2, 5000);
        assertEquals(detail.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        assertFalse(MyApplication.isRefuseFriend);
        assertFalse(detail.isFinishing());
    }
}
