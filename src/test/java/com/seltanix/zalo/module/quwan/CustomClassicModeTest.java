/*
 * Checks that a custom classic mode page (ClassicId above 100) requests its mode groups for the
 * right device barcode and stays usable when that request fails. setUp replaces
 * MyApplication.queue with a RequestQueue subclass that records each URL before the normal add.
 * Tests can then count and inspect the requests a page sends as it starts. A failure is detected
 * through the log tag that the app writes when a request fails.
 */
package com.seltanix.zalo.module.quwan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.seltanix.zalo.Function;
import com.seltanix.zalo.MyApplication;
import com.seltanix.zalo.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** J18: custom classic modes (ClassicId > 100) load their mode groups from the server. */
@RunWith(RobolectricTestRunner.class)
public class CustomClassicModeTest {

    /**
     * URLs in the order add was called, one list per test instance.
     */
    private final List<String> requested = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        MyApplication.isVisitorsLogin = false;
        MyApplication.noBleBluetooth = false;
        MyApplication.isRemoteControl = false;
        MyApplication.isVariousInteractive = false;
        // The override only records the URL and then defers to the normal add, so requests still
        // run and end in their real failure path.
        MyApplication.queue = new RequestQueue() {
            @Override
            public <T> Request<T> add(Request<T> request) {
                requested.add(request.getUrl());
                return super.add(request);
            }
        };
    }

    /** Runs the main looper until the request's failure has been handled (hidden backend). */
    private static void waitForRequestFailure() throws InterruptedException {
        // Polls for up to 10 s, idling the main looper every 50 ms so the failure callback can
        // run. It then asserts that the failure log appeared.
        long end = System.currentTimeMillis() + 10000;
        while (ShadowLog.getLogsForTag("联网 请求失败").isEmpty() && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertFalse("the request did not fail", ShadowLog.getLogsForTag("联网 请求失败").isEmpty());
    }

    @Test
    public void customModeTabAsksForItsDeviceAndStaysEmptyWhenTheRequestFails() throws Exception {
        // ClassicId 101 makes the first Function tab a CommonClassicMode page.
        TestSupport.saveDevice("T3-custom", "{\"classic\":true}", "[{\"Id\":101}]");
        Function function = Robolectric.buildActivity(Function.class).setup().get();
        CommonClassicMode page = (CommonClassicMode) function.mFragments.get(0);

        // Exactly one request is sent while the page starts, carrying custom=inter and the saved
        // device's barcode.
        assertEquals(1, requested.size());
        assertTrue(requested.get(0), requested.get(0).contains("&custom=inter&barcode=T3-custom&"));
        waitForRequestFailure();
        // After the failure the mode list is empty and the activity keeps running.
        assertEquals(0, page.recyclerView.getAdapter().getItemCount());
        assertFalse(function.isFinishing());
    }

    @Test
    public void inAnInteractionSessionThePartnersDeviceIsAskedFor() {
        // In an interactive session the page asks for dfDevice, not whichDevice, and is hosted
        // alone without Function.
        MyApplication.isVariousInteractive = true;
        MyApplication.whichDevice = "T3-mine";
        MyApplication.dfDevice = "T3-partners";
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new CommonClassicMode()).commitNow();

        assertEquals(1, requested.size());
        assertTrue(requested.get(0), requested.get(0).contains("&barcode=T3-partners&"));
    }
}
