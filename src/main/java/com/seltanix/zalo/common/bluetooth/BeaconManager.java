/*
 * Keeps at most one BLE advertisement. startAdvertising first stops any current one, then
 * advertises the given manufacturer data, non-connectable and with no timeout, until the next
 * start or a stop. Both methods are synchronized on the single instance, so calls from the main
 * thread and Timer threads cannot interleave their updates of the advertiser and callback fields.
 */
package com.seltanix.zalo.common.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;
import android.util.Log;

import com.seltanix.zalo.MyApplication;

/**
 * Commands for devices without a GATT connection (MyApplication.noBleBluetooth): the command
 * bytes are advertised as manufacturer-specific data until the next start or a stop. One
 * advertisement at a time; called from the main thread and from Timer threads.
 */
public class BeaconManager {

    /**
     * Created lazily inside the synchronized getInstance.
     */
    private static BeaconManager instance;

    private BluetoothLeAdvertiser advertiser;
    /**
     * stopAdvertising must pass the same callback instance that started the advertisement, so the
     * two fields are set and cleared together.
     */
    private AdvertiseCallback advertiseCallback;

    public static synchronized BeaconManager getInstance() {
        if (instance == null) {
            instance = new BeaconManager();
        }
        return instance;
    }

    private static BluetoothAdapter adapter() {
        // Reads the system service through MyApplication.mInstance, so this only works after
        // MyApplication.onCreate has run.
        BluetoothManager manager = (BluetoothManager) MyApplication.mInstance.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }

    /** Replaces the current advertisement with {manufacturerId: data}; nothing happens while Bluetooth is off. */
    public synchronized void startAdvertising(int manufacturerId, byte[] data) {
        stopAdvertising();
        BluetoothAdapter adapter = adapter();
        // The advertiser is only requested while the adapter is enabled; getBluetoothLeAdvertiser
        // can still return null, for example when the hardware cannot advertise.
        BluetoothLeAdvertiser leAdvertiser = adapter != null && adapter.isEnabled() ? adapter.getBluetoothLeAdvertiser() : null;
        if (leAdvertiser == null) {
            Log.w("BeaconManager", "advertising not available");
            return;
        }
        // Low-latency mode and high transmit power make the beacon quick to pick up; setTimeout(0)
        // means no time limit.
        AdvertiseSettings settings = new AdvertiseSettings.Builder()
                .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY)
                .setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH)
                .setConnectable(false)
                .setTimeout(0)
                .build();
        AdvertiseData advertiseData = new AdvertiseData.Builder()
                .addManufacturerData(manufacturerId, data)
                .build();
        // Only a start failure is reported, and only as a log line; a successful start is silent.
        advertiseCallback = new AdvertiseCallback() {
            @Override
            public void onStartFailure(int errorCode) {
                Log.w("BeaconManager", "advertising failed: " + errorCode);
            }
        };
        advertiser = leAdvertiser;
        advertiser.startAdvertising(settings, advertiseData, advertiseCallback);
    }

    public synchronized void stopAdvertising() {
        BluetoothAdapter adapter = adapter();
        // The platform call is skipped while Bluetooth is off, but both fields are still cleared,
        // so the next start does not try to stop a stale advertisement.
        if (advertiser != null && adapter != null && adapter.isEnabled()) {
            advertiser.stopAdvertising(advertiseCallback);
        }
        advertiser = null;
        advertiseCallback = null;
    }
}
