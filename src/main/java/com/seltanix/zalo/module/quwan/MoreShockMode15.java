/*
 * Drives a screen of two rows of animated tiles, six in the first row and nine in the second,
 * where a tap toggles a tile's animation and sends a matching start or stop code. Each row behaves
 * as a radio group: starting one tile pauses the rest of that row but leaves the other row alone.
 * Each tap sends its code over one of three routes, chosen from flags on MyApplication: a JSON
 * message through sendJson, a BeaconManager broadcast with a one-second Timer follow-up, or a
 * two-byte BleManager write. Hiding or destroying the screen pauses every tile and winds down the
 * broadcast route.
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
 * Holds fifteen GifView tiles and fifteen tap areas, paired by row and index, so first_wave_03_Tap
 * controls first_wave_03 and wave_07_Tap controls wave_07. The fields are public and stay null
 * until findView assigns them. initEvents, setUserVisibleHint and onDestroyView all dereference
 * them without null checks, so each of them relies on findView having run first against a layout
 * that contains every id.
 */
public class MoreShockMode15 extends BaseFragment {

    /**
     * First-row animations, indexed 01 to 06. Starting tile N sends broadcast command "3N", GATT
     * byte 0x3N or JSON data "N". For example, tile 03 maps to "33", {0x33, 0x00} or "3". Stopping
     * any first-row tile sends the shared codes "30", 0x30 or "0".
     */
    public GifView first_wave_01;
    public GifView first_wave_02;
    public GifView first_wave_03;
    public GifView first_wave_04;
    public GifView first_wave_05;
    public GifView first_wave_06;
    /**
     * Touch targets for the first row. A click on first_wave_0N_Tap reads only first_wave_0N's
     * playback flag and changes only first-row tiles, so a second-row animation keeps running
     * through any number of first-row taps.
     */
    public RelativeLayout first_wave_01_Tap;
    public RelativeLayout first_wave_02_Tap;
    public RelativeLayout first_wave_03_Tap;
    public RelativeLayout first_wave_04_Tap;
    public RelativeLayout first_wave_05_Tap;
    public RelativeLayout first_wave_06_Tap;

    /**
     * Second-row animations, indexed 01 to 09. Starting tile N sends broadcast command "4N", GATT
     * byte 0x4N or JSON data "1N". For example, wave_07 maps to "47", {0x47, 0x00} or "17".
     * Stopping any second-row tile sends the shared codes "40", 0x40 or "20".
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
     * Touch targets for the second row. Each pauses all nine second-row animations before starting
     * its own, so at most one second-row tile plays at a time, independent of the first row.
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
     * Pending one-second follow-up for the broadcast route, shared by all fifteen listeners,
     * setUserVisibleHint and onDestroyView. Each user cancels it and sets it to null before it
     * starts a new broadcast, so at most one scheduled follow-up is live at a time. A cancelled
     * Timer is never scheduled again, because each cancel is followed by setting the field to
     * null.
     */
    public Timer bluetoothRadioTimer;

    /**
     * Supplies the layout resource for the fragment's view. Every id that findView looks up must
     * exist in this layout; otherwise findViewById returns null for that field and the first tap
     * or lifecycle call that touches it throws.
     */
    @Override
    public int setViewId() {
        return R.layout.more_shock_mode15_layout;
    }

    /**
     * Left empty: nothing is read from savedInstanceState. Which tile is playing lives only inside
     * each GifView and is not stored by this class, so a recreated fragment starts with no tile
     * selected.
     */
    @Override
    public void init(Bundle savedInstanceState) {
    }

    /**
     * Binds all thirty view fields from the inflated view. This must happen before initEvents,
     * which installs listeners on the tap areas and reads the GifViews inside them with no null
     * checks.
     */
    @Override
    public void findView(View view) {
        // The six first-row animations. Each one's isPlaying flag is the only record of whether
        // that tile is selected.
        first_wave_01 = view.findViewById(R.id.first_wave_01);
        first_wave_02 = view.findViewById(R.id.first_wave_02);
        first_wave_03 = view.findViewById(R.id.first_wave_03);
        first_wave_04 = view.findViewById(R.id.first_wave_04);
        first_wave_05 = view.findViewById(R.id.first_wave_05);
        first_wave_06 = view.findViewById(R.id.first_wave_06);

        // The six first-row tap areas. These get the click listeners; the GifViews above only
        // display state.
        first_wave_01_Tap = view.findViewById(R.id.first_wave_01_Tap);
        first_wave_02_Tap = view.findViewById(R.id.first_wave_02_Tap);
        first_wave_03_Tap = view.findViewById(R.id.first_wave_03_Tap);
        first_wave_04_Tap = view.findViewById(R.id.first_wave_04_Tap);
        first_wave_05_Tap = view.findViewById(R.id.first_wave_05_Tap);
        first_wave_06_Tap = view.findViewById(R.id.first_wave_06_Tap);

        // The nine second-row animations, the targets of the nine-way pause in each second-row
        // listener.
        wave_01 = view.findViewById(R.id.wave_01);
        wave_02 = view.findViewById(R.id.wave_02);
        wave_03 = view.findViewById(R.id.wave_03);
        wave_04 = view.findViewById(R.id.wave_04);
        wave_05 = view.findViewById(R.id.wave_05);
        wave_06 = view.findViewById(R.id.wave_06);
        wave_07 = view.findViewById(R.id.wave_07);
        wave_08 = view.findViewById(R.id.wave_08);
        wave_09 = view.findViewById(R.id.wave_09);

        // The nine second-row tap areas, wired one-to-one to wave_01 through wave_09 in
        // initEvents.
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
     * Left empty: no data is loaded. The screen's behavior comes entirely from the listeners in
     * initEvents and the two lifecycle overrides below.
     */
    @Override
    public void loadData() {
    }

    /**
     * Registers fifteen click listeners, alternating between rows: first 01, second 01, first 02,
     * second 02, and so on, with second 07 to 09 last. Every listener uses the same template. It
     * reads the tapped tile's playback flag, updates its row, and then sends a start or stop code.
     * The route is picked from MyApplication.isRemoteControl and MyApplication.noBleBluetooth as
     * read at click time, so changing those flags changes the route from the next tap onward.
     */
    @Override
    public void initEvents() {
        // Toggle for first-row tile 01. Start codes are JSON "1", broadcast "31" and bytes {0x31,
        // 0x00}. Stop codes are JSON "0", broadcast "30" and bytes {0x30, 0x00}.
        first_wave_01_Tap.setOnClickListener(new View.OnClickListener() {
            // The API 21 requirement marks this handler for lint; every listener and lifecycle
            // override in this class carries the same annotation because each can reach
            // BeaconManager.
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // The tapped tile's own playback flag is the toggle state. If it is not playing,
                // this tap starts tile 01. If it is playing, this tap stops the whole first row.
                // No separate selection field exists, so anything else that pauses or plays a
                // GifView also changes what the next tap does.
                if (!first_wave_01.isPlaying()) {
                    // Pausing the whole row, including the tapped tile, ensures that once play()
                    // runs below, tile 01 is the only first-row tile playing. For example, if tile
                    // 04 was playing and tile 01 is tapped, tile 04 stops and tile 01 starts in
                    // the same click.
                    first_wave_01.pause();
                    first_wave_02.pause();
                    first_wave_03.pause();
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();
                    // Play runs after all the pauses, so the pause on first_wave_01 above cannot
                    // cancel it.
                    first_wave_01.play();
                    // Remote control takes precedence over both Bluetooth routes. When
                    // isRemoteControl is true, only sendJson runs, and nothing is broadcast or
                    // written locally, whatever noBleBluetooth holds.
                    if (MyApplication.isRemoteControl) {
                        // Sends data "1" to the user stored as friend_id; sendJson builds the full
                        // message around this value.
                        sendJson("1");
                    } else {
                        // When noBleBluetooth is true, the code is sent as a broadcast through
                        // BeaconManager instead of a GATT write. The broadcast needs no connected
                        // device, while the else branch writes to MyApplication.bleDevice.
                        if (MyApplication.noBleBluetooth) {
                            // Whatever is on air, such as the "10" follow-up from an earlier tap,
                            // is stopped first, so the start below replaces it rather than running
                            // alongside it.
                            BeaconManager.getInstance().stopAdvertising();
                            // Cancelling the previous Timer drops a follow-up that has not fired
                            // yet. Trace: tap tile 01 at 0 s, which schedules a follow-up for 1 s;
                            // then tap tile 02 at 0.5 s. The 1 s follow-up is cancelled here, "32"
                            // goes on air, and the only follow-up left fires at 1.5 s. Without the
                            // cancel, the older follow-up would cut "32" short after half a
                            // second.
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            // Broadcasts the bytes that BleUtil.getBleCommand produces for "31".
                            // The first argument, 255, is the same in every startAdvertising call
                            // in this class.
                            BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("31"));
                            // The field was cleared or already null just above, so this check
                            // passes every time and each tap creates its own Timer.
                            if (bluetoothRadioTimer == null) {
                                bluetoothRadioTimer = new Timer();
                                // The task runs once, 1000 ms later, on the Timer's own background
                                // thread rather than the main thread. BeaconManager is therefore
                                // called from two threads across the life of one tap.
                                bluetoothRadioTimer.schedule(new TimerTask() {
                                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                    @Override
                                    public void run() {
                                        // One second after the start command, the broadcast
                                        // switches to the encoding of "10". That broadcast stays
                                        // on air until the next tap, setUserVisibleHint(false) or
                                        // onDestroyView stops it. Every start path in both rows
                                        // uses this same follow-up value.
                                        BeaconManager.getInstance().stopAdvertising();
                                        BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("10"));
                                    }
                                }, 1000);
                            }
                        } else {
                            // The GATT payload is the command byte followed by a zero byte. The
                            // first byte has the same hex digits as the broadcast string on this
                            // path: "31" for the broadcast and 0x31 for the write.
                            byte[] second = new byte[]{0x31, 0x00};
                            // Writes to characteristic 0000aaa1 of service 0000aaa0 on whatever
                            // device MyApplication.bleDevice holds at click time. FastBle reports
                            // the outcome later through the callback, so onClick returns before
                            // the write completes, and the animation has already changed by then.
                            BleManager.getInstance().write(MyApplication.bleDevice,
                                    "0000aaa0-0000-1000-8000-00805f9b34fb",
                                    "0000aaa1-0000-1000-8000-00805f9b34fb", second, new BleWriteCallback() {
                                        @Override
                                        public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                            // The success callback only logs a fixed message under
                                            // tag "ddd"; no field or view is touched.
                                            Log.e("ddd", "发送数据成功");
                                        }

                                        // The failure callback has an empty body, so the animation
                                        // started above stays as it is whatever the write outcome.
                                        @Override
                                        public void onWriteFailure(BleException exception) {
                                        }
                                    });
                        }
                    }
                } else {
                    // Stop path: tile 01 was playing, so the whole first row is paused and nothing
                    // restarts. After this tap no first-row tile plays, and the next tap on any
                    // first-row tile takes the start path.
                    first_wave_01.pause();
                    first_wave_02.pause();
                    first_wave_03.pause();
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();
                    // The same route precedence as the start path applies, so a stop always
                    // travels the same route a start would take at that moment.
                    if (MyApplication.isRemoteControl) {
                        // Every first-row listener sends the same stop value "0", so the message
                        // carries no information about which tile was stopped.
                        sendJson("0");
                    } else {
                        // The broadcast stop mirrors the start: stop what is on air, drop any
                        // pending follow-up, then broadcast the row's stop code.
                        if (MyApplication.noBleBluetooth) {
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            // "30" is the first row's shared stop command. It is also used by
                            // first_wave_02 through first_wave_06 on their stop paths.
                            BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("30"));
                            if (bluetoothRadioTimer == null) {
                                bluetoothRadioTimer = new Timer();
                                // This follow-up differs from the start path: after one second it
                                // only stops advertising and starts nothing, so the stop command
                                // is on air for about a second and then the channel is quiet.
                                bluetoothRadioTimer.schedule(new TimerTask() {
                                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                    @Override
                                    public void run() {
                                        // Runs on the Timer thread; after it returns, nothing is
                                        // broadcast until another tap or lifecycle call starts
                                        // one.
                                        BeaconManager.getInstance().stopAdvertising();
                                    }
                                }, 1000);
                            }
                        } else {
                            // The first row's stop payload, 0x30 then 0x00, matches the broadcast
                            // stop string "30".
                            byte[] second = new byte[]{0x30, 0x00};
                            // Same service and characteristic as the start write. Only the first
                            // byte differs between start and stop.
                            BleManager.getInstance().write(MyApplication.bleDevice,
                                    "0000aaa0-0000-1000-8000-00805f9b34fb",
                                    "0000aaa1-0000-1000-8000-00805f9b34fb", second, new BleWriteCallback() {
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
        // Toggle for second-row tile 01. It uses the same template as the first row, but pauses
        // nine tiles. Start codes are JSON "11", broadcast "41" and bytes {0x41, 0x00}. Stop codes
        // are JSON "20", broadcast "40" and bytes {0x40, 0x00}.
        wave_01_Tap.setOnClickListener(new View.OnClickListener() {
            // API 21 lint marker, as on every listener here.
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // wave_01's own playback flag decides between starting it and stopping the whole
                // second row; the first row's state plays no part.
                if (!wave_01.isPlaying()) {
                    // Pauses all nine second-row tiles, including wave_01 itself, before the play
                    // below. A first-row tile that is playing keeps playing, so the screen can
                    // show one animation per row at the same time.
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();
                    // Started last, so it is the only second-row tile playing after this click.
                    wave_01.play();
                    // Remote control again takes precedence over both Bluetooth routes.
                    if (MyApplication.isRemoteControl) {
                        // Second-row JSON values are offset by ten from the tile index, so wave_01
                        // sends "11" and wave_09 sends "19". This keeps them apart from the first
                        // row's "1" to "6".
                        sendJson("11");
                    } else {
                        // Broadcast route for the second row. It shares bluetoothRadioTimer with
                        // the first row, so a second-row tap also cancels a follow-up still
                        // pending from a first-row tap.
                        if (MyApplication.noBleBluetooth) {
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            // "41" is the second-row start code for tile 01. The second row's
                            // codes begin with 4, the first row's with 3.
                            BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("41"));
                            // The field is null here after the cancel above, so a new Timer is
                            // created for this tap.
                            if (bluetoothRadioTimer == null) {
                                bluetoothRadioTimer = new Timer();
                                // Same one-shot, one-second schedule as the first row. Trace: tap
                                // first 01 at 0 s, then wave 01 at 0.3 s. The "31" follow-up never
                                // fires, "41" goes on air at 0.3 s, and "10" replaces it at 1.3 s.
                                bluetoothRadioTimer.schedule(new TimerTask() {
                                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                    @Override
                                    public void run() {
                                        // Stops the "41" broadcast before the follow-up starts, so
                                        // the two never overlap.
                                        BeaconManager.getInstance().stopAdvertising();
                                        // The follow-up value "10" is shared by every start path
                                        // in both rows.
                                        byte[] bytes = BleUtil.getBleCommand("10");
                                        BeaconManager.getInstance().startAdvertising(255, bytes);
                                    }
                                }, 1000);
                            }
                        } else {
                            // Second-row GATT payload for tile 01: byte 0x41 then 0x00.
                            byte[] second = new byte[]{0x41, 0x00};
                            // Same characteristic and service UUIDs as the first row; the rows
                            // differ only in the first payload byte.
                            BleManager.getInstance().write(MyApplication.bleDevice,
                                    "0000aaa0-0000-1000-8000-00805f9b34fb",
                                    "0000aaa1-0000-1000-8000-00805f9b34fb", second, new BleWriteCallback() {
                                        @Override
                                        public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                            // Logs only; the first-row and second-row writes share
                                            // the same tag and message, so the log does not show
                                            // which tile was written.
                                            Log.e("ddd", "发送数据成功");
                                        }

                                        @Override
                                        public void onWriteFailure(BleException exception) {
                                        }
                                    });
                        }
                    }
                } else {
                    // Stop path for the second row: all nine tiles are paused and none is
                    // restarted. The first row is left as it was.
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();
                    // Route selection repeats the start path's order: remote, then broadcast, then
                    // GATT write.
                    if (MyApplication.isRemoteControl) {
                        // "20" is the second row's shared stop value, sent by every second-row
                        // tile.
                        sendJson("20");
                    } else {
                        if (MyApplication.noBleBluetooth) {
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            // "40" is the second row's shared broadcast stop code.
                            BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("40"));
                            if (bluetoothRadioTimer == null) {
                                bluetoothRadioTimer = new Timer();
                                // The stop follow-up only stops advertising one second later; it
                                // does not broadcast "10".
                                bluetoothRadioTimer.schedule(new TimerTask() {
                                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                    @Override
                                    public void run() {
                                        // After this runs on the Timer thread, the channel stays
                                        // quiet until the next start.
                                        BeaconManager.getInstance().stopAdvertising();
                                    }
                                }, 1000);
                            }
                        } else {
                            // The second row's stop payload, 0x40 then 0x00, is sent by all nine
                            // second-row listeners.
                            byte[] second = new byte[]{0x40, 0x00};
                            BleManager.getInstance().write(MyApplication.bleDevice,
                                    "0000aaa0-0000-1000-8000-00805f9b34fb",
                                    "0000aaa1-0000-1000-8000-00805f9b34fb", second, new BleWriteCallback() {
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
        // Toggle for first-row tile 02. Start codes are JSON "2", broadcast "32" and bytes {0x32,
        // 0x00}. Stop codes are the first row's shared "0", "30" and {0x30, 0x00}.
        first_wave_02_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // If first_wave_02 is idle this tap selects it; if it is already playing this tap
                // clears the whole first row.
                if (!first_wave_02.isPlaying()) {
                    // Pauses all six first-row tiles, so starting tile 02 ends whichever first-row
                    // tile was running.
                    first_wave_01.pause();
                    first_wave_02.pause();
                    first_wave_03.pause();
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();
                    // Started after the row-wide pause, leaving tile 02 as the only first-row tile
                    // playing.
                    first_wave_02.play();
                    if (MyApplication.isRemoteControl) {
                        // JSON data for first-row tile N is just the digit N, here "2".
                        sendJson("2");
                    } else {
                        if (MyApplication.noBleBluetooth) {
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            // Broadcast start code for tile 02. The pattern "3" followed by the
                            // tile index gives "32".
                            BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("32"));
                            if (bluetoothRadioTimer == null) {
                                bluetoothRadioTimer = new Timer();
                                // A fresh one-shot Timer whose only job is the follow-up one
                                // second after "32".
                                bluetoothRadioTimer.schedule(new TimerTask() {
                                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                    @Override
                                    public void run() {
                                        // Stops "32" before the follow-up value goes on air.
                                        BeaconManager.getInstance().stopAdvertising();
                                        byte[] bytes = BleUtil.getBleCommand("10");
                                        BeaconManager.getInstance().startAdvertising(255, bytes);
                                    }
                                }, 1000);
                            }
                        } else {
                            // GATT start payload for tile 02, 0x32 followed by 0x00.
                            byte[] second = new byte[]{0x32, 0x00};
                            BleManager.getInstance().write(MyApplication.bleDevice,
                                    "0000aaa0-0000-1000-8000-00805f9b34fb",
                                    "0000aaa1-0000-1000-8000-00805f9b34fb", second, new BleWriteCallback() {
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
                } else {
                    // Stop path for tile 02. Tapping tile 02 while it plays clears every first-row
                    // tile, not just this one.
                    first_wave_01.pause();
                    first_wave_02.pause();
                    first_wave_03.pause();
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();
                    if (MyApplication.isRemoteControl) {
                        // The shared first-row stop value; it is identical for all six tiles.
                        sendJson("0");
                    } else {
                        if (MyApplication.noBleBluetooth) {
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            // The shared first-row broadcast stop, followed one second later by
                            // silence.
                            BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("30"));
                            if (bluetoothRadioTimer == null) {
                                bluetoothRadioTimer = new Timer();
                                bluetoothRadioTimer.schedule(new TimerTask() {
                                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                    @Override
                                    public void run() {
                                        // The stop follow-up only ends the broadcast; no idle
                                        // value is sent afterward.
                                        BeaconManager.getInstance().stopAdvertising();
                                    }
                                }, 1000);
                            }
                        } else {
                            // The shared first-row GATT stop payload.
                            byte[] second = new byte[]{0x30, 0x00};
                            BleManager.getInstance().write(MyApplication.bleDevice,
                                    "0000aaa0-0000-1000-8000-00805f9b34fb",
                                    "0000aaa1-0000-1000-8000-00805f9b34fb", second, new BleWriteCallback() {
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
        // Toggle for second-row tile 02. Start codes are JSON "12", broadcast "42" and bytes
        // {0x42, 0x00}. Stop codes are "20", "40" and {0x40, 0x00}.
        wave_02_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // wave_02's own playback flag is the toggle; whether any other tile plays does not
                // affect which path runs.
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
                    // Runs after all nine pauses, so wave_02 is the only second-row tile playing.
                    wave_02.play();
                    if (MyApplication.isRemoteControl) {
                        // Tile index 2 plus the second row's offset of ten gives "12".
                        sendJson("12");
                    } else {
                        if (MyApplication.noBleBluetooth) {
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            // Broadcast start code for second-row tile 02.
                            BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("42"));
                            if (bluetoothRadioTimer == null) {
                                bluetoothRadioTimer = new Timer();
                                bluetoothRadioTimer.schedule(new TimerTask() {
                                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                    @Override
                                    public void run() {
                                        BeaconManager.getInstance().stopAdvertising();
                                        byte[] bytes = BleUtil.getBleCommand("10");
                                        // Same follow-up value "10" as every other start path,
                                        // broadcast once "42" has been stopped.
                                        BeaconManager.getInstance().startAdvertising(255, bytes);
                                    }
                                }, 1000);
                            }
                        } else {
                            // GATT start payload for second-row tile 02.
                            byte[] second = new byte[]{0x42, 0x00};
                            BleManager.getInstance().write(MyApplication.bleDevice,
                                    "0000aaa0-0000-1000-8000-00805f9b34fb",
                                    "0000aaa1-0000-1000-8000-00805f9b34fb", second, new BleWriteCallback() {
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
                } else {
                    // Stop path: clears the whole second row regardless of which tile was tapped.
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
                        // The shared second-row stop value.
                        sendJson("20");
                    } else {
                        if (MyApplication.noBleBluetooth) {
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            // The shared second-row broadcast stop.
                            BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("40"));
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
                            // The shared second-row GATT stop payload.
                            byte[] second = new byte[]{0x40, 0x00};
                            BleManager.getInstance().write(MyApplication.bleDevice,
                                    "0000aaa0-0000-1000-8000-00805f9b34fb",
                                    "0000aaa1-0000-1000-8000-00805f9b34fb", second, new BleWriteCallback() {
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
        // Toggle for first-row tile 03. Start codes are JSON "3", broadcast "33" and bytes {0x33,
        // 0x00}. Stop codes are "0", "30" and {0x30, 0x00}.
        first_wave_03_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // first_wave_03's playback flag decides whether this tap starts tile 03 or stops
                // the row.
                if (!first_wave_03.isPlaying()) {
                    first_wave_01.pause();
                    first_wave_02.pause();
                    first_wave_03.pause();
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();
                    // After the row-wide pause, tile 03 is the only first-row tile left playing.
                    first_wave_03.play();
                    if (MyApplication.isRemoteControl) {
                        // JSON start value for first-row tile 03.
                        sendJson("3");
                    } else {
                        if (MyApplication.noBleBluetooth) {
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            // Broadcast start code for first-row tile 03.
                            BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("33"));
                            if (bluetoothRadioTimer == null) {
                                bluetoothRadioTimer = new Timer();
                                bluetoothRadioTimer.schedule(new TimerTask() {
                                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                    @Override
                                    public void run() {
                                        BeaconManager.getInstance().stopAdvertising();
                                        byte[] bytes = BleUtil.getBleCommand("10");
                                        BeaconManager.getInstance().startAdvertising(255, bytes);
                                    }
                                }, 1000);
                            }
                        } else {
                            // GATT start payload for first-row tile 03.
                            byte[] second = new byte[]{0x33, 0x00};
                            BleManager.getInstance().write(MyApplication.bleDevice,
                                    "0000aaa0-0000-1000-8000-00805f9b34fb",
                                    "0000aaa1-0000-1000-8000-00805f9b34fb", second, new BleWriteCallback() {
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
                } else {
                    // Stop path for tile 03: every first-row tile ends paused.
                    first_wave_01.pause();
                    first_wave_02.pause();
                    first_wave_03.pause();
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();
                    if (MyApplication.isRemoteControl) {
                        // The shared first-row stop value.
                        sendJson("0");
                    } else {
                        if (MyApplication.noBleBluetooth) {
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            // The shared first-row broadcast stop code.
                            BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("30"));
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
                            // The shared first-row GATT stop payload.
                            byte[] second = new byte[]{0x30, 0x00};
                            BleManager.getInstance().write(MyApplication.bleDevice,
                                    "0000aaa0-0000-1000-8000-00805f9b34fb",
                                    "0000aaa1-0000-1000-8000-00805f9b34fb", second, new BleWriteCallback() {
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
        // Toggle for second-row tile 03. Start codes are JSON "13", broadcast "43" and bytes
        // {0x43, 0x00}. Stop codes are "20", "40" and {0x40, 0x00}.
        wave_03_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // wave_03's playback flag selects the start or stop path.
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
                    // Started last, after the nine-way pause.
                    wave_03.play();
                    if (MyApplication.isRemoteControl) {
                        // JSON start value for second-row tile 03, the index plus ten.
                        sendJson("13");
                    } else {
                        if (MyApplication.noBleBluetooth) {
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            // Broadcast start code for second-row tile 03.
                            BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("43"));
                            if (bluetoothRadioTimer == null) {
                                bluetoothRadioTimer = new Timer();
                                bluetoothRadioTimer.schedule(new TimerTask() {
                                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                    @Override
                                    public void run() {
                                        BeaconManager.getInstance().stopAdvertising();
                                        byte[] bytes = BleUtil.getBleCommand("10");
                                        // Follow-up broadcast of "10", one second after "43" went
                                        // on air.
                                        BeaconManager.getInstance().startAdvertising(255, bytes);

                                    }
                                }, 1000);
                            }
                        } else {
                            // GATT start payload for second-row tile 03.
                            byte[] second = new byte[]{0x43, 0x00};
                            BleManager.getInstance().write(MyApplication.bleDevice,
                                    "0000aaa0-0000-1000-8000-00805f9b34fb",
                                    "0000aaa1-0000-1000-8000-00805f9b34fb", second, new BleWriteCallback() {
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
                        // The shared second-row stop value.
                        sendJson("20");
                    } else {
                        if (MyApplication.noBleBluetooth) {
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            // The shared second-row broadcast stop code.
                            BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("40"));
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
                            // The shared second-row GATT stop payload.
                            byte[] second = new byte[]{0x40, 0x00};
                            BleManager.getInstance().write(MyApplication.bleDevice,
                                    "0000aaa0-0000-1000-8000-00805f9b34fb",
                                    "0000aaa1-0000-1000-8000-00805f9b34fb", second, new BleWriteCallback() {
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
        // Toggle for first-row tile 04. Start codes are JSON "4", broadcast "34" and bytes {0x34,
        // 0x00}. Stop codes are "0", "30" and {0x30, 0x00}.
        first_wave_04_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                if (!first_wave_04.isPlaying()) {
                    first_wave_01.pause();
                    first_wave_02.pause();
                    first_wave_03.pause();
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();
                    first_wave_04.play();
                    if (MyApplication.isRemoteControl) {
                        // JSON start value for first-row tile 04.
                        sendJson("4");
                    } else {
                        if (MyApplication.noBleBluetooth) {
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            // Broadcast start code for first-row tile 04.
                            BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("34"));
                            if (bluetoothRadioTimer == null) {
                                bluetoothRadioTimer = new Timer();
                                bluetoothRadioTimer.schedule(new TimerTask() {
                                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                    @Override
                                    public void run() {
                                        BeaconManager.getInstance().stopAdvertising();
                                        byte[] bytes = BleUtil.getBleCommand("10");
                                        BeaconManager.getInstance().startAdvertising(255, bytes);
                                    }
                                }, 1000);
                            }
                        } else {
                            // GATT start payload for first-row tile 04.
                            byte[] second = new byte[]{0x34, 0x00};
                            BleManager.getInstance().write(MyApplication.bleDevice,
                                    "0000aaa0-0000-1000-8000-00805f9b34fb",
                                    "0000aaa1-0000-1000-8000-00805f9b34fb", second, new BleWriteCallback() {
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
                } else {
                    first_wave_01.pause();
                    first_wave_02.pause();
                    first_wave_03.pause();
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();
                    if (MyApplication.isRemoteControl) {
                        // The shared first-row stop value.
                        sendJson("0");
                    } else {
                        if (MyApplication.noBleBluetooth) {
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            // The shared first-row broadcast stop code.
                            BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("30"));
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
                            byte[] second = new byte[]{0x30, 0x00};
                            BleManager.getInstance().write(MyApplication.bleDevice,
                                    "0000aaa0-0000-1000-8000-00805f9b34fb",
                                    "0000aaa1-0000-1000-8000-00805f9b34fb", second, new BleWriteCallback() {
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
        // Toggle for second-row tile 04. Start codes are JSON "14", broadcast "44" and bytes
        // {0x44, 0x00}. Stop codes are "20", "40" and {0x40, 0x00}.
        wave_04_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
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
                        // JSON start value for second-row tile 04.
                        sendJson("14");
                    } else {
                        if (MyApplication.noBleBluetooth) {
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            // Broadcast start code for second-row tile 04.
                            BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("44"));
                            if (bluetoothRadioTimer == null) {
                                bluetoothRadioTimer = new Timer();
                                bluetoothRadioTimer.schedule(new TimerTask() {
                                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                    @Override
                                    public void run() {
                                        BeaconManager.getInstance().stopAdvertising();
                                        byte[] bytes = BleUtil.getBleCommand("10");
                                        BeaconManager.getInstance().startAdvertising(255, bytes);
                                    }
                                }, 1000);
                            }
                        } else {
                            // GATT start payload for second-row tile 04.
                            byte[] second = new byte[]{0x44, 0x00};
                            BleManager.getInstance().write(MyApplication.bleDevice,
                                    "0000aaa0-0000-1000-8000-00805f9b34fb",
                                    "0000aaa1-0000-1000-8000-00805f9b34fb", second, new BleWriteCallback() {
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
                        // The shared second-row stop value.
                        sendJson("20");
                    } else {
                        if (MyApplication.noBleBluetooth) {
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            // The shared second-row broadcast stop code.
                            BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("40"));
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
                            // The shared second-row GATT stop payload.
                            byte[] second = new byte[]{0x40, 0x00};
                            BleManager.getInstance().write(MyApplication.bleDevice,
                                    "0000aaa0-0000-1000-8000-00805f9b34fb",
                                    "0000aaa1-0000-1000-8000-00805f9b34fb", second, new BleWriteCallback() {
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
        // Toggle for first-row tile 05. Start codes are JSON "5", broadcast "35" and bytes {0x35,
        // 0x00}. Stop codes are "0", "30" and {0x30, 0x00}.
        first_wave_05_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                if (!first_wave_05.isPlaying()) {
                    first_wave_01.pause();
                    first_wave_02.pause();
                    first_wave_03.pause();
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();
                    first_wave_05.play();
                    if (MyApplication.isRemoteControl) {
                        // JSON start value for first-row tile 05.
                        sendJson("5");
                    } else {
                        if (MyApplication.noBleBluetooth) {
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            // Broadcast start code for first-row tile 05.
                            BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("35"));
                            if (bluetoothRadioTimer == null) {
                                bluetoothRadioTimer = new Timer();
                                bluetoothRadioTimer.schedule(new TimerTask() {
                                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                    @Override
                                    public void run() {
                                        BeaconManager.getInstance().stopAdvertising();
                                        byte[] bytes = BleUtil.getBleCommand("10");
                                        BeaconManager.getInstance().startAdvertising(255, bytes);
                                    }
                                }, 1000);
                            }
                        } else {
                            // GATT start payload for first-row tile 05.
                            byte[] second = new byte[]{0x35, 0x00};
                            BleManager.getInstance().write(MyApplication.bleDevice,
                                    "0000aaa0-0000-1000-8000-00805f9b34fb",
                                    "0000aaa1-0000-1000-8000-00805f9b34fb", second, new BleWriteCallback() {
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
                } else {
                    first_wave_01.pause();
                    first_wave_02.pause();
                    first_wave_03.pause();
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();
                    if (MyApplication.isRemoteControl) {
                        // The shared first-row stop value.
                        sendJson("0");
                    } else {
                        if (MyApplication.noBleBluetooth) {
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            // The shared first-row broadcast stop code.
                            BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("30"));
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
                            byte[] second = new byte[]{0x30, 0x00};
                            BleManager.getInstance().write(MyApplication.bleDevice,
                                    "0000aaa0-0000-1000-8000-00805f9b34fb",
                                    "0000aaa1-0000-1000-8000-00805f9b34fb", second, new BleWriteCallback() {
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
        // Toggle for second-row tile 05. Start codes are JSON "15", broadcast "45" and bytes
        // {0x45, 0x00}. Stop codes are "20", "40" and {0x40, 0x00}.
        wave_05_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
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
                        // JSON start value for second-row tile 05.
                        sendJson("15");
                    } else {
                        if (MyApplication.noBleBluetooth) {
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            // Broadcast start code for second-row tile 05.
                            BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("45"));
                            if (bluetoothRadioTimer == null) {
                                bluetoothRadioTimer = new Timer();
                                bluetoothRadioTimer.schedule(new TimerTask() {
                                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                    @Override
                                    public void run() {
                                        BeaconManager.getInstance().stopAdvertising();
                                        byte[] bytes = BleUtil.getBleCommand("10");
                                        BeaconManager.getInstance().startAdvertising(255, bytes);
                                    }
                                }, 1000);
                            }
                        } else {
                            // GATT start payload for second-row tile 05.
                            byte[] second = new byte[]{0x45, 0x00};
                            BleManager.getInstance().write(MyApplication.bleDevice,
                                    "0000aaa0-0000-1000-8000-00805f9b34fb",
                                    "0000aaa1-0000-1000-8000-00805f9b34fb", second, new BleWriteCallback() {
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
                        // The shared second-row stop value.
                        sendJson("20");
                    } else {
                        if (MyApplication.noBleBluetooth) {
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            // The shared second-row broadcast stop code.
                            BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("40"));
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
                            byte[] second = new byte[]{0x40, 0x00};
                            BleManager.getInstance().write(MyApplication.bleDevice,
                                    "0000aaa0-0000-1000-8000-00805f9b34fb",
                                    "0000aaa1-0000-1000-8000-00805f9b34fb", second, new BleWriteCallback() {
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
        // Toggle for first-row tile 06, the last first-row listener. Start codes are JSON "6",
        // broadcast "36" and bytes {0x36, 0x00}. Stop codes are "0", "30" and {0x30, 0x00}.
        first_wave_06_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                if (!first_wave_06.isPlaying()) {
                    first_wave_01.pause();
                    first_wave_02.pause();
                    first_wave_03.pause();
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();
                    first_wave_06.play();
                    if (MyApplication.isRemoteControl) {
                        // JSON start value for first-row tile 06, the highest first-row value.
                        sendJson("6");
                    } else {
                        if (MyApplication.noBleBluetooth) {
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            // Broadcast start code for first-row tile 06.
                            BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("36"));
                            if (bluetoothRadioTimer == null) {
                                bluetoothRadioTimer = new Timer();
                                bluetoothRadioTimer.schedule(new TimerTask() {
                                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                    @Override
                                    public void run() {
                                        BeaconManager.getInstance().stopAdvertising();
                                        byte[] bytes = BleUtil.getBleCommand("10");
                                        BeaconManager.getInstance().startAdvertising(255, bytes);
                                    }
                                }, 1000);
                            }
                        } else {
                            // GATT start payload for first-row tile 06.
                            byte[] second = new byte[]{0x36, 0x00};
                            BleManager.getInstance().write(MyApplication.bleDevice,
                                    "0000aaa0-0000-1000-8000-00805f9b34fb",
                                    "0000aaa1-0000-1000-8000-00805f9b34fb", second, new BleWriteCallback() {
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
                } else {
                    first_wave_01.pause();
                    first_wave_02.pause();
                    first_wave_03.pause();
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();
                    if (MyApplication.isRemoteControl) {
                        // The shared first-row stop value.
                        sendJson("0");
                    } else {
                        if (MyApplication.noBleBluetooth) {
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            // The shared first-row broadcast stop code.
                            BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("30"));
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
                            byte[] second = new byte[]{0x30, 0x00};
                            BleManager.getInstance().write(MyApplication.bleDevice,
                                    "0000aaa0-0000-1000-8000-00805f9b34fb",
                                    "0000aaa1-0000-1000-8000-00805f9b34fb", second, new BleWriteCallback() {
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
        // Toggle for second-row tile 06. Start codes are JSON "16", broadcast "46" and bytes
        // {0x46, 0x00}. Stop codes are "20", "40" and {0x40, 0x00}.
        wave_06_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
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
                        // JSON start value for second-row tile 06.
                        sendJson("16");
                    } else {
                        if (MyApplication.noBleBluetooth) {
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            // Broadcast start code for second-row tile 06.
                            BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("46"));
                            if (bluetoothRadioTimer == null) {
                                bluetoothRadioTimer = new Timer();
                                bluetoothRadioTimer.schedule(new TimerTask() {
                                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                    @Override
                                    public void run() {
                                        BeaconManager.getInstance().stopAdvertising();
                                        byte[] bytes = BleUtil.getBleCommand("10");
                                        BeaconManager.getInstance().startAdvertising(255, bytes);
                                    }
                                }, 1000);
                            }
                        } else {
                            // GATT start payload for second-row tile 06.
                            byte[] second = new byte[]{0x46, 0x00};
                            BleManager.getInstance().write(MyApplication.bleDevice,
                                    "0000aaa0-0000-1000-8000-00805f9b34fb",
                                    "0000aaa1-0000-1000-8000-00805f9b34fb", second, new BleWriteCallback() {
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
                        // The shared second-row stop value.
                        sendJson("20");
                    } else {
                        if (MyApplication.noBleBluetooth) {
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            // The shared second-row broadcast stop code.
                            BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("40"));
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
                            byte[] second = new byte[]{0x40, 0x00};
                            BleManager.getInstance().write(MyApplication.bleDevice,
                                    "0000aaa0-0000-1000-8000-00805f9b34fb",
                                    "0000aaa1-0000-1000-8000-00805f9b34fb", second, new BleWriteCallback() {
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
        // Toggle for second-row tile 07. From here on only the second row has tiles. Start codes
        // are JSON "17", broadcast "47" and bytes {0x47, 0x00}. Stop codes are "20", "40" and
        // {0x40, 0x00}.
        wave_07_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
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
                        // JSON start value for second-row tile 07.
                        sendJson("17");
                    } else {
                        if (MyApplication.noBleBluetooth) {
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            // Broadcast start code for second-row tile 07.
                            BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("47"));
                            if (bluetoothRadioTimer == null) {
                                bluetoothRadioTimer = new Timer();
                                bluetoothRadioTimer.schedule(new TimerTask() {
                                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                    @Override
                                    public void run() {
                                        BeaconManager.getInstance().stopAdvertising();
                                        byte[] bytes = BleUtil.getBleCommand("10");
                                        BeaconManager.getInstance().startAdvertising(255, bytes);
                                    }
                                }, 1000);
                            }
                        } else {
                            // GATT start payload for second-row tile 07.
                            byte[] second = new byte[]{0x47, 0x00};
                            BleManager.getInstance().write(MyApplication.bleDevice,
                                    "0000aaa0-0000-1000-8000-00805f9b34fb",
                                    "0000aaa1-0000-1000-8000-00805f9b34fb", second, new BleWriteCallback() {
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
                        // The shared second-row stop value.
                        sendJson("20");
                    } else {
                        if (MyApplication.noBleBluetooth) {
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("40"));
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
                            byte[] second = new byte[]{0x40, 0x00};
                            BleManager.getInstance().write(MyApplication.bleDevice,
                                    "0000aaa0-0000-1000-8000-00805f9b34fb",
                                    "0000aaa1-0000-1000-8000-00805f9b34fb", second, new BleWriteCallback() {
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
        // Toggle for second-row tile 08. Start codes are JSON "18", broadcast "48" and bytes
        // {0x48, 0x00}. Stop codes are "20", "40" and {0x40, 0x00}.
        wave_08_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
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
                        // JSON start value for second-row tile 08.
                        sendJson("18");
                    } else {
                        if (MyApplication.noBleBluetooth) {
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            // Broadcast start code for second-row tile 08.
                            BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("48"));
                            if (bluetoothRadioTimer == null) {
                                bluetoothRadioTimer = new Timer();
                                bluetoothRadioTimer.schedule(new TimerTask() {
                                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                    @Override
                                    public void run() {
                                        BeaconManager.getInstance().stopAdvertising();
                                        byte[] bytes = BleUtil.getBleCommand("10");
                                        BeaconManager.getInstance().startAdvertising(255, bytes);
                                    }
                                }, 1000);
                            }
                        } else {
                            // GATT start payload for second-row tile 08.
                            byte[] second = new byte[]{0x48, 0x00};
                            BleManager.getInstance().write(MyApplication.bleDevice,
                                    "0000aaa0-0000-1000-8000-00805f9b34fb",
                                    "0000aaa1-0000-1000-8000-00805f9b34fb", second, new BleWriteCallback() {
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
                        sendJson("20");
                    } else {
                        if (MyApplication.noBleBluetooth) {
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("40"));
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
                            byte[] second = new byte[]{0x40, 0x00};
                            BleManager.getInstance().write(MyApplication.bleDevice,
                                    "0000aaa0-0000-1000-8000-00805f9b34fb",
                                    "0000aaa1-0000-1000-8000-00805f9b34fb", second, new BleWriteCallback() {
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
        // Toggle for second-row tile 09, the last listener registered. Start codes are JSON "19",
        // broadcast "49" and bytes {0x49, 0x00}. Stop codes are "20", "40" and {0x40, 0x00}.
        wave_09_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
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
                        // JSON start value for second-row tile 09, the highest value either row
                        // sends on start.
                        sendJson("19");
                    } else {
                        if (MyApplication.noBleBluetooth) {
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            // Broadcast start code for second-row tile 09, the last in the "41" to
                            // "49" sequence.
                            BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("49"));
                            if (bluetoothRadioTimer == null) {
                                bluetoothRadioTimer = new Timer();
                                bluetoothRadioTimer.schedule(new TimerTask() {
                                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                    @Override
                                    public void run() {
                                        BeaconManager.getInstance().stopAdvertising();
                                        byte[] bytes = BleUtil.getBleCommand("10");
                                        BeaconManager.getInstance().startAdvertising(255, bytes);
                                    }
                                }, 1000);
                            }
                        } else {
                            // GATT start payload for second-row tile 09.
                            byte[] second = new byte[]{0x49, 0x00};
                            BleManager.getInstance().write(MyApplication.bleDevice,
                                    "0000aaa0-0000-1000-8000-00805f9b34fb",
                                    "0000aaa1-0000-1000-8000-00805f9b34fb", second, new BleWriteCallback() {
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
                        // The shared second-row stop value.
                        sendJson("20");
                    } else {
                        if (MyApplication.noBleBluetooth) {
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            // The shared second-row broadcast stop code, followed one second later
                            // by silence.
                            BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("40"));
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
                            // The shared second-row GATT stop payload.
                            byte[] second = new byte[]{0x40, 0x00};
                            BleManager.getInstance().write(MyApplication.bleDevice,
                                    "0000aaa0-0000-1000-8000-00805f9b34fb",
                                    "0000aaa1-0000-1000-8000-00805f9b34fb", second, new BleWriteCallback() {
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
     * The most recent message map. A new map is built on each sendJson call, so it holds only the
     * last call's entries.
     */
    public HashMap<String, String> jsonMap;
    /**
     * The JSON text of the most recent message, kept after sending and overwritten by the next
     * call.
     */
    public String jsonStr;

    /**
     * Builds a fixed-shape JSON message and hands it to MyApplication.mInstance.send, addressed to
     * the stored friend_id. Only the data entry varies between calls. For example, sendJson("12")
     * produces data "12" with mode "AloneRhythmPattern", while the user ids and nickname come from
     * PreferenceUtil at call time.
     */
    public final void sendJson(String type) {
        // A fresh map per call, so no entry from an earlier message can leak into this one.
        jsonMap = new HashMap<>();
        // Fixed marker pairs, identical in every message this class sends.
        jsonMap.put("seltanix", "json");
        jsonMap.put("cmd", "data");
        // The sender's id, read on every call with an empty-string default argument, so an id
        // changed elsewhere is picked up by the next message.
        jsonMap.put("userid", PreferenceUtil
                .getString("userid", ""));
        // The recipient id written into the body comes from the same friend_id key as the send
        // target below, so both agree for any one call.
        jsonMap.put("recvuserid",
                PreferenceUtil.getString("friend_id", ""));
        // The only caller-supplied value: a tile start code, a row stop code ("0" or "20"), or
        // "30" from setUserVisibleHint.
        jsonMap.put("data", type);
        // The sender's nickname, read fresh on each call with an empty-string default argument.
        jsonMap.put("name", PreferenceUtil.getString("nickname", ""));
        // A fixed mode label sent with every message from this screen.
        jsonMap.put("mode", "AloneRhythmPattern");
        // Always sent with an empty value.
        jsonMap.put("deviceName", "");

        // Gson writes map entries in the HashMap's iteration order, which Java leaves unspecified,
        // so a receiver must look fields up by key rather than by position.
        Gson gson = new Gson();
        jsonStr = gson.toJson(jsonMap);
        // Delivers the JSON to the user stored under friend_id. The target is read again here
        // rather than taken from the map, from the same key.
        MyApplication.mInstance.send(PreferenceUtil.getString("friend_id", "")
                , jsonStr);
    }

    /**
     * When the fragment stops being visible, pauses all fifteen tiles and sends one screen-wide
     * stop over the current route. Becoming visible again does nothing, so every tile starts out
     * paused and the next tap on any tile takes its start path.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The superclass records the hint before anything here runs, on both the visible and
        // hidden calls.
        super.setUserVisibleHint(isVisibleToUser);
        // The work runs only while the fragment is added to its activity; before then the call
        // only records the hint.
        if (isAdded()) {
            // Only the transition to hidden is handled; a visible hint leaves the tiles and the
            // broadcast untouched.
            if (!isVisibleToUser) {
                // Pauses the first row so no first-row tile plays while the screen is off view.
                first_wave_01.pause();
                first_wave_02.pause();
                first_wave_03.pause();
                first_wave_04.pause();
                first_wave_05.pause();
                first_wave_06.pause();

                // Pauses the second row too, unlike any single listener, which only ever touches
                // its own row.
                wave_01.pause();
                wave_02.pause();
                wave_03.pause();
                wave_04.pause();
                wave_05.pause();
                wave_06.pause();
                wave_07.pause();
                wave_08.pause();
                wave_09.pause();

                // The screen-wide stop uses the same route precedence as the listeners: remote
                // control first, then broadcast, then GATT.
                if (MyApplication.isRemoteControl) {
                    // "30" is the screen-wide stop, distinct from the row stops "0" and "20".
                    sendJson("30");
                } else {
                    // On the broadcast route, stop what is on air and drop any pending follow-up
                    // before sending the screen-wide stop.
                    if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // Broadcasts the encoding of "00", the screen-wide stop. This differs from
                        // the row stops "30" and "40".
                        BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("00"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {

                                    // One second later only stops advertising, leaving nothing on
                                    // air after the screen is hidden.
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            }, 1000);
                        }
                    } else {
                        // Screen-wide GATT stop: both bytes are zero, unlike the row stops 0x30
                        // and 0x40.
                        byte[] second = new byte[]{0x0, 0x00};
                        // Same characteristic and service as the tile writes; as there, the result
                        // arrives asynchronously.
                        BleManager.getInstance().write(MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb", second, new BleWriteCallback() {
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
    }

    /**
     * When the fragment's view is torn down, pauses every tile and, on the broadcast route only,
     * stops advertising and cancels the pending follow-up. Unlike setUserVisibleHint, it sends no
     * stop code over any route.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onDestroyView() {
        // The superclass teardown runs first; the GifView fields are still set afterward, so the
        // pauses below reach the same views.
        super.onDestroyView();
        // Pauses every first-row animation as the view goes away.
        first_wave_01.pause();
        first_wave_02.pause();
        first_wave_03.pause();
        first_wave_04.pause();
        first_wave_05.pause();
        first_wave_06.pause();

        // Pauses every second-row animation as well.
        wave_01.pause();
        wave_02.pause();
        wave_03.pause();
        wave_04.pause();
        wave_05.pause();
        wave_06.pause();
        wave_07.pause();
        wave_08.pause();
        wave_09.pause();

        // Only the broadcast route is wound down here. Stopping advertising and cancelling the
        // Timer keep a follow-up from broadcasting "10" after the view is gone. The remote and
        // GATT routes have nothing pending, so they are skipped.
        if (MyApplication.noBleBluetooth) {
            BeaconManager.getInstance().stopAdvertising();
            // Cancel and null together, the same pairing used everywhere else, so a later start
            // creates a new Timer instead of scheduling on a cancelled one.
            if (bluetoothRadioTimer != null) {
                bluetoothRadioTimer.cancel();
                bluetoothRadioTimer = null;
            }
        }
    }
}
