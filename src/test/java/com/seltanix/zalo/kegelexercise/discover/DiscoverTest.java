/*
 * Opens the Discover tab of the Kegel home and clicks its classic and musical entries. With no
 * connected device, each entry shows the connect-device toast and starts nothing. With a BleDevice
 * and a classic mode object set on MyApplication, each entry starts its page. Each started page is
 * built and taken through pause, stop and destroy, and the device is cleared at the end.
 */
package com.seltanix.zalo.kegelexercise.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;

import com.clj.fastble.data.BleDevice;
import com.seltanix.zalo.MyApplication;
import com.seltanix.zalo.R;
import com.seltanix.zalo.kegelexercise.KegelExercise;
import com.seltanix.zalo.module.quwan.MusicalPage;
import com.seltanix.zalo.module.quwan.SingleShockMode;
import com.seltanix.zalo.module.quwan.VibratorEggClassic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** J30: the Discover tab opens the classic and music pages only with a device connected. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {

    @Test
    public void entriesOpenTheirPagesOnlyWithADevice() {
        MyApplication.bleDevice = null;
        KegelExercise kegel = Robolectric.buildActivity(KegelExercise.class).setup().get();
        kegel.findViewById(R.id.discover).performClick();
        // 100 ms lets the tab switch commit before its views are clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        kegel.findViewById(R.id.classic_pattern).performClick();
        assertNull(shadowOf(kegel).getNextStartedActivity());
        assertEquals(kegel.getString(R.string.connect_device_tip), ShadowToast.getTextOfLatestToast());
        // Reset so the second toast check cannot pass on the first toast.
        ShadowToast.reset();
        kegel.findViewById(R.id.musical_pattern).performClick();
        assertNull(shadowOf(kegel).getNextStartedActivity());
        assertEquals(kegel.getString(R.string.connect_device_tip), ShadowToast.getTextOfLatestToast());

        // as Function leaves them for a connected kegel device that also has classic pads (ClassicId 1)
        MyApplication.nowClassicModeVC = new SingleShockMode();
        // The shadow adapter accepts any well-formed address, so this fixed value serves as the
        // connected toy.
        MyApplication.bleDevice = new BleDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("C0:4B:E1:00:00:02"), "KGL-02");
        kegel.findViewById(R.id.classic_pattern).performClick();
        Intent classic = shadowOf(kegel).getNextStartedActivity();
        assertEquals(VibratorEggClassic.class.getName(), classic.getComponent().getClassName());
        Robolectric.buildActivity(VibratorEggClassic.class, classic).setup().pause().stop().destroy();
        kegel.findViewById(R.id.musical_pattern).performClick();
        Intent music = shadowOf(kegel).getNextStartedActivity();
        assertEquals(MusicalPage.class.getName(), music.getComponent().getClassName());
        Robolectric.buildActivity(MusicalPage.class, music).setup().pause().stop().destroy();
        // Cleared so a connected device does not carry into later tests.
        MyApplication.bleDevice = null;
    }
}
