/*
 * Robolectric tests build the Function activity and check three things: which fragment classes
 * fill its mFragments list, which buttons are visible, and what each button click sends out. Every
 * test starts from the static MyApplication fields set in reset. After each test the BleManager
 * singleton is destroyed, so a connection made in one test does not carry into the next. Output is
 * checked on two paths: with a connected BleDevice, the values written to characteristics aaa3 and
 * aaa1 of service aaa0; with noBleBluetooth true, the code returned by TestSupport.lastAdvertised.
 * Stop codes are asserted only after the controller has been paused, stopped and destroyed.
 */
package com.seltanix.zalo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.seltanix.zalo.common.utils.ListDataSave;
import com.seltanix.zalo.module.hudong.HuDongFragment;
import com.seltanix.zalo.module.hudong.ShakePatternFragment;
import com.seltanix.zalo.module.mine.MessageCenterActivity;
import com.seltanix.zalo.module.quwan.CommonClassicMode;
import com.seltanix.zalo.module.quwan.MoreShockMode;
import com.seltanix.zalo.module.quwan.MusicalPattern;
import com.seltanix.zalo.module.quwan.SingleShockMode;
import com.seltanix.zalo.module.quwan.TelescopicMode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** J16: the device control screen Function, as QuWanFragment opens it. */
@RunWith(RobolectricTestRunner.class)
public class FunctionTest {

    @Before
    public void reset() {
        // These fields are static, so they outlive a single test in the same JVM and must be set
        // again before each one; noBleBluetooth true plus a null bleDevice puts every test on the
        // advertising path unless it changes them.
        MyApplication.isVisitorsLogin = false;
        MyApplication.noBleBluetooth = true;
        MyApplication.bleDevice = null;
        MyApplication.whichDevice = "vibrator_egg";
        TestSupport.bluetoothOn();
    }

    @After
    public void stopBle() {
        // Destroying the FastBle manager clears the connection that connectToy leaves behind.
        BleManager.getInstance().destroy();
    }

    @Test
    public void builtInDevicesGetTheirFixedTabs() {
        Function egg = open();
        assertEquals(Arrays.asList(SingleShockMode.class, MusicalPattern.class, ShakePatternFragment.class, HuDongFragment.class), tabs(egg));
        assertEquals(View.VISIBLE, egg.heating_btn.getVisibility());
        assertEquals(View.VISIBLE, egg.discharge_btn.getVisibility());
        assertEquals(View.GONE, egg.device_link.getVisibility()); // advertising mode has no link

        // A visitor login with the masturbation_cup device expects exactly one tab,
        // TelescopicMode.
        MyApplication.isVisitorsLogin = true;
        MyApplication.whichDevice = "masturbation_cup";
        assertEquals(Collections.singletonList(TelescopicMode.class), tabs(open()));

        // With no device chosen, the activity is expected to finish at once and show the
        // kegel_bluetooth_error1 toast.
        MyApplication.whichDevice = null;
        Function none = open();
        assertTrue(none.isFinishing());
        assertEquals(none.getString(R.string.kegel_bluetooth_error1), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverDeviceTabsAndButtonsFollowItsFuncFlags() {
        Map<String, String> fields = new HashMap<>();
        // The flags here expect MoreShockMode, CommonClassicMode and ShakePatternFragment as tabs;
        // heating true shows the heating button, and with no discharge key the discharge button is
        // expected to be GONE.
        fields.put("Func", "{\"classic\":true,\"music\":false,\"shake\":true,\"heating\":true}");
        fields.put("ClassicId", "[{\"Id\":3},{\"Id\":101}]");
        Map<String, Map<String, String>> devices = new HashMap<>();
        devices.put("ZL1001", fields);
        List<Map<String, Map<String, String>>> all = new ArrayList<>();
        all.add(devices);
        // The device map is saved under "AllDevice" before open(), so it is already stored when
        // the activity is set up and looks up "ZL1001".
        new ListDataSave(RuntimeEnvironment.getApplication(), "zalo").setDataList("AllDevice", all);
        MyApplication.whichDevice = "ZL1001";

        Function function = open();
        assertEquals(Arrays.asList(MoreShockMode.class, CommonClassicMode.class, ShakePatternFragment.class), tabs(function));
        assertTrue(MyApplication.nowClassicModeVC instanceof CommonClassicMode);
        assertEquals(View.VISIBLE, function.heating_btn.getVisibility());
        assertEquals(View.GONE, function.discharge_btn.getVisibility());
    }

    /** Connected toy: heating and discharge go to aaa3, leaving stops the motor (aaa1) and the heating. */
    @Test
    public void connectedToyGetsHeatingDischargeAndStopByGatt() {
        // Turning noBleBluetooth off, together with the bleDevice set on a successful connect,
        // sends commands by GATT writes instead of advertising.
        MyApplication.noBleBluetooth = false;
        BluetoothGatt gatt = connectToy();
        ActivityController<Function> controller = Robolectric.buildActivity(Function.class,
                new Intent(RuntimeEnvironment.getApplication(), Function.class)).setup();
        Function function = controller.get();

        function.heating_btn.performClick();
        // The main looper is drained before each read, so any write queued on it has run by the
        // time the characteristic value is checked.
        idle();
        // Heating toggles: the first click writes "0101" and shows heating_h; the second writes
        // "0001" and shows heating_n.
        assertEquals("0101", written(gatt, "aaa3"));
        assertEquals(R.mipmap.heating_h, shadowOf(function.heating_btn.getDrawable()).getCreatedFromResId());
        function.heating_btn.performClick();
        idle();
        assertEquals("0001", written(gatt, "aaa3"));
        assertEquals(R.mipmap.heating_n, shadowOf(function.heating_btn.getDrawable()).getCreatedFromResId());
        function.discharge_btn.performClick();
        idle();
        assertEquals("2700", written(gatt, "aaa3"));
        assertEquals(R.mipmap.discharge_h, shadowOf(function.discharge_btn.getDrawable()).getCreatedFromResId());

        ArrayList<View> messages = new ArrayList<>();
        // The messages entry is found by its visible text rather than by an id.
        function.getWindow().getDecorView().findViewsWithText(messages, function.getString(R.string.a_messages), View.FIND_VIEWS_WITH_TEXT);
        messages.get(0).performClick();
        assertEquals(MessageCenterActivity.class.getName(),
                shadowOf(function).getNextStartedActivity().getComponent().getClassName());

        // The full teardown is expected to write "0000" to aaa1 to stop the motor, and to leave
        // "0001" on aaa3 for heating off.
        controller.pause().stop().destroy();
        idle();
        assertEquals("0000", written(gatt, "aaa1"));
        assertEquals("0001", written(gatt, "aaa3"));
    }

    /** Advertising mode: heating "25", discharge "27"; leaving advertises stop "00", then heating off "24". */
    @Test
    public void advertisingModeSendsBeaconCodes() throws Exception {
        ActivityController<Function> controller = Robolectric.buildActivity(Function.class,
                new Intent(RuntimeEnvironment.getApplication(), Function.class)).setup();
        Function function = controller.get();

        function.heating_btn.performClick();
        assertEquals("25", TestSupport.lastAdvertised());
        // Discharge toggles as well: the first click advertises "27" and the second "26".
        function.discharge_btn.performClick();
        assertEquals("27", TestSupport.lastAdvertised());
        function.discharge_btn.performClick();
        assertEquals("26", TestSupport.lastAdvertised());

        controller.pause().stop().destroy();
        assertEquals("00", TestSupport.lastAdvertised());
        // "00" is advertised as soon as the activity is destroyed, but "24" arrives later and not
        // through the main looper, so the test polls real time in 50 ms sleeps for up to 3000 ms.
        long end = System.currentTimeMillis() + 3000;
        while (!"24".equals(TestSupport.lastAdvertised()) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals("24", TestSupport.lastAdvertised());
    }

    // ---- helpers ----

    private static Function open() {
        return Robolectric.buildActivity(Function.class, new Intent(RuntimeEnvironment.getApplication(), Function.class))
                .setup().get();
    }

    private static List<Class<?>> tabs(Function function) {
        List<Class<?>> classes = new ArrayList<>();
        // The tab classes keep the order of mFragments, so the assertions also check the tab
        // order.
        for (Fragment f : function.mFragments) {
            classes.add(f.getClass());
        }
        return classes;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Connects the toy through FastBle as QuWanFragment does, and makes it MyApplication.bleDevice. */
    private static BluetoothGatt connectToy() {
        // Any fixed address works here; TestSupport.toyServices gives this device the aaa0 service
        // that written() reads.
        BluetoothDevice toy = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:66");
        TestSupport.toyServices(toy);
        BleDevice bleDevice = new BleDevice(toy, "KGL-01");
        BleManager.getInstance().connect(bleDevice, new BleGattCallback() {
            @Override
            public void onStartConnect() {
            }

            @Override
            public void onConnectFail(BleDevice d, BleException e) {
            }

            @Override
            public void onConnectSuccess(BleDevice d, BluetoothGatt g, int status) {
                // Setting MyApplication.bleDevice only on success lets the test reach Function
                // with a live connection, as it would be after QuWanFragment connects.
                MyApplication.bleDevice = d;
            }

            @Override
            public void onDisConnected(boolean active, BleDevice d, BluetoothGatt g, int status) {
            }
        });
        // The simulated connection change only triggers FastBle's callbacks; idling the looper
        // afterwards is what runs onConnectSuccess.
        shadowOf(toy).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        idle();
        // connect() is the only GATT opened on this device, so the first entry is the one Function
        // writes to.
        return shadowOf(toy).getBluetoothGatts().get(0);
    }

    /** The last value the toy received on characteristic c of service aaa0, in hex. */
    private static String written(BluetoothGatt gatt, String c) {
        // getValue returns the characteristic's current value, so after several writes only the
        // latest one can be checked.
        return TestSupport.hex(gatt.getService(TestSupport.toyUuid("aaa0")).getCharacteristic(TestSupport.toyUuid(c)).getValue());
    }
}
