/* Stand-in for FastBle (com.clj.fastble), not served: BLE scan (BluetoothLeScanner), connection
 * (connectGatt + service discovery), characteristic writes and notifications (setCharacteristic-
 * Notification + CCC descriptor) on android.bluetooth. GATT operations of one connection run one
 * at a time; every callback is delivered on the main thread. */
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothStatusCodes;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BleManager {

    private static final BleManager INSTANCE = new BleManager();
    /** A scan nobody cancels ends after this time. */
    private static final long SCAN_TIMEOUT_MS = 10000;
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Handler main = new Handler(Looper.getMainLooper());
    private Context context;

    // Scan state, used on the main thread only.
    private ScanCallback scanCallback;
    private BleScanCallback bleScanCallback;
    private final Map<String, BleDevice> scanned = new LinkedHashMap<>();
    private final Runnable scanTimeout = this::cancelScan;

    private final Map<String, Connection> connections = new HashMap<>();

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        context = app.getApplicationContext();
    }

    private BluetoothAdapter adapter() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }

    public boolean isBlueEnable() {
        BluetoothAdapter adapter = adapter();
        return adapter != null && adapter.isEnabled();
    }

    // ---- scan ----

    public void scan(final BleScanCallback callback) {
        BluetoothLeScanner scanner = isBlueEnable() ? adapter().getBluetoothLeScanner() : null;
        if (scanner == null || scanCallback != null) {
            main.post(() -> callback.onScanStarted(false));
            return;
        }
        scanned.clear();
        bleScanCallback = callback;
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                onFound(this, result);
            }

            @Override
            public void onBatchScanResults(List<ScanResult> results) {
                for (ScanResult result : results) {
                    onFound(this, result);
                }
            }

            @Override
            public void onScanFailed(int errorCode) {
                main.post(() -> {
                    if (scanCallback == this) {
                        cancelScan();
                    }
                });
            }
        };
        scanner.startScan(scanCallback);
        main.post(() -> callback.onScanStarted(true));
        main.postDelayed(scanTimeout, SCAN_TIMEOUT_MS);
    }

    private void onFound(final ScanCallback from, final ScanResult result) {
        main.post(() -> {
            if (scanCallback != from) {
                return; // the scan was cancelled meanwhile
            }
            BluetoothDevice device = result.getDevice();
            BleDevice bleDevice = scanned.get(device.getAddress());
            boolean isNew = bleDevice == null;
            if (isNew) {
                String name = result.getScanRecord() == null ? null : result.getScanRecord().getDeviceName();
                bleDevice = new BleDevice(device, name != null ? name : device.getName());
                scanned.put(device.getAddress(), bleDevice);
            }
            bleScanCallback.onLeScan(bleDevice);
            if (isNew && scanCallback == from) {
                bleScanCallback.onScanning(bleDevice);
            }
        });
    }

    public void cancelScan() {
        if (scanCallback == null) {
            return;
        }
        main.removeCallbacks(scanTimeout);
        BluetoothLeScanner scanner = isBlueEnable() ? adapter().getBluetoothLeScanner() : null;
        if (scanner != null) {
            scanner.stopScan(scanCallback);
        }
        final BleScanCallback callback = bleScanCallback;
        final List<BleDevice> result = new ArrayList<>(scanned.values());
        scanCallback = null;
        bleScanCallback = null;
        main.post(() -> callback.onScanFinished(result));
    }

    // ---- connection ----

    public void connect(final BleDevice bleDevice, final BleGattCallback callback) {
        main.post(callback::onStartConnect);
        Connection connection = new Connection(bleDevice, callback);
        synchronized (connections) {
            Connection old = connections.put(key(bleDevice), connection);
            if (old != null) {
                old.close();
            }
        }
        connection.gatt = bleDevice.getDevice().connectGatt(context, false, connection, BluetoothDevice.TRANSPORT_LE);
        if (connection.gatt == null) {
            connection.fail("connectGatt failed");
        }
    }

    public void disconnect(BleDevice bleDevice) {
        Connection connection = connection(bleDevice);
        if (connection != null) {
            connection.activeDisconnect = true;
            connection.gatt.disconnect();
        }
    }

    /** Stops the scan and closes every connection without further callbacks. */
    public void destroy() {
        cancelScan();
        synchronized (connections) {
            for (Connection connection : connections.values()) {
                connection.close();
            }
            connections.clear();
        }
    }

    // ---- write / notify ----

    public void write(BleDevice bleDevice, String serviceUuid, String characteristicUuid, final byte[] data,
                      final BleWriteCallback callback) {
        final Connection connection = connection(bleDevice);
        final BluetoothGattCharacteristic characteristic =
                connection == null ? null : connection.characteristic(serviceUuid, characteristicUuid);
        if (characteristic == null || data == null || data.length == 0) {
            main.post(() -> callback.onWriteFailure(new BleException(characteristic == null
                    ? "not connected or no characteristic " + serviceUuid + "/" + characteristicUuid
                    : "no data to write")));
            return;
        }
        final byte[] value = data.clone();
        connection.enqueue(new Operation() {
            @Override
            public boolean start(BluetoothGatt gatt) {
                int type = (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0
                        ? BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
                        : BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE;
                if (Build.VERSION.SDK_INT >= 33) {
                    return gatt.writeCharacteristic(characteristic, value, type) == BluetoothStatusCodes.SUCCESS;
                }
                characteristic.setWriteType(type);
                characteristic.setValue(value);
                return gatt.writeCharacteristic(characteristic);
            }

            @Override
            public void finish(final boolean success) {
                main.post(() -> {
                    if (success) {
                        // FastBle's write without a split flag cuts data longer than 20 bytes into
                        // 20-byte packets and reports each one with its index and count. This stub
                        // writes the whole array in one GATT operation and reports it once as
                        // packet 1 of 1, so the peripheral has to accept the full length in a
                        // single write.
                        callback.onWriteSuccess(1, 1, value);
                    } else {
                        callback.onWriteFailure(new BleException("write failed"));
                    }
                });
            }
        });
    }

    public void notify(BleDevice bleDevice, String serviceUuid, String characteristicUuid,
                       final BleNotifyCallback callback) {
        final Connection connection = connection(bleDevice);
        final BluetoothGattCharacteristic characteristic =
                connection == null ? null : connection.characteristic(serviceUuid, characteristicUuid);
        if (characteristic == null) {
            main.post(() -> callback.onNotifyFailure(new BleException(
                    "not connected or no characteristic " + serviceUuid + "/" + characteristicUuid)));
            return;
        }
        connection.notifyCallbacks.put(characteristic.getUuid(), callback);
        connection.enqueue(new Operation() {
            @Override
            public boolean start(BluetoothGatt gatt) {
                // FastBle's notify writes the notification value and leaves indications to its
                // separate indicate call. Here notify writes the indication value instead when the
                // characteristic can indicate but not notify.
                boolean indicate = (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0
                        && (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0;
                return setNotification(gatt, characteristic, true, indicate
                        ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
                        : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, connection);
            }

            @Override
            public void finish(final boolean success) {
                if (!success) {
                    connection.notifyCallbacks.remove(characteristic.getUuid());
                }
                main.post(() -> {
                    if (success) {
                        callback.onNotifySuccess();
                    } else {
                        callback.onNotifyFailure(new BleException("notify failed"));
                    }
                });
            }
        });
    }

    public void stopNotify(BleDevice bleDevice, String serviceUuid, String characteristicUuid) {
        final Connection connection = connection(bleDevice);
        final BluetoothGattCharacteristic characteristic =
                connection == null ? null : connection.characteristic(serviceUuid, characteristicUuid);
        if (characteristic == null) {
            return;
        }
        connection.notifyCallbacks.remove(characteristic.getUuid());
        connection.enqueue(new Operation() {
            @Override
            public boolean start(BluetoothGatt gatt) {
                return setNotification(gatt, characteristic, false,
                        BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE, connection);
            }

            @Override
            public void finish(boolean success) {
            }
        });
    }

    /** Switches notifications locally and writes the CCC descriptor; completes at onDescriptorWrite. */
    private static boolean setNotification(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                           boolean enable, byte[] value, Connection connection) {
        if (!gatt.setCharacteristicNotification(characteristic, enable)) {
            return false;
        }
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
        if (descriptor == null) {
            connection.complete(BluetoothGatt.GATT_SUCCESS); // nothing to write on the device
            return true;
        }
        if (Build.VERSION.SDK_INT >= 33) {
            return gatt.writeDescriptor(descriptor, value) == BluetoothStatusCodes.SUCCESS;
        }
        descriptor.setValue(value);
        return gatt.writeDescriptor(descriptor);
    }

    // ---- internals ----

    private static String key(BleDevice bleDevice) {
        return bleDevice.getDevice().getAddress();
    }

    private Connection connection(BleDevice bleDevice) {
        if (bleDevice == null) {
            return null;
        }
        synchronized (connections) {
            Connection connection = connections.get(key(bleDevice));
            return connection != null && connection.ready ? connection : null;
        }
    }

    private interface Operation {
        /** Starts the GATT operation; false if it could not be started. */
        boolean start(BluetoothGatt gatt);

        void finish(boolean success);
    }

    private final class Connection extends BluetoothGattCallback {
        final BleDevice device;
        final BleGattCallback callback;
        BluetoothGatt gatt;
        volatile boolean ready;
        volatile boolean activeDisconnect;
        final Map<UUID, BleNotifyCallback> notifyCallbacks = new ConcurrentHashMap<>();
        /**
         * FastBle fails a write or notify with a timeout after its operate timeout, which is 5000
         * ms by default. This stub sets no timer, so an operation whose GATT callback never
         * arrives keeps current set and holds back every later operation in this queue until
         * close().
         */
        private final ArrayDeque<Operation> operations = new ArrayDeque<>();
        private Operation current;

        Connection(BleDevice device, BleGattCallback callback) {
            this.device = device;
            this.callback = callback;
        }

        BluetoothGattCharacteristic characteristic(String serviceUuid, String characteristicUuid) {
            try {
                BluetoothGattService service = gatt.getService(UUID.fromString(serviceUuid));
                return service == null ? null : service.getCharacteristic(UUID.fromString(characteristicUuid));
            } catch (IllegalArgumentException e) {
                return null; // not a UUID
            }
        }

        synchronized void enqueue(Operation operation) {
            operations.add(operation);
            next();
        }

        private synchronized void next() {
            while (current == null && !operations.isEmpty() && gatt != null) {
                Operation operation = operations.poll();
                current = operation;
                if (!operation.start(gatt)) {
                    if (current == operation) {
                        current = null;
                    }
                    operation.finish(false);
                }
            }
        }

        synchronized void complete(int status) {
            Operation operation = current;
            current = null;
            if (operation != null) {
                operation.finish(status == BluetoothGatt.GATT_SUCCESS);
            }
            next();
        }

        synchronized void close() {
            ready = false;
            if (gatt != null) {
                gatt.close();
                gatt = null;
            }
            for (Operation operation : operations) {
                operation.finish(false);
            }
            operations.clear();
            current = null;
            notifyCallbacks.clear();
        }

        private void remove() {
            synchronized (connections) {
                if (connections.get(key(device)) == this) {
                    connections.remove(key(device));
                }
            }
            close();
        }

        void fail(final String why) {
            remove();
            main.post(() -> callback.onConnectFail(device, new BleException(why)));
        }

        @Override
        public void onConnectionStateChange(final BluetoothGatt g, final int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                if (!ready && !g.discoverServices()) {
                    g.disconnect();
                    fail("service discovery could not start");
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
                boolean wasReady = ready;
                remove();
                if (wasReady) {
                    final boolean active = activeDisconnect;
                    main.post(() -> callback.onDisConnected(active, device, g, status));
                } else {
                    main.post(() -> callback.onConnectFail(device, new BleException("connection failed, status " + status)));
                }
            }
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt g, final int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                ready = true;
                main.post(() -> callback.onConnectSuccess(device, g, status));
            } else {
                g.disconnect();
                fail("service discovery failed, status " + status);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            complete(status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            complete(status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value) {
            deliver(characteristic, value);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            deliver(characteristic, characteristic.getValue()); // before API 33
        }

        private void deliver(BluetoothGattCharacteristic characteristic, byte[] value) {
            final BleNotifyCallback notifyCallback = notifyCallbacks.get(characteristic.getUuid());
            if (notifyCallback != null && value != null) {
                final byte[] data = value.clone();
                main.post(() -> notifyCallback.onCharacteristicChanged(data));
            }
        }
    }
}
