package com.seltanix.zalo.common.bluetooth;

import android.util.Log;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.exception.BleException;
import com.seltanix.zalo.MyApplication;

/**
 * Device commands. A command is a code of hex digits, normally two ("00" stop, "01".."09",
 * "10", "30".."49", "51".."55", "24"/"25" heating...). The same code goes out either as an
 * advertisement (BeaconManager, manufacturer data) or as a GATT write to aaa1, and both carry it
 * digit for digit: "31" is advertised as 0x31 and written as {0x31, 0x00}
 * (see base/BluetoothCommand).
 */
public class BleUtil {

    private static final String SERVICE_UUID = "0000aaa0-0000-1000-8000-00805f9b34fb";
    private static final String WRITE_UUID = "0000aaa1-0000-1000-8000-00805f9b34fb";

    /**
     * Advertising payload of a command: its hex digits as bytes, "31" -> {0x31}. Pure (no
     * Context), since BluetoothCommand calls it from its static initialiser. An odd number of
     * digits reads as if a leading zero were there; anything that is not hex throws
     * NumberFormatException.
     */
    public static byte[] getBleCommand(String code) {
        String hex = code.trim();
        if (hex.length() % 2 != 0) {
            hex = "0" + hex;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /**
     * GATT frame of a command: the command bytes, padded with zeros to the two-byte frame
     * {command, parameter} the device reads on aaa1, "31" -> {0x31, 0x00}.
     */
    public static byte[] getBleCommand2(String code) {
        byte[] command = getBleCommand(code);
        byte[] frame = new byte[Math.max(2, command.length)];
        System.arraycopy(command, 0, frame, 0, command.length);
        return frame;
    }

    /**
     * Writes the frame to characteristic aaa1 of the connected device (MyApplication.bleDevice);
     * without a connection the write fails and only a log line is left.
     */
    public static void sendBleDataA1(byte[] data) {
        BleManager.getInstance().write(MyApplication.bleDevice, SERVICE_UUID, WRITE_UUID, data, new BleWriteCallback() {
            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                Log.d("BleUtil", "发送数据成功");
            }

            @Override
            public void onWriteFailure(BleException exception) {
                Log.d("BleUtil", "发送数据失败: " + exception.getMessage());
            }
        });
    }
}
