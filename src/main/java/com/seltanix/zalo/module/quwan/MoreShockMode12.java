/*
 * Two rows of six animated tiles, where tapping a tile toggles its animation and sends a matching
 * command to a device over one of three channels. Each of the twelve click handlers first pauses
 * every animation in its own row. It then either starts its own tile or leaves the row stopped,
 * and picks the channel by checking MyApplication.isRemoteControl first and
 * MyApplication.noBleBluetooth second: a JSON message through sendJson, a beacon advertisement
 * through BeaconManager, or a GATT write through FastBle's BleManager. Which tile is selected is
 * recorded only in whether its GifView is playing. The single bluetoothRadioTimer field is shared
 * by every handler, by setUserVisibleHint and by onDestroyView, so each new advertisement cancels
 * the previous one's pending follow-up.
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

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Fills BaseFragment's hooks: setViewId names the layout, findView binds the twenty-four views,
 * and initEvents attaches the twelve tap listeners, while init and loadData stay empty. The
 * listeners dereference fields set in findView, so findView has to have run before initEvents.
 */
public class MoreShockMode12 extends BaseFragment {
    /**
     * Top-row animations. Whether one is playing is the whole selection state for the row, and
     * after any top-row tap at most one of these six plays, because every top-row handler pauses
     * all six before it starts one.
     */
    public GifView first_wave_01, first_wave_02, first_wave_03, first_wave_04, first_wave_05, first_wave_06;
    /**
     * Second-row animations, managed apart from the top row: second-row handlers pause only these
     * six, so one tile in each row can play at the same time.
     */
    public GifView wave_01, wave_02, wave_03, wave_04, wave_05, wave_06;
    /**
     * Rebuilt from scratch on every sendJson call, so it only ever holds the keys and values of
     * the most recent message.
     */
    public HashMap<String, String> jsonMap;
    /**
     * Gson text of jsonMap from the latest sendJson call; it is overwritten on each call and read
     * only there.
     */
    public String jsonStr;
    /**
     * Clickable containers for the top row; the listener on container n reads and toggles
     * first_wave_0n and sends values that depend on n.
     */
    public RelativeLayout first_wave_01_Tap, first_wave_02_Tap, first_wave_03_Tap, first_wave_04_Tap, first_wave_05_Tap, first_wave_06_Tap;
    /**
     * Clickable containers for the second row; container n drives wave_0n in the same way.
     */
    public RelativeLayout wave_01_Tap, wave_02_Tap, wave_03_Tap, wave_04_Tap, wave_05_Tap, wave_06_Tap;

    /**
     * Pending follow-up for beacon advertising. Every advertising path cancels and nulls it before
     * starting a new advertisement, then schedules a fresh one-second task, so no more than one
     * follow-up is pending at a time. onDestroyView also cancels it in beacon mode.
     */
    public Timer bluetoothRadioTimer;

    @Override
    public int setViewId() {
        // findView looks up twenty-four ids, which this layout has to provide for the listeners in
        // initEvents to attach.
        return R.layout.more_shock_mode12_layout;
    }

    /**
     * This fragment keeps no fields of its own worth restoring, so savedInstanceState is not read.
     */
    @Override
    public void init(Bundle savedInstanceState) {
    }

    @Override
    public void findView(View view) {
        // findViewById returns null for an id that is not in the view. initEvents calls
        // setOnClickListener on every Tap field, and the handlers call the GifView fields, so each
        // of these ids must be present or those calls throw a NullPointerException.
        first_wave_01 = view.findViewById(R.id.first_wave_01);
        first_wave_02 = view.findViewById(R.id.first_wave_02);
        first_wave_03 = view.findViewById(R.id.first_wave_03);
        first_wave_04 = view.findViewById(R.id.first_wave_04);
        first_wave_05 = view.findViewById(R.id.first_wave_05);
        first_wave_06 = view.findViewById(R.id.first_wave_06);

        // Tap containers are bound separately from the GifViews they drive; index n of the Tap
        // fields pairs with index n of the GifView fields in the listeners below.
        first_wave_01_Tap = view.findViewById(R.id.first_wave_01_Tap);
        first_wave_02_Tap = view.findViewById(R.id.first_wave_02_Tap);
        first_wave_03_Tap = view.findViewById(R.id.first_wave_03_Tap);
        first_wave_04_Tap = view.findViewById(R.id.first_wave_04_Tap);
        first_wave_05_Tap = view.findViewById(R.id.first_wave_05_Tap);
        first_wave_06_Tap = view.findViewById(R.id.first_wave_06_Tap);

        // Second row, kept apart from the first: its handlers pause only wave_01 to wave_06, so a
        // top-row selection survives any second-row tap.
        wave_01 = view.findViewById(R.id.wave_01);
        wave_02 = view.findViewById(R.id.wave_02);
        wave_03 = view.findViewById(R.id.wave_03);
        wave_04 = view.findViewById(R.id.wave_04);
        wave_05 = view.findViewById(R.id.wave_05);
        wave_06 = view.findViewById(R.id.wave_06);

        wave_01_Tap = view.findViewById(R.id.wave_01_Tap);
        wave_02_Tap = view.findViewById(R.id.wave_02_Tap);
        wave_03_Tap = view.findViewById(R.id.wave_03_Tap);
        wave_04_Tap = view.findViewById(R.id.wave_04_Tap);
        wave_05_Tap = view.findViewById(R.id.wave_05_Tap);
        wave_06_Tap = view.findViewById(R.id.wave_06_Tap);
    }

    /**
     * Attaches twelve listeners built on one template, differing only in the tile and the values
     * sent. For top tile n from 1 to 6 a start sends sendJson("n"), advertising "3n" or bytes
     * {0x3n, 0x00}, and a stop sends "0", "30" or {0x30, 0x00}. For second-row tile n a start
     * sends "1n", "4n" or {0x4n, 0x00}, and a stop sends "20", "40" or {0x40, 0x00}.
     */
    @Override
    public void initEvents() {
        // Top tile 1. If its own animation is idle it becomes the row's only active tile; if it is
        // already playing, the whole row stops.
        first_wave_01_Tap.setOnClickListener(new View.OnClickListener() {
            // RequiresApi is a lint marker saying this code needs API level 21; it adds no check
            // at run time.
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Reads the tile's own playing state. Example: tile 1 idle and tile 3 playing
                // makes this true, so tile 3 is paused below and tile 1 starts.
                if (!first_wave_01.isPlaying()) {

                    // Pausing all six, including this one, before play() leaves one active tile in
                    // the row; without it the previously chosen tile would keep animating next to
                    // the new one.
                    first_wave_01.pause();
                    first_wave_02.pause();
                    first_wave_03.pause();
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();

                    first_wave_01.play();//开启动画

                    // Channel order matters: remote control wins even when noBleBluetooth is also
                    // set, and the direct GATT write runs only when both flags are false.
                    if (MyApplication.isRemoteControl) {//判断是否点对点远控
                        //点对点远控
                        sendJson("1");
                    } else if (MyApplication.noBleBluetooth) {
                        //如果不支持 BluetoothLe
                        BeaconManager.getInstance().stopAdvertising();
                        // Timer.cancel discards tasks not yet run. Cancelling first keeps an older
                        // task from firing after this advertisement starts: two taps 400 ms apart
                        // would otherwise let the first tap's task stop the second tap's
                        // advertisement 600 ms later.
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        // Advertises the command built from "31", the same two hex digits as the
                        // byte 0x31 the GATT branch writes for this tap.
                        BeaconManager.getInstance().startAdvertising(0xff, BleUtil.getBleCommand("31"));
                        // The field was just set to null, so a new Timer is created here every
                        // time this branch runs.
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // The TimerTask runs once, 1000 ms later, on the Timer's own
                            // background thread rather than the main thread.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    // Stops the advertisement started by the tap, so the "31"
                                    // payload is advertised for about one second before it is
                                    // replaced.
                                    BeaconManager.getInstance().stopAdvertising();

                                    // Switches advertising to the payload built from "10", which
                                    // stays on until a later tap, a hide or onDestroyView stops
                                    // advertising.
                                    BeaconManager.getInstance().startAdvertising(0xff, BleUtil.getBleCommand("10"));
                                }
                            }, 1000);
                        }
                    } else {
                        //如果支持 BluetoothLe
                        byte[] bytes = {0x31, 0x00};

                        // FastBle write to MyApplication.bleDevice on the given service and
                        // characteristic UUIDs. The result arrives later through the callback,
                        // after the animation has already been switched above.
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                bytes,
                                new BleWriteCallback() {

                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        // Logs each acknowledged write under the tag ddd;
                                        // onWriteFailure takes no action.
                                        Log.e("ddd", "发送数据成功");
                                    }

                                    @Override
                                    public void onWriteFailure(BleException exception) {

                                    }
                                });

                    }


                } else {

                    // Tile 1 was already playing, so this tap turns it off: the whole row is
                    // paused and nothing is restarted.
                    first_wave_01.pause();
                    first_wave_02.pause();
                    first_wave_03.pause();
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();

                    // Stopping the top row sends "0" whichever top tile was playing; all six
                    // top-row handlers use this same stop value.
                    if (MyApplication.isRemoteControl) {//判断是否点对点远控
                        //点对点远控
                        sendJson("0");
                    } else if (MyApplication.noBleBluetooth) {
                        //如果不支持 BluetoothLe
                        BeaconManager.getInstance().stopAdvertising();
                        // Same cancellation as the start path, so a pending task that would switch
                        // to the "10" payload cannot fire after this stop.
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // Top-row stop advertisement "30", paired with byte 0x30 on the GATT path.
                        BeaconManager.getInstance().startAdvertising(0xff, BleUtil.getBleCommand("30"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // Unlike the start path, this task only stops advertising, so about
                            // one second after a stop this screen advertises nothing.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            }, 1000);
                        }
                    } else {
                        //如果支持 BluetoothLe
                        byte[] bytes = {0x30, 0x00};

                        // GATT stop write for the top row; every byte array in this file has 0x00
                        // as its second byte.
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                bytes,
                                new BleWriteCallback() {

                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd", "发送数据成功");
                                    }

                                    @Override
                                    public void onWriteFailure(BleException exception) {

                                    }
                                });

                    }


                }
            }
        });

        // Second-row tile 1: the same toggle as the top row, but it pauses only the second row and
        // sends the second-row values.
        wave_01_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Example: with first_wave_01 playing and the second row idle, this is true; the
                // top row is left alone and both rows end up animating.
                if (!wave_01.isPlaying()) {

                    // Only the second row is paused here, so a tap in this row never stops a
                    // top-row tile.
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();

                    // Starts this tile after its row has been cleared.
                    wave_01.play();//开启动画

                    // Start value "11" for second-row tile 1, distinct from "1" sent by top tile
                    // 1.
                    if (MyApplication.isRemoteControl) {//判断是否点对点远控
                        //点对点远控
                        sendJson("11");
                    } else if (MyApplication.noBleBluetooth) {
                        //如果不支持 BluetoothLe
                        BeaconManager.getInstance().stopAdvertising();
                        // Stops whatever is being advertised, including a top-row payload, because
                        // both rows use the same BeaconManager instance.
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // Advertises the "41" command; the GATT branch writes 0x41 for the same
                        // tap.
                        BeaconManager.getInstance().startAdvertising(0xff, BleUtil.getBleCommand("41"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // Same one-second follow-up as the top row: it switches to the "10"
                            // payload, which every start path in both rows uses.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();

                                    BeaconManager.getInstance().startAdvertising(0xff, BleUtil.getBleCommand("10"));
                                }
                            }, 1000);
                        }
                    } else {
                        //如果支持 BluetoothLe
                        byte[] bytes = {0x41, 0x00};

                        // Writes {0x41, 0x00}; the lead byte carries the same digits as the "41"
                        // advertisement.
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                bytes,
                                new BleWriteCallback() {

                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd", "发送数据成功");
                                    }

                                    @Override
                                    public void onWriteFailure(BleException exception) {

                                    }
                                });

                    }


                } else {

                    // Second-row stop: pauses the six second-row tiles only, leaving any top-row
                    // tile playing.
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();

                    // Second-row stop value is "20", shared by all six second-row handlers; the
                    // top row sends "0" instead.
                    if (MyApplication.isRemoteControl) {//判断是否点对点远控
                        //点对点远控
                        sendJson("20");
                    } else if (MyApplication.noBleBluetooth) {
                        //如果不支持 BluetoothLe
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // Second-row stop advertisement is "40", where the top row uses "30".
                        BeaconManager.getInstance().startAdvertising(0xff, BleUtil.getBleCommand("40"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    // Stops advertising after one second with no follow-up
                                    // payload.
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            }, 1000);
                        }
                    } else {
                        //如果支持 BluetoothLe
                        byte[] bytes = {0x40, 0x00};

                        // Writes {0x40, 0x00}, the second-row stop bytes, whichever second-row
                        // tile was playing.
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                bytes,
                                new BleWriteCallback() {

                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd", "发送数据成功");
                                    }

                                    @Override
                                    public void onWriteFailure(BleException exception) {

                                    }
                                });

                    }
                }
            }
        });


        // Top tile 2. Trace: tile 1 playing, tap here; tile 2 is idle, so all six pause and tile 2
        // plays. Remote mode then sends "2", beacon mode advertises "32" and then "10", and GATT
        // mode writes {0x32, 0x00}.
        first_wave_02_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // True when tile 2 is idle, whether or not another top tile is playing.
                if (!first_wave_02.isPlaying()) {

                    // Stops tile 1 in the trace above; pausing an already paused tile is part of
                    // the same blanket pass.
                    first_wave_01.pause();
                    first_wave_02.pause();
                    first_wave_03.pause();
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();

                    first_wave_02.play();//开启动画

                    // The MyApplication flags are read at tap time, so a change made elsewhere
                    // takes effect on the next tap.
                    if (MyApplication.isRemoteControl) {//判断是否点对点远控
                        //点对点远控
                        sendJson("2");
                    } else if (MyApplication.noBleBluetooth) {
                        //如果不支持 BluetoothLe
                        BeaconManager.getInstance().stopAdvertising();
                        // Both rows share this one timer field, so a tap in either row cancels a
                        // follow-up still pending from the other.
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        // Advertises "32" for top tile 2.
                        BeaconManager.getInstance().startAdvertising(0xff, BleUtil.getBleCommand("32"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // One-second follow-up that replaces "32" with "10".
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    // Stop comes before the restart, so the two payloads are never
                                    // requested together from this task.
                                    BeaconManager.getInstance().stopAdvertising();

                                    // Same "10" payload as every other start path.
                                    BeaconManager.getInstance().startAdvertising(0xff, BleUtil.getBleCommand("10"));

                                }
                            }, 1000);
                        }
                    } else {
                        //如果支持 BluetoothLe
                        byte[] bytes = {0x32, 0x00};

                        // Writes {0x32, 0x00} to the same characteristic every handler uses.
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                bytes,
                                new BleWriteCallback() {

                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd", "发送数据成功");
                                    }

                                    @Override
                                    public void onWriteFailure(BleException exception) {

                                    }
                                });

                    }


                } else {

                    // Tile 2 was playing: the same stop path as tile 1's.
                    first_wave_01.pause();
                    first_wave_02.pause();
                    first_wave_03.pause();
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();

                    // Sends "0"; the stop value does not say which tile stopped.
                    if (MyApplication.isRemoteControl) {//判断是否点对点远控
                        //点对点远控
                        sendJson("0");
                    } else if (MyApplication.noBleBluetooth) {
                        //如果不支持 BluetoothLe
                        BeaconManager.getInstance().stopAdvertising();
                        // Clears any pending follow-up before the stop advertisement, as every
                        // advertising path does.
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // Top-row stop advertisement "30".
                        BeaconManager.getInstance().startAdvertising(0xff, BleUtil.getBleCommand("30"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // Only stops advertising after one second.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();

                                }
                            }, 1000);
                        }
                    } else {
                        //如果支持 BluetoothLe
                        byte[] bytes = {0x30, 0x00};

                        // Top-row stop bytes {0x30, 0x00}.
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                bytes,
                                new BleWriteCallback() {

                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd", "发送数据成功");
                                    }

                                    @Override
                                    public void onWriteFailure(BleException exception) {

                                    }
                                });

                    }
                }
            }
        });

        // Second-row tile 2: a start sends "12", advertises "42" or writes {0x42, 0x00}.
        wave_02_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Example: wave_01 playing, tap here; wave_02 is idle, so wave_01 is paused below
                // and wave_02 starts.
                if (!wave_02.isPlaying()) {

                    // The blanket pause covers the second row only.
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();

                    wave_02.play();//开启动画

                    // Remote start value "12".
                    if (MyApplication.isRemoteControl) {//判断是否点对点远控
                        //点对点远控
                        sendJson("12");
                    } else if (MyApplication.noBleBluetooth) {
                        //如果不支持 BluetoothLe
                        BeaconManager.getInstance().stopAdvertising();
                        // Pending follow-up from any earlier tap is cancelled before advertising
                        // anew.
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // Advertises "42" for second-row tile 2.
                        BeaconManager.getInstance().startAdvertising(0xff, BleUtil.getBleCommand("42"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // Follow-up switches to "10" after 1000 ms.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();

                                    BeaconManager.getInstance().startAdvertising(0xff, BleUtil.getBleCommand("10"));
                                }
                            }, 1000);
                        }
                    } else {
                        //如果支持 BluetoothLe
                        byte[] bytes = {0x42, 0x00};

                        // Writes {0x42, 0x00}.
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                bytes,
                                new BleWriteCallback() {

                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd", "发送数据成功");
                                    }

                                    @Override
                                    public void onWriteFailure(BleException exception) {

                                    }
                                });

                    }


                } else {

                    // wave_02 was playing, so the second row stops with no tile restarted.
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();

                    // Second-row stop "20".
                    if (MyApplication.isRemoteControl) {//判断是否点对点远控
                        //点对点远控
                        sendJson("20");
                    } else if (MyApplication.noBleBluetooth) {
                        //如果不支持 BluetoothLe
                        BeaconManager.getInstance().stopAdvertising();
                        // Cancels the pending timer so the stop is not overridden by an older "10"
                        // switch.
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // Stop advertisement "40".
                        BeaconManager.getInstance().startAdvertising(0xff, BleUtil.getBleCommand("40"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // Stops advertising one second later.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            }, 1000);
                        }
                    } else {
                        //如果支持 BluetoothLe
                        byte[] bytes = {0x40, 0x00};

                        // Writes {0x40, 0x00}.
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                bytes,
                                new BleWriteCallback() {

                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd", "发送数据成功");
                                    }

                                    @Override
                                    public void onWriteFailure(BleException exception) {

                                    }
                                });

                    }
                }
            }
        });


        // Top tile 3: start values "3", "33" and {0x33, 0x00}; stop values "0", "30" and {0x30,
        // 0x00}.
        first_wave_03_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Tapping tile 3 twice in a row first starts it, then finds it playing and stops
                // the row.
                if (!first_wave_03.isPlaying()) {

                    // Blanket pause of the top row before the play below.
                    first_wave_01.pause();
                    first_wave_02.pause();
                    first_wave_03.pause();
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();

                    first_wave_03.play();//开启动画

                    // Remote start value "3".
                    if (MyApplication.isRemoteControl) {//判断是否点对点远控
                        //点对点远控
                        sendJson("3");
                    } else if (MyApplication.noBleBluetooth) {
                        //如果不支持 BluetoothLe
                        BeaconManager.getInstance().stopAdvertising();
                        // Clears any earlier follow-up from either row.
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // Advertises "33".
                        BeaconManager.getInstance().startAdvertising(0xff, BleUtil.getBleCommand("33"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // One-shot task after 1000 ms.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    // Stop before switching payloads.
                                    BeaconManager.getInstance().stopAdvertising();

                                    // Switches to "10".
                                    BeaconManager.getInstance().startAdvertising(0xff, BleUtil.getBleCommand("10"));
                                }
                            }, 1000);
                        }
                    } else {
                        //如果支持 BluetoothLe
                        byte[] bytes = {0x33, 0x00};

                        // Writes {0x33, 0x00}.
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                bytes,
                                new BleWriteCallback() {

                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd", "发送数据成功");
                                    }

                                    @Override
                                    public void onWriteFailure(BleException exception) {

                                    }
                                });

                    }


                } else {

                    // Tile 3 playing: row stopped.
                    first_wave_01.pause();
                    first_wave_02.pause();
                    first_wave_03.pause();
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();

                    // Same "0" as every top-row stop.
                    if (MyApplication.isRemoteControl) {//判断是否点对点远控
                        //点对点远控
                        sendJson("0");
                    } else if (MyApplication.noBleBluetooth) {
                        //如果不支持 BluetoothLe
                        BeaconManager.getInstance().stopAdvertising();
                        // Cancel before the stop advertisement.
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // Advertises "30".
                        BeaconManager.getInstance().startAdvertising(0xff, BleUtil.getBleCommand("30"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // Only stops after one second.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            }, 1000);
                        }
                    } else {
                        //如果支持 BluetoothLe
                        byte[] bytes = {0x30, 0x00};

                        // Writes {0x30, 0x00}.
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                bytes,
                                new BleWriteCallback() {

                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd", "发送数据成功");
                                    }

                                    @Override
                                    public void onWriteFailure(BleException exception) {

                                    }
                                });

                    }
                }
            }
        });

        // Second-row tile 3: start sends "13", "43" or {0x43, 0x00}.
        wave_03_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Independent of the top row: first_wave_03 playing has no effect on this check.
                if (!wave_03.isPlaying()) {

                    // Pauses only the second row.
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();

                    wave_03.play();//开启动画

                    // Remote start value "13".
                    if (MyApplication.isRemoteControl) {//判断是否点对点远控
                        //点对点远控
                        sendJson("13");
                    } else if (MyApplication.noBleBluetooth) {
                        //如果不支持 BluetoothLe
                        BeaconManager.getInstance().stopAdvertising();
                        // Cancels the shared follow-up.
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // Advertises "43".
                        BeaconManager.getInstance().startAdvertising(0xff, BleUtil.getBleCommand("43"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // After one second the task replaces "43" with "10".
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    // Stops the start advertisement.
                                    BeaconManager.getInstance().stopAdvertising();

                                    // Continues with "10".
                                    BeaconManager.getInstance().startAdvertising(0xff, BleUtil.getBleCommand("10"));
                                }
                            }, 1000);
                        }
                    } else {
                        //如果支持 BluetoothLe
                        byte[] bytes = {0x43, 0x00};

                        // Writes {0x43, 0x00}.
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                bytes,
                                new BleWriteCallback() {

                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd", "发送数据成功");
                                    }

                                    @Override
                                    public void onWriteFailure(BleException exception) {

                                    }
                                });

                    }


                } else {

                    // wave_03 was playing; the whole second row is paused.
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();

                    // Second-row stop "20".
                    if (MyApplication.isRemoteControl) {//判断是否点对点远控
                        //点对点远控
                        sendJson("20");
                    } else if (MyApplication.noBleBluetooth) {
                        //如果不支持 BluetoothLe
                        BeaconManager.getInstance().stopAdvertising();
                        // Cancel before the stop advertisement.
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // Advertises "40".
                        BeaconManager.getInstance().startAdvertising(0xff, BleUtil.getBleCommand("40"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // Stops after one second, no follow-up payload.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            }, 1000);
                        }
                    } else {
                        //如果支持 BluetoothLe
                        byte[] bytes = {0x40, 0x00};

                        // Writes {0x40, 0x00}.
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                bytes,
                                new BleWriteCallback() {

                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd", "发送数据成功");
                                    }

                                    @Override
                                    public void onWriteFailure(BleException exception) {

                                    }
                                });

                    }
                }
            }
        });


        // Top tile 4: start values "4", "34" and {0x34, 0x00}.
        first_wave_04_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Idle tile 4 means a start; playing means a stop for the whole row.
                if (!first_wave_04.isPlaying()) {

                    // Row-wide pause so only tile 4 is left to play.
                    first_wave_01.pause();
                    first_wave_02.pause();
                    first_wave_03.pause();
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();

                    first_wave_04.play();//开启动画

                    // Remote start value "4".
                    if (MyApplication.isRemoteControl) {//判断是否点对点远控
                        //点对点远控
                        sendJson("4");
                    } else if (MyApplication.noBleBluetooth) {
                        //如果不支持 BluetoothLe
                        BeaconManager.getInstance().stopAdvertising();
                        // Cancel any pending follow-up.
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // Advertises "34".
                        BeaconManager.getInstance().startAdvertising(0xff, BleUtil.getBleCommand("34"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // Schedules the switch to "10" after 1000 ms.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    // Stops the "34" advertisement.
                                    BeaconManager.getInstance().stopAdvertising();

                                    // Starts the "10" payload.
                                    BeaconManager.getInstance().startAdvertising(0xff, BleUtil.getBleCommand("10"));
                                }
                            }, 1000);
                        }
                    } else {
                        //如果支持 BluetoothLe
                        byte[] bytes = {0x34, 0x00};

                        // Writes {0x34, 0x00}.
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                bytes,
                                new BleWriteCallback() {

                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd", "发送数据成功");
                                    }

                                    @Override
                                    public void onWriteFailure(BleException exception) {

                                    }
                                });

                    }


                } else {

                    // Tile 4 playing: row stopped.
                    first_wave_01.pause();
                    first_wave_02.pause();
                    first_wave_03.pause();
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();

                    // Remote stop "0".
                    if (MyApplication.isRemoteControl) {//判断是否点对点远控
                        //点对点远控
                        sendJson("0");
                    } else if (MyApplication.noBleBluetooth) {
                        //如果不支持 BluetoothLe
                        BeaconManager.getInstance().stopAdvertising();
                        // Cancels the timer before the stop.
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // Advertises "30".
                        BeaconManager.getInstance().startAdvertising(0xff, BleUtil.getBleCommand("30"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // One-second task that only stops advertising.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            }, 1000);
                        }
                    } else {
                        //如果支持 BluetoothLe
                        byte[] bytes = {0x30, 0x00};

                        // Writes {0x30, 0x00}.
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                bytes,
                                new BleWriteCallback() {

                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd", "发送数据成功");
                                    }

                                    @Override
                                    public void onWriteFailure(BleException exception) {

                                    }
                                });

                    }
                }
            }
        });

        // Second-row tile 4: start values "14", "44" and {0x44, 0x00}.
        wave_04_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Playing state of wave_04 alone decides start or stop.
                if (!wave_04.isPlaying()) {

                    // Second-row blanket pause.
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();

                    wave_04.play();//开启动画

                    // Remote start value "14".
                    if (MyApplication.isRemoteControl) {//判断是否点对点远控
                        //点对点远控
                        sendJson("14");
                    } else if (MyApplication.noBleBluetooth) {
                        //如果不支持 BluetoothLe
                        BeaconManager.getInstance().stopAdvertising();
                        // Cancels the shared timer.
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // Advertises "44".
                        BeaconManager.getInstance().startAdvertising(0xff, BleUtil.getBleCommand("44"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // Follow-up after one second.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    // Stops the start payload.
                                    BeaconManager.getInstance().stopAdvertising();

                                    // Switches to "10".
                                    BeaconManager.getInstance().startAdvertising(0xff, BleUtil.getBleCommand("10"));
                                }
                            }, 1000);
                        }
                    } else {
                        //如果支持 BluetoothLe
                        byte[] bytes = {0x44, 0x00};

                        // Writes {0x44, 0x00}.
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                bytes,
                                new BleWriteCallback() {

                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd", "发送数据成功");
                                    }

                                    @Override
                                    public void onWriteFailure(BleException exception) {

                                    }
                                });

                    }


                } else {

                    // wave_04 playing: second row stopped.
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();

                    // Second-row stop "20".
                    if (MyApplication.isRemoteControl) {//判断是否点对点远控
                        //点对点远控
                        sendJson("20");
                    } else if (MyApplication.noBleBluetooth) {
                        //如果不支持 BluetoothLe
                        BeaconManager.getInstance().stopAdvertising();
                        // Cancel before the stop advertisement.
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // Advertises "40".
                        BeaconManager.getInstance().startAdvertising(0xff, BleUtil.getBleCommand("40"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // Only stops advertising one second later.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            }, 1000);
                        }
                    } else {
                        //如果支持 BluetoothLe
                        byte[] bytes = {0x40, 0x00};

                        // Writes {0x40, 0x00}.
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                bytes,
                                new BleWriteCallback() {

                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd", "发送数据成功");
                                    }

                                    @Override
                                    public void onWriteFailure(BleException exception) {

                                    }
                                });

                    }
                }
            }
        });


        // Top tile 5: start values "5", "35" and {0x35, 0x00}.
        first_wave_05_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Start if idle, stop the row if playing.
                if (!first_wave_05.isPlaying()) {

                    // Top-row pause before the play.
                    first_wave_01.pause();
                    first_wave_02.pause();
                    first_wave_03.pause();
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();

                    first_wave_05.play();//开启动画

                    // Remote start value "5".
                    if (MyApplication.isRemoteControl) {//判断是否点对点远控
                        //点对点远控
                        sendJson("5");
                    } else if (MyApplication.noBleBluetooth) {
                        //如果不支持 BluetoothLe
                        BeaconManager.getInstance().stopAdvertising();
                        // Cancels the pending follow-up from any tile in either row.
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // Advertises "35".
                        BeaconManager.getInstance().startAdvertising(0xff, BleUtil.getBleCommand("35"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // One-shot task after 1000 ms.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    // Stops "35".
                                    BeaconManager.getInstance().stopAdvertising();

                                    // Switches to "10".
                                    BeaconManager.getInstance().startAdvertising(0xff, BleUtil.getBleCommand("10"));
                                }
                            }, 1000);
                        }
                    } else {
                        //如果支持 BluetoothLe
                        byte[] bytes = {0x35, 0x00};

                        // Writes {0x35, 0x00}.
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                bytes,
                                new BleWriteCallback() {

                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd", "发送数据成功");
                                    }

                                    @Override
                                    public void onWriteFailure(BleException exception) {

                                    }
                                });

                    }


                } else {

                    // Tile 5 playing: row stopped.
                    first_wave_01.pause();
                    first_wave_02.pause();
                    first_wave_03.pause();
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();

                    // Remote stop "0".
                    if (MyApplication.isRemoteControl) {//判断是否点对点远控
                        //点对点远控
                        sendJson("0");
                    } else if (MyApplication.noBleBluetooth) {
                        //如果不支持 BluetoothLe
                        BeaconManager.getInstance().stopAdvertising();
                        // Cancel before the stop.
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // Advertises "30".
                        BeaconManager.getInstance().startAdvertising(0xff, BleUtil.getBleCommand("30"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // Stops advertising after one second.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            }, 1000);
                        }
                    } else {
                        //如果支持 BluetoothLe
                        byte[] bytes = {0x30, 0x00};

                        // Writes {0x30, 0x00}.
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                bytes,
                                new BleWriteCallback() {

                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd", "发送数据成功");
                                    }

                                    @Override
                                    public void onWriteFailure(BleException exception) {

                                    }
                                });

                    }
                }
            }
        });

        // Second-row tile 5: start values "15", "45" and {0x45, 0x00}.
        wave_05_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Start if wave_05 is idle; otherwise stop the second row.
                if (!wave_05.isPlaying()) {

                    // Second-row pause.
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();

                    wave_05.play();//开启动画

                    // Remote start value "15".
                    if (MyApplication.isRemoteControl) {//判断是否点对点远控
                        //点对点远控
                        sendJson("15");
                    } else if (MyApplication.noBleBluetooth) {
                        //如果不支持 BluetoothLe
                        BeaconManager.getInstance().stopAdvertising();
                        // Cancels the shared timer.
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // Advertises "45".
                        BeaconManager.getInstance().startAdvertising(0xff, BleUtil.getBleCommand("45"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // Follow-up after 1000 ms.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    // Stops "45".
                                    BeaconManager.getInstance().stopAdvertising();

                                    // Switches to "10".
                                    BeaconManager.getInstance().startAdvertising(0xff, BleUtil.getBleCommand("10"));
                                }
                            }, 1000);
                        }
                    } else {
                        //如果支持 BluetoothLe
                        byte[] bytes = {0x45, 0x00};

                        // Writes {0x45, 0x00}.
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                bytes,
                                new BleWriteCallback() {

                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd", "发送数据成功");
                                    }

                                    @Override
                                    public void onWriteFailure(BleException exception) {

                                    }
                                });

                    }


                } else {

                    // wave_05 playing: second row stopped.
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();

                    // Second-row stop "20".
                    if (MyApplication.isRemoteControl) {//判断是否点对点远控
                        //点对点远控
                        sendJson("20");
                    } else if (MyApplication.noBleBluetooth) {
                        //如果不支持 BluetoothLe
                        BeaconManager.getInstance().stopAdvertising();
                        // Cancel before the stop.
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // Advertises "40".
                        BeaconManager.getInstance().startAdvertising(0xff, BleUtil.getBleCommand("40"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // Stops advertising after one second.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            }, 1000);
                        }
                    } else {
                        //如果支持 BluetoothLe
                        byte[] bytes = {0x40, 0x00};

                        // Writes {0x40, 0x00}.
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                bytes,
                                new BleWriteCallback() {

                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd", "发送数据成功");
                                    }

                                    @Override
                                    public void onWriteFailure(BleException exception) {

                                    }
                                });

                    }
                }
            }
        });


        // Top tile 6: start values "6", "36" and {0x36, 0x00}, the last of the top-row set.
        first_wave_06_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Start if idle, stop the row if playing.
                if (!first_wave_06.isPlaying()) {

                    // Top-row pause.
                    first_wave_01.pause();
                    first_wave_02.pause();
                    first_wave_03.pause();
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();

                    first_wave_06.play();//开启动画

                    // Remote start value "6".
                    if (MyApplication.isRemoteControl) {//判断是否点对点远控
                        //点对点远控
                        sendJson("6");
                    } else if (MyApplication.noBleBluetooth) {
                        //如果不支持 BluetoothLe
                        BeaconManager.getInstance().stopAdvertising();
                        // Cancels the shared timer.
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // Advertises "36".
                        BeaconManager.getInstance().startAdvertising(0xff, BleUtil.getBleCommand("36"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // One-shot follow-up.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    // Stops "36".
                                    BeaconManager.getInstance().stopAdvertising();

                                    // Switches to "10".
                                    BeaconManager.getInstance().startAdvertising(0xff, BleUtil.getBleCommand("10"));
                                }
                            }, 1000);
                        }
                    } else {
                        //如果支持 BluetoothLe
                        byte[] bytes = {0x36, 0x00};

                        // Writes {0x36, 0x00}.
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                bytes,
                                new BleWriteCallback() {

                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd", "发送数据成功");
                                    }

                                    @Override
                                    public void onWriteFailure(BleException exception) {

                                    }
                                });

                    }


                } else {

                    // Tile 6 playing: row stopped.
                    first_wave_01.pause();
                    first_wave_02.pause();
                    first_wave_03.pause();
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();

                    // Remote stop "0".
                    if (MyApplication.isRemoteControl) {//判断是否点对点远控
                        //点对点远控
                        sendJson("0");
                    } else if (MyApplication.noBleBluetooth) {
                        //如果不支持 BluetoothLe
                        BeaconManager.getInstance().stopAdvertising();
                        // Cancel before the stop.
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // Advertises "30".
                        BeaconManager.getInstance().startAdvertising(0xff, BleUtil.getBleCommand("30"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // Stops advertising one second later.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            }, 1000);
                        }
                    } else {
                        //如果支持 BluetoothLe
                        byte[] bytes = {0x30, 0x00};

                        // Writes {0x30, 0x00}.
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                bytes,
                                new BleWriteCallback() {

                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd", "发送数据成功");
                                    }

                                    @Override
                                    public void onWriteFailure(BleException exception) {

                                    }
                                });

                    }
                }
            }
        });

        // Second-row tile 6: start values "16", "46" and {0x46, 0x00}, the last of the second-row
        // set.
        wave_06_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Start if wave_06 is idle; otherwise stop the second row.
                if (!wave_06.isPlaying()) {

                    // Second-row pause.
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();

                    wave_06.play();//开启动画

                    // Remote start value "16".
                    if (MyApplication.isRemoteControl) {//判断是否点对点远控
                        //点对点远控
                        sendJson("16");
                    } else if (MyApplication.noBleBluetooth) {
                        //如果不支持 BluetoothLe
                        BeaconManager.getInstance().stopAdvertising();
                        // Cancels the shared timer.
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // Advertises "46".
                        BeaconManager.getInstance().startAdvertising(0xff, BleUtil.getBleCommand("46"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // Follow-up after 1000 ms.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    // Stops "46".
                                    BeaconManager.getInstance().stopAdvertising();

                                    // Switches to "10".
                                    BeaconManager.getInstance().startAdvertising(0xff, BleUtil.getBleCommand("10"));
                                }
                            }, 1000);
                        }
                    } else {
                        //如果支持 BluetoothLe
                        byte[] bytes = {0x46, 0x00};

                        // Writes {0x46, 0x00}.
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                bytes,
                                new BleWriteCallback() {

                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd", "发送数据成功");
                                    }

                                    @Override
                                    public void onWriteFailure(BleException exception) {

                                    }
                                });

                    }


                } else {

                    // wave_06 playing: second row stopped.
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();

                    // Second-row stop "20".
                    if (MyApplication.isRemoteControl) {//判断是否点对点远控
                        //点对点远控
                        sendJson("20");
                    } else if (MyApplication.noBleBluetooth) {
                        //如果不支持 BluetoothLe
                        BeaconManager.getInstance().stopAdvertising();
                        // Cancel before the stop.
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // Advertises "40".
                        BeaconManager.getInstance().startAdvertising(0xff, BleUtil.getBleCommand("40"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // Only stops advertising after one second.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            }, 1000);
                        }
                    } else {
                        //如果支持 BluetoothLe
                        byte[] bytes = {0x40, 0x00};

                        // Writes {0x40, 0x00}.
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                bytes,
                                new BleWriteCallback() {

                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd", "发送数据成功");
                                    }

                                    @Override
                                    public void onWriteFailure(BleException exception) {

                                    }
                                });

                    }
                }
            }
        });
    }

    /**
     * Builds the remote-control message and hands it to MyApplication.mInstance.send. The argument
     * is the tile value and goes under the "data" key; for example, second-row tile 2 calls
     * sendJson("12") and the message carries "data":"12".
     */
    public final void sendJson(String lengeBaseJson) {
        // A fresh map on each call, so no key or value from an earlier message carries over.
        jsonMap = new HashMap<>();

        // Fixed marker and command entries, the same on every message this screen sends.
        jsonMap.put("seltanix", "json");
        jsonMap.put("cmd", "data");
        // Each preference read passes "" as its fallback argument, and nothing here checks the
        // result, so a message is built and sent whatever comes back.
        jsonMap.put("userid", PreferenceUtil.getString("userid", ""));
        // recvuserid comes from the friend_id key, the same key used to address send() below.
        jsonMap.put("recvuserid", PreferenceUtil.getString("friend_id", ""));
        // The only entry that varies between taps: "1" to "6" and "0" for the top row, "11" to
        // "16" and "20" for the second row, "30" when hidden.
        jsonMap.put("data", lengeBaseJson);
        jsonMap.put("name", PreferenceUtil.getString("nickname", ""));
        jsonMap.put("mode", "AloneRhythmPattern");//节奏模式标记一下
        // deviceName is always sent as an empty string.
        jsonMap.put("deviceName", "");
        // Gson turns the map into a flat JSON object with string values; key order follows HashMap
        // iteration, so it can differ from the order of the put calls.
        jsonStr = new Gson().toJson(jsonMap);

        // Addresses the message to the friend_id preference, read again here rather than taken
        // from the map.
        MyApplication.mInstance.send(PreferenceUtil.getString("friend_id", ""), jsonStr);
    }

    /**
     * Visibility hook: when the fragment is hidden it stops both rows and sends a stop value that
     * covers the whole screen. Becoming visible runs nothing here, so no tile resumes on return.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        // super runs first so the base Fragment records the hint even when the code below does
        // nothing.
        super.setUserVisibleHint(isVisibleToUser);

        // isAdded() makes calls that arrive while the fragment is not attached to an activity do
        // nothing.
        if (isAdded()) {
            // Only the hidden case is handled.
            if (!isVisibleToUser) {

                // All twelve tiles pause here, unlike a tap, which pauses one row.
                first_wave_01.pause();
                first_wave_02.pause();
                first_wave_03.pause();
                first_wave_04.pause();
                first_wave_05.pause();
                first_wave_06.pause();
                wave_01.pause();
                wave_02.pause();
                wave_03.pause();
                wave_04.pause();
                wave_05.pause();
                wave_06.pause();


                // Remote mode sends "30" when hidden, a value neither tap stop path uses: those
                // send "0" and "20".
                if (MyApplication.isRemoteControl) {//判断是否点对点远控
                    //点对点远控
                    sendJson("30");
                } else if (MyApplication.noBleBluetooth) {
                    //如果不支持 BluetoothLe
                    BeaconManager.getInstance().stopAdvertising();
                    // Cancels any follow-up still pending from a tap, so it cannot restart the
                    // "10" payload after the screen is hidden.
                    if (bluetoothRadioTimer != null) {
                        bluetoothRadioTimer.cancel();
                        bluetoothRadioTimer = null;
                    }
                    // Advertises the "00" command, the same digits as the {0x00, 0x00} GATT write
                    // below.
                    BeaconManager.getInstance().startAdvertising(0xff, BleUtil.getBleCommand("00"));
                    if (bluetoothRadioTimer == null) {
                        bluetoothRadioTimer = new Timer();
                        // As with the tap stops, the task only stops advertising after 1000 ms.
                        bluetoothRadioTimer.schedule(new TimerTask() {
                            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                            @Override
                            public void run() {
                                BeaconManager.getInstance().stopAdvertising();
                            }
                        }, 1000);
                    }
                } else {
                    //如果支持 BluetoothLe
                    byte[] bytes = {0x00, 0x00};

                    // Writes {0x00, 0x00} to the same characteristic the taps use.
                    BleManager.getInstance().write(
                            MyApplication.bleDevice,
                            "0000aaa0-0000-1000-8000-00805f9b34fb",
                            "0000aaa1-0000-1000-8000-00805f9b34fb",
                            bytes,
                            new BleWriteCallback() {

                                @Override
                                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                    Log.e("ddd", "发送数据成功");
                                }

                                @Override
                                public void onWriteFailure(BleException exception) {

                                }
                            });

                }
            }
        }
    }

    /**
     * Pauses every animation when the view is torn down. Unlike hiding, it sends no command on the
     * remote or GATT paths.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onDestroyView() {
        // The GifView fields still reference the old views after super returns, so the pause calls
        // below act on them.
        super.onDestroyView();

        first_wave_01.pause();
        first_wave_02.pause();
        first_wave_03.pause();
        first_wave_04.pause();
        first_wave_05.pause();
        first_wave_06.pause();
        wave_01.pause();
        wave_02.pause();
        wave_03.pause();
        wave_04.pause();
        wave_05.pause();
        wave_06.pause();

        // Only beacon mode is cleaned up: advertising stops at once and the pending task is
        // cancelled, so it cannot start the "10" payload after the view is gone.
        if (MyApplication.noBleBluetooth) {
            BeaconManager.getInstance().stopAdvertising();
            if (bluetoothRadioTimer != null) {
                bluetoothRadioTimer.cancel();
                bluetoothRadioTimer = null;
            }
        }
    }

    /**
     * Nothing to load: this screen reads no data and its state lives in its views.
     */
    @Override
    public void loadData() {

    }
}
