package com.seltanix.zalo;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMFriendAddApplication;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMFriendOperationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import org.robolectric.Shadows;

import java.time.Duration;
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

    // ---- IM stand-in users and dialog buttons (its state is static: use fresh ids per test) ----

    /** Runs the main looper for half a second (IM callbacks, dialogs, posted work). */
    public static void settle() {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Runs the main looper until the condition holds (real-time work such as requests), or fails after ms. */
    public static void waitUntil(BooleanSupplier condition, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("condition not met within " + ms + " ms", condition.getAsBoolean());
    }

    /** A user id not used before in this process. */
    public static String newUserId(String prefix) {
        return prefix + UUID.randomUUID().toString().substring(0, 8);
    }

    /** Logs this user in to the IM stand-in (its queued messages are delivered). */
    public static void imLogin(String user) {
        V2TIMManager.getInstance().login(user, "", null);
        settle();
    }

    /** Makes the two users IM friends (b accepts anyone); a is logged in afterwards. */
    public static void imBefriend(String a, String b) {
        imLogin(b);
        V2TIMUserFullInfo info = new V2TIMUserFullInfo();
        info.setAllowType(V2TIMUserFullInfo.V2TIM_FRIEND_ALLOW_ANY);
        V2TIMManager.getInstance().setSelfInfo(info, (V2TIMCallback) null);
        imLogin(a);
        V2TIMFriendAddApplication application = new V2TIMFriendAddApplication(b);
        application.setAddType(V2TIMFriendInfo.V2TIM_FRIEND_TYPE_BOTH);
        V2TIMManager.getFriendshipManager().addFriend(application, (V2TIMValueCallback<V2TIMFriendOperationResult>) null);
        settle();
    }

    /** Clicks the clickable text (a dialog button) showing this text in the dialog. */
    public static void clickText(Dialog dialog, String text) {
        clickText(dialog.getWindow().getDecorView(), text);
    }

    /** Clicks the clickable view (button, text) under root that shows this text. */
    public static void clickText(View root, String text) {
        View button = findText(root, text);
        assertNotNull("no button " + text, button);
        button.performClick();
        settle();
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isClickable()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
