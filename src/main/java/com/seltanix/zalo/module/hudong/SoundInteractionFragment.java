/*
 * Turns microphone loudness into intensity levels and sends them to a nearby device, as beacon
 * advertisements or GATT writes depending on MyApplication.noBleBluetooth. When the page becomes
 * visible, it asks for the record-audio permission. Once the permission is held, startRecorder
 * starts a MediaRecorder, a polling thread and a wave animation. The thread posts a message every
 * 400 ms, and the handler reads the recorder's peak amplitude, converts it to a decibel-like value
 * and sends a level when that value exceeds 50. Hiding the page or destroying the fragment sends a
 * stop signal and stops and releases the recorder.
 */
package com.seltanix.zalo.module.hudong;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.exception.BleException;
import com.seltanix.zalo.MyApplication;
import com.seltanix.zalo.R;
import com.seltanix.zalo.base.BaseFragment;
import com.seltanix.zalo.common.bluetooth.BeaconManager;
import com.seltanix.zalo.common.bluetooth.BleUtil;
import com.seltanix.zalo.common.utils.BitmapUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 声音互动
 * 权限请求 <uses-permission android:name="android.permission.RECORD_AUDIO"/>
 */
public class SoundInteractionFragment extends BaseFragment implements Runnable {

    /**
     * View animated while recording; its animation is cleared on hide and on destroy.
     */
    public ImageView musicWave;
    /**
     * Holds the permissions to request. askPermission empties it, then adds to it.
     */
    public List<String> permissions = new ArrayList<>();
    /**
     * Recorder for the current session, or null when none is running; the handler does nothing
     * while it is null.
     */
    public MediaRecorder mMediaRecorder;
    /**
     * Polling thread started by startRecorder; its loop watches only isAlive.
     */
    public Thread thread;
    /**
     * True from a successful start until hide or destroy; it ends run() and tells onDestroy that
     * the recorder still needs stopping.
     */
    public boolean isAlive = false;
    /**
     * One-shot timer that stops advertising 1000 ms after a command; it is replaced before each
     * new advertisement.
     */
    public Timer bluetoothRadioTimer;

    @Override
    public int setViewId() {
        return R.layout.fragment_sound_interaction;
    }

    @Override
    public void findView(View v) {
        musicWave = v.findViewById(R.id.music_wave);
    }

    @Override
    public void init(Bundle savedInstanceState) {

    }

    @Override
    public void initEvents() {

    }

    @Override
    public void run() {
        // Posts one message per 400 ms for as long as isAlive holds; the amplitude is read in the
        // handler, not here.
        while (isAlive) {
            handler.sendEmptyMessage(0);
            try {
                Thread.sleep(400);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true when it issued a request, in which case onRequestPermissionsResult starts the
     * recorder later; false means the permission is already held and the caller may start at once.
     */
    public final boolean askPermission() {
        this.permissions.clear();
        if (getActivity().checkSelfPermission(
                Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)
            this.permissions.add(Manifest.permission.RECORD_AUDIO);
        if (!this.permissions.isEmpty()) {
            // Request code 1 is the code onRequestPermissionsResult checks.
            requestPermissions(this.permissions.toArray(new String[this.permissions.size()]), 1);
            return true;
        }
        return false;

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 1) {
            boolean result = true;
            // Every returned permission must be granted. A single denial shows a toast and asks
            // again, unless the user chose not to be asked again.
            for (int i = 0; i < permissions.length; i++) {
                result = result && (grantResults[i] == PackageManager.PERMISSION_GRANTED);
            }
            if (!result) {
                Toast.makeText(getContext(), "授权结果（至少有一项没有授权），result=" + result, Toast.LENGTH_LONG).show();
                if (shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO))
                    askPermission();
            } else {
                Log.e("dddd", "成功");
                // Recording starts here because loadData and setUserVisibleHint skipped it when
                // askPermission returned true.
                startRecorder();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void loadData() {
        // Only the visible page records; other pages wait for setUserVisibleHint(true).
        if (getUserVisibleHint()) {
            if (!askPermission()) {
                startRecorder();
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Calls made before attachment are ignored; loadData handles the first start.
        if (isAdded()) {
            if (!isVisibleToUser) {
                // Hiding always sends the stop signal, whether or not recording was running:
                // beacon command "00" for about 1000 ms, or a GATT write of {0, 0}.
                musicWave.clearAnimation();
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
                // 停止并释放录音，避免麦克风继续占用
                if (mMediaRecorder != null) {
                    // MediaRecorder.stop() throws RuntimeException when no valid audio was
                    // captured; the exception is caught so that release() still runs.
                    try {
                        mMediaRecorder.stop();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                    mMediaRecorder.release();
                }
                // Clearing the field makes the handler ignore any message still queued from the
                // polling thread.
                mMediaRecorder = null;
                isAlive = false;
            } else {
                // Showing the page again either asks for permission or starts a new session.
                if (!askPermission()) {
                    startRecorder();
                }
            }
        }
    }

    /**
     * Builds a session by configuring the recorder in the order MediaRecorder requires: source,
     * output format, encoder and output file, then prepare and start. Polling and the wave
     * animation start afterwards. A recorder still held in the field is reused, not replaced.
     */
    public final void startRecorder() {
        if (mMediaRecorder == null)
            mMediaRecorder = new MediaRecorder();
        // Any exception from choosing the microphone is ignored, and configuration carries on with
        // the same recorder.
        try {
            // 设置麦克风
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        } catch (Exception e) {
        }
        //设置输出格式
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        //设置编码格式
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
        // Every session records to this same file in the app files directory, which is created
        // first if missing.
        File file = new File(BitmapUtils.getFilesPath(getContext()), "hello.log");
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        //设置录音保存的文件
        mMediaRecorder.setOutputFile(file.getAbsolutePath());
        // 达到最大录制时长后录音会停止
        mMediaRecorder.setMaxDuration(10 * 60 * 1000); // 设置最大录制时长
        // If prepare() fails, start() throws IllegalStateException, which is caught below. The
        // recorder is then released, and neither polling nor the animation starts.
        try {
            // 准备、开始
            mMediaRecorder.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            mMediaRecorder.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            mMediaRecorder.release();
            mMediaRecorder = null;
            return;
        }
        // isAlive is set before start(), so the new thread's loop does not exit at once.
        thread = new Thread(this);
        isAlive = true;
        thread.start();
        Animation wave = AnimationUtils.loadAnimation(getContext(), R.anim.translate4);
        musicWave.startAnimation(wave);
    }

    /**
     * Runs on the looper of the thread that created the fragment; each message reads the peak
     * since the last read and may send one level.
     */
    public Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //从麦克风采集声音中获取的振幅 除以100
            if (mMediaRecorder != null) {
                // getMaxAmplitude returns the largest sample since its previous call, so each 400
                // ms tick sees that interval's peak.
                double ratio = (double) mMediaRecorder.getMaxAmplitude() / 100;
                double db = -1;//分贝
                // db stays -1 unless ratio exceeds 1, so quiet input never passes the check below;
                // db > 50 needs ratio above about 46.4, which is an amplitude above about 4642.
                if (ratio > 1)
                    //大于1才计算, 30*log10(ratio)
                    db = Math.log10(ratio) * 30;
                if (db > 50) {
                    if (MyApplication.noBleBluetooth) {
                        // While the app is in the background, the beacon path sends nothing.
                        if (MyApplication.isBackstage) {
                            return;
                        }
                        // Stops the previous advertisement and its pending timer before the next
                        // one starts.
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // Level = (int)((db - 30) / 4) - 3: db 51 gives 5 - 3 = 2, db 60 gives 7 -
                        // 3 = 4, and db 74 gives 11 - 3 = 8. Levels 0 to 8 select codes "11" to
                        // "19", and any other level selects "20".
                        switch ((((int) ((db - 30) / 4)) - 3) + "") {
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
                        // Each advertisement ends about 1000 ms later unless the next loud tick
                        // replaces it first.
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
                            // GATT payload is the level byte followed by 1, the same layout the
                            // stop message fills with {0, 0}; the write is skipped when no device
                            // is stored.
                            byte[] c = {(byte) (((int) ((db - 30) / 4)) - 3), 1};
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

    @Override
    public void onDestroy() {
        // Destroying the fragment always sends the stop signal, like hiding it does, through the
        // same beacon or GATT path.
        super.onDestroy();
        if (musicWave != null)
            musicWave.clearAnimation();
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
        // The recorder is stopped here only while a session is running; if the page was hidden
        // first, setUserVisibleHint has already released it.
        if (isAlive) {
            // 停止并释放录音
            if (mMediaRecorder != null) {
                try {
                    mMediaRecorder.stop();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                mMediaRecorder.release();
            }
            mMediaRecorder = null;
            isAlive = false;
        }

    }
}
