/*
 * Base activity that fixes a startup sequence for its subclasses and wraps runtime-permission
 * requests in the EasyPermission library. onCreate sets the layout and then calls the abstract
 * hooks in a fixed order. Framework permission and activity results are forwarded to the library
 * helper. getRequestPermissions turns the library's callbacks into the permissionsAccess and
 * permissionsDismiss hooks, and shows its own dialog after a refusal.
 */
package com.seltanix.zalo.base;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.seltanix.zalo.R;
import com.zyq.easypermission.EasyPermission;
import com.zyq.easypermission.EasyPermissionHelper;
import com.zyq.easypermission.EasyPermissionResult;

import java.util.List;

public abstract class BaseActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findView runs, because views can only be looked up once
        // the content view exists.
        setContentView(setViewId());
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        findView();
        init(savedInstanceState);
        initEvents();
        // loadData runs last, after views are found and listeners are attached, so loaded data can
        // be shown at once.
        loadData();
    }

    public abstract int setViewId();

    public abstract void findView();

    public abstract void init(Bundle savedInstanceState);

    public abstract void initEvents();

    public abstract void loadData();

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // When getInstance returns null, the result is not forwarded.
        if (EasyPermissionHelper.getInstance() != null) {
            EasyPermissionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults, BaseActivity.this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        EasyPermissionHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns true at once when the library reports the permissions as held. Otherwise it starts
     * an asynchronous request and returns false. Example: code 3 with a missing permission returns
     * false now, and a later grant calls permissionsAccess(3).
     */
    public boolean getRequestPermissions(int requestCode, String[] mPerms, String prompt) {
        if (!EasyPermission.build().hasPermission(mPerms)) {
            // Automatic opening of app details is off, so the settings screen is reached only
            // through the dialog built in onDismissAsk.
            EasyPermission.build().mRequestCode(requestCode).mPerms(mPerms).setAutoOpenAppDetails(false).mResult(new EasyPermissionResult() {
                @Override
                public void onPermissionsAccess(int code) {
                    super.onPermissionsAccess(code);
                    permissionsAccess(code);
                }

                @Override
                public void onPermissionsDismiss(int code, @NonNull List<String> permissions) {
                    // Only the library default runs here; permissionsDismiss is reached solely
                    // through the dialog's cancel button below.
                    super.onPermissionsDismiss(code, permissions);
                }

                @Override
                public boolean onDismissAsk(int code, @NonNull List<String> permissions) {
                    new AlertDialog.Builder(BaseActivity.this).setTitle(R.string.notifyTitle).setMessage(prompt).setNegativeButton(R.string.cancel,
                            (dialog, which) -> {
                                dialog.dismiss();
                                permissionsDismiss(code);
                            }).setPositiveButton(R.string.setting, (dialog, which) -> {
                        dialog.dismiss();
                        // No hook is called on this path.
                        EasyPermission.build().goToAppSettings();
                    }).show();
                    return super.onDismissAsk(code, permissions);
                }

                @Override
                public void openAppDetails() {
                    super.openAppDetails();
                }

            }).requestPermission();
            return false;
        }
        return true;
    }

    //获取到权限时处理
    public void permissionsAccess(int code) {
    }

    //获取不到权限时处理
    public void permissionsDismiss(int code) {
    }

}
