/*
 * Tests the sound page, which samples microphone loudness and turns levels above a threshold into
 * codes written to the toy. For every test in the class, Microphone replaces Robolectric's
 * MediaRecorder shadow. It returns a level the test sets and enforces the prepare-then-start
 * order, so the page's polling is driven by changing Microphone.amplitude. Because static fields
 * on Microphone and MyApplication persist between tests, setUp resets them. The tests cover normal
 * polling and teardown, a permanently denied microphone permission, and a microphone that fails in
 * prepare.
 */
package com.seltanix.zalo.module.hudong;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Looper;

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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.IOException;
import java.util.List;

/** J21: sound. The microphone's loudness above 50 dB becomes intensity codes. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SoundInteractionTest.Microphone.class)
public class SoundInteractionTest {

    /**
     * Robolectric's MediaRecorder has no level (getMaxAmplitude is native): the room's loudness.
     * As on a device, a busy microphone fails prepare, and start and the level need the step before.
     */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        /**
         * Static and volatile because the page reads the level on its own thread while the test
         * thread sets it.
         */
        static volatile int amplitude;
        static volatile boolean busy;

        @Implementation
        protected int getMaxAmplitude() {
            // Reading the level before recording has started throws, so a page that polls too
            // early fails the test instead of reading zero.
            if (getState() != STATE_RECORDING) {
                throw new IllegalStateException();
            }
            return amplitude;
        }

        @Implementation
        @Override
        protected void prepare() {
            if (busy) {
                // sneakyThrow lets this override throw the checked IOException without declaring
                // it, so the page sees the same exception type a device gives.
                Microphone.<RuntimeException>sneakyThrow(new IOException("microphone busy"));
            }
            super.prepare();
        }

        @Implementation
        @Override
        protected void start() {
            if (getState() != STATE_PREPARED) {
                throw new IllegalStateException();
            }
            super.start();
        }

        @SuppressWarnings("unchecked")
        static <E extends Throwable> void sneakyThrow(Throwable t) throws E {
            // The unchecked cast is erased at runtime, so the original Throwable is thrown
            // unchanged.
            throw (E) t;
        }
    }

    @Before
    public void setUp() {
        MyApplication.isVisitorsLogin = false;
        MyApplication.noBleBluetooth = false;
        MyApplication.isRemoteControl = false;
        Microphone.amplitude = 0;
        Microphone.busy = false;
        // The page needs RECORD_AUDIO before it opens the recorder. The denial test takes the
        // grant back.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    /** Runs the main looper for about ms (the page samples every 400 ms). */
    static void listen(long ms) throws InterruptedException {
        // The sleeps let real time pass for the page's 400 ms sampling, so 900 ms covers about two
        // samples.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void soundTabSendsLoudnessAboveTheThresholdAndStopsWithThePage() throws Exception {
        List<String> writes = TestSupport.connectToy("00:11:22:33:21:01");
        TestSupport.saveDevice("T3-voice", "{\"voice\":true}", "[]");
        ActivityController<Function> controller = Robolectric.buildActivity(Function.class).setup();
        SoundInteractionFragment page = (SoundInteractionFragment) controller.get().mFragments.get(0);

        Microphone.amplitude = 1000; // 30 dB: too quiet
        listen(900);
        // Not a single write is allowed while the level stays under the threshold.
        assertTrue(writes.toString(), writes.isEmpty());
        Microphone.amplitude = 20000; // 69 dB: level 6
        listen(900);
        assertEquals("aaa1:0601", writes.get(0));

        writes.clear();
        controller.pause().stop().destroy();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        page.thread.join(1000);
        assertFalse(page.thread.isAlive());
        // Teardown must write aaa1:0000. Other writes may come as well, so contains is used rather
        // than an exact match.
        assertTrue(writes.toString(), writes.contains("aaa1:0000"));
    }

    @Test
    public void microphoneDeniedForGoodIsAskedForOnlyOnceEachTime() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        TestSupport.saveDevice("T3-voice", "{\"voice\":true}", "[]");
        Function function = Robolectric.buildActivity(Function.class).setup().get();
        SoundInteractionFragment page = (SoundInteractionFragment) function.mFragments.get(0);
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(function).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, asked.requestedPermissions);

        // A denied result must not trigger another request at once, so the last request is still
        // the same object.
        page.onRequestPermissionsResult(1, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertSame(asked, Shadows.shadowOf(function).getLastRequestedPermission());
        // A later askPermission call must return true and make a new request for RECORD_AUDIO.
        assertTrue(page.askPermission());
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO},
                Shadows.shadowOf(function).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void busyMicrophoneStartsNoLevelPolling() throws Exception {
        // With this flag set, prepare throws, so the page must drop its recorder and never mark
        // itself alive.
        Microphone.busy = true;
        TestSupport.saveDevice("T3-voice", "{\"voice\":true}", "[]");
        Function function = Robolectric.buildActivity(Function.class).setup().get();
        SoundInteractionFragment page = (SoundInteractionFragment) function.mFragments.get(0);
        listen(900);
        assertNull(page.mMediaRecorder);
        assertFalse(page.isAlive);
    }
}
