/*
 * Drives a grid of nine animated wave patterns and a five-step level selector, turning each choice
 * into a command for a paired device over one of three channels picked by app-wide flags. When
 * MyApplication.isRemoteControl is set, a JSON message goes to the stored friend id through
 * MyApplication.mInstance.send. Otherwise, when noBleBluetooth is set, BeaconManager broadcasts
 * the command and a one-second Timer held in bluetoothRadioTimer swaps or ends that broadcast.
 * Otherwise two bytes are written to the connected BleManager device. Tap handlers leave at most
 * one animation playing, and hiding the fragment or destroying its view pauses all of them and
 * sends the stop code.
 */
package com.seltanix.zalo.module.quwan;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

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

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Fragment built on BaseFragment's hooks: setViewId names the layout, findView binds the views,
 * initEvents installs the handlers and loadData picks the starting level. findView has to run
 * before initEvents because every listener is attached to a view field that findView fills, and a
 * null field would throw when the listener is set.
 */
public class SingleShockAndSliderMode extends BaseFragment {

    /**
     * One GIF view per wave pattern. The tap handlers pause all nine before playing one, so at
     * most one of them is left playing, and isPlaying() on the tapped view decides whether a tap
     * starts or stops.
     */
    public GifView wave_01, wave_02, wave_03, wave_04, wave_05, wave_06,
            wave_07, wave_08, wave_09;

    /**
     * Touch targets for the nine GIFs; wave_0N_Tap toggles wave_0N and sends pattern N to start it
     * or 0 to stop.
     */
    public RelativeLayout wave_01_Tap, wave_02_Tap, wave_03_Tap, wave_04_Tap,
            wave_05_Tap, wave_06_Tap, wave_07_Tap, wave_08_Tap, wave_09_Tap;

    /**
     * Five-option selector whose checked id maps to level codes 51 to 55 on the JSON and
     * advertising paths and to bytes 81 to 85 on the direct-write path.
     */
    public SegmentedGroup brightnessSelected;

    /**
     * Message map that is replaced with a new HashMap on every remote send rather than cleared, so
     * each send starts from an empty map.
     */
    public HashMap<String, String> jsonMap;

    /**
     * Text of the most recent JSON message; each remote send overwrites it just before sending.
     */
    public String jsonStr;

    /**
     * Timer behind the one-second follow-up on the advertising path. Handlers cancel and clear it
     * under synchronized(this) before starting a new broadcast, and start-pattern tasks compare
     * their captured owner with it so a superseded task does nothing.
     */
    public Timer bluetoothRadioTimer;

    /**
     * Nothing is restored from saved state; views come from findView, listeners from initEvents,
     * and the timer and message fields are created by the handlers when needed.
     */
    @Override
    public void init(Bundle savedInstanceState) {

    }

    /**
     * The layout named here must declare every id looked up in findView, including brightness1 to
     * brightness5 inside brightnessSelected, or those lookups return null.
     */
    @Override
    public int setViewId() {
        return R.layout.shock_slider_mode_layout;
    }

    /**
     * Binds each field by id from the inflated root view; a missing id yields null, which would
     * only show up later as a NullPointerException in initEvents or in the pause calls.
     */
    @Override
    public void findView(View rootView) {
        wave_01 = rootView.findViewById(R.id.wave_01);
        wave_02 = rootView.findViewById(R.id.wave_02);
        wave_03 = rootView.findViewById(R.id.wave_03);
        wave_04 = rootView.findViewById(R.id.wave_04);
        wave_05 = rootView.findViewById(R.id.wave_05);
        wave_06 = rootView.findViewById(R.id.wave_06);
        wave_07 = rootView.findViewById(R.id.wave_07);
        wave_08 = rootView.findViewById(R.id.wave_08);
        wave_09 = rootView.findViewById(R.id.wave_09);
        wave_01_Tap = rootView.findViewById(R.id.wave_01_Tap);
        wave_02_Tap = rootView.findViewById(R.id.wave_02_Tap);
        wave_03_Tap = rootView.findViewById(R.id.wave_03_Tap);
        wave_04_Tap = rootView.findViewById(R.id.wave_04_Tap);
        wave_05_Tap = rootView.findViewById(R.id.wave_05_Tap);
        wave_06_Tap = rootView.findViewById(R.id.wave_06_Tap);
        wave_07_Tap = rootView.findViewById(R.id.wave_07_Tap);
        wave_08_Tap = rootView.findViewById(R.id.wave_08_Tap);
        wave_09_Tap = rootView.findViewById(R.id.wave_09_Tap);
        // The selector's option ids are not bound to fields; they are compared by id in the
        // checked-change listener.
        brightnessSelected = rootView.findViewById(R.id.brightnessSelected);
    }

    /**
     * Installs one checked-change listener and nine click listeners. Every handler tests the flags
     * in the same order, isRemoteControl before noBleBluetooth, so when both are true only the
     * JSON message goes out and nothing is advertised or written.
     */
    @Override
    public void initEvents() {
        brightnessSelected
                .setOnCheckedChangeListener((group, checkedId) -> {
                    // Remote path: the message is built inline with the same keys sendJson uses,
                    // differing only in the data value, so a change to the message format has to
                    // be made here as well as in sendJson.
                    if (MyApplication.isRemoteControl) {
                        jsonMap = new HashMap<>();
                        jsonMap.put("seltanix", "json");
                        jsonMap.put("cmd", "data");
                        // Sender and receiver ids come from preferences with empty-string
                        // defaults; with no stored friend_id the message is addressed to an empty
                        // id.
                        jsonMap.put("userid", PreferenceUtil.getString(
                                "userid", ""));
                        jsonMap.put("recvuserid", PreferenceUtil.getString(
                                "friend_id", ""));
                        // Option ids map to data strings 51 to 55; an id outside these five cases
                        // adds no data key, so the JSON would go out without one.
                        switch (checkedId) {
                            case R.id.brightness1:
                                jsonMap.put("data",
                                        "51");
                                break;
                            case R.id.brightness2:
                                jsonMap.put("data",
                                        "52");
                                break;
                            case R.id.brightness3:
                                jsonMap.put("data",
                                        "53");
                                break;
                            case R.id.brightness4:
                                jsonMap.put("data",
                                        "54");
                                break;
                            case R.id.brightness5:
                                jsonMap.put("data",
                                        "55");
                                break;
                        }
                        jsonMap.put("name", PreferenceUtil.getString(
                                "nickname", ""));
                        // mode and deviceName are fixed for this screen, so the receiver sees
                        // RhythmPattern for level changes and wave taps alike.
                        jsonMap.put("mode", "RhythmPattern");
                        jsonMap.put("deviceName", "");
                        // Gson serializes the HashMap, so the key order in the JSON text follows
                        // the map's iteration order rather than the order of the put calls.
                        jsonStr = new Gson().toJson(jsonMap);
                        // Sent to the same friend_id that was written into recvuserid above.
                        MyApplication.mInstance.send(PreferenceUtil
                                .getString("friend_id", ""), jsonStr);
                    } else if (MyApplication.noBleBluetooth) {
                        // Advertising path: the current broadcast is stopped and any pending
                        // follow-up is cancelled first, so a one-second task left from an earlier
                        // choice cannot replace this new level command.
                        BeaconManager.getInstance().stopAdvertising();
                        // This lock on the fragment is the one every start-pattern timer task
                        // takes before checking its owner, so cancel-and-clear here and a firing
                        // task never interleave.
                        synchronized (SingleShockAndSliderMode.this) {
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                        }
                        // Starts as an empty array so that an unmatched option id still leaves a
                        // non-null array to advertise.
                        byte[] data = {};
                        switch (checkedId) {
                            case R.id.brightness1:
                                data = BleUtil
                                        .getBleCommand("51");
                                break;
                            case R.id.brightness2:
                                data = BleUtil
                                        .getBleCommand("52");
                                break;
                            case R.id.brightness3:
                                data = BleUtil
                                        .getBleCommand("53");
                                break;
                            case R.id.brightness4:
                                data = BleUtil
                                        .getBleCommand("54");
                                break;
                            case R.id.brightness5:
                                data = BleUtil
                                        .getBleCommand("55");
                                break;
                        }
                        // Broadcasts the chosen level command with the first argument 255, the
                        // value every startAdvertising call in this class passes.
                        BeaconManager.getInstance().startAdvertising(
                                255, data);
                        // The field was cleared in the locked block above, so this creates a fresh
                        // Timer; each java.util.Timer runs its tasks on its own background thread.
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                // Set when the task is constructed, which happens after the new
                                // Timer is stored in the field, so owner names the Timer that
                                // schedules this task.
                                private final Timer owner = bluetoothRadioTimer;

                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    // If a later handler has cancelled and cleared or replaced the
                                    // field, owner no longer matches and the task returns without
                                    // touching the broadcast. This also covers a task that was
                                    // already running and waiting on the lock when cancel was
                                    // called, which Timer.cancel does not interrupt.
                                    synchronized (SingleShockAndSliderMode.this) {
                                        if (owner != bluetoothRadioTimer) {
                                            return;
                                        }
                                        // One second after the level choice, the level broadcast
                                        // is replaced by command 10. Example: choosing brightness3
                                        // advertises 53 at once and 10 about a second later,
                                        // unless another choice or tap cancels the timer first.
                                        BeaconManager.getInstance().stopAdvertising();
                                        BeaconManager.getInstance().startAdvertising(
                                                255,
                                                BleUtil.getBleCommand("10"));
                                    }
                                }
                            }, 1000);
                        }
                    } else {
                        // Direct-write path: two bytes, the level value followed by zero. 81 to 85
                        // are 0x51 to 0x55, the same digits as the strings on the other paths; an
                        // unmatched id leaves an empty array to write.
                        byte[] data = {};
                        switch (checkedId) {
                            case R.id.brightness1:
                                data = new byte[]{
                                        81,
                                        0x00};
                                break;
                            case R.id.brightness2:
                                data = new byte[]{
                                        82,
                                        0x00};
                                break;
                            case R.id.brightness3:
                                data = new byte[]{
                                        83,
                                        0x00};
                                break;
                            case R.id.brightness4:
                                data = new byte[]{
                                        84,
                                        0x00};
                                break;
                            case R.id.brightness5:
                                data = new byte[]{
                                        85,
                                        0x00};
                                break;
                        }
                        // Writes to MyApplication.bleDevice on the service and characteristic
                        // UUIDs that every write in this class uses; the outcome is reported
                        // through the callback rather than by a return value.
                        BleManager
                                .getInstance()
                                .write(MyApplication.bleDevice,
                                        "0000aaa0-0000-1000-8000-00805f9b34fb",
                                        "0000aaa1-0000-1000-8000-00805f9b34fb", data, new BleWriteCallback() {
                                            @Override
                                            public void onWriteSuccess(int current, int total, byte[] data) {
                                                Log.e("ddd", "发送数据成功");
                                            }

                                            // A failed level write is not acted on; no animation
                                            // depends on the level, so there is no view state to
                                            // roll back.
                                            @Override
                                            public void onWriteFailure(BleException exception) {}
                                        }
                                );
                    }
                });
        // Wave 1 toggle. Whether wave_01 is playing at tap time picks the branch: not playing
        // starts pattern 1, playing stops everything. Example: tap wave 1 (sends 1), tap wave 4
        // (wave 1 paused, sends 4), tap wave 4 again (all paused, sends 0).
        wave_01_Tap.setOnClickListener(new View.OnClickListener() {
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void onClick(View v) {
                        // isPlaying is read before any pause call, so it reflects what was on
                        // screen when the user tapped.
                        if (!wave_01.isPlaying()) {
                            // All nine are paused, the tapped one included, before it is played,
                            // so whichever animation was running before, only wave_01 runs
                            // afterwards.
                            wave_01.pause();
                            wave_02.pause();
                            wave_03.pause();
                            wave_04.pause();
                            wave_05.pause();
                            wave_06.pause();
                            wave_07.pause();
                            wave_08.pause();
                            wave_09.pause();
                            wave_01.play();
                            // Remote mode sends the single digit 1; the same pattern is 01 on the
                            // advertising path and byte 1 on the direct-write path.
                            if (MyApplication.isRemoteControl) {
                                sendJson("1");
                            } else if (MyApplication.noBleBluetooth) {
                                // The current broadcast is stopped and the pending timer cancelled
                                // before 01 is broadcast, so a follow-up from an earlier tap or
                                // level choice cannot overwrite this pattern.
                                BeaconManager.getInstance().stopAdvertising();
                                synchronized (SingleShockAndSliderMode.this) {
                                    if (bluetoothRadioTimer != null) {
                                        bluetoothRadioTimer.cancel();
                                        bluetoothRadioTimer = null;
                                    }
                                }
                                BeaconManager.getInstance().startAdvertising(
                                        255,
                                        BleUtil.getBleCommand("01"));
                                // Schedules the one-second follow-up that replaces 01 with command
                                // 10, under the same owner rule as the level handler.
                                if (bluetoothRadioTimer == null) {
                                    bluetoothRadioTimer = new Timer();
                                    bluetoothRadioTimer.schedule(
                                            new TimerTask() {
                                                // Identifies the Timer created just above; a later
                                                // cancel-and-replace makes this task a no-op.
                                                private final Timer owner = bluetoothRadioTimer;

                                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                                @Override
                                                public void run() {
                                                    synchronized (SingleShockAndSliderMode.this) {
                                                        if (owner != bluetoothRadioTimer) {
                                                            return;
                                                        }
                                                        BeaconManager.getInstance().stopAdvertising();
                                                        BeaconManager.getInstance().startAdvertising(
                                                                255,
                                                                BleUtil.getBleCommand("10"));
                                                    }
                                                }
                                            }, 1000);
                                }
                            } else {
                                // Direct start write: pattern number then zero, here 1, 0.
                                byte[] data = new byte[]{
                                        1, 0x00};
                                BleManager.getInstance().write(MyApplication.bleDevice,
                                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                                "0000aaa1-0000-1000-8000-00805f9b34fb", data,
                                                new BleWriteCallback() {
                                                    @Override
                                                    public void onWriteSuccess(int current, int total, byte[] data) {
                                                        Log.e("ddd", "发送数据成功");
                                                    }

                                                    @Override
                                                    public void onWriteFailure(BleException exception) {
                                                        // On a failed start write the log records the
                                                        // exception and wave_01 is paused again, so the
                                                        // screen does not keep showing a pattern the device
                                                        // did not receive; the other eight were already
                                                        // paused.
                                                        Log.e("ddd", "write failed: " + exception);
                                                        wave_01.pause();
                                                    }
                                                });
                            }
                        } else {
                            // Stop branch: wave_01 was playing, so every animation is paused and
                            // the stop code goes out on the active channel.
                            wave_01.pause();
                            wave_02.pause();
                            wave_03.pause();
                            wave_04.pause();
                            wave_05.pause();
                            wave_06.pause();
                            wave_07.pause();
                            wave_08.pause();
                            wave_09.pause();
                            if (MyApplication.isRemoteControl) {
                                // The stop code is 0 for JSON, 00 for advertising and bytes 0, 0
                                // for direct writes, in every stop branch of this class.
                                sendJson("0");
                            } else if (MyApplication.noBleBluetooth) {
                                // The start-pattern timer is cancelled here too, so its command-10
                                // follow-up cannot fire after the stop.
                                BeaconManager.getInstance().stopAdvertising();
                                synchronized (SingleShockAndSliderMode.this) {
                                    if (bluetoothRadioTimer != null) {
                                        bluetoothRadioTimer.cancel();
                                        bluetoothRadioTimer = null;
                                    }
                                }
                                // The stop broadcast replaces whatever was being advertised; the
                                // timer below then ends advertising about one second later.
                                byte[] stopData = BleUtil
                                        .getBleCommand("00");
                                BeaconManager.getInstance().startAdvertising(
                                        255, stopData);
                                // This task carries no owner check and simply ends advertising; if
                                // another handler cancels this Timer before the second passes, the
                                // task is dropped and does not run.
                                if (bluetoothRadioTimer == null) {
                                    bluetoothRadioTimer = new Timer();
                                    bluetoothRadioTimer.schedule(
                                            new TimerTask() {
                                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                                @Override
                                                public void run() {
                                                    // After this, nothing is advertised until another
                                                    // handler starts a broadcast.
                                                    BeaconManager.getInstance().stopAdvertising();
                                                }
                                            }, 1000);
                                }
                            } else {
                                // Direct stop write: bytes 0, 0.
                                byte[] data = new byte[]{
                                        0,
                                        0x00};
                                BleManager.getInstance().write(MyApplication.bleDevice,
                                        "0000aaa0-0000-1000-8000-00805f9b34fb",
                                        "0000aaa1-0000-1000-8000-00805f9b34fb", data,
                                        new BleWriteCallback() {
                                            @Override
                                            public void onWriteSuccess(int current, int total, byte[] data) {
                                                Log.e("ddd", "发送数据成功");
                                            }

                                            // Failure is not acted on; the animations were already
                                            // paused before the write was issued.
                                            @Override
                                            public void onWriteFailure(BleException exception) {}
                                        });
                            }
                        }
                    }
                });
        // Wave 2 toggle, the same steps as wave 1 with pattern number 2: JSON 2, broadcast 02,
        // bytes 2, 0 to start, and the stop codes when wave_02 is already playing.
        wave_02_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Decides start or stop from wave_02's own state only, so tapping wave 2 while
                // another pattern plays starts wave 2 rather than stopping.
                if (!wave_02.isPlaying()) {
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();
                    // Played only after all nine were paused, leaving wave_02 as the single
                    // running animation.
                    wave_02.play();
                    if (MyApplication.isRemoteControl) {
                        // Remote mode sends the digit 2.
                        sendJson("2");
                    } else if (MyApplication.noBleBluetooth) {
                        // Ends any current broadcast and cancels the pending follow-up before
                        // switching to pattern 02.
                        BeaconManager.getInstance().stopAdvertising();
                        synchronized (SingleShockAndSliderMode.this) {
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                        }
                        // Advertises pattern 02 right away; the timer below swaps it for command
                        // 10 after one second.
                        BeaconManager.getInstance().startAdvertising(
                                255,
                                BleUtil.getBleCommand("02"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(
                                    new TimerTask() {
                                        // Captures the newly created Timer so the task can tell
                                        // whether it has since been superseded.
                                        private final Timer owner = bluetoothRadioTimer;

                                        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                        @Override
                                        public void run() {
                                            synchronized (SingleShockAndSliderMode.this) {
                                                // A mismatch means a later tap, level choice or hide
                                                // has taken over the broadcast, so this task leaves
                                                // it alone.
                                                if (owner != bluetoothRadioTimer) {
                                                    return;
                                                }
                                                BeaconManager.getInstance().stopAdvertising();
                                                BeaconManager.getInstance().startAdvertising(
                                                        255,
                                                        BleUtil.getBleCommand("10"));
                                            }
                                        }
                                    }, 1000);
                        }
                    } else {
                        // Direct start write: bytes 2, 0.
                        byte[] data = new byte[]{
                                2, 0x00};
                        BleManager.getInstance().write(MyApplication.bleDevice,
                                        "0000aaa0-0000-1000-8000-00805f9b34fb",
                                        "0000aaa1-0000-1000-8000-00805f9b34fb", data,
                                        new BleWriteCallback() {
                                            @Override
                                            public void onWriteSuccess(
                                                    int current, int total, byte[] data) {
                                                Log.e("ddd",
                                                        "发送数据成功");
                                            }

                                            @Override
                                            public void onWriteFailure(
                                                    BleException exception) {
                                                Log.e("ddd", "write failed: " + exception);
                                                // A failed write pauses wave_02 so the animation
                                                // matches the device, which did not receive pattern
                                                // 2.
                                                wave_02.pause();
                                            }
                                        });
                    }
                } else {
                    // Stop branch for wave 2: every animation is paused before the stop code is
                    // sent.
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();
                    if (MyApplication.isRemoteControl) {
                        // Remote stop message: data 0.
                        sendJson("0");
                    } else if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();
                        synchronized (SingleShockAndSliderMode.this) {
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                        }
                        // Stop broadcast 00, followed by the plain one-second task that ends
                        // advertising.
                        byte[] data = BleUtil.getBleCommand("00");
                        BeaconManager.getInstance().startAdvertising(
                                255, data);
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(
                                    new TimerTask() {

                                        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                        @Override
                                        public void run() {
                                            // Ends the stop broadcast one second after it began.
                                            BeaconManager.getInstance().stopAdvertising();
                                        }
                                    }, 1000);
                        }
                    } else {
                        // Direct stop write: bytes 0, 0.
                        byte[] data = new byte[]{
                                0, 0x00};
                        BleManager.getInstance().write(MyApplication.bleDevice,
                                        "0000aaa0-0000-1000-8000-00805f9b34fb",
                                        "0000aaa1-0000-1000-8000-00805f9b34fb", data,
                                        new BleWriteCallback() {
                                            @Override
                                            public void onWriteSuccess(int current, int total, byte[] data) {
                                                Log.e("ddd", "发送数据成功");
                                            }

                                            @Override
                                            public void onWriteFailure(BleException exception) {}
                                        });
                    }
                }
            }
        });
        // Wave 3 toggle: starts pattern 3 (JSON 3, broadcast 03, bytes 3, 0) when wave_03 is not
        // playing, otherwise pauses everything and sends the stop code.
        wave_03_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Reading isPlaying before pausing is what lets a second tap on wave 3 act as
                // stop.
                if (!wave_03.isPlaying()) {
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();
                    // All nine were paused just before, so starting wave 3 also stops whichever
                    // pattern ran before it.
                    wave_03.play();
                    if (MyApplication.isRemoteControl) {
                        // Remote mode sends the digit 3.
                        sendJson("3");
                    } else if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();
                        // Cancels and clears the shared timer under the fragment lock before a new
                        // broadcast begins.
                        synchronized (SingleShockAndSliderMode.this) {
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                        }
                        // Pattern 03 is advertised at once and replaced by command 10 about a
                        // second later.
                        BeaconManager.getInstance().startAdvertising(
                                255,
                                BleUtil.getBleCommand("03"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(
                                    new TimerTask() {
                                        // owner equals the Timer stored just above when this task
                                        // is built.
                                        private final Timer owner = bluetoothRadioTimer;

                                        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                        @Override
                                        public void run() {
                                            // Takes the same lock the handlers hold while
                                            // cancelling, then checks owner before changing the
                                            // broadcast.
                                            synchronized (SingleShockAndSliderMode.this) {
                                                if (owner != bluetoothRadioTimer) {
                                                    return;
                                                }
                                                BeaconManager.getInstance().stopAdvertising();
                                                BeaconManager.getInstance().startAdvertising(
                                                        255,
                                                        BleUtil.getBleCommand("10"));
                                            }
                                        }
                                    }, 1000);
                        }
                    } else {
                        // Direct start write: bytes 3, 0.
                        byte[] data = new byte[]{
                                3, 0x00};
                        BleManager.getInstance().write(MyApplication.bleDevice,
                                        "0000aaa0-0000-1000-8000-00805f9b34fb",
                                        "0000aaa1-0000-1000-8000-00805f9b34fb", data,
                                        new BleWriteCallback() {
                                            @Override
                                            public void onWriteSuccess(int current, int total, byte[] data) {
                                                Log.e("ddd", "发送数据成功");
                                            }

                                            @Override
                                            public void onWriteFailure(BleException exception) {
                                                Log.e("ddd", "write failed: " + exception);
                                                // On failure wave_03 is paused so the screen shows
                                                // nothing running.
                                                wave_03.pause();
                                            }
                                        });
                    }
                } else {
                    // Stop branch for wave 3: all animations paused, then the stop code on the
                    // active channel.
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();
                    if (MyApplication.isRemoteControl) {
                        // Remote stop message: data 0.
                        sendJson("0");
                    } else if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();
                        // Cancelling here also keeps an earlier start task from switching the stop
                        // broadcast to command 10.
                        synchronized (SingleShockAndSliderMode.this) {
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                        }
                        // Stop broadcast 00, ended by the timer below after one second.
                        byte[] stopData = BleUtil
                                .getBleCommand("00");
                        BeaconManager.getInstance().startAdvertising(
                                255, stopData);
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(
                                    new TimerTask() {

                                        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                        @Override
                                        public void run() {
                                            BeaconManager.getInstance().stopAdvertising();
                                        }
                                    }, 1000);
                        }
                    } else {
                        // Direct stop write: bytes 0, 0.
                        byte[] data = new byte[]{
                                0, 0x00};
                        BleManager.getInstance().write(MyApplication.bleDevice,
                                        "0000aaa0-0000-1000-8000-00805f9b34fb",
                                        "0000aaa1-0000-1000-8000-00805f9b34fb", data,
                                        new BleWriteCallback() {
                                            @Override
                                            public void onWriteSuccess(int current, int total, byte[] data) {
                                                Log.e("ddd", "发送数据成功");
                                            }

                                            @Override
                                            public void onWriteFailure(BleException exception) {}
                                        });
                    }
                }
            }
        });
        // Wave 4 toggle: starts pattern 4 (JSON 4, broadcast 04, bytes 4, 0) unless wave_04 is
        // already playing, in which case it stops everything.
        wave_04_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // The branch depends on wave_04's own state, so a tap while another wave plays
                // switches to wave 4.
                if (!wave_04.isPlaying()) {
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();
                    // Started after the nine pauses, so wave_04 is left as the only running
                    // animation.
                    wave_04.play();
                    if (MyApplication.isRemoteControl) {
                        // Remote mode sends the digit 4.
                        sendJson("4");
                    } else if (MyApplication.noBleBluetooth) {
                        // Stops the broadcast and cancels the pending follow-up before advertising
                        // the new pattern.
                        BeaconManager.getInstance().stopAdvertising();
                        synchronized (SingleShockAndSliderMode.this) {
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                        }
                        // Advertises pattern 04 at once; the timer below replaces it with command
                        // 10 after one second.
                        BeaconManager.getInstance().startAdvertising(
                                255,
                                BleUtil.getBleCommand("04"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(
                                    new TimerTask() {
                                        // Links this task to the Timer that schedules it for the
                                        // owner check in run.
                                        private final Timer owner = bluetoothRadioTimer;

                                        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                        @Override
                                        public void run() {
                                            synchronized (SingleShockAndSliderMode.this) {
                                                // A later handler that cancelled or replaced the
                                                // timer makes this task return without changing the
                                                // broadcast.
                                                if (owner != bluetoothRadioTimer) {
                                                    return;
                                                }
                                                BeaconManager.getInstance().stopAdvertising();
                                                BeaconManager.getInstance().startAdvertising(
                                                        255,
                                                        BleUtil.getBleCommand("10"));
                                            }
                                        }
                                    }, 1000);
                        }
                    } else {
                        // Direct start write: bytes 4, 0.
                        byte[] data = new byte[]{
                                4, 0x00};
                        BleManager.getInstance().write(MyApplication.bleDevice,
                                        "0000aaa0-0000-1000-8000-00805f9b34fb",
                                        "0000aaa1-0000-1000-8000-00805f9b34fb", data,
                                        new BleWriteCallback() {
                                            @Override
                                            public void onWriteSuccess(
                                                    int current, int total, byte[] data) {
                                                Log.e("ddd",
                                                        "发送数据成功");
                                            }

                                            @Override
                                            public void onWriteFailure(
                                                    BleException exception) {
                                                Log.e("ddd", "write failed: " + exception);
                                                // A failed write pauses wave_04 so the animation
                                                // does not run for a pattern the device did not get.
                                                wave_04.pause();
                                            }
                                        });
                    }
                } else {
                    // Stop branch for wave 4: all nine paused, then the stop code.
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();
                    if (MyApplication.isRemoteControl) {
                        // Remote stop message: data 0.
                        sendJson("0");
                    } else if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();
                        synchronized (SingleShockAndSliderMode.this) {
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                        }
                        // Stop broadcast 00; the task below ends advertising about one second
                        // later.
                        byte[] data = BleUtil.getBleCommand("00");
                        BeaconManager.getInstance().startAdvertising(
                                255, data);
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(
                                    new TimerTask() {
                                        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                        @Override
                                        public void run() {
                                            BeaconManager.getInstance().stopAdvertising();
                                        }
                                    }, 1000);
                        }
                    } else {
                        // Direct stop write: bytes 0, 0.
                        byte[] data = new byte[]{
                                0, 0x00};
                        BleManager.getInstance().write(MyApplication.bleDevice,
                                        "0000aaa0-0000-1000-8000-00805f9b34fb",
                                        "0000aaa1-0000-1000-8000-00805f9b34fb", data,
                                        new BleWriteCallback() {

                                            @Override
                                            public void onWriteSuccess(int current, int total, byte[] data) {

                                                Log.e("ddd", "发送数据成功");
                                            }

                                            // Failure is not acted on; nothing to undo in the
                                            // view.
                                            @Override
                                            public void onWriteFailure(BleException exception) {

                                            }
                                        });
                    }
                }
            }
        });
        // Wave 5 toggle: starts pattern 5 (JSON 5, broadcast 05, bytes 5, 0) or, if wave_05
        // already plays, stops everything.
        wave_05_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // isPlaying on wave_05 before any pause decides start versus stop.
                if (!wave_05.isPlaying()) {
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();
                    // Played after the nine pauses, so wave_05 alone runs.
                    wave_05.play();
                    if (MyApplication.isRemoteControl) {
                        // Remote mode sends the digit 5.
                        sendJson("5");
                    } else if (MyApplication.noBleBluetooth) {
                        // Clears the previous broadcast and pending timer so the new pattern is
                        // not overwritten early.
                        BeaconManager.getInstance().stopAdvertising();
                        synchronized (SingleShockAndSliderMode.this) {
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                        }
                        // Pattern 05 is advertised now and replaced by command 10 after about one
                        // second.
                        BeaconManager.getInstance().startAdvertising(
                                255,
                                BleUtil.getBleCommand("05"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(
                                    new TimerTask() {
                                        // Captures the Timer created just above.
                                        private final Timer owner = bluetoothRadioTimer;

                                        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                        @Override
                                        public void run() {
                                            synchronized (SingleShockAndSliderMode.this) {
                                                // Leaves the broadcast untouched when this task no
                                                // longer owns the shared timer.
                                                if (owner != bluetoothRadioTimer) {
                                                    return;
                                                }
                                                BeaconManager.getInstance().stopAdvertising();
                                                BeaconManager.getInstance().startAdvertising(
                                                        255,
                                                        BleUtil.getBleCommand("10"));
                                            }
                                        }
                                    }, 1000);
                        }
                    } else {
                        // Direct start write: bytes 5, 0.
                        byte[] data = new byte[]{
                                5, 0x00};
                        BleManager.getInstance().write(MyApplication.bleDevice,
                                        "0000aaa0-0000-1000-8000-00805f9b34fb",
                                        "0000aaa1-0000-1000-8000-00805f9b34fb", data,
                                        new BleWriteCallback() {
                                            @Override
                                            public void onWriteSuccess(int current, int total, byte[] data) {
                                                Log.e("ddd", "发送数据成功");
                                            }

                                            @Override
                                            public void onWriteFailure(BleException exception) {
                                                Log.e("ddd", "write failed: " + exception);
                                                // On failure wave_05 is paused to match the device
                                                // state.
                                                wave_05.pause();
                                            }
                                        });
                    }
                } else {
                    // Stop branch for wave 5: every animation paused before the stop code goes
                    // out.
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();
                    if (MyApplication.isRemoteControl) {
                        // Remote stop message: data 0.
                        sendJson("0");
                    } else if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();
                        synchronized (SingleShockAndSliderMode.this) {
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                        }
                        // Stop broadcast 00, ended after one second by the task below.
                        byte[] data = BleUtil.getBleCommand("00");
                        BeaconManager.getInstance().startAdvertising(
                                255, data);
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(
                                    new TimerTask() {
                                        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                        @Override
                                        public void run() {
                                            BeaconManager.getInstance().stopAdvertising();
                                        }
                                    }, 1000);
                        }
                    } else {
                        // Direct stop write: bytes 0, 0.
                        byte[] data = new byte[]{
                                0, 0x00};
                        BleManager.getInstance().write(MyApplication.bleDevice,
                                        "0000aaa0-0000-1000-8000-00805f9b34fb",
                                        "0000aaa1-0000-1000-8000-00805f9b34fb", data,
                                        new BleWriteCallback() {
                                            @Override
                                            public void onWriteSuccess(int current, int total, byte[] data) {
                                                Log.e("ddd", "发送数据成功");
                                            }

                                            @Override
                                            public void onWriteFailure(BleException exception) {}
                                        });
                    }
                }
            }
        });
        // Wave 6 toggle: starts pattern 6 (JSON 6, broadcast 06, bytes 6, 0) or stops everything
        // when wave_06 is already playing.
        wave_06_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // wave_06's state at tap time chooses the branch.
                if (!wave_06.isPlaying()) {
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();
                    // Played after the nine pauses, leaving wave_06 as the only running animation.
                    wave_06.play();
                    if (MyApplication.isRemoteControl) {
                        // Remote mode sends the digit 6.
                        sendJson("6");
                    } else if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();
                        // Cancel and clear of the shared timer happen under the fragment lock that
                        // the timer tasks also take.
                        synchronized (SingleShockAndSliderMode.this) {
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                        }
                        // Pattern 06 is advertised at once; command 10 follows after one second.
                        BeaconManager.getInstance().startAdvertising(
                                255,
                                BleUtil.getBleCommand("06"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(
                                    new TimerTask() {
                                        // Ties this task to the Timer created just above.
                                        private final Timer owner = bluetoothRadioTimer;

                                        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                        @Override
                                        public void run() {
                                            synchronized (SingleShockAndSliderMode.this) {
                                                // Returns without action if a later handler has
                                                // cancelled or replaced this Timer.
                                                if (owner != bluetoothRadioTimer) {
                                                    return;
                                                }
                                                BeaconManager.getInstance().stopAdvertising();
                                                BeaconManager.getInstance().startAdvertising(
                                                        255,
                                                        BleUtil.getBleCommand("10"));
                                            }
                                        }
                                    }, 1000);
                        }
                    } else {
                        // Direct start write: bytes 6, 0.
                        byte[] data = new byte[]{
                                6, 0x00};
                        BleManager.getInstance().write(MyApplication.bleDevice,
                                        "0000aaa0-0000-1000-8000-00805f9b34fb",
                                        "0000aaa1-0000-1000-8000-00805f9b34fb", data,
                                        new BleWriteCallback() {

                                            @Override
                                            public void onWriteSuccess(int current, int total, byte[] data) {

                                                Log.e("ddd", "发送数据成功");
                                            }

                                            @Override
                                            public void onWriteFailure(BleException exception) {
                                                Log.e("ddd", "write failed: " + exception);
                                                // A failed write pauses wave_06 again.
                                                wave_06.pause();
                                            }
                                        });
                    }
                } else {
                    // Stop branch for wave 6: all nine paused, then the stop code.
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();
                    if (MyApplication.isRemoteControl) {
                        // Remote stop message: data 0.
                        sendJson("0");
                    } else if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();
                        synchronized (SingleShockAndSliderMode.this) {
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                        }
                        // Stop broadcast 00; the task below ends advertising one second later.
                        byte[] data = BleUtil.getBleCommand("00");
                        BeaconManager.getInstance().startAdvertising(
                                255, data);
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(
                                    new TimerTask() {
                                        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                        @Override
                                        public void run() {
                                            BeaconManager.getInstance().stopAdvertising();
                                        }
                                    }, 1000);
                        }
                    } else {
                        // Direct stop write: bytes 0, 0.
                        byte[] data = new byte[]{
                                0, 0x00};
                        BleManager.getInstance().write(MyApplication.bleDevice,
                                        "0000aaa0-0000-1000-8000-00805f9b34fb",
                                        "0000aaa1-0000-1000-8000-00805f9b34fb", data,
                                        new BleWriteCallback() {
                                            @Override
                                            public void onWriteSuccess(int current, int total, byte[] data) {
                                                Log.e("ddd", "发送数据成功");
                                            }

                                            @Override
                                            public void onWriteFailure(BleException exception) {}
                                        });
                    }
                }
            }
        });
        // Wave 7 toggle: starts pattern 7 (JSON 7, broadcast 07, bytes 7, 0) or, with wave_07
        // already playing, stops everything.
        wave_07_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // The start-or-stop choice comes from wave_07's own state before any pause.
                if (!wave_07.isPlaying()) {
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();
                    // Played after the nine pauses, so wave_07 is the only running animation.
                    wave_07.play();
                    if (MyApplication.isRemoteControl) {
                        // Remote mode sends the digit 7.
                        sendJson("7");
                    } else if (MyApplication.noBleBluetooth) {
                        // Stops the old broadcast and its pending follow-up before the new
                        // pattern.
                        BeaconManager.getInstance().stopAdvertising();
                        synchronized (SingleShockAndSliderMode.this) {
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                        }
                        // Pattern 07 is advertised now and replaced by command 10 after one
                        // second.
                        BeaconManager.getInstance().startAdvertising(
                                255,
                                BleUtil.getBleCommand("07"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(
                                    new TimerTask() {
                                        // Captures the Timer stored just above for the owner
                                        // check.
                                        private final Timer owner = bluetoothRadioTimer;

                                        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                        @Override
                                        public void run() {
                                            synchronized (SingleShockAndSliderMode.this) {
                                                // A mismatch means another handler now controls the
                                                // broadcast, so the task returns.
                                                if (owner != bluetoothRadioTimer) {
                                                    return;
                                                }
                                                BeaconManager.getInstance().stopAdvertising();
                                                BeaconManager.getInstance().startAdvertising(
                                                        255,
                                                        BleUtil.getBleCommand("10"));
                                            }
                                        }
                                    }, 1000);
                        }
                    } else {
                        // Direct start write: bytes 7, 0.
                        byte[] data = new byte[]{
                                7, 0x00};
                        BleManager.getInstance().write(MyApplication.bleDevice,
                                        "0000aaa0-0000-1000-8000-00805f9b34fb",
                                        "0000aaa1-0000-1000-8000-00805f9b34fb", data,
                                        new BleWriteCallback() {
                                            @Override
                                            public void onWriteSuccess(int current, int total, byte[] data) {
                                                Log.e("ddd", "发送数据成功");
                                            }

                                            @Override
                                            public void onWriteFailure(BleException exception) {
                                                Log.e("ddd", "write failed: " + exception);
                                                // A failed write pauses wave_07 so the screen
                                                // matches the device.
                                                wave_07.pause();
                                            }
                                        });
                    }
                } else {
                    // Stop branch for wave 7: all animations paused before the stop code.
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();
                    if (MyApplication.isRemoteControl) {
                        // Remote stop message: data 0.
                        sendJson("0");
                    } else if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();
                        synchronized (SingleShockAndSliderMode.this) {
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                        }
                        // Stop broadcast 00, ended about one second later.
                        byte[] data = BleUtil.getBleCommand("00");
                        BeaconManager.getInstance().startAdvertising(
                                255, data);
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(
                                    new TimerTask() {
                                        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                        @Override
                                        public void run() {
                                            BeaconManager.getInstance().stopAdvertising();
                                        }
                                    }, 1000);
                        }
                    } else {
                        // Direct stop write: bytes 0, 0.
                        byte[] data = new byte[]{
                                0, 0x00};
                        BleManager.getInstance().write(MyApplication.bleDevice,
                                        "0000aaa0-0000-1000-8000-00805f9b34fb",
                                        "0000aaa1-0000-1000-8000-00805f9b34fb", data,
                                        new BleWriteCallback() {
                                            @Override
                                            public void onWriteSuccess(int current, int total, byte[] data) {
                                                Log.e("ddd", "发送数据成功");
                                            }

                                            @Override
                                            public void onWriteFailure(BleException exception) {}
                                        });
                    }
                }
            }
        });
        // Wave 8 toggle: starts pattern 8 (JSON 8, broadcast 08, bytes 8, 0) or stops everything
        // when wave_08 is already playing.
        wave_08_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // wave_08's state before the pauses decides the branch.
                if (!wave_08.isPlaying()) {
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();
                    // Played after the nine pauses, leaving wave_08 alone running.
                    wave_08.play();
                    if (MyApplication.isRemoteControl) {
                        // Remote mode sends the digit 8.
                        sendJson("8");
                    } else if (MyApplication.noBleBluetooth) {
                        // Ends the current broadcast and pending follow-up first, so the new
                        // pattern is not replaced early.
                        BeaconManager.getInstance().stopAdvertising();
                        synchronized (SingleShockAndSliderMode.this) {
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                        }
                        // Pattern 08 is advertised at once and replaced by command 10 after one
                        // second.
                        BeaconManager.getInstance().startAdvertising(
                                255,
                                BleUtil.getBleCommand("08"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(
                                    new TimerTask() {
                                        // Identifies the Timer that schedules this task.
                                        private final Timer owner = bluetoothRadioTimer;

                                        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                        @Override
                                        public void run() {
                                            synchronized (SingleShockAndSliderMode.this) {
                                                // The task does nothing if its Timer has been
                                                // superseded.
                                                if (owner != bluetoothRadioTimer) {
                                                    return;
                                                }
                                                BeaconManager.getInstance().stopAdvertising();
                                                BeaconManager.getInstance().startAdvertising(
                                                        255,
                                                        BleUtil.getBleCommand("10"));
                                            }
                                        }
                                    }, 1000);
                        }
                    } else {
                        // Direct start write: bytes 8, 0.
                        byte[] data = new byte[]{
                                8, 0x00};
                        BleManager.getInstance().write(MyApplication.bleDevice,
                                        "0000aaa0-0000-1000-8000-00805f9b34fb",
                                        "0000aaa1-0000-1000-8000-00805f9b34fb", data,
                                        new BleWriteCallback() {
                                            @Override
                                            public void onWriteSuccess(int current, int total, byte[] data) {
                                                Log.e("ddd", "发送数据成功");
                                            }

                                            @Override
                                            public void onWriteFailure(BleException exception) {
                                                Log.e("ddd", "write failed: " + exception);
                                                // On failure wave_08 is paused again.
                                                wave_08.pause();
                                            }
                                        });
                    }
                } else {
                    // Stop branch for wave 8: all nine paused, then the stop code.
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();
                    if (MyApplication.isRemoteControl) {
                        // Remote stop message: data 0.
                        sendJson("0");
                    } else if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();
                        synchronized (SingleShockAndSliderMode.this) {
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                        }
                        // Stop broadcast 00; the task below ends it after one second.
                        byte[] data = BleUtil.getBleCommand("00");
                        BeaconManager.getInstance().startAdvertising(
                                255, data);
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(
                                    new TimerTask() {
                                        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                        @Override
                                        public void run() {
                                            BeaconManager.getInstance().stopAdvertising();
                                        }
                                    }, 1000);
                        }
                    } else {
                        // Direct stop write: bytes 0, 0.
                        byte[] data = new byte[]{
                                0, 0x00};
                        BleManager.getInstance().write(MyApplication.bleDevice,
                                        "0000aaa0-0000-1000-8000-00805f9b34fb",
                                        "0000aaa1-0000-1000-8000-00805f9b34fb", data,
                                        new BleWriteCallback() {
                                            @Override
                                            public void onWriteSuccess(int current, int total, byte[] data) {
                                                Log.e("ddd", "发送数据成功");
                                            }

                                            @Override
                                            public void onWriteFailure(BleException exception) {}
                                        });
                    }
                }
            }
        });
        // Wave 9 toggle, the last of the nine: starts pattern 9 (JSON 9, broadcast 09, bytes 9, 0)
        // or stops everything when wave_09 is already playing.
        wave_09_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // wave_09's own state at tap time picks start or stop.
                if (!wave_09.isPlaying()) {
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();
                    // Played after the nine pauses, so wave_09 is the only running animation.
                    wave_09.play();
                    if (MyApplication.isRemoteControl) {
                        // Remote mode sends the digit 9.
                        sendJson("9");
                    } else if (MyApplication.noBleBluetooth) {
                        // Stops the old broadcast and cancels the pending follow-up before the new
                        // pattern.
                        BeaconManager.getInstance().stopAdvertising();
                        synchronized (SingleShockAndSliderMode.this) {
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                        }
                        // Pattern 09 is advertised at once; command 10 replaces it after one
                        // second.
                        BeaconManager.getInstance().startAdvertising(
                                255,
                                BleUtil.getBleCommand("09"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(
                                    new TimerTask() {
                                        // Captures the newly stored Timer for the owner check.
                                        private final Timer owner = bluetoothRadioTimer;

                                        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                        @Override
                                        public void run() {
                                            synchronized (SingleShockAndSliderMode.this) {
                                                // Returns without action once a later handler has
                                                // cancelled or replaced this Timer.
                                                if (owner != bluetoothRadioTimer) {
                                                    return;
                                                }
                                                BeaconManager.getInstance().stopAdvertising();
                                                BeaconManager.getInstance().startAdvertising(
                                                        255,
                                                        BleUtil.getBleCommand("10"));
                                            }
                                        }
                                    }, 1000);
                        }
                    } else {
                        // Direct start write: bytes 9, 0.
                        byte[] data = new byte[]{
                                9, 0x00};
                        BleManager.getInstance().write(MyApplication.bleDevice,
                                        "0000aaa0-0000-1000-8000-00805f9b34fb",
                                        "0000aaa1-0000-1000-8000-00805f9b34fb", data,
                                        new BleWriteCallback() {
                                            @Override
                                            public void onWriteSuccess(int current, int total, byte[] data) {
                                                Log.e("ddd", "发送数据成功");
                                            }

                                            @Override
                                            public void onWriteFailure(BleException exception) {
                                                Log.e("ddd", "write failed: " + exception);
                                                // A failed write pauses wave_09 to match the device.
                                                wave_09.pause();
                                            }
                                        });
                    }
                } else {
                    // Stop branch for wave 9: every animation paused before the stop code.
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();
                    if (MyApplication.isRemoteControl) {
                        // Remote stop message: data 0.
                        sendJson("0");
                    } else if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();
                        synchronized (SingleShockAndSliderMode.this) {
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                        }
                        // Stop broadcast 00, ended after about one second.
                        byte[] data = BleUtil.getBleCommand("00");
                        BeaconManager.getInstance().startAdvertising(
                                255, data);
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(
                                    new TimerTask() {
                                        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                        @Override
                                        public void run() {
                                            BeaconManager.getInstance().stopAdvertising();
                                        }
                                    }, 1000);
                        }
                    } else {
                        // Direct stop write: bytes 0, 0.
                        byte[] data = new byte[]{
                                0, 0x00};
                        BleManager.getInstance().write(MyApplication.bleDevice,
                                        "0000aaa0-0000-1000-8000-00805f9b34fb",
                                        "0000aaa1-0000-1000-8000-00805f9b34fb", data,
                                        new BleWriteCallback() {
                                            @Override
                                            public void onWriteSuccess(int current, int total, byte[] data) {
                                                Log.e("ddd", "发送数据成功");
                                            }

                                            @Override
                                            public void onWriteFailure(BleException exception) {}
                                        });
                    }
                }
            }
        });
    }

    /**
     * Builds and sends one remote message: the fixed seltanix, cmd and mode keys, the user id,
     * friend id and nickname from preferences (empty strings when absent), an empty deviceName and
     * the given data. Example: sendJson("4") sends data 4 with mode RhythmPattern to the stored
     * friend_id; each stop in this class calls it with 0.
     */
    public final void sendJson(String data) {
        // A new map on each call means no key from an earlier message carries over.
        jsonMap = new HashMap<>();
        jsonMap.put("seltanix", "json");
        jsonMap.put("cmd", "data");
        jsonMap.put("userid", PreferenceUtil.getString("userid", ""));
        jsonMap.put("recvuserid", PreferenceUtil.getString("friend_id", ""));
        jsonMap.put("data", data);
        jsonMap.put("name", PreferenceUtil.getString("nickname", ""));
        jsonMap.put("mode", "RhythmPattern");
        jsonMap.put("deviceName", "");
        jsonStr = new Gson().toJson(jsonMap);
        // The receiver id passed here is the same preference value stored in recvuserid.
        MyApplication.mInstance.send(PreferenceUtil.getString("friend_id", ""), jsonStr);
    }

    /**
     * Selects the fifth level at load time. check fires the checked-change listener when the
     * checked option changes, so if initEvents has already run, this sends level 55 (or bytes 81,
     * 0) through the active channel.
     */
    @Override
    public void loadData() {
        brightnessSelected.check(R.id.brightness5);
    }

    /**
     * Pager visibility callback. The isAdded guard skips calls made while the fragment is not
     * attached. Becoming hidden pauses every animation and sends the stop code on the active
     * channel; becoming visible does nothing, so no pattern resumes on its own.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The superclass is called first so the fragment's recorded visibility is up to date
        // before the stop is sent.
        super.setUserVisibleHint(isVisibleToUser);
        if (isAdded() && !isVisibleToUser) {
            wave_01.pause();
            wave_02.pause();
            wave_03.pause();
            wave_04.pause();
            wave_05.pause();
            wave_06.pause();
            wave_07.pause();
            wave_08.pause();
            wave_09.pause();
            // Same channel order as the handlers: remote first, then advertising, then a direct
            // write.
            if (MyApplication.isRemoteControl) {
                sendJson("0");
            } else if (MyApplication.noBleBluetooth) {
                // Cancels any pending start follow-up so it cannot switch the stop broadcast to
                // command 10.
                BeaconManager.getInstance().stopAdvertising();
                synchronized (SingleShockAndSliderMode.this) {
                    if (bluetoothRadioTimer != null) {
                        bluetoothRadioTimer.cancel();
                        bluetoothRadioTimer = null;
                    }
                }
                // Stop broadcast 00; the task below ends advertising after one second.
                byte[] data = BleUtil.getBleCommand("00");
                BeaconManager.getInstance().startAdvertising(
                        255, data);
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
                // Direct stop write: bytes 0, 0.
                byte[] data = new byte[]{
                        0, 0x00};
                BleManager.getInstance().write(MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb", data,
                                new BleWriteCallback() {
                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] data) {
                                        Log.e("ddd", "发送数据成功");
                                    }

                                    @Override
                                    public void onWriteFailure(BleException exception) {}
                                });
            }
        }

    }

    /**
     * Teardown after the base view is destroyed: every animation is paused and the stop code is
     * sent on the active channel, so leaving the screen also stops the device. The view fields are
     * still set at this point, so the pause calls reach the existing GIF views.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        wave_01.pause();
        wave_02.pause();
        wave_03.pause();
        wave_04.pause();
        wave_05.pause();
        wave_06.pause();
        wave_07.pause();
        wave_08.pause();
        wave_09.pause();
        if (MyApplication.isRemoteControl) {
            sendJson("0");
        } else if (MyApplication.noBleBluetooth) {
            // Ends the current broadcast and cancels any pending start follow-up before the final
            // stop.
            BeaconManager.getInstance().stopAdvertising();
            synchronized (SingleShockAndSliderMode.this) {
                if (bluetoothRadioTimer != null) {
                    bluetoothRadioTimer.cancel();
                    bluetoothRadioTimer = null;
                }
            }
            // Broadcasts the stop code 00 once more before advertising ends.
            byte[] data = BleUtil.getBleCommand("00");
            BeaconManager.getInstance().startAdvertising(
                    255, data);
            if (bluetoothRadioTimer == null) {
                bluetoothRadioTimer = new Timer();
                bluetoothRadioTimer.schedule(new TimerTask() {
                    // owner is the Timer created just above. After ending the broadcast, run
                    // cancels it; calling cancel from inside a task is allowed and lets that
                    // Timer's thread exit once run returns.
                    private final Timer owner = bluetoothRadioTimer;

                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void run() {
                        BeaconManager.getInstance().stopAdvertising();
                        owner.cancel();
                    }
                }, 1000);
            }
        } else {
            // Direct stop write: bytes 0, 0.
            byte[] data = new byte[]{
                    0, 0x00};
            BleManager.getInstance().write(MyApplication.bleDevice,
                            "0000aaa0-0000-1000-8000-00805f9b34fb",
                            "0000aaa1-0000-1000-8000-00805f9b34fb", data,
                            new BleWriteCallback() {
                                @Override
                                public void onWriteSuccess(int current, int total, byte[] data) {
                                    Log.e("ddd", "发送数据成功");
                                }

                                @Override
                                public void onWriteFailure(BleException exception) {
                                }
                            });
        }
    }
}
