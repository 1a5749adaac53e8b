/*
 * Turns phone shakes into intensity levels and sends them either to a friend as JSON or to a
 * nearby device over Bluetooth. The accelerometer listener stores the strongest absolute axis
 * reading in max while any axis exceeds 17, and resets max to -1 otherwise. While max is set, a
 * polling thread posts a message every 400 ms, and the handler maps max to a level and sends it.
 * MyApplication.isRemoteControl selects the JSON path; otherwise noBleBluetooth chooses beacon
 * advertising over a GATT write. Hiding the page or destroying the view sends a stop signal,
 * unregisters the listener and ends the polling loop.
 */
package com.seltanix.zalo.module.hudong;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;

import androidx.annotation.RequiresApi;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.exception.BleException;
import com.cunoraz.gifview.library.GifView;
import com.google.gson.Gson;
import com.seltanix.zalo.MyApplication;
import com.seltanix.zalo.R;
import com.seltanix.zalo.base.BaseFragment;
import com.seltanix.zalo.common.bluetooth.BeaconManager;
import com.seltanix.zalo.common.bluetooth.BleUtil;
import com.seltanix.zalo.common.utils.PreferenceUtil;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 摇一摇
 */
public class ShakePatternFragment extends BaseFragment implements Runnable {

    /**
     * GIF played while a shake session runs; setUserVisibleHint and onDestroyView read isPlaying()
     * as the flag for whether a session is running.
     */
    public GifView shakeIcon;
    /**
     * Current polling thread; run() exits once this field points to a newer thread, so starting a
     * new thread retires the old loop.
     */
    public volatile Thread thread;
    public SensorManager mSensorManager;
    public Sensor mAccelerometerSensor;
    public SensorEventListener sensorEventListener;
    /**
     * Strongest absolute acceleration of the latest event, or -1 when no axis exceeded 17. The
     * sensor listener writes it and the polling thread and handler read it, hence volatile.
     */
    public volatile float max = -1;
    /**
     * Cleared on hide or view destruction to end run(), and set again before each new thread
     * starts.
     */
    public volatile boolean isAlive = true; //线程控制
    /**
     * One-shot timer that stops beacon advertising 1000 ms after a command; it is cancelled and
     * replaced before each new advertisement, so only one stop is ever pending.
     */
    public Timer bluetoothRadioTimer;

    @Override
    public int setViewId() {
        return R.layout.fragment_shake_pattern;
    }

    @Override
    public void findView(View v) {
        shakeIcon = v.findViewById(R.id.shake_icon);
    }

    @Override
    public void init(Bundle savedInstanceState) {

    }

    @Override
    public void run() {
        // Either condition ends the loop: isAlive is cleared on hide, and a newer thread stored in
        // the field makes this one fall out.
        while (isAlive && thread == Thread.currentThread()) {
            // Messages are posted only while a shake reading is present, and at most one per 400
            // ms sleep.
            if (max != -1) {
                handler.sendEmptyMessage(0);
                try {
                    Thread.sleep(400);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }
    }


    /**
     * 向好友发送停止数据
     */
    public final void sendJsonStr() {
        // Uses the same message layout as the handler's level message, but data is "0" and the
        // mode string differs; it goes through MyApplication.mInstance to the friend id stored in
        // preferences.
        jsonMap = new HashMap<>();
        jsonMap.put("seltanix", "json");
        jsonMap.put("cmd", "data");
        jsonMap.put("userid", PreferenceUtil.getString("userid", ""));
        jsonMap.put("recvuserid", PreferenceUtil.getString("friend_id", ""));
        jsonMap.put("data", "0");
        jsonMap.put("name", PreferenceUtil.getString("nickname", ""));
        jsonMap.put("mode", "RhythmPattern");
        jsonMap.put("deviceName", "");
        jsonStr = new Gson().toJson(jsonMap);
        MyApplication.mInstance.send(PreferenceUtil.getString("friend_id", ""), jsonStr);
    }

    @Override
    public void initEvents() {
        // Registered in loadData and on becoming visible, and unregistered on hide and in
        // onDestroyView.
        sensorEventListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                // 任一轴的加速度绝对值超过17时，记录三轴中的最大绝对值
                if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                    float axisX = event.values[0];
                    float axisY = event.values[1];
                    float axisZ = event.values[2];
                    if (Math.abs(axisX) > 17 || Math.abs(axisY) > 17 || Math.abs(axisZ) > 17) {
                        // Keeps the larger of |x| and |y|, and the next line compares that with
                        // |z|; for example (3, -19, 9.8) gives max 19.
                        max = Math.abs(axisX) > Math.abs(axisY) ? Math.abs(axisX) : Math.abs(axisY);
                        max = max > Math.abs(axisZ) ? max : Math.abs(axisZ);
                    } else {
                        // A reading under the threshold clears max, so the poller stops sending
                        // until the next strong shake.
                        max = -1;
                    }
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {

            }
        };
    }

    @Override
    public void loadData() {
        mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        // The sensor service or the accelerometer may be missing; then no listener is registered,
        // max stays -1 and nothing is ever sent.
        if (mSensorManager != null) {
            mAccelerometerSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (mAccelerometerSensor != null) {
                //注册加速度传感器监听
                mSensorManager.registerListener(sensorEventListener, mAccelerometerSensor, SensorManager.SENSOR_DELAY_UI);
            }
        }
        //开启动画
        if (getUserVisibleHint()) {
            // Only the visible page starts polling and the animation; an off-screen page waits for
            // setUserVisibleHint(true).
            isAlive = true;
            thread = new Thread(this);
            thread.start();//轮询加速度的值
            shakeIcon.play();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Calls made before the fragment is attached are ignored; loadData covers the first start.
        if (isAdded()) {
            if (!isVisibleToUser) {
                // A playing GIF marks a running session, so the stop signal goes out only when a
                // session is actually running.
                if (shakeIcon != null && shakeIcon.isPlaying()) {
                    if (MyApplication.isRemoteControl) {
                        sendJsonStr();
                    } else {
                        sendDeviceStop();
                    }
                    if (mSensorManager != null) {
                        mSensorManager.unregisterListener(sensorEventListener);
                    }
                    isAlive = false;
                    shakeIcon.pause();
                }
            } else {
                // Restarts the session: a new polling thread (which retires any old one), the
                // listener, and the GIF, which marks the session as running.
                if (!shakeIcon.isPlaying()) {
                    isAlive = true;
                    thread = new Thread(this);
                    thread.start();
                    if (mAccelerometerSensor != null) {
                        mSensorManager.registerListener(sensorEventListener, mAccelerometerSensor, SensorManager.SENSOR_DELAY_UI);
                    }
                    shakeIcon.play();
                }
            }
        }
    }

    /**
     * Runs on the looper of the thread that created the fragment, not on the polling thread; each
     * message turns the current max into one level and sends it.
     */
    public Handler handler = new Handler(Looper.myLooper()) {
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Checked again here because max may have been reset to -1 between posting and
            // handling.
            if (max > 17) {
                if (MyApplication.isRemoteControl) {
                    jsonMap = new HashMap<>();
                    jsonMap.put("seltanix", "json");
                    jsonMap.put("cmd", "data");
                    jsonMap.put("userid", PreferenceUtil.getString("userid", ""));
                    jsonMap.put("recvuserid", PreferenceUtil.getString("friend_id", ""));
                    // Level = (int)((max - 20) / 5) + 1, truncating toward zero: max 18 gives
                    // (int)(-0.4) + 1 = 1, max 27 gives 1 + 1 = 2, and max 55 gives 7 + 1 = 8.
                    jsonMap.put("data", (((int) ((max - 20) / 5)) + 1) + "");
                    jsonMap.put("name", PreferenceUtil.getString("nickname", ""));
                    jsonMap.put("mode", "CustomControlPattern");
                    jsonMap.put("deviceName", "");
                    jsonStr = new Gson().toJson(jsonMap);
                    MyApplication.mInstance.send(PreferenceUtil.getString("friend_id", ""), jsonStr);
                } else {
                    if (MyApplication.noBleBluetooth) {
                        // While the app is in the background, the beacon path sends nothing.
                        if (MyApplication.isBackstage) {
                            return;
                        }
                        // Stops the previous advertisement and its pending stop timer before
                        // starting a new one.
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // The level string picks the code passed to BleUtil.getBleCommand: levels
                        // 0 to 8 select "11" to "19", and any other level, such as 9 for max 60,
                        // selects "20".
                        switch ((((int) ((max - 20) / 5)) + 1) + "") {
                            case "1":
                                BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("12"));
                                break;
                            case "2":
                                BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("13"));
                                break;
                            case "3":
                                BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("14"));
                                break;
                            case "4":
                                BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("15"));
                                break;
                            case "5":
                                BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("16"));
                                break;
                            case "6":
                                BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("17"));
                                break;
                            case "7":
                                BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("18"));
                                break;
                            case "8":
                                BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("19"));
                                break;
                            case "0":
                                BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("11"));
                                break;
                            default:
                                BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("20"));
                                break;

                        }
                        // Each advertisement ends about 1000 ms later unless the next message
                        // replaces it first; with 400 ms polling, continuous shaking keeps it
                        // going.
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            }, 1000);

                        }
                    } else {
                        if (MyApplication.bleDevice != null) {
                            // GATT payload is the level byte followed by 1; nothing is written
                            // when MyApplication.bleDevice holds no device.
                            byte[] c = {(byte) (((int) ((max - 20) / 5)) + 1), 1};
                            BleManager.getInstance().write(
                                    MyApplication.bleDevice,
                                    "0000aaa0-0000-1000-8000-00805f9b34fb",
                                    "0000aaa1-0000-1000-8000-00805f9b34fb",
                                    c,
                                    new BleWriteCallback() {
                                        @Override
                                        public void onWriteSuccess(final int current, final int total, final byte[] justWrite) {
                                            Log.e("ddd", "发送数据成功");
                                        }

                                        @Override
                                        public void onWriteFailure(final BleException exception) {
                                        }
                                    });
                        }
                    }
                }
            }
        }
    };

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // In remote mode the JSON stop is sent on every view destruction; in device mode it is
        // sent only when a session was running.
        if (MyApplication.isRemoteControl) {
            sendJsonStr();
        } else if (shakeIcon != null && shakeIcon.isPlaying()) {
            sendDeviceStop();
        }
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(sensorEventListener);
        }
        // Ends the polling loop; the GIF is paused afterwards, so a later isPlaying() check sees
        // no session.
        isAlive = false;
        if (shakeIcon != null && shakeIcon.isPlaying()) {
            shakeIcon.pause();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void sendDeviceStop() {
        if (MyApplication.noBleBluetooth) {
            BeaconManager.getInstance().stopAdvertising();
            if (bluetoothRadioTimer != null) {
                bluetoothRadioTimer.cancel();
                bluetoothRadioTimer = null;
            }
            BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("00"));
            if (bluetoothRadioTimer == null) {
                bluetoothRadioTimer = new Timer();
                bluetoothRadioTimer.schedule(new TimerTask() {
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void run() {
                        BeaconManager.getInstance().stopAdvertising();
                    }
                }, 1000);

            }
        } else {
            byte[] b = {0, 0};
            BleManager.getInstance().write(
                    MyApplication.bleDevice,
                    "0000aaa0-0000-1000-8000-00805f9b34fb",
                    "0000aaa1-0000-1000-8000-00805f9b34fb",
                    b,
                    new BleWriteCallback() {
                        @Override
                        public void onWriteSuccess(final int current, final int total, final byte[] justWrite) {
                            Log.e("ddd", "发送数据成功");
                        }

                        @Override
                        public void onWriteFailure(final BleException exception) {
                        }
                    });
        }
    }

    /**
     * Holds the last JSON string and map built by sendJsonStr or the handler; both are rebuilt on
     * every send.
     */
    public String jsonStr;
    public HashMap<String, String> jsonMap;
}
