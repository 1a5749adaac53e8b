package com.seltanix.zalo.common.utils;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtils {

    /**
     * On API 30+ the MediaStore entry made by the last createImageFile call (the crop output
     * target); null before that or when the insert failed.
     */
    public static Uri uri;

    /**
     * Makes a new JPEG file name ("CROP_" prefix for crop output) and returns its File. On API 30+
     * the image is also registered in MediaStore under Pictures and its content Uri kept in
     * {@link #uri}; before that the file is created in the app's external Pictures directory.
     * Returns null when it cannot be created.
     */
    public static File createImageFile(Context context, boolean isCrop) {
        String name = (isCrop ? "CROP_" : "IMG_")
                + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
        if (Build.VERSION.SDK_INT >= 30) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return null;
            }
            return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
        }
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            return null;
        }
        File file = new File(dir, name);
        try {
            dir.mkdirs();
            file.createNewFile();
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
