/*
 * Turns eighteen tappable wave animations into start and stop commands for a device, sent over one
 * of three transports chosen by flags on MyApplication. Each tap toggles one GifView: a start
 * pauses the other animations in its exclusion group and plays the tapped one, and a stop pauses
 * the whole group; either way a matching command goes out. With isRemoteControl the command is a
 * JSON message relayed to a friend by sendJson; with noBleBluetooth it is an advertisement through
 * BeaconManager whose follow-up bluetoothRadioTimer runs one second later; otherwise two bytes are
 * written to MyApplication.bleDevice through FastBle. Hiding the fragment pauses every animation
 * and sends a stop command, and destroying the view pauses them all and ends advertising.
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

public class MoreShockMode_Electric extends BaseFragment {
    /**
     * Nine animations on the first grid. Numbers 01 to 03 form their own exclusion group. Numbers
     * 04 to 09 share a group with wave_01 to wave_03, as the pause lists in initEvents show, so a
     * start in that mixed group can pause animations from both grids.
     */
    public GifView first_wave_01;
    public GifView first_wave_02;
    public GifView first_wave_03;
    public GifView first_wave_04;
    public GifView first_wave_05;
    public GifView first_wave_06;
    public GifView first_wave_07;
    public GifView first_wave_08;
    public GifView first_wave_09;
    /**
     * Tap areas paired by number with the first_wave animations. The listener on each one toggles
     * the animation with the same number and sends that number's command; the animation view
     * itself has no listener.
     */
    public RelativeLayout first_wave_01_Tap;
    public RelativeLayout first_wave_02_Tap;
    public RelativeLayout first_wave_03_Tap;
    public RelativeLayout first_wave_04_Tap;
    public RelativeLayout first_wave_05_Tap;
    public RelativeLayout first_wave_06_Tap;
    public RelativeLayout first_wave_07_Tap;
    public RelativeLayout first_wave_08_Tap;
    public RelativeLayout first_wave_09_Tap;

    /**
     * Nine animations on the second grid. wave_01 to wave_03 sit in the mixed group with
     * first_wave_04 to 09, while wave_04 to wave_09 form a third group that pauses only among
     * itself. Because the three groups never pause one another, up to three animations can play at
     * once, one per group.
     */
    public GifView wave_01;
    public GifView wave_02;
    public GifView wave_03;
    public GifView wave_04;
    public GifView wave_05;
    public GifView wave_06;
    public GifView wave_07;
    public GifView wave_08;
    public GifView wave_09;
    /**
     * Tap areas paired by number with the wave animations, wired to their listeners in initEvents.
     */
    public RelativeLayout wave_01_Tap;
    public RelativeLayout wave_02_Tap;
    public RelativeLayout wave_03_Tap;
    public RelativeLayout wave_04_Tap;
    public RelativeLayout wave_05_Tap;
    public RelativeLayout wave_06_Tap;
    public RelativeLayout wave_07_Tap;
    public RelativeLayout wave_08_Tap;
    public RelativeLayout wave_09_Tap;

    /**
     * Holds the one pending delayed step for advertising mode. Every tap, the hide handler and
     * onDestroyView cancel it and set it to null before anything new is scheduled. A task left
     * over from an earlier tap therefore cannot fire one second later and stop or replace the
     * advertisement that a newer tap started.
     */
    public Timer bluetoothRadioTimer;
    /**
     * JSON text of the last message sendJson built. It is overwritten on each call and read
     * nowhere else here.
     */
    public String jsonStr;
    /**
     * Fields of the last outgoing message. sendJson puts a new HashMap here on every call instead
     * of clearing the old one, so no key from an earlier message carries over.
     */
    public HashMap<String, String> jsonMap;



    /**
     * Left empty; view binding and listener setup happen in findView and initEvents.
     */
    @Override
    public void init(Bundle savedInstanceState) {

    }
    /**
     * Supplies the layout whose ids findView looks up. findViewById returns null for an id missing
     * from this layout, and the first tap or hide that touches that field would then throw a
     * NullPointerException.
     */
    @Override
    public int setViewId() {
        return R.layout.more_shock_electric_mode_layout;
    }

    /**
     * Left empty: the screen loads nothing and only sends commands when tapped.
     */
    @Override
    public void loadData() {

    }

    /**
     * Binds all 36 views from rootView. initEvents, setUserVisibleHint and onDestroyView use these
     * fields without null checks, so this binding has to run before any of them touches the views.
     */
    @Override
    public void findView(View rootView) {
        first_wave_01 = rootView.findViewById(R.id.first_wave_01);
        first_wave_02 = rootView.findViewById(R.id.first_wave_02);
        first_wave_03 = rootView.findViewById(R.id.first_wave_03);
        first_wave_04 = rootView.findViewById(R.id.first_wave_04);
        first_wave_05 = rootView.findViewById(R.id.first_wave_05);
        first_wave_06 = rootView.findViewById(R.id.first_wave_06);
        first_wave_07 = rootView.findViewById(R.id.first_wave_07);
        first_wave_08 = rootView.findViewById(R.id.first_wave_08);
        first_wave_09 = rootView.findViewById(R.id.first_wave_09);
        first_wave_01_Tap = rootView.findViewById(R.id.first_wave_01_Tap);
        first_wave_02_Tap = rootView.findViewById(R.id.first_wave_02_Tap);
        first_wave_03_Tap = rootView.findViewById(R.id.first_wave_03_Tap);
        first_wave_04_Tap = rootView.findViewById(R.id.first_wave_04_Tap);
        first_wave_05_Tap = rootView.findViewById(R.id.first_wave_05_Tap);
        first_wave_06_Tap = rootView.findViewById(R.id.first_wave_06_Tap);
        first_wave_07_Tap = rootView.findViewById(R.id.first_wave_07_Tap);
        first_wave_08_Tap = rootView.findViewById(R.id.first_wave_08_Tap);
        first_wave_09_Tap = rootView.findViewById(R.id.first_wave_09_Tap);


        // Second grid, bound the same way. Its ids drop the first_ prefix, and each animation
        // again has a matching _Tap container.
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


    }

    /**
     * 初始化监听
     */
    @Override
    public void initEvents() {

        // All eighteen listeners share one shape: an idle animation starts, a playing one stops,
        // and a command goes out. The start codes follow a table. first_wave_0N sends JSON N,
        // broadcast 3N and byte 0x3N; wave_0N sends JSON 1N, broadcast 4N and byte 0x4N. So this
        // handler's start sends "1", "31" and 0x31. Its stop sends "0", "30" and 0x30, like every
        // first_wave stop.
        first_wave_01_Tap.setOnClickListener(new View.OnClickListener() {
            // Tells lint that this code needs API level 21 (Lollipop) or higher, so calls inside
            // it are checked against that level. The same annotation appears on every handler and
            // timer task in the file.
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // isPlaying decides which way the toggle goes. This handler's exclusion group is
                // only first_wave_01 to 03, so a tap here never affects the second grid or
                // first_wave_04 to 09.
                if (!first_wave_01.isPlaying()){
                    // The whole group is paused before play, so after this start first_wave_01 is
                    // the only one of the three playing. Pausing first_wave_01 itself does no harm
                    // because it was idle.
                    first_wave_01.pause();
                    first_wave_02.pause();
                    first_wave_03.pause();
                    first_wave_01.play();
                    // Picks the transport. Remote control is checked first and wins even if
                    // noBleBluetooth is also set; the direct GATT write runs only when both flags
                    // are false. Exactly one branch runs per tap.
                    if (MyApplication.isRemoteControl){
                        // Level "1" goes into the data field of the relayed JSON. Nothing is
                        // written to a local device on this path.
                        sendJson("1");
                    }else if (MyApplication.noBleBluetooth) {
                        // Stops any current advertisement before the new command is started below.
                        BeaconManager.getInstance().stopAdvertising();

                        // The pending task is cancelled before the new start. Without this, a task
                        // from a tap less than a second earlier would fire during the new
                        // advertisement and stop it, or switch it to command 10.
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        //蓝牙广播只能单次发送
                        BeaconManager.getInstance().startAdvertising(
                                255, BleUtil.getBleCommand("31"));

                        // This check always passes here because the field was nulled just above,
                        // so each tap creates a fresh Timer. java.util.Timer runs its task on its
                        // own background thread, not the UI thread.
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // Schedules the follow-up 1 * 1000 = 1000 ms after the start command.
                            // Worked sequence: at 0 ms command 31 is advertised; at 1000 ms
                            // advertising stops and command 10 starts, and command 10 stays on
                            // until a later call stops it.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    // The stop comes before the second start, so command 31 is
                                    // replaced by command 10 rather than left running beside it.
                                    BeaconManager.getInstance().stopAdvertising();
                                    byte[] bleCommand = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(255, bleCommand);
                                }
                            }, 1 * 1000);
                        }
                    }else {
                        // Two-byte payload for the connected path. Byte 0 is 0x31, the same two
                        // digits as the broadcast string, and byte 1 is 0. Masking 0x31 with 0xff
                        // leaves 49 unchanged, which fits a byte without changing sign.
                        byte[] cmd = new byte[2];
                        cmd[0] = (byte) (0x31 & 0xff);
                        cmd[1] = (byte) ((0x00) & 0xff);
                        // FastBle writes cmd to MyApplication.bleDevice under the given service
                        // UUID and then the characteristic UUID; both use the Bluetooth base UUID
                        // form. The write returns at once, and the outcome arrives later through
                        // the callback.
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                cmd,
                                new BleWriteCallback() {
                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        // Success only logs a message under tag ddd; the animation
                                        // is already playing.
                                        Log.e("ddd","发送数据成功");
                                    }

                                    @Override
                                    public void onWriteFailure(BleException exception) {
                                        // Rolls the screen back: the animation started above is
                                        // paused when the write fails, so it does not show a mode
                                        // the device never received.
                                        first_wave_01.pause();
                                    }
                                });
                    }
                }else {
                    // Stop branch. It pauses the whole first_wave_01 to 03 group, not only this
                    // view, which leaves the group fully idle.
                    first_wave_01.pause();
                    first_wave_02.pause();
                    first_wave_03.pause();
                    if (MyApplication.isRemoteControl){
                        // "0" is the JSON stop code for every first_wave handler, whichever number
                        // was playing.
                        sendJson("0");
                    }else if (MyApplication.noBleBluetooth) {
                        // Ends the current advertisement, whether that is a start command or the
                        // command 10 set by an earlier follow-up.
                        BeaconManager.getInstance().stopAdvertising();

                        // Cancels a pending follow-up from a recent start tap; otherwise it could
                        // fire after this stop and start command 10 again.
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        //蓝牙广播只能单次发送
                        BeaconManager.getInstance().startAdvertising(
                                255, BleUtil.getBleCommand("30"));

                        // Unlike the start branch, this follow-up only stops advertising. Command
                        // 30 is on air for about 1000 ms and nothing replaces it.
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            }, 1 * 1000);
                        }
                    }else {
                        // Stop payload is 0x30 then 0x00. It differs from the start payload only
                        // in the low digit of byte 0, and every first_wave stop writes this same
                        // pair.
                        byte[] cmd = new byte[2];
                        cmd[0] = (byte) (0x30 & 0xff);
                        cmd[1] = (byte) ((0x00) & 0xff);
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                cmd,
                                new BleWriteCallback() {
                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd","发送数据成功");
                                    }

                                    @Override
                                    public void onWriteFailure(BleException exception) {

                                    }
                                });
                    }
                }
            }
        });

        // wave_01 belongs to the mixed group: its start pauses wave_01 to 03 and first_wave_04 to
        // 09 but leaves first_wave_01 to 03 and wave_04 to 09 alone. Start codes are "11", "41"
        // and 0x41; stop codes are "20", "40" and 0x40, shared by every wave handler.
        wave_01_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // An idle wave_01 starts and a playing one stops. Playing first_wave animations in
                // the mixed group do not count here; only wave_01's own state is checked.
                if (!wave_01.isPlaying()){
                    // Nine pauses clear the mixed group. An animation paused here, such as a
                    // playing first_wave_05, gets no stop command of its own; only wave_01's start
                    // code goes out.
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();
                    first_wave_07.pause();
                    first_wave_08.pause();
                    first_wave_09.pause();
                    wave_01.play();
                    if (MyApplication.isRemoteControl){
                        // JSON start code "11" is wave_01's number with 10 added, which keeps the
                        // wave codes apart from the first_wave codes 1 to 9.
                        sendJson("11");
                    }else if (MyApplication.noBleBluetooth) {
                        // Stops the current advertisement before command 41 is started.
                        BeaconManager.getInstance().stopAdvertising();

                        // Clears a follow-up from any earlier tap on either grid, because all
                        // eighteen handlers share this one timer field.
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        //蓝牙广播只能单次发送
                        BeaconManager.getInstance().startAdvertising(
                                255, BleUtil.getBleCommand("41"));

                        // A fresh Timer is created on each tap, since the field was just set to
                        // null.
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // One second later command 41 gives way to command 10, the same
                            // follow-up that every start in both grids uses.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                    byte[] bleCommand = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(255, bleCommand);
                                }
                            }, 1 * 1000);
                        }
                    }else {
                        // Byte 0 is 0x41 (65 decimal) and byte 1 is 0; the mask with 0xff does not
                        // change 0x41.
                        byte[] cmd = new byte[2];
                        cmd[0] = (byte) (0x41 & 0xff);
                        cmd[1] = (byte) ((0x00) & 0xff);
                        // Same service and characteristic pair as the first_wave writes; only the
                        // first payload byte tells the commands apart.
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                cmd,
                                new BleWriteCallback() {
                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd","发送数据成功");
                                    }

                                    @Override
                                    public void onWriteFailure(BleException exception) {
                                        // On a failed write only wave_01 is paused again; the
                                        // other animations paused before play stay paused.
                                        wave_01.pause();
                                    }
                                });
                    }
                }else {
                    // Stop pauses the entire mixed group, including first_wave_04 to 09, even
                    // though only wave_01 was found playing.
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();
                    first_wave_07.pause();
                    first_wave_08.pause();
                    first_wave_09.pause();
                    if (MyApplication.isRemoteControl){
                        // "20" is the JSON stop code that every wave handler sends, whatever wave
                        // number was playing.
                        sendJson("20");
                    }else if (MyApplication.noBleBluetooth) {
                        // Ends the current advertisement so the stop command can take its place.
                        BeaconManager.getInstance().stopAdvertising();

                        // Drops a pending follow-up so it cannot restart command 10 after the
                        // stop.
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        //蓝牙广播只能单次发送
                        BeaconManager.getInstance().startAdvertising(
                                255, BleUtil.getBleCommand("40"));

                        // Stop follow-up: advertising ends after about 1000 ms with no replacement
                        // command.
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            }, 1 * 1000);
                        }
                    }else {
                        // Stop payload 0x40, 0x00: high digit 4 marks the wave grid, and low digit
                        // 0 marks the stop.
                        byte[] cmd = new byte[2];
                        cmd[0] = (byte) (0x40 & 0xff);
                        cmd[1] = (byte) ((0x00) & 0xff);
                        // Asynchronous write; the tap handler returns before the device answers.
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                cmd,
                                new BleWriteCallback() {
                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd","发送数据成功");
                                    }

                                    @Override
                                    public void onWriteFailure(BleException exception) {

                                    }
                                });
                    }
                }
            }
        });

        // first_wave_02 uses the same group as first_wave_01, pausing only first_wave_01 to 03.
        // Start sends "2", "32" and 0x32; stop sends "0", "30" and 0x30.
        first_wave_02_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Toggle on first_wave_02's own state. If first_wave_01 is playing, a tap here
                // starts 02 and pauses 01 in a single step.
                if (!first_wave_02.isPlaying()){
                    first_wave_01.pause();
                    first_wave_02.pause();
                    first_wave_03.pause();
                    // Plays after the three pauses, so the tapped view ends up the only one of its
                    // group running.
                    first_wave_02.play();
                    if (MyApplication.isRemoteControl){
                        // JSON level "2" marks first_wave_02's start.
                        sendJson("2");
                    }else if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();

                        // Cancelling here also stops a follow-up still pending from a tap on
                        // first_wave_01 less than a second ago.
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        //蓝牙广播只能单次发送
                        BeaconManager.getInstance().startAdvertising(
                                255, BleUtil.getBleCommand("32"));

                        // New Timer for this tap; the previous one was cancelled or never existed.
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // At 1000 ms command 32 gives way to command 10.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                    byte[] bleCommand = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(255, bleCommand);
                                }
                            }, 1 * 1000);
                        }
                    }else {
                        // Byte 0 is 0x32 (50 decimal) and byte 1 is 0.
                        byte[] cmd = new byte[2];
                        cmd[0] = (byte) (0x32 & 0xff);
                        cmd[1] = (byte) ((0x00) & 0xff);
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                cmd,
                                new BleWriteCallback() {
                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd","发送数据成功");
                                    }

                                    @Override
                                    public void onWriteFailure(BleException exception) {
                                        // Failure undoes only this start by pausing first_wave_02.
                                        first_wave_02.pause();
                                    }
                                });
                    }
                }else {
                    // Stop pauses all three animations of the group.
                    first_wave_01.pause();
                    first_wave_02.pause();
                    first_wave_03.pause();
                    if (MyApplication.isRemoteControl){
                        // The same "0" that first_wave_01 sends to stop; the receiver is not told
                        // which number was stopped.
                        sendJson("0");
                    }else if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();

                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        //蓝牙广播只能单次发送
                        BeaconManager.getInstance().startAdvertising(
                                255, BleUtil.getBleCommand("30"));

                        // Only a one-second stop of advertising is scheduled; command 30 is not
                        // followed by command 10.
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            }, 1 * 1000);
                        }
                    }else {
                        // Stop pair 0x30, 0x00, identical to first_wave_01's stop bytes.
                        byte[] cmd = new byte[2];
                        cmd[0] = (byte) (0x30 & 0xff);
                        cmd[1] = (byte) ((0x00) & 0xff);
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                cmd,
                                new BleWriteCallback() {
                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd","发送数据成功");
                                    }

                                    @Override
                                    public void onWriteFailure(BleException exception) {

                                    }
                                });
                    }
                }
            }
        });

        // wave_02 is in the mixed group with wave_01, wave_03 and first_wave_04 to 09. Start codes
        // are "12", "42" and 0x42; stop codes are "20", "40" and 0x40.
        wave_02_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Toggle decided only by wave_02's state.
                if (!wave_02.isPlaying()){
                    // Clears the mixed group before play; first_wave_01 to 03 and wave_04 to 09
                    // keep running if they were playing.
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();
                    first_wave_07.pause();
                    first_wave_08.pause();
                    first_wave_09.pause();
                    wave_02.play();
                    if (MyApplication.isRemoteControl){
                        // JSON start code "12", that is 10 plus the wave number 2.
                        sendJson("12");
                    }else if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();

                        // Cancels any follow-up pending from an earlier tap.
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        //蓝牙广播只能单次发送
                        BeaconManager.getInstance().startAdvertising(
                                255, BleUtil.getBleCommand("42"));

                        // A fresh Timer, since the field was just cleared.
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // After 1000 ms command 42 is replaced by command 10.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                    byte[] bleCommand = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(255, bleCommand);
                                }
                            }, 1 * 1000);
                        }
                    }else {
                        // Byte 0 is 0x42 (66 decimal), byte 1 is 0.
                        byte[] cmd = new byte[2];
                        cmd[0] = (byte) (0x42 & 0xff);
                        cmd[1] = (byte) ((0x00) & 0xff);
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                cmd,
                                new BleWriteCallback() {
                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd","发送数据成功");
                                    }

                                    @Override
                                    public void onWriteFailure(BleException exception) {
                                        // Failed write pauses wave_02 only.
                                        wave_02.pause();
                                    }
                                });
                    }
                }else {
                    // Stop clears the whole mixed group.
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();
                    first_wave_07.pause();
                    first_wave_08.pause();
                    first_wave_09.pause();
                    if (MyApplication.isRemoteControl){
                        // Shared wave stop code "20".
                        sendJson("20");
                    }else if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();

                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        //蓝牙广播只能单次发送
                        BeaconManager.getInstance().startAdvertising(
                                255, BleUtil.getBleCommand("40"));

                        // Schedules only a stop of command 40 after one second.
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            }, 1 * 1000);
                        }
                    }else {
                        // Stop pair 0x40, 0x00, the same for every wave handler.
                        byte[] cmd = new byte[2];
                        cmd[0] = (byte) (0x40 & 0xff);
                        cmd[1] = (byte) ((0x00) & 0xff);
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                cmd,
                                new BleWriteCallback() {
                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd","发送数据成功");
                                    }

                                    @Override
                                    public void onWriteFailure(BleException exception) {

                                    }
                                });
                    }
                }
            }
        });

        // Last member of the small first_wave group. Start sends "3", "33" and 0x33; stop sends
        // "0", "30" and 0x30.
        first_wave_03_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Toggle on first_wave_03's own state.
                if (!first_wave_03.isPlaying()){
                    // These pauses reach only first_wave_01 to 03; the mixed group and wave_04 to
                    // 09 keep their state.
                    first_wave_01.pause();
                    first_wave_02.pause();
                    first_wave_03.pause();
                    first_wave_03.play();
                    if (MyApplication.isRemoteControl){
                        // JSON level "3" marks first_wave_03's start.
                        sendJson("3");
                    }else if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();

                        // Cancels a pending follow-up so it cannot overwrite command 33.
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        //蓝牙广播只能单次发送
                        BeaconManager.getInstance().startAdvertising(
                                255, BleUtil.getBleCommand("33"));

                        // New Timer for the delayed replacement.
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // At 1000 ms command 33 is stopped and command 10 advertised.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                    byte[] bleCommand = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(255, bleCommand);
                                }
                            }, 1 * 1000);
                        }
                    }else {
                        // Byte 0 is 0x33 (51 decimal), byte 1 is 0.
                        byte[] cmd = new byte[2];
                        cmd[0] = (byte) (0x33 & 0xff);
                        cmd[1] = (byte) ((0x00) & 0xff);
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                cmd,
                                new BleWriteCallback() {
                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd","发送数据成功");
                                    }

                                    @Override
                                    public void onWriteFailure(BleException exception) {
                                        // A failed write pauses first_wave_03 again.
                                        first_wave_03.pause();
                                    }
                                });
                    }
                }else {
                    // Stop pauses the small group.
                    first_wave_01.pause();
                    first_wave_02.pause();
                    first_wave_03.pause();
                    if (MyApplication.isRemoteControl){
                        // Stop code "0", shared across the first_wave handlers.
                        sendJson("0");
                    }else if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();

                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        //蓝牙广播只能单次发送
                        BeaconManager.getInstance().startAdvertising(
                                255, BleUtil.getBleCommand("30"));

                        // Advertising of command 30 is ended after one second.
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            }, 1 * 1000);
                        }
                    }else {
                        // Stop pair 0x30, 0x00.
                        byte[] cmd = new byte[2];
                        cmd[0] = (byte) (0x30 & 0xff);
                        cmd[1] = (byte) ((0x00) & 0xff);
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                cmd,
                                new BleWriteCallback() {
                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd","发送数据成功");
                                    }

                                    @Override
                                    public void onWriteFailure(BleException exception) {

                                    }
                                });
                    }
                }
            }
        });

        // wave_03 is the last wave member of the mixed group. Start sends "13", "43" and 0x43;
        // stop sends "20", "40" and 0x40.
        wave_03_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Toggle on wave_03's state alone.
                if (!wave_03.isPlaying()){
                    // Pausing the mixed group also stops first_wave_04 to 09 without sending their
                    // stop codes.
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();
                    first_wave_07.pause();
                    first_wave_08.pause();
                    first_wave_09.pause();
                    wave_03.play();
                    if (MyApplication.isRemoteControl){
                        // JSON start code "13".
                        sendJson("13");
                    }else if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();

                        // Cancels any pending follow-up before the new command.
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        //蓝牙广播只能单次发送
                        BeaconManager.getInstance().startAdvertising(
                                255, BleUtil.getBleCommand("43"));

                        // Fresh Timer for this tap.
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // After 1000 ms command 43 becomes command 10.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                    byte[] bleCommand = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(255, bleCommand);
                                }
                            }, 1 * 1000);
                        }
                    }else {
                        // Byte 0 is 0x43 (67 decimal), byte 1 is 0.
                        byte[] cmd = new byte[2];
                        cmd[0] = (byte) (0x43 & 0xff);
                        cmd[1] = (byte) ((0x00) & 0xff);
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                cmd,
                                new BleWriteCallback() {
                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd","发送数据成功");
                                    }

                                    @Override
                                    public void onWriteFailure(BleException exception) {
                                        // Failure pauses wave_03 again.
                                        wave_03.pause();
                                    }
                                });
                    }
                }else {
                    // Stop pauses all nine members of the mixed group.
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();
                    first_wave_07.pause();
                    first_wave_08.pause();
                    first_wave_09.pause();
                    if (MyApplication.isRemoteControl){
                        // Shared wave stop code "20".
                        sendJson("20");
                    }else if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();

                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        //蓝牙广播只能单次发送
                        BeaconManager.getInstance().startAdvertising(
                                255, BleUtil.getBleCommand("40"));

                        // One-second stop of command 40, with no follow-up command.
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            }, 1 * 1000);
                        }
                    }else {
                        // Stop pair 0x40, 0x00.
                        byte[] cmd = new byte[2];
                        cmd[0] = (byte) (0x40 & 0xff);
                        cmd[1] = (byte) ((0x00) & 0xff);
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                cmd,
                                new BleWriteCallback() {
                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd","发送数据成功");
                                    }

                                    @Override
                                    public void onWriteFailure(BleException exception) {

                                    }
                                });
                    }
                }
            }
        });

        // first_wave_04 is the first first_wave handler in the mixed group: its pause list matches
        // wave_01's, not first_wave_01's. Its codes still come from the first_wave table: start
        // "4", "34" and 0x34; stop "0", "30" and 0x30.
        first_wave_04_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Toggle on first_wave_04's own state.
                if (!first_wave_04.isPlaying()){
                    // Pauses wave_01 to 03 as well as first_wave_04 to 09, so starting this stops
                    // a playing wave_02, for example, with no stop code sent for wave_02.
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();
                    first_wave_07.pause();
                    first_wave_08.pause();
                    first_wave_09.pause();
                    first_wave_04.play();
                    if (MyApplication.isRemoteControl){
                        // JSON level "4" marks first_wave_04's start.
                        sendJson("4");
                    }else if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();

                        // Cancels a pending follow-up left by any earlier tap.
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        //蓝牙广播只能单次发送
                        BeaconManager.getInstance().startAdvertising(
                                255, BleUtil.getBleCommand("34"));

                        // Fresh Timer for the delayed replacement.
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // At 1000 ms command 34 is replaced by command 10.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                    byte[] bleCommand = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(255, bleCommand);
                                }
                            }, 1 * 1000);
                        }
                    }else {
                        // Byte 0 is 0x34 (52 decimal), byte 1 is 0.
                        byte[] cmd = new byte[2];
                        cmd[0] = (byte) (0x34 & 0xff);
                        cmd[1] = (byte) ((0x00) & 0xff);
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                cmd,
                                new BleWriteCallback() {
                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd","发送数据成功");
                                    }

                                    @Override
                                    public void onWriteFailure(BleException exception) {
                                        // Failed write pauses first_wave_04 only.
                                        first_wave_04.pause();
                                    }
                                });
                    }
                }else {
                    // Stop pauses the whole mixed group. A stop here therefore also pauses wave_01
                    // to 03, yet sends the first_wave stop code.
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();
                    first_wave_07.pause();
                    first_wave_08.pause();
                    first_wave_09.pause();
                    if (MyApplication.isRemoteControl){
                        // Stop code "0", even though some animations it paused may be from the
                        // wave grid.
                        sendJson("0");
                    }else if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();

                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        //蓝牙广播只能单次发送
                        BeaconManager.getInstance().startAdvertising(
                                255, BleUtil.getBleCommand("30"));

                        // Command 30 is ended after one second.
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            }, 1 * 1000);
                        }
                    }else {
                        // Stop pair 0x30, 0x00, the first_wave stop bytes.
                        byte[] cmd = new byte[2];
                        cmd[0] = (byte) (0x30 & 0xff);
                        cmd[1] = (byte) ((0x00) & 0xff);
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                cmd,
                                new BleWriteCallback() {
                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd","发送数据成功");
                                    }

                                    @Override
                                    public void onWriteFailure(BleException exception) {

                                    }
                                });
                    }
                }
            }
        });

        // wave_04 opens the third group: it pauses only wave_04 to 09, so it can play alongside
        // one animation from each of the other two groups. Start sends "14", "44" and 0x44; stop
        // sends "20", "40" and 0x40.
        wave_04_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Toggle on wave_04's own state.
                if (!wave_04.isPlaying()){
                    // Only six pauses: this group never touches the first grid or wave_01 to 03.
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();
                    wave_04.play();
                    if (MyApplication.isRemoteControl){
                        // JSON start code "14".
                        sendJson("14");
                    }else if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();

                        // Cancels any pending follow-up, which may belong to a tap in another
                        // group, since the timer field is shared.
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        //蓝牙广播只能单次发送
                        BeaconManager.getInstance().startAdvertising(
                                255, BleUtil.getBleCommand("44"));

                        // Fresh Timer for this tap.
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // After 1000 ms command 44 gives way to command 10.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                    byte[] bleCommand = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(255, bleCommand);
                                }
                            }, 1 * 1000);
                        }
                    }else {
                        // Byte 0 is 0x44 (68 decimal), byte 1 is 0.
                        byte[] cmd = new byte[2];
                        cmd[0] = (byte) (0x44 & 0xff);
                        cmd[1] = (byte) ((0x00) & 0xff);
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                cmd,
                                new BleWriteCallback() {
                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd","发送数据成功");
                                    }

                                    @Override
                                    public void onWriteFailure(BleException exception) {
                                        // Failure pauses wave_04 again.
                                        wave_04.pause();
                                    }
                                });
                    }
                }else {
                    // Stop pauses wave_04 to 09 only.
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();
                    if (MyApplication.isRemoteControl){
                        // Stop code "20", the same as the mixed-group wave stops; the message does
                        // not say which group stopped.
                        sendJson("20");
                    }else if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();

                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        //蓝牙广播只能单次发送
                        BeaconManager.getInstance().startAdvertising(
                                255, BleUtil.getBleCommand("40"));

                        // Only a one-second stop of command 40 is scheduled.
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            }, 1 * 1000);
                        }
                    }else {
                        // Stop pair 0x40, 0x00.
                        byte[] cmd = new byte[2];
                        cmd[0] = (byte) (0x40 & 0xff);
                        cmd[1] = (byte) ((0x00) & 0xff);
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                cmd,
                                new BleWriteCallback() {
                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd","发送数据成功");
                                    }

                                    @Override
                                    public void onWriteFailure(BleException exception) {

                                    }
                                });
                    }
                }
            }
        });

        // first_wave_05 is in the mixed group. Start sends "5", "35" and 0x35; stop sends "0",
        // "30" and 0x30.
        first_wave_05_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Toggle on first_wave_05's state.
                if (!first_wave_05.isPlaying()){
                    // Same nine-view pause list as first_wave_04 and wave_01 to 03.
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();
                    first_wave_07.pause();
                    first_wave_08.pause();
                    first_wave_09.pause();
                    first_wave_05.play();
                    if (MyApplication.isRemoteControl){
                        // JSON level "5".
                        sendJson("5");
                    }else if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();

                        // Cancels a follow-up pending from an earlier tap.
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        //蓝牙广播只能单次发送
                        BeaconManager.getInstance().startAdvertising(
                                255, BleUtil.getBleCommand("35"));

                        // New Timer created.
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // At 1000 ms command 35 becomes command 10.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                    byte[] bleCommand = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(255, bleCommand);
                                }
                            }, 1 * 1000);
                        }
                    }else {
                        // Byte 0 is 0x35 (53 decimal), byte 1 is 0.
                        byte[] cmd = new byte[2];
                        cmd[0] = (byte) (0x35 & 0xff);
                        cmd[1] = (byte) ((0x00) & 0xff);
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                cmd,
                                new BleWriteCallback() {
                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd","发送数据成功");
                                    }

                                    @Override
                                    public void onWriteFailure(BleException exception) {
                                        // Failure pauses first_wave_05 again.
                                        first_wave_05.pause();
                                    }
                                });
                    }
                }else {
                    // Stop pauses the mixed group.
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();
                    first_wave_07.pause();
                    first_wave_08.pause();
                    first_wave_09.pause();
                    if (MyApplication.isRemoteControl){
                        // First_wave stop code "0".
                        sendJson("0");
                    }else if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();

                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        //蓝牙广播只能单次发送
                        BeaconManager.getInstance().startAdvertising(
                                255, BleUtil.getBleCommand("30"));

                        // Advertising of command 30 is ended after one second.
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            }, 1 * 1000);
                        }
                    }else {
                        // Stop pair 0x30, 0x00.
                        byte[] cmd = new byte[2];
                        cmd[0] = (byte) (0x30 & 0xff);
                        cmd[1] = (byte) ((0x00) & 0xff);
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                cmd,
                                new BleWriteCallback() {
                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd","发送数据成功");
                                    }

                                    @Override
                                    public void onWriteFailure(BleException exception) {

                                    }
                                });
                    }
                }
            }
        });

        // wave_05 is in the third group. Start sends "15", "45" and 0x45; stop sends "20", "40"
        // and 0x40.
        wave_05_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Toggle on wave_05's own state.
                if (!wave_05.isPlaying()){
                    // Pauses wave_04 to 09 only.
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();
                    wave_05.play();
                    if (MyApplication.isRemoteControl){
                        // JSON start code "15".
                        sendJson("15");
                    }else if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();

                        // Cancels a pending follow-up.
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        //蓝牙广播只能单次发送
                        BeaconManager.getInstance().startAdvertising(
                                255, BleUtil.getBleCommand("45"));

                        // Fresh Timer.
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // At 1000 ms command 45 is replaced by command 10.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                    byte[] bleCommand = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(255, bleCommand);
                                }
                            }, 1 * 1000);
                        }
                    }else {
                        // Byte 0 is 0x45 (69 decimal), byte 1 is 0.
                        byte[] cmd = new byte[2];
                        cmd[0] = (byte) (0x45 & 0xff);
                        cmd[1] = (byte) ((0x00) & 0xff);
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                cmd,
                                new BleWriteCallback() {
                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd","发送数据成功");
                                    }

                                    @Override
                                    public void onWriteFailure(BleException exception) {
                                        // A failed write pauses wave_05.
                                        wave_05.pause();
                                    }
                                });
                    }
                }else {
                    // Stop pauses the third group.
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();
                    if (MyApplication.isRemoteControl){
                        // Wave stop code "20".
                        sendJson("20");
                    }else if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();

                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        //蓝牙广播只能单次发送
                        BeaconManager.getInstance().startAdvertising(
                                255, BleUtil.getBleCommand("40"));

                        // One-second stop of command 40.
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            }, 1 * 1000);
                        }
                    }else {
                        // Stop pair 0x40, 0x00.
                        byte[] cmd = new byte[2];
                        cmd[0] = (byte) (0x40 & 0xff);
                        cmd[1] = (byte) ((0x00) & 0xff);
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                cmd,
                                new BleWriteCallback() {
                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd","发送数据成功");
                                    }

                                    @Override
                                    public void onWriteFailure(BleException exception) {

                                    }
                                });
                    }
                }
            }
        });

        // first_wave_06 is in the mixed group. Start sends "6", "36" and 0x36; stop sends "0",
        // "30" and 0x30.
        first_wave_06_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Toggle on first_wave_06's state.
                if (!first_wave_06.isPlaying()){
                    // Pauses the nine-view mixed group before play.
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();
                    first_wave_07.pause();
                    first_wave_08.pause();
                    first_wave_09.pause();
                    first_wave_06.play();
                    if (MyApplication.isRemoteControl){
                        // JSON level "6".
                        sendJson("6");
                    }else if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();

                        // Cancels any pending follow-up.
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        //蓝牙广播只能单次发送
                        BeaconManager.getInstance().startAdvertising(
                                255, BleUtil.getBleCommand("36"));

                        // New Timer.
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // At 1000 ms command 36 becomes command 10.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                    byte[] bleCommand = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(255, bleCommand);
                                }
                            }, 1 * 1000);
                        }
                    }else {
                        // Byte 0 is 0x36 (54 decimal), byte 1 is 0.
                        byte[] cmd = new byte[2];
                        cmd[0] = (byte) (0x36 & 0xff);
                        cmd[1] = (byte) ((0x00) & 0xff);
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                cmd,
                                new BleWriteCallback() {
                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd","发送数据成功");
                                    }

                                    @Override
                                    public void onWriteFailure(BleException exception) {
                                        // Failure pauses first_wave_06.
                                        first_wave_06.pause();
                                    }
                                });
                    }
                }else {
                    // Stop pauses the mixed group.
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();
                    first_wave_07.pause();
                    first_wave_08.pause();
                    first_wave_09.pause();
                    if (MyApplication.isRemoteControl){
                        // First_wave stop code "0".
                        sendJson("0");
                    }else if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();

                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        //蓝牙广播只能单次发送
                        BeaconManager.getInstance().startAdvertising(
                                255, BleUtil.getBleCommand("30"));

                        // Command 30 is stopped after one second.
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            }, 1 * 1000);
                        }
                    }else {
                        // Stop pair 0x30, 0x00.
                        byte[] cmd = new byte[2];
                        cmd[0] = (byte) (0x30 & 0xff);
                        cmd[1] = (byte) ((0x00) & 0xff);
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                cmd,
                                new BleWriteCallback() {
                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd","发送数据成功");
                                    }

                                    @Override
                                    public void onWriteFailure(BleException exception) {

                                    }
                                });
                    }
                }
            }
        });

        // wave_06 is in the third group. Start sends "16", "46" and 0x46; stop sends "20", "40"
        // and 0x40.
        wave_06_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Toggle on wave_06's state.
                if (!wave_06.isPlaying()){
                    // Six pauses, limited to wave_04 to 09.
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();
                    wave_06.play();
                    if (MyApplication.isRemoteControl){
                        // JSON start code "16".
                        sendJson("16");
                    }else if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();

                        // Cancels a pending follow-up.
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        //蓝牙广播只能单次发送
                        BeaconManager.getInstance().startAdvertising(
                                255, BleUtil.getBleCommand("46"));

                        // Fresh Timer.
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // At 1000 ms command 46 gives way to command 10.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                    byte[] bleCommand = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(255, bleCommand);
                                }
                            }, 1 * 1000);
                        }
                    }else {
                        // Byte 0 is 0x46 (70 decimal), byte 1 is 0.
                        byte[] cmd = new byte[2];
                        cmd[0] = (byte) (0x46 & 0xff);
                        cmd[1] = (byte) ((0x00) & 0xff);
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                cmd,
                                new BleWriteCallback() {
                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd","发送数据成功");
                                    }

                                    @Override
                                    public void onWriteFailure(BleException exception) {
                                        // Failure pauses wave_06.
                                        wave_06.pause();
                                    }
                                });
                    }
                }else {
                    // Stop pauses the third group.
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();
                    if (MyApplication.isRemoteControl){
                        // Wave stop code "20".
                        sendJson("20");
                    }else if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();

                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        //蓝牙广播只能单次发送
                        BeaconManager.getInstance().startAdvertising(
                                255, BleUtil.getBleCommand("40"));

                        // One-second stop of command 40.
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            }, 1 * 1000);
                        }
                    }else {
                        // Stop pair 0x40, 0x00.
                        byte[] cmd = new byte[2];
                        cmd[0] = (byte) (0x40 & 0xff);
                        cmd[1] = (byte) ((0x00) & 0xff);
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                cmd,
                                new BleWriteCallback() {
                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        // Success only logs; the stop has already been shown on
                                        // screen.
                                        Log.e("ddd","发送数据成功");
                                        
                                    }

                                    @Override
                                    public void onWriteFailure(BleException exception) {

                                    }
                                });
                    }
                }
            }
        });

        // first_wave_07 is in the mixed group. Start sends "7", "37" and 0x37; stop sends "0",
        // "30" and 0x30.
        first_wave_07_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Toggle on first_wave_07's state.
                if (!first_wave_07.isPlaying()){
                    // Nine pauses across both grids for the mixed group.
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();
                    first_wave_07.pause();
                    first_wave_08.pause();
                    first_wave_09.pause();
                    first_wave_07.play();
                    if (MyApplication.isRemoteControl){
                        // JSON level "7".
                        sendJson("7");
                    }else if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();

                        // Cancels any pending follow-up.
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        //蓝牙广播只能单次发送
                        BeaconManager.getInstance().startAdvertising(
                                255, BleUtil.getBleCommand("37"));

                        // New Timer.
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // At 1000 ms command 37 becomes command 10.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                    byte[] bleCommand = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(255, bleCommand);
                                }
                            }, 1 * 1000);
                        }
                    }else {
                        // Byte 0 is 0x37 (55 decimal), byte 1 is 0.
                        byte[] cmd = new byte[2];
                        cmd[0] = (byte) (0x37 & 0xff);
                        cmd[1] = (byte) ((0x00) & 0xff);
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                cmd,
                                new BleWriteCallback() {
                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd","发送数据成功");
                                    }

                                    @Override
                                    public void onWriteFailure(BleException exception) {
                                        // Failure pauses first_wave_07.
                                        first_wave_07.pause();
                                    }
                                });
                    }
                }else {
                    // Stop pauses the mixed group.
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();
                    first_wave_07.pause();
                    first_wave_08.pause();
                    first_wave_09.pause();
                    if (MyApplication.isRemoteControl){
                        // First_wave stop code "0".
                        sendJson("0");
                    }else if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();

                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        //蓝牙广播只能单次发送
                        BeaconManager.getInstance().startAdvertising(
                                255, BleUtil.getBleCommand("30"));

                        // Command 30 is stopped after one second.
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            }, 1 * 1000);
                        }
                    }else {
                        // Stop pair 0x30, 0x00.
                        byte[] cmd = new byte[2];
                        cmd[0] = (byte) (0x30 & 0xff);
                        cmd[1] = (byte) ((0x00) & 0xff);
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                cmd,
                                new BleWriteCallback() {
                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd","发送数据成功");
                                    }

                                    @Override
                                    public void onWriteFailure(BleException exception) {

                                    }
                                });
                    }
                }
            }
        });

        // wave_07 is in the third group. Start sends "17", "47" and 0x47; stop sends "20", "40"
        // and 0x40.
        wave_07_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Toggle on wave_07's state.
                if (!wave_07.isPlaying()){
                    // Pauses wave_04 to 09.
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();
                    wave_07.play();
                    if (MyApplication.isRemoteControl){
                        // JSON start code "17".
                        sendJson("17");
                    }else if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();

                        // Cancels a pending follow-up.
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        //蓝牙广播只能单次发送
                        BeaconManager.getInstance().startAdvertising(
                                255, BleUtil.getBleCommand("47"));

                        // Fresh Timer.
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // At 1000 ms command 47 is replaced by command 10.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                    byte[] bleCommand = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(255, bleCommand);
                                }
                            }, 1 * 1000);
                        }
                    }else {
                        // Byte 0 is 0x47 (71 decimal), byte 1 is 0.
                        byte[] cmd = new byte[2];
                        cmd[0] = (byte) (0x47 & 0xff);
                        cmd[1] = (byte) ((0x00) & 0xff);
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                cmd,
                                new BleWriteCallback() {
                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd","发送数据成功");
                                    }

                                    @Override
                                    public void onWriteFailure(BleException exception) {
                                        // Failure pauses wave_07.
                                        wave_07.pause();
                                    }
                                });
                    }
                }else {
                    // Stop pauses the third group.
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();
                    if (MyApplication.isRemoteControl){
                        // Wave stop code "20".
                        sendJson("20");
                    }else if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();

                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        //蓝牙广播只能单次发送
                        BeaconManager.getInstance().startAdvertising(
                                255, BleUtil.getBleCommand("40"));

                        // One-second stop of command 40.
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            }, 1 * 1000);
                        }
                    }else {
                        // Stop pair 0x40, 0x00.
                        byte[] cmd = new byte[2];
                        cmd[0] = (byte) (0x40 & 0xff);
                        cmd[1] = (byte) ((0x00) & 0xff);
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                cmd,
                                new BleWriteCallback() {
                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd","发送数据成功");
                                    }

                                    @Override
                                    public void onWriteFailure(BleException exception) {

                                    }
                                });
                    }
                }
            }
        });

        // first_wave_08 is in the mixed group. Start sends "8", "38" and 0x38; stop sends "0",
        // "30" and 0x30.
        first_wave_08_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Toggle on first_wave_08's state.
                if (!first_wave_08.isPlaying()){
                    // Mixed-group pause list, the same as its neighbours.
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();
                    first_wave_07.pause();
                    first_wave_08.pause();
                    first_wave_09.pause();
                    first_wave_08.play();
                    if (MyApplication.isRemoteControl){
                        // JSON level "8".
                        sendJson("8");
                    }else if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();

                        // Cancels any pending follow-up.
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        //蓝牙广播只能单次发送
                        BeaconManager.getInstance().startAdvertising(
                                255, BleUtil.getBleCommand("38"));

                        // New Timer.
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // At 1000 ms command 38 becomes command 10.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                    byte[] bleCommand = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(255, bleCommand);
                                }
                            }, 1 * 1000);
                        }
                    }else {
                        // Byte 0 is 0x38 (56 decimal), byte 1 is 0.
                        byte[] cmd = new byte[2];
                        cmd[0] = (byte) (0x38 & 0xff);
                        cmd[1] = (byte) ((0x00) & 0xff);
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                cmd,
                                new BleWriteCallback() {
                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd","发送数据成功");
                                    }

                                    @Override
                                    public void onWriteFailure(BleException exception) {
                                        // Failure pauses first_wave_08.
                                        first_wave_08.pause();
                                    }
                                });
                    }
                }else {
                    // Stop pauses the mixed group.
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();
                    first_wave_07.pause();
                    first_wave_08.pause();
                    first_wave_09.pause();
                    if (MyApplication.isRemoteControl){
                        // First_wave stop code "0".
                        sendJson("0");
                    }else if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();

                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        //蓝牙广播只能单次发送
                        BeaconManager.getInstance().startAdvertising(
                                255, BleUtil.getBleCommand("30"));

                        // Command 30 is stopped after one second.
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            }, 1 * 1000);
                        }
                    }else {
                        // Stop pair 0x30, 0x00.
                        byte[] cmd = new byte[2];
                        cmd[0] = (byte) (0x30 & 0xff);
                        cmd[1] = (byte) ((0x00) & 0xff);
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                cmd,
                                new BleWriteCallback() {
                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd","发送数据成功");
                                    }

                                    @Override
                                    public void onWriteFailure(BleException exception) {

                                    }
                                });
                    }
                }
            }
        });

        // wave_08 is in the third group. Start sends "18", "48" and 0x48; stop sends "20", "40"
        // and 0x40.
        wave_08_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Toggle on wave_08's state.
                if (!wave_08.isPlaying()){
                    // Pauses wave_04 to 09.
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();
                    wave_08.play();
                    if (MyApplication.isRemoteControl){
                        // JSON start code "18".
                        sendJson("18");
                    }else if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();

                        // Cancels a pending follow-up.
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        //蓝牙广播只能单次发送
                        BeaconManager.getInstance().startAdvertising(
                                255, BleUtil.getBleCommand("48"));

                        // Fresh Timer.
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // At 1000 ms command 48 gives way to command 10.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                    byte[] bleCommand = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(255, bleCommand);
                                }
                            }, 1 * 1000);
                        }
                    }else {
                        // Byte 0 is 0x48 (72 decimal), byte 1 is 0.
                        byte[] cmd = new byte[2];
                        cmd[0] = (byte) (0x48 & 0xff);
                        cmd[1] = (byte) ((0x00) & 0xff);
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                cmd,
                                new BleWriteCallback() {
                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd","发送数据成功");
                                    }

                                    @Override
                                    public void onWriteFailure(BleException exception) {
                                        // Failure pauses wave_08.
                                        wave_08.pause();
                                    }
                                });
                    }
                }else {
                    // Stop pauses the third group.
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();
                    if (MyApplication.isRemoteControl){
                        // Wave stop code "20".
                        sendJson("20");
                    }else if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();

                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        //蓝牙广播只能单次发送
                        BeaconManager.getInstance().startAdvertising(
                                255, BleUtil.getBleCommand("40"));

                        // One-second stop of command 40.
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            }, 1 * 1000);
                        }
                    }else {
                        // Stop pair 0x40, 0x00.
                        byte[] cmd = new byte[2];
                        cmd[0] = (byte) (0x40 & 0xff);
                        cmd[1] = (byte) ((0x00) & 0xff);
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                cmd,
                                new BleWriteCallback() {
                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd","发送数据成功");
                                    }

                                    @Override
                                    public void onWriteFailure(BleException exception) {

                                    }
                                });
                    }
                }
            }
        });

        // first_wave_09 is the last mixed-group member. Start sends "9", "39" and 0x39; stop sends
        // "0", "30" and 0x30.
        first_wave_09_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Toggle on first_wave_09's state.
                if (!first_wave_09.isPlaying()){
                    // Mixed-group pauses before play.
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();
                    first_wave_07.pause();
                    first_wave_08.pause();
                    first_wave_09.pause();
                    first_wave_09.play();
                    if (MyApplication.isRemoteControl){
                        // JSON level "9", the highest first_wave start code.
                        sendJson("9");
                    }else if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();

                        // Cancels any pending follow-up.
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        //蓝牙广播只能单次发送
                        BeaconManager.getInstance().startAdvertising(
                                255, BleUtil.getBleCommand("39"));

                        // New Timer.
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // At 1000 ms command 39 becomes command 10.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                    byte[] bleCommand = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(255, bleCommand);
                                }
                            }, 1 * 1000);
                        }
                    }else {
                        // Byte 0 is 0x39 (57 decimal), byte 1 is 0.
                        byte[] cmd = new byte[2];
                        cmd[0] = (byte) (0x39 & 0xff);
                        cmd[1] = (byte) ((0x00) & 0xff);
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                cmd,
                                new BleWriteCallback() {
                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd","发送数据成功");
                                    }

                                    @Override
                                    public void onWriteFailure(BleException exception) {
                                        // Failure pauses first_wave_09.
                                        first_wave_09.pause();
                                    }
                                });
                    }
                }else {
                    // Stop pauses the mixed group.
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();
                    first_wave_07.pause();
                    first_wave_08.pause();
                    first_wave_09.pause();
                    if (MyApplication.isRemoteControl){
                        // First_wave stop code "0".
                        sendJson("0");
                    }else if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();

                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        //蓝牙广播只能单次发送
                        BeaconManager.getInstance().startAdvertising(
                                255, BleUtil.getBleCommand("30"));

                        // Command 30 is stopped after one second.
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            }, 1 * 1000);
                        }
                    }else {
                        // Stop pair 0x30, 0x00.
                        byte[] cmd = new byte[2];
                        cmd[0] = (byte) (0x30 & 0xff);
                        cmd[1] = (byte) ((0x00) & 0xff);
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                cmd,
                                new BleWriteCallback() {
                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd","发送数据成功");
                                    }

                                    @Override
                                    public void onWriteFailure(BleException exception) {

                                    }
                                });
                    }
                }
            }
        });

        // wave_09 is the last member of the third group. Start sends "19", "49" and 0x49; stop
        // sends "20", "40" and 0x40.
        wave_09_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Toggle on wave_09's state.
                if (!wave_09.isPlaying()){
                    // Pauses wave_04 to 09.
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();
                    wave_09.play();
                    if (MyApplication.isRemoteControl){
                        // JSON start code "19", the highest start code in the table; 20 is kept
                        // for the wave stop.
                        sendJson("19");
                    }else if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();

                        // Cancels a pending follow-up.
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        //蓝牙广播只能单次发送
                        BeaconManager.getInstance().startAdvertising(
                                255, BleUtil.getBleCommand("49"));

                        // Fresh Timer.
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // At 1000 ms command 49 is replaced by command 10.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                    byte[] bleCommand = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(255, bleCommand);
                                }
                            }, 1 * 1000);
                        }
                    }else {
                        // Byte 0 is 0x49 (73 decimal), byte 1 is 0.
                        byte[] cmd = new byte[2];
                        cmd[0] = (byte) (0x49 & 0xff);
                        cmd[1] = (byte) ((0x00) & 0xff);
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                cmd,
                                new BleWriteCallback() {
                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd","发送数据成功");
                                    }

                                    @Override
                                    public void onWriteFailure(BleException exception) {
                                        // Failure pauses wave_09.
                                        wave_09.pause();
                                    }
                                });
                    }
                }else {
                    // Stop pauses the third group.
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();
                    if (MyApplication.isRemoteControl){
                        // Wave stop code "20".
                        sendJson("20");
                    }else if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();

                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        //蓝牙广播只能单次发送
                        BeaconManager.getInstance().startAdvertising(
                                255, BleUtil.getBleCommand("40"));

                        // One-second stop of command 40.
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            }, 1 * 1000);
                        }
                    }else {
                        // Stop pair 0x40, 0x00.
                        byte[] cmd = new byte[2];
                        cmd[0] = (byte) (0x40 & 0xff);
                        cmd[1] = (byte) ((0x00) & 0xff);
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                cmd,
                                new BleWriteCallback() {
                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd","发送数据成功");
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
    //发送json
    public final void sendJson(String level) {
        // Builds the relayed message as a flat string map. A new map is made per call; Gson writes
        // a HashMap's keys in its iteration order, which Java does not define.
        jsonMap = new HashMap<String, String>();
        // Fixed marker pair, sent unchanged in every message.
        jsonMap.put("seltanix", "json");
        jsonMap.put("cmd", "data");
        // The sender and receiver ids come from preferences and fall back to an empty string when
        // missing, so a message can go out with blank ids instead of failing.
        jsonMap.put("userid", PreferenceUtil.getString("userid", ""));
        jsonMap.put("recvuserid", PreferenceUtil.getString("friend_id", ""));
        // level carries the code from the caller's table, for example "11" for a wave_01 start or
        // "30" from the hide handler.
        jsonMap.put("data", level);
        jsonMap.put("name", PreferenceUtil.getString("nickname", ""));
        // Mode label and empty deviceName are constant here; only data, the ids and the name
        // change between calls.
        jsonMap.put("mode", "AloneRhythmPattern");
        jsonMap.put("deviceName", "");
        // Serializes the map to JSON text and keeps it in jsonStr before sending.
        jsonStr = new Gson().toJson(jsonMap);
        // Sends to the same friend_id that was read for recvuserid; an empty id is passed through
        // unchanged.
        MyApplication.mInstance.send(PreferenceUtil.getString("friend_id", ""), jsonStr);
    }

    /**
     * Runs when a pager changes this fragment's visibility hint. Only the hide case acts: it stops
     * all eighteen animations and sends one stop command over the active transport.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The superclass is called first so the Fragment records the new hint before the early
        // returns below.
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive while the fragment is not attached; returning here keeps the view
        // fields from being touched then.
        if (!isAdded()) return;
        // Becoming visible does nothing: animations are not resumed and no command is sent.
        if (!isVisibleToUser) {
            //相当于Fragment的onPause
            first_wave_01.pause();
            first_wave_02.pause();
            first_wave_03.pause();
            first_wave_04.pause();
            first_wave_05.pause();
            first_wave_06.pause();
            first_wave_07.pause();
            first_wave_08.pause();
            first_wave_09.pause();
            wave_01.pause();
            wave_02.pause();
            wave_03.pause();
            wave_04.pause();
            wave_05.pause();
            wave_06.pause();
            wave_07.pause();
            wave_08.pause();
            wave_09.pause();
            // Transport order matches the tap handlers: remote control first, then advertising,
            // then a direct write.
            if (MyApplication.isRemoteControl) {
                // "30" is the hide stop code, distinct from the per-grid stops "0" and "20".
                sendJson("30");
            } else if (MyApplication.noBleBluetooth) {
                // Stops any advertisement, including a command 10 left by a start tap's follow-up.
                BeaconManager.getInstance().stopAdvertising();
                //清除所有的数据发送任务
                if (bluetoothRadioTimer != null) {
                    // Cancels a pending follow-up so it cannot start command 10 after the fragment
                    // is hidden.
                    bluetoothRadioTimer.cancel();
                    bluetoothRadioTimer = null;
                }
                //蓝牙广播只能单次发送
                BeaconManager.getInstance().startAdvertising(
                        255, BleUtil.getBleCommand("00"));

                // Always passes after the nulling above, so a new Timer is created.
                if (bluetoothRadioTimer == null) {
                    bluetoothRadioTimer = new Timer();
                    // After 1000 ms command 00 stops being advertised, with no replacement.
                    bluetoothRadioTimer.schedule(new TimerTask() {
                        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                        @Override
                        public void run() {
                            BeaconManager.getInstance().stopAdvertising();
                        }
                    }, 1 * 1000);
                }
            } else {
                // Payload 0x00, 0x00: both bytes zero, unlike any tap command, whose first byte is
                // 0x30 to 0x49.
                byte[] cmd = new byte[2];
                cmd[0] = (byte) (0x00 & 0xff);
                cmd[1] = (byte) ((0x00) & 0xff);
                // Same FastBle write as the taps, to the device in MyApplication.bleDevice.
                BleManager.getInstance().write(
                        MyApplication.bleDevice,
                        "0000aaa0-0000-1000-8000-00805f9b34fb",
                        "0000aaa1-0000-1000-8000-00805f9b34fb",
                        cmd,
                        new BleWriteCallback() {
                            // Success only logs.
                            @Override
                            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                Log.e("ddd", "发送数据成功");

                            }

                            // Failure is ignored; the animations are already paused.
                            @Override
                            public void onWriteFailure(BleException exception) {

                            }
                        });
            }
        }
    }

    /**
     * Cleans up when the view is torn down. It pauses every animation, but sends no stop command
     * on any transport.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onDestroyView() {
        // The superclass runs first; the fields still point at the old views, so the pause calls
        // below still reach them.
        super.onDestroyView();
        // Pauses all eighteen animations across both grids and all three groups.
        first_wave_01.pause();
        first_wave_02.pause();
        first_wave_03.pause();
        first_wave_04.pause();
        first_wave_05.pause();
        first_wave_06.pause();
        first_wave_07.pause();
        first_wave_08.pause();
        first_wave_09.pause();
        wave_01.pause();
        wave_02.pause();
        wave_03.pause();
        wave_04.pause();
        wave_05.pause();
        wave_06.pause();
        wave_07.pause();
        wave_08.pause();
        wave_09.pause();
        // Only advertising mode has anything to tear down here; the remote-control and
        // direct-write paths send nothing.
        if (MyApplication.noBleBluetooth){
            BeaconManager.getInstance().stopAdvertising();
            //清除所有的数据发送任务
            if (bluetoothRadioTimer != null) {
                // Cancelling and nulling the timer keeps a pending follow-up from restarting
                // command 10 after the view is gone.
                bluetoothRadioTimer.cancel();
                bluetoothRadioTimer = null;
            }
        }

    }

}
