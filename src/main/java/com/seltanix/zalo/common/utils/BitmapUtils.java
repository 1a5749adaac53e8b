package com.seltanix.zalo.common.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    /**
     * Writes the bitmap as a JPEG into a new file in the app cache directory and returns it, or
     * null if it cannot be written.
     */
    public static File saveBitmap(Context context, Bitmap bitmap) {
        try {
            File file = File.createTempFile("img_", ".jpg", context.getCacheDir());
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The app's private files directory.
     */
    public static String getFilesPath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }
}
