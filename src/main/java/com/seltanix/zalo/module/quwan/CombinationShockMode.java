/*
 * Drives a page of eighteen animated tiles in two independent rows of nine, and turns each tap
 * into a two-digit command sent to a device over Bluetooth Low Energy. Within a row the tiles act
 * like radio buttons. A tap on an idle tile pauses its whole row, plays that tile and sends the
 * tile's on-code. A tap on the playing tile pauses the row and sends the row's off-code. The
 * static flag MyApplication.noBleBluetooth picks the transport for each send: a short
 * advertisement through BeaconManager, or a characteristic write through FastBle to
 * MyApplication.bleDevice. In advertising mode every send shares the single bluetoothRadioTimer,
 * so a new send cancels whatever follow-up the previous send still had pending.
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
import com.seltanix.zalo.MyApplication;
import com.seltanix.zalo.R;
import com.seltanix.zalo.base.BaseFragment;
import com.seltanix.zalo.common.bluetooth.BeaconManager;
import com.seltanix.zalo.common.bluetooth.BleUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The on/off state of each row is not kept in a variable of its own. Every handler reads it back
 * from the GifViews through isPlaying(), so the animations double as the record of which tile, if
 * any, is switched on in each row.
 */
public class CombinationShockMode extends BaseFragment {

    /**
     * Second row of nine animations. After any of this row's tap handlers runs, every view in the
     * row is paused except, for an "on" tap, the one that was tapped.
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
     * Clickable containers for the second row; initEvents attaches the listeners to these, not to
     * the GifViews, and each container toggles the animation with the same number.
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
     * First row, declared as animation and container pairs. This row is handled exactly like the
     * second but with its own command codes, and no first-row handler touches a second-row view.
     */
    public GifView first_wave_01;
    public RelativeLayout first_wave_01_Tap;
    public GifView first_wave_02;
    public RelativeLayout first_wave_02_Tap;
    public GifView first_wave_03;
    public RelativeLayout first_wave_03_Tap;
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
     * Shared by all eighteen tap handlers, setUserVisibleHint and onDestroyView, and used only in
     * advertising mode. It holds the Timer whose single pending task either replaces the last
     * command with "10" or ends the broadcast after one second. Every send cancels it and sets it
     * to null before creating a new one, so at most one such task is pending at a time.
     */
    public Timer bluetoothRadioTimer;

    /**
     * Assigns all thirty-six view fields from the page view. The other methods use these fields
     * without null checks, so findView has to run before initEvents, setUserVisibleHint or
     * onDestroyView touch them. A layout lacking any of these ids leaves a null field that fails
     * on the first pause() or setOnClickListener call.
     */
    @Override
    public void findView(View view) {
        // First row: the nine animation views are looked up first, then the nine containers that
        // receive the taps.
        first_wave_01 = view.findViewById(R.id.first_wave_01);
        first_wave_02 = view.findViewById(R.id.first_wave_02);
        first_wave_03 = view.findViewById(R.id.first_wave_03);
        first_wave_04 = view.findViewById(R.id.first_wave_04);
        first_wave_05 = view.findViewById(R.id.first_wave_05);
        first_wave_06 = view.findViewById(R.id.first_wave_06);
        first_wave_07 = view.findViewById(R.id.first_wave_07);
        first_wave_08 = view.findViewById(R.id.first_wave_08);
        first_wave_09 = view.findViewById(R.id.first_wave_09);
        first_wave_01_Tap = view.findViewById(R.id.first_wave_01_Tap);
        first_wave_02_Tap = view.findViewById(R.id.first_wave_02_Tap);
        first_wave_03_Tap = view.findViewById(R.id.first_wave_03_Tap);
        first_wave_04_Tap = view.findViewById(R.id.first_wave_04_Tap);
        first_wave_05_Tap = view.findViewById(R.id.first_wave_05_Tap);
        first_wave_06_Tap = view.findViewById(R.id.first_wave_06_Tap);
        first_wave_07_Tap = view.findViewById(R.id.first_wave_07_Tap);
        first_wave_08_Tap = view.findViewById(R.id.first_wave_08_Tap);
        first_wave_09_Tap = view.findViewById(R.id.first_wave_09_Tap);

        // Second row, same pattern with the wave_ prefix; the two rows share no view, which is
        // what keeps their toggles independent.
        wave_01 = view.findViewById(R.id.wave_01);
        wave_02 = view.findViewById(R.id.wave_02);
        wave_03 = view.findViewById(R.id.wave_03);
        wave_04 = view.findViewById(R.id.wave_04);
        wave_05 = view.findViewById(R.id.wave_05);
        wave_06 = view.findViewById(R.id.wave_06);
        wave_07 = view.findViewById(R.id.wave_07);
        wave_08 = view.findViewById(R.id.wave_08);
        wave_09 = view.findViewById(R.id.wave_09);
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
     * Left empty; nothing is restored from savedInstanceState, so after re-creation no tile is
     * marked as on by this class and no command is re-sent.
     */
    @Override
    public void init(Bundle savedInstanceState) {

    }

    // When the page is hidden, stop every animation and send the stop command
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The superclass call comes before the early returns so the Fragment's own visibility flag
        // is updated on every call, including those ignored below.
        super.setUserVisibleHint(isVisibleToUser);

        // A pager can call setUserVisibleHint before the fragment is attached; isAdded() filters
        // out those calls, which come before the view fields are meant to be used.
        if (!isAdded()) {
            return;
        }

        // Becoming visible starts nothing and sends nothing. Trace: tile 3 of the first row plays,
        // the page is swiped away and "00" is sent; on return every tile is paused, so the next
        // tap on any tile takes the "on" branch.
        if (isVisibleToUser) {
            return;
        }

        // Pauses both rows so that every isPlaying() check in the tap handlers reads false
        // afterwards, matching the stop command sent below.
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

        // Transport switch, read at each send: true broadcasts the command with BeaconManager,
        // false writes it to the characteristic of MyApplication.bleDevice. A change to the flag
        // applies from the next send on.
        if (MyApplication.noBleBluetooth) {
            // Ends the broadcast still on air, for example a "10" started by a tile's timer task,
            // before the stop code goes out.
            BeaconManager.getInstance().stopAdvertising();
            // Cancelling keeps a pending task from firing after this stop and replacing "00" with
            // "10". A cancelled java.util.Timer accepts no new tasks, so the field is cleared and
            // a fresh Timer is created below.
            if (bluetoothRadioTimer != null) {
                bluetoothRadioTimer.cancel();
                bluetoothRadioTimer = null;
            }
            // Advertising payload for the hidden page. In write mode the counterpart is the two
            // bytes {0, 0}, following the same pattern as every other code here: the two hex
            // digits of the string equal the first byte of the write.
            byte[] commandCode = BleUtil.getBleCommand("00");
            // 0xFF is passed as the first argument to every startAdvertising call in this class;
            // only the command payload changes between calls.
            BeaconManager.getInstance().startAdvertising(0xFF, commandCode);
            // The field was set to null just above, so this branch runs on every call and creates
            // a new Timer.
            if (bluetoothRadioTimer == null) {
                bluetoothRadioTimer = new Timer();
                // After 1000 ms the task only withdraws the "00" broadcast, so the stop code is on
                // air for about one second and nothing follows it.
                bluetoothRadioTimer.schedule(new TimerTask() {
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void run() {
                        // Runs on the Timer's own background thread, not on the main thread.
                        BeaconManager.getInstance().stopAdvertising();
                    }
                }, 1000);
            }
        } else {
            // Write mode: byte 0 carries the command and byte 1 is 0, the layout of every write in
            // this class.
            byte[] mLightnessData = {0, 0};
            // FastBle write to the service with 16-bit UUID aaa0 and its characteristic aaa1, both
            // written in the standard Bluetooth base UUID form. The call returns at once and the
            // result arrives in the callback.
            BleManager.getInstance().write(
                    MyApplication.bleDevice,
                    "0000aaa0-0000-1000-8000-00805f9b34fb"
                    , "0000aaa1-0000-1000-8000-00805f9b34fb"
                    , mLightnessData,
                    new BleWriteCallback() {

                        // Only logs at error level under tag "ddd"; the packet counters and the
                        // written bytes are not used.
                        @Override
                        public void onWriteSuccess(final int current, final int total, final byte[] justWrite) {
                            Log.e("ddd", "发送数据成功");
                        }

                        // Takes no action. The animations were already paused above, so the page
                        // shows the stopped state whether or not this write reaches the device.
                        @Override
                        public void onWriteFailure(final BleException exception) {
                        }
                    });
        }
    }

    /**
     * Runs when the page's view is torn down. It pauses all eighteen animations and, in
     * advertising mode, ends the broadcast and cancels the shared timer. Unlike setUserVisibleHint
     * it sends no stop code: in advertising mode the broadcast simply ends, and in write mode
     * nothing is written.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onDestroyView() {
        // super runs first; the view fields are still read afterwards, and no code in this class
        // clears them.
        super.onDestroyView();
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

        // Only advertising mode has cleanup here. Cancelling the timer keeps a pending "10" or
        // stop task from running after the view is gone.
        if (MyApplication.noBleBluetooth) {
            BeaconManager.getInstance().stopAdvertising();
            // Cancels the timer and clears the field, so a later send, if one happens, starts from
            // a null timer just as in the tap handlers.
            if (bluetoothRadioTimer != null) {
                bluetoothRadioTimer.cancel();
                bluetoothRadioTimer = null;
            }
        }
    }

    /**
     * Attaches eighteen click listeners of the same toggle shape, one per container. First-row
     * tiles 1 to 9 send "31" to "39" (bytes 0x31 to 0x39) when switched on and the row code "30"
     * (0x30) when switched off. Second-row tiles send "41" to "49" on and "40" off. In advertising
     * mode each on-code is followed one second later by "10", and each off-code by the end of the
     * broadcast.
     */
    @Override
    public void initEvents() {
        // First-row tile 1, on-code "31", off-code "30". The seventeen listeners below repeat this
        // structure with only the row, the tile and the codes changed.
        first_wave_01_Tap.setOnClickListener(new View.OnClickListener() {
            // Tells lint that onClick needs API level 21, the level declared on every method in
            // this class that reaches BeaconManager.
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // The toggle reads its state from the animation itself. Trace: with the row idle,
                // the first tap finds tile 1 not playing, takes this branch and sends "31". A
                // second tap finds it playing, takes the else branch and sends "30".
                if(!first_wave_01.isPlaying()){
                    // Pausing all nine, including tile 1, before play() leaves only this tile
                    // running. Without it, a tile already playing in this row would keep animating
                    // while a different tile's code is sent.
                    first_wave_01.pause();
                    first_wave_02.pause();
                    first_wave_03.pause();
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();
                    first_wave_07.pause();
                    first_wave_08.pause();
                    first_wave_09.pause();
                    // Started only after the row-wide pause; swapping the two steps would pause
                    // the tile just started.
                    first_wave_01.play();
                    // Both branches send the same command: as a hex string for advertising, and as
                    // byte 0x31 for the write.
                    if (MyApplication.noBleBluetooth) {
                        // Ends any earlier broadcast before "31" goes out: an on-code, a "10"
                        // follow-up, or an off-code still in its one-second window.
                        BeaconManager.getInstance().stopAdvertising();
                        // A tap less than a second after the previous send finds a live timer
                        // here. Cancelling it drops that send's follow-up, so it cannot overwrite
                        // "31" a moment later.
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // Tile 1 of the first row gives "31": the row supplies the first digit (3
                        // for this row, 4 for the other) and the tile number the second.
                        byte[] commandCode = BleUtil.getBleCommand("31");
                        BeaconManager.getInstance().startAdvertising(0xFF, commandCode);
                        if (bluetoothRadioTimer == null) {
                            // A new Timer is needed because the previous one, if any, was
                            // cancelled above and cannot take new tasks.
                            bluetoothRadioTimer = new Timer();
                            // After one second, switch the advertisement to command "10"
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    // Stops the "31" broadcast and starts "10". "10" then stays on
                                    // air until the next tap, the hidden-page path or
                                    // onDestroyView calls stopAdvertising.
                                    BeaconManager.getInstance().stopAdvertising();
                                    byte[] commandCode = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(0xFF, commandCode);
                                }
                            }, 1000);
                        }
                    } else {
                        // Write mode sends byte 0x31 then 0. No timer is involved, so this mode
                        // has no "10" follow-up and no one-second window.
                        byte[] mLightnessData = {0x31, 0};
                        // Sent to MyApplication.bleDevice through the aaa0 service and aaa1
                        // characteristic, the same pair used by every write here. The animation
                        // has already switched before the result arrives.
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb"
                                , "0000aaa1-0000-1000-8000-00805f9b34fb"
                                , mLightnessData,
                                new BleWriteCallback() {

                                    @Override
                                    public void onWriteSuccess(final int current, final int total, final byte[] justWrite) {
                                        // Success is logged under tag "ddd"; this log line is the
                                        // only feedback any write in this class produces.
                                        Log.e("ddd", "发送数据成功");
                                    }

                                    // No action on failure: tile 1 keeps playing even if 0x31
                                    // never reached the device.
                                    @Override
                                    public void onWriteFailure(final BleException exception) {
                                    }
                                });
                    }
                }else{
                    // Off branch: tile 1 was playing, so the whole row is paused and no tile is
                    // started. isPlaying() now reads false for all nine.
                    first_wave_01.pause();
                    first_wave_02.pause();
                    first_wave_03.pause();
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();
                    first_wave_07.pause();
                    first_wave_08.pause();
                    first_wave_09.pause();
                    if (MyApplication.noBleBluetooth) {
                        // Ends the current broadcast, which may still be "31" if this second tap
                        // came within one second of the first.
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // Every first-row tile sends the same row code "30" when switched off, so
                        // the code does not identify which tile stopped.
                        byte[] commandCode = BleUtil.getBleCommand("30");
                        BeaconManager.getInstance().startAdvertising(0xFF, commandCode);
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // The off-code task only ends the broadcast after 1000 ms with no
                            // follow-up, so "30" is on air for about one second and then nothing
                            // is broadcast.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            }, 1000);
                        }
                    } else {
                        // Write-mode off-code: byte 0x30 then 0, shared by all nine first-row
                        // tiles.
                        byte[] mLightnessData = {0x30, 0};
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb"
                                , "0000aaa1-0000-1000-8000-00805f9b34fb"
                                , mLightnessData,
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

        // Second-row tile 1, on-code "41", off-code "40". It pauses only wave_01 to wave_09, so a
        // first-row tile that is playing keeps playing.
        wave_01_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Trace: first-row tile 1 plays and this tile is idle. The check is false, the
                // second row is paused, wave_01 starts and "41" is sent. Both rows now show a
                // playing tile, while the last code sent is "41".
                if(!wave_01.isPlaying()){
                    // The row-wide pause here covers the second row only; the first row's state is
                    // left exactly as it was.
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
                    if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // "41": row digit 4 for the second row, tile digit 1.
                        byte[] commandCode = BleUtil.getBleCommand("41");
                        BeaconManager.getInstance().startAdvertising(0xFF, commandCode);
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // This timer is the same field the first-row handlers use. Scheduling
                            // here replaces any follow-up still pending from a first-row tap made
                            // less than a second ago.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    // After one second "41" gives way to the same "10" the first
                                    // row uses; "10" follows the on-codes of both rows.
                                    BeaconManager.getInstance().stopAdvertising();
                                    byte[] commandCode = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(0xFF, commandCode);
                                }
                            }, 1000);
                        }
                    } else {
                        // Write-mode on-code for this tile: byte 0x41 then 0.
                        byte[] mLightnessData = {0x41, 0};
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb"
                                , "0000aaa1-0000-1000-8000-00805f9b34fb"
                                , mLightnessData,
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
                }else{
                    // Off branch for the second row. A first-row tile that is playing stays
                    // playing, and no first-row code is sent.
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();
                    if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // Row-wide off-code for the second row; every tile from wave_01 to wave_09
                        // sends "40" when switched off.
                        byte[] commandCode = BleUtil.getBleCommand("40");
                        BeaconManager.getInstance().startAdvertising(0xFF, commandCode);
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    // Ends "40" after 1000 ms. Nothing replaces it, so the second
                                    // row's off-code is broadcast for about one second.
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            }, 1000);
                        }
                    } else {
                        // Write-mode counterpart of "40": byte 0x40 then 0.
                        byte[] mLightnessData = {0x40, 0};
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb"
                                , "0000aaa1-0000-1000-8000-00805f9b34fb"
                                , mLightnessData,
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

        // First-row tile 2, on-code "32", off-code "30".
        first_wave_02_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Switching within a row sends no off-code. Trace: tile 1 plays and tile 2 is
                // tapped. isPlaying() on tile 2 is false, so the row is paused, which stops tile
                // 1, then tile 2 starts and "32" is sent; "30" is never sent in between.
                if(!first_wave_02.isPlaying()){
                    first_wave_01.pause();
                    first_wave_02.pause();
                    first_wave_03.pause();
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();
                    first_wave_07.pause();
                    first_wave_08.pause();
                    first_wave_09.pause();
                    // After this call tile 2 is the only first-row tile running, whichever tile
                    // played before.
                    first_wave_02.play();
                    if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // "32": first-row digit 3, tile digit 2.
                        byte[] commandCode = BleUtil.getBleCommand("32");
                        BeaconManager.getInstance().startAdvertising(0xFF, commandCode);
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // Timing trace: a tap at 0 ms broadcasts "32", and at 1000 ms this
                            // task switches to "10". If another tap came at 600 ms, it would
                            // cancel this task first, and "10" would follow 1000 ms after that
                            // later tap instead, at 1600 ms.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                    byte[] commandCode = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(0xFF, commandCode);
                                }
                            }, 1000);
                        }
                    } else {
                        // Write mode: byte 0x32 then 0.
                        byte[] mLightnessData = {0x32, 0};
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb"
                                , "0000aaa1-0000-1000-8000-00805f9b34fb"
                                , mLightnessData,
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
                }else{
                    // Off branch: tile 2 was playing, so the whole first row goes to paused.
                    first_wave_01.pause();
                    first_wave_02.pause();
                    first_wave_03.pause();
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();
                    first_wave_07.pause();
                    first_wave_08.pause();
                    first_wave_09.pause();
                    if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // Tile 2 switched off sends the same "30" as tile 1.
                        byte[] commandCode = BleUtil.getBleCommand("30");
                        BeaconManager.getInstance().startAdvertising(0xFF, commandCode);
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
                        // Write-mode off-code 0x30, identical to the one tile 1 sends.
                        byte[] mLightnessData = {0x30, 0};
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb"
                                , "0000aaa1-0000-1000-8000-00805f9b34fb"
                                , mLightnessData,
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

        // Second-row tile 2, on-code "42", off-code "40".
        wave_02_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Cross-row trace in advertising mode: first-row tile 1 is tapped at 0 ms and
                // sends "31", then this tile is tapped at 400 ms. The pending task from the first
                // tap is cancelled, "42" replaces "31", and "10" starts at 1400 ms. The first
                // row's tile keeps playing throughout.
                if(!wave_02.isPlaying()){
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();
                    // Plays tile 2 of the second row only after all nine second-row views were
                    // paused.
                    wave_02.play();
                    if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // "42": second-row digit 4, tile digit 2.
                        byte[] commandCode = BleUtil.getBleCommand("42");
                        BeaconManager.getInstance().startAdvertising(0xFF, commandCode);
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // Same one-second follow-up as every on-code: stop the current
                            // broadcast, then broadcast "10".
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                    byte[] commandCode = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(0xFF, commandCode);
                                }
                            }, 1000);
                        }
                    } else {
                        // Write mode: byte 0x42 then 0.
                        byte[] mLightnessData = {0x42, 0};
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb"
                                , "0000aaa1-0000-1000-8000-00805f9b34fb"
                                , mLightnessData,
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
                }else{
                    // Off branch; pausing all nine handles the case where wave_02 is the only
                    // second-row tile playing.
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();
                    if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // Same "40" row code as every second-row off tap.
                        byte[] commandCode = BleUtil.getBleCommand("40");
                        BeaconManager.getInstance().startAdvertising(0xFF, commandCode);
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
                        // Byte 0x40 then 0, the write that the "40" advertisement corresponds to.
                        byte[] mLightnessData = {0x40, 0};
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb"
                                , "0000aaa1-0000-1000-8000-00805f9b34fb"
                                , mLightnessData,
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

        // First-row tile 3, on-code "33", off-code "30".
        first_wave_03_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Double-tap trace in advertising mode: a tap at 0 ms finds tile 3 idle, sends
                // "33" and schedules "10". A tap at 300 ms finds it playing, cancels that task,
                // sends "30", and schedules the end of the broadcast at 1300 ms. "10" is never
                // sent.
                if(!first_wave_03.isPlaying()){
                    first_wave_01.pause();
                    first_wave_02.pause();
                    first_wave_03.pause();
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();
                    first_wave_07.pause();
                    first_wave_08.pause();
                    first_wave_09.pause();
                    // Tile 3 starts only after its own pause() in the row-wide loop, so a tile
                    // that was halfway through its animation restarts from wherever play() resumes
                    // it.
                    first_wave_03.play();
                    if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // "33": first-row digit 3, tile digit 3.
                        byte[] commandCode = BleUtil.getBleCommand("33");
                        BeaconManager.getInstance().startAdvertising(0xFF, commandCode);
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // Scheduled 1000 ms after this tap, not after the first tap of a
                            // burst, because any earlier pending task was cancelled above.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                    byte[] commandCode = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(0xFF, commandCode);
                                }
                            }, 1000);
                        }
                    } else {
                        // Write mode: byte 0x33 then 0.
                        byte[] mLightnessData = {0x33, 0};
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb"
                                , "0000aaa1-0000-1000-8000-00805f9b34fb"
                                , mLightnessData,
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
                }else{
                    // Off branch: the row is paused and nothing is started, so the row has no
                    // playing tile until the next tap.
                    first_wave_01.pause();
                    first_wave_02.pause();
                    first_wave_03.pause();
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();
                    first_wave_07.pause();
                    first_wave_08.pause();
                    first_wave_09.pause();
                    if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // Row off-code "30", as for every first-row tile.
                        byte[] commandCode = BleUtil.getBleCommand("30");
                        BeaconManager.getInstance().startAdvertising(0xFF, commandCode);
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // The stop-only task ends "30" after one second; a new tap before then
                            // cancels it and stops the broadcast at once instead.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            }, 1000);
                        }
                    } else {
                        byte[] mLightnessData = {0x30, 0};
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb"
                                , "0000aaa1-0000-1000-8000-00805f9b34fb"
                                , mLightnessData,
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

        // Second-row tile 3, on-code "43", off-code "40".
        wave_03_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Toggle check for wave_03: not playing means switch on and send "43"; playing
                // means switch the second row off and send "40".
                if(!wave_03.isPlaying()){
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();
                    // Starts wave_03 as the only running tile in the second row.
                    wave_03.play();
                    if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // "43": second-row digit 4, tile digit 3.
                        byte[] commandCode = BleUtil.getBleCommand("43");
                        BeaconManager.getInstance().startAdvertising(0xFF, commandCode);
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // One-second task that replaces "43" with "10"; it runs on the Timer's
                            // background thread while the main thread continues.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                    byte[] commandCode = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(0xFF, commandCode);
                                }
                            }, 1000);
                        }
                    } else {
                        // Write mode: byte 0x43 then 0.
                        byte[] mLightnessData = {0x43, 0};
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb"
                                , "0000aaa1-0000-1000-8000-00805f9b34fb"
                                , mLightnessData,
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
                }else{
                    // Off branch for wave_03: all nine second-row views are paused.
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();
                    if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // "40" once more; the off-code carries only the row, never the tile.
                        byte[] commandCode = BleUtil.getBleCommand("40");
                        BeaconManager.getInstance().startAdvertising(0xFF, commandCode);
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    // Ends the "40" broadcast after 1000 ms with nothing after it.
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            }, 1000);
                        }
                    } else {
                        byte[] mLightnessData = {0x40, 0};
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb"
                                , "0000aaa1-0000-1000-8000-00805f9b34fb"
                                , mLightnessData,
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

        // First-row tile 4, on-code "34", off-code "30".
        first_wave_04_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // If the page was hidden and shown again, every tile was paused by
                // setUserVisibleHint, so this check reads false and a single tap on tile 4 sends
                // "34".
                if(!first_wave_04.isPlaying()){
                    first_wave_01.pause();
                    first_wave_02.pause();
                    first_wave_03.pause();
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();
                    first_wave_07.pause();
                    first_wave_08.pause();
                    first_wave_09.pause();
                    // Tile 4 is the only first-row tile left running.
                    first_wave_04.play();
                    if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // "34": first-row digit 3, tile digit 4.
                        byte[] commandCode = BleUtil.getBleCommand("34");
                        BeaconManager.getInstance().startAdvertising(0xFF, commandCode);
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // Shared-timer trace: tile 4 is tapped at 0 ms, then tile 5 at 300 ms.
                            // "34" is broadcast for 300 ms, "35" replaces it, and "10" starts at
                            // 1300 ms; the task scheduled here never runs.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                    byte[] commandCode = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(0xFF, commandCode);
                                }
                            }, 1000);
                        }
                    } else {
                        // Write mode: byte 0x34 then 0.
                        byte[] mLightnessData = {0x34, 0};
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb"
                                , "0000aaa1-0000-1000-8000-00805f9b34fb"
                                , mLightnessData,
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
                }else{
                    // Off branch for tile 4: the row is paused and no tile is started.
                    first_wave_01.pause();
                    first_wave_02.pause();
                    first_wave_03.pause();
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();
                    first_wave_07.pause();
                    first_wave_08.pause();
                    first_wave_09.pause();
                    if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // Row off-code "30".
                        byte[] commandCode = BleUtil.getBleCommand("30");
                        BeaconManager.getInstance().startAdvertising(0xFF, commandCode);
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
                        // Write-mode off-code: byte 0x30 then 0.
                        byte[] mLightnessData = {0x30, 0};
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb"
                                , "0000aaa1-0000-1000-8000-00805f9b34fb"
                                , mLightnessData,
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

        // Second-row tile 4, on-code "44", off-code "40".
        wave_04_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Reads only wave_04; whether a first-row tile is playing has no effect on which
                // branch runs.
                if(!wave_04.isPlaying()){
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();
                    // Starts wave_04 after the second-row pause.
                    wave_04.play();
                    if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // "44": second-row digit 4, tile digit 4.
                        byte[] commandCode = BleUtil.getBleCommand("44");
                        BeaconManager.getInstance().startAdvertising(0xFF, commandCode);
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // After 1000 ms, "44" is replaced by "10" unless a later send has
                            // cancelled this task.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                    byte[] commandCode = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(0xFF, commandCode);
                                }
                            }, 1000);
                        }
                    } else {
                        // Write mode: byte 0x44 then 0.
                        byte[] mLightnessData = {0x44, 0};
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb"
                                , "0000aaa1-0000-1000-8000-00805f9b34fb"
                                , mLightnessData,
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
                }else{
                    // Off branch for wave_04.
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();
                    if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // Second-row off-code "40".
                        byte[] commandCode = BleUtil.getBleCommand("40");
                        BeaconManager.getInstance().startAdvertising(0xFF, commandCode);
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
                        // Byte 0x40 then 0.
                        byte[] mLightnessData = {0x40, 0};
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb"
                                , "0000aaa1-0000-1000-8000-00805f9b34fb"
                                , mLightnessData,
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

        // First-row tile 5, on-code "35", off-code "30".
        first_wave_05_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // On when tile 5 is not playing, off when it is; the check ignores which other
                // first-row tile might be running.
                if(!first_wave_05.isPlaying()){
                    first_wave_01.pause();
                    first_wave_02.pause();
                    first_wave_03.pause();
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();
                    first_wave_07.pause();
                    first_wave_08.pause();
                    first_wave_09.pause();
                    // Tile 5 becomes the only running first-row tile.
                    first_wave_05.play();
                    if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // "35": first-row digit 3, tile digit 5.
                        byte[] commandCode = BleUtil.getBleCommand("35");
                        BeaconManager.getInstance().startAdvertising(0xFF, commandCode);
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // Follow-up task: at 1000 ms it stops "35" and broadcasts "10".
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                    byte[] commandCode = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(0xFF, commandCode);
                                }
                            }, 1000);
                        }
                    } else {
                        // Write mode: byte 0x35 then 0; in this mode the only code the device gets
                        // for this tap is this one write.
                        byte[] mLightnessData = {0x35, 0};
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb"
                                , "0000aaa1-0000-1000-8000-00805f9b34fb"
                                , mLightnessData,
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
                }else{
                    // Off branch for tile 5.
                    first_wave_01.pause();
                    first_wave_02.pause();
                    first_wave_03.pause();
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();
                    first_wave_07.pause();
                    first_wave_08.pause();
                    first_wave_09.pause();
                    if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // Row off-code "30".
                        byte[] commandCode = BleUtil.getBleCommand("30");
                        BeaconManager.getInstance().startAdvertising(0xFF, commandCode);
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // Ends the broadcast after one second; the first row's off-code has no
                            // follow-up.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            }, 1000);
                        }
                    } else {
                        // Write-mode off-code 0x30.
                        byte[] mLightnessData = {0x30, 0};
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb"
                                , "0000aaa1-0000-1000-8000-00805f9b34fb"
                                , mLightnessData,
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

        // Second-row tile 5, on-code "45", off-code "40".
        wave_05_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Toggle check for wave_05.
                if(!wave_05.isPlaying()){
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();
                    // Starts wave_05 after pausing the whole second row.
                    wave_05.play();
                    if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // "45": second-row digit 4, tile digit 5.
                        byte[] commandCode = BleUtil.getBleCommand("45");
                        BeaconManager.getInstance().startAdvertising(0xFF, commandCode);
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // Replaces "45" with "10" after 1000 ms.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                    byte[] commandCode = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(0xFF, commandCode);
                                }
                            }, 1000);
                        }
                    } else {
                        // Write mode: byte 0x45 then 0.
                        byte[] mLightnessData = {0x45, 0};
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb"
                                , "0000aaa1-0000-1000-8000-00805f9b34fb"
                                , mLightnessData,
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
                }else{
                    // Off branch for wave_05.
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();
                    if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // Second-row off-code "40".
                        byte[] commandCode = BleUtil.getBleCommand("40");
                        BeaconManager.getInstance().startAdvertising(0xFF, commandCode);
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
                        // Byte 0x40 then 0.
                        byte[] mLightnessData = {0x40, 0};
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb"
                                , "0000aaa1-0000-1000-8000-00805f9b34fb"
                                , mLightnessData,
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

        // First-row tile 6, on-code "36", off-code "30".
        first_wave_06_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Write-mode trace: tapping tile 6 twice writes {0x36, 0} and then {0x30, 0}. No
                // timer is created, and each write's result comes back only through its own
                // callback.
                if(!first_wave_06.isPlaying()){
                    first_wave_01.pause();
                    first_wave_02.pause();
                    first_wave_03.pause();
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();
                    first_wave_07.pause();
                    first_wave_08.pause();
                    first_wave_09.pause();
                    // Tile 6 starts after the first-row pause.
                    first_wave_06.play();
                    if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // "36": first-row digit 3, tile digit 6.
                        byte[] commandCode = BleUtil.getBleCommand("36");
                        BeaconManager.getInstance().startAdvertising(0xFF, commandCode);
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // Same one-second follow-up to "10" as the other first-row tiles.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                    byte[] commandCode = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(0xFF, commandCode);
                                }
                            }, 1000);
                        }
                    } else {
                        // Write mode: byte 0x36 then 0.
                        byte[] mLightnessData = {0x36, 0};
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb"
                                , "0000aaa1-0000-1000-8000-00805f9b34fb"
                                , mLightnessData,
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
                }else{
                    // Off branch for tile 6.
                    first_wave_01.pause();
                    first_wave_02.pause();
                    first_wave_03.pause();
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();
                    first_wave_07.pause();
                    first_wave_08.pause();
                    first_wave_09.pause();
                    if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // Row off-code "30".
                        byte[] commandCode = BleUtil.getBleCommand("30");
                        BeaconManager.getInstance().startAdvertising(0xFF, commandCode);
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
                        // Write-mode off-code 0x30.
                        byte[] mLightnessData = {0x30, 0};
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb"
                                , "0000aaa1-0000-1000-8000-00805f9b34fb"
                                , mLightnessData,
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

        // Second-row tile 6, on-code "46", off-code "40".
        wave_06_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Toggle check for wave_06; it only reads this one view.
                if(!wave_06.isPlaying()){
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();
                    // Starts wave_06 as the only running second-row tile.
                    wave_06.play();
                    if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // "46": second-row digit 4, tile digit 6.
                        byte[] commandCode = BleUtil.getBleCommand("46");
                        BeaconManager.getInstance().startAdvertising(0xFF, commandCode);
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // After 1000 ms, "46" becomes "10".
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                    byte[] commandCode = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(0xFF, commandCode);
                                }
                            }, 1000);
                        }
                    } else {
                        // Write mode: byte 0x46 then 0.
                        byte[] mLightnessData = {0x46, 0};
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb"
                                , "0000aaa1-0000-1000-8000-00805f9b34fb"
                                , mLightnessData,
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
                }else{
                    // Off branch for wave_06.
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();
                    if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // Second-row off-code "40".
                        byte[] commandCode = BleUtil.getBleCommand("40");
                        BeaconManager.getInstance().startAdvertising(0xFF, commandCode);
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
                        // Byte 0x40 then 0.
                        byte[] mLightnessData = {0x40, 0};
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb"
                                , "0000aaa1-0000-1000-8000-00805f9b34fb"
                                , mLightnessData,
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

        // First-row tile 7, on-code "37", off-code "30".
        first_wave_07_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Trace with a pending off timer: tile 7 is switched off at 0 ms, then on again at
                // 500 ms. The stop task scheduled for 1000 ms is cancelled, "37" replaces "30" at
                // once, and "10" follows at 1500 ms.
                if(!first_wave_07.isPlaying()){
                    first_wave_01.pause();
                    first_wave_02.pause();
                    first_wave_03.pause();
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();
                    first_wave_07.pause();
                    first_wave_08.pause();
                    first_wave_09.pause();
                    // Tile 7 becomes the only running first-row tile.
                    first_wave_07.play();
                    if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // "37": first-row digit 3, tile digit 7.
                        byte[] commandCode = BleUtil.getBleCommand("37");
                        BeaconManager.getInstance().startAdvertising(0xFF, commandCode);
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // One-second follow-up to "10".
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                    byte[] commandCode = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(0xFF, commandCode);
                                }
                            }, 1000);
                        }
                    } else {
                        // Write mode: byte 0x37 then 0.
                        byte[] mLightnessData = {0x37, 0};
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb"
                                , "0000aaa1-0000-1000-8000-00805f9b34fb"
                                , mLightnessData,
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
                }else{
                    // Off branch for tile 7.
                    first_wave_01.pause();
                    first_wave_02.pause();
                    first_wave_03.pause();
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();
                    first_wave_07.pause();
                    first_wave_08.pause();
                    first_wave_09.pause();
                    if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // Row off-code "30".
                        byte[] commandCode = BleUtil.getBleCommand("30");
                        BeaconManager.getInstance().startAdvertising(0xFF, commandCode);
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
                        // Write-mode off-code 0x30.
                        byte[] mLightnessData = {0x30, 0};
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb"
                                , "0000aaa1-0000-1000-8000-00805f9b34fb"
                                , mLightnessData,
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

        // Second-row tile 7, on-code "47", off-code "40".
        wave_07_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Toggle check for wave_07.
                if(!wave_07.isPlaying()){
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();
                    // Starts wave_07 after the second-row pause.
                    wave_07.play();
                    if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // "47": second-row digit 4, tile digit 7.
                        byte[] commandCode = BleUtil.getBleCommand("47");
                        BeaconManager.getInstance().startAdvertising(0xFF, commandCode);
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // Replaces "47" with "10" after one second.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                    byte[] commandCode = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(0xFF, commandCode);
                                }
                            }, 1000);
                        }
                    } else {
                        // Write mode: byte 0x47 then 0.
                        byte[] mLightnessData = {0x47, 0};
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb"
                                , "0000aaa1-0000-1000-8000-00805f9b34fb"
                                , mLightnessData,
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
                }else{
                    // Off branch for wave_07.
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();
                    if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // Second-row off-code "40".
                        byte[] commandCode = BleUtil.getBleCommand("40");
                        BeaconManager.getInstance().startAdvertising(0xFF, commandCode);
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
                        // Byte 0x40 then 0.
                        byte[] mLightnessData = {0x40, 0};
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb"
                                , "0000aaa1-0000-1000-8000-00805f9b34fb"
                                , mLightnessData,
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

        // First-row tile 8, on-code "38", off-code "30".
        first_wave_08_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Teardown trace: tile 8 is switched on and "10" is on air a second later.
                // onDestroyView then pauses the tile and stops the broadcast without sending "30".
                if(!first_wave_08.isPlaying()){
                    first_wave_01.pause();
                    first_wave_02.pause();
                    first_wave_03.pause();
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();
                    first_wave_07.pause();
                    first_wave_08.pause();
                    first_wave_09.pause();
                    // Tile 8 starts as the only running first-row tile.
                    first_wave_08.play();
                    if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // "38": first-row digit 3, tile digit 8.
                        byte[] commandCode = BleUtil.getBleCommand("38");
                        BeaconManager.getInstance().startAdvertising(0xFF, commandCode);
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // One-second follow-up to "10".
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                    byte[] commandCode = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(0xFF, commandCode);
                                }
                            }, 1000);
                        }
                    } else {
                        // Write mode: byte 0x38 then 0.
                        byte[] mLightnessData = {0x38, 0};
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb"
                                , "0000aaa1-0000-1000-8000-00805f9b34fb"
                                , mLightnessData,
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
                }else{
                    // Off branch for tile 8.
                    first_wave_01.pause();
                    first_wave_02.pause();
                    first_wave_03.pause();
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();
                    first_wave_07.pause();
                    first_wave_08.pause();
                    first_wave_09.pause();
                    if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // Row off-code "30".
                        byte[] commandCode = BleUtil.getBleCommand("30");
                        BeaconManager.getInstance().startAdvertising(0xFF, commandCode);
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
                        // Write-mode off-code 0x30.
                        byte[] mLightnessData = {0x30, 0};
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb"
                                , "0000aaa1-0000-1000-8000-00805f9b34fb"
                                , mLightnessData,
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

        // Second-row tile 8, on-code "48", off-code "40".
        wave_08_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Toggle check for wave_08.
                if(!wave_08.isPlaying()){
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();
                    // Starts wave_08 after the second-row pause.
                    wave_08.play();
                    if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // "48": second-row digit 4, tile digit 8.
                        byte[] commandCode = BleUtil.getBleCommand("48");
                        BeaconManager.getInstance().startAdvertising(0xFF, commandCode);
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // Replaces "48" with "10" after 1000 ms.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                    byte[] commandCode = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(0xFF, commandCode);
                                }
                            }, 1000);
                        }
                    } else {
                        // Write mode: byte 0x48 then 0.
                        byte[] mLightnessData = {0x48, 0};
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb"
                                , "0000aaa1-0000-1000-8000-00805f9b34fb"
                                , mLightnessData,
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
                }else{
                    // Off branch for wave_08.
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();
                    if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // Second-row off-code "40".
                        byte[] commandCode = BleUtil.getBleCommand("40");
                        BeaconManager.getInstance().startAdvertising(0xFF, commandCode);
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
                        // Byte 0x40 then 0.
                        byte[] mLightnessData = {0x40, 0};
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb"
                                , "0000aaa1-0000-1000-8000-00805f9b34fb"
                                , mLightnessData,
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

        // First-row tile 9, the last of its row, with on-code "39", the highest first-row code,
        // and off-code "30".
        first_wave_09_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Toggle check for tile 9.
                if(!first_wave_09.isPlaying()){
                    first_wave_01.pause();
                    first_wave_02.pause();
                    first_wave_03.pause();
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();
                    first_wave_07.pause();
                    first_wave_08.pause();
                    first_wave_09.pause();
                    // Tile 9 becomes the only running first-row tile.
                    first_wave_09.play();
                    if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // "39": first-row digit 3, tile digit 9.
                        byte[] commandCode = BleUtil.getBleCommand("39");
                        BeaconManager.getInstance().startAdvertising(0xFF, commandCode);
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // One-second follow-up to "10".
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                    byte[] commandCode = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(0xFF, commandCode);
                                }
                            }, 1000);
                        }
                    } else {
                        // Write mode: byte 0x39 then 0; the first-row on-bytes run from 0x31 for
                        // tile 1 to 0x39 for tile 9.
                        byte[] mLightnessData = {0x39, 0};
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb"
                                , "0000aaa1-0000-1000-8000-00805f9b34fb"
                                , mLightnessData,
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
                }else{
                    // Off branch for tile 9.
                    first_wave_01.pause();
                    first_wave_02.pause();
                    first_wave_03.pause();
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();
                    first_wave_07.pause();
                    first_wave_08.pause();
                    first_wave_09.pause();
                    if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // Row off-code "30".
                        byte[] commandCode = BleUtil.getBleCommand("30");
                        BeaconManager.getInstance().startAdvertising(0xFF, commandCode);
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
                        // Write-mode off-code 0x30.
                        byte[] mLightnessData = {0x30, 0};
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb"
                                , "0000aaa1-0000-1000-8000-00805f9b34fb"
                                , mLightnessData,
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

        // Second-row tile 9, the last listener attached, with on-code "49" and off-code "40".
        wave_09_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Toggle check for wave_09.
                if(!wave_09.isPlaying()){
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();
                    // Starts wave_09 after pausing the second row.
                    wave_09.play();
                    if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // "49": second-row digit 4, tile digit 9.
                        byte[] commandCode = BleUtil.getBleCommand("49");
                        BeaconManager.getInstance().startAdvertising(0xFF, commandCode);
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // Replaces "49" with "10" after one second.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                    byte[] commandCode = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(0xFF, commandCode);
                                }
                            }, 1000);
                        }
                    } else {
                        // Write mode: byte 0x49 then 0; the second-row on-bytes run from 0x41 to
                        // 0x49.
                        byte[] mLightnessData = {0x49, 0};
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb"
                                , "0000aaa1-0000-1000-8000-00805f9b34fb"
                                , mLightnessData,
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
                }else{
                    // Off branch for wave_09.
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();
                    if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // Second-row off-code "40".
                        byte[] commandCode = BleUtil.getBleCommand("40");
                        BeaconManager.getInstance().startAdvertising(0xFF, commandCode);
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
                        // Byte 0x40 then 0, the last write defined in initEvents.
                        byte[] mLightnessData = {0x40, 0};
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb"
                                , "0000aaa1-0000-1000-8000-00805f9b34fb"
                                , mLightnessData,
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
     * Left empty: the page loads nothing, and all its state lives in the animation views and the
     * shared timer.
     */
    @Override
    public void loadData() {

    }

    /**
     * Returns this page's layout; findView expects that layout to contain all thirty-six ids it
     * looks up.
     */
    @Override
    public int setViewId() {
        return R.layout.combination_shock_mode_layout;
    }
}
