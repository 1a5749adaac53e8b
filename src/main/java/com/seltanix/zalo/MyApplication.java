package com.seltanix.zalo;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.android.volley.RequestQueue;
import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;

import java.util.Locale;

public class MyApplication extends Application {

    public static MyApplication mInstance;
    public static String systemLang = "en";

    public static boolean isBackstage = false;
    public static boolean isOpenBluetooth = false;
    public static boolean isVisitorsLogin = false;
    public static boolean noBleBluetooth = false;
    public static boolean isRemoteControl = false;
    public static boolean isInControlPage = false;
    public static boolean isVariousInteractive = false;
    public static boolean isRefuseFriend = false;
    public static boolean isDisclaimer = false;

    public static String whichDevice;
    public static String roomNumber;
    public static String userNickName;
    public static String friendNickName;
    public static String dfDevice;
    public static String adminUserId;
    public static Fragment nowClassicModeVC;
    public static RequestQueue queue;
    public static BleDevice bleDevice;

    private int startedActivities = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        queue = new RequestQueue();
        BleManager.getInstance().init(this);
        String lang = Locale.getDefault().getLanguage();
        systemLang = lang == null || lang.isEmpty() ? "en" : lang;

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedActivities++;
                isBackstage = false;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivities--;
                isBackstage = startedActivities <= 0;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        isOpenBluetooth = adapter != null && adapter.isEnabled();
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
                isOpenBluetooth = state == BluetoothAdapter.STATE_ON;
            }
        }, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }
}
