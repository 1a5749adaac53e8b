package com.seltanix.zalo;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.UUID;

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

    /**
     * The toy's GATT table (helper t2): when the app connects to device, its GATT offers service
     * aaa0 (writable aaa1 mode/level, aaa3 heating/discharge; each keeps the last value written)
     * and service bb10 (bb11, pressure notifications).
     */
    public static void toyServices(BluetoothDevice device) {
        Shadows.shadowOf(device).setGattConnectionInterceptor(gatt -> {
            ShadowBluetoothGatt shadow = Shadow.extract(gatt);
            BluetoothGattService control = new BluetoothGattService(toyUuid("aaa0"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
            for (String c : new String[]{"aaa1", "aaa3"}) {
                control.addCharacteristic(new BluetoothGattCharacteristic(toyUuid(c),
                        BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
            }
            BluetoothGattService pressure = new BluetoothGattService(toyUuid("bb10"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
            BluetoothGattCharacteristic bb11 = new BluetoothGattCharacteristic(toyUuid("bb11"),
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
            pressure.addCharacteristic(bb11);
            shadow.addDiscoverableService(control);
            shadow.addDiscoverableService(pressure);
            shadow.allowCharacteristicNotification(bb11);
        });
    }

    /** 0000xxxx-0000-1000-8000-00805f9b34fb, the toy's 16-bit UUIDs. */
    public static UUID toyUuid(String shortId) {
        return UUID.fromString("0000" + shortId + "-0000-1000-8000-00805f9b34fb");
    }

    /** Runs the main looper until the condition holds, or fails after ms (helper t1). */
    public static void waitUntil(String what, BooleanSupplier condition, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not within " + ms + " ms: " + what);
            }
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Clicks the view in the activity's window that shows the given string resource, or the
     * clickable row around it (helper t1).
     */
    public static void clickViewWithText(Activity activity, int stringRes) {
        String text = activity.getString(stringRes);
        View view = viewWithText(activity.getWindow().getDecorView(), text);
        assertNotNull("no view shows \"" + text + "\"", view);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        assertTrue(view.performClick());
    }

    private static View viewWithText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * ButtonUtils' last-tap time is static and outlives a test while Robolectric's clock restarts,
     * so a guarded tap could be taken for a double tap: forget the last tap (helper t1).
     */
    public static void resetDoubleTapGuard() throws ReflectiveOperationException {
        java.lang.reflect.Field last = com.seltanix.zalo.common.utils.ButtonUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, Long.MIN_VALUE / 2);
    }
}
