/*
 * Opens the settings screen as a signed-in, English-language user whose requests fail, along with
 * the IM blacklist screens it links to. The first test covers the failed switch-state load and the
 * cancel-account dialog. Confirming that dialog sends a request that fails and leaves the stored
 * user id and the screen in place. The blacklist tests sign two IM accounts in, add one to the
 * blacklist and follow its row to the friend profile, where removing it empties the blacklist. A
 * last test loads the list again after the empty text has shown and expects the row to replace it.
 */
package com.seltanix.zalo.module.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.seltanix.zalo.MyApplication;
import com.seltanix.zalo.R;
import com.seltanix.zalo.TestSupport;
import com.seltanix.zalo.common.tencent.contact.BlackListActivity;
import com.seltanix.zalo.common.tencent.contact.ContactItemBean;
import com.seltanix.zalo.common.tencent.contact.ContactListView;
import com.seltanix.zalo.common.tencent.contact.FriendProfileActivity;
import com.seltanix.zalo.common.utils.PreferenceUtil;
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

/** J40: settings (search switches, blacklist, cancel account). */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * The application context, used to build the settings intent.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        MyApplication.isVisitorsLogin = false;
        // The language is fixed to English for every test, which is the language the hidden
        // phone-row check runs under.
        MyApplication.systemLang = "en";
        PreferenceUtil.commitString("userid", "t6_setting_user");
    }

    private SettingActivity openSettings() {
        return Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class)).setup().get();
    }

    @Test
    public void switchesLoadFailsAndCancelAccountEndsInNetworkError() throws Exception {
        SettingActivity setting = openSettings();
        String networkError = setting.getString(R.string.network_error);
        // The phone row is hidden as soon as setup ends.
        assertEquals(View.GONE, setting.rlPhone.getVisibility());
        TestSupport.waitUntil("switch states request fails", () -> ShadowToast.shownToastCount() == 1, 5000);
        assertEquals(networkError, ShadowToast.getTextOfLatestToast());

        setting.cancellationTap(null);
        assertTrue(setting.dialog.isShowing());
        // Cancel only closes the dialog; the confirm path is tried next with a newly opened
        // dialog.
        TestSupport.tapInDialog(setting.dialog, setting.getString(R.string.quxiao));
        assertFalse(setting.dialog.isShowing());

        setting.cancellationTap(null);
        TestSupport.tapInDialog(setting.dialog, setting.getString(R.string.queding));
        assertFalse(setting.dialog.isShowing());
        // Toast 2 is the cancel-account failure; toast 1 was the switch-state load.
        TestSupport.waitUntil("cancel account request fails", () -> ShadowToast.shownToastCount() == 2, 5000);
        assertEquals(networkError, ShadowToast.getTextOfLatestToast());
        // A failed cancel keeps the stored user id and leaves the screen open.
        assertEquals("t6_setting_user", PreferenceUtil.getString("userid", ""));
        assertFalse(setting.isFinishing());
    }

    @Test
    public void blacklistShowsTheImBlacklistAndATapOpensTheProfile() throws Exception {
        // Account b signs in first and a signs in last; b is the account later blacklisted and
        // expected in the row.
        V2TIMManager.getInstance().login("t6_black_b", "sig", null);
        V2TIMManager.getInstance().login("t6_black_a", "sig", null);
        SettingActivity setting = openSettings();
        TestSupport.passDoubleTapGuard();
        setting.toBlacklist(null);
        Intent toList = shadowOf(setting).getNextStartedActivity();
        assertEquals(BlackListActivity.class.getName(), toList.getComponent().getClassName());

        // This first list is opened before anything is blacklisted, so it shows the empty text and
        // hides the list.
        BlackListActivity empty = Robolectric.buildActivity(BlackListActivity.class, toList).setup().get();
        TestSupport.waitUntil("empty text", () -> empty.findViewById(R.id.empty_text).getVisibility() == View.VISIBLE, 3000);
        assertEquals(View.GONE, empty.findViewById(R.id.black_list).getVisibility());

        V2TIMManager.getFriendshipManager().addToBlackList(Collections.singletonList("t6_black_b"), null);
        // A second list screen is built from the same intent after b is blacklisted, so it loads
        // one row.
        BlackListActivity list = Robolectric.buildActivity(BlackListActivity.class, toList).setup().get();
        RecyclerView rows = list.findViewById(R.id.black_list);
        TestSupport.waitUntil("blacklist row", () -> rows.getChildCount() == 1, 3000);
        Thread.sleep(1100); // the screen judges emptiness 1 s after loading
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, rows.getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.empty_text).getVisibility());

        rows.getChildAt(0).performClick();
        Intent toProfile = shadowOf(list).getNextStartedActivity();
        assertEquals(FriendProfileActivity.class.getName(), toProfile.getComponent().getClassName());
        // The row's intent carries the contact as a serializable item whose id is the blacklisted
        // account.
        assertEquals("t6_black_b", ((ContactItemBean) toProfile.getSerializableExtra("content")).getId());

        FriendProfileActivity profile = Robolectric.buildActivity(FriendProfileActivity.class, toProfile).setup().get();
        profile.findViewById(R.id.contact_remove_black).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(profile.getString(R.string.contact_removed_blacklist), ShadowToast.getTextOfLatestToast());
        // The null entry stays unless onSuccess runs, so an unanswered or failed query makes the
        // emptiness check fail.
        List<V2TIMFriendInfo> left = new ArrayList<>();
        left.add(null);
        V2TIMManager.getFriendshipManager().getBlackList(new V2TIMValueCallback<List<V2TIMFriendInfo>>() {
            @Override
            public void onSuccess(List<V2TIMFriendInfo> infos) {
                left.clear();
                left.addAll(infos);
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
        // Idling runs the blacklist callback before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(left.isEmpty());
    }

    @Test
    public void blacklistArrivingAfterTheEmptyCheckIsStillShown() throws Exception {
        V2TIMManager.getInstance().login("t6_black_d", "sig", null);
        V2TIMManager.getInstance().login("t6_black_c", "sig", null);
        // Built without an intent, so the screen loads its list with no extras.
        BlackListActivity list = Robolectric.buildActivity(BlackListActivity.class).setup().get();
        TestSupport.waitUntil("empty text", () -> list.findViewById(R.id.empty_text).getVisibility() == View.VISIBLE, 3000);

        V2TIMManager.getFriendshipManager().addToBlackList(Collections.singletonList("t6_black_d"), null);
        ContactListView rows = list.findViewById(R.id.black_list);
        rows.loadDataSource(ContactListView.DATA_SOURCE_BLACK_LIST); // a slow network's reply, landing late
        TestSupport.waitUntil("blacklist row", () -> rows.getChildCount() == 1, 3000);
        // The late row must hide the empty text that the first, empty load had shown.
        assertEquals(View.GONE, list.findViewById(R.id.empty_text).getVisibility());
    }
}
