/*
 * Tests turning music into device codes. Visualizer captures are fed a synthetic cosine, and the
 * resulting rhythm level is checked as a GATT write from MusicalPage or as an advertised code from
 * the MusicalPattern tab of Function. A shadow supplies the static capture limits that the
 * Visualizer needs. playToneUntil reaches the module's static visualizer field by reflection and
 * triggers one capture per round until a condition holds. Each test then leaves the screen and
 * checks the stop code, that the worker thread ended, or that the Visualizer was released.
 */
package com.seltanix.zalo.module.quwan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.audiofx.Visualizer;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.example.modulerhymingvoice.UZModuleRhymingVoice;
import com.seltanix.zalo.Function;
import com.seltanix.zalo.MyApplication;
import com.seltanix.zalo.R;
import com.seltanix.zalo.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.List;

/** J19: music rhythm. The output mix's rhythm (Visualizer) becomes device codes. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MusicRhythmTest.CaptureSizes.class)
public class MusicRhythmTest {

    /** Robolectric's Visualizer leaves the static capture limits unimplemented (null / 0): a device's values. */
    @Implements(Visualizer.class)
    public static class CaptureSizes extends ShadowVisualizer {
        /**
         * A 128 to 1024 capture size range.
         */
        @Implementation
        protected static int[] getCaptureSizeRange() {
            return new int[]{128, 1024};
        }

        @Implementation
        protected static int getMaxCaptureRate() {
            // The maximum capture rate the Visualizer reports.
            return 20000;
        }
    }

    @Before
    public void setUp() {
        MyApplication.isVisitorsLogin = false;
        MyApplication.noBleBluetooth = false;
        MyApplication.isRemoteControl = false;
        MyApplication.isBackstage = false;
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Music plays with its strongest tone at `cycles` per 2048 samples (30: about 708 Hz, level
     * 4; 14: about 324 Hz, level 0) until `done` holds or 5 s pass; one Visualizer capture per round.
     */
    static void playToneUntil(int cycles, java.util.function.BooleanSupplier done) throws Exception {
        // visualizer is a static field of the module, so field.get(null) returns whatever
        // Visualizer the module holds when the round runs.
        Field field = UZModuleRhymingVoice.class.getDeclaredField("visualizer");
        field.setAccessible(true);
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // The shadow is extracted and given a new source on every round.
            ShadowVisualizer visualizer = Shadow.extract((Visualizer) field.get(null));
            visualizer.setSource(new ShadowVisualizer.VisualizerSource() {
                @Override
                public int getWaveForm(byte[] waveform) {
                    for (int i = 0; i < waveform.length; i++) {
                        // Amplitude 100 stays inside a signed byte. At i = 0 the sample is 100;
                        // with cycles = 30, i = 2048/60 (about 34) is half a period, giving about
                        // -100.
                        waveform[i] = (byte) Math.round(100 * Math.cos(2 * Math.PI * cycles * i / 2048.0));
                    }
                    return Visualizer.SUCCESS;
                }
            });
            // Each round does one capture, lets the main looper handle what it posted, and sleeps
            // 20 ms of real time for the rhythm thread.
            visualizer.triggerDataCapture();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void musicPageSendsTheRhythmLevelOpensAMusicAppAndStopsOnExit() throws Exception {
        // One launcher activity is registered, so the page's list of music apps has exactly one
        // entry to open.
        ComponentName player = new ComponentName("com.example.musicplayer", "com.example.musicplayer.Main");
        ShadowPackageManager packages = Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(player);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(player, launcher);
        List<String> writes = TestSupport.connectToy("00:11:22:33:19:01");

        ActivityController<MusicalPage> controller = Robolectric.buildActivity(MusicalPage.class).setup();
        MusicalPage page = controller.get();
        // Waits for a first write and a filled app list; the 30-cycle tone gives aaa1:0401 as the
        // first write.
        playToneUntil(30, () -> !writes.isEmpty() && page.allAppList.getAdapter().getCount() > 0);
        assertEquals("aaa1:0401", writes.get(0));

        // Clicking position 0 starts the registered player's component.
        page.allAppList.performItemClick(null, 0, 0);
        Intent started = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(player, started.getComponent());

        writes.clear();
        // After destroy, the rhythm thread ends within a second and the last write is aaa1:0000.
        controller.pause().stop().destroy();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        page.thread.join(1000);
        assertFalse(page.thread.isAlive());
        assertEquals("aaa1:0000", writes.get(writes.size() - 1));
    }

    @Test
    public void musicTabAdvertisesLevelsWhileShownAndStopsWhenLeft() throws Exception {
        // Advertising path; "music":true puts MusicalPattern at pager index 1.
        MyApplication.noBleBluetooth = true;
        TestSupport.bluetoothOn();
        TestSupport.saveDevice("T3-music", "{\"classic\":true,\"music\":true}", "[{\"Id\":1}]");
        Function function = Robolectric.buildActivity(Function.class).setup().get();
        MusicalPattern music = (MusicalPattern) function.mFragments.get(1);
        ViewPager pager = function.findViewById(R.id.vp);

        pager.setCurrentItem(1);
        Thread.sleep(1000); // the music starts a moment after the tab is shown
        // The 14-cycle tone is played until 12 is advertised.
        playToneUntil(14, () -> "12".equals(TestSupport.lastAdvertised()));
        assertEquals("12", TestSupport.lastAdvertised());

        // Returning to the first tab advertises 00 and stops the tab's thread.
        pager.setCurrentItem(0);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("00", TestSupport.lastAdvertised());
        music.thread.join(1000);
        assertFalse(music.thread.isAlive());
    }

    @Test
    public void musicTabReleasesTheCaptureWhenTheDeviceScreenCloses() throws Exception {
        // Shows the music tab with GATT mode, then closes Function without feeding a tone.
        TestSupport.saveDevice("T3-music", "{\"classic\":true,\"music\":true}", "[{\"Id\":1}]");
        ActivityController<Function> controller = Robolectric.buildActivity(Function.class).setup();
        ((ViewPager) controller.get().findViewById(R.id.vp)).setCurrentItem(1);
        Thread.sleep(1000); // the music starts a moment after the tab is shown

        controller.pause().stop().destroy();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Field field = UZModuleRhymingVoice.class.getDeclaredField("visualizer");
        field.setAccessible(true);
        // mState is read by reflection on the module's Visualizer; STATE_UNINITIALIZED after
        // destroy means its capture was released.
        int state = ReflectionHelpers.getField(field.get(null), "mState");
        assertEquals(Visualizer.STATE_UNINITIALIZED, state);
    }
}
