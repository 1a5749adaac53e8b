/*
 * Shows eighteen animated wave buttons, nine in a first_wave row and nine in a wave row, and turns
 * a tap on one into a start or stop command for a device. Each tap handler pauses all eighteen
 * GifViews, then plays the tapped one if it was idle, so at most one animation runs at a time. The
 * command goes by one of three routes chosen by static flags on MyApplication: a JSON message
 * relayed through MyApplication.mInstance.send when isRemoteControl is set, a BLE advertisement
 * through BeaconManager when noBleBluetooth is set, or a two-byte FastBle write to
 * MyApplication.bleDevice otherwise. The advertising route shares one Timer field across every
 * handler, setUserVisibleHint and onDestroyView, so each new command cancels any pending delayed
 * advertisement before it schedules its own. Becoming hidden in a pager pauses everything and
 * sends a page-wide stop on the active route, while destroying the view pauses the animations and
 * ends advertising.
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
 * Fragment whose views are bound in findView and whose behaviour lives in the listeners that
 * initEvents registers. Its state is only the view references, the last JSON message built by
 * sendJson and the shared advertising timer; the playing state of each GifView is the toggle
 * state, with no separate flag.
 */
public class SingleShockMode18 extends BaseFragment {

    /**
     * First animation in the first_wave row. Its start command is 1 on the remote route, 31 for
     * advertising and the character '1' for a direct write; its stop is the row-wide 0, 30 or '0'.
     */
    public GifView first_wave_01;
    /**
     * Clickable container for first_wave_01. The listener sits on this layout, not on the GifView,
     * and reads the GifView's isPlaying state to choose start or stop.
     */
    public RelativeLayout first_wave_01_Tap;
    /**
     * Second first_wave animation; start codes 2, 32 and '2', stop codes shared with the rest of
     * the row.
     */
    public GifView first_wave_02;
    public RelativeLayout first_wave_02_Tap;
    /**
     * Third first_wave animation; start codes 3, 33 and '3'.
     */
    public GifView first_wave_03;
    public RelativeLayout first_wave_03_Tap;
    /**
     * Fourth first_wave animation; start codes 4, 34 and '4'.
     */
    public GifView first_wave_04;
    public RelativeLayout first_wave_04_Tap;
    /**
     * Fifth first_wave animation; start codes 5, 35 and '5'.
     */
    public GifView first_wave_05;
    public RelativeLayout first_wave_05_Tap;
    /**
     * Sixth first_wave animation; start codes 6, 36 and '6'.
     */
    public GifView first_wave_06;
    public RelativeLayout first_wave_06_Tap;
    /**
     * Seventh first_wave animation; start codes 7, 37 and '7'.
     */
    public GifView first_wave_07;
    public RelativeLayout first_wave_07_Tap;
    /**
     * Eighth first_wave animation; start codes 8, 38 and '8'.
     */
    public GifView first_wave_08;
    public RelativeLayout first_wave_08_Tap;
    /**
     * Ninth and last first_wave animation; start codes 9, 39 and '9', the top of the digit series
     * for this row.
     */
    public GifView first_wave_09;
    public RelativeLayout first_wave_09_Tap;

    /**
     * First animation in the wave row. Its start command is 11 remotely, 41 for advertising and
     * 'A' for a direct write; its stop is the row-wide 20, 40 or '@', which differs from the
     * first_wave row's stop.
     */
    public GifView wave_01;
    /**
     * Clickable container for wave_01; like every tap target here it carries the listener while
     * the GifView only shows and reports state.
     */
    public RelativeLayout wave_01_Tap;
    /**
     * Second wave animation; start codes 12, 42 and 'B'.
     */
    public GifView wave_02;
    public RelativeLayout wave_02_Tap;
    /**
     * Third wave animation; start codes 13, 43 and 'C'.
     */
    public GifView wave_03;
    public RelativeLayout wave_03_Tap;
    /**
     * Fourth wave animation; start codes 14, 44 and 'D'.
     */
    public GifView wave_04;
    public RelativeLayout wave_04_Tap;
    /**
     * Fifth wave animation; start codes 15, 45 and 'E'.
     */
    public GifView wave_05;
    public RelativeLayout wave_05_Tap;
    /**
     * Sixth wave animation; start codes 16, 46 and 'F'.
     */
    public GifView wave_06;
    public RelativeLayout wave_06_Tap;
    /**
     * Seventh wave animation; start codes 17, 47 and 'G'.
     */
    public GifView wave_07;
    public RelativeLayout wave_07_Tap;
    /**
     * Eighth wave animation; start codes 18, 48 and 'H'.
     */
    public GifView wave_08;
    public RelativeLayout wave_08_Tap;
    /**
     * Ninth wave animation; start codes 19, 49 and 'I', the ninth capital letter.
     */
    public GifView wave_09;
    public RelativeLayout wave_09_Tap;

    /**
     * Replaced by a new map on every sendJson call; after the call it only holds the fields of the
     * last message, and nothing else in this class reads it.
     */
    public HashMap<String, String> jsonMap;
    /**
     * Gson output of jsonMap from the latest sendJson call, overwritten on each call.
     */
    public String jsonStr;

    /**
     * One timer shared by all eighteen handlers, setUserVisibleHint and onDestroyView. Each
     * advertising send cancels and nulls it before building a fresh one, so at most one delayed
     * advertising task is pending at any time.
     */
    public Timer bluetoothRadioTimer;

    /**
     * Returns the layout resource id that BaseFragment asks for; that layout must hold all
     * thirty-six ids looked up in findView.
     */
    @Override
    public int setViewId() {
        return R.layout.single_shock_mode18_layout;
    }

    /**
     * Nothing is read from the bundle; the page needs no arguments.
     */
    @Override
    public void init(Bundle bundle) {
    }

    /**
     * Binds all thirty-six views by id. Every listener and lifecycle method below calls these
     * fields without null checks, so each id must exist in single_shock_mode18_layout or the first
     * tap or visibility change throws.
     */
    @Override
    public void findView(View view) {
        // GifView animations of the first_wave row, indices 01 to 09.
        this.first_wave_01 = view.findViewById(R.id.first_wave_01);
        this.first_wave_02 = view.findViewById(R.id.first_wave_02);
        this.first_wave_03 = view.findViewById(R.id.first_wave_03);
        this.first_wave_04 = view.findViewById(R.id.first_wave_04);
        this.first_wave_05 = view.findViewById(R.id.first_wave_05);
        this.first_wave_06 = view.findViewById(R.id.first_wave_06);
        this.first_wave_07 = view.findViewById(R.id.first_wave_07);
        this.first_wave_08 = view.findViewById(R.id.first_wave_08);
        this.first_wave_09 = view.findViewById(R.id.first_wave_09);

        // Tap containers of the first_wave row; initEvents attaches one listener to each.
        this.first_wave_01_Tap = view.findViewById(R.id.first_wave_01_Tap);
        this.first_wave_02_Tap = view.findViewById(R.id.first_wave_02_Tap);
        this.first_wave_03_Tap = view.findViewById(R.id.first_wave_03_Tap);
        this.first_wave_04_Tap = view.findViewById(R.id.first_wave_04_Tap);
        this.first_wave_05_Tap = view.findViewById(R.id.first_wave_05_Tap);
        this.first_wave_06_Tap = view.findViewById(R.id.first_wave_06_Tap);
        this.first_wave_07_Tap = view.findViewById(R.id.first_wave_07_Tap);
        this.first_wave_08_Tap = view.findViewById(R.id.first_wave_08_Tap);
        this.first_wave_09_Tap = view.findViewById(R.id.first_wave_09_Tap);

        // GifView animations of the wave row, indices 01 to 09.
        this.wave_01 = view.findViewById(R.id.wave_01);
        this.wave_02 = view.findViewById(R.id.wave_02);
        this.wave_03 = view.findViewById(R.id.wave_03);
        this.wave_04 = view.findViewById(R.id.wave_04);
        this.wave_05 = view.findViewById(R.id.wave_05);
        this.wave_06 = view.findViewById(R.id.wave_06);
        this.wave_07 = view.findViewById(R.id.wave_07);
        this.wave_08 = view.findViewById(R.id.wave_08);
        this.wave_09 = view.findViewById(R.id.wave_09);

        // Tap containers of the wave row, each paired with the GifView of the same index.
        this.wave_01_Tap = view.findViewById(R.id.wave_01_Tap);
        this.wave_02_Tap = view.findViewById(R.id.wave_02_Tap);
        this.wave_03_Tap = view.findViewById(R.id.wave_03_Tap);
        this.wave_04_Tap = view.findViewById(R.id.wave_04_Tap);
        this.wave_05_Tap = view.findViewById(R.id.wave_05_Tap);
        this.wave_06_Tap = view.findViewById(R.id.wave_06_Tap);
        this.wave_07_Tap = view.findViewById(R.id.wave_07_Tap);
        this.wave_08_Tap = view.findViewById(R.id.wave_08_Tap);
        this.wave_09_Tap = view.findViewById(R.id.wave_09_Tap);
    }

    /**
     * No data is loaded; every command is built on the spot in the tap handlers and sendJson.
     */
    @Override
    public void loadData() {

    }

    /**
     * Registers one click listener per tap container, eighteen in all, alternating first_wave and
     * wave by index. Each follows the same toggle: if its own GifView is idle, pause all eighteen,
     * play it and send its start command; otherwise pause all eighteen and send its row's stop
     * command. Only the command values differ between listeners, so a change to the send logic
     * must be copied into all eighteen and into setUserVisibleHint.
     */
    @Override
    public void initEvents() {

        // first_wave_01: a start sends 1 remotely, 31 as an advertisement or the bytes '1' and
        // zero directly; a stop sends 0, 30 or '0' and zero.
        this.first_wave_01_Tap.setOnClickListener(new View.OnClickListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public void onClick(View v) {
                // Only the tapped animation's own state is checked. A tap on an idle button starts
                // it even if another button is playing; a tap on the playing one stops it.
                if (!first_wave_01.isPlaying()) {
                    // The sweep pauses all eighteen, including the tapped one, so switching from
                    // another button leaves only the new animation running.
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

                    // Play comes after the sweep so the sweep cannot undo it.
                    first_wave_01.play();
                    // Remote control takes priority over both Bluetooth routes; when set, nothing
                    // goes out over Bluetooth from this device for this tap.
                    if (MyApplication.isRemoteControl == true) {
                        // Remote start code for first_wave_01; first_wave_N uses the bare digit N.
                        sendJson("1");
                    } else {
                        // Advertising route: the command is broadcast rather than written to a
                        // connected device, so MyApplication.bleDevice is not used on this path.
                        if (MyApplication.noBleBluetooth == true) {
                            // Any current advertisement is ended first, so the broadcast always
                            // carries only the latest command.
                            BeaconManager.getInstance().stopAdvertising();
                            // Cancelling drops a delayed task left by an earlier tap, which would
                            // otherwise replace this command one second later.
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                // Nulled so the check below builds a new Timer; a cancelled
                                // java.util.Timer throws IllegalStateException if asked to
                                // schedule again.
                                bluetoothRadioTimer = null;
                            }
                            // Advertising start code for first_wave_01; first_wave_N uses 3
                            // followed by N, so 31 here and 39 for first_wave_09.
                            byte[] byteCmd = BleUtil.getBleCommand("31");
                            // Broadcasts the bytes built from 31; the 255 is passed unchanged as
                            // the first argument for every advertisement on this page.
                            BeaconManager.getInstance().startAdvertising(255, byteCmd);
                            // Always true at this point because the field was nulled just above,
                            // so each tap creates its own Timer.
                            if (bluetoothRadioTimer == null) {
                                // A java.util.Timer runs its tasks on its own background thread,
                                // not on the UI thread, so the task below must not touch views.
                                bluetoothRadioTimer = new Timer();
                                // One second after the start, the start advertisement is replaced
                                // by the one built from 10, which stays on air until the next tap,
                                // a visibility change or onDestroyView ends it.
                                bluetoothRadioTimer.schedule(new TimerTask() {
                                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                    @Override
                                    public void run() {
                                        // Runs on the Timer thread; ending the start advertisement
                                        // first keeps two broadcasts from overlapping.
                                        BeaconManager.getInstance().stopAdvertising();

                                        // Follow-up command shared by every start on this page;
                                        // only start taps schedule it, while stop taps just end
                                        // advertising.
                                        byte[] byteCmd = BleUtil.getBleCommand("10");
                                        BeaconManager.getInstance().startAdvertising(255, byteCmd);
                                    }
                                }, 1000);
                            }
                        } else {
                            // Direct route: two bytes, a character code and a trailing zero byte.
                            // first_wave_N sends the digit character N, so '1' here.
                            byte[] byteArray = new byte[]{'1', '\0'};
                            // Writes to characteristic 0000aaa1 in service 0000aaa0 on
                            // MyApplication.bleDevice; FastBle reports the outcome later through
                            // the callback, so this line returns before the write completes.
                            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb", "0000aaa1-0000-1000-8000-00805f9b34fb", byteArray, new BleWriteCallback() {
                                @Override
                                public void onWriteSuccess(int i, int i1, byte[] bytes) {
                                    // Logs a success message under the tag ddd; nothing else
                                    // depends on this callback.
                                    Log.e("ddd", "发送数据成功");
                                }

                                // No action on failure; the animation state set above is not
                                // rolled back.
                                @Override
                                public void onWriteFailure(BleException e) {
                                }
                            });
                        }
                    }
                } else {
                    // Stop branch: the tapped animation was playing, so all eighteen are paused
                    // and none is restarted.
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

                    // Remote stop code 0 is shared by all nine first_wave buttons, so the message
                    // does not say which of them stopped.
                    if (MyApplication.isRemoteControl == true) {
                        sendJson("0");
                    } else {
                        if (MyApplication.noBleBluetooth == true) {
                            // Same stop, cancel and rebuild sequence as a start, so a pending
                            // follow-up from an earlier start cannot bring back 10 after this
                            // stop.
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            // Advertising stop code for every first_wave button is 30.
                            byte[] byteCmd = BleUtil.getBleCommand("30");
                            BeaconManager.getInstance().startAdvertising(255, byteCmd);
                            if (bluetoothRadioTimer == null) {
                                bluetoothRadioTimer = new Timer();
                                // Unlike a start, the delayed task only ends the advertisement, so
                                // one second after a stop nothing is broadcast.
                                bluetoothRadioTimer.schedule(new TimerTask() {
                                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                    @Override
                                    public void run() {
                                        BeaconManager.getInstance().stopAdvertising();
                                    }
                                }, 1000);
                            }
                        } else {
                            // Direct stop for the first_wave row: the character '0' followed by a
                            // zero byte.
                            byte[] byteArray = new byte[]{'0', '\0'};
                            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb", "0000aaa1-0000-1000-8000-00805f9b34fb", byteArray, new BleWriteCallback() {
                                @Override
                                public void onWriteSuccess(int i, int i1, byte[] bytes) {
                                    Log.e("ddd", "发送数据成功");
                                }

                                @Override
                                public void onWriteFailure(BleException e) {
                                }
                            });
                        }
                    }
                }
            }
        });

        // wave_01: a start sends 11 remotely, 41 as an advertisement or 'A' and zero directly; a
        // stop sends 20, 40 or '@' and zero, the stop set shared by the whole wave row.
        this.wave_01_Tap.setOnClickListener(new View.OnClickListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public void onClick(View v) {
                // Example: with first_wave_01 playing, a tap here finds wave_01 idle, so the sweep
                // pauses first_wave_01 and wave_01 starts with 11, without sending first_wave_01's
                // stop.
                if (!wave_01.isPlaying()) {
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

                    // wave_01 becomes the single running animation after the sweep.
                    wave_01.play();
                    if (MyApplication.isRemoteControl == true) {
                        // Remote start code for the wave row is 1 followed by N, so 11 here and 19
                        // for wave_09; this keeps it apart from the bare digits of the first_wave
                        // row.
                        sendJson("11");
                    } else {
                        if (MyApplication.noBleBluetooth == true) {
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            // Advertising start code for the wave row is 4 followed by N, so 41
                            // here.
                            byte[] byteCmd = BleUtil.getBleCommand("41");
                            BeaconManager.getInstance().startAdvertising(255, byteCmd);
                            if (bluetoothRadioTimer == null) {
                                bluetoothRadioTimer = new Timer();
                                bluetoothRadioTimer.schedule(new TimerTask() {
                                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                    @Override
                                    public void run() {
                                        BeaconManager.getInstance().stopAdvertising();

                                        // Same follow-up 10 as the first_wave row, one second
                                        // after the start.
                                        byte[] byteCmd = BleUtil.getBleCommand("10");
                                        BeaconManager.getInstance().startAdvertising(255, byteCmd);
                                    }
                                }, 1000);
                            }
                        } else {
                            // Direct start for the wave row uses the Nth capital letter, 'A' for
                            // wave_01 through 'I' for wave_09, followed by a zero byte.
                            byte[] byteArray = new byte[]{'A', '\0'};
                            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb", "0000aaa1-0000-1000-8000-00805f9b34fb", byteArray, new BleWriteCallback() {
                                @Override
                                public void onWriteSuccess(int i, int i1, byte[] bytes) {
                                    Log.e("ddd", "发送数据成功");
                                }

                                @Override
                                public void onWriteFailure(BleException e) {
                                }
                            });
                        }
                    }
                } else {
                    // Stop branch, taken only when wave_01 itself was playing.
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

                    if (MyApplication.isRemoteControl == true) {
                        // Remote stop for the wave row is 20, unlike 0 for the first_wave row.
                        sendJson("20");
                    } else {
                        if (MyApplication.noBleBluetooth == true) {
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            // Advertising stop for the wave row is 40, unlike 30 for the
                            // first_wave row.
                            byte[] byteCmd = BleUtil.getBleCommand("40");
                            BeaconManager.getInstance().startAdvertising(255, byteCmd);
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
                            // Direct stop for the wave row is '@' followed by a zero byte, unlike
                            // '0' for the first_wave row.
                            byte[] byteArray = new byte[]{'@', '\0'};
                            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb", "0000aaa1-0000-1000-8000-00805f9b34fb", byteArray, new BleWriteCallback() {
                                @Override
                                public void onWriteSuccess(int i, int i1, byte[] bytes) {
                                    Log.e("ddd", "发送数据成功");
                                }

                                @Override
                                public void onWriteFailure(BleException e) {
                                }
                            });
                        }
                    }
                }
            }
        });

        // first_wave_02: a start sends 2, 32 or '2' and zero; a stop sends the first_wave row's 0,
        // 30 or '0' and zero.
        first_wave_02_Tap.setOnClickListener(new View.OnClickListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public void onClick(View v) {
                // Example: with first_wave_01 playing, a tap here still takes this start branch
                // because only first_wave_02 is checked; the sweep stops first_wave_01 and 2
                // replaces 1.
                if (!first_wave_02.isPlaying()) {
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

                    // Reached only when first_wave_02 was idle; if it was playing, this tap stops
                    // it instead.
                    first_wave_02.play();
                    if (MyApplication.isRemoteControl == true) {
                        // Remote start 2, the bare digit for index 02.
                        sendJson("2");
                    } else {
                        if (MyApplication.noBleBluetooth == true) {
                            // The shared timer is cancelled whichever button scheduled it, so a
                            // follow-up from a wave-row start is discarded here as well.
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            // Advertising start 32: 3 followed by the index 2.
                            byte[] byteCmd = BleUtil.getBleCommand("32");
                            BeaconManager.getInstance().startAdvertising(255, byteCmd);
                            if (bluetoothRadioTimer == null) {
                                bluetoothRadioTimer = new Timer();
                                // Schedules the same one-second switch to 10 as every other start.
                                bluetoothRadioTimer.schedule(new TimerTask() {
                                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                    @Override
                                    public void run() {
                                        BeaconManager.getInstance().stopAdvertising();

                                        byte[] byteCmd = BleUtil.getBleCommand("10");
                                        BeaconManager.getInstance().startAdvertising(255, byteCmd);
                                    }
                                }, 1000);
                            }
                        } else {
                        // Direct start: the digit '2' followed by a zero byte.
                        byte[] byteArray = new byte[]{'2', '\0'};
                        BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb", "0000aaa1-0000-1000-8000-00805f9b34fb", byteArray, new BleWriteCallback() {
                            @Override
                            public void onWriteSuccess(int i, int i1, byte[] bytes) {
                                Log.e("ddd", "发送数据成功");
                            }

                            @Override
                            public void onWriteFailure(BleException e) {
                            }
                        });
                        }
                    }
                } else {
                    // Stop branch, reached only when first_wave_02 itself was playing.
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

                    if (MyApplication.isRemoteControl == true) {
                        // Remote stop 0, identical to first_wave_01's stop.
                        sendJson("0");
                    } else {
                        if (MyApplication.noBleBluetooth == true) {
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            // Advertising stop 30, the same as for every first_wave button.
                            byte[] byteCmd = BleUtil.getBleCommand("30");
                            BeaconManager.getInstance().startAdvertising(255, byteCmd);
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
                            // Direct stop '0' and zero, the same bytes as first_wave_01's stop.
                            byte[] byteArray = new byte[]{'0', '\0'};
                            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb", "0000aaa1-0000-1000-8000-00805f9b34fb", byteArray, new BleWriteCallback() {
                                @Override
                                public void onWriteSuccess(int i, int i1, byte[] bytes) {
                                    Log.e("ddd", "发送数据成功");
                                }

                                @Override
                                public void onWriteFailure(BleException e) {
                                }
                            });
                        }
                    }
                }
            }
        });

        // wave_02: a start sends 12, 42 or 'B' and zero; a stop sends the wave row's 20, 40 or '@'
        // and zero.
        wave_02_Tap.setOnClickListener(new View.OnClickListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public void onClick(View v) {
                // Example: with wave_01 playing, a tap here finds wave_02 idle, so the sweep
                // pauses wave_01 and wave_02 starts with 12; no 20 is sent for wave_01.
                if (!wave_02.isPlaying()) {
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

                    // wave_02 is now the only animation running.
                    wave_02.play();
                    if (MyApplication.isRemoteControl == true) {
                        // Remote start 12: 1 followed by the index 2.
                        sendJson("12");
                    } else {
                        if (MyApplication.noBleBluetooth == true) {
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            // Advertising start 42: 4 followed by the index 2.
                            byte[] byteCmd = BleUtil.getBleCommand("42");
                            BeaconManager.getInstance().startAdvertising(255, byteCmd);
                            if (bluetoothRadioTimer == null) {
                                bluetoothRadioTimer = new Timer();
                                bluetoothRadioTimer.schedule(new TimerTask() {
                                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                    @Override
                                    public void run() {
                                        BeaconManager.getInstance().stopAdvertising();

                                        // Runs on the Timer thread one second after the tap and
                                        // keeps 10 on air until something cancels it.
                                        byte[] byteCmd = BleUtil.getBleCommand("10");
                                        BeaconManager.getInstance().startAdvertising(255, byteCmd);
                                    }
                                }, 1000);
                            }
                        } else {
                            // Direct start 'B', the second capital letter, followed by a zero
                            // byte.
                            byte[] byteArray = new byte[]{'B', '\0'};
                            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb", "0000aaa1-0000-1000-8000-00805f9b34fb", byteArray, new BleWriteCallback() {
                                @Override
                                public void onWriteSuccess(int i, int i1, byte[] bytes) {
                                    Log.e("ddd", "发送数据成功");
                                }

                                @Override
                                public void onWriteFailure(BleException e) {
                                }
                            });
                        }
                    }
                } else {
                    // Stop branch, taken only when wave_02 was the playing animation.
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

                    if (MyApplication.isRemoteControl == true) {
                        // Remote stop 20, shared by all nine wave buttons.
                        sendJson("20");
                    } else {
                        if (MyApplication.noBleBluetooth == true) {
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            // Advertising stop 40, shared by the wave row.
                            byte[] byteCmd = BleUtil.getBleCommand("40");
                            BeaconManager.getInstance().startAdvertising(255, byteCmd);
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
                            // Direct stop '@' and zero, shared by the wave row.
                            byte[] byteArray = new byte[]{'@', '\0'};
                            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb", "0000aaa1-0000-1000-8000-00805f9b34fb", byteArray, new BleWriteCallback() {
                                @Override
                                public void onWriteSuccess(int i, int i1, byte[] bytes) {
                                    Log.e("ddd", "发送数据成功");
                                }

                                @Override
                                public void onWriteFailure(BleException e) {
                                }
                            });
                        }
                    }
                }
            }
        });

        // first_wave_03: a start sends 3, 33 or '3' and zero; a stop sends 0, 30 or '0' and zero.
        first_wave_03_Tap.setOnClickListener(new View.OnClickListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public void onClick(View v) {
                // Example: two taps in a row on this button give a start with 3 and then a stop
                // with 0, since the first tap leaves first_wave_03 playing.
                if (!first_wave_03.isPlaying()) {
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

                    // Started after the sweep so only this animation runs.
                    first_wave_03.play();
                    if (MyApplication.isRemoteControl == true) {
                        // Remote start 3, the bare digit for index 03.
                        sendJson("3");
                    } else {
                        if (MyApplication.noBleBluetooth == true) {
                            // Ends whatever was on air, including a 10 follow-up left by an
                            // earlier start.
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            // Advertising start 33: 3 followed by the index 3.
                            byte[] byteCmd = BleUtil.getBleCommand("33");
                            BeaconManager.getInstance().startAdvertising(255, byteCmd);
                            if (bluetoothRadioTimer == null) {
                                bluetoothRadioTimer = new Timer();
                                bluetoothRadioTimer.schedule(new TimerTask() {
                                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                    @Override
                                    public void run() {
                                        // Runs one second later on the Timer thread, after the
                                        // start command has been broadcast alone for that second.
                                        BeaconManager.getInstance().stopAdvertising();

                                        byte[] byteCmd = BleUtil.getBleCommand("10");
                                        BeaconManager.getInstance().startAdvertising(255, byteCmd);
                                    }
                                }, 1000);
                            }
                        } else {
                            // Direct start: the digit '3' followed by a zero byte.
                            byte[] byteArray = new byte[]{'3', '\0'};
                            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb", "0000aaa1-0000-1000-8000-00805f9b34fb", byteArray, new BleWriteCallback() {
                                @Override
                                public void onWriteSuccess(int i, int i1, byte[] bytes) {
                                    Log.e("ddd", "发送数据成功");
                                }

                                @Override
                                public void onWriteFailure(BleException e) {
                                }
                            });
                        }

                    }
                } else {
                    // Stop branch, reached only when first_wave_03 itself was playing.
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

                    if (MyApplication.isRemoteControl == true) {
                        // Remote stop 0 for the first_wave row.
                        sendJson("0");
                    } else {
                        if (MyApplication.noBleBluetooth == true) {
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            // Advertising stop 30 for the first_wave row.
                            byte[] byteCmd = BleUtil.getBleCommand("30");
                            BeaconManager.getInstance().startAdvertising(255, byteCmd);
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
                            // Direct stop '0' and zero for the first_wave row.
                            byte[] byteArray = new byte[]{'0', '\0'};
                            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb", "0000aaa1-0000-1000-8000-00805f9b34fb", byteArray, new BleWriteCallback() {
                                @Override
                                public void onWriteSuccess(int i, int i1, byte[] bytes) {
                                    Log.e("ddd", "发送数据成功");
                                }

                                @Override
                                public void onWriteFailure(BleException e) {
                                }
                            });
                        }
                    }
                }
            }
        });

        // wave_03: a start sends 13, 43 or 'C' and zero; a stop sends 20, 40 or '@' and zero.
        wave_03_Tap.setOnClickListener(new View.OnClickListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public void onClick(View v) {
                // Example: with first_wave_03 playing, a tap here starts wave_03 with 13, since
                // the index match across rows has no effect; only wave_03's own state is read.
                if (!wave_03.isPlaying()) {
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

                    // wave_03 becomes the single running animation.
                    wave_03.play();
                    if (MyApplication.isRemoteControl == true) {
                        // Remote start 13: 1 followed by the index 3.
                        sendJson("13");
                    } else {
                        if (MyApplication.noBleBluetooth == true) {
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            // Advertising start 43: 4 followed by the index 3.
                            byte[] byteCmd = BleUtil.getBleCommand("43");
                            BeaconManager.getInstance().startAdvertising(255, byteCmd);
                            if (bluetoothRadioTimer == null) {
                                bluetoothRadioTimer = new Timer();
                                bluetoothRadioTimer.schedule(new TimerTask() {
                                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                    @Override
                                    public void run() {
                                        BeaconManager.getInstance().stopAdvertising();

                                        // Follow-up 10, the same for every start on both rows.
                                        byte[] byteCmd = BleUtil.getBleCommand("10");
                                        BeaconManager.getInstance().startAdvertising(255, byteCmd);
                                    }
                                }, 1000);
                            }
                        } else {
                            // Direct start 'C', the third capital letter, followed by a zero byte.
                            byte[] byteArray = new byte[]{'C', '\0'};
                            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb", "0000aaa1-0000-1000-8000-00805f9b34fb", byteArray, new BleWriteCallback() {
                                @Override
                                public void onWriteSuccess(int i, int i1, byte[] bytes) {
                                    Log.e("ddd", "发送数据成功");
                                }

                                @Override
                                public void onWriteFailure(BleException e) {
                                }
                            });
                        }
                    }
                } else {
                    // Stop branch, taken only when wave_03 was playing.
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

                    if (MyApplication.isRemoteControl == true) {
                        // Remote stop 20 for the wave row.
                        sendJson("20");
                    } else {
                        if (MyApplication.noBleBluetooth == true) {
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            // Advertising stop 40 for the wave row.
                            byte[] byteCmd = BleUtil.getBleCommand("40");
                            BeaconManager.getInstance().startAdvertising(255, byteCmd);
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
                            // Direct stop '@' and zero for the wave row.
                            byte[] byteArray = new byte[]{'@', '\0'};
                            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb", "0000aaa1-0000-1000-8000-00805f9b34fb", byteArray, new BleWriteCallback() {
                                @Override
                                public void onWriteSuccess(int i, int i1, byte[] bytes) {
                                    Log.e("ddd", "发送数据成功");
                                }

                                @Override
                                public void onWriteFailure(BleException e) {
                                }
                            });
                        }
                    }
                }
            }
        });

        // first_wave_04: a start sends 4, 34 or '4' and zero; a stop sends 0, 30 or '0' and zero.
        first_wave_04_Tap.setOnClickListener(new View.OnClickListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public void onClick(View v) {
                // The toggle reads first_wave_04's own playing state, so the result of a tap
                // depends on which animation is running at the moment of the tap.
                if (!first_wave_04.isPlaying()) {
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

                    // Started after the sweep, so a previously running button on either row is
                    // already paused.
                    first_wave_04.play();
                    if (MyApplication.isRemoteControl == true) {
                        // Remote start 4, the bare digit for index 04.
                        sendJson("4");
                    } else {
                        if (MyApplication.noBleBluetooth == true) {

                            // Ends the current broadcast before the new one; without this a new
                            // advertisement would be started while another is still on air.
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            // Advertising start 34: 3 followed by the index 4.
                            byte[] byteCmd = BleUtil.getBleCommand("34");
                            BeaconManager.getInstance().startAdvertising(255, byteCmd);
                            if (bluetoothRadioTimer == null) {
                                bluetoothRadioTimer = new Timer();
                                // Schedules the one-second switch to 10 on the new Timer.
                                bluetoothRadioTimer.schedule(new TimerTask() {
                                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                    @Override
                                    public void run() {
                                        BeaconManager.getInstance().stopAdvertising();

                                        byte[] byteCmd = BleUtil.getBleCommand("10");
                                        BeaconManager.getInstance().startAdvertising(255, byteCmd);
                                    }
                                }, 1000);
                            }
                        } else {
                            // Direct start: the digit '4' followed by a zero byte.
                            byte[] byteArray = new byte[]{'4', '\0'};
                            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb", "0000aaa1-0000-1000-8000-00805f9b34fb", byteArray, new BleWriteCallback() {
                                @Override
                                public void onWriteSuccess(int i, int i1, byte[] bytes) {
                                    Log.e("ddd", "发送数据成功");
                                }

                                @Override
                                public void onWriteFailure(BleException e) {
                                }
                            });
                        }
                    }
                } else {
                    // Stop branch, reached only when first_wave_04 itself was playing.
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

                    if (MyApplication.isRemoteControl == true) {
                        // Remote stop 0 for the first_wave row.
                        sendJson("0");
                    } else {
                        if (MyApplication.noBleBluetooth == true) {
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            // Advertising stop 30 for the first_wave row.
                            byte[] byteCmd = BleUtil.getBleCommand("30");
                            BeaconManager.getInstance().startAdvertising(255, byteCmd);
                            if (bluetoothRadioTimer == null) {
                                bluetoothRadioTimer = new Timer();
                                bluetoothRadioTimer.schedule(new TimerTask() {
                                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                    @Override
                                    public void run() {
                                        // Only ends advertising; no follow-up is sent after a
                                        // stop.
                                        BeaconManager.getInstance().stopAdvertising();
                                    }
                                }, 1000);
                            }
                        } else {
                            // Direct stop '0' and zero for the first_wave row.
                            byte[] byteArray = new byte[]{'0', '\0'};
                            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb", "0000aaa1-0000-1000-8000-00805f9b34fb", byteArray, new BleWriteCallback() {
                                @Override
                                public void onWriteSuccess(int i, int i1, byte[] bytes) {
                                    Log.e("ddd", "发送数据成功");
                                }

                                @Override
                                public void onWriteFailure(BleException e) {
                                }
                            });
                        }
                    }

                }
            }
        });

        // wave_04: a start sends 14, 44 or 'D' and zero; a stop sends 20, 40 or '@' and zero.
        wave_04_Tap.setOnClickListener(new View.OnClickListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public void onClick(View v) {
                // Example: with wave_04 playing, a tap here pauses everything and sends 20
                // remotely; a second tap then finds wave_04 idle and starts it again with 14.
                if (!wave_04.isPlaying()) {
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

                    // wave_04 is now the only animation playing.
                    wave_04.play();
                    if (MyApplication.isRemoteControl == true) {
                        // Remote start 14: 1 followed by the index 4.
                        sendJson("14");
                    } else {
                        if (MyApplication.noBleBluetooth == true) {
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            // Advertising start 44: 4 followed by the index 4.
                            byte[] byteCmd = BleUtil.getBleCommand("44");
                            BeaconManager.getInstance().startAdvertising(255, byteCmd);
                            if (bluetoothRadioTimer == null) {
                                bluetoothRadioTimer = new Timer();
                                bluetoothRadioTimer.schedule(new TimerTask() {
                                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                    @Override
                                    public void run() {
                                        // Runs on the Timer thread one second after the start
                                        // advertisement began.
                                        BeaconManager.getInstance().stopAdvertising();

                                        byte[] byteCmd = BleUtil.getBleCommand("10");
                                        BeaconManager.getInstance().startAdvertising(255, byteCmd);
                                    }
                                }, 1000);
                            }
                        } else {
                            // Direct start 'D', the fourth capital letter, followed by a zero
                            // byte.
                            byte[] byteArray = new byte[]{'D', '\0'};
                            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb", "0000aaa1-0000-1000-8000-00805f9b34fb", byteArray, new BleWriteCallback() {
                                @Override
                                public void onWriteSuccess(int i, int i1, byte[] bytes) {
                                    Log.e("ddd", "发送数据成功");
                                }

                                @Override
                                public void onWriteFailure(BleException e) {
                                }
                            });
                        }
                    }
                } else {
                    // Stop branch, taken only when wave_04 was playing.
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

                    if (MyApplication.isRemoteControl == true) {
                        // Remote stop 20 for the wave row.
                        sendJson("20");
                    } else {
                        if (MyApplication.noBleBluetooth == true) {
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            // Advertising stop 40 for the wave row.
                            byte[] byteCmd = BleUtil.getBleCommand("40");
                            BeaconManager.getInstance().startAdvertising(255, byteCmd);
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
                            // Direct stop '@' and zero for the wave row.
                            byte[] byteArray = new byte[]{'@', '\0'};
                            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb", "0000aaa1-0000-1000-8000-00805f9b34fb", byteArray, new BleWriteCallback() {
                                @Override
                                public void onWriteSuccess(int i, int i1, byte[] bytes) {
                                    Log.e("ddd", "发送数据成功");
                                }

                                @Override
                                public void onWriteFailure(BleException e) {
                                }
                            });
                        }
                    }
                }
            }
        });

        // first_wave_05: a start sends 5, 35 or '5' and zero; a stop sends 0, 30 or '0' and zero.
        first_wave_05_Tap.setOnClickListener(new View.OnClickListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public void onClick(View v) {
                // A tap starts first_wave_05 when it is idle, whatever else is playing, and stops
                // it when it is the one playing.
                if (!first_wave_05.isPlaying()) {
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

                    // Started after the sweep so it is the single running animation.
                    first_wave_05.play();
                    if (MyApplication.isRemoteControl == true) {
                        // Remote start 5, the bare digit for index 05.
                        sendJson("5");
                    } else {
                        if (MyApplication.noBleBluetooth == true) {
                            // Same end, cancel and rebuild sequence as every other advertising
                            // send, keeping the single-pending-task rule of the shared timer.
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            // Advertising start 35: 3 followed by the index 5.
                            byte[] byteCmd = BleUtil.getBleCommand("35");
                            BeaconManager.getInstance().startAdvertising(255, byteCmd);
                            if (bluetoothRadioTimer == null) {
                                bluetoothRadioTimer = new Timer();
                                // One second later the Timer thread swaps this start for 10.
                                bluetoothRadioTimer.schedule(new TimerTask() {
                                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                    @Override
                                    public void run() {
                                        BeaconManager.getInstance().stopAdvertising();

                                        byte[] byteCmd = BleUtil.getBleCommand("10");
                                        BeaconManager.getInstance().startAdvertising(255, byteCmd);
                                    }
                                }, 1000);
                            }
                        } else {
                            // Direct start: the digit '5' followed by a zero byte.
                            byte[] byteArray = new byte[]{'5', '\0'};
                            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb", "0000aaa1-0000-1000-8000-00805f9b34fb", byteArray, new BleWriteCallback() {
                                @Override
                                public void onWriteSuccess(int i, int i1, byte[] bytes) {
                                    Log.e("ddd", "发送数据成功");
                                }

                                @Override
                                public void onWriteFailure(BleException e) {
                                }
                            });
                        }

                    }
                } else {
                    // Stop branch, reached only when first_wave_05 itself was playing.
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

                    if (MyApplication.isRemoteControl == true) {
                        // Remote stop 0 for the first_wave row.
                        sendJson("0");
                    } else {
                        if (MyApplication.noBleBluetooth == true) {
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            // Advertising stop 30 for the first_wave row.
                            byte[] byteCmd = BleUtil.getBleCommand("30");
                            BeaconManager.getInstance().startAdvertising(255, byteCmd);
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
                            // Direct stop '0' and zero for the first_wave row.
                            byte[] byteArray = new byte[]{'0', '\0'};
                            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb", "0000aaa1-0000-1000-8000-00805f9b34fb", byteArray, new BleWriteCallback() {
                                @Override
                                public void onWriteSuccess(int i, int i1, byte[] bytes) {
                                    Log.e("ddd", "发送数据成功");
                                }

                                @Override
                                public void onWriteFailure(BleException e) {
                                }
                            });
                        }
                    }
                }
            }
        });

        // wave_05: a start sends 15, 45 or 'E' and zero; a stop sends 20, 40 or '@' and zero.
        wave_05_Tap.setOnClickListener(new View.OnClickListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public void onClick(View v) {
                // Example: with first_wave_05 playing, a tap here starts wave_05 with 15 and
                // first_wave_05 is paused by the sweep without its own stop being sent.
                if (!wave_05.isPlaying()) {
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

                    // wave_05 becomes the only running animation.
                    wave_05.play();
                    if (MyApplication.isRemoteControl == true) {
                        // Remote start 15: 1 followed by the index 5.
                        sendJson("15");
                    } else {
                        if (MyApplication.noBleBluetooth == true) {
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            // Advertising start 45: 4 followed by the index 5.
                            byte[] byteCmd = BleUtil.getBleCommand("45");
                            BeaconManager.getInstance().startAdvertising(255, byteCmd);
                            if (bluetoothRadioTimer == null) {
                                bluetoothRadioTimer = new Timer();
                                bluetoothRadioTimer.schedule(new TimerTask() {
                                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                    @Override
                                    public void run() {
                                        BeaconManager.getInstance().stopAdvertising();

                                        // Follow-up 10 after one second, as for every start.
                                        byte[] byteCmd = BleUtil.getBleCommand("10");
                                        BeaconManager.getInstance().startAdvertising(255, byteCmd);
                                    }
                                }, 1000);
                            }
                        } else {
                            // Direct start 'E', the fifth capital letter, followed by a zero byte.
                            byte[] byteArray = new byte[]{'E', '\0'};
                            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb", "0000aaa1-0000-1000-8000-00805f9b34fb", byteArray, new BleWriteCallback() {
                                @Override
                                public void onWriteSuccess(int i, int i1, byte[] bytes) {
                                    Log.e("ddd", "发送数据成功");
                                }

                                @Override
                                public void onWriteFailure(BleException e) {
                                }
                            });
                        }
                    }
                } else {
                    // Stop branch, taken only when wave_05 was playing.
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

                    if (MyApplication.isRemoteControl == true) {
                        // Remote stop 20 for the wave row.
                        sendJson("20");
                    } else {
                        if (MyApplication.noBleBluetooth == true) {
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            // Advertising stop 40 for the wave row.
                            byte[] byteCmd = BleUtil.getBleCommand("40");
                            BeaconManager.getInstance().startAdvertising(255, byteCmd);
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
                            // Direct stop '@' and zero for the wave row.
                            byte[] byteArray = new byte[]{'@', '\0'};
                            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb", "0000aaa1-0000-1000-8000-00805f9b34fb", byteArray, new BleWriteCallback() {
                                @Override
                                public void onWriteSuccess(int i, int i1, byte[] bytes) {
                                    Log.e("ddd", "发送数据成功");
                                }

                                @Override
                                public void onWriteFailure(BleException e) {
                                }
                            });
                        }
                    }
                }
            }
        });

        // first_wave_06: a start sends 6, 36 or '6' and zero; a stop sends 0, 30 or '0' and zero.
        first_wave_06_Tap.setOnClickListener(new View.OnClickListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public void onClick(View v) {
                // Example: tapping first_wave_06 and then first_wave_07 sends 6 and then 7, never
                // 0 in between, because the second tap takes first_wave_07's start branch.
                if (!first_wave_06.isPlaying()) {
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

                    // Started after the sweep so nothing else keeps playing.
                    first_wave_06.play();
                    if (MyApplication.isRemoteControl == true) {
                        // Remote start 6, the bare digit for index 06.
                        sendJson("6");
                    } else {
                        if (MyApplication.noBleBluetooth == true) {
                            // Ends the current broadcast first so the new command is the only one
                            // on air.
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            // Advertising start 36: 3 followed by the index 6.
                            byte[] byteCmd = BleUtil.getBleCommand("36");
                            BeaconManager.getInstance().startAdvertising(255, byteCmd);
                            if (bluetoothRadioTimer == null) {
                                bluetoothRadioTimer = new Timer();
                                bluetoothRadioTimer.schedule(new TimerTask() {
                                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                    @Override
                                    public void run() {
                                        // Runs on the Timer thread one second after the tap.
                                        BeaconManager.getInstance().stopAdvertising();

                                        byte[] byteCmd = BleUtil.getBleCommand("10");
                                        BeaconManager.getInstance().startAdvertising(255, byteCmd);
                                    }
                                }, 1000);
                            }
                        } else {
                            // Direct start: the digit '6' followed by a zero byte.
                            byte[] byteArray = new byte[]{'6', '\0'};
                            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb", "0000aaa1-0000-1000-8000-00805f9b34fb", byteArray, new BleWriteCallback() {
                                @Override
                                public void onWriteSuccess(int i, int i1, byte[] bytes) {
                                    Log.e("ddd", "发送数据成功");
                                }

                                @Override
                                public void onWriteFailure(BleException e) {
                                }
                            });
                        }
                    }
                } else {
                    // Stop branch, reached only when first_wave_06 itself was playing.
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

                    if (MyApplication.isRemoteControl == true) {
                        // Remote stop 0 for the first_wave row.
                        sendJson("0");
                    } else {
                        if (MyApplication.noBleBluetooth == true) {
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            // Advertising stop 30 for the first_wave row.
                            byte[] byteCmd = BleUtil.getBleCommand("30");
                            BeaconManager.getInstance().startAdvertising(255, byteCmd);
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
                            // Direct stop '0' and zero for the first_wave row.
                            byte[] byteArray = new byte[]{'0', '\0'};
                            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb", "0000aaa1-0000-1000-8000-00805f9b34fb", byteArray, new BleWriteCallback() {
                                @Override
                                public void onWriteSuccess(int i, int i1, byte[] bytes) {
                                    Log.e("ddd", "发送数据成功");
                                }

                                @Override
                                public void onWriteFailure(BleException e) {
                                }
                            });
                        }
                    }
                }
            }
        });

        // wave_06: a start sends 16, 46 or 'F' and zero; a stop sends 20, 40 or '@' and zero.
        wave_06_Tap.setOnClickListener(new View.OnClickListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public void onClick(View v) {
                // The toggle depends only on wave_06's own playing state, read before the sweep
                // changes anything.
                if (!wave_06.isPlaying()) {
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

                    // wave_06 becomes the only running animation.
                    wave_06.play();
                    if (MyApplication.isRemoteControl == true) {
                        // Remote start 16: 1 followed by the index 6.
                        sendJson("16");
                    } else {
                        if (MyApplication.noBleBluetooth == true) {
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            // Advertising start 46: 4 followed by the index 6.
                            byte[] byteCmd = BleUtil.getBleCommand("46");
                            BeaconManager.getInstance().startAdvertising(255, byteCmd);
                            if (bluetoothRadioTimer == null) {
                                bluetoothRadioTimer = new Timer();
                                bluetoothRadioTimer.schedule(new TimerTask() {
                                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                    @Override
                                    public void run() {
                                        BeaconManager.getInstance().stopAdvertising();

                                        // Follow-up 10 after one second, the same for both rows.
                                        byte[] byteCmd = BleUtil.getBleCommand("10");
                                        BeaconManager.getInstance().startAdvertising(255, byteCmd);
                                    }
                                }, 1000);
                            }
                        } else {
                            // Direct start 'F', the sixth capital letter, followed by a zero byte.
                            byte[] byteArray = new byte[]{'F', '\0'};
                            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb", "0000aaa1-0000-1000-8000-00805f9b34fb", byteArray, new BleWriteCallback() {
                                @Override
                                public void onWriteSuccess(int i, int i1, byte[] bytes) {
                                    Log.e("ddd", "发送数据成功");
                                }

                                @Override
                                public void onWriteFailure(BleException e) {
                                }
                            });
                        }
                    }
                } else {
                    // Stop branch, taken only when wave_06 was playing.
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

                    if (MyApplication.isRemoteControl == true) {
                        // Remote stop 20 for the wave row.
                        sendJson("20");
                    } else {
                        if (MyApplication.noBleBluetooth == true) {
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            // Advertising stop 40 for the wave row.
                            byte[] byteCmd = BleUtil.getBleCommand("40");
                            BeaconManager.getInstance().startAdvertising(255, byteCmd);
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
                            // Direct stop '@' and zero for the wave row.
                            byte[] byteArray = new byte[]{'@', '\0'};
                            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb", "0000aaa1-0000-1000-8000-00805f9b34fb", byteArray, new BleWriteCallback() {
                                @Override
                                public void onWriteSuccess(int i, int i1, byte[] bytes) {
                                    Log.e("ddd", "发送数据成功");
                                }

                                @Override
                                public void onWriteFailure(BleException e) {
                                }
                            });
                        }
                    }
                }
            }
        });

        // first_wave_07: a start sends 7, 37 or '7' and zero; a stop sends 0, 30 or '0' and zero.
        first_wave_07_Tap.setOnClickListener(new View.OnClickListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public void onClick(View v) {
                // A tap starts first_wave_07 when idle and stops it when it is the playing one.
                if (!first_wave_07.isPlaying()) {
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

                    // Started after the sweep, leaving it as the only running animation.
                    first_wave_07.play();
                    if (MyApplication.isRemoteControl == true) {
                        // Remote start 7, the bare digit for index 07.
                        sendJson("7");
                    } else {
                        if (MyApplication.noBleBluetooth == true) {
                            // Ends any broadcast still on air, such as the 10 follow-up of an
                            // earlier start.
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            // Advertising start 37: 3 followed by the index 7.
                            byte[] byteCmd = BleUtil.getBleCommand("37");
                            BeaconManager.getInstance().startAdvertising(255, byteCmd);
                            if (bluetoothRadioTimer == null) {
                                bluetoothRadioTimer = new Timer();
                                bluetoothRadioTimer.schedule(new TimerTask() {
                                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                    @Override
                                    public void run() {
                                        // Runs one second after the tap on the Timer thread.
                                        BeaconManager.getInstance().stopAdvertising();

                                        byte[] byteCmd = BleUtil.getBleCommand("10");
                                        BeaconManager.getInstance().startAdvertising(255, byteCmd);
                                    }
                                }, 1000);
                            }
                        } else {
                            // Direct start: the digit '7' followed by a zero byte.
                            byte[] byteArray = new byte[]{'7', '\0'};
                            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb", "0000aaa1-0000-1000-8000-00805f9b34fb", byteArray, new BleWriteCallback() {
                                @Override
                                public void onWriteSuccess(int i, int i1, byte[] bytes) {
                                    Log.e("ddd", "发送数据成功");
                                }

                                @Override
                                public void onWriteFailure(BleException e) {
                                }
                            });
                        }
                    }
                } else {
                    // Stop branch, reached only when first_wave_07 itself was playing.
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

                    if (MyApplication.isRemoteControl == true) {
                        // Remote stop 0 for the first_wave row.
                        sendJson("0");
                    } else {
                        if (MyApplication.noBleBluetooth == true) {
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            // Advertising stop 30 for the first_wave row.
                            byte[] byteCmd = BleUtil.getBleCommand("30");
                            BeaconManager.getInstance().startAdvertising(255, byteCmd);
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
                            // Direct stop '0' and zero for the first_wave row.
                            byte[] byteArray = new byte[]{'0', '\0'};
                            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb", "0000aaa1-0000-1000-8000-00805f9b34fb", byteArray, new BleWriteCallback() {
                                @Override
                                public void onWriteSuccess(int i, int i1, byte[] bytes) {
                                    Log.e("ddd", "发送数据成功");
                                }

                                @Override
                                public void onWriteFailure(BleException e) {
                                }
                            });
                        }
                    }
                }
            }
        });

        // wave_07: a start sends 17, 47 or 'G' and zero; a stop sends 20, 40 or '@' and zero.
        wave_07_Tap.setOnClickListener(new View.OnClickListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public void onClick(View v) {
                // Example: with wave_06 playing, a tap here sends 17 and not 20, since wave_07 was
                // idle and the sweep silently pauses wave_06.
                if (!wave_07.isPlaying()) {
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

                    // wave_07 becomes the only running animation.
                    wave_07.play();
                    if (MyApplication.isRemoteControl == true) {
                        // Remote start 17: 1 followed by the index 7.
                        sendJson("17");
                    } else {
                        if (MyApplication.noBleBluetooth == true) {
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            // Advertising start 47: 4 followed by the index 7.
                            byte[] byteCmd = BleUtil.getBleCommand("47");
                            BeaconManager.getInstance().startAdvertising(255, byteCmd);
                            if (bluetoothRadioTimer == null) {
                                bluetoothRadioTimer = new Timer();
                                bluetoothRadioTimer.schedule(new TimerTask() {
                                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                    @Override
                                    public void run() {
                                        BeaconManager.getInstance().stopAdvertising();

                                        // Follow-up 10 after one second, as for every start.
                                        byte[] byteCmd = BleUtil.getBleCommand("10");
                                        BeaconManager.getInstance().startAdvertising(255, byteCmd);
                                    }
                                }, 1000);
                            }
                        } else {
                            // Direct start 'G', the seventh capital letter, followed by a zero
                            // byte.
                            byte[] byteArray = new byte[]{'G', '\0'};
                            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb", "0000aaa1-0000-1000-8000-00805f9b34fb", byteArray, new BleWriteCallback() {
                                @Override
                                public void onWriteSuccess(int i, int i1, byte[] bytes) {
                                    Log.e("ddd", "发送数据成功");
                                }

                                @Override
                                public void onWriteFailure(BleException e) {
                                }
                            });
                        }
                    }
                } else {
                    // Stop branch, taken only when wave_07 was playing.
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

                    if (MyApplication.isRemoteControl == true) {
                        // Remote stop 20 for the wave row.
                        sendJson("20");
                    } else {
                        if (MyApplication.noBleBluetooth == true) {
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            // Advertising stop 40 for the wave row.
                            byte[] byteCmd = BleUtil.getBleCommand("40");
                            BeaconManager.getInstance().startAdvertising(255, byteCmd);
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
                            // Direct stop '@' and zero for the wave row.
                            byte[] byteArray = new byte[]{'@', '\0'};
                            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb", "0000aaa1-0000-1000-8000-00805f9b34fb", byteArray, new BleWriteCallback() {
                                @Override
                                public void onWriteSuccess(int i, int i1, byte[] bytes) {
                                    Log.e("ddd", "发送数据成功");
                                }

                                @Override
                                public void onWriteFailure(BleException e) {
                                }
                            });
                        }
                    }
                }
            }
        });

        // first_wave_08: a start sends 8, 38 or '8' and zero; a stop sends 0, 30 or '0' and zero.
        first_wave_08_Tap.setOnClickListener(new View.OnClickListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public void onClick(View v) {
                // Only first_wave_08's own state decides the branch.
                if (!first_wave_08.isPlaying()) {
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

                    // Started after the sweep so only it plays.
                    first_wave_08.play();
                    if (MyApplication.isRemoteControl == true) {
                        // Remote start 8, the bare digit for index 08.
                        sendJson("8");
                    } else {
                        if (MyApplication.noBleBluetooth == true) {
                            // Ends the current broadcast before starting the new one.
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            // Advertising start 38: 3 followed by the index 8.
                            byte[] byteCmd = BleUtil.getBleCommand("38");
                            BeaconManager.getInstance().startAdvertising(255, byteCmd);
                            if (bluetoothRadioTimer == null) {
                                bluetoothRadioTimer = new Timer();
                                bluetoothRadioTimer.schedule(new TimerTask() {
                                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                    @Override
                                    public void run() {
                                        // Runs on the Timer thread one second after the start
                                        // advertisement began.
                                        BeaconManager.getInstance().stopAdvertising();

                                        byte[] byteCmd = BleUtil.getBleCommand("10");
                                        BeaconManager.getInstance().startAdvertising(255, byteCmd);
                                    }
                                }, 1000);
                            }
                        } else {
                            // Direct start: the digit '8' followed by a zero byte.
                            byte[] byteArray = new byte[]{'8', '\0'};
                            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb", "0000aaa1-0000-1000-8000-00805f9b34fb", byteArray, new BleWriteCallback() {
                                @Override
                                public void onWriteSuccess(int i, int i1, byte[] bytes) {
                                    Log.e("ddd", "发送数据成功");
                                }

                                @Override
                                public void onWriteFailure(BleException e) {
                                }
                            });
                        }
                    }
                } else {
                    // Stop branch, reached only when first_wave_08 itself was playing.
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

                    if (MyApplication.isRemoteControl == true) {
                        // Remote stop 0 for the first_wave row.
                        sendJson("0");
                    } else {
                        if (MyApplication.noBleBluetooth == true) {
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            // Advertising stop 30 for the first_wave row.
                            byte[] byteCmd = BleUtil.getBleCommand("30");
                            BeaconManager.getInstance().startAdvertising(255, byteCmd);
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
                            // Direct stop '0' and zero for the first_wave row.
                            byte[] byteArray = new byte[]{'0', '\0'};
                            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb", "0000aaa1-0000-1000-8000-00805f9b34fb", byteArray, new BleWriteCallback() {
                                @Override
                                public void onWriteSuccess(int i, int i1, byte[] bytes) {
                                    Log.e("ddd", "发送数据成功");
                                }

                                @Override
                                public void onWriteFailure(BleException e) {
                                }
                            });
                        }
                    }
                }
            }
        });

        // wave_08: a start sends 18, 48 or 'H' and zero; a stop sends 20, 40 or '@' and zero.
        wave_08_Tap.setOnClickListener(new View.OnClickListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public void onClick(View v) {
                // A tap starts wave_08 when idle, whatever else plays, and stops it when it is the
                // playing one.
                if (!wave_08.isPlaying()) {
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

                    // wave_08 becomes the only running animation.
                    wave_08.play();
                    if (MyApplication.isRemoteControl == true) {
                        // Remote start 18: 1 followed by the index 8.
                        sendJson("18");
                    } else {
                        if (MyApplication.noBleBluetooth == true) {
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            // Advertising start 48: 4 followed by the index 8.
                            byte[] byteCmd = BleUtil.getBleCommand("48");
                            BeaconManager.getInstance().startAdvertising(255, byteCmd);
                            if (bluetoothRadioTimer == null) {
                                bluetoothRadioTimer = new Timer();
                                bluetoothRadioTimer.schedule(new TimerTask() {
                                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                    @Override
                                    public void run() {
                                        BeaconManager.getInstance().stopAdvertising();

                                        // Follow-up 10 after one second, the same for both rows.
                                        byte[] byteCmd = BleUtil.getBleCommand("10");
                                        BeaconManager.getInstance().startAdvertising(255, byteCmd);
                                    }
                                }, 1000);
                            }
                        } else {
                            // Direct start 'H', the eighth capital letter, followed by a zero
                            // byte.
                            byte[] byteArray = new byte[]{'H', '\0'};
                            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb", "0000aaa1-0000-1000-8000-00805f9b34fb", byteArray, new BleWriteCallback() {
                                @Override
                                public void onWriteSuccess(int i, int i1, byte[] bytes) {
                                    Log.e("ddd", "发送数据成功");
                                }

                                @Override
                                public void onWriteFailure(BleException e) {
                                }
                            });
                        }
                    }
                } else {
                    // Stop branch, taken only when wave_08 was playing.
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

                    if (MyApplication.isRemoteControl == true) {
                        // Remote stop 20 for the wave row.
                        sendJson("20");
                    } else {
                        if (MyApplication.noBleBluetooth == true) {
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            // Advertising stop 40 for the wave row.
                            byte[] byteCmd = BleUtil.getBleCommand("40");
                            BeaconManager.getInstance().startAdvertising(255, byteCmd);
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
                            // Direct stop '@' and zero for the wave row.
                            byte[] byteArray = new byte[]{'@', '\0'};
                            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb", "0000aaa1-0000-1000-8000-00805f9b34fb", byteArray, new BleWriteCallback() {
                                @Override
                                public void onWriteSuccess(int i, int i1, byte[] bytes) {
                                    Log.e("ddd", "发送数据成功");
                                }

                                @Override
                                public void onWriteFailure(BleException e) {
                                }
                            });
                        }
                    }
                }
            }
        });

        // first_wave_09: a start sends 9, 39 or '9' and zero; a stop sends 0, 30 or '0' and zero.
        first_wave_09_Tap.setOnClickListener(new View.OnClickListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public void onClick(View v) {
                // Only first_wave_09's own state decides start or stop.
                if (!first_wave_09.isPlaying()) {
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

                    // Started after the sweep, leaving it as the single running animation.
                    first_wave_09.play();
                    if (MyApplication.isRemoteControl == true) {
                        // Remote start 9, the highest bare digit used by the first_wave row.
                        sendJson("9");
                    } else {
                        if (MyApplication.noBleBluetooth == true) {
                            // Ends the current broadcast before the new one goes on air.
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            // Advertising start 39: 3 followed by the index 9.
                            byte[] byteCmd = BleUtil.getBleCommand("39");
                            BeaconManager.getInstance().startAdvertising(255, byteCmd);
                            if (bluetoothRadioTimer == null) {
                                bluetoothRadioTimer = new Timer();
                                bluetoothRadioTimer.schedule(new TimerTask() {
                                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                    @Override
                                    public void run() {
                                        // Runs on the Timer thread one second after the tap.
                                        BeaconManager.getInstance().stopAdvertising();

                                        byte[] byteCmd = BleUtil.getBleCommand("10");
                                        BeaconManager.getInstance().startAdvertising(255, byteCmd);
                                    }
                                }, 1000);
                            }
                        } else {
                            // Direct start: the digit '9' followed by a zero byte.
                            byte[] byteArray = new byte[]{'9', '\0'};
                            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb", "0000aaa1-0000-1000-8000-00805f9b34fb", byteArray, new BleWriteCallback() {
                                @Override
                                public void onWriteSuccess(int i, int i1, byte[] bytes) {
                                    Log.e("ddd", "发送数据成功");
                                }

                                @Override
                                public void onWriteFailure(BleException e) {
                                }
                            });
                        }
                    }
                } else {
                    // Stop branch, reached only when first_wave_09 itself was playing.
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

                    if (MyApplication.isRemoteControl == true) {
                        // Remote stop 0 for the first_wave row.
                        sendJson("0");
                    } else {
                        if (MyApplication.noBleBluetooth == true) {
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            // Advertising stop 30 for the first_wave row.
                            byte[] byteCmd = BleUtil.getBleCommand("30");
                            BeaconManager.getInstance().startAdvertising(255, byteCmd);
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
                            // Direct stop '0' and zero for the first_wave row.
                            byte[] byteArray = new byte[]{'0', '\0'};
                            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb", "0000aaa1-0000-1000-8000-00805f9b34fb", byteArray, new BleWriteCallback() {
                                @Override
                                public void onWriteSuccess(int i, int i1, byte[] bytes) {
                                    Log.e("ddd", "发送数据成功");
                                }

                                @Override
                                public void onWriteFailure(BleException e) {
                                }
                            });
                        }
                    }
                }
            }
        });

        // wave_09: a start sends 19, 49 or 'I' and zero; a stop sends 20, 40 or '@' and zero. This
        // is the last listener registered.
        wave_09_Tap.setOnClickListener(new View.OnClickListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public void onClick(View v) {
                // Example: with wave_09 playing, a tap here sends 20, 40 or '@' depending on the
                // route, and the next tap starts it again with 19, 49 or 'I'.
                if (!wave_09.isPlaying()) {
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

                    // wave_09 becomes the only running animation.
                    wave_09.play();
                    if (MyApplication.isRemoteControl == true) {
                        // Remote start 19: 1 followed by the index 9, the highest code a tap sends
                        // on this route.
                        sendJson("19");
                    } else {
                        if (MyApplication.noBleBluetooth == true) {
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            // Advertising start 49: 4 followed by the index 9.
                            byte[] byteCmd = BleUtil.getBleCommand("49");
                            BeaconManager.getInstance().startAdvertising(255, byteCmd);
                            if (bluetoothRadioTimer == null) {
                                bluetoothRadioTimer = new Timer();
                                bluetoothRadioTimer.schedule(new TimerTask() {
                                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                    @Override
                                    public void run() {
                                        BeaconManager.getInstance().stopAdvertising();

                                        // Follow-up 10 after one second, as for every start.
                                        byte[] byteCmd = BleUtil.getBleCommand("10");
                                        BeaconManager.getInstance().startAdvertising(255, byteCmd);
                                    }
                                }, 1000);
                            }
                        } else {
                            // Direct start 'I', the ninth capital letter, followed by a zero byte.
                            byte[] byteArray = new byte[]{'I', '\0'};
                            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb", "0000aaa1-0000-1000-8000-00805f9b34fb", byteArray, new BleWriteCallback() {
                                @Override
                                public void onWriteSuccess(int i, int i1, byte[] bytes) {
                                    Log.e("ddd", "发送数据成功");
                                }

                                @Override
                                public void onWriteFailure(BleException e) {
                                }
                            });
                        }
                    }
                } else {
                    // Stop branch, taken only when wave_09 was playing.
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

                    if (MyApplication.isRemoteControl == true) {
                        // Remote stop 20 for the wave row.
                        sendJson("20");
                    } else {
                        if (MyApplication.noBleBluetooth == true) {
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            // Advertising stop 40 for the wave row.
                            byte[] byteCmd = BleUtil.getBleCommand("40");
                            BeaconManager.getInstance().startAdvertising(255, byteCmd);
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
                            // Direct stop '@' and zero for the wave row.
                            byte[] byteArray = new byte[]{'@', '\0'};
                            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb", "0000aaa1-0000-1000-8000-00805f9b34fb", byteArray, new BleWriteCallback() {
                                @Override
                                public void onWriteSuccess(int i, int i1, byte[] bytes) {
                                    Log.e("ddd", "发送数据成功");
                                }

                                @Override
                                public void onWriteFailure(BleException e) {
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds a flat string map, serialises it with Gson and passes it to
     * MyApplication.mInstance.send addressed to the stored friend_id. The cmd argument is the only
     * value that changes between calls from this page and lands under the data key. Preference
     * lookups pass empty strings as their defaults.
     */
    public final void sendJson(String cmd) {
        // A new map each call, so no entry from an earlier message carries over.
        jsonMap = new HashMap<String, String>();
        // The fixed seltanix and cmd entries are the same in every message from this page.
        jsonMap.put("seltanix", "json");
        jsonMap.put("cmd", "data");
        // Sender id read from preferences under userid.
        jsonMap.put("userid", PreferenceUtil.getString("userid", ""));
        // Recipient id; the same friend_id value is also the address given to send below.
        jsonMap.put("recvuserid", PreferenceUtil.getString("friend_id", ""));
        // The code chosen by the caller, for example 1 for first_wave_01's start, 20 for a
        // wave-row stop or 30 when the page is hidden.
        jsonMap.put("data", cmd);
        // Sender's nickname from preferences.
        jsonMap.put("name", PreferenceUtil.getString("nickname", ""));
        // Fixed mode label sent with every command from this page.
        jsonMap.put("mode", "AloneRhythmPattern");
        // Always an empty string from this page.
        jsonMap.put("deviceName", "");
        // A HashMap of strings serialises to one flat JSON object whose key order follows the
        // map's iteration order, not insertion order.
        Gson gson = new Gson();
        jsonStr = gson.toJson(jsonMap);
        // Hands the JSON text to MyApplication for delivery to friend_id; this method does not
        // wait for or check a reply.
        MyApplication.mInstance.send(PreferenceUtil.getString("friend_id", ""), jsonStr);
    }

    /**
     * Called when a pager changes this page's visibility. Becoming visible does nothing beyond the
     * superclass; becoming hidden pauses every animation and sends a page-wide stop on the active
     * route: 30 remotely, 00 as an advertisement or two zero bytes directly.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The superclass is updated first so its visibility state is current even when the early
        // return below is taken.
        super.setUserVisibleHint(isVisibleToUser);
        // 如果Fragment还没Create完成，不需要往下执行
        if (!isAdded()) {
            return;
        }
        if (!isVisibleToUser) { // 此Fragment在Viewpaper中不可见时;

            // Stops whichever animation was playing; unlike a tap, nothing is restarted here.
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

            // Same route priority as the tap handlers: remote first, then advertising, then the
            // direct write.
            if (MyApplication.isRemoteControl == true) {
                // Page-wide stop code 30, distinct from the row stops 0 and 20.
                sendJson("30");
            } else {
                if (MyApplication.noBleBluetooth == true) {
                    // Ends any broadcast still on air, including a 10 follow-up from a recent
                    // start.
                    BeaconManager.getInstance().stopAdvertising();
                    // Cancels a pending follow-up so it cannot put 10 back on air after the page
                    // is hidden.
                    if (bluetoothRadioTimer != null) {
                        bluetoothRadioTimer.cancel();
                        bluetoothRadioTimer = null;
                    }
                    // Advertising stop for the whole page is 00, not the row codes 30 or 40.
                    byte[] byteCmd = BleUtil.getBleCommand("00");
                    BeaconManager.getInstance().startAdvertising(255, byteCmd);
                    if (bluetoothRadioTimer == null) {
                        bluetoothRadioTimer = new Timer();
                        // The delayed task only ends the advertisement, as after a tap stop.
                        bluetoothRadioTimer.schedule(new TimerTask() {
                            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                            @Override
                            public void run() {
                                BeaconManager.getInstance().stopAdvertising();
                            }
                        }, 1000);
                    }
                } else {
                    // Direct stop is two zero bytes, unlike the row stops that start with '0' or
                    // '@'.
                    byte[] byteArray = new byte[]{'\0', '\0'};
                    // Same characteristic and service as the tap writes; the result arrives later
                    // through the callback.
                    BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb", "0000aaa1-0000-1000-8000-00805f9b34fb", byteArray, new BleWriteCallback() {
                        @Override
                        public void onWriteSuccess(int i, int i1, byte[] bytes) {
                            Log.e("ddd", "发送数据成功");
                        }

                        @Override
                        public void onWriteFailure(BleException e) {
                        }
                    });
                }
            }
        }
    }

    /**
     * Pauses all animations and, on the advertising route, ends the broadcast and cancels the
     * shared timer so no delayed task advertises after the view is gone. No command is sent on the
     * remote or direct routes here.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onDestroyView() {
        // The superclass runs first; the GifView fields are still set afterwards because this
        // class never clears them.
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

        // Only the advertising route has state held by this page, the shared Timer, so only that
        // route is cleaned up.
        if (MyApplication.noBleBluetooth == true) {
            // Ends whatever command or 10 follow-up is currently on air.
            BeaconManager.getInstance().stopAdvertising();
            if (bluetoothRadioTimer != null) {
                // Cancelling drops a pending task that would otherwise restart advertising with 10
                // after the view is destroyed, and also ends the Timer's background thread.
                bluetoothRadioTimer.cancel();
                bluetoothRadioTimer = null;
            }
        }
    }
}
