/*
 * Shows a screen over the previous activity with a transparent window, then either records
 * acceptance in preferences and closes, or ends the whole process. onCreate sets the layout and
 * the translucent status flag before translucentActivity runs on the created window.
 */
package com.seltanix.zalo;

import android.app.Activity;
import android.app.ActivityOptions;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.seltanix.zalo.common.utils.PreferenceUtil;

import java.lang.reflect.Method;

public class PrivacyThat extends Activity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_layout);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        translucentActivity(this);
    }


    /**
     * Clears the window and decor backgrounds first, so they stay transparent even if the
     * reflective steps fail. It then calls Activity's hidden getActivityOptions and
     * convertToTranslucent, passing a null listener and the activity's own options. Any error is
     * caught and only printed.
     */
    public final void translucentActivity(Activity activity) {
        try {
            activity.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            activity.getWindow().getDecorView().setBackground(null);
            Method getActivityOptionsMethod = Activity.class.getDeclaredMethod("getActivityOptions");
            getActivityOptionsMethod.setAccessible(true);
            Object object = getActivityOptionsMethod.invoke(activity);
            Class<?>[] classes = Activity.class.getDeclaredClasses();
            Class<?> activityTranslucentConversionListenerClazz = null;
            for (Class<?> clazz : classes) {
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    activityTranslucentConversionListenerClazz = clazz;
                }
            }
            Method convertToTranslucentMethod = Activity.class.getDeclaredMethod(
                    "convertToTranslucent",
                    activityTranslucentConversionListenerClazz,
                    android.app.ActivityOptions.class);
            convertToTranslucentMethod.setAccessible(true);
            convertToTranslucentMethod.invoke(activity, null, object);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public void confirmTap(View view) {
        // Records acceptance under "isShowBluTip" before the screen closes.
        PreferenceUtil.commitBoolean("isShowBluTip", true);
        finish();
    }

    public void exitApp(View view) {

        // Ends the whole process with status 0, not only this activity.
        System.exit(0);
    }
}
