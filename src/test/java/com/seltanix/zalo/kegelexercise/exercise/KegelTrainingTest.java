/*
 * Drives the introductory guide and the StartKegel training session against a toy simulated with
 * Robolectric's Bluetooth shadows. toy enables the adapter and grants permissions. accept
 * completes the connection the app opened and offers the output and pressure services. squeeze
 * feeds pressure notifications through the gatt callback, pressure sends the PressureBroadcast
 * directly, and lastToToy reads the last bytes the app wrote. The session mixes real-time Timer
 * threads with frame-driven animation, so tests pause the Choreographer and alternate real sleeps
 * with looper idling (runFor, runUntil, playUntilTipChanges); @After unpauses it. Progress is
 * seeded and checked through preference keys and the "<level>_Train" and "KegelTrainData" lists.
 */
package com.seltanix.zalo.kegelexercise.exercise;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.seltanix.zalo.MainActivity;
import com.seltanix.zalo.MyApplication;
import com.seltanix.zalo.R;
import com.seltanix.zalo.common.utils.ListDataSave;
import com.seltanix.zalo.common.utils.PreferenceUtil;
import com.seltanix.zalo.kegelexercise.KegelExercise;
import com.seltanix.zalo.module.quwan.QuWanFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * J27 introductory guide and J28 training session, with the toy as Robolectric's Bluetooth
 * shadows: output characteristic aaa0/aaa1, pressure notifications on bb10/bb11.
 */
@RunWith(RobolectricTestRunner.class)
public class KegelTrainingTest {

    /**
     * The same address is used to create the device and to report connection and disconnection.
     */
    private static final String ADDRESS = "C0:4B:E1:00:00:01";
    private static final UUID OUT_SERVICE = UUID.fromString("0000aaa0-0000-1000-8000-00805f9b34fb");
    private static final UUID OUT = UUID.fromString("0000aaa1-0000-1000-8000-00805f9b34fb");
    private static final UUID PRESSURE_SERVICE = UUID.fromString("0000bb10-0000-1000-8000-00805f9b34fb");
    private static final UUID PRESSURE = UUID.fromString("0000bb11-0000-1000-8000-00805f9b34fb");
    /**
     * The standard client characteristic configuration descriptor, needed on the pressure
     * characteristic before the app can enable notifications.
     */
    private static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * The gatt the app opened to the toy, set by accept; squeeze and lastToToy use it, so accept
     * must run first.
     */
    private BluetoothGatt gatt;
    /**
     * The notifying characteristic that squeeze passes to onCharacteristicChanged.
     */
    private BluetoothGattCharacteristic pressure;

    @Before
    public void reset() {
        MyApplication.isVisitorsLogin = false;
        MyApplication.noBleBluetooth = false;
        MyApplication.isRemoteControl = false;
        MyApplication.bleDevice = null;
        MyApplication.whichDevice = null;
    }

    @After
    public void unpauseFrames() {
        // The paused state is a static shadow setting; unpausing keeps it from reaching later
        // tests.
        ShadowChoreographer.setPaused(false);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Lets the app's real-time Timer threads tick for ms, running what they post; the screen's
     * frames (and so its animation) go on at about the same pace.
     */
    private static void runFor(long ms) throws InterruptedException {
        // Wall-clock time, because the app's Timer threads run in real time rather than on the
        // looper clock.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            // The sleep lets Timer threads run; the 16 ms idle runs what they posted plus about
            // one animation frame, so looper time runs slightly behind wall time.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** Runs (as runFor) until the condition holds, at most ms. */
    private static void runUntil(BooleanSupplier condition, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        // The condition is checked before each 20 ms slice, so this returns soon after it holds or
        // once ms has passed; it never fails by itself, and callers assert afterwards.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            runFor(20);
        }
    }

    /**
     * Plays the session's circle animation frame by frame until the tip changes from what it
     * shows now (with the Choreographer paused, frames run only as the clock moves; unpaused, one
     * idle() would run every repetition at once).
     */
    private static String playUntilTipChanges(TextView tip) {
        String before = tip.getText().toString();
        // 600 frames of 16 ms cap the loop at 9.6 s of looper time; if the cap is hit the
        // unchanged tip is returned and the caller's assertion fails.
        for (int frame = 0; frame < 600 && before.contentEquals(tip.getText()); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        return tip.getText().toString();
    }

    /** The toy, switched on and in range. */
    private static BleDevice toy() {
        // Bluetooth permissions are granted so the app's connect and scan calls do not fail
        // permission checks.
        shadowOf(MyApplication.mInstance).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        return new BleDevice(adapter.getRemoteDevice(ADDRESS), "KGL-01");
    }

    /** The toy accepts the connection the app started and offers its two services. */
    private void accept(BleDevice toy) {
        List<BluetoothGatt> gatts = shadowOf(toy.getDevice()).getBluetoothGatts();
        // The newest gatt belongs to the newest connect call, the one this test is completing.
        gatt = gatts.get(gatts.size() - 1);
        BluetoothGattService out = new BluetoothGattService(OUT_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        out.addCharacteristic(new BluetoothGattCharacteristic(OUT, BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        BluetoothGattService in = new BluetoothGattService(PRESSURE_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        pressure = new BluetoothGattCharacteristic(PRESSURE, BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        // The descriptor lets the app's enable-notification write succeed.
        pressure.addDescriptor(new BluetoothGattDescriptor(CCC, BluetoothGattDescriptor.PERMISSION_WRITE));
        in.addCharacteristic(pressure);
        shadowOf(gatt).addDiscoverableService(out);
        shadowOf(gatt).addDiscoverableService(in);
        // Lets the shadow accept the app's request to enable notifications on pressure.
        shadowOf(gatt).allowCharacteristicNotification(pressure);
        // Reports the connection to the app's callback, which then goes on to discover the
        // services added above.
        shadowOf(gatt).notifyConnection(ADDRESS);
        idle(10);
    }

    /** The toy notifies a pressure reading (big-endian, as QuWanFragment reads it). */
    private void squeeze(int value) {
        // Sends two bytes, high then low: 0x0096 becomes {0x00, 0x96}, since each cast to byte
        // keeps only the low 8 bits.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, pressure,
                new byte[]{(byte) (value >> 8), (byte) value});
        idle(10);
    }

    /**
     * null until the app has written anything to the toy.
     */
    private byte[] lastToToy() {
        return shadowOf(gatt).getLatestWrittenBytes();
    }

    /** Connects the toy the way the home tab does (QuWanFragment in MainActivity, as a visitor). */
    private void connectThroughHomeTab(BleDevice toy) {
        MyApplication.isVisitorsLogin = true;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(10);
        // The fragment registered under the home tab's id is the QuWanFragment that owns device
        // connection.
        QuWanFragment quWan = (QuWanFragment) main.fragmentMap.get(R.id.home);
        quWan.connectBleDevice = toy;
        // connectMyDevice opens the gatt that accept then finds and completes.
        quWan.connectMyDevice();
        accept(toy);
        assertEquals(toy, MyApplication.bleDevice);
    }

    private static String today() {
        // Same yyyy-MM-dd day key that the tests compare with LastTrainTime and the KegelTrainData
        // map keys.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /**
     * Builds one saved group in the layout the tests read back: three keys of time, level and
     * metric, such as "09:00:00_1_Tightness".
     */
    private static Map<String, String> record(String time, int level, String tightness, String durability, String tension) {
        Map<String, String> record = new HashMap<>();
        record.put(time + "_" + level + "_Tightness", tightness);
        record.put(time + "_" + level + "_Durability", durability);
        record.put(time + "_" + level + "_Tension", tension);
        return record;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void pressure(int value) {
        // setPackage restricts delivery to the app's own package; idle(0) then runs the receiver
        // on the main looper.
        MyApplication.mInstance.sendBroadcast(new Intent("PressureBroadcast").putExtra("PressureValue", value)
                .setPackage(MyApplication.mInstance.getPackageName()));
        idle(0);
    }

    /**
     * Depth-first search for the first TextView whose text equals label; it clicks it and reports
     * the result, so dialog buttons are found by their text.
     */
    private static boolean clickButton(View view, String label) {
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickButton(((ViewGroup) view).getChildAt(i), label)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void guideShowsTheToysPressureAndTurnsItsPages() {
        connectThroughHomeTab(toy());
        ActivityController<IntroductoryGuide> controller = Robolectric.buildActivity(IntroductoryGuide.class).setup();
        IntroductoryGuide guide = controller.get();
        View root = guide.getWindow().getDecorView();
        // 0x0096 is 150: the progress bar shows the raw reading and the force text shows half of
        // it, 75.
        squeeze(0x0096);
        assertEquals(150, ((ProgressBar) guide.findViewById(R.id.pressureValue)).getProgress());
        assertEquals("75", text(root, R.id.force_value));

        int[] titles = {R.string.looking_muscle1, R.string.looking_muscle2, R.string.looking_muscle3,
                R.string.looking_muscle4, R.string.looking_muscle5, R.string.looking_muscle6};
        int[] tips = {R.string.looking_muscle_tip1, R.string.looking_muscle_tip2, R.string.looking_muscle_tip3,
                R.string.looking_muscle_tip4, R.string.looking_muscle_tip5, R.string.looking_muscle_tip6};
        Button previous = guide.findViewById(R.id.previousPageBtn);
        Button next = guide.findViewById(R.id.nextPageBtn);
        assertEquals(guide.getString(titles[0]), text(root, R.id.guideTitle));
        assertEquals(View.GONE, previous.getVisibility());
        // Pages 2 to 6 are reached with next; previous is visible from page 2 on, and next hides
        // on page 6.
        for (int page = 2; page <= 6; page++) {
            next.performClick();
            assertEquals(guide.getString(titles[page - 1]), text(root, R.id.guideTitle));
            assertEquals(guide.getString(tips[page - 1]), text(root, R.id.guideTip));
            assertEquals(View.VISIBLE, previous.getVisibility());
        }
        assertEquals(View.GONE, next.getVisibility());
        for (int page = 5; page >= 1; page--) {
            previous.performClick();
            assertEquals(guide.getString(titles[page - 1]), text(root, R.id.guideTitle));
            assertEquals(View.VISIBLE, next.getVisibility());
        }
        assertEquals(View.GONE, previous.getVisibility());
    }

    @Test
    public void connectIconFollowsTheToyConnection() {
        connectThroughHomeTab(toy());
        KegelExercise kegel = Robolectric.buildActivity(KegelExercise.class).setup().get();
        idle(10);
        ImageButton connect = kegel.findViewById(R.id.connect_btn);
        assertEquals(R.mipmap.device_master, shadowOf(connect.getDrawable()).getCreatedFromResId());
        // After disconnection the app clears bleDevice and swaps the connect icon.
        shadowOf(gatt).notifyDisconnection(ADDRESS);
        idle(10);
        assertNull(MyApplication.bleDevice);
        assertEquals(R.mipmap.device_disconnected, shadowOf(connect.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void fourthGroupDrivesTheToyAndSavesTheDay() throws Exception {
        BleDevice toy = toy();
        // Connects straight through BleManager with a callback that only stores the device,
        // bypassing the home tab.
        BleManager.getInstance().connect(toy, new BleGattCallback() {
            @Override
            public void onStartConnect() {
            }

            @Override
            public void onConnectFail(BleDevice device, BleException exception) {
            }

            @Override
            public void onConnectSuccess(BleDevice device, BluetoothGatt g, int status) {
                MyApplication.bleDevice = device;
            }

            @Override
            public void onDisConnected(boolean active, BleDevice device, BluetoothGatt g, int status) {
            }
        });
        accept(toy);
        assertEquals(toy, MyApplication.bleDevice);
        // three groups of the beginner level are done today
        PreferenceUtil.commitString("LastTrainTime", today());
        // Three groups at level 1 are done today, and the beginner course has reached day 2.
        PreferenceUtil.commitInt("1Groups", 3);
        PreferenceUtil.commitInt("1_Time", 2);
        ListDataSave data = new ListDataSave(MyApplication.mInstance, "zalo");
        List<Map<String, String>> done = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Times 09:00:00 to 09:00:02 keep the three seeded records distinct.
            done.add(record("09:00:0" + i, 1, "40", "2", "45"));
        }
        data.setDataList("1_Train", done);

        // Paused before the session is built, so its animation advances only when the looper clock
        // is idled forward.
        ShadowChoreographer.setPaused(true);
        ActivityController<StartKegel> controller = Robolectric.buildActivity(StartKegel.class).setup();
        StartKegel session = controller.get();
        View root = session.getWindow().getDecorView();
        Button start = session.findViewById(R.id.startTrain);
        TextView tip = session.findViewById(R.id.trainTip);
        // The start button stays disabled while the countdown runs.
        assertTrue(tip.getText().toString().matches("[1-3]")); // the 3-2-1 countdown runs in real seconds
        assertFalse(start.isEnabled());
        assertEquals("3", text(root, R.id.completionGroups));
        assertEquals("02:00", text(root, R.id.trainTime));
        // The reading stays at 100 for the rest of the test; the force derived from it is half,
        // 50.
        pressure(100); // the user squeezes (force 50) from here on
        String tighten = session.getString(R.string.take_up);
        runUntil(() -> tighten.contentEquals(tip.getText()), 5000);
        assertEquals(tighten, tip.getText().toString());
        // The group clock starts at 02:00, so one second later it reads 01:59.
        assertEquals("01:59", text(root, R.id.trainTime)); // the group clock runs from here
        assertTrue(start.isEnabled());
        assertEquals(session.getString(R.string.stop_train), start.getText().toString());

        // Waits for the write with second byte 1, which is sent while tightening; the pause below
        // must replace it with {0, 0}.
        runUntil(() -> lastToToy() != null && lastToToy()[1] == 1, 2000);
        assertArrayEquals(new byte[]{5, 1}, lastToToy()); // 100 / 20
        // pause: the toy stops, the clock and the circle hold
        start.performClick();
        assertEquals(session.getString(R.string.start_train), start.getText().toString());
        assertArrayEquals(new byte[]{0, 0}, lastToToy());
        String clock = text(root, R.id.trainTime);
        float scale = session.findViewById(R.id.circle).getScaleX();
        // 1.2 s of real time spans more than one clock second, so an unchanged clock and circle
        // scale show that both are held.
        runFor(1200);
        assertEquals(clock, text(root, R.id.trainTime));
        // A delta of 0 requires the exact same scale.
        assertEquals(scale, session.findViewById(R.id.circle).getScaleX(), 0f);
        start.performClick();
        assertEquals(session.getString(R.string.stop_train), start.getText().toString());
        // Each relax cue must leave the toy at {0, 0}.
        runGroup(session, () -> assertArrayEquals(new byte[]{0, 0}, lastToToy()));
        // The fourth group raises both the shown count and the stored 1Groups to 4.
        assertEquals("4", text(root, R.id.completionGroups));
        assertEquals(4, PreferenceUtil.getInt("1Groups", 0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The group record is written on the next sample tick, not when the group ends, hence the
        // polling.
        runUntil(() -> data.getDataList("1_Train").size() == 4, 2000); // the next sample saves the group
        List<Map<String, String>> train = data.getDataList("1_Train");
        assertEquals(4, train.size());
        Map<String, String> saved = train.get(3);
        // The first 8 characters of any key are the record's HH:mm:ss time prefix.
        String time = saved.keySet().iterator().next().substring(0, 8);
        // With force 50 throughout, tightness and tension are both stored as 50.
        assertEquals("50", saved.get(time + "_1_Tightness"));
        assertEquals("50", saved.get(time + "_1_Tension"));
        assertTrue(Integer.parseInt(saved.get(time + "_1_Durability")) > 0);
        // 1_Time rises from 2 to 3, so the fourth group completes the day, and today's entry in
        // KegelTrainData holds the four-group list.
        assertEquals(3, PreferenceUtil.getInt("1_Time", 0));
        List<Map<String, List<Map<String, String>>>> days = data.getDataList("KegelTrainData");
        assertEquals(train, days.get(0).get(today()));
        // Reads the private sound pool named sp so its played cues can be checked.
        SoundPool sounds = ReflectionHelpers.getField(session, "sp");
        for (int cue : new int[]{R.raw.tense, R.raw.relax, R.raw.welldone}) {
            assertTrue(shadowOf(sounds).wasResourcePlayed(cue));
        }

        // cancel ends the session; the next start counts down again
        assertTrue(clickButton(dialog.getWindow().getDecorView(), session.getString(R.string.quxiao)));
        assertFalse(dialog.isShowing());
        assertEquals(session.getString(R.string.start_train), start.getText().toString());
        assertEquals("0", text(root, R.id.residualTimes));
        assertEquals("02:00", text(root, R.id.trainTime));

        session.findViewById(R.id.exit_exercise).performClick();
        assertTrue(session.isFinishing());
        List<Intent> sent = shadowOf(MyApplication.mInstance).getBroadcastIntents();
        // The last broadcast sent after exiting is NewestTrainingData.
        assertEquals("NewestTrainingData", sent.get(sent.size() - 1).getAction());
        // Destroying the session stops its timers.
        controller.pause().stop().destroy();
    }

    /**
     * Runs the 15 tighten / relax repetitions of a group from its first tighten cue, sampling each
     * contraction for a while; afterRelaxCue is checked at each relax cue.
     */
    private static void runGroup(StartKegel session, Runnable afterRelaxCue) throws InterruptedException {
        TextView tip = session.findViewById(R.id.trainTip);
        String relax = session.getString(R.string.relax);
        // After each repetition except the last, residualTimes shows the count of repetitions done
        // and the tip returns to take_up.
        for (int rep = 1; rep <= 15; rep++) {
            // 150 ms of real time allows at least one of the 100 ms samples per contraction.
            runFor(150); // the contraction is sampled every 100 ms
            assertEquals(relax, playUntilTipChanges(tip));
            afterRelaxCue.run();
            String next = playUntilTipChanges(tip);
            if (rep < 15) {
                assertEquals(session.getString(R.string.take_up), next);
                assertEquals(rep + "", ((TextView) session.findViewById(R.id.residualTimes)).getText().toString());
            }
        }
        // After the fifteenth relax the tip ends on the tighten string rather than take_up.
        assertEquals(session.getString(R.string.tighten), tip.getText().toString());
    }

    @Test
    public void anEarlierGroupIsSavedAndTheNextFollowsByItself() throws Exception {
        // With sound off, the tense cue must never play.
        PreferenceUtil.commitBoolean("SoundState", false);
        ShadowChoreographer.setPaused(true);
        ActivityController<StartKegel> controller = Robolectric.buildActivity(StartKegel.class).setup();
        StartKegel session = controller.get();
        View root = session.getWindow().getDecorView();
        TextView tip = session.findViewById(R.id.trainTip);
        pressure(60); // force 30: counts for tightness and tension, not for durability (> 30)
        runUntil(() -> session.getString(R.string.take_up).contentEquals(tip.getText()), 5000);
        runGroup(session, () -> { });
        assertEquals("1", text(root, R.id.completionGroups));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListDataSave data = new ListDataSave(MyApplication.mInstance, "zalo");
        runUntil(() -> data.getDataList("1_Train").size() == 1, 2000);
        Map<String, String> saved = data.<Map<String, String>>getDataList("1_Train").get(0);
        String time = saved.keySet().iterator().next().substring(0, 8);
        // Force 30 gives tightness 30, durability 0 and tension 30.
        assertEquals(Arrays.asList("30", "0", "30"), Arrays.asList(saved.get(time + "_1_Tightness"),
                saved.get(time + "_1_Durability"), saved.get(time + "_1_Tension")));
        // One group alone adds no day entry and leaves 1_Time at 0, unlike the fourth group in the
        // test above.
        assertTrue(data.getDataList("KegelTrainData").isEmpty());
        assertEquals(0, PreferenceUtil.getInt("1_Time", 0));
        SoundPool sounds = ReflectionHelpers.getField(session, "sp");
        assertFalse(shadowOf(sounds).wasResourcePlayed(R.raw.tense));

        // without a tap the next group's countdown starts 3 s later
        runUntil(() -> !dialog.isShowing(), 4000);
        assertFalse(dialog.isShowing());
        assertTrue(tip.getText().toString().matches("[1-3]"));
        assertEquals("0", text(root, R.id.residualTimes));
        controller.pause().stop().destroy();
    }

    @Test
    public void aNewDayClearsTheLevelsWhoseFourGroupsWereDone() {
        // A past LastTrainTime makes the session treat today as a new day.
        PreferenceUtil.commitString("LastTrainTime", "2000-01-01");
        PreferenceUtil.commitInt("1Groups", 4);
        PreferenceUtil.commitInt("2Groups", 3);
        ListDataSave data = new ListDataSave(MyApplication.mInstance, "zalo");
        data.setDataList("1_Train", Collections.singletonList(record("09:00:00", 1, "40", "2", "45")));
        data.setDataList("2_Train", Collections.singletonList(record("09:00:00", 2, "40", "2", "45")));
        ActivityController<StartKegel> controller = Robolectric.buildActivity(StartKegel.class).setup();
        // Level 1 had four groups, so its count and list are cleared; level 2 had three and keeps
        // both; LastTrainTime becomes today.
        assertEquals("0", text(controller.get().getWindow().getDecorView(), R.id.completionGroups));
        assertEquals(0, PreferenceUtil.getInt("1Groups", -1));
        assertTrue(data.getDataList("1_Train").isEmpty());
        assertEquals(3, PreferenceUtil.getInt("2Groups", -1));
        assertEquals(1, data.getDataList("2_Train").size());
        assertEquals(today(), PreferenceUtil.getString("LastTrainTime", ""));
        controller.pause().stop().destroy();
    }
}
