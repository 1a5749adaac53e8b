/*
 * Tests the share tab's friend list and the row actions in its adapter against the Tencent IM SDK.
 * openShareTab logs a user into IM, opens the main activity on the share tab, and stores the
 * activity and the friend fragment in fields that the other helpers use. Rows are reached by
 * forcing a layout of the RecyclerView and asking for a view holder. Long-press actions are chosen
 * by finding the ListView inside the action-sheet dialog. The IM friend and black lists are read
 * back through callbacks collected after settle().
 */
package com.seltanix.zalo.module.hudong;

import static com.seltanix.zalo.TestSupport.clickText;
import static com.seltanix.zalo.TestSupport.imBefriend;
import static com.seltanix.zalo.TestSupport.imLogin;
import static com.seltanix.zalo.TestSupport.newUserId;
import static com.seltanix.zalo.TestSupport.settle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanix.zalo.MainActivity;
import com.seltanix.zalo.MyApplication;
import com.seltanix.zalo.R;
import com.seltanix.zalo.common.utils.EditDialog;
import com.seltanix.zalo.common.utils.PreferenceUtil;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** J31 friend list (share tab) and J32 friend actions (FriendAdapter), against the IM stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HuDongFragmentTest {

    /**
     * Set by openShareTab. Each test calls it before using row, sheetItem or the fragment.
     */
    private MainActivity main;
    private HuDongFragment fragment;

    @Before
    public void reset() {
        MyApplication.isVisitorsLogin = false;
        MyApplication.isInControlPage = false;
        MyApplication.bleDevice = null;
    }

    @Test
    public void shareTabListsImFriendsAndPullRefreshEmptiesIt() {
        String me = newUserId("me");
        String friend = newUserId("f");
        imBefriend(me, friend);
        openShareTab(me);

        // The count comes from the RecyclerView's adapter, so the check covers what is bound to
        // the list, not just the fragment's data.
        assertEquals(1, fragment.friendsList.getAdapter().getItemCount());
        assertEquals(friend, fragment.adapter.getDatas().get(0).getfriendUID());
        assertEquals(View.GONE, fragment.emptyView.getVisibility());

        // The friendship ends elsewhere; a pull on the list reloads it: the friend goes, the
        // empty view shows (issue 13 item 8).
        V2TIMManager.getFriendshipManager().deleteFromFriendList(Collections.singletonList(friend),
                V2TIMFriendInfo.V2TIM_FRIEND_TYPE_BOTH, null);
        // The friendship is ended in IM directly, so only a reload through the pull gesture can
        // update the list.
        pullDown((View) fragment.refreshLayout);
        settle();
        assertEquals(0, fragment.friendsList.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, fragment.emptyView.getVisibility());
    }

    @Test
    public void tapFriendConfirmsThenOpensInvitation() {
        String me = newUserId("me");
        String friend = newUserId("f");
        imBefriend(me, friend);
        openShareTab(me);

        row(0).performClick();
        // Cancelling the confirm dialog must start nothing, so a null next intent is the expected
        // result.
        clickText(ShadowDialog.getLatestDialog(), main.getString(R.string.quxiao));
        assertNull(shadowOf(main).getNextStartedActivity());

        row(0).performClick();
        clickText(ShadowDialog.getLatestDialog(), main.getString(R.string.queding));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(InitiateInvitationActivity.class.getName(), next.getComponent().getClassName());
        // The chosen friend's id travels to the invitation screen in the "friendUID" extra.
        assertEquals(friend, next.getStringExtra("friendUID"));
    }

    @Test
    public void longPressRemarkDeleteAndBlacklist() {
        String me = newUserId("me");
        String f1 = newUserId("f1");
        String f2 = newUserId("f2");
        imBefriend(me, f1);
        imBefriend(me, f2);
        openShareTab(me);
        assertEquals(2, fragment.adapter.getItemCount());

        // Remark: empty is refused with a toast; a long one is cut to 15 characters.
        sheetItem(indexOf(f1), 0);
        // The latest dialog is cast to EditDialog to reach its input field and positive button.
        EditDialog edit = (EditDialog) ShadowDialog.getLatestDialog();
        edit.mPosBtn.performClick();
        assertEquals(main.getString(R.string.remark_name_error), ShadowToast.getTextOfLatestToast());
        // The action is picked again because the empty remark was refused. The dialog is read anew
        // since a new one is shown.
        sheetItem(indexOf(f1), 0);
        edit = (EditDialog) ShadowDialog.getLatestDialog();
        edit.mMsgEt.setText("abcdefghijklmnopqrst");
        edit.mPosBtn.performClick();
        settle();
        // The 20-character remark is stored with only its first 15 characters.
        assertEquals("abcdefghijklmno", friendsOf().get(f1));
        // The list reloads and the row shows the remark (issue 17 item 3).
        assertEquals("abcdefghijklmno", fragment.adapter.getDatas().get(indexOf(f1)).getNickName());

        // Delete (after the confirm dialog) ends the friendship on both sides.
        sheetItem(indexOf(f1), 1);
        clickText(ShadowDialog.getLatestDialog(), main.getString(R.string.queding));
        settle();
        assertFalse(friendsOf().containsKey(f1));
        assertEquals(1, fragment.adapter.getItemCount());

        // Blacklist puts the friend in the IM blacklist; the list is then empty.
        sheetItem(indexOf(f2), 2);
        clickText(ShadowDialog.getLatestDialog(), main.getString(R.string.queding));
        settle();
        List<String> black = new ArrayList<>();
        V2TIMManager.getFriendshipManager().getBlackList(ok(list -> list.forEach(i -> black.add(i.getUserID()))));
        settle();
        assertEquals(Collections.singletonList(f2), black);
        // Blacklisting also takes f2 off the friend list. With f1 already deleted, no rows remain.
        assertEquals(0, fragment.adapter.getItemCount());
        assertEquals(View.VISIBLE, fragment.emptyView.getVisibility());

        // Logging in as f1 shows that the deletion removed me from f1's friend list as well.
        imLogin(f1);
        assertFalse(friendsOf().containsKey(me));
    }

    // ---- helpers ----

    private void openShareTab(String me) {
        // The IM session and the "userid" preference must name the same user before the activity
        // is built.
        imLogin(me);
        PreferenceUtil.commitString("userid", me);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.share).performClick();
        settle();
        // Keeps the last HuDongFragment found among the activity's fragments. If there is none,
        // the field keeps its old value.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HuDongFragment) {
                fragment = (HuDongFragment) f;
            }
        }
        layout(fragment.friendsList);
    }

    private View row(int position) {
        layout(fragment.friendsList);
        // A view holder exists only for a laid-out position, so the list is laid out first.
        // Without that the lookup returns null and reading itemView throws.
        return fragment.friendsList.findViewHolderForAdapterPosition(position).itemView;
    }

    private int indexOf(String friend) {
        for (int i = 0; i < fragment.adapter.getDatas().size(); i++) {
            if (friend.equals(fragment.adapter.getDatas().get(i).getfriendUID())) {
                return i;
            }
        }
        // An AssertionError makes a missing friend fail the test with its id instead of returning
        // a bad index.
        throw new AssertionError(friend + " not listed");
    }

    /** Long-presses a row and picks an item of the action sheet. */
    private void sheetItem(int rowPosition, int item) {
        row(rowPosition).performLongClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The sheet's items live in a ListView inside the dialog window, found by walking the
        // decor view.
        ListView list = find(sheet.getWindow().getDecorView(), ListView.class);
        // The item index serves as both position and id for the click.
        list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
    }

    private void pullDown(View refreshLayout) {
        long t = SystemClock.uptimeMillis();
        // The gesture is a touch down at y=10, moves to y=200 and y=600, and a release, spread
        // over 150 ms. That long downward drag is what the test relies on to start a refresh.
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 600, 0));
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 600, 0));
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // The search is depth-first with the view itself checked first. It returns the first match
        // in child order, or null.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void layout(RecyclerView list) {
        // settle() runs pending work first so the adapter holds its current data. The exact
        // 1080x1600 measure and layout then make the RecyclerView create views for its rows.
        settle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1600);
    }

    /** Friend id -> remark, of the logged-in user. */
    private static java.util.Map<String, String> friendsOf() {
        java.util.Map<String, String> friends = new java.util.HashMap<>();
        // Friends are collected with their remarks. settle() lets the callback fill the map before
        // it is returned.
        V2TIMManager.getFriendshipManager().getFriendList(ok(list -> list.forEach(i -> friends.put(i.getUserID(), i.getFriendRemark()))));
        settle();
        return friends;
    }

    private static <T> V2TIMValueCallback<T> ok(java.util.function.Consumer<T> onSuccess) {
        return new V2TIMValueCallback<T>() {
            @Override
            public void onSuccess(T value) {
                onSuccess.accept(value);
            }

            @Override
            public void onError(int code, String desc) {
                // Turning an IM error into an AssertionError fails the test with the SDK's code
                // and text instead of leaving a silently empty result.
                throw new AssertionError(code + " " + desc);
            }
        };
    }
}
