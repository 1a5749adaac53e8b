package com.seltanix.zalo.module.hudong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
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
import org.robolectric.shadows.ShadowMediaRecorder;

import java.util.List;

/** J21: sound. The microphone's loudness above 50 dB becomes intensity codes. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SoundInteractionTest.Microphone.class)
public class SoundInteractionTest {

    /** Robolectric's MediaRecorder has no level (getMaxAmplitude is native): the room's loudness. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        static volatile int amplitude;

        @Implementation
        protected int getMaxAmplitude() {
            return amplitude;
        }
    }

    @Before
    public void setUp() {
        MyApplication.isVisitorsLogin = false;
        MyApplication.noBleBluetooth = false;
        MyApplication.isRemoteControl = false;
        Microphone.amplitude = 0;
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    /** Runs the main looper for about ms (the page samples every 400 ms). */
    static void listen(long ms) throws InterruptedException {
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
        assertTrue(writes.toString(), writes.isEmpty());
        Microphone.amplitude = 20000; // 69 dB: level 6
        listen(900);
        assertEquals("aaa1:0601", writes.get(0));

        writes.clear();
        controller.pause().stop().destroy();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        page.thread.join(1000);
        assertFalse(page.thread.isAlive());
        assertTrue(writes.toString(), writes.contains("aaa1:0000"));
    }
}
