/*
 * Checks the friend-application list on the news tab. Two users apply to befriend a third, who
 * opens MainActivity, switches to the news tab, accepts one application and refuses the other.
 * Results are read three ways: the list adapter's count, the latest toast, and the friend list
 * fetched from the V2TIM friendship manager by friends. Logging in as each applicant then shows
 * that only the accepted one gets a refresh_friend_state broadcast and a shared friendship.
 */
package com.seltanix.zalo.module.hudong;

import static com.seltanix.zalo.TestSupport.imLogin;
import static com.seltanix.zalo.TestSupport.newUserId;
import static com.seltanix.zalo.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.seltanix.zalo.MainActivity;
import com.seltanix.zalo.MyApplication;
import com.seltanix.zalo.R;
import com.seltanix.zalo.common.utils.PreferenceUtil;
import com.seltanix.zalo.module.msg.MessageFragment;
import com.tencent.imsdk.v2.V2TIMFriendAddApplication;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** J38: friend applications on the news tab (MessageFragment) with accept and refuse. */
@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {

    @Before
    public void reset() {
        MyApplication.isVisitorsLogin = false;
        MyApplication.bleDevice = null;
    }

    @Test
    public void newsTabListsApplicationsAcceptAndRefuse() {
        String me = newUserId("me");
        String anna = newUserId("anna");
        String ben = newUserId("ben");
        imLogin(me);
        // Each application is sent while logged in as its applicant. Logging in as me again makes
        // me the active account that receives both.
        apply(anna, me);
        apply(ben, me);
        imLogin(me);
        PreferenceUtil.commitString("userid", me);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.news).performClick();
        settle();
        MessageFragment news = null;
        // The tab switch adds the fragment through the fragment manager, so it is found by type.
        // If several matched, the last one would be used.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageFragment) {
                news = (MessageFragment) f;
            }
        }
        ListView list = news.mNewFriendLv;
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getCount());

        // Accepting removes the row, so the count drops from 2 to 1. Later rows are found again by
        // name, not position, because positions shift.
        rowOf(list, anna).findViewById(R.id.contact_accept).performClick();
        settle();
        assertEquals(main.getString(R.string.contact_accepted), ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getCount());
        rowOf(list, ben).findViewById(R.id.contact_refuse).performClick();
        settle();
        assertEquals(main.getString(R.string.contact_refused), ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(Collections.singletonList(anna), friends());

        // The applicant is told ("RefreshFriend") and its friend list reloads on its next login.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        imLogin(anna);
        // Only broadcasts recorded after the clear are searched, so a match shows that anna's
        // login produced it.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "refresh_friend_state".equals(i.getAction())));
        assertEquals(Collections.singletonList(me), friends());
        imLogin(ben);
        assertEquals(Collections.emptyList(), friends());
    }

    private static void apply(String from, String to) {
        imLogin(from);
        V2TIMFriendAddApplication application = new V2TIMFriendAddApplication(to);
        application.setAddType(V2TIMFriendInfo.V2TIM_FRIEND_TYPE_BOTH);
        application.setAddWording("hi");
        V2TIMManager.getFriendshipManager().addFriend(application, null);
        settle();
    }

    private static View rowOf(ListView list, String userId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing a null convertView builds a fresh row bound to that position, so the click
            // reaches that row's own listener.
            View row = list.getAdapter().getView(i, null, list);
            if (userId.equals(((android.widget.TextView) row.findViewById(R.id.contact_name)).getText().toString())) {
                return row;
            }
        }
        // Fails the test when no row shows the user ID, rather than returning null.
        throw new AssertionError(userId + " not listed");
    }

    private static List<String> friends() {
        List<String> ids = new ArrayList<>();
        // ids is filled only when settle runs the posted result. An error leaves the list empty,
        // so a failure shows up as a mismatch in the assertion.
        V2TIMManager.getFriendshipManager().getFriendList(new V2TIMValueCallback<List<V2TIMFriendInfo>>() {
            @Override
            public void onSuccess(List<V2TIMFriendInfo> list) {
                list.forEach(i -> ids.add(i.getUserID()));
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
        settle();
        return ids;
    }
}
