package com.seltanix.zalo;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Shadows;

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
