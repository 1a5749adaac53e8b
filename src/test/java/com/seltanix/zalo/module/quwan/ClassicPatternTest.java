/*
 * Exercises the classic pattern pads in three delivery paths. GATT writes go to a connected toy
 * and are recorded as strings by TestSupport.connectToy. BLE advertising is used when
 * noBleBluetooth is set, and IM messages reach a partner in a remote session. Pages come either
 * from the Function activity, whose first fragment follows the saved device's ClassicId, or from
 * host(), which adds a bare page to a plain FragmentActivity. Every tap idles the main looper, so
 * the click's posted work runs before the codes are checked. Most tests also leave the page to
 * check the stop code it sends.
 */
package com.seltanix.zalo.module.quwan;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.seltanix.zalo.Function;
import com.seltanix.zalo.MyApplication;
import com.seltanix.zalo.R;
import com.seltanix.zalo.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

/** J17: classic pattern pads. A tap toggles a tile and sends its code by GATT, advertising or IM. */
@RunWith(RobolectricTestRunner.class)
public class ClassicPatternTest {

    /**
     * Static MyApplication flags pick the delivery path; resetting them makes each test start on
     * the GATT path with no connected device and choose its own path.
     */
    @Before
    public void reset() {
        MyApplication.isVisitorsLogin = false;
        MyApplication.noBleBluetooth = false;
        MyApplication.isRemoteControl = false;
        MyApplication.bleDevice = null;
    }

    static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks a view on the page by id and runs whatever the click posted to the main looper.
     */
    static void tap(Fragment page, int id) {
        page.getView().findViewById(id).performClick();
        idle();
    }

    @Test
    public void moreShockPadWritesRowCodesToToyAndStopsWhenLeft() {
        // ClassicId 3 makes MoreShockMode the first tab of Function.
        List<String> writes = TestSupport.connectToy("00:11:22:33:03:01");
        TestSupport.saveDevice("T3-more", "{\"classic\":true}", "[{\"Id\":3}]");
        ActivityController<Function> controller = Robolectric.buildActivity(Function.class).setup();
        Fragment page = controller.get().mFragments.get(0);
        assertEquals(MoreShockMode.class, page.getClass());

        // A second tap on a tile turns it off: tile 02 writes aaa1:3200 and then aaa1:3000, and
        // tile 05 writes aaa1:4500 and then aaa1:4000.
        tap(page, R.id.first_wave_02_Tap);
        tap(page, R.id.first_wave_02_Tap);
        tap(page, R.id.wave_05_Tap);
        tap(page, R.id.wave_05_Tap);
        assertEquals(Arrays.asList("aaa1:3200", "aaa1:3000", "aaa1:4500", "aaa1:4000"), writes);

        writes.clear();
        // Destroying the activity while a tile is off still writes aaa1:0000 followed by
        // aaa3:0001.
        controller.pause().stop().destroy();
        idle();
        assertEquals(Arrays.asList("aaa1:0000", "aaa3:0001"), writes);
    }

    /** Waits past the pages' 1000 ms advertising timer. */
    static void waitForAdvertisingTimer() throws InterruptedException {
        // 1300 ms leaves 300 ms of slack past the 1000 ms timer; the sleep is real time, not
        // looper time.
        Thread.sleep(1300);
    }

    @Test
    public void advertisedTileRunsThenStopsAndLeavingTheTabStops() throws Exception {
        // Advertising path: no GATT toy, with Bluetooth switched on. Ids 1 and 12 make
        // SingleShockMode the first tab.
        MyApplication.noBleBluetooth = true;
        TestSupport.bluetoothOn();
        TestSupport.saveDevice("T3-single", "{\"classic\":true}", "[{\"Id\":1},{\"Id\":12}]");
        Function function = Robolectric.buildActivity(Function.class).setup().get();
        Fragment page = function.mFragments.get(0);
        assertEquals(SingleShockMode.class, page.getClass());

        // Tile 03 first advertises 03, then 10 once the timer fires. A second tap advertises 00,
        // which still holds after the timer.
        tap(page, R.id.wave_03_Tap);
        assertEquals("03", TestSupport.lastAdvertised());
        waitForAdvertisingTimer();
        assertEquals("10", TestSupport.lastAdvertised());
        tap(page, R.id.wave_03_Tap);
        assertEquals("00", TestSupport.lastAdvertised());
        waitForAdvertisingTimer();
        assertEquals("00", TestSupport.lastAdvertised());

        // With tile 07 running, switching the pager to the second tab advertises 00.
        tap(page, R.id.wave_07_Tap);
        ((ViewPager) function.findViewById(R.id.vp)).setCurrentItem(1);
        idle();
        assertEquals("00", TestSupport.lastAdvertised());
    }

    /** Shows a pad page the way a host does, in an activity. */
    static Fragment host(Fragment page) {
        // commitNow attaches the page and builds its view at once, so tap() can find the tiles
        // right after host returns.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page;
    }

    @Test
    public void remoteDischargePadReachesThePartner() {
        // A remote session between the two ids, so the page sends its codes to the partner instead
        // of a toy.
        TestSupport.remoteSession("t3-me-15", "t3-partner-15");
        Fragment page = host(new MoreShockMode18_Discharge());
        tap(page, R.id.first_wave_04_Tap);
        tap(page, R.id.first_wave_04_Tap);
        tap(page, R.id.wave_02_Tap);
        // Hiding the page as a pager would adds its final code: tile 04 on gives 4, off gives 0,
        // tile 02 gives 12, and hiding gives 30.
        page.setUserVisibleHint(false);
        idle();
        assertEquals(Arrays.asList("AloneRhythmPattern:4", "AloneRhythmPattern:0", "AloneRhythmPattern:12",
                "AloneRhythmPattern:30"), TestSupport.partnerReceives("t3-partner-15"));
    }

    @Test
    public void sixTileAlonePadSendsEachTileCodeAndStops() {
        List<String> writes = TestSupport.connectToy("00:11:22:33:06:01");
        Fragment page = host(new SingleShockMode_6_Alone());
        int[] tiles = {R.id.wave_01_Tap, R.id.wave_02_Tap, R.id.wave_03_Tap,
                R.id.wave_04_Tap, R.id.wave_05_Tap, R.id.wave_06_Tap};
        // Tiles 01 to 06 write aaa1:3100 through aaa1:3600. Tapping 06 again writes aaa1:3000, and
        // removing the fragment writes aaa1:0000.
        for (int tile : tiles) {
            tap(page, tile);
        }
        tap(page, R.id.wave_06_Tap);
        page.getParentFragmentManager().beginTransaction().remove(page).commitNow();
        idle();
        assertEquals(Arrays.asList("aaa1:3100", "aaa1:3200", "aaa1:3300", "aaa1:3400", "aaa1:3500",
                "aaa1:3600", "aaa1:3000", "aaa1:0000"), writes);
    }

    @Test
    public void climaxSwitchAndLevelSelectorPickTheCodes() {
        List<String> writes = TestSupport.connectToy("00:11:22:33:07:01");
        Fragment voice = host(new MoreShockMode_Voice());
        // The climax switch writes nothing by itself; the next tile is sent as aaa1:0500, whereas
        // tile 03 before it was sent as aaa1:3300.
        tap(voice, R.id.first_wave_03_Tap);
        tap(voice, R.id.climaxSwitch);
        tap(voice, R.id.first_wave_05_Tap);
        assertEquals(Arrays.asList("aaa1:3300", "aaa1:0500"), writes);

        writes.clear();
        Fragment slider = host(new SingleShockAndSliderMode());
        // The LinkedHashSet keeps only the first copy of each write in order of arrival, so the
        // repeated level 5 write counts once.
        tap(slider, R.id.brightness2);
        // Level 5 is chosen when the page opens (RadioGroup.check reports it twice), then level 2.
        assertEquals(Arrays.asList("aaa1:5500", "aaa1:5200"), new ArrayList<>(new LinkedHashSet<>(writes)));
    }
}
