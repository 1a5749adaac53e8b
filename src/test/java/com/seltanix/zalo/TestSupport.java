package com.seltanix.zalo;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.AdvertiseData;
import android.content.Intent;
import android.os.Looper;
import android.os.StrictMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.seltanix.zalo.common.utils.ButtonUtils;
import com.seltanix.zalo.common.utils.ListDataSave;
import com.seltanix.zalo.common.utils.PreferenceUtil;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMFriendAddApplication;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMFriendOperationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMUserInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeAdvertiser;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * Helpers shared by the tests: waits (the app's own Timer threads run in real time), clicks, the IM
 * stand-in's users, and the toy (Robolectric's Bluetooth shadows).
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Runs the main looper until the activity has started another one, or fails after ms. */
    public static Intent waitForStartedActivity(Activity activity, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        Intent intent = null;
        while (intent == null && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            intent = Shadows.shadowOf(activity).getNextStartedActivity();
            if (intent == null) {
                Thread.sleep(50);
            }
        }
        assertNotNull("no activity started within " + ms + " ms", intent);
        return intent;
    }

    /**
     * The toy's GATT table (helper t2): when the app connects to device, its GATT offers service
     * aaa0 (writable aaa1 mode/level, aaa3 heating/discharge; each keeps the last value written)
     * and service bb10 (bb11, pressure notifications).
     */
    public static void toyServices(BluetoothDevice device) {
        Shadows.shadowOf(device).setGattConnectionInterceptor(gatt -> {
            ShadowBluetoothGatt shadow = Shadow.extract(gatt);
            BluetoothGattService control = new BluetoothGattService(toyUuid("aaa0"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
            for (String c : new String[]{"aaa1", "aaa3"}) {
                control.addCharacteristic(new BluetoothGattCharacteristic(toyUuid(c),
                        BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
            }
            BluetoothGattService pressure = new BluetoothGattService(toyUuid("bb10"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
            BluetoothGattCharacteristic bb11 = new BluetoothGattCharacteristic(toyUuid("bb11"),
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
            pressure.addCharacteristic(bb11);
            shadow.addDiscoverableService(control);
            shadow.addDiscoverableService(pressure);
            shadow.allowCharacteristicNotification(bb11);
        });
    }

    /** 0000xxxx-0000-1000-8000-00805f9b34fb, the toy's 16-bit UUIDs. */
    public static UUID toyUuid(String shortId) {
        return UUID.fromString("0000" + shortId + "-0000-1000-8000-00805f9b34fb");
    }

    /** Runs the main looper until the condition holds, or fails after ms (helper t1). */
    public static void waitUntil(String what, BooleanSupplier condition, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not within " + ms + " ms: " + what);
            }
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Clicks the view in the activity's window that shows the given string resource, or the
     * clickable row around it (helper t1).
     */
    public static void clickViewWithText(Activity activity, int stringRes) {
        assertTrue(clickableWithText(activity.getWindow().getDecorView(), activity.getString(stringRes)).performClick());
    }

    /** The view under root that shows this text, or the clickable view around it. */
    private static View clickableWithText(View root, String text) {
        View view = viewWithText(root, text);
        assertNotNull("no view shows \"" + text + "\"", view);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static View viewWithText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps what shows exactly this text in a dialog: an item of its list, else the view itself. */
    public static void tapInDialog(Dialog dialog, String text) {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
                if (v.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) v.getParent();
                    int position = list.getPositionForView(v);
                    list.performItemClick(v, position, list.getItemIdAtPosition(position));
                } else {
                    v.performClick();
                }
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no \"" + text + "\" in the dialog");
    }

    /** The URL of the last server request (HttpRequestUtil logs each one; sessionid masked). */
    public static String lastRequestUrl() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("联网 请求接口");
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    /**
     * MyApplication started as on a device (use with @Config(application = ...)): for targetSdk 24+
     * the platform makes a file:// URI handed to another app fatal before the application starts.
     */
    public static class DeviceStrictModeApp extends MyApplication {
        @Override
        public void onCreate() {
            StrictMode.enableDeathOnFileUriExposure();
            super.onCreate();
        }
    }

    /** Lets the next ButtonUtils.isFastClick() pass, whatever tap an earlier test made last. */
    public static void passDoubleTapGuard() {
        ButtonUtils.isFastClick();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
    }

    // ---- IM stand-in users and dialog buttons (its state is static: use fresh ids per test) ----

    /** Runs the main looper for half a second (IM callbacks, dialogs, posted work). */
    public static void settle() {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** A user id not used before in this process. */
    public static String newUserId(String prefix) {
        return prefix + UUID.randomUUID().toString().substring(0, 8);
    }

    /** Logs this user in to the IM stand-in (its queued messages are delivered). */
    public static void imLogin(String user) {
        V2TIMManager.getInstance().login(user, "", null);
        settle();
    }

    /** Makes the two users IM friends (b accepts anyone); a is logged in afterwards. */
    public static void imBefriend(String a, String b) {
        imLogin(b);
        V2TIMUserFullInfo info = new V2TIMUserFullInfo();
        info.setAllowType(V2TIMUserFullInfo.V2TIM_FRIEND_ALLOW_ANY);
        V2TIMManager.getInstance().setSelfInfo(info, (V2TIMCallback) null);
        imLogin(a);
        V2TIMFriendAddApplication application = new V2TIMFriendAddApplication(b);
        application.setAddType(V2TIMFriendInfo.V2TIM_FRIEND_TYPE_BOTH);
        V2TIMManager.getFriendshipManager().addFriend(application, (V2TIMValueCallback<V2TIMFriendOperationResult>) null);
        settle();
    }

    /** Clicks the clickable text (a dialog button) showing this text in the dialog. */
    public static void clickText(Dialog dialog, String text) {
        clickText(dialog.getWindow().getDecorView(), text);
    }

    /** Clicks the view (button, text) under root that shows this text, or the clickable view around it; then settles. */
    public static void clickText(View root, String text) {
        clickableWithText(root, text).performClick();
        settle();
    }

    // ---- The toy (Bluetooth shadows) and IM logins, for the device-control tests ----

    /** Bytes as lower-case hex, "3200"; null stays null. */
    static String hex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /**
     * Connects a toy through FastBle (as QuWanFragment does) and makes it MyApplication.bleDevice:
     * a Robolectric GATT device with service aaa0 and writable aaa1..aaa3. Returns the writes it
     * receives, in order, each as "characteristic:hex", e.g. "aaa1:3200".
     */
    public static List<String> connectToy(String address) {
        BluetoothDevice device = bluetoothOn().getRemoteDevice(address);
        List<String> writes = Collections.synchronizedList(new ArrayList<>());
        Shadows.shadowOf(device).setGattConnectionInterceptor(gatt -> {
            BluetoothGattService service = new BluetoothGattService(toyUuid("aaa0"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
            for (String c : new String[]{"aaa1", "aaa2", "aaa3"}) {
                service.addCharacteristic(new BluetoothGattCharacteristic(toyUuid(c),
                        BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                        BluetoothGattCharacteristic.PERMISSION_WRITE));
            }
            ShadowBluetoothGatt shadow = Shadow.extract(gatt);
            shadow.addDiscoverableService(service);
            BluetoothGattCallback app = shadow.getGattCallback();
            shadow.setGattCallback(new BluetoothGattCallback() {
                @Override
                public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                    app.onConnectionStateChange(g, status, newState);
                }

                @Override
                public void onServicesDiscovered(BluetoothGatt g, int status) {
                    app.onServicesDiscovered(g, status);
                }

                @Override
                public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                    writes.add(c.getUuid().toString().substring(4, 8) + ":" + hex(c.getValue()));
                    app.onCharacteristicWrite(g, c, status);
                }

                @Override
                public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                    app.onDescriptorWrite(g, d, status);
                }
            });
        });
        BleDevice bleDevice = new BleDevice(device, "toy");
        BleManager.getInstance().connect(bleDevice, new BleGattCallback() {
            @Override
            public void onStartConnect() {
            }

            @Override
            public void onConnectFail(BleDevice d, BleException exception) {
            }

            @Override
            public void onConnectSuccess(BleDevice d, BluetoothGatt gatt, int status) {
            }

            @Override
            public void onDisConnected(boolean active, BleDevice d, BluetoothGatt gatt, int status) {
            }
        });
        Shadows.shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        MyApplication.bleDevice = bleDevice;
        return writes;
    }

    /** Turns Bluetooth on (Robolectric's adapter starts off), as the app needs before it connects or advertises. */
    public static BluetoothAdapter bluetoothOn() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Shadows.shadowOf(adapter).setEnabled(true);
        return adapter;
    }

    /**
     * The manufacturer data (id 255) of the last advertisement started (BeaconManager), in hex,
     * or null. Robolectric's advertiser keeps no record of stops.
     */
    public static String lastAdvertised() {
        ShadowBluetoothLeAdvertiser shadow = Shadow.extract(bluetoothOn().getBluetoothLeAdvertiser());
        AdvertiseData data = shadow.getLastAdvertisingData();
        return data == null ? null : hex(data.getManufacturerSpecificData().get(255));
    }

    /** A remote session: both IM accounts exist, `me` is logged in, prefs userid / friend_id set; remote control on. */
    public static void remoteSession(String me, String partner) {
        imLogin(partner);
        imLogin(me);
        PreferenceUtil.commitString("userid", me);
        PreferenceUtil.commitString("friend_id", partner);
        MyApplication.isRemoteControl = true;
    }

    /**
     * Logs in as the partner and returns the peer messages it gets, each as "mode:data". (Read
     * off IM: each earlier test's MyApplication still listens there and would broadcast again.)
     */
    public static List<String> partnerReceives(String partner) {
        List<String> got = new ArrayList<>();
        boolean[] open = {true};
        V2TIMManager.getInstance().addSimpleMsgListener(new V2TIMSimpleMsgListener() {
            @Override
            public void onRecvC2CCustomMessage(String msgID, V2TIMUserInfo sender, byte[] customData) {
                try {
                    JSONObject msg = new JSONObject(new String(customData, StandardCharsets.UTF_8));
                    if (open[0]) {
                        got.add(msg.optString("mode") + ":" + msg.optString("data"));
                    }
                } catch (JSONException e) {
                    // not a peer message of the app
                }
            }
        });
        imLogin(partner);
        open[0] = false;
        return got;
    }

    /** A server device as QuWanFragment saves it (prefs "zalo" / "AllDevice"), chosen as MyApplication.whichDevice. */
    public static void saveDevice(String which, String func, String classicIds) {
        Map<String, String> fields = new HashMap<>();
        fields.put("Func", func);
        fields.put("ClassicId", classicIds);
        Map<String, Map<String, String>> devices = new HashMap<>();
        devices.put(which, fields);
        new ListDataSave(MyApplication.mInstance, "zalo").setDataList("AllDevice", Collections.singletonList(devices));
        MyApplication.whichDevice = which;
    }
}
