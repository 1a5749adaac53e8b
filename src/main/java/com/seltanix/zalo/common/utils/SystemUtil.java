package com.seltanix.zalo.common.utils;

import android.content.pm.PackageManager;

import com.seltanix.zalo.MyApplication;

public class SystemUtil {

    /**
     * versionName of the installed app (from the manifest), or "" if it cannot be read.
     */
    public static String getCurrentVersionName() {
        try {
            String name = MyApplication.mInstance.getPackageManager()
                    .getPackageInfo(MyApplication.mInstance.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
