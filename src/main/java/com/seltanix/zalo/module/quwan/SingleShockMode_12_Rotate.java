/*
 * Drives a page of twelve animated wave buttons: each tap turns its wave's animation on or off and
 * sends a matching on or off command to a device or to a remote peer. Each tap handler picks one
 * of three transports from static flags on MyApplication. When isRemoteControl is set, a JSON
 * message goes through sendJson to the saved friend. Otherwise, when noBleBluetooth is set, a
 * beacon advertisement built by BleUtil.getBleCommand is broadcast, and a shared Timer later stops
 * or replaces it. In all other cases two bytes are written to a characteristic of
 * MyApplication.bleDevice through FastBle. Waves 1 to 9 and waves 10 to 12 are toggled as two
 * separate groups, and hiding the page or destroying its view pauses all twelve and sends one
 * page-wide stop.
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
 * Fragment whose BaseFragment hooks supply the layout, look up the views and attach the click
 * handlers. Its fields are the view references, the pending beacon Timer and the last JSON message
 * built.
 */
public class SingleShockMode_12_Rotate extends BaseFragment {
    /**
     * Animated wave for button 1. The tap handler reads its isPlaying() state to choose between an
     * on and an off command, so the class keeps no separate on/off flag.
     */
    public GifView wave_01;
    /**
     * Tap area for wave 1. The click listener goes on this layout rather than on the GifView.
     */
    public RelativeLayout wave_01_Tap;
    public GifView wave_02;
    public RelativeLayout wave_02_Tap;
    public GifView wave_03;
    public RelativeLayout wave_03_Tap;
    public GifView wave_04;
    public RelativeLayout wave_04_Tap;
    public GifView wave_05;
    public RelativeLayout wave_05_Tap;
    public GifView wave_06;
    public RelativeLayout wave_06_Tap;
    public GifView wave_07;
    public RelativeLayout wave_07_Tap;
    public GifView wave_08;
    public RelativeLayout wave_08_Tap;
    public GifView wave_09;
    public RelativeLayout wave_09_Tap;
    /**
     * Waves 10 to 12 form the second group: their handlers pause only each other, and the handlers
     * of waves 1 to 9 never touch them.
     */
    public GifView wave_10;
    public RelativeLayout wave_10_Tap;
    public GifView wave_11;
    public RelativeLayout wave_11_Tap;
    public GifView wave_12;
    public RelativeLayout wave_12_Tap;
    /**
     * Shared by every tap handler and by both lifecycle methods. It holds the Timer whose pending
     * task ends or replaces the current beacon advertisement. Each beacon action cancels and
     * clears it first, so a task scheduled by an earlier tap cannot stop or overwrite the
     * advertisement that action starts. It stays null until the first beacon action.
     */
    public Timer bluetoothRadioTimer;

    /**
     * JSON text of the last message built by sendJson. Each call overwrites it, and nothing else
     * in this class reads it.
     */
    public String jsonStr;
    /**
     * Key/value map behind jsonStr. sendJson replaces it with a new map on each call instead of
     * clearing the old one.
     */
    public HashMap<String, String> jsonMap;

    /**
     * Layout for this page. It must contain every wave_XX and wave_XX_Tap id that findView looks
     * up.
     */
    @Override
    public int setViewId() {
        return R.layout.shock_mode_12_rotate_layout;
    }

    /**
     * Nothing is restored from the saved state. Which wave is playing lives only in the GifViews,
     * so after recreation the page starts with whatever state the layout gives them.
     */
    @Override
    public void init(Bundle savedInstanceState) {

    }

    /**
     * Caches the twelve GifViews and their twelve tap areas from the inflated view. Every later
     * method uses these fields without a null check, so findView has to run before initEvents and
     * before the visibility or destroy callbacks do any work.
     */
    @Override
    public void findView(View view) {
        // findViewById returns null for an id that is missing from the layout. The first handler
        // that touched the field would then throw a NullPointerException.
        wave_01 = view.findViewById(R.id.wave_01);
        wave_02 = view.findViewById(R.id.wave_02);
        wave_03 = view.findViewById(R.id.wave_03);
        wave_04 = view.findViewById(R.id.wave_04);
        wave_05 = view.findViewById(R.id.wave_05);
        wave_06 = view.findViewById(R.id.wave_06);
        wave_07 = view.findViewById(R.id.wave_07);
        wave_08 = view.findViewById(R.id.wave_08);
        wave_09 = view.findViewById(R.id.wave_09);
        wave_10 = view.findViewById(R.id.wave_10);
        wave_11 = view.findViewById(R.id.wave_11);
        wave_12 = view.findViewById(R.id.wave_12);
        // Tap areas are looked up separately from the animations. The listener set on each one
        // toggles the GifView with the same number.
        wave_01_Tap = view.findViewById(R.id.wave_01_Tap);
        wave_02_Tap = view.findViewById(R.id.wave_02_Tap);
        wave_03_Tap = view.findViewById(R.id.wave_03_Tap);
        wave_04_Tap = view.findViewById(R.id.wave_04_Tap);
        wave_05_Tap = view.findViewById(R.id.wave_05_Tap);
        wave_06_Tap = view.findViewById(R.id.wave_06_Tap);
        wave_07_Tap = view.findViewById(R.id.wave_07_Tap);
        wave_08_Tap = view.findViewById(R.id.wave_08_Tap);
        wave_09_Tap = view.findViewById(R.id.wave_09_Tap);
        wave_10_Tap = view.findViewById(R.id.wave_10_Tap);
        wave_11_Tap = view.findViewById(R.id.wave_11_Tap);
        wave_12_Tap = view.findViewById(R.id.wave_12_Tap);
    }

    /**
     * No data to load. Every command comes from taps, lifecycle calls and the MyApplication flags
     * read at that moment.
     */
    @Override
    public void loadData() {

    }

    /**
     * Attaches one toggle listener per tap area, and all twelve have the same shape. Each reads
     * its own wave's isPlaying(), updates its group's animations, then sends one command over
     * whichever transport the MyApplication flags select. The flags are read on every tap, so a
     * change of transport in MyApplication takes effect on the next tap without reattaching any
     * listener.
     */
    @Override
    public void initEvents() {
        //第1个按钮光波显示和停止
        wave_01_Tap.setOnClickListener(new View.OnClickListener() {

            // Toggles wave 1. If wave 1 is stopped, it becomes the playing wave of group 1 to 9
            // and an on command for button 1 goes out. If it is playing, the group is paused and
            // the group's off command goes out. RequiresApi tells lint the handler needs API 21,
            // which the beacon branch is declared against.
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // The animation state decides the direction: a stopped wave means this is an on
                // tap. The same check drives the command, so the wave on screen and the last
                // command sent stay paired as long as no other code plays or pauses this wave.
                if (!wave_01.isPlaying()) {
                    // Pausing all nine before play() stops whichever wave of this group an earlier
                    // tap started, so afterwards only wave 1 plays in the group. Waves 10 to 12
                    // are not touched.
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

                    // Remote control takes priority. When isRemoteControl is set, the beacon and
                    // GATT paths are skipped even if noBleBluetooth is also true. Button 1 sends
                    // data "1" to the friend through sendJson.
                    if (MyApplication.isRemoteControl) {
                        sendJson("1");
                    } else if (MyApplication.noBleBluetooth) {

                        BeaconManager.getInstance().stopAdvertising();

                        // Cancelling the old Timer drops its pending task. Otherwise a stop, or a
                        // switch to "10", scheduled by a tap less than a second ago could fire
                        // right after this tap's advertisement starts.
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        // Beacon on code for button 1 is "31". Buttons 2 to 9 use "32" to "39",
                        // and the group's off code is "30".
                        byte[] bleCommand = BleUtil.getBleCommand("31");
                        BeaconManager.getInstance().startAdvertising(255, bleCommand);

                        // The field was cleared just above, so this test is always true here and a
                        // fresh Timer is made for this tap.
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // After 1000 ms the task runs once on the Timer's own background
                            // thread, not the main thread. In beacon mode an on tap is therefore
                            // broadcast for about one second, and then "10" is broadcast until the
                            // next beacon action stops it.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    // Inside the task the running advertisement is stopped before
                                    // the next one starts, the same stop-then-start order the
                                    // handler uses on the main thread.
                                    BeaconManager.getInstance().stopAdvertising();

                                    // Every on tap in both groups ends with this same "10"
                                    // advertisement. Only the one-second burst before it differs
                                    // per button.
                                    byte[] bleCommand = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(255, bleCommand);
                                }
                            }, 1000);
                        }

                    } else {

                        // GATT path: two bytes, the character '1' (0x31) followed by 0x00. The hex
                        // digits of the first byte match the beacon code "31", and every button in
                        // this class keeps that same pairing.
                        byte[] value = {'1', (byte) 0x00};
                        // FastBle writes the bytes to characteristic aaa1 of service aaa0 on
                        // MyApplication.bleDevice. The result arrives later in the callback, after
                        // onClick has returned.
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                value,
                                new BleWriteCallback() {
                                    // Only logs the success, at error level under tag ddd. The
                                    // animation was switched before the write was sent, not in
                                    // response to it.
                                    @Override
                                    public void onWriteSuccess(final int current, final int total, final byte[] justWrite) {
                                        Log.e("ddd", "发送数据成功");
                                    }

                                    // A failed write changes nothing here. The animation state set
                                    // above is kept and the write is not retried.
                                    @Override
                                    public void onWriteFailure(final BleException exception) {
                                    }
                                });

                    }
                } else {
                    // Off tap: wave 1 was playing, so the whole group is paused and wave 1 is not
                    // played again, which leaves group 1 to 9 with no wave playing.
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();

                    // Every button in group 1 to 9 sends the same remote off value "0", so the
                    // message does not identify which button was switched off.
                    if (MyApplication.isRemoteControl) {
                        sendJson("0");
                    } else if (MyApplication.noBleBluetooth) {

                        BeaconManager.getInstance().stopAdvertising();

                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        // Beacon off code for group 1 to 9. Unlike the on branch, no follow-up
                        // advertisement is scheduled after it.
                        byte[] bleCommand = BleUtil.getBleCommand("30");
                        BeaconManager.getInstance().startAdvertising(255, bleCommand);

                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // After one second the task only stops advertising. "30" is broadcast
                            // for about a second, and then nothing is advertised.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            }, 1000);
                        }

                    } else {

                        // GATT off value is '0' (0x30) followed by 0x00, the same for all nine
                        // buttons of the group.
                        byte[] value = {'0', (byte) 0x00};
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                value,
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
        });

        //第2个按钮光波显示和停止
        wave_02_Tap.setOnClickListener(new View.OnClickListener() {

            // Same toggle as button 1 but for wave 2. Only the on values differ: remote "2",
            // beacon "32", GATT '2'.
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Worked case: wave 1 is playing and wave 2 is tapped. wave_02 is not playing, so
                // this branch pauses wave 1 along with the rest and plays wave 2. Only the on
                // command for 2 is sent; no separate off goes out for 1.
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
                    wave_02.play();

                    if (MyApplication.isRemoteControl) {
                        // The remote on value is the button number as text, "2" here.
                        sendJson("2");
                    } else if (MyApplication.noBleBluetooth) {

                        BeaconManager.getInstance().stopAdvertising();

                        // A beacon tap within a second of an earlier one finds the old Timer still
                        // pending. cancel() drops that task so it cannot stop this tap's "32"
                        // advertisement early or replace it with "10".
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        byte[] bleCommand = BleUtil.getBleCommand("32");
                        BeaconManager.getInstance().startAdvertising(255, bleCommand);

                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // A new Timer is needed each time because a cancelled java.util.Timer
                            // throws IllegalStateException on any later schedule call.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();

                                    byte[] bleCommand = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(255, bleCommand);
                                }
                            }, 1000);
                        }

                    } else {

                        // Writes {0x32, 0x00}. Every write in this class ends with this zero byte.
                        byte[] value = {'2', (byte) 0x00};
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                value,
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
                } else {
                    // The off path for button 2 is the same as button 1's, so the commands sent
                    // here carry nothing that identifies button 2.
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

                        BeaconManager.getInstance().stopAdvertising();

                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        byte[] bleCommand = BleUtil.getBleCommand("30");
                        BeaconManager.getInstance().startAdvertising(255, bleCommand);

                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // Only a stop is scheduled here. The switch to "10" happens only after
                            // on taps.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            }, 1000);
                        }

                    } else {

                        byte[] value = {'0', (byte) 0x00};
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                value,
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
        });

        //第3个按钮光波显示和停止
        wave_03_Tap.setOnClickListener(new View.OnClickListener() {

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // The group 1 to 9 handlers differ only in the wave they check and play and in
                // their on values. A change to the toggle logic has to be made in all nine, and in
                // the three handlers of group 10 to 12.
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
                    wave_03.play();

                    if (MyApplication.isRemoteControl) {
                        // sendJson("3") builds a message whose data entry is "3" and sends it to
                        // the friend_id saved in preferences.
                        sendJson("3");
                    } else if (MyApplication.noBleBluetooth) {

                        BeaconManager.getInstance().stopAdvertising();

                        // cancel() runs on the main thread, while the task runs on the Timer's
                        // thread. The tasks in these handlers use only BeaconManager, not this
                        // field, so clearing the field does not affect a task that has already
                        // started.
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        // For buttons 1 to 9 the second digit of the beacon code is the button
                        // number: "33" here.
                        byte[] bleCommand = BleUtil.getBleCommand("33");
                        BeaconManager.getInstance().startAdvertising(255, bleCommand);

                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // schedule(task, 1000) runs the task once, with no repeat.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();

                                    byte[] bleCommand = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(255, bleCommand);
                                }
                            }, 1000);
                        }

                    } else {

                        // '3' is written as its character code 0x33.
                        byte[] value = {'3', (byte) 0x00};
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                value,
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
                } else {
                    // Pauses the whole group rather than only wave 3. The on branch leaves one
                    // wave of the group playing, so pausing all nine gives the same result without
                    // tracking which wave that is.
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

                        BeaconManager.getInstance().stopAdvertising();

                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        byte[] bleCommand = BleUtil.getBleCommand("30");
                        BeaconManager.getInstance().startAdvertising(255, bleCommand);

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

                        byte[] value = {'0', (byte) 0x00};
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                value,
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
        });

        //第4个按钮光波显示和停止
        wave_04_Tap.setOnClickListener(new View.OnClickListener() {

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Tapping wave 4 twice in a row: the first tap plays it and sends the on values
                // "4", "34" and '4'. The second finds it playing and sends the group off values
                // "0", "30" and '0'.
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
                    wave_04.play();

                    if (MyApplication.isRemoteControl) {
                        sendJson("4");
                    } else if (MyApplication.noBleBluetooth) {

                        BeaconManager.getInstance().stopAdvertising();

                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        byte[] bleCommand = BleUtil.getBleCommand("34");
                        BeaconManager.getInstance().startAdvertising(255, bleCommand);

                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                // This task switches to "10" about 1000 ms after the tap, unless
                                // another beacon action cancels the Timer first.
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();

                                    byte[] bleCommand = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(255, bleCommand);
                                }
                            }, 1000);
                        }

                    } else {

                        byte[] value = {'4', (byte) 0x00};
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                value,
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
                } else {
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
                        // The remote off value for group 1 to 9 is "0". Group 10 to 12 uses "20",
                        // and "30" is sent when the page is hidden or destroyed.
                        sendJson("0");
                    } else if (MyApplication.noBleBluetooth) {

                        BeaconManager.getInstance().stopAdvertising();

                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        byte[] bleCommand = BleUtil.getBleCommand("30");
                        BeaconManager.getInstance().startAdvertising(255, bleCommand);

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

                        byte[] value = {'0', (byte) 0x00};
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                value,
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
        });

        //第5个按钮光波显示和停止
        wave_05_Tap.setOnClickListener(new View.OnClickListener() {

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Only wave 5 is checked. Whether another wave of the group is playing does not
                // change the branch taken; it only gets paused in the on branch.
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
                    wave_05.play();

                    if (MyApplication.isRemoteControl) {
                        sendJson("5");
                    } else if (MyApplication.noBleBluetooth) {

                        BeaconManager.getInstance().stopAdvertising();

                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        // Beacon code "35" pairs with GATT byte '5' (0x35) and remote value "5".
                        byte[] bleCommand = BleUtil.getBleCommand("35");
                        BeaconManager.getInstance().startAdvertising(255, bleCommand);

                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    // This task touches only BeaconManager, not the views, so it
                                    // still runs if the view is gone by then, unless hiding the
                                    // page or onDestroyView cancelled the Timer first.
                                    BeaconManager.getInstance().stopAdvertising();

                                    byte[] bleCommand = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(255, bleCommand);
                                }
                            }, 1000);
                        }

                    } else {

                        byte[] value = {'5', (byte) 0x00};
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                value,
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
                } else {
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

                        BeaconManager.getInstance().stopAdvertising();

                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        byte[] bleCommand = BleUtil.getBleCommand("30");
                        BeaconManager.getInstance().startAdvertising(255, bleCommand);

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

                        byte[] value = {'0', (byte) 0x00};
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                value,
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
        });

        //第6个按钮光波显示和停止
        wave_06_Tap.setOnClickListener(new View.OnClickListener() {

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Wave 6 handler. Its on values are remote "6", beacon "36" and GATT '6'; its off
                // values are the group's shared ones.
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
                    wave_06.play();

                    if (MyApplication.isRemoteControl) {
                        sendJson("6");
                    } else if (MyApplication.noBleBluetooth) {

                        BeaconManager.getInstance().stopAdvertising();

                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        byte[] bleCommand = BleUtil.getBleCommand("36");
                        BeaconManager.getInstance().startAdvertising(255, bleCommand);

                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();

                                    byte[] bleCommand = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(255, bleCommand);
                                }
                            }, 1000);
                        }

                    } else {

                        byte[] value = {'6', (byte) 0x00};
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                value,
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
                } else {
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

                        BeaconManager.getInstance().stopAdvertising();

                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        byte[] bleCommand = BleUtil.getBleCommand("30");
                        BeaconManager.getInstance().startAdvertising(255, bleCommand);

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

                        byte[] value = {'0', (byte) 0x00};
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                value,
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
        });

        //第7个按钮光波显示和停止
        wave_07_Tap.setOnClickListener(new View.OnClickListener() {

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // The isPlaying() check runs before any pause() call, so the branch reflects wave
                // 7's state from before this tap.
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
                    wave_07.play();

                    if (MyApplication.isRemoteControl) {
                        sendJson("7");
                    } else if (MyApplication.noBleBluetooth) {

                        BeaconManager.getInstance().stopAdvertising();

                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        byte[] bleCommand = BleUtil.getBleCommand("37");
                        BeaconManager.getInstance().startAdvertising(255, bleCommand);

                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();

                                    byte[] bleCommand = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(255, bleCommand);
                                }
                            }, 1000);
                        }

                    } else {

                        byte[] value = {'7', (byte) 0x00};
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                value,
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
                } else {
                    // The pause list is identical in both branches. Only the on branch follows it
                    // with play().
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

                        BeaconManager.getInstance().stopAdvertising();

                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        byte[] bleCommand = BleUtil.getBleCommand("30");
                        BeaconManager.getInstance().startAdvertising(255, bleCommand);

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

                        byte[] value = {'0', (byte) 0x00};
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                value,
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
        });

        //第8个按钮光波显示和停止
        wave_08_Tap.setOnClickListener(new View.OnClickListener() {

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // If wave 8 is playing, tapping wave 8 again stops the group. Tapping another wave
                // of the group instead moves the playing wave there without sending an off
                // command.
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
                    wave_08.play();

                    if (MyApplication.isRemoteControl) {
                        // With remote control on, the animation still toggles locally. Only the
                        // message goes through sendJson, and no Bluetooth call is made.
                        sendJson("8");
                    } else if (MyApplication.noBleBluetooth) {

                        BeaconManager.getInstance().stopAdvertising();

                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        byte[] bleCommand = BleUtil.getBleCommand("38");
                        BeaconManager.getInstance().startAdvertising(255, bleCommand);

                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();

                                    byte[] bleCommand = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(255, bleCommand);
                                }
                            }, 1000);
                        }

                    } else {

                        byte[] value = {'8', (byte) 0x00};
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                value,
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
                } else {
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

                        BeaconManager.getInstance().stopAdvertising();

                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        byte[] bleCommand = BleUtil.getBleCommand("30");
                        BeaconManager.getInstance().startAdvertising(255, bleCommand);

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

                        byte[] value = {'0', (byte) 0x00};
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                value,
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
        });

        //第9个按钮光波显示和停止
        wave_09_Tap.setOnClickListener(new View.OnClickListener() {

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Last handler of group 1 to 9. Like the others it pauses wave_01 to wave_09 only,
                // so the pause() lists define the group, and every list has to change together if
                // a wave moves between groups.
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
                    wave_09.play();

                    if (MyApplication.isRemoteControl) {
                        sendJson("9");
                    } else if (MyApplication.noBleBluetooth) {

                        BeaconManager.getInstance().stopAdvertising();

                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        byte[] bleCommand = BleUtil.getBleCommand("39");
                        BeaconManager.getInstance().startAdvertising(255, bleCommand);

                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // Each beacon tap starts its own Timer thread. The next beacon action
                            // cancels that Timer, which ends the thread.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();

                                    byte[] bleCommand = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(255, bleCommand);
                                }
                            }, 1000);
                        }

                    } else {

                        // '9' is 0x39, the highest first byte sent by this group.
                        byte[] value = {'9', (byte) 0x00};
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                value,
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
                } else {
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

                        BeaconManager.getInstance().stopAdvertising();

                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        byte[] bleCommand = BleUtil.getBleCommand("30");
                        BeaconManager.getInstance().startAdvertising(255, bleCommand);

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

                        byte[] value = {'0', (byte) 0x00};
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                value,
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
        });

        //第10个按钮光波显示和停止
        wave_10_Tap.setOnClickListener(new View.OnClickListener() {
            // Toggles wave 10 within the second group, waves 10 to 12. Its values do not follow
            // the 1 to 9 pattern: remote on is "11", beacon on "41" and GATT 'A'. The group's off
            // values are "20", "40" and '@'.
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Only waves 10 to 12 are paused before wave 10 plays. A playing wave from group 1
                // to 9 keeps playing, so each group can show one active wave at the same time.
                if (!wave_10.isPlaying()) {
                    wave_10.pause();
                    wave_11.pause();
                    wave_12.pause();
                    wave_10.play();

                    if (MyApplication.isRemoteControl) {
                        // The remote on values for this group are "11", "12" and "13" for waves
                        // 10, 11 and 12, so wave 10 sends "11", not "10".
                        sendJson("11");
                    } else if (MyApplication.noBleBluetooth) {

                        BeaconManager.getInstance().stopAdvertising();

                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        // Beacon on codes for this group start at "41". The follow-up after one
                        // second is the same "10" used by group 1 to 9.
                        byte[] bleCommand = BleUtil.getBleCommand("41");
                        BeaconManager.getInstance().startAdvertising(255, bleCommand);

                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();

                                    byte[] bleCommand = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(255, bleCommand);
                                }
                            }, 1000);
                        }

                    } else {

                        // 'A' is 0x41, matching beacon code "41" in the same way the digits match
                        // in the first group.
                        byte[] value = {'A', (byte) 0x00};
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                value,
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
                } else {
                    // The off tap pauses only this group and leaves group 1 to 9 animations
                    // running.
                    wave_10.pause();
                    wave_11.pause();
                    wave_12.pause();

                    if (MyApplication.isRemoteControl) {
                        // Remote off value shared by waves 10 to 12.
                        sendJson("20");
                    } else if (MyApplication.noBleBluetooth) {

                        BeaconManager.getInstance().stopAdvertising();

                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        // Beacon off code "40" for this group, broadcast for about a second and
                        // then stopped.
                        byte[] bleCommand = BleUtil.getBleCommand("40");
                        BeaconManager.getInstance().startAdvertising(255, bleCommand);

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

                        // '@' is 0x40, pairing with beacon code "40".
                        byte[] value = {'@', (byte) 0x00};
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                value,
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
        });

        //第11个按钮光波显示和停止
        wave_11_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Worked case: wave 10 is playing and wave 11 is tapped. wave_11 is not playing,
                // so wave 10 is paused with the rest of the group, wave 11 plays, and the on
                // values "12", "42" and 'B' (0x42) are sent.
                if (!wave_11.isPlaying()) {
                    wave_10.pause();
                    wave_11.pause();
                    wave_12.pause();
                    wave_11.play();

                    if (MyApplication.isRemoteControl) {
                        sendJson("12");
                    } else if (MyApplication.noBleBluetooth) {

                        BeaconManager.getInstance().stopAdvertising();

                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        byte[] bleCommand = BleUtil.getBleCommand("42");
                        BeaconManager.getInstance().startAdvertising(255, bleCommand);

                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();

                                    byte[] bleCommand = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(255, bleCommand);
                                }
                            }, 1000);
                        }

                    } else {

                        byte[] value = {'B', (byte) 0x00};
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                value,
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
                } else {
                    wave_10.pause();
                    wave_11.pause();
                    wave_12.pause();

                    if (MyApplication.isRemoteControl) {
                        sendJson("20");
                    } else if (MyApplication.noBleBluetooth) {

                        BeaconManager.getInstance().stopAdvertising();

                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        byte[] bleCommand = BleUtil.getBleCommand("40");
                        BeaconManager.getInstance().startAdvertising(255, bleCommand);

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

                        byte[] value = {'@', (byte) 0x00};
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                value,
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
        });

        //第12个按钮光波显示和停止
        wave_12_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Last handler of the second group. Switching wave 12 on sends "13", "43" and 'C'
                // (0x43).
                if (!wave_12.isPlaying()) {
                    wave_10.pause();
                    wave_11.pause();
                    wave_12.pause();
                    wave_12.play();

                    if (MyApplication.isRemoteControl) {
                        sendJson("13");
                    } else if (MyApplication.noBleBluetooth) {

                        BeaconManager.getInstance().stopAdvertising();

                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        byte[] bleCommand = BleUtil.getBleCommand("43");
                        BeaconManager.getInstance().startAdvertising(255, bleCommand);

                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();

                                    byte[] bleCommand = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(255, bleCommand);
                                }
                            }, 1000);
                        }

                    } else {

                        byte[] value = {'C', (byte) 0x00};
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                value,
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
                } else {
                    // Whichever of waves 10 to 12 is switched off, the same "20", "40" and '@' are
                    // sent.
                    wave_10.pause();
                    wave_11.pause();
                    wave_12.pause();

                    if (MyApplication.isRemoteControl) {
                        sendJson("20");
                    } else if (MyApplication.noBleBluetooth) {

                        BeaconManager.getInstance().stopAdvertising();

                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        byte[] bleCommand = BleUtil.getBleCommand("40");
                        BeaconManager.getInstance().startAdvertising(255, bleCommand);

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

                        byte[] value = {'@', (byte) 0x00};
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                value,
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
        });
    }

    /**
     * Wraps one command value in a JSON message and passes it to MyApplication.mInstance.send,
     * addressed to the friend_id stored in preferences. The map gets eight string entries: fixed
     * values for seltanix, cmd and mode, an empty deviceName, userid, recvuserid and name from
     * preferences, and the given data. Missing preferences become empty strings, so every key
     * appears in the output. Example: sendJson("3") gives JSON with data "3" and mode
     * "AloneRhythmPattern".
     */
    public final void sendJson(String data) {
        // A new HashMap each call, so no entry from a previous message carries over. HashMap order
        // is unspecified, so key order in the JSON can vary and readers have to look keys up by
        // name.
        jsonMap = new HashMap<>();
        jsonMap.put("seltanix", "json");
        jsonMap.put("cmd", "data");
        jsonMap.put("userid", PreferenceUtil.getString("userid", ""));
        // recvuserid and the send target both come from friend_id, so the message names the same
        // peer it is delivered to. The preference is read twice, once here and once at send time.
        jsonMap.put("recvuserid", PreferenceUtil.getString("friend_id", ""));
        jsonMap.put("data", data);
        jsonMap.put("name", PreferenceUtil.getString("nickname", ""));
        jsonMap.put("mode", "AloneRhythmPattern");
        jsonMap.put("deviceName", "");

        // Gson serialises the Map<String, String> as a flat JSON object of string values.
        jsonStr = new Gson().toJson(jsonMap);

        MyApplication.mInstance.send(PreferenceUtil.getString("friend_id", ""), jsonStr);
    }

    /**
     * Acts only when the page becomes hidden: it pauses all twelve waves and sends one stop for
     * the whole page over the current transport. Becoming visible does nothing beyond the super
     * call, so no wave resumes and no command is sent again until the next tap.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // super runs first, so the Fragment records the new hint whatever the rest of this method
        // does.
        super.setUserVisibleHint(isVisibleToUser);
        // When the fragment is not added, only super runs: no wave is paused and nothing is sent.
        if (isAdded()) {
            if (!isVisibleToUser) {

                // Both groups are paused here, unlike the tap handlers, each of which pauses only
                // its own group.
                wave_01.pause();
                wave_02.pause();
                wave_03.pause();
                wave_04.pause();
                wave_05.pause();
                wave_06.pause();
                wave_07.pause();
                wave_08.pause();
                wave_09.pause();
                wave_10.pause();
                wave_11.pause();
                wave_12.pause();

                if (MyApplication.isRemoteControl) {
                    // The page-level stop value "30" is sent even if no wave was playing, because
                    // the animation state is not checked first.
                    sendJson("30");
                } else if (MyApplication.noBleBluetooth) {

                    BeaconManager.getInstance().stopAdvertising();

                    // Cancels any task left by the last tap, such as a pending switch to "10", so
                    // it cannot start advertising again after this stop.
                    if (bluetoothRadioTimer != null) {
                        bluetoothRadioTimer.cancel();
                        bluetoothRadioTimer = null;
                    }

                    // The beacon stop for the whole page is "00".
                    byte[] bleCommand = BleUtil.getBleCommand("00");
                    BeaconManager.getInstance().startAdvertising(255, bleCommand);

                    if (bluetoothRadioTimer == null) {
                        bluetoothRadioTimer = new Timer();
                        // Same one-second stop as the tap off branches. The Timer stays in the
                        // field afterwards.
                        bluetoothRadioTimer.schedule(new TimerTask() {
                            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                            @Override
                            public void run() {
                                BeaconManager.getInstance().stopAdvertising();
                            }
                        }, 1000);
                    }

                } else {

                    // The GATT stop is two zero bytes, pairing with beacon "00" the same way the
                    // tap values pair up.
                    byte[] value = {(byte) 0x00, (byte) 0x00};
                    BleManager.getInstance().write(
                            MyApplication.bleDevice,
                            "0000aaa0-0000-1000-8000-00805f9b34fb",
                            "0000aaa1-0000-1000-8000-00805f9b34fb",
                            value,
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

    /**
     * Sends the same page-wide stop as setUserVisibleHint when the view is torn down, so the last
     * command a device or peer gets from this page is a stop, not the on from the last tap.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // All twelve are paused, as in the hidden case.
        wave_01.pause();
        wave_02.pause();
        wave_03.pause();
        wave_04.pause();
        wave_05.pause();
        wave_06.pause();
        wave_07.pause();
        wave_08.pause();
        wave_09.pause();
        wave_10.pause();
        wave_11.pause();
        wave_12.pause();

        if (MyApplication.isRemoteControl) {
            // No check here for an earlier stop, so a page that was hidden and is then destroyed
            // sends "30" twice.
            sendJson("30");
        } else if (MyApplication.noBleBluetooth) {

            BeaconManager.getInstance().stopAdvertising();

            if (bluetoothRadioTimer != null) {
                bluetoothRadioTimer.cancel();
                bluetoothRadioTimer = null;
            }

            byte[] bleCommand = BleUtil.getBleCommand("00");
            BeaconManager.getInstance().startAdvertising(255, bleCommand);

            if (bluetoothRadioTimer == null) {
                // The local final copy lets the TimerTask refer to this exact Timer. An anonymous
                // class captures locals by value, and the field could be reassigned before the
                // task runs.
                final Timer timer = new Timer();
                bluetoothRadioTimer = timer;
                bluetoothRadioTimer.schedule(new TimerTask() {
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void run() {
                        BeaconManager.getInstance().stopAdvertising();
                        // Cancelling the Timer from inside its own task ends its thread after this
                        // single run, instead of waiting for a later action to cancel it.
                        timer.cancel();
                    }
                }, 1000);
            }

        } else {

            // Two zero bytes, the same page-wide GATT stop that is sent when the page is hidden.
            byte[] value = {(byte) 0x00, (byte) 0x00};
            BleManager.getInstance().write(
                    MyApplication.bleDevice,
                    "0000aaa0-0000-1000-8000-00805f9b34fb",
                    "0000aaa1-0000-1000-8000-00805f9b34fb",
                    value,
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
