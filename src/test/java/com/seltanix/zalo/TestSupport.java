package com.seltanix.zalo;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.StrictMode;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.seltanix.zalo.common.utils.ButtonUtils;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Small waits shared by the tests: the app's own Timer threads run in real time. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Runs the main looper until the activity has started another one, or fails after ms. */
    public static Intent waitForStartedActivity(Activity activity, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        Intent intent = null;
        while (intent == null && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            intent = Shadows.shadowOf(activity).getNextStartedActivity();
            if (intent == null) {
                Thread.sleep(50);
            }
        }
        assertNotNull("no activity started within " + ms + " ms", intent);
        return intent;
    }

    /** Runs the main looper until the condition holds, or fails after ms (requests end on other threads). */
    public static void waitUntil(String what, BooleanSupplier condition, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail(what + ": not within " + ms + " ms");
            }
            Thread.sleep(20);
        }
    }

    /** Taps what shows exactly this text in a dialog: an item of its list, else the view itself. */
    public static void tapInDialog(Dialog dialog, String text) {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
                if (v.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) v.getParent();
                    int position = list.getPositionForView(v);
                    list.performItemClick(v, position, list.getItemIdAtPosition(position));
                } else {
                    v.performClick();
                }
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no \"" + text + "\" in the dialog");
    }

    /** The URL of the last server request (HttpRequestUtil logs each one; sessionid masked). */
    public static String lastRequestUrl() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("联网 请求接口");
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    /**
     * MyApplication started as on a device (use with @Config(application = ...)): for targetSdk 24+
     * the platform makes a file:// URI handed to another app fatal before the application starts.
     */
    public static class DeviceStrictModeApp extends MyApplication {
        @Override
        public void onCreate() {
            StrictMode.enableDeathOnFileUriExposure();
            super.onCreate();
        }
    }

    /** Lets the next ButtonUtils.isFastClick() pass, whatever tap an earlier test made last. */
    public static void passDoubleTapGuard() {
        ButtonUtils.isFastClick();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
    }
}
