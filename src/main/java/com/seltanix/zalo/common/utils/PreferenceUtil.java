package com.seltanix.zalo.common.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.seltanix.zalo.MyApplication;

/**
 * Key/value settings of the app, kept in the default preferences file of MyApplication.mInstance.
 * Writes use commit, so a value is stored before the call returns.
 */
public class PreferenceUtil {

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.mInstance);
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void commitString(String key, String value) {
        prefs().edit().putString(key, value).commit();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void commitBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).commit();
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void commitInt(String key, int value) {
        prefs().edit().putInt(key, value).commit();
    }
}
