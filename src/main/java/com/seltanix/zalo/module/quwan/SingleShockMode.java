/*
 * A fragment with nine tappable tiles, each pairing a RelativeLayout tap target with a GifView
 * animation. A tap turns one numbered pattern on or off and sends that choice to a device. Each
 * click listener pauses every animation, then plays the tapped one if it was not already playing,
 * and sends either its number (1 to 9) or a stop value (0). Two static flags on MyApplication pick
 * the transport: a JSON message relayed to a friend's user id through sendJson, a BLE
 * advertisement through BeaconManager, or a two-byte GATT write through BleManager. The shared
 * bluetoothRadioTimer holds the one pending follow-up step of the advertising path; it is
 * cancelled on each new command, when the page is hidden, and in onDestroy.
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

public class SingleShockMode extends BaseFragment {
    /**
     * Tap targets for the nine patterns. Each one's click listener in initEvents drives the
     * wave_0N animation with the same number, and all nine are filled by findView from ids of the
     * same name.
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
     * Animations for the nine patterns. Their isPlaying() state is the only record of which
     * pattern is on, because the class keeps no separate selection field. Every click pauses all
     * nine before playing at most one, so after any click no more than one animation runs.
     */
    public GifView wave_01,wave_02,wave_03,wave_04,wave_05,wave_06,wave_07,wave_08,wave_09;

    // 蓝牙广播定时器
    public Timer bluetoothRadioTimer;

    /**
     * Rebuilt from scratch by every sendJson call, so it holds only the fields of the latest
     * message.
     */
    public HashMap<String, String> jsonMap;

    /**
     * JSON text of jsonMap from the latest sendJson call, overwritten on each call; it is the
     * payload handed to MyApplication.mInstance.send.
     */
    public String jsonStr;

    /**
     * Returns the layout for this screen. findView expects every wave_0N and wave_0N_Tap id to
     * exist in it; a missing id leaves its field null, and initEvents would then fail when it
     * calls setOnClickListener on that field.
     */
    @Override
    public int setViewId() {
        return R.layout.shock_mode_layout;
    }

    /**
     * No arguments are read. What a tap does depends only on the static MyApplication flags and
     * the stored preferences at the moment of the click.
     */
    @Override
    public void init(Bundle arguments) {

    }

    /**
     * Binds the nine animations and the nine tap targets by id. No listeners are attached here;
     * initEvents does that and relies on these fields being non-null, so findView has to run
     * first.
     */
    @Override
    public void findView(View view) {
        wave_01 = view.findViewById(R.id.wave_01);
        wave_02 = view.findViewById(R.id.wave_02);
        wave_03 = view.findViewById(R.id.wave_03);
        wave_04 = view.findViewById(R.id.wave_04);
        wave_05 = view.findViewById(R.id.wave_05);
        wave_06 = view.findViewById(R.id.wave_06);
        wave_07 = view.findViewById(R.id.wave_07);
        wave_08 = view.findViewById(R.id.wave_08);
        wave_09 = view.findViewById(R.id.wave_09);

        // The tap targets are looked up after the animations. The order does not matter, because
        // no listener can fire until initEvents has attached it.
        wave_01_Tap = view.findViewById(R.id.wave_01_Tap);
        wave_02_Tap = view.findViewById(R.id.wave_02_Tap);
        wave_03_Tap = view.findViewById(R.id.wave_03_Tap);
        wave_04_Tap = view.findViewById(R.id.wave_04_Tap);
        wave_05_Tap = view.findViewById(R.id.wave_05_Tap);
        wave_06_Tap = view.findViewById(R.id.wave_06_Tap);
        wave_07_Tap = view.findViewById(R.id.wave_07_Tap);
        wave_08_Tap = view.findViewById(R.id.wave_08_Tap);
        wave_09_Tap = view.findViewById(R.id.wave_09_Tap);
    }

    /**
     * Attaches one click listener per tile, and all nine follow the same toggle. If the tapped
     * GifView is not playing, the listener pauses all nine, plays the tapped one and sends its
     * index; otherwise it pauses all nine and sends stop. Only the index differs between tiles:
     * tile N sends "N" over JSON, command "0N" over advertising, or first byte 0x0N over GATT.
     */
    @Override
    public void initEvents() {
        // Tile 1: starting sends "1", advertising command "01" or packet {0x01, 0}; stopping sends
        // "0", "00" or {0x00, 0}.
        wave_01_Tap.setOnClickListener(new View.OnClickListener() {
            // @RequiresApi tells lint that this method may only be called on API 21 (LOLLIPOP) or
            // later; it adds no runtime version check of its own.
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // The branch is chosen from this tile's own animation only. If another tile is
                // playing, wave_01 is not, so the tap switches to pattern 1 rather than stopping.
                // Example: wave_04 is playing and tile 1 is tapped; wave_04 is paused, wave_01
                // plays, and "1" is sent.
                if(wave_01.isPlaying() == false) {
                    // All nine are paused first, wave_01 included, so that only one animation is
                    // running once play() below is called.
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();

                    // The animation starts before anything is sent, so the screen shows pattern 1
                    // whatever the chosen transport later reports.
                    wave_01.play();

                    // Transport choice: isRemoteControl wins over noBleBluetooth, and the direct
                    // GATT write is used only when both flags are false.
                    if(MyApplication.isRemoteControl) {
                        // Remote path: the index goes out as the JSON data field to the stored
                        // friend_id, and no Bluetooth call is made on this path.
                        sendJson("1");
                    } else if (MyApplication.noBleBluetooth) {

                        // Any advertisement still running from an earlier command is stopped
                        // before the new one starts.
                        BeaconManager.getInstance().stopAdvertising();

                        // Cancelling the pending timer discards its task if it has not run yet, so
                        // a follow-up from a tap within the last second cannot overwrite this
                        // command. Example: tile 1 is tapped, then tile 2 after 400 ms; tile 1's
                        // one-second follow-up never runs.
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // BleUtil builds the advertising payload from the two-character command
                        // string; tiles 1 to 9 pass "01" to "09", and the stop paths pass "00".
                        byte[] bytes = BleUtil.getBleCommand("01");
                        // Starts advertising the command bytes. 255 is the first argument here, as
                        // in every advertising call in this class.
                        BeaconManager.getInstance().startAdvertising(255, bytes);

                        // Always true at this point, because the block above has just set the
                        // field to null, so each command gets a fresh Timer.
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // Timer.schedule with a single delay runs the task once, 1000 ms
                            // later, on the Timer's own background thread rather than the UI
                            // thread.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    // The pattern advertisement is replaced by command "10", which
                                    // stays on air until a later command or hide event stops
                                    // advertising.
                                    BeaconManager.getInstance().stopAdvertising();
                                    byte[] bytes = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(255, bytes);
                                }
                            }, 1000);
                        }
                    } else {
                        // GATT path: a two-byte packet holding the tile index and then 0, so tile
                        // 1 writes {0x01, 0x00}.
                        byte[] data = new byte[2];
                        data[0] = 0x01;
                        data[1] = 0;

                        // FastBle write to MyApplication.bleDevice, addressed by service UUID and
                        // then write-characteristic UUID; the outcome arrives later through the
                        // callback.
                        BleManager.getInstance().write(MyApplication.bleDevice
                                , "0000aaa0-0000-1000-8000-00805f9b34fb"
                                , "0000aaa1-0000-1000-8000-00805f9b34fb"
                                , data
                                , new BleWriteCallback() {
                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        // Logs success only; the click handler has already
                                        // returned by the time this runs.
                                        Log.e("ddd","发送数据成功");
                                    }
                                    // No action is taken on a failed write, so the animation
                                    // started above keeps playing whatever the write result.
                                    @Override
                                    public void onWriteFailure(final BleException exception) {
                                    }
                                });
                    }
                }else{
                    // Reached when wave_01 was already playing, so this second tap turns pattern 1
                    // off. All nine are paused and none is played, which leaves every animation
                    // stopped.
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();

                    // Stop is "0" on the remote path; every tile uses this same value to stop.
                    if(MyApplication.isRemoteControl) {
                        sendJson("0");
                    } else if (MyApplication.noBleBluetooth) {

                        // The current pattern or "10" advertisement is stopped before the stop
                        // command goes out.
                        BeaconManager.getInstance().stopAdvertising();

                        // Drops a pending follow-up from the start tap, so a quick on-off within
                        // one second cannot let a "10" advertisement replace this stop.
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        // Stop command "00" is advertised in place of the pattern.
                        byte[] bytes = BleUtil.getBleCommand("00");
                        BeaconManager.getInstance().startAdvertising(255, bytes);

                        // Unlike the start path, this follow-up only stops advertising, so the
                        // "00" command stays on air for about one second and then nothing is
                        // broadcast.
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

                        // Stop packet {0x00, 0x00}: every tile writes this same packet when
                        // switching its pattern off.
                        byte[] data = new byte[2];
                        data[0] = 0x00;
                        data[1] = 0;

                        // Same service and characteristic UUIDs as the start write; start and stop
                        // differ only in the first byte.
                        BleManager.getInstance().write(MyApplication.bleDevice
                                , "0000aaa0-0000-1000-8000-00805f9b34fb"
                                , "0000aaa1-0000-1000-8000-00805f9b34fb"
                                , data
                                , new BleWriteCallback() {
                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd","发送数据成功");
                                    }
                                    @Override
                                    public void onWriteFailure(final BleException exception) {
                                    }
                                });
                    }
                }
            }
        });
        // Tile 2: starting sends "2", command "02" or {0x02, 0}; stopping sends "0", "00" or
        // {0x00, 0}.
        wave_02_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Example: nothing is playing and tile 2 is tapped, so wave_02.isPlaying() is
                // false and pattern 2 starts. A second tap finds it playing and takes the stop
                // branch below.
                if(wave_02.isPlaying() == false) {
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();

                    // Played after the pause-all loop, so wave_02 ends up as the only running
                    // animation.
                    wave_02.play();

                    if(MyApplication.isRemoteControl) {
                        // Remote message with data "2", addressed to the stored friend_id.
                        sendJson("2");
                    } else if (MyApplication.noBleBluetooth) {

                        BeaconManager.getInstance().stopAdvertising();

                        // A tap that follows tile 1 within a second cancels tile 1's pending "10"
                        // step here, so it cannot replace "02" on air.
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        // Command "02" selects pattern 2 on the advertising path.
                        byte[] bytes = BleUtil.getBleCommand("02");
                        BeaconManager.getInstance().startAdvertising(255, bytes);

                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // The scheduled task starts with stopAdvertising, because each
                            // advertisement has to be stopped before a different payload can
                            // replace it.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                    // One second after the tap, "10" replaces "02".
                                    byte[] bytes = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(255, bytes);
                                }
                            }, 1000);
                        }
                    } else {
                        byte[] data = new byte[2];
                        // GATT packet for tile 2 is {0x02, 0x00}.
                        data[0] = 0x02;
                        data[1] = 0;

                        BleManager.getInstance().write(MyApplication.bleDevice
                                , "0000aaa0-0000-1000-8000-00805f9b34fb"
                                , "0000aaa1-0000-1000-8000-00805f9b34fb"
                                , data
                                , new BleWriteCallback() {
                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd","发送数据成功");
                                    }
                                    @Override
                                    public void onWriteFailure(final BleException exception) {
                                    }
                                });
                    }
                }else{
                    // Stop branch for tile 2: after this block none of the nine animations is
                    // playing.
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();

                    if(MyApplication.isRemoteControl) {
                        // Stop "0" is sent even though the tap was on tile 2; the stop message
                        // does not say which pattern was on.
                        sendJson("0");
                    } else if (MyApplication.noBleBluetooth) {

                        BeaconManager.getInstance().stopAdvertising();

                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        // "00" is the shared stop command for every tile.
                        byte[] bytes = BleUtil.getBleCommand("00");
                        BeaconManager.getInstance().startAdvertising(255, bytes);

                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    // Ends the "00" advertisement about one second after it
                                    // started.
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            }, 1000);
                        }
                    } else {
                        byte[] data = new byte[2];
                        // Stop packet {0x00, 0x00}, the same for every tile.
                        data[0] = 0x00;
                        data[1] = 0;

                        BleManager.getInstance().write(MyApplication.bleDevice
                                , "0000aaa0-0000-1000-8000-00805f9b34fb"
                                , "0000aaa1-0000-1000-8000-00805f9b34fb"
                                , data
                                , new BleWriteCallback() {
                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd","发送数据成功");
                                    }
                                    @Override
                                    public void onWriteFailure(final BleException exception) {
                                    }
                                });
                    }
                }
            }
        });
        // Tile 3: starting sends "3", "03" or {0x03, 0}; stopping sends "0", "00" or {0x00, 0}.
        wave_03_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Example: wave_05 is playing and tile 3 is tapped. wave_03 is not playing, so
                // wave_05 is paused, wave_03 plays and "3" is sent, with no stop message in
                // between.
                if(wave_03.isPlaying() == false) {
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();

                    // Only wave_03 is left running after this call.
                    wave_03.play();

                    if(MyApplication.isRemoteControl) {
                        // Remote message with data "3".
                        sendJson("3");
                    } else if (MyApplication.noBleBluetooth) {

                        BeaconManager.getInstance().stopAdvertising();

                        // Clears the shared timer so only the follow-up scheduled below can run.
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // Pattern 3 command for the advertising path.
                        byte[] bytes = BleUtil.getBleCommand("03");
                        BeaconManager.getInstance().startAdvertising(255, bytes);

                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                    // Follow-up "10" a second after "03" went out.
                                    byte[] bytes = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(255, bytes);
                                }
                            }, 1000);
                        }
                    } else {
                        byte[] data = new byte[2];
                        // GATT packet for tile 3 is {0x03, 0x00}.
                        data[0] = 0x03;
                        data[1] = 0;

                        BleManager.getInstance().write(MyApplication.bleDevice
                                , "0000aaa0-0000-1000-8000-00805f9b34fb"
                                , "0000aaa1-0000-1000-8000-00805f9b34fb"
                                , data
                                , new BleWriteCallback() {
                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd","发送数据成功");
                                    }
                                    @Override
                                    public void onWriteFailure(final BleException exception) {
                                    }
                                });
                    }
                }else{
                    // Second tap on tile 3 while it plays: everything is paused and stop is sent.
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();

                    if(MyApplication.isRemoteControl) {
                        // Remote stop value "0".
                        sendJson("0");
                    } else if (MyApplication.noBleBluetooth) {

                        BeaconManager.getInstance().stopAdvertising();

                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        // Stop command "00" replaces whatever was advertising.
                        byte[] bytes = BleUtil.getBleCommand("00");
                        BeaconManager.getInstance().startAdvertising(255, bytes);

                        // A new one-shot Timer whose only job is to end the stop advertisement
                        // after 1000 ms.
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
                        byte[] data = new byte[2];
                        // Stop packet {0x00, 0x00}.
                        data[0] = 0x00;
                        data[1] = 0;

                        BleManager.getInstance().write(MyApplication.bleDevice
                                , "0000aaa0-0000-1000-8000-00805f9b34fb"
                                , "0000aaa1-0000-1000-8000-00805f9b34fb"
                                , data
                                , new BleWriteCallback() {
                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd","发送数据成功");
                                    }
                                    @Override
                                    public void onWriteFailure(final BleException exception) {
                                    }
                                });
                    }
                }
            }
        });
        // Tile 4: starting sends "4", "04" or {0x04, 0}; stopping sends "0", "00" or {0x00, 0}.
        wave_04_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // The decision reads wave_04's own playing state at tap time, so a tap during
                // pattern 4 stops it and a tap during any other pattern switches to 4.
                if(wave_04.isPlaying() == false) {
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();

                    // Started after all nine were paused, so only wave_04 runs.
                    wave_04.play();

                    if(MyApplication.isRemoteControl) {
                        // Remote message with data "4".
                        sendJson("4");
                    } else if (MyApplication.noBleBluetooth) {

                        // Stops the previous advertisement before "04" starts.
                        BeaconManager.getInstance().stopAdvertising();

                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // Pattern 4 command for the advertising path.
                        byte[] bytes = BleUtil.getBleCommand("04");
                        BeaconManager.getInstance().startAdvertising(255, bytes);

                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                    byte[] bytes = BleUtil.getBleCommand("10");
                                    // After one second "10" is advertised in place of "04".
                                    BeaconManager.getInstance().startAdvertising(255, bytes);
                                }
                            }, 1000);
                        }
                    } else {
                        byte[] data = new byte[2];
                        // GATT packet for tile 4 is {0x04, 0x00}.
                        data[0] = 0x04;
                        data[1] = 0;

                        BleManager.getInstance().write(MyApplication.bleDevice
                                , "0000aaa0-0000-1000-8000-00805f9b34fb"
                                , "0000aaa1-0000-1000-8000-00805f9b34fb"
                                , data
                                , new BleWriteCallback() {
                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd","发送数据成功");
                                    }
                                    @Override
                                    public void onWriteFailure(final BleException exception) {
                                    }
                                });
                    }
                }else{
                    // Stop branch for tile 4: no animation remains playing.
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();

                    if(MyApplication.isRemoteControl) {
                        // Remote stop value "0".
                        sendJson("0");
                    } else if (MyApplication.noBleBluetooth) {

                        BeaconManager.getInstance().stopAdvertising();

                        // Cancels a pending "10" step so it cannot override the stop command.
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        // Shared stop command "00".
                        byte[] bytes = BleUtil.getBleCommand("00");
                        BeaconManager.getInstance().startAdvertising(255, bytes);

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
                        byte[] data = new byte[2];
                        // Stop packet {0x00, 0x00}.
                        data[0] = 0x00;
                        data[1] = 0;

                        BleManager.getInstance().write(MyApplication.bleDevice
                                , "0000aaa0-0000-1000-8000-00805f9b34fb"
                                , "0000aaa1-0000-1000-8000-00805f9b34fb"
                                , data
                                , new BleWriteCallback() {
                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd","发送数据成功");
                                    }
                                    @Override
                                    public void onWriteFailure(final BleException exception) {
                                    }
                                });
                    }
                }
            }
        });
        // Tile 5: starting sends "5", "05" or {0x05, 0}; stopping sends "0", "00" or {0x00, 0}.
        wave_05_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Example: wave_05 is already playing and is tapped again, so isPlaying() is true
                // and the stop branch runs, sending "0", "00" or {0x00, 0}.
                if(wave_05.isPlaying() == false) {
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();

                    // Only wave_05 runs after this.
                    wave_05.play();

                    if(MyApplication.isRemoteControl) {
                        // Remote message with data "5".
                        sendJson("5");
                    } else if (MyApplication.noBleBluetooth) {

                        BeaconManager.getInstance().stopAdvertising();

                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // Pattern 5 command for the advertising path.
                        byte[] bytes = BleUtil.getBleCommand("05");
                        BeaconManager.getInstance().startAdvertising(255, bytes);

                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // One-shot follow-up 1000 ms later on the Timer thread.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                    byte[] bytes = BleUtil.getBleCommand("10");
                                    // Advertises "10" in place of "05".
                                    BeaconManager.getInstance().startAdvertising(255, bytes);
                                }
                            }, 1000);
                        }
                    } else {
                        byte[] data = new byte[2];
                        // GATT packet for tile 5 is {0x05, 0x00}.
                        data[0] = 0x05;
                        data[1] = 0;

                        BleManager.getInstance().write(MyApplication.bleDevice
                                , "0000aaa0-0000-1000-8000-00805f9b34fb"
                                , "0000aaa1-0000-1000-8000-00805f9b34fb"
                                , data
                                , new BleWriteCallback() {
                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd","发送数据成功");
                                    }
                                    @Override
                                    public void onWriteFailure(final BleException exception) {
                                    }
                                });
                    }
                }else{
                    // Stop branch for tile 5.
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();

                    if(MyApplication.isRemoteControl) {
                        // Remote stop value "0".
                        sendJson("0");
                    } else if (MyApplication.noBleBluetooth) {

                        BeaconManager.getInstance().stopAdvertising();

                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        // Shared stop command "00".
                        byte[] bytes = BleUtil.getBleCommand("00");
                        BeaconManager.getInstance().startAdvertising(255, bytes);

                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    // Ends the stop advertisement after about one second.
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            }, 1000);
                        }
                    } else {
                        byte[] data = new byte[2];
                        // Stop packet {0x00, 0x00}.
                        data[0] = 0x00;
                        data[1] = 0;

                        BleManager.getInstance().write(MyApplication.bleDevice
                                , "0000aaa0-0000-1000-8000-00805f9b34fb"
                                , "0000aaa1-0000-1000-8000-00805f9b34fb"
                                , data
                                , new BleWriteCallback() {
                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd","发送数据成功");
                                    }
                                    @Override
                                    public void onWriteFailure(final BleException exception) {
                                    }
                                });
                    }
                }
            }
        });
        // Tile 6: starting sends "6", "06" or {0x06, 0}; stopping sends "0", "00" or {0x00, 0}.
        wave_06_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Same toggle as the other tiles, keyed on wave_06's state.
                if(wave_06.isPlaying() == false) {
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();

                    // Only wave_06 runs after this call.
                    wave_06.play();

                    if(MyApplication.isRemoteControl) {
                        // Remote message with data "6".
                        sendJson("6");
                    } else if (MyApplication.noBleBluetooth) {

                        BeaconManager.getInstance().stopAdvertising();

                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // Pattern 6 command for the advertising path.
                        byte[] bytes = BleUtil.getBleCommand("06");
                        BeaconManager.getInstance().startAdvertising(255, bytes);

                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                    byte[] bytes = BleUtil.getBleCommand("10");
                                    // Advertises "10" one second after "06".
                                    BeaconManager.getInstance().startAdvertising(255, bytes);
                                }
                            }, 1000);
                        }
                    } else {
                        byte[] data = new byte[2];
                        // GATT packet for tile 6 is {0x06, 0x00}.
                        data[0] = 0x06;
                        data[1] = 0;

                        BleManager.getInstance().write(MyApplication.bleDevice
                                , "0000aaa0-0000-1000-8000-00805f9b34fb"
                                , "0000aaa1-0000-1000-8000-00805f9b34fb"
                                , data
                                , new BleWriteCallback() {
                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd","发送数据成功");
                                    }
                                    @Override
                                    public void onWriteFailure(final BleException exception) {
                                    }
                                });
                    }
                }else{
                    // Stop branch for tile 6.
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();

                    if(MyApplication.isRemoteControl) {
                        // Remote stop value "0".
                        sendJson("0");
                    } else if (MyApplication.noBleBluetooth) {

                        BeaconManager.getInstance().stopAdvertising();

                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        // Shared stop command "00".
                        byte[] bytes = BleUtil.getBleCommand("00");
                        BeaconManager.getInstance().startAdvertising(255, bytes);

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
                        byte[] data = new byte[2];
                        // Stop packet {0x00, 0x00}.
                        data[0] = 0x00;
                        data[1] = 0;

                        BleManager.getInstance().write(MyApplication.bleDevice
                                , "0000aaa0-0000-1000-8000-00805f9b34fb"
                                , "0000aaa1-0000-1000-8000-00805f9b34fb"
                                , data
                                , new BleWriteCallback() {
                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd","发送数据成功");
                                    }
                                    @Override
                                    public void onWriteFailure(final BleException exception) {
                                    }
                                });
                    }
                }
            }
        });
        // Tile 7: starting sends "7", "07" or {0x07, 0}; stopping sends "0", "00" or {0x00, 0}.
        wave_07_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Example: tile 7 is tapped twice within half a second on the advertising path.
                // The first tap advertises "07" and schedules "10"; the second cancels that timer,
                // advertises "00", and stops it a second later.
                if(wave_07.isPlaying() == false) {
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();

                    // Only wave_07 runs after this call.
                    wave_07.play();

                    if(MyApplication.isRemoteControl) {
                        // Remote message with data "7".
                        sendJson("7");
                    } else if (MyApplication.noBleBluetooth) {

                        BeaconManager.getInstance().stopAdvertising();

                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // Pattern 7 command for the advertising path.
                        byte[] bytes = BleUtil.getBleCommand("07");
                        BeaconManager.getInstance().startAdvertising(255, bytes);

                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                    byte[] bytes = BleUtil.getBleCommand("10");
                                    // Advertises "10" one second after "07".
                                    BeaconManager.getInstance().startAdvertising(255, bytes);
                                }
                            }, 1000);
                        }
                    } else {
                        byte[] data = new byte[2];
                        // GATT packet for tile 7 is {0x07, 0x00}.
                        data[0] = 0x07;
                        data[1] = 0;

                        BleManager.getInstance().write(MyApplication.bleDevice
                                , "0000aaa0-0000-1000-8000-00805f9b34fb"
                                , "0000aaa1-0000-1000-8000-00805f9b34fb"
                                , data
                                , new BleWriteCallback() {
                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd","发送数据成功");
                                    }
                                    @Override
                                    public void onWriteFailure(final BleException exception) {
                                    }
                                });
                    }
                }else{
                    // Stop branch for tile 7.
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();

                    if(MyApplication.isRemoteControl) {
                        // Remote stop value "0".
                        sendJson("0");
                    } else if (MyApplication.noBleBluetooth) {

                        BeaconManager.getInstance().stopAdvertising();

                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        // Shared stop command "00".
                        byte[] bytes = BleUtil.getBleCommand("00");
                        BeaconManager.getInstance().startAdvertising(255, bytes);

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

                        byte[] data = new byte[2];
                        // Stop packet {0x00, 0x00}.
                        data[0] = 0x00;
                        data[1] = 0;

                        BleManager.getInstance().write(MyApplication.bleDevice
                                , "0000aaa0-0000-1000-8000-00805f9b34fb"
                                , "0000aaa1-0000-1000-8000-00805f9b34fb"
                                , data
                                , new BleWriteCallback() {
                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd","发送数据成功");
                                    }
                                    @Override
                                    public void onWriteFailure(final BleException exception) {
                                    }
                                });
                    }
                }
            }
        });
        // Tile 8: starting sends "8", "08" or {0x08, 0}; stopping sends "0", "00" or {0x00, 0}.
        wave_08_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Same toggle as the other tiles, keyed on wave_08's state.
                if(wave_08.isPlaying() == false) {
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();

                    // Only wave_08 runs after this call.
                    wave_08.play();

                    if(MyApplication.isRemoteControl) {
                        // Remote message with data "8".
                        sendJson("8");
                    } else if (MyApplication.noBleBluetooth) {

                        BeaconManager.getInstance().stopAdvertising();

                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // Pattern 8 command for the advertising path.
                        byte[] bytes = BleUtil.getBleCommand("08");
                        BeaconManager.getInstance().startAdvertising(255, bytes);

                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                    byte[] bytes = BleUtil.getBleCommand("10");
                                    // Advertises "10" one second after "08".
                                    BeaconManager.getInstance().startAdvertising(255, bytes);
                                }
                            }, 1000);
                        }
                    } else {
                        byte[] data = new byte[2];
                        // GATT packet for tile 8 is {0x08, 0x00}.
                        data[0] = 0x08;
                        data[1] = 0;

                        BleManager.getInstance().write(MyApplication.bleDevice
                                , "0000aaa0-0000-1000-8000-00805f9b34fb"
                                , "0000aaa1-0000-1000-8000-00805f9b34fb"
                                , data
                                , new BleWriteCallback() {
                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd","发送数据成功");
                                    }
                                    @Override
                                    public void onWriteFailure(final BleException exception) {
                                    }
                                });
                    }
                }else{
                    // Stop branch for tile 8.
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();

                    if(MyApplication.isRemoteControl) {
                        // Remote stop value "0".
                        sendJson("0");
                    } else if (MyApplication.noBleBluetooth) {

                        BeaconManager.getInstance().stopAdvertising();

                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        // Shared stop command "00".
                        byte[] bytes = BleUtil.getBleCommand("00");
                        BeaconManager.getInstance().startAdvertising(255, bytes);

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
                        byte[] data = new byte[2];
                        // Stop packet {0x00, 0x00}.
                        data[0] = 0x00;
                        data[1] = 0;

                        BleManager.getInstance().write(MyApplication.bleDevice
                                , "0000aaa0-0000-1000-8000-00805f9b34fb"
                                , "0000aaa1-0000-1000-8000-00805f9b34fb"
                                , data
                                , new BleWriteCallback() {
                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd","发送数据成功");
                                    }
                                    @Override
                                    public void onWriteFailure(final BleException exception) {
                                    }
                                });
                    }
                }
            }
        });
        // Tile 9, the highest index: starting sends "9", "09" or {0x09, 0}; stopping sends "0",
        // "00" or {0x00, 0}.
        wave_09_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Same toggle as the other tiles, keyed on wave_09's state.
                if(wave_09.isPlaying() == false) {
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();

                    // Only wave_09 runs after this call.
                    wave_09.play();

                    if(MyApplication.isRemoteControl) {
                        // Remote message with data "9".
                        sendJson("9");
                    } else if (MyApplication.noBleBluetooth) {

                        BeaconManager.getInstance().stopAdvertising();

                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // Pattern 9 command for the advertising path.
                        byte[] bytes = BleUtil.getBleCommand("09");
                        BeaconManager.getInstance().startAdvertising(255, bytes);

                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                    byte[] bytes = BleUtil.getBleCommand("10");
                                    // Advertises "10" one second after "09".
                                    BeaconManager.getInstance().startAdvertising(255, bytes);
                                }
                            }, 1000);
                        }
                    } else {
                        byte[] data = new byte[2];
                        // GATT packet for tile 9 is {0x09, 0x00}; across the nine tiles the first
                        // byte runs from 0x01 to 0x09.
                        data[0] = 0x09;
                        data[1] = 0;

                        BleManager.getInstance().write(MyApplication.bleDevice
                                , "0000aaa0-0000-1000-8000-00805f9b34fb"
                                , "0000aaa1-0000-1000-8000-00805f9b34fb"
                                , data
                                , new BleWriteCallback() {
                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd","发送数据成功");
                                    }
                                    @Override
                                    public void onWriteFailure(final BleException exception) {
                                    }
                                });
                    }
                }else{
                    // Stop branch for tile 9.
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();

                    if(MyApplication.isRemoteControl) {
                        // Remote stop value "0".
                        sendJson("0");
                    } else if (MyApplication.noBleBluetooth) {

                        BeaconManager.getInstance().stopAdvertising();

                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        // Shared stop command "00".
                        byte[] bytes = BleUtil.getBleCommand("00");
                        BeaconManager.getInstance().startAdvertising(255, bytes);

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

                        byte[] data = new byte[2];
                        // Stop packet {0x00, 0x00}.
                        data[0] = 0x00;
                        data[1] = 0;

                        BleManager.getInstance().write(MyApplication.bleDevice
                                , "0000aaa0-0000-1000-8000-00805f9b34fb"
                                , "0000aaa1-0000-1000-8000-00805f9b34fb"
                                , data
                                , new BleWriteCallback() {
                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd","发送数据成功");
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
     * Nothing is loaded here; the screen's state lives entirely in the animations and the shared
     * timer.
     */
    @Override
    public void loadData() {

    }

    /**
     * Cancels the timer so that no pending follow-up runs once the fragment is destroyed;
     * Timer.cancel also lets the timer's thread end. Advertising that is still running is not
     * stopped here.
     */
    @Override
    public void onDestroy() {
        if (bluetoothRadioTimer != null) {
            bluetoothRadioTimer.cancel();
            bluetoothRadioTimer = null;
        }
        // The superclass teardown runs after the timer is cleared.
        super.onDestroy();
    }

    /**
     * When the page stops being visible to the user, every animation is paused and stop is sent on
     * the active transport, whether or not a pattern was playing. When it becomes visible again,
     * nothing is restarted.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The superclass call comes first so the Fragment's own visibility flag is updated before
        // the stop logic runs.
        super.setUserVisibleHint(isVisibleToUser);
        //判断fragment是否可见。isVisibleToUser为当前的可见状态，按需执行打开或关闭的方法
        if (isAdded() && !isVisibleToUser) {

            // Null checks are needed because this hint can arrive before findView has bound the
            // views.
            if(wave_01 != null) wave_01.pause();
            if(wave_02 != null) wave_02.pause();
            if(wave_03 != null) wave_03.pause();
            if(wave_04 != null) wave_04.pause();
            if(wave_05 != null) wave_05.pause();
            if(wave_06 != null) wave_06.pause();
            if(wave_07 != null) wave_07.pause();
            if(wave_08 != null) wave_08.pause();
            if(wave_09 != null) wave_09.pause();

            // Same three-way transport choice as the click listeners, always with the stop value.
            if(MyApplication.isRemoteControl) {
                sendJson("0");
            } else if (MyApplication.noBleBluetooth) {

                BeaconManager.getInstance().stopAdvertising();

                // Cancels a pending "10" step from a recent start tap so it cannot restart
                // advertising after the page is hidden.
                if (bluetoothRadioTimer != null) {
                    bluetoothRadioTimer.cancel();
                    bluetoothRadioTimer = null;
                }

                // Stop command "00" on the advertising path.
                byte[] bytes = BleUtil.getBleCommand("00");
                BeaconManager.getInstance().startAdvertising(255, bytes);

                if (bluetoothRadioTimer == null) {
                    bluetoothRadioTimer = new Timer();
                    // Ends the stop advertisement after 1000 ms.
                    bluetoothRadioTimer.schedule(new TimerTask() {
                        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                        @Override
                        public void run() {
                            BeaconManager.getInstance().stopAdvertising();
                        }
                    }, 1000);
                }
            } else {
                // Stop packet {0x00, 0x00} on the GATT path.
                byte[] data = new byte[2];
                data[0] = 0x00;
                data[1] = 0;

                // Goes to MyApplication.bleDevice with the same UUIDs as the tile writes.
                BleManager.getInstance().write(MyApplication.bleDevice
                        , "0000aaa0-0000-1000-8000-00805f9b34fb"
                        , "0000aaa1-0000-1000-8000-00805f9b34fb"
                        , data
                        , new BleWriteCallback() {
                            @Override
                            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                Log.e("ddd","发送数据成功");
                            }
                            @Override
                            public void onWriteFailure(final BleException exception) {
                            }
                        });
            }
        }
    }


    /**
     * Builds the remote-control message and sends it to the stored friend id. state is "1" to "9"
     * for a started pattern and "0" for stop. Preferences that are not stored come back as the ""
     * defaults, so the message then goes out with those fields empty.
     */
    public final void sendJson(String state) {
        // A new map per call replaces the previous one, and HashMap keeps no key order, so the
        // field order in the JSON text is not fixed.
        jsonMap = new HashMap<>();
        jsonMap.put("seltanix", "json"); // json 数据
        jsonMap.put("cmd", "data");
        // Sender id, read again on each call, so a changed stored value is used straight away.
        jsonMap.put("userid", PreferenceUtil.getString("userid", ""));
        // recvuserid and the send target below both come from friend_id, so the message names the
        // same user it is sent to.
        jsonMap.put("recvuserid", PreferenceUtil.getString("friend_id", ""));
        // Carries the tile state; example: starting tile 7 gives data "7", and any stop gives "0".
        jsonMap.put("data", state);
        jsonMap.put("name", PreferenceUtil.getString("nickname", ""));
        // The mode value is fixed for every message this fragment sends.
        jsonMap.put("mode", "RhythmPattern");
        // deviceName is always an empty string in these messages.
        jsonMap.put("deviceName","");
        // Gson turns the map into a flat JSON object of string fields, such as one containing
        // "cmd":"data" and "data":"3".
        jsonStr = new Gson().toJson(jsonMap);

        // Sent through the application singleton, addressed by the same friend_id that fills
        // recvuserid.
        MyApplication.mInstance.send(PreferenceUtil.getString("friend_id", ""), jsonStr);
    }
}
