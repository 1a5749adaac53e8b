/* Stand-in for EasyPermission (com.zyq.easypermission), not served: builder of one runtime
 * permission request. requestPermission() asks through ActivityCompat.requestPermissions on the
 * current (resumed) activity; the activity forwards onRequestPermissionsResult to
 * EasyPermissionHelper, which reports to the EasyPermissionResult. */
package com.zyq.easypermission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class EasyPermission {

    int requestCode;
    String[] perms = new String[0];
    boolean autoOpenAppDetails = true;
    EasyPermissionResult result;

    private EasyPermission() {
    }

    public static EasyPermission build() {
        return new EasyPermission();
    }

    public EasyPermission mRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public EasyPermission mPerms(String... perms) {
        this.perms = perms == null ? new String[0] : perms;
        return this;
    }

    /** Whether to open the app settings by itself when permissions are denied for good. */
    public EasyPermission setAutoOpenAppDetails(boolean autoOpenAppDetails) {
        this.autoOpenAppDetails = autoOpenAppDetails;
        return this;
    }

    public EasyPermission mResult(EasyPermissionResult result) {
        this.result = result;
        return this;
    }

    /** True when every permission is granted to the app. */
    public boolean hasPermission(String... permissions) {
        Context context = EasyPermissionHelper.getInstance().getContext();
        if (permissions == null) {
            return true;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Asks for the permissions; already granted ones report onPermissionsAccess at once. */
    public void requestPermission() {
        if (hasPermission(perms)) {
            if (result != null) {
                result.onPermissionsAccess(requestCode);
            }
            return;
        }
        Activity activity = EasyPermissionHelper.getInstance().getTopActivity();
        if (activity == null) {
            return;
        }
        EasyPermissionHelper.getInstance().pending(this);
        ActivityCompat.requestPermissions(activity, perms, requestCode);
    }

    /** Opens this app's page in the system settings; returning re-checks the last request. */
    public void goToAppSettings() {
        Activity activity = EasyPermissionHelper.getInstance().getTopActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, EasyPermissionHelper.SETTINGS_REQUEST_CODE);
    }
}
