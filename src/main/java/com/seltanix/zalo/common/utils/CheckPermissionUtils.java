package com.seltanix.zalo.common.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Microphone permission, needed by the rhythm (Visualizer) and sound features.
 */
public class CheckPermissionUtils {
    public static final int REQUEST_CODE = 20;

    /**
     * True if RECORD_AUDIO is granted. If not and the context is an Activity, the permission is
     * requested (request code REQUEST_CODE); the answer is not waited for, so false is returned.
     */
    public static boolean isHasPermission(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_CODE);
        }
        return false;
    }
}
