/*
 * Checks the classic page of an egg toy along three paths: opening it from Discover and using a
 * tile, heating and the slide list over a GATT connection; toggling heating in advertising mode,
 * where no toy is connected; and leaving while a write fails. Each test reads what reached the
 * toy, either the write list returned by TestSupport.connectToy or TestSupport.lastAdvertised.
 * Each test drives the page through its ActivityController, so pause, stop and destroy run the
 * page's leaving code. The static MyApplication flags are reset before every test because the page
 * reads them to choose its branch.
 */
package com.seltanix.zalo.module.quwan;

import static org.junit.Assert.assertEquals;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothStatusCodes;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.seltanix.zalo.MyApplication;
import com.seltanix.zalo.R;
import com.seltanix.zalo.TestSupport;
import com.seltanix.zalo.kegelexercise.discover.Discover;
import com.seltanix.zalo.module.quwan.slide_control.DelimitList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

/** J24: VibratorEggClassic (Discover's classic pattern): classic page, slide list, heating. */
@RunWith(RobolectricTestRunner.class)
public class VibratorEggClassicTest {

    @Before
    public void setUp() {
        // The flags are static, so they are set before each test and nothing an earlier test left
        // can change which branch the page takes.
        MyApplication.isVisitorsLogin = false;
        MyApplication.noBleBluetooth = false;
        MyApplication.isRemoteControl = false;
        MyApplication.isBackstage = false;
        MyApplication.nowClassicModeVC = new SingleShockMode(); // as Function leaves it for an egg
    }

    /**
     * Runs the tasks already due on the paused main looper; posts delayed past the current clock
     * stay queued.
     */
    static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void discoverOpensTheClassicPageWithPadSlideListAndHeating() {
        List<String> writes = TestSupport.connectToy("00:11:22:33:24:01");
        FragmentActivity kegel = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Discover discover = new Discover();
        // commitNow attaches Discover synchronously, so its view exists for the click on the next
        // line.
        kegel.getSupportFragmentManager().beginTransaction().add(android.R.id.content, discover).commitNow();
        discover.getView().findViewById(R.id.classic_pattern).performClick();
        // The click only records the intent in Robolectric; the page is then built from that
        // intent, so it starts with the same extras Discover put in.
        Intent open = Shadows.shadowOf(kegel).getNextStartedActivity();
        ActivityController<VibratorEggClassic> controller = Robolectric.buildActivity(VibratorEggClassic.class, open).setup();
        VibratorEggClassic page = controller.get();
        idle();

        // The tap goes through the fragment set in setUp, so the test relies on the page showing
        // that same instance.
        MyApplication.nowClassicModeVC.getView().findViewById(R.id.wave_04_Tap).performClick();
        page.heatingTap(page.heating_btn);
        idle();
        page.findViewById(R.id.more_shock_mode).performClick();
        idle();
        assertEquals(DelimitList.class, page.lastFragment.getClass());
        page.closeMasturbationCupClassic(null);
        controller.pause().stop().destroy();
        idle();
        // tile 4, heating on, the pad hidden by the slide list, and on exit stop and heating off
        assertEquals(Arrays.asList("aaa1:0400", "aaa3:0101", "aaa1:0000", "aaa1:0000", "aaa3:0001"), writes);
    }

    @Test
    public void advertisedHeatingTogglesAndLeavingStopsThenCoolsDown() throws Exception {
        // With noBleBluetooth set, the page's output is read through TestSupport.lastAdvertised
        // instead of GATT writes.
        MyApplication.noBleBluetooth = true;
        TestSupport.bluetoothOn();
        ActivityController<VibratorEggClassic> controller = Robolectric.buildActivity(VibratorEggClassic.class).setup();
        VibratorEggClassic page = controller.get();

        page.heatingTap(page.heating_btn);
        assertEquals("25", TestSupport.lastAdvertised());
        page.heatingTap(page.heating_btn);
        assertEquals("24", TestSupport.lastAdvertised());
        page.heatingTap(page.heating_btn);
        // The third tap's value is not checked; leaving replaces it with the value asserted next.
        controller.pause().stop().destroy();
        assertEquals("00", TestSupport.lastAdvertised());
        // No idle() runs before the last check, so the value that returns after the sleep must be
        // set by work that does not wait for the main looper, on a real-time delay shorter than
        // 1.3 s.
        Thread.sleep(1300);
        assertEquals("24", TestSupport.lastAdvertised());
    }

    @Test
    public void leavingSendsHeatingOffEvenWhenTheStopWriteFails() {
        List<String> writes = TestSupport.connectToy("00:11:22:33:24:02");
        ActivityController<VibratorEggClassic> controller = Robolectric.buildActivity(VibratorEggClassic.class).setup();
        idle();
        // Drops the writes made while the page opened, so only what leaving sends is compared.
        writes.clear();
        BluetoothGatt gatt = Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:24:02"))
                .getBluetoothGatts().get(0);
        // Only writes made during destroy fail; success is restored before idle, so writes posted
        // for later go through, and the expected list holds just the heating-off write.
        Shadows.shadowOf(gatt).setWriteCharacteristicResult(BluetoothStatusCodes.ERROR_UNKNOWN);
        controller.pause().stop().destroy();
        Shadows.shadowOf(gatt).setWriteCharacteristicResult(BluetoothStatusCodes.SUCCESS);
        idle();
        assertEquals(Arrays.asList("aaa3:0001"), writes);
    }
}
