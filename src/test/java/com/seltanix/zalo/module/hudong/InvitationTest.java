/*
 * Drives the friend-invitation flow between two users signed in one at a time on the same device.
 * The inviter opens InitiateInvitationActivity, an invite carrying the room number goes out
 * through the V2TIM signaling manager, and the invitee's next imLogin lets MyApplication start
 * CallInvitationActivity. Messages sent to a user take effect when that user logs in again, so the
 * order of the imLogin calls decides which side reacts. State passes between the two sides through
 * static MyApplication flags and the preference keys userid, friend_id and Inviter_ID, all reset
 * before each test.
 */
package com.seltanix.zalo.module.hudong;

import static com.seltanix.zalo.TestSupport.clickText;
import static com.seltanix.zalo.TestSupport.imLogin;
import static com.seltanix.zalo.TestSupport.newUserId;
import static com.seltanix.zalo.TestSupport.settle;
import static com.seltanix.zalo.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Vibrator;

import com.google.gson.Gson;
import com.seltanix.zalo.MyApplication;
import com.seltanix.zalo.R;
import com.seltanix.zalo.common.utils.PreferenceUtil;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

/**
 * J34 invite a friend (InitiateInvitationActivity) and J35 receive the invitation
 * (CallInvitationActivity, started by MyApplication), between two users of the IM stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class InvitationTest {

    private String inviter;
    private String invitee;
    private InitiateInvitationActivity inviting;

    @Before
    public void reset() {
        // Static flags outlive a test in the same process, so they are cleared here.
        // isVariousInteractive matters most: when it is true, an incoming invite is answered busy
        // instead of opening the call screen.
        MyApplication.isVisitorsLogin = false;
        MyApplication.isVariousInteractive = false;
        MyApplication.noBleBluetooth = false;
        MyApplication.bleDevice = null;
        MyApplication.roomNumber = null;
        inviter = newUserId("a");
        invitee = newUserId("b");
        // Both accounts log in once. The inviter logs in last, so it is the active account when
        // each test starts.
        imLogin(invitee);
        imLogin(inviter);
        PreferenceUtil.commitString("userid", inviter);
        // Inviter_ID starts empty, so an assertion that it holds the inviter can only pass if
        // receiving the invite stored it.
        PreferenceUtil.commitString("Inviter_ID", "");
    }

    @Test
    public void friendInfoRequestFailsWithNetworkError() throws Exception {
        inviting = openInviting();
        // The friend-info request fails here, and the failure arrives asynchronously. waitUntil
        // therefore polls for up to 15000 ms for the network-error toast, and the screen must
        // still be open afterwards.
        waitUntil("network error toast", () -> inviting.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()), 15000);
        assertFalse(inviting.isFinishing());
    }

    @Test
    public void inviteeLoggingInGetsTheCallScreenWithRoomAndInviter() {
        sendInvite("12345678");
        // Logging in as the invitee delivers the pending invite. MyApplication starts the call
        // screen from the application context, so the intent is read from the application shadow.
        imLogin(invitee);
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CallInvitationActivity.class.getName(), call.getComponent().getClassName());
        assertEquals(inviter, PreferenceUtil.getString("Inviter_ID", ""));
        assertEquals(inviter, PreferenceUtil.getString("friend_id", ""));
        assertEquals("12345678", MyApplication.roomNumber);
    }

    @Test
    public void busyInviteeAnswersBusyBustlingAndInviterScreenCloses() {
        inviting = openInviting();
        sendInvite("12345678");
        // With a session already marked as running, the invitee's app must start no screen and
        // reply busy. The inviter only sees that reply after it logs in again.
        MyApplication.isVariousInteractive = true;
        imLogin(invitee);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() == null);
        MyApplication.isVariousInteractive = false;
        imLogin(inviter);
        assertEquals(inviting.getString(R.string.other_line_busy), ShadowToast.getTextOfLatestToast());
        assertTrue(inviting.isFinishing());
    }

    @Test
    public void acceptSendsIgreeAndBothOpenTheSession() {
        inviting = openInviting();
        CallInvitationActivity call = receiveCall();
        // Accepting must open the session, finish the call screen and stop the vibration that
        // receiveCall checked was running.
        clickText(call.getWindow().getDecorView(), call.getString(R.string.kb_accept));
        assertEquals(VariousInteractiveActivity.class.getName(), shadowOf(call).getNextStartedActivity().getComponent().getClassName());
        assertTrue(call.isFinishing());
        assertFalse(shadowOf(call.getSystemService(Vibrator.class)).isVibrating());

        // The inviter receives the accept reply on login and opens its own session.
        imLogin(inviter);
        assertEquals(VariousInteractiveActivity.class.getName(), shadowOf(inviting).getNextStartedActivity().getComponent().getClassName());
        assertTrue(inviting.isFinishing());
    }

    @Test
    public void refuseSendsNoAndInviterScreenCloses() {
        inviting = openInviting();
        CallInvitationActivity call = receiveCall();
        clickText(call.getWindow().getDecorView(), call.getString(R.string.kb_refuse));
        assertTrue(call.isFinishing());
        assertEquals(null, shadowOf(call).getNextStartedActivity());

        imLogin(inviter);
        assertEquals(inviting.getString(R.string.no_tip), ShadowToast.getTextOfLatestToast());
        assertTrue(inviting.isFinishing());
    }

    @Test
    public void inviterCancelsAndCallScreenCloses() {
        inviting = openInviting();
        CallInvitationActivity call = receiveCall();
        imLogin(inviter);
        // Receiving the call stored the inviter as friend_id. It is set back to the invitee so the
        // cancel goes to the invitee.
        PreferenceUtil.commitString("friend_id", invitee);
        clickText(inviting.getWindow().getDecorView(), inviting.getString(R.string.quxiao));
        assertTrue(inviting.isFinishing());

        imLogin(invitee);
        assertEquals(call.getString(R.string.cancel_tip), ShadowToast.getTextOfLatestToast());
        assertTrue(call.isFinishing());
        assertFalse(shadowOf(call.getSystemService(Vibrator.class)).isVibrating());
    }

    @Test
    public void cancelBeforeFriendInfoLoadsSendsNoCancelToTheStoredFriend() {
        CallInvitationActivity call = receiveCall();
        imLogin(inviter);
        // friendInfoLoaded is false, so cancelling here must send nothing the invitee acts on. The
        // call screen therefore stays open after the invitee's login.
        inviting = openInviting(false);
        clickText(inviting.getWindow().getDecorView(), inviting.getString(R.string.quxiao));
        assertTrue(inviting.isFinishing());

        imLogin(invitee);
        assertFalse(call.isFinishing());
    }

    private InitiateInvitationActivity openInviting() {
        return openInviting(true);
    }

    /**
     * The inviter's screen, as FriendAdapter opens it; friend_id and, when loaded, the flag as its
     * friend-info reply sets them.
     */
    private InitiateInvitationActivity openInviting(boolean friendInfoLoaded) {
        PreferenceUtil.commitString("friend_id", invitee);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InitiateInvitationActivity.class)
                .putExtra("friendUID", invitee);
        InitiateInvitationActivity activity = Robolectric.buildActivity(InitiateInvitationActivity.class, intent).setup().get();
        // The flag is set by reflection after setup, in place of the friend-info reply that would
        // set it.
        ReflectionHelpers.setField(activity, "friendInfoLoaded", friendInfoLoaded);
        return activity;
    }

    /**
     * The signaling invite InitiateInvitationActivity.sendJson sends once the (hidden) server
     * reports the friend online: mode "connect", data the 8-digit room.
     */
    private void sendInvite(String room) {
        Map<String, String> json = new HashMap<>();
        json.put("seltanix", "json");
        json.put("cmd", "data");
        json.put("userid", inviter);
        json.put("recvuserid", invitee);
        json.put("data", room);
        json.put("name", "");
        json.put("mode", "connect");
        json.put("deviceName", "");
        // The invite goes out with a timeout of 5 and no callback. settle lets the posted work
        // finish before the test switches users.
        V2TIMManager.getSignalingManager().invite(invitee, new Gson().toJson(json), true, new V2TIMOfflinePushInfo(), 5, null);
        settle();
    }

    /** The invitee logs in, MyApplication starts the call screen, which is then shown. */
    private CallInvitationActivity receiveCall() {
        sendInvite("87654321");
        imLogin(invitee);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CallInvitationActivity call = Robolectric.buildActivity(CallInvitationActivity.class, intent).setup().get();
        // Vibration must be running once the call screen is up. The accept and cancel tests then
        // check that it stops.
        assertTrue(shadowOf(call.getSystemService(Vibrator.class)).isVibrating());
        return call;
    }
}
