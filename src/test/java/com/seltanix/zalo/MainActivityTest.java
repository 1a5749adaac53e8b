/*
 * Drives MainActivity under Robolectric with native graphics through tab switching, the visitor
 * limits, the double-back exit, the friend-request badge on the news tab and the feedback dot
 * after a failed server check. Static flags in MyApplication and the IM login survive from test to
 * test in one process, so setUp resets them before each one. signedIn stores a user id before the
 * activity is built. shownTab reads which fragment is visible once the main looper has run.
 * showsBadge finds the badge by scanning the drawn tab for its colour, and waits on the app's
 * timers or network go through TestSupport.waitUntil.
 */
package com.seltanix.zalo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.seltanix.zalo.common.tencent.GenerateTestUserSig;
import com.seltanix.zalo.common.utils.PreferenceUtil;
import com.seltanix.zalo.module.hudong.HuDongFragment;
import com.seltanix.zalo.module.mine.MineFragment;
import com.seltanix.zalo.module.msg.MessageFragment;
import com.seltanix.zalo.module.quwan.QuWanFragment;
import com.tencent.imsdk.v2.V2TIMFriendAddApplication;
import com.tencent.imsdk.v2.V2TIMFriendApplicationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** J8 bottom tabs and double-back exit, J9 friend-request badge (IM), J10 new-feedback dot (error path). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    @Before
    public void setUp() {
        // Static fields outlive each test in the same process, so a visitor flag or device left by
        // an earlier test would change which tabs open.
        MyApplication.isVisitorsLogin = false;
        MyApplication.bleDevice = null;
        // Ends any IM session an earlier test left, so the login a test observes is the one the
        // activity makes.
        V2TIMManager.getInstance().logout(null);
    }

    private static MainActivity signedIn(String userId) {
        // Committed before the activity is built, so the id is already stored when setup() runs
        // onCreate and onResume.
        PreferenceUtil.commitString("userid", userId);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static Fragment shownTab(MainActivity main) {
        // Stays null if no fragment is visible, which makes the caller's instanceof check fail.
        Fragment shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                // Fails as soon as a second visible fragment turns up, so a switch that adds a tab
                // without hiding the previous one is caught.
                assertNull("two tabs shown", shown);
                shown = f;
            }
        }
        return shown;
    }

    @Test
    public void tabsShowOneFragmentEach() {
        MainActivity main = signedIn("t1_tabs_user");
        assertTrue(shownTab(main) instanceof QuWanFragment);
        main.me.performClick();
        // The click's fragment transaction is posted to the main looper; without idling, the
        // previous tab would still be the visible one.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownTab(main) instanceof MineFragment);
        main.news.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownTab(main) instanceof MessageFragment);
        main.share.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownTab(main) instanceof HuDongFragment);
        main.home.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownTab(main) instanceof QuWanFragment);
    }

    @Test
    public void visitorGetsToastOnShareAndNews() {
        MyApplication.isVisitorsLogin = true;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A visitor is refused with this toast instead of a tab switch.
        String tourist = main.getString(R.string.tourist_identity);
        main.share.performClick();
        assertEquals(tourist, ShadowToast.getTextOfLatestToast());
        // Cleared so the next assertion proves the news click made its own toast, not that the
        // share toast is still the latest.
        ShadowToast.reset();
        main.news.performClick();
        assertEquals(tourist, ShadowToast.getTextOfLatestToast());
        // Even after pending work runs, the home tab stays shown and neither refused fragment has
        // been added.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownTab(main) instanceof QuWanFragment);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            assertFalse(f instanceof HuDongFragment || f instanceof MessageFragment);
        }
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws InterruptedException {
        MyApplication.isVisitorsLogin = true;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        assertEquals(main.getString(R.string.exit_app), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // A real sleep rather than ShadowSystemClock: just over two seconds puts the next press
        // outside the window, so it counts as a first press again.
        Thread.sleep(2100); // the window is measured with System.currentTimeMillis
        ShadowToast.reset();
        main.onBackPressed();
        assertEquals(main.getString(R.string.exit_app), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // Comes right after the second press, inside the window, so the activity finishes.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** B applies to A (IM), A's main screen shows the count on the news tab until it is handled. */
    @Test
    public void friendRequestShowsBadgeOnNewsTab() throws Exception {
        String a = "t1_badge_a";
        String b = "t1_badge_b";
        V2TIMManager im = V2TIMManager.getInstance();
        // Logging in b after a makes b the session user, so the request below goes from b to a.
        im.login(a, GenerateTestUserSig.genTestUserSig(a), null);
        im.login(b, GenerateTestUserSig.genTestUserSig(b), null);
        V2TIMManager.getFriendshipManager().addFriend(new V2TIMFriendAddApplication(a), null);
        im.logout(null);

        MainActivity main = signedIn(a); // onResume logs A in again
        assertEquals(V2TIMManager.V2TIM_STATUS_LOGINED, im.getLoginStatus());
        // The badge exists only as drawn pixels, so the check renders the tab; the wait covers IM
        // callbacks that arrive after the activity is shown.
        TestSupport.waitUntil("badge on news tab", () -> showsBadge(main.news), 2000);
        // The me tab stays without a badge.
        assertFalse(showsBadge(main.me));

        V2TIMManager.getFriendshipManager().getFriendApplicationList(new V2TIMValueCallback<V2TIMFriendApplicationResult>() {
            @Override
            public void onSuccess(V2TIMFriendApplicationResult result) {
                // Refuses b's pending application; if the list request fails, onError does nothing
                // and the wait below times out after 2000 ms.
                V2TIMManager.getFriendshipManager().refuseFriendApplication(result.getFriendApplicationList().get(0), null);
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // setPackage limits the broadcast to this app, so the activity's own receiver gets the
        // same signal the news list sends.
        main.sendBroadcast(new Intent("unRead_Notice").setPackage(main.getPackageName())); // as the news list does
        TestSupport.waitUntil("badge gone", () -> !showsBadge(main.news), 2000);
    }

    @Test
    public void feedbackCheckFailureShowsNoDot() throws Exception {
        // Cleared so the log counts below start from this activity's own requests.
        ShadowLog.clear();
        MainActivity main = signedIn("t1_feedback_user");
        // Waits until the failure tag has at least as many entries as the request tag, e.g. 3
        // requests and 3 failures; with no requests logged, 0 >= 0 passes at once.
        TestSupport.waitUntil("requests failed", () -> ShadowLog.getLogsForTag("联网 请求失败").size()
                >= ShadowLog.getLogsForTag("联网 请求接口").size(), 5000);
        // Runs callbacks posted by the failures before the dot is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, main.tvFeedback.getVisibility());
        assertFalse(PreferenceUtil.getBoolean("isFeedbackMsg", false));
    }

    /** The QBadgeView badge colour (#E84E40) drawn over the tab. */
    private static boolean showsBadge(View tab) {
        // The tab must already be laid out; the bitmap takes its current size.
        Bitmap bitmap = Bitmap.createBitmap(tab.getWidth(), tab.getHeight(), Bitmap.Config.ARGB_8888);
        tab.draw(new Canvas(bitmap));
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int p = bitmap.getPixel(x, y);
                // Each channel may differ from E8/4E/40 by at most 7, so blended edge pixels still
                // match; e.g. E5,50,40 differs by 3,2,0 and matches.
                if (Math.abs(Color.red(p) - 0xE8) < 8 && Math.abs(Color.green(p) - 0x4E) < 8 && Math.abs(Color.blue(p) - 0x40) < 8) {
                    return true;
                }
            }
        }
        // Reached only after every pixel is checked, so a tab without the badge colour costs a
        // full pass.
        return false;
    }
}
