package com.seltanix.zalo.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.seltanix.zalo.MyApplication;

/**
 * Toasts that may be asked for from any thread; they are shown on the main thread. The forms
 * without a Context use the application.
 */
public class ToastUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void toastLongMessage(String message) {
        show(MyApplication.mInstance, message, Toast.LENGTH_LONG);
    }

    public static void toastLongMessage(Context context, String message) {
        show(context, message, Toast.LENGTH_LONG);
    }

    public static void toastShortMessage(String message) {
        show(MyApplication.mInstance, message, Toast.LENGTH_SHORT);
    }

    private static void show(Context context, String message, int duration) {
        Context app = context.getApplicationContext();
        Runnable r = () -> Toast.makeText(app, message, duration).show();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }
}
