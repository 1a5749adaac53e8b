/*
 * Exercises the interaction session screen between two users on one device. It covers toy control
 * over Bluetooth LE (GATT writes or advertising), JSON peer messages exchanged with the partner,
 * text chat, exit, and video and voice calls. fromPartner plays the partner: it logs in as the
 * partner, sends a message built like the app's own, and logs back in so the session's user
 * receives it. What the session sends is read by logging in as the partner and inspecting the
 * recorded app broadcasts. Session state lives in static MyApplication fields such as bleDevice,
 * roomNumber and isRemoteControl, so reset clears them along with the adapter, permissions and the
 * NERtcEx instance.
 */
package com.seltanix.zalo.module.hudong;

import static com.seltanix.zalo.TestSupport.clickText;
import static com.seltanix.zalo.TestSupport.imLogin;
import static com.seltanix.zalo.TestSupport.newUserId;
import static com.seltanix.zalo.TestSupport.settle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.netease.lava.nertc.sdk.NERtcEx;
import com.seltanix.zalo.MainActivity;
import com.seltanix.zalo.MyApplication;
import com.seltanix.zalo.R;
import com.seltanix.zalo.common.bluetooth.BleUtil;
import com.seltanix.zalo.common.utils.ButtonUtils;
import com.seltanix.zalo.common.utils.ListDataSave;
import com.seltanix.zalo.common.utils.PreferenceUtil;
import com.seltanix.zalo.module.quwan.SingleShockMode;
import com.seltanix.zalo.module.quwan.TelescopicMode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * J36 interaction session (VariousInteractiveActivity) and J37 calls in it, between two IM
 * stand-in users; the toy is Robolectric's Bluetooth (GATT and advertising) shadows, the calls
 * the NERTC stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class VariousInteractiveActivityTest {

    /**
     * Service aaa0 and its characteristics aaa1 and aaa3, written in full UUID form.
     * acceptConnection offers them so the app finds where to write.
     */
    private static final UUID SERVICE = UUID.fromString("0000aaa0-0000-1000-8000-00805f9b34fb");
    private static final UUID AAA1 = UUID.fromString("0000aaa1-0000-1000-8000-00805f9b34fb");
    private static final UUID AAA3 = UUID.fromString("0000aaa3-0000-1000-8000-00805f9b34fb");

    private String me;
    private String partner;
    /**
     * Kept so a test can tear one session down and open another as the other user.
     */
    private ActivityController<VariousInteractiveActivity> controller;
    private VariousInteractiveActivity session;
    private BluetoothAdapter adapter;

    @Before
    public void reset() {
        MyApplication.isVisitorsLogin = false;
        MyApplication.isVariousInteractive = false;
        MyApplication.isRemoteControl = false;
        MyApplication.noBleBluetooth = false;
        MyApplication.bleDevice = null;
        MyApplication.whichDevice = null;
        MyApplication.roomNumber = null;
        MyApplication.isOpenBluetooth = true;
        // The adapter is reused by the helpers for remote devices, scan callbacks and the last
        // advertisement.
        adapter = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Releasing NERtcEx keeps a previous test's call state from carrying over.
        NERtcEx.getInstance().release();
        me = newUserId("me");
        partner = newUserId("pa");
        // Both users log in once, and me logs in last, so me is the active account.
        imLogin(partner);
        imLogin(me);
    }

    @Test
    public void connectOwnToyThenPartnerCommandsReachItOverGatt() {
        saveDevice("vibrator_egg", "Egg", "ble");
        open(me, partner);
        // Opening a session sets isRemoteControl, which reset had cleared.
        assertTrue(MyApplication.isRemoteControl);

        // Connect own device: the sheet of saved devices, a scan finds the toy, GATT connects.
        session.deviceSelect.performClick();
        // Item 0 is the only saved device, vibrator_egg.
        pickSheetItem(0);
        BluetoothDevice toy = toyFound("KGL-EGG");
        BluetoothGatt gatt = acceptConnection(toy);
        // bleDevice holds the connected toy for the whole app. It must be null again after the
        // disconnect below.
        assertSame(toy, MyApplication.bleDevice.getDevice());
        assertTrue(ShadowToast.showedToast(session.getString(R.string.hu_dong_connect_tip1)));
        assertIcon(R.mipmap.device_link_h, session.deviceSelect);

        // The partner is told which device ("connecting"); its pad code "52" reaches the toy as
        // 0x52 (issue 13 item 4), a custom level as {level, 1}.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        fromPartner("RhythmPattern", "52", "");
        // fromPartner logs in as the partner, which delivers the connecting message the session
        // sent when the toy connected, so its broadcast is recorded here.
        assertTrue(broadcast("connecting", "vibrator_selected").contains("vibrator_egg"));
        assertArrayEquals(new byte[]{0x52, 0x00}, shadowOf(gatt).getLatestWrittenBytes());
        fromPartner("CustomControlPattern", "5", "");
        assertArrayEquals(new byte[]{0x05, 0x01}, shadowOf(gatt).getLatestWrittenBytes());

        // Heating (shown for the egg) writes aaa3 on, then off.
        assertEquals(View.VISIBLE, session.heatingBtn.getVisibility());
        session.heatingBtn.performClick();
        settle();
        assertArrayEquals(new byte[]{0x01, 0x01}, shadowOf(gatt).getLatestWrittenBytes());
        assertIcon(R.mipmap.heating_h, session.heatingBtn);
        session.heatingBtn.performClick();
        settle();
        assertArrayEquals(new byte[]{0x00, 0x01}, shadowOf(gatt).getLatestWrittenBytes());

        // The toy drops the link: no device held, the icon shows "select" (issue 13 item 1).
        shadowOf(toy).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        settle();
        assertNull(MyApplication.bleDevice);
        assertIcon(R.mipmap.device_select, session.deviceSelect);

        // ... and the device can be picked and connected again (issue 17 item 2).
        Dialog sheet = ShadowDialog.getLatestDialog();
        session.deviceSelect.performClick();
        assertNotSame(sheet, ShadowDialog.getLatestDialog());
        pickSheetItem(0);
        // acceptConnection takes the toy's newest GATT, which is the one this second connect
        // opened.
        assertSame(acceptConnection(toyFound("KGL-EGG")).getDevice(), MyApplication.bleDevice.getDevice());
    }

    @Test
    public void remotePadsGoToPartnerAndPartnerCommandsAreAdvertised() {
        saveDevice("X100", "Box", "beacon");
        open(me, partner);
        // isFastClick is called once, then the looper clock moves 1100 ms before the connecting
        // message. The switching test repeats this gap between its two messages, so the session's
        // next isFastClick check does not see a recent click.
        ButtonUtils.isFastClick();
        idle(1100);
        fromPartner("connecting", "0000", "vibrator_egg");
        // A partner device arriving shows the control pages even though no device of this user is
        // connected.
        assertEquals(View.GONE, session.noDevice.getVisibility());
        assertEquals(View.VISIBLE, session.variousInteractiveContent.getVisibility());
        assertTrue(ShadowToast.showedToast(session.getString(R.string.hu_dong_connect_tip2)));
        // The first page is the pad page for the partner's egg. A pad tap is sent to the partner
        // and read back after logging in as the partner.
        SingleShockMode pads = (SingleShockMode) session.mFragments.get(0);
        pads.wave_01_Tap.performClick();
        settle();
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        imLogin(partner);
        assertTrue(broadcast("RhythmPattern", "RhythmPatternData").contains("1"));
        // Logging back in as me makes the following commands arrive at the session.
        imLogin(me);

        // With own device driven by advertising (not GATT), the partner's commands are advertised.
        session.deviceSelect.performClick();
        pickSheetItem(0);
        // The saved device is a beacon, so noBleBluetooth is set and commands go out as
        // advertising data instead of GATT writes.
        assertTrue(MyApplication.noBleBluetooth);
        fromPartner("RhythmPattern", "3", "");
        // Partner code 3 is advertised as command 03, and custom level 2 as command 13. Both are
        // built with BleUtil.getBleCommand, so only the code mapping is checked.
        assertArrayEquals(BleUtil.getBleCommand("03"), advertised());
        fromPartner("CustomControlPattern", "2", "");
        assertArrayEquals(BleUtil.getBleCommand("13"), advertised());
    }

    @Test
    public void partnerSwitchingDeviceShowsTheNewDevicesPages() {
        open(me, partner);
        ButtonUtils.isFastClick();
        idle(1100);
        fromPartner("connecting", "0000", "vibrator_egg");
        idle(1100);
        fromPartner("connecting", "0000", "masturbation_cup");
        // The second device replaces the pages: the first fragment is now the telescopic page, and
        // it is attached.
        assertTrue(session.mFragments.get(0) instanceof TelescopicMode);
        assertTrue(session.mFragments.get(0).isAdded());
    }

    @Test
    public void textChatBothWaysAndExit() {
        // Inviter_ID is set to a different user, so the logged request can only carry the partner
        // if the lookup uses friend_id.
        PreferenceUtil.commitString("Inviter_ID", "someone-else");
        ShadowLog.clear();
        open(me, partner);
        // The friend's name is looked up by friend_id (issue 13 item 6).
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("&fuserid=" + partner + "&")));
        // The nicknames are set after open, and the chat lines use them as prefixes.
        MyApplication.userNickName = "Ann";
        MyApplication.friendNickName = "Bob";

        // Sending with an empty field shows the chat error.
        clickText(session.getWindow().getDecorView(), session.getString(R.string.kb_send));
        assertTrue(ShadowToast.showedToast(session.getString(R.string.chatError)));
        session.textChat.setText("hello");
        clickText(session.getWindow().getDecorView(), session.getString(R.string.kb_send));
        // An own line is the nickname, a full-width colon and the text. The input field is cleared
        // after sending.
        assertEquals("Ann：hello", lastChatLine());
        assertEquals("", session.textChat.getText().toString());
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        fromPartner("TextChat", "hi", "");
        // fromPartner's login as the partner receives my hello, so its TextChat broadcast is
        // recorded here.
        assertTrue(broadcast("TextChat", "TextChatData").contains("hello"));
        assertEquals("Bob：hi", lastChatLine());

        // Exit asks first; confirming tells the partner "close" and goes back to MainActivity.
        clickText(session.getWindow().getDecorView(), session.getString(R.string.kb_exit));
        // Cancelling the confirmation keeps the session open.
        clickText(ShadowDialog.getLatestDialog(), session.getString(R.string.quxiao));
        assertFalse(session.isFinishing());
        clickText(session.getWindow().getDecorView(), session.getString(R.string.kb_exit));
        clickText(ShadowDialog.getLatestDialog(), session.getString(R.string.queding));
        assertEquals(MainActivity.class.getName(), shadowOf(session).getNextStartedActivity().getComponent().getClassName());
        assertTrue(session.isFinishing());
        // The session is destroyed before the partner logs in. The partner then receives close,
        // and isVariousInteractive must already be false.
        controller.pause().stop().destroy();
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        imLogin(partner);
        assertFalse(broadcast("close", "none").isEmpty());
        assertFalse(MyApplication.isVariousInteractive);
    }

    @Test
    public void partnerClosingEndsTheSession() {
        open(me, partner);
        // A close from the partner ends the session with a toast and a return to MainActivity.
        fromPartner("close", "0000", "");
        assertTrue(ShadowToast.showedToast(session.getString(R.string.close_tip)));
        Intent main = shadowOf(session).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(session.isFinishing());
    }

    // ---- J37: video and voice calls (NERTC stand-in), invitations over IM ----

    @Test
    public void videoCallInvitationAnsweredInTheSharedRoomThenHungUp() {
        // A preset room number makes the call use that room, as after accepting an invitation.
        MyApplication.roomNumber = "12345678";
        open(me, partner);
        session.connectButton.performClick();
        settle();
        assertEquals("12345678", session.mRoomId);
        assertEquals(View.VISIBLE, session.mLocalPreviewView.getVisibility());
        // During a call the room layout is hidden and the progress dialog must be closed.
        assertEquals(View.GONE, session.room_layout.getVisibility());
        assertFalse(session.kProgressHUD.isShowing());

        // The partner's session shows the invitation ("VideoInvitation" "0") and learns the room.
        MyApplication.roomNumber = null;
        controller.pause().stop().destroy();
        open(partner, me);
        // The partner's login delivers VideoInvitation 0. That switches the button to reply, shows
        // the tip and stores the room.
        imLogin(partner);
        assertEquals(session.getString(R.string.video_chat_reply), session.videoChatBtn.getText().toString());
        assertEquals(View.VISIBLE, session.videoChatTip.getVisibility());
        assertEquals(View.GONE, session.connect_voice_button.getVisibility());
        assertEquals("12345678", MyApplication.roomNumber);

        // Answering joins the same room without inviting back; hanging up leaves and tells "1".
        session.connectButton.performClick();
        settle();
        assertEquals("12345678", session.mRoomId);
        assertEquals(View.VISIBLE, session.mLocalPreviewView.getVisibility());
        clickText(session.getWindow().getDecorView(), session.getString(R.string.kb_hang_up));
        assertEquals(View.GONE, session.mLocalPreviewView.getVisibility());
        assertEquals(View.VISIBLE, session.room_layout.getVisibility());
        assertEquals(session.getString(R.string.video_chat_invite), session.videoChatBtn.getText().toString());

        controller.pause().stop().destroy();
        // Reopened as me, the login delivers the partner's messages: a 1 for hanging up, no 0, and
        // the cancel toast.
        open(me, partner);
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        imLogin(me);
        List<String> calls = broadcast("VideoInvitation", "VideoInvitationData");
        assertTrue(calls.contains("1"));
        assertFalse(calls.contains("0"));
        assertTrue(ShadowToast.showedToast(session.getString(R.string.cancel_tip)));
    }

    @Test
    public void voiceCallButtonJoinsThenLeaves() {
        open(me, partner);
        // Joining voice hides the video button, and leaving shows it again.
        session.connect_voice_button.performClick();
        settle();
        assertEquals(session.getString(R.string.exitVoice), session.voiceChatBtn.getText().toString());
        assertEquals(View.GONE, session.connectButton.getVisibility());
        session.connect_voice_button.performClick();
        settle();
        assertEquals(session.getString(R.string.invite_voice), session.voiceChatBtn.getText().toString());
        assertEquals(View.VISIBLE, session.connectButton.getVisibility());

        controller.pause().stop().destroy();
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        imLogin(partner);
        List<String> calls = broadcast("VideoInvitation", "VideoInvitationData");
        // The first message is 2 for joining voice, and a 1 follows for leaving.
        assertEquals("2", calls.get(0));
        assertTrue(calls.contains("1"));
    }

    // ---- helpers ----

    private void open(String user, String friend) {
        // The session reads these preferences when it is created, so they are written before
        // buildActivity.
        PreferenceUtil.commitString("userid", user);
        PreferenceUtil.commitString("friend_id", friend);
        PreferenceUtil.commitString("nickname", user);
        controller = Robolectric.buildActivity(VariousInteractiveActivity.class).setup();
        session = controller.get();
        // settle runs the work the session posted during setup, such as the friend lookup the chat
        // test checks in the log.
        settle();
    }

    /**
     * Stores one device under key in the list the session reads for its device sheet. Title is the
     * shown name, Wireless is ble for GATT or beacon for advertising, and Func is empty.
     */
    private void saveDevice(String key, String title, String wireless) {
        Map<String, String> device = new HashMap<>();
        device.put("Title", title);
        device.put("Wireless", wireless);
        device.put("Func", "{}");
        Map<String, Map<String, String>> devices = new HashMap<>();
        devices.put(key, device);
        List<Map<String, Map<String, String>>> all = new ArrayList<>();
        all.add(devices);
        // The same store the app reads: ListDataSave named zalo, key AllDevice.
        new ListDataSave(RuntimeEnvironment.getApplication(), "zalo").setDataList("AllDevice", all);
    }

    private void pickSheetItem(int item) {
        // The newest dialog is the device sheet, and its ListView is found by a depth-first walk
        // of the window's views.
        ListView list = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // performItemClick needs a row view, and a freshly built row from the adapter is enough to
        // fire the item listener.
        list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
        settle();
    }

    private static ListView findList(android.view.View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        // Returns null when the tree holds no ListView; pickSheetItem would then fail with a
        // NullPointerException.
        return null;
    }

    /** The running scan sees a toy with this name. */
    private BluetoothDevice toyFound(String name) {
        // A fixed address, so every connect in a test reaches the same toy.
        BluetoothDevice toy = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(toy).setName(name);
        // The result has no scan record, an RSSI of -50 and a timestamp of 0, so the app gets the
        // name set on the device.
        ScanResult result = new ScanResult(toy, null, -50, 0);
        // The callbacks are copied first because a callback may stop the scan and change the
        // shadow's list during the loop.
        for (ScanCallback callback : new ArrayList<>(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks())) {
            callback.onScanResult(android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
        settle();
        return toy;
    }

    /** The toy accepts the GATT connection the app opened and offers service aaa0 (aaa1, aaa3). */
    private BluetoothGatt acceptConnection(BluetoothDevice toy) {
        List<BluetoothGatt> gatts = shadowOf(toy).getBluetoothGatts();
        // Each connect adds a GATT, so the last one is the newest connection.
        BluetoothGatt gatt = gatts.get(gatts.size() - 1);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(AAA1, BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        service.addCharacteristic(new BluetoothGattCharacteristic(AAA3, BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadowOf(gatt).addDiscoverableService(service);
        // The service is added before the connection is reported, so the app's service discovery
        // finds aaa0.
        shadowOf(toy).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        settle();
        return gatt;
    }

    /** The given extra of each recorded app broadcast with this action. */
    private static List<String> broadcast(String action, String extra) {
        List<String> values = new ArrayList<>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                // Every matching broadcast adds its extra, even a null one, so callers get one
                // entry per message.
                values.add(intent.getStringExtra(extra));
            }
        }
        return values;
    }

    private byte[] advertised() {
        // Returns the payload stored under manufacturer ID 0xFF in the last advertisement.
        return shadowOf(adapter.getBluetoothLeAdvertiser()).getLastAdvertisingData().getManufacturerSpecificData().get(0xFF);
    }

    private void idle(long ms) {
        // idleFor advances the looper clock, so delayed and time-checked work sees the time pass
        // without a real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private String lastChatLine() {
        RecyclerView.Adapter adapter = session.rlvBarrage.getAdapter();
        // A fresh holder bound to the last position reads the newest line without laying out the
        // RecyclerView.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(session.rlvBarrage, 0);
        adapter.bindViewHolder(holder, adapter.getItemCount() - 1);
        return ((TextView) holder.itemView.findViewById(R.id.barrage_text)).getText().toString();
    }

    /** The partner sends a peer message (as the app builds it) and this user receives it. */
    private void fromPartner(String mode, String data, String deviceName) {
        imLogin(partner);
        Map<String, String> json = new HashMap<>();
        json.put("seltanix", "json");
        json.put("cmd", "data");
        json.put("userid", partner);
        json.put("recvuserid", me);
        json.put("data", data);
        json.put("name", partner);
        json.put("mode", mode);
        json.put("deviceName", deviceName);
        // The message is sent through MyApplication's own send while the partner is logged in, and
        // settled before switching back.
        MyApplication.mInstance.send(me, new Gson().toJson(json));
        settle();
        // Logging in as me delivers the message to the session.
        imLogin(me);
    }

    private static void assertIcon(int resId, ImageView view) {
        // Compares the resource the drawable was created from, which identifies the icon shown.
        assertEquals(resId, shadowOf(view.getDrawable()).getCreatedFromResId());
    }
}
