/* Stand-in for EasyPermission (com.zyq.easypermission), not served: keeps the application and
 * the current activity (init in Application.onCreate), the pending requests by request code, and
 * turns the forwarded permission results into the EasyPermissionResult callbacks. */
package com.zyq.easypermission;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

public class EasyPermissionHelper {

    /** Request code of the app settings page opened by goToAppSettings. */
    static final int SETTINGS_REQUEST_CODE = 0x3E8A;

    private static final EasyPermissionHelper INSTANCE = new EasyPermissionHelper();

    private Application application;
    private Activity topActivity;
    private final SparseArray<EasyPermission> pending = new SparseArray<>();
    private EasyPermission lastDenied;

    private EasyPermissionHelper() {
    }

    public static EasyPermissionHelper getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                topActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                topActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (topActivity == activity) {
                    topActivity = null;
                }
            }
        });
    }

    Context getContext() {
        if (application == null) {
            throw new IllegalStateException("EasyPermissionHelper.getInstance().init(application) not called");
        }
        return application;
    }

    Activity getTopActivity() {
        return topActivity;
    }

    void pending(EasyPermission request) {
        pending.put(request.requestCode, request);
    }

    /** To be called from Activity.onRequestPermissionsResult. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Activity activity) {
        EasyPermission request = pending.get(requestCode);
        if (request == null) {
            return;
        }
        pending.remove(requestCode);
        if (permissions.length == 0) {
            // The request was interrupted; nothing was decided.
            return;
        }
        List<String> denied = new ArrayList<>();
        boolean deniedForGood = false;
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                    deniedForGood = true;
                }
            }
        }
        report(request, denied, deniedForGood);
    }

    private void report(EasyPermission request, List<String> denied, boolean deniedForGood) {
        EasyPermissionResult result = request.result;
        if (denied.isEmpty()) {
            if (result != null) {
                result.onPermissionsAccess(request.requestCode);
            }
            return;
        }
        if (!deniedForGood) {
            if (result != null) {
                result.onPermissionsDismiss(request.requestCode, denied);
            }
            return;
        }
        lastDenied = request;
        boolean handled = result != null && result.onDismissAsk(request.requestCode, denied);
        if (!handled && request.autoOpenAppDetails) {
            if (result != null) {
                result.openAppDetails();
            }
            request.goToAppSettings();
        }
    }

    /** To be called from onActivityResult: coming back from the settings page re-checks the
     * permissions of the request last denied for good. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != SETTINGS_REQUEST_CODE || lastDenied == null) {
            return;
        }
        EasyPermission request = lastDenied;
        lastDenied = null;
        List<String> denied = new ArrayList<>();
        for (String permission : request.perms) {
            if (!request.hasPermission(permission)) {
                denied.add(permission);
            }
        }
        if (request.result == null) {
            return;
        }
        if (denied.isEmpty()) {
            request.result.onPermissionsAccess(request.requestCode);
        } else {
            request.result.onPermissionsDismiss(request.requestCode, denied);
        }
    }
}
