/*
 * Turns taps on six animated panels into device commands, and keeps the panels' play state in step
 * with what was last sent. findView must run before initEvents and before either lifecycle hook,
 * because every listener and hook uses the twelve view fields it fills. Each tap reads
 * MyApplication.isRemoteControl and MyApplication.noBleBluetooth again, so a change to either flag
 * takes effect on the next tap without rebuilding the fragment. On the advertising path, every tap
 * and both hooks share bluetoothRadioTimer, so at most one follow-up is pending at a time. Hiding
 * the fragment or destroying its view pauses every panel and sends a shutdown code over whichever
 * path is active.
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
 * Fragment with one group of six wave panels, the "Alone" family cut to six: the first group of
 * SingleShockMode_12_Alone. Tapping a panel toggles its animation and mirrors the change to the
 * device over one of three paths, chosen at tap time from MyApplication flags: a JSON message
 * (mode "AloneRhythmPattern") when isRemoteControl is set, BLE advertising through BeaconManager
 * when noBleBluetooth is set, otherwise a characteristic write on MyApplication.bleDevice.
 * Panel n starts with "n" / "3n" / 0x3n and any panel stops the group with "0" / "30" / 0x30.
 */
public class SingleShockMode_6_Alone extends BaseFragment {

    /**
     * Panels 1 to 6. Tapping one pauses all six.
     */
    public GifView wave_01,wave_02,wave_03,wave_04,wave_05,wave_06;
    /**
     * Tap targets for panels 1 to 6, paired by number with the GifViews above. The listeners are
     * set on these layouts, while each listener reads and changes the play state of the matching
     * GifView.
     */
    public RelativeLayout wave_01_Tap,wave_02_Tap,wave_03_Tap,wave_04_Tap,wave_05_Tap,wave_06_Tap;

    /**
     * One Timer shared by all six panels and by both lifecycle hooks. Every advertising command
     * first cancels it, so a newer tap always wins over the follow-up scheduled by an older one.
     */
    public Timer bluetoothRadioTimer;

    /**
     * Replaced by a new map on every sendJson call, so it holds only the fields of the last
     * message built. Nothing else in this class reads it.
     */
    public HashMap<String, String> jsonMap;
    /**
     * The Gson text of jsonMap from the latest sendJson call, kept after the send. For example,
     * after a remote tap on panel 3 it holds the message whose data field is "3".
     */
    public String jsonStr;

    @Override
    public int setViewId() {
        // The layout must hold all six wave_NN and wave_NN_Tap ids that findView looks up.
        return R.layout.shock_mode_6_alone_layout;
    }

    /**
     * Fills the twelve view fields from the inflated root. findViewById returns null for an id
     * that is missing from the layout, and the first tap or lifecycle hook that uses that field
     * would then throw a NullPointerException.
     */
    @Override
    public void findView(View view) {
        // The GifViews whose isPlaying state serves as each panel's on/off flag in the listeners
        // below.
        wave_01 = view.findViewById(R.id.wave_01);
        wave_02 = view.findViewById(R.id.wave_02);
        wave_03 = view.findViewById(R.id.wave_03);
        wave_04 = view.findViewById(R.id.wave_04);
        wave_05 = view.findViewById(R.id.wave_05);
        wave_06 = view.findViewById(R.id.wave_06);

        // The clickable containers. initEvents attaches one listener to each of them.
        wave_01_Tap = view.findViewById(R.id.wave_01_Tap);
        wave_02_Tap = view.findViewById(R.id.wave_02_Tap);
        wave_03_Tap = view.findViewById(R.id.wave_03_Tap);
        wave_04_Tap = view.findViewById(R.id.wave_04_Tap);
        wave_05_Tap = view.findViewById(R.id.wave_05_Tap);
        wave_06_Tap = view.findViewById(R.id.wave_06_Tap);
    }

    /**
     * Left empty. Panel state comes only from taps and from the views themselves.
     */
    @Override
    public void loadData() {
    }

    /**
     * Left empty. savedInstanceState is not read, so which panel was playing is not restored when
     * the fragment is recreated.
     */
    @Override
    public void init(Bundle savedInstanceState) {

    }

    /**
     * Attaches six listeners that differ only in their panel number, their start codes and the
     * GifView they play or pause. A change to the protocol for one panel has to be repeated in all
     * six, or the panels will behave differently.
     */
    @Override
    public void initEvents() {
        wave_01_Tap.setOnClickListener(new View.OnClickListener() {
            // @RequiresApi only marks the method for lint as needing API 21, like the annotations
            // on the timer tasks. It adds no version check when the code runs.
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Toggle. A panel that is not playing starts and sends its start code. A panel
                // that is already playing is paused and sends the group's stop code. The check
                // reads the tapped view's animation state, so that state is the only record of
                // what was last sent to the device.
                if (!wave_01.isPlaying()){
                    // Pause all six panels, including the tapped one, then play only the
                    // tapped one, so at most one animation runs at a time.
                    wave_01.pause();wave_02.pause();wave_03.pause();wave_04.pause();wave_05.pause();wave_06.pause();
                    // play() runs after all six pauses. Tapping panel 1 while panel 4 plays
                    // therefore ends with only panel 1 playing, and no separate stop is sent for
                    // panel 4.
                    wave_01.play();
                    // Remote path: only a JSON message is sent, and this branch makes no Bluetooth
                    // call of its own.
                    if (MyApplication.isRemoteControl){
                        // The remote code for panel n is the digit n ("1" to "6"). The
                        // advertised command is "3" followed by n, and the written byte is 0x30
                        // plus n. Panel 1 therefore sends "1", "31" or 0x31.
                        sendJson("1");
                    }else {
                        // Advertising path, taken when noBleBluetooth is set. The command is
                        // broadcast through BeaconManager instead of being written to
                        // MyApplication.bleDevice.
                        if (MyApplication.noBleBluetooth) {
                            // Stopping first ends whatever the previous command still has on air,
                            // including a "10" left by an earlier start.
                            BeaconManager.getInstance().stopAdvertising();
                            // Cancelling drops a follow-up from an earlier tap that has not fired
                            // yet. For example, tapping panel 1 and then panel 2 within one second
                            // keeps the first tap's "10" from replacing "32".
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            // The string given to BleUtil.getBleCommand has the same two hex
                            // digits as the first byte written on the direct path, 0x31 here.
                            byte[] bleCommand1 = BleUtil.getBleCommand("31");
                            // The start command goes on air at once. The timer below decides how
                            // long it stays on air alone.
                            BeaconManager.getInstance().startAdvertising(0xFF, bleCommand1);
                            // This check always passes at this point, because the block above set
                            // the field to null. A new Timer is therefore created for each
                            // command.
                            if (bluetoothRadioTimer == null) {
                                // java.util.Timer runs its task on its own background thread, so
                                // run() below does not run on the main thread and must not touch
                                // the GifViews.
                                bluetoothRadioTimer = new Timer();
                                // Scheduled once, 1000 ms after the start command went on air.
                                bluetoothRadioTimer.schedule(new TimerTask() {
                                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                    @Override
                                    public void run() {
                                        // After the delay the start command is replaced by "10".
                                        // "10" then stays on air with no end time, until the next
                                        // tap or lifecycle hook calls stopAdvertising.
                                        BeaconManager.getInstance().stopAdvertising();
                                        byte[] bleCommand = BleUtil.getBleCommand("10");
                                        BeaconManager.getInstance().startAdvertising(0xFF, bleCommand);
                                    }
                                }, 1000);
                            }

                        } else {
                            // Direct path: two bytes, the start byte for panel 1 and then a zero
                            // byte, written to the connected MyApplication.bleDevice.
                            byte[] bytes = {0x31, 0x00};
                            // Service aaa0 and characteristic aaa1, written as 16-bit IDs expanded
                            // over the Bluetooth base UUID. Every write in this class goes to this
                            // same pair. The result is logged, and a failed start write pauses the
                            // tapped panel again, so the animation state follows the write
                            // outcome.
                            BleManager.getInstance().write(MyApplication.bleDevice,
                                    "0000aaa0-0000-1000-8000-00805f9b34fb", "0000aaa1-0000-1000-8000-00805f9b34fb", bytes, new BleWriteCallback() {
                                        // A successful write only logs. The panel was already set
                                        // playing before the write was issued, so nothing else
                                        // changes.
                                        @Override
                                        public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                            // Logged at error level under tag "ddd", although the
                                            // line reports a success.
                                            Log.e("ddd", "发送数据成功");
                                        }

                                        // The other five panels were paused before the write, so a
                                        // failed start leaves all six paused. For example, a
                                        // failure after tapping panel 1 while panel 2 played ends
                                        // with nothing playing.
                                        @Override
                                        public void onWriteFailure(BleException exception) {
                                            wave_01.pause();
                                            // The exception text goes only to the log. Nothing is
                                            // shown to the user.
                                            Log.e("ddd", "write failed: " + exception);
                                        }

                                    });
                        }
                    }
                }else {
                    // Stopping any panel pauses the whole group. The stop codes carry no
                    // panel number ("0", "30", 0x30), so every panel in the group stops the same
                    // way.
                    wave_01.pause();wave_02.pause();wave_03.pause();wave_04.pause();wave_05.pause();wave_06.pause();
                    // Remote stop. Like the start, it is sent only as a JSON message.
                    if (MyApplication.isRemoteControl){
                        // Stop code for the group. It is shared by panels 1 to 6.
                        sendJson("0");
                    }else {
                        // The same order of cancel and then reschedule as the start path. A stop
                        // tapped within one second of a start therefore keeps that start's "10"
                        // follow-up from firing after "30".
                        if (MyApplication.noBleBluetooth) {
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            // Stop command for the group. It is on air for about one second
                            // and then advertising stops.
                            byte[] bleCommand = BleUtil.getBleCommand("30");
                            // "30" goes on air at once. Unlike the start path, no code replaces
                            // it, and the timer only ends the broadcast.
                            BeaconManager.getInstance().startAdvertising(0xFF, bleCommand);
                            if (bluetoothRadioTimer == null) {
                                bluetoothRadioTimer = new Timer();
                                bluetoothRadioTimer.schedule(new TimerTask() {
                                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                    @Override
                                    public void run() {
                                        // After the delay advertising stops and no follow-up code
                                        // is sent, so nothing is on air until the next command.
                                        BeaconManager.getInstance().stopAdvertising();
                                    }
                                }, 1000);
                            }
                        } else {
                            // Group stop byte 0x30 followed by a zero byte. It is the same
                            // for all six panels.
                            byte[] bytes = {0x30, 0x00};
                            // Direct stop write to the same service and characteristic as the
                            // start writes.
                            BleManager.getInstance().write(MyApplication.bleDevice,
                                    "0000aaa0-0000-1000-8000-00805f9b34fb", "0000aaa1-0000-1000-8000-00805f9b34fb", bytes, new BleWriteCallback() {
                                        @Override
                                        public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                            Log.e("ddd", "发送数据成功");
                                        }

                                        // A failed stop write changes nothing on screen. The
                                        // panels were paused before the write and stay paused.
                                        @Override
                                        public void onWriteFailure(BleException exception) {
                                        }

                                    });
                        }
                    }

                }
            }
        });
        // Same toggle as panel 1, with panel number 2: the start codes are "2", "32" and 0x32, and
        // the stop codes are the group's.
        wave_02_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Only wave_02's own state is read. Tapping panel 2 while panel 1 plays therefore
                // takes this branch and ends with panel 1 paused and panel 2 playing, with "2",
                // "32" or 0x32 sent.
                if (!wave_02.isPlaying()){
                    wave_01.pause();wave_02.pause();wave_03.pause();wave_04.pause();wave_05.pause();wave_06.pause();
                    wave_02.play();
                    if (MyApplication.isRemoteControl){
                        sendJson("2");
                    }else {
                        if (MyApplication.noBleBluetooth) {
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            // "32" for panel 2. One second later it is replaced by the same "10"
                            // that every panel's start ends with.
                            byte[] bleCommand1 = BleUtil.getBleCommand("32");
                            BeaconManager.getInstance().startAdvertising(0xFF, bleCommand1);
                            if (bluetoothRadioTimer == null) {
                                bluetoothRadioTimer = new Timer();
                                bluetoothRadioTimer.schedule(new TimerTask() {
                                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                    @Override
                                    public void run() {
                                        BeaconManager.getInstance().stopAdvertising();
                                        // The follow-up code is the same for all six panels and
                                        // carries no panel number.
                                        byte[] bleCommand = BleUtil.getBleCommand("10");
                                        BeaconManager.getInstance().startAdvertising(0xFF, bleCommand);
                                    }
                                }, 1000);
                            }

                        } else {
                            byte[] bytes = {0x32, 0x00};
                            BleManager.getInstance().write(MyApplication.bleDevice,
                                    "0000aaa0-0000-1000-8000-00805f9b34fb", "0000aaa1-0000-1000-8000-00805f9b34fb", bytes, new BleWriteCallback() {
                                        @Override
                                        public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                            Log.e("ddd", "发送数据成功");
                                        }

                                        @Override
                                        public void onWriteFailure(BleException exception) {
                                            // Pauses only wave_02. The pauses made before the
                                            // write have already stopped the other panels.
                                            wave_02.pause();
                                            Log.e("ddd", "write failed: " + exception);
                                        }

                                    });
                        }
                    }

                }else {
                    // This branch is reached only when wave_02 itself is playing. Tapping a paused
                    // panel never sends a stop.
                    wave_01.pause();wave_02.pause();wave_03.pause();wave_04.pause();wave_05.pause();wave_06.pause();
                    if (MyApplication.isRemoteControl){
                        // Same group stop code as panel 1, so the receiver cannot tell from this
                        // message which panel was tapped.
                        sendJson("0");
                    }else {
                        if (MyApplication.noBleBluetooth) {
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            byte[] bleCommand = BleUtil.getBleCommand("30");
                            BeaconManager.getInstance().startAdvertising(0xFF, bleCommand);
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
                            byte[] bytes = {0x30, 0x00};
                            // The stop write carries no panel number, matching the advertised
                            // "30".
                            BleManager.getInstance().write(MyApplication.bleDevice,
                                    "0000aaa0-0000-1000-8000-00805f9b34fb", "0000aaa1-0000-1000-8000-00805f9b34fb", bytes, new BleWriteCallback() {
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
        });
        // Panel 3: the start codes are "3", "33" and 0x33.
        wave_03_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // The GifView's isPlaying is the only state checked. If the animation was paused
                // in another way, for example by a failed write, the next tap starts it again and
                // sends the start code again.
                if (!wave_03.isPlaying()){
                    wave_01.pause();wave_02.pause();wave_03.pause();wave_04.pause();wave_05.pause();wave_06.pause();
                    wave_03.play();
                    if (MyApplication.isRemoteControl){
                        sendJson("3");
                    }else {
                        if (MyApplication.noBleBluetooth) {
                            // Every advertising command begins with stopAdvertising, so at most
                            // one command from this fragment is on air at a time.
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            byte[] bleCommand1 = BleUtil.getBleCommand("33");
                            BeaconManager.getInstance().startAdvertising(0xFF, bleCommand1);
                            if (bluetoothRadioTimer == null) {
                                bluetoothRadioTimer = new Timer();
                                bluetoothRadioTimer.schedule(new TimerTask() {
                                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                    @Override
                                    public void run() {
                                        BeaconManager.getInstance().stopAdvertising();
                                        byte[] bleCommand = BleUtil.getBleCommand("10");
                                        BeaconManager.getInstance().startAdvertising(0xFF, bleCommand);
                                    }
                                }, 1000);
                            }

                        } else {
                            // 0x33 followed by the zero byte, the same two-byte layout as every
                            // write in this class.
                            byte[] bytes = {0x33, 0x00};
                            BleManager.getInstance().write(MyApplication.bleDevice,
                                    "0000aaa0-0000-1000-8000-00805f9b34fb", "0000aaa1-0000-1000-8000-00805f9b34fb", bytes, new BleWriteCallback() {
                                        @Override
                                        public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                            Log.e("ddd", "发送数据成功");
                                        }

                                        @Override
                                        public void onWriteFailure(BleException exception) {
                                            // Same failure handling as the other panels: only this
                                            // panel is paused again, and the others are already
                                            // paused.
                                            wave_03.pause();
                                            Log.e("ddd", "write failed: " + exception);
                                        }

                                    });
                        }
                    }

                }else {
                    wave_01.pause();wave_02.pause();wave_03.pause();wave_04.pause();wave_05.pause();wave_06.pause();
                    if (MyApplication.isRemoteControl){
                        // Group stop from panel 3, the same code as from any other panel.
                        sendJson("0");
                    }else {
                        if (MyApplication.noBleBluetooth) {
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            byte[] bleCommand = BleUtil.getBleCommand("30");
                            BeaconManager.getInstance().startAdvertising(0xFF, bleCommand);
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
                            byte[] bytes = {0x30, 0x00};
                            BleManager.getInstance().write(MyApplication.bleDevice,
                                    "0000aaa0-0000-1000-8000-00805f9b34fb", "0000aaa1-0000-1000-8000-00805f9b34fb", bytes, new BleWriteCallback() {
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
        });
        // Panel 4: the start codes are "4", "34" and 0x34.
        wave_04_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Tapping panel 4 twice in a row: the first tap starts it and sends "4", "34" or
                // 0x34. The second finds it playing and sends the group stop "0", "30" or 0x30.
                if (!wave_04.isPlaying()){
                    wave_01.pause();wave_02.pause();wave_03.pause();wave_04.pause();wave_05.pause();wave_06.pause();
                    wave_04.play();
                    if (MyApplication.isRemoteControl){
                        sendJson("4");
                    }else {
                        if (MyApplication.noBleBluetooth) {
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            // "34", which the timer replaces with "10" after one second unless
                            // another command cancels it first.
                            byte[] bleCommand1 = BleUtil.getBleCommand("34");
                            BeaconManager.getInstance().startAdvertising(0xFF, bleCommand1);
                            if (bluetoothRadioTimer == null) {
                                bluetoothRadioTimer = new Timer();
                                bluetoothRadioTimer.schedule(new TimerTask() {
                                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                    @Override
                                    public void run() {
                                        BeaconManager.getInstance().stopAdvertising();
                                        byte[] bleCommand = BleUtil.getBleCommand("10");
                                        BeaconManager.getInstance().startAdvertising(0xFF, bleCommand);
                                    }
                                }, 1000);
                            }

                        } else {
                            // 0x34 as the first byte, then the zero byte.
                            byte[] bytes = {0x34, 0x00};
                            BleManager.getInstance().write(MyApplication.bleDevice,
                                    "0000aaa0-0000-1000-8000-00805f9b34fb", "0000aaa1-0000-1000-8000-00805f9b34fb", bytes, new BleWriteCallback() {
                                        @Override
                                        public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                            Log.e("ddd", "发送数据成功");
                                        }

                                        @Override
                                        public void onWriteFailure(BleException exception) {
                                            // Pauses only wave_04, so all six end paused after a
                                            // failed start.
                                            wave_04.pause();
                                            Log.e("ddd", "write failed: " + exception);
                                        }

                                    });
                        }
                    }

                }else {
                    // All six are paused, although only wave_04 was found playing.
                    wave_01.pause();wave_02.pause();wave_03.pause();wave_04.pause();wave_05.pause();wave_06.pause();
                    if (MyApplication.isRemoteControl){
                        sendJson("0");
                    }else {
                        if (MyApplication.noBleBluetooth) {
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            byte[] bleCommand = BleUtil.getBleCommand("30");
                            BeaconManager.getInstance().startAdvertising(0xFF, bleCommand);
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
                            byte[] bytes = {0x30, 0x00};
                            BleManager.getInstance().write(MyApplication.bleDevice,
                                    "0000aaa0-0000-1000-8000-00805f9b34fb", "0000aaa1-0000-1000-8000-00805f9b34fb", bytes, new BleWriteCallback() {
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
        });
        // Panel 5: the start codes are "5", "35" and 0x35.
        wave_05_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Same check as the other panels, against wave_05 only.
                if (!wave_05.isPlaying()){
                    wave_01.pause();wave_02.pause();wave_03.pause();wave_04.pause();wave_05.pause();wave_06.pause();
                    wave_05.play();
                    if (MyApplication.isRemoteControl){
                        sendJson("5");
                    }else {
                        if (MyApplication.noBleBluetooth) {
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            // "35" for panel 5, on air alone for one second before the shared "10"
                            // follow-up.
                            byte[] bleCommand1 = BleUtil.getBleCommand("35");
                            BeaconManager.getInstance().startAdvertising(0xFF, bleCommand1);
                            if (bluetoothRadioTimer == null) {
                                bluetoothRadioTimer = new Timer();
                                bluetoothRadioTimer.schedule(new TimerTask() {
                                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                    @Override
                                    public void run() {
                                        BeaconManager.getInstance().stopAdvertising();
                                        byte[] bleCommand = BleUtil.getBleCommand("10");
                                        BeaconManager.getInstance().startAdvertising(0xFF, bleCommand);
                                    }
                                }, 1000);
                            }

                        } else {
                            // 0x35 as the first byte, then the zero byte.
                            byte[] bytes = {0x35, 0x00};
                            BleManager.getInstance().write(MyApplication.bleDevice,
                                    "0000aaa0-0000-1000-8000-00805f9b34fb", "0000aaa1-0000-1000-8000-00805f9b34fb", bytes, new BleWriteCallback() {
                                        @Override
                                        public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                            Log.e("ddd", "发送数据成功");
                                        }

                                        @Override
                                        public void onWriteFailure(BleException exception) {
                                            // Pauses wave_05 again after a failed start. The other
                                            // panels stay as the tap left them, which is paused.
                                            wave_05.pause();
                                            Log.e("ddd", "write failed: " + exception);
                                        }

                                    });
                        }
                    }

                }else {
                    wave_01.pause();wave_02.pause();wave_03.pause();wave_04.pause();wave_05.pause();wave_06.pause();
                    if (MyApplication.isRemoteControl){
                        // Group stop from panel 5.
                        sendJson("0");
                    }else {
                        if (MyApplication.noBleBluetooth) {
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            byte[] bleCommand = BleUtil.getBleCommand("30");
                            BeaconManager.getInstance().startAdvertising(0xFF, bleCommand);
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
                            byte[] bytes = {0x30, 0x00};
                            BleManager.getInstance().write(MyApplication.bleDevice,
                                    "0000aaa0-0000-1000-8000-00805f9b34fb", "0000aaa1-0000-1000-8000-00805f9b34fb", bytes, new BleWriteCallback() {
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
        });
        // Panel 6: the start codes are "6", "36" and 0x36, the highest in the group. A stop from
        // here is the same "0", "30" or 0x30 as from panel 1.
        wave_06_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Same check as the other panels, against wave_06 only.
                if (!wave_06.isPlaying()){
                    wave_01.pause();wave_02.pause();wave_03.pause();wave_04.pause();wave_05.pause();wave_06.pause();
                    wave_06.play();
                    if (MyApplication.isRemoteControl){
                        sendJson("6");
                    }else {
                        if (MyApplication.noBleBluetooth) {
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            // "36" for panel 6. After one second it is replaced by "10", like
                            // every start.
                            byte[] bleCommand1 = BleUtil.getBleCommand("36");
                            BeaconManager.getInstance().startAdvertising(0xFF, bleCommand1);
                            if (bluetoothRadioTimer == null) {
                                bluetoothRadioTimer = new Timer();
                                bluetoothRadioTimer.schedule(new TimerTask() {
                                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                    @Override
                                    public void run() {
                                        BeaconManager.getInstance().stopAdvertising();
                                        byte[] bleCommand = BleUtil.getBleCommand("10");
                                        BeaconManager.getInstance().startAdvertising(0xFF, bleCommand);
                                    }
                                }, 1000);
                            }

                        } else {
                            // 0x36 as the first byte, then the zero byte.
                            byte[] bytes = {0x36, 0x00};
                            BleManager.getInstance().write(MyApplication.bleDevice,
                                    "0000aaa0-0000-1000-8000-00805f9b34fb", "0000aaa1-0000-1000-8000-00805f9b34fb", bytes, new BleWriteCallback() {
                                        @Override
                                        public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                            Log.e("ddd", "发送数据成功");
                                        }

                                        @Override
                                        public void onWriteFailure(BleException exception) {
                                            // Pauses wave_06 again after a failed start.
                                            wave_06.pause();
                                            Log.e("ddd", "write failed: " + exception);
                                        }

                                    });
                        }
                    }

                }else {
                    wave_01.pause();wave_02.pause();wave_03.pause();wave_04.pause();wave_05.pause();wave_06.pause();
                    if (MyApplication.isRemoteControl){
                        // Group stop from panel 6.
                        sendJson("0");
                    }else {
                        if (MyApplication.noBleBluetooth) {
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            byte[] bleCommand = BleUtil.getBleCommand("30");
                            BeaconManager.getInstance().startAdvertising(0xFF, bleCommand);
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
                            byte[] bytes = {0x30, 0x00};
                            BleManager.getInstance().write(MyApplication.bleDevice,
                                    "0000aaa0-0000-1000-8000-00805f9b34fb", "0000aaa1-0000-1000-8000-00805f9b34fb", bytes, new BleWriteCallback() {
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
        });

    }

    /**
     * 发送本地的Json
     * @param data
     */
    public final void sendJson(String data) {
        // A new map is built on each call, so no key from an earlier message carries over into
        // this one.
        jsonMap = new HashMap<String, String>();
        jsonMap.put("seltanix", "json");
        jsonMap.put("cmd", "data");
        // Each preference read falls back to "" when the key is unset, and the message is still
        // sent with that value.
        jsonMap.put("userid", PreferenceUtil.getString("userid", ""));
        // friend_id fills both this field and the send target below, so both name the same
        // recipient.
        jsonMap.put("recvuserid", PreferenceUtil.getString("friend_id", ""));
        // Codes used in this class: "1" to "6" to start a panel, "0" to stop the group, and "30"
        // when leaving the screen.
        jsonMap.put("data", data);
        // The sender's nickname is read from preferences on every call, so a change to it shows in
        // the next message.
        jsonMap.put("name", PreferenceUtil.getString("nickname", ""));
        // Fixed mode tag for every message from this fragment.
        jsonMap.put("mode","AloneRhythmPattern");
        // Sent as an empty string in every message from this fragment.
        jsonMap.put("deviceName","");
        // Gson writes the HashMap's entries in the map's iteration order, so the key order in
        // jsonStr is not fixed, and a reader must look fields up by name.
        Gson gson = new Gson();
        jsonStr = gson.toJson(jsonMap);
        // Passes the text to MyApplication.mInstance.send with friend_id as the recipient. Any
        // result of send is not used here.
        MyApplication.mInstance.send(PreferenceUtil.getString("friend_id", ""), jsonStr);
    }


    /**
     * Receives the fragment's visibility. Only a change to hidden does any work here.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Returns before touching any view unless the fragment is added. A call with true also
        // returns at once, so becoming visible neither starts a panel nor sends anything.
        if (!isAdded() || isVisibleToUser) {
            return;
        } else {//不可见时
            // All six panels are paused on hide.
            wave_01.pause();wave_02.pause();wave_03.pause();wave_04.pause();wave_05.pause();wave_06.pause();
            // Each call with false sends the shutdown again, without checking whether a panel was
            // playing. Hiding with every panel already paused still sends "30", "00" or two zero
            // bytes.
            if (MyApplication.isRemoteControl){
                // "30" is the leave-screen code. It differs from the group stop "0".
                sendJson("30");
            }else {
                if (MyApplication.noBleBluetooth) {
                    // Same cancel and reschedule as the taps, so a "10" pending from a start
                    // tapped within the last second is dropped before "00" goes on air.
                    BeaconManager.getInstance().stopAdvertising();
                    if (bluetoothRadioTimer != null) {
                        bluetoothRadioTimer.cancel();
                        bluetoothRadioTimer = null;
                    }
                    // "00" differs from every start code and from the group stop "30".
                    byte[] bleCommand = BleUtil.getBleCommand("00");
                    BeaconManager.getInstance().startAdvertising(0xFF, bleCommand);
                    if (bluetoothRadioTimer == null) {
                        bluetoothRadioTimer = new Timer();
                        bluetoothRadioTimer.schedule(new TimerTask() {
                            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                            @Override
                            public void run() {
                                // Only ends the broadcast. No follow-up code replaces "00".
                                BeaconManager.getInstance().stopAdvertising();
                            }
                        }, 1000);
                    }
                } else {
                    // Leave-screen payload: two zero bytes, as opposed to the group stop, which has
                    // 0x30 as its first byte.
                    byte[] bytes = {0x00, 0x00};
                    // Written on hide with an empty failure callback. The panels are already
                    // paused, so nothing on screen depends on the result.
                    BleManager.getInstance().write(MyApplication.bleDevice,
                            "0000aaa0-0000-1000-8000-00805f9b34fb", "0000aaa1-0000-1000-8000-00805f9b34fb", bytes, new BleWriteCallback() {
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
     * Nothing in this class clears the view fields, so after super.onDestroyView() the pauses
     * below still act on the views being torn down.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onDestroyView() {
        // Same shutdown as hiding: all six panels are paused, and "30", "00" or two zero bytes are
        // sent. A hide followed by destruction sends the shutdown twice. The follow-up timer
        // touches only BeaconManager, so it can still fire safely after the view is gone.
        super.onDestroyView();
        wave_01.pause();wave_02.pause();wave_03.pause();wave_04.pause();wave_05.pause();wave_06.pause();
        // The flags are read at destruction time, so the shutdown goes over the path in force
        // then, which may differ from the path used by the last tap.
        if (MyApplication.isRemoteControl){
            sendJson("30");
        }else {
            if (MyApplication.noBleBluetooth) {
                BeaconManager.getInstance().stopAdvertising();
                if (bluetoothRadioTimer != null) {
                    bluetoothRadioTimer.cancel();
                    bluetoothRadioTimer = null;
                }
                // "00" is on air for one second, as on hide.
                byte[] bleCommand = BleUtil.getBleCommand("00");
                BeaconManager.getInstance().startAdvertising(0xFF, bleCommand);
                if (bluetoothRadioTimer == null) {
                    bluetoothRadioTimer = new Timer();
                    // This timer is not cancelled when the fragment goes away. It still ends the
                    // "00" broadcast one second later.
                    bluetoothRadioTimer.schedule(new TimerTask() {
                        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                        @Override
                        public void run() {
                            BeaconManager.getInstance().stopAdvertising();
                        }
                    }, 1000);
                }
            } else {
                byte[] bytes = {0x00, 0x00};
                // Two zero bytes, the same as on hide. The result of the write is not acted on.
                BleManager.getInstance().write(MyApplication.bleDevice,
                        "0000aaa0-0000-1000-8000-00805f9b34fb", "0000aaa1-0000-1000-8000-00805f9b34fb", bytes, new BleWriteCallback() {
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
