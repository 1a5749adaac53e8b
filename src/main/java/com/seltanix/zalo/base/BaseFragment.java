/*
 * Fragment counterpart of the base activity. onCreateView inflates the subclass layout, hands the
 * root view to findView and then calls the remaining hooks in order. getRequestPermissions runs
 * the same EasyPermission flow: it maps the library callbacks to the permissionsAccess and
 * permissionsDismiss hooks and shows a settings dialog after a refusal.
 */
package com.seltanix.zalo.base;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.seltanix.zalo.R;
import com.zyq.easypermission.EasyPermission;
import com.zyq.easypermission.EasyPermissionHelper;
import com.zyq.easypermission.EasyPermissionResult;

import java.util.List;

public abstract class BaseFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework attaches the returned view to the container
        // itself.
        View rootView = inflater.inflate(setViewId(), container, false);
        findView(rootView);
        init(savedInstanceState);
        initEvents();
        // All hooks run inside onCreateView, so they run again whenever the fragment's view is
        // recreated, for instance when the fragment returns from the back stack.
        loadData();
        return rootView;
    }

    public abstract int setViewId();

    public abstract void findView(View view);

    public abstract void init(Bundle savedInstanceState);

    public abstract void initEvents();

    public abstract void loadData();

    /**
     * Returns true when the permissions are already held. Otherwise it starts an asynchronous
     * request and returns false, and the outcome arrives later through the hooks.
     */
    public boolean getRequestPermissions(int requestCode, String[] mPerms, String prompt) {
        if (!EasyPermission.build().hasPermission(mPerms)) {
            EasyPermission.build().mRequestCode(requestCode).mPerms(mPerms).setAutoOpenAppDetails(false).mResult(new EasyPermissionResult() {
                @Override
                public void onPermissionsAccess(int code) {
                    super.onPermissionsAccess(code);
                    permissionsAccess(code);
                }

                @Override
                public void onPermissionsDismiss(int code, @NonNull List<String> permissions) {
                    super.onPermissionsDismiss(code, permissions);
                }

                @Override
                public boolean onDismissAsk(int code, @NonNull List<String> permissions) {
                    // getActivity() is null when the fragment is not attached, so the fragment
                    // must still be attached when this callback fires.
                    new AlertDialog.Builder(getActivity()).setTitle(R.string.notifyTitle).setMessage(prompt).setNegativeButton(R.string.cancel,
                            (dialog, which) -> {
                                dialog.dismiss();
                                // This is the only path to permissionsDismiss; the library's own
                                // dismiss callback above does not call it.
                                permissionsDismiss(code);
                            }).setPositiveButton(R.string.setting, (dialog, which) -> {
                        dialog.dismiss();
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        EasyPermissionHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

}
