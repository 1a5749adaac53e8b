/*
 * A fragment that sends rhythm levels to a Bluetooth device, without the app list. The rhythm
 * module's listener stores each non-negative level, and a worker thread posts it to the handler at
 * most once every 80 ms. The handler sends the level as a BLE advertisement or a GATT write, then
 * clears it. Capture runs only while the fragment is the visible page: initEvents starts it if the
 * visibility hint is set, setUserVisibleHint starts or stops it as the page is shown or hidden,
 * and tapping the panel toggles it. stop() resets the views and sends a stop command; onDestroy
 * calls it and then releases the module.
 */
package com.seltanix.zalo.module.quwan;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.exception.BleException;
import com.cunoraz.gifview.library.GifView;
import com.example.modulerhymingvoice.UZModuleRhymingVoice;
import com.seltanix.zalo.MyApplication;
import com.seltanix.zalo.R;
import com.seltanix.zalo.base.BaseFragment;
import com.seltanix.zalo.common.bluetooth.BeaconManager;
import com.seltanix.zalo.common.bluetooth.BleUtil;
import com.seltanix.zalo.common.utils.CheckPermissionUtils;

import java.util.Timer;
import java.util.TimerTask;

public class MusicalPattern extends BaseFragment implements Runnable{

    public GifView musicListen;
    public Thread thread;
    public volatile boolean isAlive = false;
    public UZModuleRhymingVoice uzModuleRhymingVoice;
    public boolean admissionAuthority;

    /**
     * Pending level or -1; written by the rhythm listener, cleared by the handler after each send
     * and by stopGetNoiseLevel.
     */
    public volatile int musicValue = -1;
    public TextView music_listen_tip,music_tip;
    public RelativeLayout music_listen;
    public Timer bluetoothRadioTimer;

    //把当前节奏值转成指令发送给设备
    public Handler handler = new Handler(Looper.myLooper()) {
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            if (!isAlive || musicValue == -1) {
                return;
            }
            if (musicValue == 0){
                musicValue = 1;
            }
            if (MyApplication.noBleBluetooth) {
                if (!MyApplication.isBackstage){
                    BeaconManager.getInstance().stopAdvertising();     //stop前一个
                    // Cancelling the previous timer keeps its delayed stop from ending the
                    // advertisement started below; the new one gets its own 1000 ms timer.
                    if (bluetoothRadioTimer != null) {
                        bluetoothRadioTimer.cancel();
                        bluetoothRadioTimer = null;
                    }
                    // 0 has already been raised to 1, so levels 1 to 8 pick "12" to "19" and
                    // higher ones pick "20"; for example level 5 advertises "16".
                    switch (musicValue) {
                        case 0:
                            BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("11"));
                            break;
                        case 1:
                            BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("12"));
                            break;
                        case 2:
                            BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("13"));
                            break;
                        case 3:
                            BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("14"));
                            break;
                        case 4:
                            BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("15"));
                            break;
                        case 5:
                            BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("16"));
                            break;
                        case 6:
                            BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("17"));
                            break;
                        case 7:
                            BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("18"));
                            break;
                        case 8:
                            BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("19"));
                            break;
                        default:
                            BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("20"));
                            break;
                    }
                    if (bluetoothRadioTimer == null){
                        bluetoothRadioTimer = new Timer();
                        bluetoothRadioTimer.schedule(new TimerTask() {
                            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                            @Override
                            public void run() {
                                BeaconManager.getInstance().stopAdvertising();
                            }
                        },1000);
                    }
                }
            }else {
                // GATT payload is the level followed by 0x01, so level 7 becomes {0x07, 0x01}.
                byte[] bytes = {(byte)musicValue,(byte)0x01};
                BleManager.getInstance().write(
                        MyApplication.bleDevice,
                        "0000aaa0-0000-1000-8000-00805f9b34fb",
                        "0000aaa1-0000-1000-8000-00805f9b34fb",bytes,
                        new BleWriteCallback() {

                            @Override
                            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                // 发送数据到设备成功（分包发送的情况下，可以通过方法中返回的参数可以查看发送进度）
                                Log.e("ddd","发送数据成功");
                            }

                            @Override
                            public void onWriteFailure(BleException exception) {
                                // 发送数据到设备失败
                            }

                        });
            }
            // Cleared so the worker waits for the next level from the listener before posting
            // again.
            musicValue  = -1;
        }
    };

    @Override
    public int setViewId() {
        return R.layout.musical_pattern_layout;
    }

    @Override
    public void findView(View view) {
        music_listen_tip = view.findViewById(R.id.music_listen_tip);
        music_tip = view.findViewById(R.id.music_tip);
        musicListen = view.findViewById(R.id.musicListen);
        music_listen = view.findViewById(R.id.music_listen);

    }

    @Override
    public void init(Bundle savedInstanceState) {
        // Checked once; initEvents, the click listener and setUserVisibleHint all use this stored
        // result.
        admissionAuthority = CheckPermissionUtils.isHasPermission(getContext());
    }

    @Override
    public void run() {
        //做个循环不断的获取
        while (isAlive && thread == Thread.currentThread()) {
            if (musicValue != -1) {
                handler.sendEmptyMessage(0);
                try {
                    // 80 ms between posts, a faster rate than the activity's 400 ms.
                    Thread.sleep(80);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //停止线程
    public void stopGetNoiseLevel(){
        isAlive = false;
        musicValue = -1;
    }

    //开始线程
    public void startGetNoiseLevel(){
        // A new worker per call; the identity check in run() makes any earlier one exit.
        thread = new Thread(this);
        isAlive = true;
        thread.start();
    }

    @Override
    public void initEvents() {
        if (admissionAuthority){
            uzModuleRhymingVoice = new UZModuleRhymingVoice(volume -> {
                // Negative volumes are ignored, so they cannot overwrite a pending level or the -1
                // marker.
                if (volume >= 0){
                    musicValue = volume;
                }

            });
            uzModuleRhymingVoice.jsmethod_startRhyming();

            // The module starts regardless, but the worker and the GIF start only if this fragment
            // is the page currently visible.
            if (getUserVisibleHint()) {
                startGetNoiseLevel();
                music_listen_tip.setText(R.string.music_listen_tip2);
                music_tip.setVisibility(View.GONE);
                if (musicListen != null && !musicListen.isPlaying()) {
                    musicListen.play();
                }
            }
        }
        music_listen.setOnClickListener(v -> {
            // A stopped GIF means capture is off, so this branch starts it when permitted;
            // otherwise capture stops and the device gets the stop command.
            if (musicListen != null && !musicListen.isPlaying()){
                if (admissionAuthority){
                    startGetNoiseLevel();
                    music_listen_tip.setText(R.string.music_listen_tip2);
                    music_tip.setVisibility(View.GONE);
                    //GIF开始播放
                    if (!musicListen.isPlaying()){
                        musicListen.play();
                    }
                }
            }else {
                if (admissionAuthority){
                    stopGetNoiseLevel();
                    music_listen_tip.setText(R.string.music_listen_tip1);
                    if (musicListen != null && musicListen.isPlaying()) {
                        musicListen.pause();
                    }
                    music_tip.setVisibility(View.VISIBLE);
                    if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();     //stop前一个
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("00"));
                        if (bluetoothRadioTimer == null){
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            },1000);
                        }
                    }else {
                        // The GATT stop payload is two zero bytes.
                        byte[] bytes = {(byte) 0x00, (byte) 0x00};
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb", bytes,
                                new BleWriteCallback() {

                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        // 发送数据到设备成功（分包发送的情况下，可以通过方法中返回的参数可以查看发送进度）
                                        Log.e("ddd", "发送数据成功");
                                    }

                                    @Override
                                    public void onWriteFailure(BleException exception) {
                                        // 发送数据到设备失败
                                    }
                                });
                    }
                }
            }
        });
    }

    @Override
    public void loadData() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // stop() runs even without permission, so the device still gets the stop command; only
        // releasing the module needs the flag.
        stop();
        if (admissionAuthority) {
            uzModuleRhymingVoice.destroyRhyming();
        }
    }

    /**
     * Used by onDestroy and by setUserVisibleHint as well as directly, so each view is
     * null-checked before use.
     */
    public final void stop() {
        stopGetNoiseLevel();
        if (music_listen_tip != null) {
            music_listen_tip.setText(R.string.music_listen_tip1);
        }
        if (musicListen != null && musicListen.isPlaying()) {
            musicListen.pause();
        }
        if (music_tip != null) {
            music_tip.setVisibility(View.VISIBLE);
        }
        // Unlike the handler, this ignores isBackstage, so the stop command is sent even when the
        // app is in the background.
        if (MyApplication.noBleBluetooth) {
            BeaconManager.getInstance().stopAdvertising();     //stop前一个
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
            byte[] bytes = {(byte) 0x00, (byte) 0x00};
            BleManager.getInstance().write(
                    MyApplication.bleDevice,
                    "0000aaa0-0000-1000-8000-00805f9b34fb",
                    "0000aaa1-0000-1000-8000-00805f9b34fb", bytes,
                    new BleWriteCallback() {

                        @Override
                        public void onWriteSuccess(int current, int total, byte[] justWrite) {
                            // 发送数据到设备成功（分包发送的情况下，可以通过方法中返回的参数可以查看发送进度）
                            Log.e("ddd", "发送数据成功");
                        }

                        @Override
                        public void onWriteFailure(BleException exception) {
                            // 发送数据到设备失败
                        }
                    });
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Calls made while the fragment is not added are skipped.
        if(isAdded()){
            // Hiding stops capture only if it is running, and showing starts it only if it is
            // stopped, so repeated hints do not start extra workers.
            if (!isVisibleToUser) {
                if (musicListen != null && musicListen.isPlaying() && admissionAuthority){
                    stop();
                }
            }else {
                if (musicListen != null && !musicListen.isPlaying() && admissionAuthority){
                    startGetNoiseLevel();
                    music_listen_tip.setText(R.string.music_listen_tip2);
                    music_tip.setVisibility(View.GONE);
                    //GIF开始播放
                    if (!musicListen.isPlaying()){
                        musicListen.play();
                    }
                }
            }
        }

    }


}
