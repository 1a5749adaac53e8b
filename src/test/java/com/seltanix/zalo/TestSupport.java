package com.seltanix.zalo;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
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

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.seltanix.zalo.common.utils.ListDataSave;
import com.seltanix.zalo.common.utils.PreferenceUtil;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener;
import com.tencent.imsdk.v2.V2TIMUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeAdvertiser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** Small waits shared by the tests: the app's own Timer threads run in real time. */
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

    // ---- The toy (Bluetooth shadows) and IM logins, for the device-control tests ----

    private static UUID toyUuid(String shortId) {
        return UUID.fromString("0000" + shortId + "-0000-1000-8000-00805f9b34fb");
    }

    /** Bytes as lower-case hex, "3200"; null stays null. */
    private static String hex(byte[] bytes) {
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

    /** Logs in to the IM stand-in as userId (made on first login) and delivers what waits for it. */
    public static void imLogin(String userId) {
        V2TIMManager.getInstance().login(userId, "", null);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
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
