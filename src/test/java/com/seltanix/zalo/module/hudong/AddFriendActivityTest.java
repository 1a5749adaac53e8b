/*
 * Tests the add-friend screen against the Tencent IM SDK, with users created and logged in through
 * TestSupport helpers. One test reaches the screen from the main activity's share tab and runs a
 * search that ends in a network error. The others put a found user straight into the activity's
 * result list and tap its add button. They then check the toast and, by logging in as the other
 * user, what that user received. Setting up each user's IM state depends on call order, because
 * every SDK call acts as whoever logged in last.
 */
package com.seltanix.zalo.module.hudong;

import static com.seltanix.zalo.TestSupport.imBefriend;
import static com.seltanix.zalo.TestSupport.imLogin;
import static com.seltanix.zalo.TestSupport.newUserId;
import static com.seltanix.zalo.TestSupport.settle;
import static com.seltanix.zalo.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.seltanix.zalo.MainActivity;
import com.seltanix.zalo.MyApplication;
import com.seltanix.zalo.R;
import com.seltanix.zalo.common.bean.AddFriendBean;
import com.seltanix.zalo.common.utils.PreferenceUtil;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMFriendApplication;
import com.tencent.imsdk.v2.V2TIMFriendApplicationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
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

/** J33: search users (backend hidden: error path) and add a friend through the IM stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AddFriendActivityTest {

    @Before
    public void reset() {
        // These flags are static, so a value left by one test could carry into the next. Resetting
        // them gives every test the same logged-in, non-visitor state.
        MyApplication.isVisitorsLogin = false;
        MyApplication.isInControlPage = false;
        MyApplication.bleDevice = null;
    }

    @Test
    public void searchFromShareTabEndsInNetworkError() throws Exception {
        String me = newUserId("me");
        imLogin(me);
        // The activities read the current user from the "userid" preference, so it must match the
        // IM login.
        PreferenceUtil.commitString("userid", me);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.share).performClick();
        settle();
        main.findViewById(R.id.add_friend).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AddFriendActivity.class.getName(), next.getComponent().getClassName());

        AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class, next).setup().get();
        add.searchText.setText("bob");
        add.searchBtn.performClick();
        // The button is disabled while a search runs, and waitUntil polls for up to 15000 ms until
        // it is enabled again, which marks the end of the request.
        assertTrue(!add.searchBtn.isEnabled());
        waitUntil("search button enabled", add.searchBtn::isEnabled, 15000);
        assertEquals(add.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        // A failed search leaves the tip text and an empty adapter, just as a search with no hits
        // would.
        assertEquals("No user found", add.searchResultTip.getText().toString());
        assertEquals(0, add.addFriendList.getAdapter().getCount());
    }

    @Test
    public void addFriendSendsApplicationToTheOtherUser() {
        String me = newUserId("me");
        String other = newUserId("o");
        // The other user logs in first so that it exists in IM. "me" logs in last and is the
        // session that sends the request.
        imLogin(other);
        imLogin(me);
        PreferenceUtil.commitString("userid", me);
        // The nickname is used in the request wording, which is checked below as "Ann " followed
        // by friend_apply.
        PreferenceUtil.commitString("nickname", "Ann");
        AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
        // A found user as the (hidden) search would list it.
        showResult(add, other);

        tapAdd(add);
        assertEquals(add.getString(R.string.wait_agree_friend), ShadowToast.getTextOfLatestToast());

        // Logging in as the other user switches the IM session, so the application list is read
        // from the receiving side.
        imLogin(other);
        List<V2TIMFriendApplication> applications = new ArrayList<>();
        V2TIMManager.getFriendshipManager().getFriendApplicationList(new V2TIMValueCallback<V2TIMFriendApplicationResult>() {
            @Override
            public void onSuccess(V2TIMFriendApplicationResult result) {
                applications.addAll(result.getFriendApplicationList());
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
        // The callback may come later, so settle() lets it run before the list is read.
        settle();
        assertEquals(1, applications.size());
        assertEquals(me, applications.get(0).getUserID());
        // COME_IN marks an application received by this user rather than one it sent.
        assertEquals(V2TIMFriendApplication.V2TIM_FRIEND_APPLICATION_COME_IN, applications.get(0).getType());
        assertEquals("Ann " + add.getString(R.string.friend_apply), applications.get(0).getAddWording());
    }

    @Test
    public void addFriendResultsShowTheirToasts() {
        String me = newUserId("me");
        String open = newUserId("open");
        String friend = newUserId("fr");
        String blocked = newUserId("bl");
        String closed = newUserId("cl");
        String hater = newUserId("ha");
        // Each user logs in and then changes its own state, since blacklist and self-info calls
        // act on the current session. Here hater blocks me, closed denies all requests, friend
        // becomes me's friend, and open accepts anyone. Me logs in again last, blocks blocked, and
        // stays as the session for the taps.
        imLogin(me);
        imLogin(hater);
        V2TIMManager.getFriendshipManager().addToBlackList(Collections.singletonList(me), null);
        imLogin(closed);
        V2TIMUserFullInfo deny = new V2TIMUserFullInfo();
        deny.setAllowType(V2TIMUserFullInfo.V2TIM_FRIEND_DENY_ANY);
        V2TIMManager.getInstance().setSelfInfo(deny, (V2TIMCallback) null);
        imLogin(blocked);
        imBefriend(friend, me);
        imLogin(open);
        V2TIMUserFullInfo any = new V2TIMUserFullInfo();
        any.setAllowType(V2TIMUserFullInfo.V2TIM_FRIEND_ALLOW_ANY);
        V2TIMManager.getInstance().setSelfInfo(any, (V2TIMCallback) null);
        imLogin(me);
        V2TIMManager.getFriendshipManager().addToBlackList(Collections.singletonList(blocked), null);
        PreferenceUtil.commitString("userid", me);
        AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class).setup().get();

        // Accepted at once: the other user is told with a "FriendApplication" message.
        showResult(add, open);
        // Each showResult/tapAdd pair replaces the single result row and presses its button, so
        // each toast belongs to one target user.
        tapAdd(add);
        assertEquals(add.getString(R.string.friend_application), ShadowToast.getTextOfLatestToast());
        showResult(add, friend);
        tapAdd(add);
        assertEquals(add.getString(R.string.have_be_friend), ShadowToast.getTextOfLatestToast());
        showResult(add, closed);
        tapAdd(add);
        assertEquals(add.getString(R.string.forbid_add_friend), ShadowToast.getTextOfLatestToast());
        showResult(add, blocked);
        tapAdd(add);
        assertEquals(add.getString(R.string.in_blacklist), ShadowToast.getTextOfLatestToast());
        // The resource text is also pinned, which tells this case apart from being blocked by the
        // other user.
        assertEquals("You have blocked this user", add.getString(R.string.in_blacklist));
        showResult(add, hater);
        tapAdd(add);
        assertEquals("This user has blocked you", ShadowToast.getTextOfLatestToast());

        // Clearing earlier broadcasts means the check below sees only what arrives when open logs
        // in. That is the FriendApplication broadcast left for open by the accepted request.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        imLogin(open);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(i -> "FriendApplication".equals(i.getAction())));
    }

    private static void showResult(AddFriendActivity add, String userId) {
        // Replaces the adapter's data list in place and notifies it, so the next getView builds
        // the row for this user only.
        add.friendBeanList.clear();
        add.friendBeanList.add(new AddFriendBean(userId, "", userId, "1", "Nick"));
        add.adapter.notifyDataSetChanged();
    }

    private static void tapAdd(AddFriendActivity add) {
        // Builds the row for position 0 directly instead of relying on layout, then clicks its add
        // button. settle() lets the IM callback show its toast.
        add.addFriendList.getAdapter().getView(0, null, add.addFriendList).findViewById(R.id.addBtn).performClick();
        settle();
    }
}
