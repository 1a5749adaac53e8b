/*
 * A screen of tappable animated tiles, where each tap toggles one tile between playing and stopped
 * and sends a matching start or stop code. findView fills the view fields, and initEvents gives
 * every tile a click listener that pauses the tile's group, plays the tile if it was idle, and
 * then sends the code by one of three routes. The routes are a JSON message through
 * MyApplication.mInstance when isRemoteControl is set, a timed BLE advertisement through
 * BeaconManager when noBleBluetooth is set, and otherwise a two-byte GATT write through
 * BleManager. bluetoothRadioTimer is the one timer the advertisement route shares, and hiding the
 * fragment or destroying its view stops everything.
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
 * Each GifView field is paired with a RelativeLayout field of the same number that receives its
 * taps. All of these fields start as null and are assigned only in findView, so every method that
 * touches them depends on findView having run first.
 */
public class MoreShockMode_Sway extends BaseFragment {
    /**
     * first_wave_01 to first_wave_03 form one exclusive group. A tap on any of them pauses only
     * these three before playing, so one of them can keep running beside a playing first_wave_04
     * to 09 tile.
     */
    public GifView first_wave_01;
    /**
     * Each _Tap layout carries the click listener, while the play state is read from and set on
     * the GifView with the same number.
     */
    public RelativeLayout first_wave_01_Tap;
    public GifView first_wave_02;
    public RelativeLayout first_wave_02_Tap;
    public GifView first_wave_03;
    public RelativeLayout first_wave_03_Tap;
    /**
     * first_wave_04 to first_wave_09 form a second exclusive group of six. Their handlers pause
     * these six and never touch first_wave_01 to 03.
     */
    public GifView first_wave_04;
    public RelativeLayout first_wave_04_Tap;
    public GifView first_wave_05;
    public RelativeLayout first_wave_05_Tap;
    public GifView first_wave_06;
    public RelativeLayout first_wave_06_Tap;
    public GifView first_wave_07;
    public RelativeLayout first_wave_07_Tap;
    public GifView first_wave_08;
    public RelativeLayout first_wave_08_Tap;
    public GifView first_wave_09;
    public RelativeLayout first_wave_09_Tap;

    /**
     * wave_01 to wave_09 form a third group. Each of its handlers pauses all nine, so taps on this
     * group leave at most one wave tile running.
     */
    public GifView wave_01;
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
     * A new map is built for every remote send, so no field from an earlier message carries over.
     * Because it is a HashMap, Gson writes the keys in hash order, not in the order of the put
     * calls.
     */
    public HashMap<String, String> jsonMap;
    /**
     * Holds the JSON text of the most recent remote message until the next send replaces it.
     */
    public String jsonStr;
    /**
     * Shared by every advertisement send and holds at most one pending follow-up task. Each new
     * send cancels it and sets it to null first, so a follow-up from an earlier tap cannot replace
     * a newer advertisement one second later.
     */
    public Timer bluetoothRadioTimer;


    /**
     * Returns the layout resource whose view findView searches. Every id that findView looks up
     * must exist in this layout, because findViewById returns null for an id it cannot find, and
     * the handlers later call methods on these fields without checking for null.
     */
    public int setViewId() {
        return R.layout.more_shock_mode_sway_layout;
    }


    /**
     * Binds all 36 view fields from v in one pass. initEvents calls setOnClickListener on the _Tap
     * fields, and the handlers, setUserVisibleHint and onDestroyView call pause on the GifViews,
     * so all of them need this method to have run first.
     */
    public void findView(View v) {
        // The generic findViewById takes its type from the field it is assigned to. If the layout
        // puts a different view class under one of these ids, the assignment throws
        // ClassCastException.
        first_wave_01 = v.findViewById(R.id.first_wave_01);
        first_wave_02 = v.findViewById(R.id.first_wave_02);
        first_wave_03 = v.findViewById(R.id.first_wave_03);
        first_wave_04 = v.findViewById(R.id.first_wave_04);
        first_wave_05 = v.findViewById(R.id.first_wave_05);
        first_wave_06 = v.findViewById(R.id.first_wave_06);
        first_wave_07 = v.findViewById(R.id.first_wave_07);
        first_wave_08 = v.findViewById(R.id.first_wave_08);
        first_wave_09 = v.findViewById(R.id.first_wave_09);

        // These are the touch targets for first_wave_01 to 09, cast to RelativeLayout in the same
        // way.
        first_wave_01_Tap = v.findViewById(R.id.first_wave_01_Tap);
        first_wave_02_Tap = v.findViewById(R.id.first_wave_02_Tap);
        first_wave_03_Tap = v.findViewById(R.id.first_wave_03_Tap);
        first_wave_04_Tap = v.findViewById(R.id.first_wave_04_Tap);
        first_wave_05_Tap = v.findViewById(R.id.first_wave_05_Tap);
        first_wave_06_Tap = v.findViewById(R.id.first_wave_06_Tap);
        first_wave_07_Tap = v.findViewById(R.id.first_wave_07_Tap);
        first_wave_08_Tap = v.findViewById(R.id.first_wave_08_Tap);
        first_wave_09_Tap = v.findViewById(R.id.first_wave_09_Tap);

        // These are the GifViews of the wave group, whose handlers send the 1N, 4N and 0x4N family
        // of codes.
        wave_01 = v.findViewById(R.id.wave_01);
        wave_02 = v.findViewById(R.id.wave_02);
        wave_03 = v.findViewById(R.id.wave_03);
        wave_04 = v.findViewById(R.id.wave_04);
        wave_05 = v.findViewById(R.id.wave_05);
        wave_06 = v.findViewById(R.id.wave_06);
        wave_07 = v.findViewById(R.id.wave_07);
        wave_08 = v.findViewById(R.id.wave_08);
        wave_09 = v.findViewById(R.id.wave_09);

        // These are the touch targets for wave_01 to wave_09.
        wave_01_Tap = v.findViewById(R.id.wave_01_Tap);
        wave_02_Tap = v.findViewById(R.id.wave_02_Tap);
        wave_03_Tap = v.findViewById(R.id.wave_03_Tap);
        wave_04_Tap = v.findViewById(R.id.wave_04_Tap);
        wave_05_Tap = v.findViewById(R.id.wave_05_Tap);
        wave_06_Tap = v.findViewById(R.id.wave_06_Tap);
        wave_07_Tap = v.findViewById(R.id.wave_07_Tap);
        wave_08_Tap = v.findViewById(R.id.wave_08_Tap);
        wave_09_Tap = v.findViewById(R.id.wave_09_Tap);
    }

    /**
     * Left empty. savedInstanceState is not read, so which tile was playing is not restored when
     * the fragment is recreated.
     */
    public void init(Bundle savedInstanceState) {

    }


    /**
     * Attaches 18 click listeners, one per tile, in pairs: first_wave_0N, then wave_0N. Every
     * listener does the same thing. It reads isPlaying on its own GifView, pauses its group and
     * plays itself if it was idle. It then sends a start or stop code by exactly one route,
     * checking MyApplication.isRemoteControl first and MyApplication.noBleBluetooth second.
     */
    public void initEvents() {
        // This is the first tile of the three-member group, with start codes 1, 31 and 0x31 and
        // stop codes 0, 30 and 0x30. Unlike the other seventeen handlers, it builds its remote
        // message inline instead of calling sendJson. The keys and values it puts are the ones
        // sendJson would put for data 1 and data 0.
        first_wave_01_Tap.setOnClickListener(new View.OnClickListener() {
            // The API 21 requirement is only a lint annotation. It adds no runtime version check
            // around the BeaconManager calls inside.
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // This is the toggle test: an idle tile starts and a playing tile stops. For
                // example, the first tap finds first_wave_01 idle and takes this branch, and a
                // second tap finds it playing and takes the stop branch below.
                if (!first_wave_01.isPlaying()) {
                    // Pausing all three group members, including this tile, leaves only the tile
                    // played next running in the group. first_wave_04 to 09 are left as they are.
                    first_wave_01.pause();
                    first_wave_02.pause();
                    first_wave_03.pause();
                    // The tile is started only after its group is paused, so this group never
                    // shows two running tiles as a result of these taps.
                    first_wave_01.play();
                    //控制设备
                    if (MyApplication.isRemoteControl) {//远程遥控
                        // This is the remote route, and it is checked first. When isRemoteControl
                        // is set, both Bluetooth routes are skipped, even if noBleBluetooth is
                        // also set.
                        jsonMap = new HashMap<>();
                        jsonMap.put("seltanix", "json");
                        jsonMap.put("cmd", "data");
                        // userid, friend_id and nickname are read with an empty-string default, so
                        // a missing preference is sent as a blank field rather than stopping the
                        // send.
                        jsonMap.put("userid", PreferenceUtil.getString("userid", ""));
                        jsonMap.put("recvuserid", PreferenceUtil.getString("friend_id", ""));
                        // The start value for this tile is 1. The stop branch sends 0, and the
                        // other first-group tiles send their own numbers, 2 to 9.
                        jsonMap.put("data", "1");
                        jsonMap.put("name", PreferenceUtil.getString("nickname", ""));
                        jsonMap.put("mode", "AloneRhythmPattern");
                        jsonMap.put("deviceName", "");
                        // Gson turns the eight string entries into one JSON object, and jsonStr
                        // keeps that text until the next send.
                        jsonStr = new Gson().toJson(jsonMap);
                        // The recipient id is read from preferences again rather than taken from
                        // the map. It equals recvuserid because both reads use the same key and
                        // default.
                        MyApplication.mInstance.send(PreferenceUtil.getString("friend_id", ""), jsonStr);
                    } else if (MyApplication.noBleBluetooth) {//不能连接蓝牙
                        // This is the advertisement route. stopAdvertising runs before the new
                        // startAdvertising, so each tap replaces the current advertisement instead
                        // of starting a second one beside it.
                        BeaconManager.getInstance().stopAdvertising();
                        // A pending follow-up from an earlier tap is cancelled and dropped here.
                        // Without this step, that task could fire within the next second and
                        // overwrite this tap's advertisement with command 10.
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        // Command 31 is advertised for about one second. The first argument 0xFF
                        // is the same in every startAdvertising call in this class.
                        BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("31"));
                        // The timer was set to null just above, so this test passes and a new
                        // Timer is created on every send.
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // This is a one-shot task that runs after 1 * 1000 = 1000 ms on the
                            // Timer's own background thread, not on the main thread.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                // When the second has passed, the start advertisement is replaced
                                // by command 10. Every start branch in this class follows up with
                                // 10, while stop branches only stop advertising.
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                public void run() {
                                    // The task repeats the stop-then-start order used on the main
                                    // thread, so 31 is off before 10 is put on.
                                    BeaconManager.getInstance().stopAdvertising();
                                    byte[] code = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(0xFF, code);
                                }
                            }, 1 * 1000);
                        }
                    } else {
                        // This is the GATT route, taken when neither flag is set. It sends two
                        // bytes: the first, 0x31, has the same digits as the advertised string 31,
                        // and the second is 0x00 in every write in this class.
                        byte[] code = {(byte) 0x31, (byte) 0x00};
                        // FastBle writes to MyApplication.bleDevice, with the service UUID as the
                        // first string and the write characteristic UUID as the second. The call
                        // returns at once, and the outcome arrives later through the callback.
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                code,
                                new BleWriteCallback() {
                                    // A successful write only logs a message under tag ddd. The
                                    // animation was already changed before the write was sent, so
                                    // nothing here touches the UI.
                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd", "发送数据成功");
                                    }

                                    // The failure callback is empty, so a failed write leaves the
                                    // tile in its new play state and writes no log entry.
                                    @Override
                                    public void onWriteFailure(BleException exception) {
                                    }
                                });
                    }

                } else {//停止
                    // This is the stop branch. Pausing the whole group also pauses the tile that
                    // was playing, and nothing is started afterwards.
                    first_wave_01.pause();
                    first_wave_02.pause();
                    first_wave_03.pause();

                    //控制设备
                    if (MyApplication.isRemoteControl) {//远程遥控
                        jsonMap = new HashMap<>();
                        jsonMap.put("seltanix", "json");
                        jsonMap.put("cmd", "data");
                        jsonMap.put("userid", PreferenceUtil.getString("userid", ""));
                        jsonMap.put("recvuserid", PreferenceUtil.getString("friend_id", ""));
                        // The stop value 0 is shared by all nine first-group tiles, so the
                        // receiver cannot tell from it which tile was stopped.
                        jsonMap.put("data", "0");
                        jsonMap.put("name", PreferenceUtil.getString("nickname", ""));
                        jsonMap.put("mode", "AloneRhythmPattern");
                        jsonMap.put("deviceName", "");
                        jsonStr = new Gson().toJson(jsonMap);
                        MyApplication.mInstance.send(PreferenceUtil.getString("friend_id", ""), jsonStr);
                    } else if (MyApplication.noBleBluetooth) {//不能连接蓝牙
                        // This uses the same stop, cancel and start order as the start branch, now
                        // carrying stop command 30.
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        // Command 30 is advertised for about one second and then taken down, with
                        // no follow-up payload after it.
                        BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("30"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                // The task only stops advertising. Unlike in the start branches,
                                // there is no command 10 after a stop.
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            }, 1 * 1000);
                        }
                    } else {
                        // The GATT stop bytes are 0x30, 0x00, the byte form of the advertised 30.
                        // Every first-group stop writes these same bytes.
                        byte[] code = {(byte) 0x30, (byte) 0x00};//停止
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                code,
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
        // This is the first tile of the wave group. Its codes are offset from the first group's:
        // start sends remote 11, advertisement 41 and byte 0x41, and stop sends remote 20,
        // advertisement 40 and byte 0x40.
        wave_01_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // The toggle test looks only at wave_01 itself. Whether another wave tile is
                // playing does not change which branch runs.
                if (!wave_01.isPlaying()) {
                    // All nine wave tiles are paused. For example, switching from wave_07 to
                    // wave_01 stops wave_07 on screen, but the device receives only the new start
                    // code 11, 41 or 0x41, with no separate stop for wave_07.
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();
                    // wave_01 is started after the group pause, which would otherwise have left it
                    // paused as well.
                    wave_01.play();
                    //控制设备
                    if (MyApplication.isRemoteControl) {//远程遥控
                        // sendJson fills the same eight-field message as the inline version in the
                        // first handler, here with data 11.
                        sendJson("11");
                    } else if (MyApplication.noBleBluetooth) {//不能连接蓝牙
                        // The advertisement route runs in the same order as every handler: stop
                        // the current advertisement, drop any pending follow-up, advertise the new
                        // command, then schedule command 10.
                        BeaconManager.getInstance().stopAdvertising();
                        // Cancelling here matters when two tiles are tapped less than a second
                        // apart. Without it, the first tap's timer would replace 41 with 10 early.
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        // Command 41 is advertised, and the timer below replaces it with 10 about
                        // 1000 ms later.
                        BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("41"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // Nothing in this class stops the resulting 10 advertisement except a
                            // later send from a handler, setUserVisibleHint or onDestroyView.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                    byte[] code = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(0xFF, code);
                                }
                            }, 1 * 1000);
                        }
                    } else {
                        // The GATT start bytes are 0x41, 0x00, matching advertised 41 digit for
                        // digit.
                        byte[] code = {(byte) 0x41, (byte) 0x00};
                        // This is the same write target and characteristic pair as every other
                        // GATT write in this class. Only the first byte changes from tile to tile.
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                code,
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
                } else {//停止
                    // The wave-group stop pauses all nine tiles, which also covers the tile that
                    // was tapped.
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();
                    //控制设备
                    if (MyApplication.isRemoteControl) {//远程遥控
                        // The wave-group remote stop is 20 for every wave tile, which keeps it
                        // apart from the first group's 0.
                        sendJson("20");
                    } else if (MyApplication.noBleBluetooth) {//不能连接蓝牙
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        // The advertised stop for the wave group is 40, shared by all nine wave
                        // tiles.
                        BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("40"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // The task removes the 40 advertisement after one second and schedules
                            // nothing after it.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            }, 1 * 1000);
                        }
                    } else {
                        // The byte form of the wave stop is 0x40, 0x00.
                        byte[] code = {(byte) 0x40, (byte) 0x00};
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                code,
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


        // This is the second tile of the three-member group, with start codes 2, 32 and 0x32 and
        // stop codes 0, 30 and 0x30.
        first_wave_02_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // If first_wave_02 is idle, it starts, even when first_wave_01 or 03 is currently
                // playing.
                if (!first_wave_02.isPlaying()) {
                    // All three members of the group are paused first. For example, if
                    // first_wave_01 was running, it stops here before first_wave_02 plays.
                    first_wave_01.pause();
                    first_wave_02.pause();
                    first_wave_03.pause();
                    // This plays the tapped tile, which is now the only running member of its
                    // group.
                    first_wave_02.play();
                    //控制设备
                    if (MyApplication.isRemoteControl) {//远程遥控
                        // The remote start value is 2, this tile's position in the group.
                        sendJson("2");
                    } else if (MyApplication.noBleBluetooth) {//不能连接蓝牙
                        // This is the advertisement route, taken only when isRemoteControl is
                        // false and noBleBluetooth is true.
                        BeaconManager.getInstance().stopAdvertising();
                        // Any follow-up still pending from an earlier tap is dropped so it cannot
                        // override command 32.
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        // Command 32 is advertised first, and command 10 takes its place one
                        // second later.
                        BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("32"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // The delay is 1000 ms, after which the task below runs once on the
                            // Timer thread.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                // Advertising is stopped, then 10 is started with the same first
                                // argument 0xFF.
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                    byte[] code = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(0xFF, code);
                                }
                            }, 1 * 1000);
                        }
                    } else {
                        // The GATT start bytes are 0x32, 0x00.
                        byte[] code = {(byte) 0x32, (byte) 0x00};
                        // This is an asynchronous write to the connected device, and its result
                        // only reaches the callback below.
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                code,
                                new BleWriteCallback() {
                                    // On success, the only effect is a log line under tag ddd.
                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd", "发送数据成功");
                                    }

                                    // On failure nothing happens, and the tile stays as it was set
                                    // before the write.
                                    @Override
                                    public void onWriteFailure(BleException exception) {
                                    }
                                });
                    }
                } else {//停止
                    // This is the stop branch for first_wave_02. It pauses the whole three-member
                    // group.
                    first_wave_01.pause();
                    first_wave_02.pause();
                    first_wave_03.pause();
                    //控制设备
                    if (MyApplication.isRemoteControl) {//远程遥控
                        // The remote stop value is 0, the same as for every first-group tile.
                        sendJson("0");
                    } else if (MyApplication.noBleBluetooth) {//不能连接蓝牙
                        // Before the stop command is advertised, the current advertisement and any
                        // pending follow-up are cleared.
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        // Advertised stop command 30 stays on air for about one second.
                        BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("30"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                // The task only takes the 30 advertisement down and does not
                                // follow it with 10.
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            }, 1 * 1000);
                        }
                    } else {
                        // The GATT stop bytes are 0x30, 0x00.
                        byte[] code = {(byte) 0x30, (byte) 0x00};//停止
                        // The stop write goes to the same device and characteristic as the start
                        // write.
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                code,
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
        // This is the second wave tile, with start codes 12, 42 and 0x42 and stop codes 20, 40 and
        // 0x40.
        wave_02_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // The toggle is read from wave_02 alone. A tap while it plays stops the whole wave
                // group.
                if (!wave_02.isPlaying()) {
                    // All nine wave tiles are paused, so a previously playing wave tile is stopped
                    // on screen when this one starts.
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();
                    // Only wave_02 is resumed after the group pause.
                    wave_02.play();
                    //控制设备
                    if (MyApplication.isRemoteControl) {//远程遥控
                        // The remote start value is 12, which is 10 plus the tile number.
                        sendJson("12");
                    } else if (MyApplication.noBleBluetooth) {//不能连接蓝牙
                        // The advertisement route follows, with the usual order: stop, cancel
                        // timer, start the new command, then schedule command 10.
                        BeaconManager.getInstance().stopAdvertising();
                        // Dropping the old timer keeps a follow-up from an earlier tap from firing
                        // inside this tap's one-second window.
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        // Command 42 is advertised, and the wave group's start commands run from
                        // 41 to 49.
                        BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("42"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // After 1000 ms, the task switches the advertisement to command 10.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                // This runs off the main thread and changes only the
                                // advertisement, not the UI.
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                    byte[] code = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(0xFF, code);
                                }
                            }, 1 * 1000);
                        }
                    } else {
                        // The GATT start bytes are 0x42, 0x00.
                        byte[] code = {(byte) 0x42, (byte) 0x00};
                        // This write uses the shared device reference MyApplication.bleDevice, set
                        // outside this class.
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                code,
                                new BleWriteCallback() {
                                    // The success callback only writes to the log.
                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd", "发送数据成功");
                                    }

                                    // The failure callback is empty, so the on-screen state and
                                    // the device can drift apart without any sign.
                                    @Override
                                    public void onWriteFailure(BleException exception) {
                                    }
                                });
                    }
                } else {//停止
                    // This is the stop branch. All nine wave tiles are paused and none is
                    // restarted.
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();
                    //控制设备
                    if (MyApplication.isRemoteControl) {//远程遥控
                        // The remote stop value is 20, common to the wave group.
                        sendJson("20");
                    } else if (MyApplication.noBleBluetooth) {//不能连接蓝牙
                        // The advertisement route clears the old advertisement and timer before
                        // sending stop 40.
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        // Command 40 is advertised for about one second.
                        BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("40"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // The task stops advertising after 1000 ms and has no follow-up
                            // command.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            }, 1 * 1000);
                        }
                    } else {
                        // The GATT stop bytes are 0x40, 0x00.
                        byte[] code = {(byte) 0x40, (byte) 0x00};
                        // The same asynchronous write is used as for the start codes.
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                code,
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


        // This is the third and last tile of the three-member group, with start codes 3, 33 and
        // 0x33 and stop codes 0, 30 and 0x30.
        first_wave_03_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // The branch depends only on first_wave_03's own play state.
                if (!first_wave_03.isPlaying()) {
                    // Pausing the group also stops first_wave_01 or 02 if one of them was playing.
                    first_wave_01.pause();
                    first_wave_02.pause();
                    first_wave_03.pause();
                    // This starts first_wave_03 after its group is quiet.
                    first_wave_03.play();
                    //控制设备
                    if (MyApplication.isRemoteControl) {//远程遥控
                        // The remote start value is 3.
                        sendJson("3");
                    } else if (MyApplication.noBleBluetooth) {//不能连接蓝牙
                        // This is the advertisement route, used when remote control is off and
                        // noBleBluetooth is set.
                        BeaconManager.getInstance().stopAdvertising();
                        // A pending follow-up is cancelled so it cannot replace 33 with 10 early.
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        // Command 33 is advertised. For the first group, the second digit of the
                        // command is the tile number.
                        BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("33"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // This schedules the one-shot switch to command 10 after 1000 ms.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                // On the Timer thread, 33 is stopped and 10 is advertised.
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                    byte[] code = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(0xFF, code);
                                }
                            }, 1 * 1000);
                        }
                    } else {
                        // The GATT start bytes are 0x33, 0x00.
                        byte[] code = {(byte) 0x33, (byte) 0x00};
                        // This is a FastBle write, whose result comes back through the callback.
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                code,
                                new BleWriteCallback() {
                                    // Success is logged under tag ddd and does nothing else.
                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd", "发送数据成功");
                                    }

                                    // Failure is silent and leaves the tile playing.
                                    @Override
                                    public void onWriteFailure(BleException exception) {
                                    }
                                });
                    }
                } else {//停止
                    // This is the stop branch for first_wave_03. The whole three-member group is
                    // paused.
                    first_wave_01.pause();
                    first_wave_02.pause();
                    first_wave_03.pause();
                    //控制设备
                    if (MyApplication.isRemoteControl) {//远程遥控
                        // The remote stop value is 0.
                        sendJson("0");
                    } else if (MyApplication.noBleBluetooth) {//不能连接蓝牙
                        // Advertising and any pending timer are cleared before stop command 30
                        // goes out.
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        // Stop command 30 is the same for all nine first-group tiles.
                        BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("30"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // After 1000 ms the task takes the stop advertisement down and sends
                            // nothing further.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            }, 1 * 1000);
                        }
                    } else {
                        // The GATT stop bytes are 0x30, 0x00.
                        byte[] code = {(byte) 0x30, (byte) 0x00};//停止
                        // The same device and characteristic as every write here.
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                code,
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
        // This is the third wave tile, with start codes 13, 43 and 0x43 and stop codes 20, 40 and
        // 0x40.
        wave_03_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // As an example trace: if wave_03 is idle, this branch pauses all wave tiles,
                // plays wave_03 and then sends 13, 43 then 10, or 0x43, 0x00, depending on the
                // route.
                if (!wave_03.isPlaying()) {
                    // The whole wave group is paused first, including wave_03 itself.
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();
                    // wave_03 becomes the single running wave tile.
                    wave_03.play();
                    //控制设备
                    if (MyApplication.isRemoteControl) {//远程遥控
                        // sendJson is called with data 13.
                        sendJson("13");
                    } else if (MyApplication.noBleBluetooth) {//不能连接蓝牙
                        // The advertisement route uses the same stop-cancel-start-schedule
                        // sequence as the other handlers.
                        BeaconManager.getInstance().stopAdvertising();
                        // The old timer is dropped so its task cannot interrupt the 43
                        // advertisement.
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        // Command 43 is advertised for about one second.
                        BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("43"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // The task fires once after 1000 ms.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                // It replaces 43 with command 10 on the Timer thread.
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                    byte[] code = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(0xFF, code);
                                }
                            }, 1 * 1000);
                        }
                    } else {
                        // The GATT start bytes are 0x43, 0x00.
                        byte[] code = {(byte) 0x43, (byte) 0x00};
                        // This is an asynchronous write, like every other write here.
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                code,
                                new BleWriteCallback() {
                                    // The success callback only logs.
                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd", "发送数据成功");
                                    }

                                    // The failure callback takes no action.
                                    @Override
                                    public void onWriteFailure(BleException exception) {
                                    }
                                });
                    }
                } else {//停止
                    // This is the stop branch for wave_03. All nine wave tiles are paused.
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();
                    //控制设备
                    if (MyApplication.isRemoteControl) {//远程遥控
                        // The remote stop value is 20.
                        sendJson("20");
                    } else if (MyApplication.noBleBluetooth) {//不能连接蓝牙
                        // The advertisement and the pending timer are cleared before stop 40 is
                        // sent.
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        // Stop command 40 is advertised.
                        BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("40"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // After 1000 ms advertising stops, with no follow-up.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            }, 1 * 1000);
                        }
                    } else {
                        // The GATT stop bytes are 0x40, 0x00.
                        byte[] code = {(byte) 0x40, (byte) 0x00};
                        // This is the same write call as for starting.
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                code,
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


        // This is the first tile of the six-member group. It pauses first_wave_04 to 09 only, so a
        // running first_wave_01 to 03 tile keeps playing beside it. Its codes are start 4, 34 and
        // 0x34 and stop 0, 30 and 0x30, the same stop codes as the three-member group.
        first_wave_04_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // The toggle reads first_wave_04 alone.
                if (!first_wave_04.isPlaying()) {
                    // The pause covers all six members of this group and none of the first three
                    // tiles.
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();
                    first_wave_07.pause();
                    first_wave_08.pause();
                    first_wave_09.pause();
                    // This starts first_wave_04 once its group is paused.
                    first_wave_04.play();
                    //控制设备
                    if (MyApplication.isRemoteControl) {//远程遥控
                        // The remote start value is 4, continuing the 1 to 9 run of the first
                        // group.
                        sendJson("4");
                    } else if (MyApplication.noBleBluetooth) {//不能连接蓝牙
                        // This is the advertisement route: stop, cancel, start, then schedule the
                        // follow-up.
                        BeaconManager.getInstance().stopAdvertising();
                        // Any earlier follow-up is dropped so it cannot replace 34 too soon.
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        // Command 34 is advertised.
                        BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("34"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // This is a one-shot task after 1000 ms.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                // It swaps 34 for command 10.
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                    byte[] code = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(0xFF, code);
                                }
                            }, 1 * 1000);
                        }
                    } else {
                        // The GATT start bytes are 0x34, 0x00.
                        byte[] code = {(byte) 0x34, (byte) 0x00};
                        // This writes to MyApplication.bleDevice, and the result is reported
                        // asynchronously.
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                code,
                                new BleWriteCallback() {
                                    // On success, the callback logs and does nothing else.
                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd", "发送数据成功");
                                    }

                                    // On failure, nothing is done.
                                    @Override
                                    public void onWriteFailure(BleException exception) {
                                    }
                                });
                    }
                } else {//停止
                    // This is the stop branch. It pauses the six-member group and leaves
                    // first_wave_01 to 03 untouched.
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();
                    first_wave_07.pause();
                    first_wave_08.pause();
                    first_wave_09.pause();
                    //控制设备
                    if (MyApplication.isRemoteControl) {//远程遥控
                        // The remote stop value is 0. It is the same value the three-member group
                        // uses, so a stop from either group looks alike to the receiver.
                        sendJson("0");
                    } else if (MyApplication.noBleBluetooth) {//不能连接蓝牙
                        // The advertisement and pending timer are cleared before stop 30 goes out.
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        // Stop command 30 is advertised.
                        BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("30"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // After 1000 ms advertising stops, with no follow-up.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            }, 1 * 1000);
                        }
                    } else {
                        // The GATT stop bytes are 0x30, 0x00.
                        byte[] code = {(byte) 0x30, (byte) 0x00};//停止
                        // This is the same asynchronous write.
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                code,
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
        // This is the fourth wave tile, with start codes 14, 44 and 0x44 and stop codes 20, 40 and
        // 0x40.
        wave_04_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // The toggle reads wave_04 only.
                if (!wave_04.isPlaying()) {
                    // All nine wave tiles are paused before wave_04 plays.
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();
                    // wave_04 is now the only running wave tile.
                    wave_04.play();
                    //控制设备
                    if (MyApplication.isRemoteControl) {//远程遥控
                        // The remote start value is 14.
                        sendJson("14");
                    } else if (MyApplication.noBleBluetooth) {//不能连接蓝牙
                        // The advertisement route begins by stopping whatever is on air.
                        BeaconManager.getInstance().stopAdvertising();
                        // A pending follow-up is dropped so it cannot override 44.
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        // Command 44 is advertised for about one second.
                        BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("44"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // The task runs once after 1000 ms.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                // It replaces 44 with command 10.
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                    byte[] code = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(0xFF, code);
                                }
                            }, 1 * 1000);
                        }
                    } else {
                        // The GATT start bytes are 0x44, 0x00.
                        byte[] code = {(byte) 0x44, (byte) 0x00};
                        // This is an asynchronous FastBle write.
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                code,
                                new BleWriteCallback() {
                                    // On success, the callback only logs.
                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd", "发送数据成功");
                                    }

                                    // On failure, the callback does nothing.
                                    @Override
                                    public void onWriteFailure(BleException exception) {
                                    }
                                });
                    }
                } else {//停止
                    // This is the stop branch. All nine wave tiles are paused.
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();
                    //控制设备
                    if (MyApplication.isRemoteControl) {//远程遥控
                        // The remote stop value is 20.
                        sendJson("20");
                    } else if (MyApplication.noBleBluetooth) {//不能连接蓝牙
                        // The advertisement and timer are cleared before stop 40.
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        // Stop command 40 is advertised.
                        BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("40"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // After 1000 ms advertising stops, with no follow-up.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            }, 1 * 1000);
                        }
                    } else {
                        // The GATT stop bytes are 0x40, 0x00.
                        byte[] code = {(byte) 0x40, (byte) 0x00};
                        // This is the same write as for starting.
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                code,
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


        // This is the second tile of the six-member group, with start codes 5, 35 and 0x35 and
        // stop codes 0, 30 and 0x30.
        first_wave_05_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // The branch depends on first_wave_05's own state.
                if (!first_wave_05.isPlaying()) {
                    // first_wave_04 to 09 are paused, and the three-member group keeps its state.
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();
                    first_wave_07.pause();
                    first_wave_08.pause();
                    first_wave_09.pause();
                    // This starts first_wave_05.
                    first_wave_05.play();
                    //控制设备
                    if (MyApplication.isRemoteControl) {//远程遥控
                        // The remote start value is 5.
                        sendJson("5");
                    } else if (MyApplication.noBleBluetooth) {//不能连接蓝牙
                        // This is the advertisement route, with the usual order of steps.
                        BeaconManager.getInstance().stopAdvertising();
                        // The old follow-up is cancelled so it cannot override command 35.
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        // Command 35 is advertised.
                        BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("35"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // The one-shot task fires after 1000 ms.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                // On the Timer thread, 35 is replaced with command 10.
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                    byte[] code = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(0xFF, code);
                                }
                            }, 1 * 1000);
                        }
                    } else {
                        // The GATT start bytes are 0x35, 0x00.
                        byte[] code = {(byte) 0x35, (byte) 0x00};
                        // This is an asynchronous write to the shared device.
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                code,
                                new BleWriteCallback() {
                                    // Success is only logged.
                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd", "发送数据成功");
                                    }

                                    // Failure is ignored.
                                    @Override
                                    public void onWriteFailure(BleException exception) {
                                    }
                                });
                    }
                } else {//停止
                    // This is the stop branch for the six-member group.
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();
                    first_wave_07.pause();
                    first_wave_08.pause();
                    first_wave_09.pause();
                    //控制设备
                    if (MyApplication.isRemoteControl) {//远程遥控
                        // The remote stop value is 0.
                        sendJson("0");
                    } else if (MyApplication.noBleBluetooth) {//不能连接蓝牙
                        // The advertisement and timer are cleared before stop 30 is sent.
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        // Stop command 30 is advertised.
                        BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("30"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // After 1000 ms advertising stops.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            }, 1 * 1000);
                        }
                    } else {
                        // The GATT stop bytes are 0x30, 0x00.
                        byte[] code = {(byte) 0x30, (byte) 0x00};//停止
                        // This is the same write target as every tile.
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                code,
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
        // This is the fifth wave tile, with start codes 15, 45 and 0x45 and stop codes 20, 40 and
        // 0x40.
        wave_05_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // The toggle reads wave_05 alone.
                if (!wave_05.isPlaying()) {
                    // All nine wave tiles are paused.
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();
                    // wave_05 is started.
                    wave_05.play();
                    //控制设备
                    if (MyApplication.isRemoteControl) {//远程遥控
                        // The remote start value is 15.
                        sendJson("15");
                    } else if (MyApplication.noBleBluetooth) {//不能连接蓝牙
                        // The advertisement route stops the current advertisement first.
                        BeaconManager.getInstance().stopAdvertising();
                        // A pending follow-up from an earlier tap is dropped.
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        // Command 45 is advertised.
                        BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("45"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // The task runs once after 1000 ms.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                // It replaces 45 with command 10.
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                    byte[] code = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(0xFF, code);
                                }
                            }, 1 * 1000);
                        }
                    } else {
                        // The GATT start bytes are 0x45, 0x00.
                        byte[] code = {(byte) 0x45, (byte) 0x00};
                        // This is an asynchronous write.
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                code,
                                new BleWriteCallback() {
                                    // On success, the callback only logs.
                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd", "发送数据成功");
                                    }

                                    // On failure, nothing is done.
                                    @Override
                                    public void onWriteFailure(BleException exception) {
                                    }
                                });
                    }
                } else {//停止
                    // This is the stop branch. The whole wave group is paused.
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();
                    //控制设备
                    if (MyApplication.isRemoteControl) {//远程遥控
                        // The remote stop value is 20.
                        sendJson("20");
                    } else if (MyApplication.noBleBluetooth) {//不能连接蓝牙
                        // The advertisement and timer are cleared before stop 40.
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        // Stop command 40 is advertised.
                        BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("40"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // After 1000 ms advertising stops.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            }, 1 * 1000);
                        }
                    } else {
                        // The GATT stop bytes are 0x40, 0x00.
                        byte[] code = {(byte) 0x40, (byte) 0x00};
                        // This is the same write as for starting.
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                code,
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


        // This is the third tile of the six-member group, with start codes 6, 36 and 0x36 and stop
        // codes 0, 30 and 0x30.
        first_wave_06_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // The branch depends on first_wave_06 alone.
                if (!first_wave_06.isPlaying()) {
                    // The six-member group is paused.
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();
                    first_wave_07.pause();
                    first_wave_08.pause();
                    first_wave_09.pause();
                    // This starts first_wave_06.
                    first_wave_06.play();
                    //控制设备
                    if (MyApplication.isRemoteControl) {//远程遥控
                        // The remote start value is 6.
                        sendJson("6");
                    } else if (MyApplication.noBleBluetooth) {//不能连接蓝牙
                        // This is the advertisement route.
                        BeaconManager.getInstance().stopAdvertising();
                        // The earlier follow-up is cancelled.
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        // Command 36 is advertised.
                        BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("36"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // The task fires after 1000 ms.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                // It replaces 36 with 10.
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                    byte[] code = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(0xFF, code);
                                }
                            }, 1 * 1000);
                        }
                    } else {
                        // The GATT start bytes are 0x36, 0x00.
                        byte[] code = {(byte) 0x36, (byte) 0x00};
                        // This is an asynchronous write.
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                code,
                                new BleWriteCallback() {
                                    // Success is logged only.
                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd", "发送数据成功");
                                    }

                                    // Failure is ignored.
                                    @Override
                                    public void onWriteFailure(BleException exception) {
                                    }
                                });
                    }
                } else {//停止
                    // This is the stop branch for the six-member group.
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();
                    first_wave_07.pause();
                    first_wave_08.pause();
                    first_wave_09.pause();
                    //控制设备
                    if (MyApplication.isRemoteControl) {//远程遥控
                        // The remote stop value is 0.
                        sendJson("0");
                    } else if (MyApplication.noBleBluetooth) {//不能连接蓝牙
                        // The advertisement and timer are cleared before stop 30.
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        // Stop command 30 is advertised.
                        BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("30"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // After 1000 ms advertising stops.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            }, 1 * 1000);
                        }
                    } else {
                        // The GATT stop bytes are 0x30, 0x00.
                        byte[] code = {(byte) 0x30, (byte) 0x00};//停止
                        // This is the same write target.
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                code,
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
        // This is the sixth wave tile, with start codes 16, 46 and 0x46 and stop codes 20, 40 and
        // 0x40.
        wave_06_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // The toggle reads wave_06.
                if (!wave_06.isPlaying()) {
                    // All nine wave tiles are paused.
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();
                    // wave_06 is started.
                    wave_06.play();
                    //控制设备
                    if (MyApplication.isRemoteControl) {//远程遥控
                        // The remote start value is 16.
                        sendJson("16");
                    } else if (MyApplication.noBleBluetooth) {//不能连接蓝牙
                        // This is the advertisement route.
                        BeaconManager.getInstance().stopAdvertising();
                        // The pending follow-up is dropped.
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        // Command 46 is advertised.
                        BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("46"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // The task fires after 1000 ms.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                // It replaces 46 with 10.
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                    byte[] code = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(0xFF, code);
                                }
                            }, 1 * 1000);
                        }
                    } else {
                        // The GATT start bytes are 0x46, 0x00.
                        byte[] code = {(byte) 0x46, (byte) 0x00};
                        // This is an asynchronous write.
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                code,
                                new BleWriteCallback() {
                                    // Success is logged only.
                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd", "发送数据成功");
                                    }

                                    // Failure is ignored.
                                    @Override
                                    public void onWriteFailure(BleException exception) {
                                    }
                                });
                    }
                } else {//停止
                    // This is the stop branch. The wave group is paused.
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();
                    //控制设备
                    if (MyApplication.isRemoteControl) {//远程遥控
                        // The remote stop value is 20.
                        sendJson("20");
                    } else if (MyApplication.noBleBluetooth) {//不能连接蓝牙
                        // The advertisement and timer are cleared before stop 40.
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        // Stop command 40 is advertised.
                        BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("40"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // After 1000 ms advertising stops.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            }, 1 * 1000);
                        }
                    } else {
                        // The GATT stop bytes are 0x40, 0x00.
                        byte[] code = {(byte) 0x40, (byte) 0x00};
                        // This is the same write.
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                code,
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


        // This is the fourth tile of the six-member group, with start codes 7, 37 and 0x37 and
        // stop codes 0, 30 and 0x30.
        first_wave_07_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // The branch depends on first_wave_07 alone.
                if (!first_wave_07.isPlaying()) {
                    // The six-member group is paused.
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();
                    first_wave_07.pause();
                    first_wave_08.pause();
                    first_wave_09.pause();
                    // This starts first_wave_07.
                    first_wave_07.play();
                    //控制设备
                    if (MyApplication.isRemoteControl) {//远程遥控
                        // The remote start value is 7.
                        sendJson("7");
                    } else if (MyApplication.noBleBluetooth) {//不能连接蓝牙
                        // This is the advertisement route.
                        BeaconManager.getInstance().stopAdvertising();
                        // The earlier follow-up is cancelled.
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        // Command 37 is advertised.
                        BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("37"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // The task fires after 1000 ms.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                // It replaces 37 with 10.
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                    byte[] code = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(0xFF, code);
                                }
                            }, 1 * 1000);
                        }
                    } else {
                        // The GATT start bytes are 0x37, 0x00.
                        byte[] code = {(byte) 0x37, (byte) 0x00};
                        // This is an asynchronous write.
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                code,
                                new BleWriteCallback() {
                                    // Success is logged only.
                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd", "发送数据成功");
                                    }

                                    // Failure is ignored.
                                    @Override
                                    public void onWriteFailure(BleException exception) {
                                    }
                                });
                    }
                } else {//停止
                    // This is the stop branch for the six-member group.
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();
                    first_wave_07.pause();
                    first_wave_08.pause();
                    first_wave_09.pause();
                    //控制设备
                    if (MyApplication.isRemoteControl) {//远程遥控
                        // The remote stop value is 0.
                        sendJson("0");
                    } else if (MyApplication.noBleBluetooth) {//不能连接蓝牙
                        // The advertisement and timer are cleared before stop 30.
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        // Stop command 30 is advertised.
                        BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("30"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // After 1000 ms advertising stops.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            }, 1 * 1000);
                        }
                    } else {
                        // The GATT stop bytes are 0x30, 0x00.
                        byte[] code = {(byte) 0x30, (byte) 0x00};//停止
                        // This is the same write target.
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                code,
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
        // This is the seventh wave tile, with start codes 17, 47 and 0x47 and stop codes 20, 40
        // and 0x40.
        wave_07_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // The toggle reads wave_07.
                if (!wave_07.isPlaying()) {
                    // All nine wave tiles are paused.
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();
                    // wave_07 is started.
                    wave_07.play();
                    //控制设备
                    if (MyApplication.isRemoteControl) {//远程遥控
                        // The remote start value is 17.
                        sendJson("17");
                    } else if (MyApplication.noBleBluetooth) {//不能连接蓝牙
                        // This is the advertisement route.
                        BeaconManager.getInstance().stopAdvertising();
                        // The pending follow-up is dropped.
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        // Command 47 is advertised.
                        BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("47"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // The task fires after 1000 ms.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                // It replaces 47 with 10.
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                    byte[] code = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(0xFF, code);
                                }
                            }, 1 * 1000);
                        }
                    } else {
                        // The GATT start bytes are 0x47, 0x00.
                        byte[] code = {(byte) 0x47, (byte) 0x00};
                        // This is an asynchronous write.
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                code,
                                new BleWriteCallback() {
                                    // Success is logged only.
                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd", "发送数据成功");
                                    }

                                    // Failure is ignored.
                                    @Override
                                    public void onWriteFailure(BleException exception) {
                                    }
                                });
                    }
                } else {//停止
                    // This is the stop branch. The wave group is paused.
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();
                    //控制设备
                    if (MyApplication.isRemoteControl) {//远程遥控
                        // The remote stop value is 20.
                        sendJson("20");
                    } else if (MyApplication.noBleBluetooth) {//不能连接蓝牙
                        // The advertisement and timer are cleared before stop 40.
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        // Stop command 40 is advertised.
                        BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("40"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // After 1000 ms advertising stops.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            }, 1 * 1000);
                        }
                    } else {
                        // The GATT stop bytes are 0x40, 0x00.
                        byte[] code = {(byte) 0x40, (byte) 0x00};
                        // This is the same write.
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                code,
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


        // This is the fifth tile of the six-member group, with start codes 8, 38 and 0x38 and stop
        // codes 0, 30 and 0x30.
        first_wave_08_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // The branch depends on first_wave_08 alone.
                if (!first_wave_08.isPlaying()) {
                    // The six-member group is paused.
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();
                    first_wave_07.pause();
                    first_wave_08.pause();
                    first_wave_09.pause();
                    // This starts first_wave_08.
                    first_wave_08.play();
                    //控制设备
                    if (MyApplication.isRemoteControl) {//远程遥控
                        // The remote start value is 8.
                        sendJson("8");
                    } else if (MyApplication.noBleBluetooth) {//不能连接蓝牙
                        // This is the advertisement route.
                        BeaconManager.getInstance().stopAdvertising();
                        // The earlier follow-up is cancelled.
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        // Command 38 is advertised.
                        BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("38"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // The task fires after 1000 ms.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                // It replaces 38 with 10.
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                    byte[] code = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(0xFF, code);
                                }
                            }, 1 * 1000);
                        }
                    } else {
                        // The GATT start bytes are 0x38, 0x00.
                        byte[] code = {(byte) 0x38, (byte) 0x00};
                        // This is an asynchronous write.
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                code,
                                new BleWriteCallback() {
                                    // Success is logged only.
                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd", "发送数据成功");
                                    }

                                    // Failure is ignored.
                                    @Override
                                    public void onWriteFailure(BleException exception) {
                                    }
                                });
                    }
                } else {//停止
                    // This is the stop branch for the six-member group.
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();
                    first_wave_07.pause();
                    first_wave_08.pause();
                    first_wave_09.pause();
                    //控制设备
                    if (MyApplication.isRemoteControl) {//远程遥控
                        // The remote stop value is 0.
                        sendJson("0");
                    } else if (MyApplication.noBleBluetooth) {//不能连接蓝牙
                        // The advertisement and timer are cleared before stop 30.
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        // Stop command 30 is advertised.
                        BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("30"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // After 1000 ms advertising stops.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            }, 1 * 1000);
                        }
                    } else {
                        // The GATT stop bytes are 0x30, 0x00.
                        byte[] code = {(byte) 0x30, (byte) 0x00};//停止
                        // This is the same write target.
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                code,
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
        // This is the eighth wave tile, with start codes 18, 48 and 0x48 and stop codes 20, 40 and
        // 0x40.
        wave_08_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // The toggle reads wave_08.
                if (!wave_08.isPlaying()) {
                    // All nine wave tiles are paused.
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();
                    // wave_08 is started.
                    wave_08.play();
                    //控制设备
                    if (MyApplication.isRemoteControl) {//远程遥控
                        // The remote start value is 18.
                        sendJson("18");
                    } else if (MyApplication.noBleBluetooth) {//不能连接蓝牙
                        // This is the advertisement route.
                        BeaconManager.getInstance().stopAdvertising();
                        // The pending follow-up is dropped.
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        // Command 48 is advertised.
                        BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("48"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // The task fires after 1000 ms.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                // It replaces 48 with 10.
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                    byte[] code = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(0xFF, code);
                                }
                            }, 1 * 1000);
                        }
                    } else {
                        // The GATT start bytes are 0x48, 0x00.
                        byte[] code = {(byte) 0x48, (byte) 0x00};
                        // This is an asynchronous write.
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                code,
                                new BleWriteCallback() {
                                    // Success is logged only.
                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd", "发送数据成功");
                                    }

                                    // Failure is ignored.
                                    @Override
                                    public void onWriteFailure(BleException exception) {
                                    }
                                });
                    }
                } else {//停止
                    // This is the stop branch. The wave group is paused.
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();
                    //控制设备
                    if (MyApplication.isRemoteControl) {//远程遥控
                        // The remote stop value is 20.
                        sendJson("20");
                    } else if (MyApplication.noBleBluetooth) {//不能连接蓝牙
                        // The advertisement and timer are cleared before stop 40.
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        // Stop command 40 is advertised.
                        BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("40"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // After 1000 ms advertising stops.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            }, 1 * 1000);
                        }
                    } else {
                        // The GATT stop bytes are 0x40, 0x00.
                        byte[] code = {(byte) 0x40, (byte) 0x00};
                        // This is the same write.
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                code,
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


        // This is the last tile of the six-member group, with start codes 9, 39 and 0x39 and stop
        // codes 0, 30 and 0x30. This completes the 1 to 9 and 31 to 39 runs.
        first_wave_09_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // The branch depends on first_wave_09 alone.
                if (!first_wave_09.isPlaying()) {
                    // The six-member group is paused.
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();
                    first_wave_07.pause();
                    first_wave_08.pause();
                    first_wave_09.pause();
                    // This starts first_wave_09.
                    first_wave_09.play();
                    //控制设备
                    if (MyApplication.isRemoteControl) {//远程遥控
                        // The remote start value is 9.
                        sendJson("9");
                    } else if (MyApplication.noBleBluetooth) {//不能连接蓝牙
                        // This is the advertisement route.
                        BeaconManager.getInstance().stopAdvertising();
                        // The earlier follow-up is cancelled.
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        // Command 39 is advertised.
                        BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("39"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // The task fires after 1000 ms.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                // It replaces 39 with 10.
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                    byte[] code = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(0xFF, code);
                                }
                            }, 1 * 1000);
                        }
                    } else {
                        // The GATT start bytes are 0x39, 0x00.
                        byte[] code = {(byte) 0x39, (byte) 0x00};
                        // This is an asynchronous write.
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                code,
                                new BleWriteCallback() {
                                    // Success is logged only.
                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd", "发送数据成功");
                                    }

                                    // Failure is ignored.
                                    @Override
                                    public void onWriteFailure(BleException exception) {
                                    }
                                });
                    }
                } else {//停止
                    // This is the stop branch for the six-member group.
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();
                    first_wave_07.pause();
                    first_wave_08.pause();
                    first_wave_09.pause();
                    //控制设备
                    if (MyApplication.isRemoteControl) {//远程遥控
                        // The remote stop value is 0.
                        sendJson("0");
                    } else if (MyApplication.noBleBluetooth) {//不能连接蓝牙
                        // The advertisement and timer are cleared before stop 30.
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        // Stop command 30 is advertised.
                        BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("30"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // After 1000 ms advertising stops.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            }, 1 * 1000);
                        }
                    } else {
                        // The GATT stop bytes are 0x30, 0x00.
                        byte[] code = {(byte) 0x30, (byte) 0x00};//停止
                        // This is the same write target.
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                code,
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
        // This is the last wave tile, with start codes 19, 49 and 0x49 and stop codes 20, 40 and
        // 0x40. This completes the 11 to 19 and 41 to 49 runs.
        wave_09_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // The toggle reads wave_09.
                if (!wave_09.isPlaying()) {
                    // All nine wave tiles are paused.
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();
                    // wave_09 is started.
                    wave_09.play();
                    //控制设备
                    if (MyApplication.isRemoteControl) {//远程遥控
                        // The remote start value is 19.
                        sendJson("19");
                    } else if (MyApplication.noBleBluetooth) {//不能连接蓝牙
                        // This is the advertisement route.
                        BeaconManager.getInstance().stopAdvertising();
                        // The pending follow-up is dropped.
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        // Command 49 is advertised.
                        BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("49"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // The task fires after 1000 ms.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                // It replaces 49 with 10.
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                    byte[] code = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(0xFF, code);
                                }
                            }, 1 * 1000);
                        }
                    } else {
                        // The GATT start bytes are 0x49, 0x00.
                        byte[] code = {(byte) 0x49, (byte) 0x00};
                        // This is an asynchronous write.
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                code,
                                new BleWriteCallback() {
                                    // Success is logged only.
                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd", "发送数据成功");
                                    }

                                    // Failure is ignored.
                                    @Override
                                    public void onWriteFailure(BleException exception) {
                                    }
                                });
                    }
                } else {//停止
                    // This is the stop branch. The wave group is paused.
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();
                    //控制设备
                    if (MyApplication.isRemoteControl) {//远程遥控
                        // The remote stop value is 20.
                        sendJson("20");
                    } else if (MyApplication.noBleBluetooth) {//不能连接蓝牙
                        // The advertisement and timer are cleared before stop 40.
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        // Stop command 40 is advertised.
                        BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("40"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // After 1000 ms advertising stops, with no follow-up.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            }, 1 * 1000);
                        }
                    } else {
                        // The GATT stop bytes are 0x40, 0x00.
                        byte[] code = {(byte) 0x40, (byte) 0x00};
                        // This is the same write as every wave stop.
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                code,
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
     * Left empty, so nothing is loaded for this screen.
     */
    public void loadData() {

    }

    /**
     * Builds one remote message whose data field is str and sends it to the stored friend_id. It
     * is used by 17 tile handlers and by setUserVisibleHint. For example, after a wave_03 tap,
     * sendJson("13") sends an object with cmd data, the stored userid and friend_id as recvuserid,
     * data 13, the stored nickname, mode AloneRhythmPattern and an empty deviceName.
     */
    public final void sendJson(String str) {
        // A new map is made on each call, so no entry from the previous message is left behind.
        jsonMap = new HashMap<>();
        jsonMap.put("seltanix", "json");
        jsonMap.put("cmd", "data");
        // The preference reads pass an empty-string default, so the same default is used wherever
        // a value has not been stored.
        jsonMap.put("userid", PreferenceUtil.getString("userid", ""));
        jsonMap.put("recvuserid", PreferenceUtil.getString("friend_id", ""));
        // This is the only field that varies. Tile starts send 1 to 9 and 11 to 19, stops send 0
        // or 20, and hiding the screen sends 30.
        jsonMap.put("data", str);
        jsonMap.put("name", PreferenceUtil.getString("nickname", ""));
        // The mode is fixed for every message built here.
        jsonMap.put("mode", "AloneRhythmPattern");
        jsonMap.put("deviceName", "");
        // Gson writes the map as a JSON object whose key order follows HashMap iteration, not the
        // order of the put calls.
        jsonStr = new Gson().toJson(jsonMap);
        // The recipient is friend_id, read again from preferences with the same empty default as
        // recvuserid.
        MyApplication.mInstance.send(PreferenceUtil.getString("friend_id", ""), jsonStr);
    }

    /**
     * When the hint changes to not visible, this method pauses all 18 tiles and sends a
     * whole-screen stop whose codes differ from every tile code: remote 30, advertisement 00 and
     * bytes 0x00, 0x00. When the hint changes to visible, nothing runs beyond super. The API 21
     * annotation is for lint only.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        // super stores the new hint before anything else here runs.
        super.setUserVisibleHint(isVisibleToUser);
        // The isAdded test skips the work for a fragment that is not attached. The pause calls
        // below still assume findView has already filled the GifView fields.
        if (isAdded() && !isVisibleToUser) {
            // Every tile of both first-group sets is paused, whether or not it was playing.
            first_wave_01.pause();
            first_wave_02.pause();
            first_wave_03.pause();
            first_wave_04.pause();
            first_wave_05.pause();
            first_wave_06.pause();
            first_wave_07.pause();
            first_wave_08.pause();
            first_wave_09.pause();

            // All nine wave tiles are paused as well.
            wave_01.pause();
            wave_02.pause();
            wave_03.pause();
            wave_04.pause();
            wave_05.pause();
            wave_06.pause();
            wave_07.pause();
            wave_08.pause();
            wave_09.pause();

            if (MyApplication.isRemoteControl) {//远程遥控
                // The remote screen stop is 30, sent even when no tile was playing.
                sendJson("30");
            } else if (MyApplication.noBleBluetooth) {//不能连接蓝牙
                // Any pending follow-up is cancelled first. This keeps a start tap from the last
                // second from re-advertising command 10 after this stop.
                BeaconManager.getInstance().stopAdvertising();
                if (bluetoothRadioTimer != null) {
                    bluetoothRadioTimer.cancel();
                    bluetoothRadioTimer = null;
                }

                // Command 00 is advertised for about one second, then taken down by the task
                // below.
                BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("00"));
                if (bluetoothRadioTimer == null) {
                    bluetoothRadioTimer = new Timer();
                    bluetoothRadioTimer.schedule(new TimerTask() {
                        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                        public void run() {
                            // This only stops advertising and schedules nothing after it.
                            BeaconManager.getInstance().stopAdvertising();
                        }
                    }, 1 * 1000);
                }
            } else {
                // Both bytes are zero, unlike any tile's start or stop bytes.
                byte[] code = {(byte) 0x00, (byte) 0x00};//停止
                // The write is asynchronous, so the fragment may already be off screen by the time
                // the callback runs.
                BleManager.getInstance().write(
                        MyApplication.bleDevice,
                        "0000aaa0-0000-1000-8000-00805f9b34fb",
                        "0000aaa1-0000-1000-8000-00805f9b34fb",
                        code,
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

    /**
     * Pauses all tiles when the view is torn down. On the advertisement route it also stops
     * advertising and cancels the timer, so no scheduled task runs after the view is gone. The
     * remote and GATT routes send nothing here.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onDestroyView() {
        // super runs before the pauses. Nothing in this method clears the GifView fields, so they
        // still hold the views found by findView.
        super.onDestroyView();
        // Every first-group tile is paused.
        first_wave_01.pause();
        first_wave_02.pause();
        first_wave_03.pause();
        first_wave_04.pause();
        first_wave_05.pause();
        first_wave_06.pause();
        first_wave_07.pause();
        first_wave_08.pause();
        first_wave_09.pause();

        // Every wave tile is paused.
        wave_01.pause();
        wave_02.pause();
        wave_03.pause();
        wave_04.pause();
        wave_05.pause();
        wave_06.pause();
        wave_07.pause();
        wave_08.pause();
        wave_09.pause();
        // Only the advertisement route owns a timer and a live advertisement, so only that route
        // needs cleanup here.
        if (MyApplication.noBleBluetooth) {
            BeaconManager.getInstance().stopAdvertising();
            // Cancelling here means a command 10 follow-up scheduled by a tap within the last
            // second never fires.
            if (bluetoothRadioTimer != null) {
                bluetoothRadioTimer.cancel();
                bluetoothRadioTimer = null;
            }
        }
    }
}
