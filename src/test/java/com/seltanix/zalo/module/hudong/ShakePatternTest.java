/*
 * Tests the shake page, which turns accelerometer readings into strength codes that are written to
 * a connected toy or sent to a remote partner. setUp registers an accelerometer with the
 * SensorManager shadow, and shake pushes a single reading to every listener registered with it.
 * Each test waits a moment, shakes once, and uses idleUntil to run the main looper until output
 * appears. It then checks what is sent after the page is left, and that the page's worker thread
 * has ended.
 */
package com.seltanix.zalo.module.hudong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.seltanix.zalo.Function;
import com.seltanix.zalo.MyApplication;
import com.seltanix.zalo.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.List;
import java.util.function.BooleanSupplier;

/** J20: shake. Accelerometer peaks above 17 become intensity codes, locally or for the partner. */
@RunWith(RobolectricTestRunner.class)
public class ShakePatternTest {

    @Before
    public void setUp() {
        MyApplication.isVisitorsLogin = false;
        MyApplication.noBleBluetooth = false;
        MyApplication.isRemoteControl = false;
        MyApplication.isBackstage = false;
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // getDefaultSensor returns null when no accelerometer is registered, so without this the
        // page would have no sensor to listen to.
        Shadows.shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    /** The phone is shaken: one accelerometer reading with x = `x` m/s². */
    static void shake(ShakePatternFragment page, float x) {
        Sensor accelerometer = page.mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Shadows.shadowOf(page.mSensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[]{x, 0f, 9.8f}).build());
    }

    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // The loop gives up after 3000 ms without failing, so a timeout shows up in the assertion
        // that follows. The 20 ms sleeps give the page's own thread real time to post its results.
        long end = System.currentTimeMillis() + 3000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void shakeTabWritesTheShakeStrengthAndStopsWithThePage() throws Exception {
        List<String> writes = TestSupport.connectToy("00:11:22:33:20:01");
        TestSupport.saveDevice("T3-shake", "{\"shake\":true}", "[]");
        ActivityController<Function> controller = Robolectric.buildActivity(Function.class).setup();
        ShakePatternFragment page = (ShakePatternFragment) controller.get().mFragments.get(0);

        Thread.sleep(500); // the phone is shaken a moment after the tab opens
        shake(page, 30f);
        idleUntil(() -> !writes.isEmpty());
        assertEquals("aaa1:0301", writes.get(0));

        writes.clear();
        // Destroying the activity runs the page's teardown. Idling then delivers what the teardown
        // posted, and join waits up to 1000 ms for the worker thread to exit.
        controller.pause().stop().destroy();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        page.thread.join(1000);
        assertFalse(page.thread.isAlive());
        assertTrue(writes.toString(), writes.contains("aaa1:0000"));
    }

    @Test
    public void remoteShakeReachesThePartnerAndLeavingStopsIt() throws Exception {
        TestSupport.remoteSession("t3-me-20", "t3-partner-20");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ShakePatternFragment page = new ShakePatternFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        Thread.sleep(500); // the phone is shaken a moment after the page opens
        shake(page, -26f);
        idleUntil(() -> page.jsonStr != null);
        // The page sits in a plain FragmentActivity, so leaving is simulated by hiding it. The
        // partner's last message must then be RhythmPattern:0.
        page.setUserVisibleHint(false);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        List<String> got = TestSupport.partnerReceives("t3-partner-20");
        assertEquals("CustomControlPattern:2", got.get(0));
        assertEquals("RhythmPattern:0", got.get(got.size() - 1));
    }
}
