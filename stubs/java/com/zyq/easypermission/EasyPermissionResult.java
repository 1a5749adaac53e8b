/* Stand-in for EasyPermission (com.zyq.easypermission), not served: callbacks of one permission
 * request, overridden by the caller. */
package com.zyq.easypermission;

import java.util.List;

public abstract class EasyPermissionResult {

    /** All requested permissions are granted. */
    public void onPermissionsAccess(int requestCode) {
    }

    /** Some permissions were denied (the user may still be asked again). */
    public void onPermissionsDismiss(int requestCode, List<String> permissions) {
    }

    /**
     * Some permissions were denied for good ("don't ask again"). Return true when the caller has
     * dealt with it; false lets the helper open the app settings if setAutoOpenAppDetails(true).
     */
    public boolean onDismissAsk(int requestCode, List<String> permissions) {
        return false;
    }

    /** The helper is opening the app's settings page. */
    public void openAppDetails() {
    }
}
