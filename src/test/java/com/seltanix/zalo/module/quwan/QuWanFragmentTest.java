/*
 * Covers the home tab's device grid: which stored devices are listed for visitors and signed-in
 * users, adding devices, renaming and deleting them, and opening one over GATT or in advertising
 * mode. Device data is written to the "AllDevice" list of ListDataSave in the same shape the app
 * uses, and storeDevices and stored() read that list. Each test builds MainActivity, finds the
 * QuWanFragment, and drives rows, action sheets and dialogs through the view helpers. Bluetooth is
 * simulated with Robolectric shadows for the adapter, LE scanner, device and GATT. Server calls
 * end in the network-error toast, which waitForToast polls for.
 */
package com.seltanix.zalo.module.quwan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.clj.fastble.BleManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.seltanix.zalo.Function;
import com.seltanix.zalo.MainActivity;
import com.seltanix.zalo.MyApplication;
import com.seltanix.zalo.R;
import com.seltanix.zalo.TestSupport;
import com.seltanix.zalo.common.utils.ButtonUtils;
import com.seltanix.zalo.common.utils.EditDialog;
import com.seltanix.zalo.common.utils.ListDataSave;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** J12-J15: the device grid of the home tab, adding, renaming, deleting and opening a device. */
@RunWith(RobolectricTestRunner.class)
public class QuWanFragmentTest {

    /**
     * Address for the simulated toy that the scanner reports and that the tests connect to.
     */
    private static final String TOY = "00:11:22:33:44:55";

    @Before
    public void reset() {
        // Each test starts as a visitor, with Bluetooth enabled in app and adapter state and no
        // device chosen or connected.
        MyApplication.isVisitorsLogin = true;
        MyApplication.isOpenBluetooth = true;
        MyApplication.bleDevice = null;
        MyApplication.whichDevice = null;
        MyApplication.noBleBluetooth = false;
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    @After
    public void stopBle() {
        // BleManager is a singleton, so it is destroyed after each test to end any scan or
        // connection it started.
        BleManager.getInstance().destroy();
    }

    // ---- J12 device list ----

    @Test
    public void visitorSeesOnlyBuiltInDevices() {
        // A visitor's grid lists only the built-in egg; the stored server device ZL1001 is left
        // out, and the visitor tip dialog shows djmode.
        storeDevices("vibrator_egg", "ZL1001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        QuWanFragment home = home(main);

        assertEquals(1, home.adapter.getItemCount());
        assertEquals("Egg", rowName(home, 0));
        TextView visitorTip = ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg);
        assertEquals(main.getString(R.string.djmode), visitorTip.getText().toString());
    }

    @Test
    public void signedInUserListRequestEndsInNetworkError() throws Exception {
        // A signed-in user still sees the built-in device at once, while the server list request
        // ends in network_error.
        MyApplication.isVisitorsLogin = false;
        storeDevices("vibrator_egg");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(1, home(main).adapter.getItemCount());
        waitForToast(main.getString(R.string.network_error));
    }

    // ---- J13 add a device ----

    @Test
    public void visitorAddsTheBuiltInEgg() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        QuWanFragment home = home(main);
        // With nothing stored, the grid is hidden and the add-device tip is shown.
        assertEquals(View.GONE, home.recyclerView.getVisibility());
        assertEquals(View.VISIBLE, home.addDeviceTip.getVisibility());

        home.addDevice.performClick();
        // Sheet item 0 stores the built-in egg under the vibrator_egg key with the vibrator_egg2
        // name and shows the grid.
        clickSheetItem(0);

        assertEquals(main.getString(R.string.vibrator_egg2), stored().get("vibrator_egg").get("device_name"));
        assertEquals(View.VISIBLE, home.recyclerView.getVisibility());
        assertEquals(main.getString(R.string.vibrator_egg2), rowName(home, 0));
    }

    /** The add button opens ScanActivity; a code seen by its camera reaches the fragment's server lookup. */
    @Test
    public void signedInUserScansACodeAndTheLookupEndsInNetworkError() throws Exception {
        MyApplication.isVisitorsLogin = false;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForToast(main.getString(R.string.network_error)); // the list request at start
        ShadowToast.reset();

        home(main).addDevice.performClick();
        Intent scan = shadowOf(main).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());

        // The camera permission is granted before ScanActivity is built, so it opens the camera
        // rather than asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ScanActivity scanner = Robolectric.buildActivity(ScanActivity.class, scan).setup().get();
        // The system creates the preview surface; the camera then previews into it.
        scanner.surfaceCreated(((SurfaceView) scanner.findViewById(R.id.scan_preview)).getHolder());
        Camera camera = cameraOf(scanner);
        assertTrue(shadowOf(camera).isPreviewing());
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The QR frame matches the preview size, so the decoder reads it at the size the camera
        // reports.
        shadowOf(camera).invokePreviewCallback(qrFrame("ZL1001", size.width, size.height));

        // Idles every 50 ms for up to 5 s until the decoded code finishes the scanner. The result
        // then reaches the fragment's lookup, which ends in network_error.
        long end = System.currentTimeMillis() + 5000;
        while (!scanner.isFinishing() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("code not decoded", scanner.isFinishing());
        waitForToast(main.getString(R.string.network_error));
    }

    // ---- J14 rename and delete ----

    @Test
    public void renameAndDeleteABuiltInDevice() {
        storeDevices("vibrator_egg");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        QuWanFragment home = home(main);

        row(home, 0).performLongClick();
        clickSheetItem(0);
        EditDialog rename = (EditDialog) ShadowDialog.getLatestDialog();
        // OK with an empty name shows rename_device_error and leaves the stored name as it was.
        rename.mPosBtn.performClick();
        assertEquals(main.getString(R.string.rename_device_error), ShadowToast.getTextOfLatestToast());
        assertEquals("Egg", stored().get("vibrator_egg").get("device_name"));

        rename(home, 0, "My toy");
        assertEquals("My toy", stored().get("vibrator_egg").get("device_name"));
        assertEquals("My toy", rowName(home, 0));

        // Sheet item 1 deletes; confirming removes the only stored device, empties the grid and
        // shows the add tip again.
        row(home, 0).performLongClick();
        clickSheetItem(1);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        findText(confirm.getWindow().getDecorView(), main.getString(R.string.queding)).performClick();
        assertTrue(stored().isEmpty());
        assertEquals(0, home.adapter.getItemCount());
        assertEquals(View.VISIBLE, home.addDeviceTip.getVisibility());
    }

    /**
     * A signed-in user's stored server device is listed again once a local rename rebuilds the
     * grid; it opens in advertising mode, and its rename and delete go to the server (error path).
     */
    @Test
    public void serverDeviceOpensInAdvertisingModeAndItsRenameAndDeleteEndInNetworkError() throws Exception {
        MyApplication.isVisitorsLogin = false;
        storeDevices("vibrator_egg", "ZL1001");
        grantBluetooth();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        QuWanFragment home = home(main);
        waitForToast(main.getString(R.string.network_error)); // the list request at start
        // Only the built-in device shows after the failed list request. A local rename rebuilds
        // the grid from storage, which then lists ZL1001 too.
        assertEquals(1, home.adapter.getItemCount());
        rename(home, position(home, "vibrator_egg"), "Egg");
        assertEquals(2, home.adapter.getItemCount());

        // Opening a server device starts Function in advertising mode with ZL1001 as the chosen
        // device.
        tap(home, position(home, "ZL1001"));
        assertEquals(Function.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(MyApplication.noBleBluetooth);
        assertEquals("ZL1001", MyApplication.whichDevice);

        ShadowToast.reset();
        // The server device's rename and delete both go to the server and end in network_error.
        // Its stored Title stays Server toy and both rows remain.
        rename(home, position(home, "ZL1001"), "Mine");
        waitForToast(main.getString(R.string.network_error));
        ShadowToast.reset();
        row(home, position(home, "ZL1001")).performLongClick();
        clickSheetItem(1);
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.queding)).performClick();
        waitForToast(main.getString(R.string.network_error));
        assertEquals("Server toy", stored().get("ZL1001").get("Title"));
        assertEquals(2, home.adapter.getItemCount());
    }

    // ---- J15 open a device ----

    @Test
    public void tapConnectsToTheToyOpensFunctionAndRelaysPressureAndLinkLoss() {
        storeDevices("vibrator_egg");
        grantBluetooth();
        BluetoothDevice toy = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(TOY);
        shadowOf(toy).setName("KGL-01");
        // The toy gets the services the app expects and is the only scan result, at RSSI -40.
        TestSupport.toyServices(toy);
        shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).addScanResult(new ScanResult(toy, null, -40, 0));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        QuWanFragment home = home(main);

        // The tap creates one GATT client; the test then reports a successful connection.
        tap(home, 0);
        assertEquals(1, shadowOf(toy).getBluetoothGatts().size());
        shadowOf(toy).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        shadowOf(Looper.getMainLooper()).idle();

        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Function.class.getName(), open.getComponent().getClassName());
        assertNotNull(MyApplication.bleDevice);
        assertFalse(MyApplication.noBleBluetooth);
        assertEquals("vibrator_egg", MyApplication.whichDevice);

        BluetoothGatt gatt = shadowOf(toy).getBluetoothGatts().get(0);
        // The toy reports the bytes 0x01 0x2C on characteristic bb11; read high byte first they
        // give 1*256 + 44 = 300, the PressureValue expected in the broadcast.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt,
                gatt.getService(TestSupport.toyUuid("bb10")).getCharacteristic(TestSupport.toyUuid("bb11")), new byte[]{0x01, 0x2C});
        shadowOf(Looper.getMainLooper()).idle();
        Intent pressure = lastBroadcast("PressureBroadcast");
        assertEquals(300, pressure.getIntExtra("PressureValue", -1));

        Function function = Robolectric.buildActivity(Function.class, open).setup().get();
        // A link loss while Function is open clears bleDevice, broadcasts tag 1 and sets the
        // unlinked icon.
        shadowOf(toy).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(MyApplication.bleDevice);
        assertEquals(1, lastBroadcast("Kegel_Ble_State").getIntExtra("Kegel_Ble_Tag", -1));
        assertEquals(R.mipmap.device_link_n, shadowOf(function.device_link.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aToyThatKeepsRefusingIsTriedThreeTimesMoreAndNoLonger() {
        storeDevices("vibrator_egg");
        grantBluetooth();
        BluetoothDevice toy = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(TOY);
        shadowOf(toy).setName("KGL-01");
        shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).addScanResult(new ScanResult(toy, null, -40, 0));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        tap(home(main), 0);
        // Five refusals, each status 133 on the newest GATT client. Only four clients exist
        // afterwards, the first attempt and three retries, and no device is kept.
        for (int refusal = 1; refusal <= 5; refusal++) {
            List<BluetoothGatt> attempts = shadowOf(toy).getBluetoothGatts();
            BluetoothGatt gatt = attempts.get(attempts.size() - 1);
            shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, 133, BluetoothProfile.STATE_DISCONNECTED);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(4, shadowOf(toy).getBluetoothGatts().size());
        assertNull(MyApplication.bleDevice);
    }

    @Test
    public void tapAsksForPermissionsThenBluetoothOn() {
        storeDevices("vibrator_egg");
        MyApplication.isOpenBluetooth = false;
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        QuWanFragment home = home(main);

        tap(home, 0);
        // With Bluetooth off and no permissions, the tap first requests permissions including
        // BLUETOOTH_SCAN, and that request is the only activity started.
        assertTrue(java.util.Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.BLUETOOTH_SCAN));
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());
        assertNull(shadowOf(main).getNextStartedActivity());

        grantBluetooth();
        // With permissions granted, the tap asks to enable Bluetooth; cancelling shows
        // fefused_open_blue.
        tap(home, 0);
        Intent enable = shadowOf(main).getNextStartedActivity();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
        shadowOf(main).receiveResult(enable, Activity.RESULT_CANCELED, null);
        assertEquals(main.getString(R.string.fefused_open_blue), ShadowToast.getTextOfLatestToast());
    }

    /** No toy answers the scan: after 3 s the built-in device opens in advertising mode. */
    @Test
    public void noToyInRangeOpensFunctionInAdvertisingMode() throws Exception {
        storeDevices("vibrator_egg");
        grantBluetooth();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        tap(home(main), 0);
        // Nothing starts at once; the test waits up to 5 s of real time for the fallback start.
        assertNull(shadowOf(main).getNextStartedActivity());
        Intent open = TestSupport.waitForStartedActivity(main, 5000);
        assertEquals(Function.class.getName(), open.getComponent().getClassName());
        assertTrue(MyApplication.noBleBluetooth);
    }

    // ---- helpers ----

    /** Saves "AllDevice" as the app does: one map, fixed keys with a name, others as server devices. */
    private static void storeDevices(String... keys) {
        // All devices share one map inside a one-element list. Keys with an underscore get the
        // built-in fields; other keys get server fields with deviceid, Func and ClassicId.
        Map<String, Map<String, String>> devices = new HashMap<>();
        for (String key : keys) {
            Map<String, String> fields = new HashMap<>();
            if (key.contains("_")) {
                fields.put("device_name", "Egg");
                fields.put("Title", "Egg");
                fields.put("Wireless", "2.4g");
            } else {
                fields.put("deviceid", "7");
                fields.put("Title", "Server toy");
                fields.put("Pics", "");
                fields.put("Func", "{\"classic\":true}");
                fields.put("ClassicId", "[{\"Id\":1}]");
                fields.put("Wireless", "2.4g");
            }
            devices.put(key, fields);
        }
        List<Map<String, Map<String, String>>> all = new ArrayList<>();
        all.add(devices);
        new ListDataSave(RuntimeEnvironment.getApplication(), "zalo").setDataList("AllDevice", all);
    }

    private static Map<String, Map<String, String>> stored() {
        List<Map<String, Map<String, String>>> all =
                new ListDataSave(RuntimeEnvironment.getApplication(), "zalo").getDataList("AllDevice");
        // The app keeps every device in the list's first element.
        return all.get(0);
    }

    private static QuWanFragment home(MainActivity main) {
        // Idling first lets MainActivity attach its tabs before the fragments are searched.
        shadowOf(Looper.getMainLooper()).idle();
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof QuWanFragment) {
                return (QuWanFragment) f;
            }
        }
        throw new AssertionError("home tab not shown");
    }

    private static View row(QuWanFragment home, int position) {
        // An exact 1080x1920 measure and layout makes the RecyclerView bind rows, so a view holder
        // exists for the position.
        home.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        home.recyclerView.layout(0, 0, 1080, 1920);
        return home.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowName(QuWanFragment home, int position) {
        return ((TextView) row(home, position).findViewById(R.id.device_name)).getText().toString();
    }

    private static int position(QuWanFragment home, String key) {
        // Finds a row by device key in the fragment's list, in list order.
        for (int i = 0; i < home.deviceList.size(); i++) {
            if (key.equals(home.deviceList.get(i).getWhich_device())) {
                return i;
            }
        }
        throw new AssertionError(key + " not listed");
    }

    /** Long press, "rename", type the name, OK. */
    private static void rename(QuWanFragment home, int position, String name) {
        row(home, position).performLongClick();
        clickSheetItem(0);
        EditDialog dialog = (EditDialog) ShadowDialog.getLatestDialog();
        dialog.mMsgEt.setText(name);
        dialog.mPosBtn.performClick();
    }

    /** A tap on a row, a second after the last click the double-tap guard saw (the clock restarts per test). */
    private static void tap(QuWanFragment home, int position) {
        // Calling isFastClick primes the guard at the current clock; the real click comes 1001 ms
        // later, just past one second, so the guard lets it through.
        ButtonUtils.isFastClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1001));
        row(home, position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void grantBluetooth() {
        // The three Bluetooth permissions that the tests rely on to skip the permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE);
    }

    /** Taps item i of the action sheet on top. */
    private static void clickSheetItem(int i) {
        // The sheet's ListView is found in the dialog's view tree, and the item's view is built
        // from its adapter to pass with the click.
        ListView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search returning the first view of the type, or null when there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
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

    /**
     * Depth-first search for a TextView whose text equals the given string exactly, or null.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Intent lastBroadcast(String action) {
        // Keeps the last matching broadcast sent by the application, since several may share an
        // action, and fails if there is none.
        Intent last = null;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                last = intent;
            }
        }
        assertNotNull("no broadcast " + action, last);
        return last;
    }

    private static void waitForToast(String text) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        // Polls every 50 ms and fails once 5 s pass without the toast.
        while (!ShadowToast.showedToast(text)) {
            assertTrue("no toast \"" + text + "\"", System.currentTimeMillis() < end);
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The camera ScanActivity opened (it keeps it private). */
    private static Camera cameraOf(ScanActivity scanner) throws Exception {
        // Reads the private camera field by reflection to reach the Camera that ScanActivity
        // opened.
        java.lang.reflect.Field f = ScanActivity.class.getDeclaredField("camera");
        f.setAccessible(true);
        return (Camera) f.get(scanner);
    }

    /** An NV21 camera frame whose luminance shows a QR code of text. */
    private static byte[] qrFrame(String text, int width, int height) throws Exception {
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
        // NV21 holds a full-size luminance plane followed by a half-size chroma plane, so
        // width*height*3/2 bytes. Only the luminance is filled, with QR modules black (0) and the
        // rest white (255); the chroma is left at zero.
        byte[] frame = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                frame[y * width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        return frame;
    }
}
