/*
 * Turns taps on two independent rows of nine animated wave buttons into start and stop commands
 * for a connected device, sent over one of three transports. findView fills the GifView and
 * tap-container fields from the layout named by setViewId, and every listener that initEvents
 * installs dereferences those fields, so findView must already have run. A tap either switches its
 * row to that animation or, if it was already playing, stops the whole row. The matching code then
 * goes out as JSON through sendJson when MyApplication.isRemoteControl is set, otherwise as an
 * advertisement through BeaconManager when MyApplication.noBleBluetooth is set, otherwise as a
 * two-byte FastBle write. The shared bluetoothRadioTimer holds the one pending follow-up of the
 * advertising path. setUserVisibleHint and onDestroyView pause every animation and tidy up that
 * path when the screen is hidden or its view is torn down.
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
 * Overrides every BaseFragment hook shown here (findView, initEvents, init, loadData, setViewId);
 * init and loadData are empty, so all the behaviour lives in the listeners, sendJson and the two
 * lifecycle overrides at the end.
 */
public class MoreShockMode18_Telescopic extends BaseFragment {

    /**
     * Animations of the first_wave group, numbered 01 to 09. The group's tap handlers pause all
     * nine before playing one, so at most one of them runs at a time.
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
     * Tap targets for the first_wave group: the listener on first_wave_0N_Tap reads and drives
     * first_wave_0N and sends that item's codes.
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
     * Animations of the wave group, numbered 01 to 09. They are paused and played only by their
     * own group's handlers, so one wave item can run alongside one first_wave item.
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
     * Tap targets for the wave group. wave_0N_Tap controls wave_0N and sends the wave group's
     * codes for index N.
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
     * Message fields for the remote-control path. sendJson replaces this map on every call, and no
     * other method shown reads it.
     */
    public HashMap<String, String> jsonMap;
    /**
     * The JSON text most recently built by sendJson. It is overwritten on each call and read only
     * inside that call.
     */
    public String jsonStr;
    /**
     * The one pending follow-up timer for the advertising path, shared by all eighteen tap
     * handlers, setUserVisibleHint and onDestroyView. Each user cancels and nulls it before
     * starting a new advertisement, so at most one delayed task from this fragment is pending at
     * any time.
     */
    public Timer bluetoothRadioTimer;

    @Override
    public void findView(View view) {
        // Each id must exist in the layout returned by setViewId. findViewById returns null for an
        // unknown id, and the first pause or setOnClickListener on that field would then throw a
        // NullPointerException.
        first_wave_01 =  view.findViewById(R.id.first_wave_01);
        first_wave_02 =  view.findViewById(R.id.first_wave_02);
        first_wave_03 =  view.findViewById(R.id.first_wave_03);
        first_wave_04 =  view.findViewById(R.id.first_wave_04);
        first_wave_05 =  view.findViewById(R.id.first_wave_05);
        first_wave_06 =  view.findViewById(R.id.first_wave_06);
        first_wave_07 =  view.findViewById(R.id.first_wave_07);
        first_wave_08 =  view.findViewById(R.id.first_wave_08);
        first_wave_09 =  view.findViewById(R.id.first_wave_09);
        // The nine containers are bound separately from the animations because the listeners
        // attach to the containers while the play and pause calls go to the GifViews.
        first_wave_01_Tap =  view.findViewById(R.id.first_wave_01_Tap);
        first_wave_02_Tap =  view.findViewById(R.id.first_wave_02_Tap);
        first_wave_03_Tap =  view.findViewById(R.id.first_wave_03_Tap);
        first_wave_04_Tap =  view.findViewById(R.id.first_wave_04_Tap);
        first_wave_05_Tap =  view.findViewById(R.id.first_wave_05_Tap);
        first_wave_06_Tap =  view.findViewById(R.id.first_wave_06_Tap);
        first_wave_07_Tap =  view.findViewById(R.id.first_wave_07_Tap);
        first_wave_08_Tap =  view.findViewById(R.id.first_wave_08_Tap);
        first_wave_09_Tap =  view.findViewById(R.id.first_wave_09_Tap);

        // The wave group is bound the same way. The two groups share no views, which is what lets
        // each group keep its own single running animation.
        wave_01 =  view.findViewById(R.id.wave_01);
        wave_02 =  view.findViewById(R.id.wave_02);
        wave_03 =  view.findViewById(R.id.wave_03);
        wave_04 =  view.findViewById(R.id.wave_04);
        wave_05 =  view.findViewById(R.id.wave_05);
        wave_06 =  view.findViewById(R.id.wave_06);
        wave_07 =  view.findViewById(R.id.wave_07);
        wave_08 =  view.findViewById(R.id.wave_08);
        wave_09 =  view.findViewById(R.id.wave_09);
        wave_01_Tap =  view.findViewById(R.id.wave_01_Tap);
        wave_02_Tap =  view.findViewById(R.id.wave_02_Tap);
        wave_03_Tap =  view.findViewById(R.id.wave_03_Tap);
        wave_04_Tap =  view.findViewById(R.id.wave_04_Tap);
        wave_05_Tap =  view.findViewById(R.id.wave_05_Tap);
        wave_06_Tap =  view.findViewById(R.id.wave_06_Tap);
        wave_07_Tap =  view.findViewById(R.id.wave_07_Tap);
        wave_08_Tap =  view.findViewById(R.id.wave_08_Tap);
        wave_09_Tap =  view.findViewById(R.id.wave_09_Tap);

    }

    @Override
    public void initEvents() {
        // Handler for first_wave_01. On start it sends JSON "1", advertisement "31" or GATT byte
        // '1'. On stop it sends the group-wide stop codes "0", "30" or '0'. The other eight
        // first_wave handlers follow this same shape and change only the played view and the start
        // codes.
        first_wave_01_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Only the tapped view's own isPlaying state picks the branch. Tapping
                // first_wave_01 while first_wave_04 runs takes the start branch and switches the
                // row from 4 to 1, and tapping first_wave_01 while it runs takes the stop branch.
                if (!first_wave_01.isPlaying()) {
                    // All nine are paused, the tapped one included, before the single play call.
                    // This keeps at most one first_wave animation running no matter which was
                    // active before, and it leaves the wave group as it was.
                    first_wave_01.pause();
                    first_wave_02.pause();
                    first_wave_03.pause();
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();
                    first_wave_07.pause();
                    first_wave_08.pause();
                    first_wave_09.pause();
                    // Playback starts before any command is sent, so the animation reflects the
                    // tap whatever the transport does afterwards.
                    first_wave_01.play();
                    // The transports are tried in a fixed order: remote JSON, then beacon
                    // advertising, then the direct GATT write. The if / else-if / else chain means
                    // each tap sends through exactly one of them.
                    if (MyApplication.isRemoteControl) {
                        // The remote code for first_wave_N is the bare index as a string, here
                        // "1". sendJson wraps it with the user and friend ids taken from
                        // preferences.
                        sendJson("1");
                    } else if (MyApplication.noBleBluetooth) {
                        // Whatever an earlier tap left on air is stopped first. The shared timer
                        // is then cancelled, so its pending task cannot stop or replace the
                        // advertisement about to start.
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // The start advertisement for first_wave_N is "3" followed by N, here
                        // "31", built into bytes by BleUtil.getBleCommand and passed with the 0xff
                        // argument used by every call in this file.
                        BeaconManager.getInstance().startAdvertising(0xff, BleUtil.getBleCommand("31"));
                        // The field was nulled just above, so this check always passes and a new
                        // Timer is made. A cancelled java.util.Timer cannot schedule further
                        // tasks, so the old one could not be reused.
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // Single-shot task with a 1000 ms delay. It runs on the Timer's own
                            // background thread, not the UI thread.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    // One second after the start code, that advertisement is
                                    // replaced by code "10". Nothing in the start path schedules
                                    // an end for "10", so it stays on air until a later tap,
                                    // setUserVisibleHint or onDestroyView calls stopAdvertising.
                                    BeaconManager.getInstance().stopAdvertising();
                                    byte[] bleCommand = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(0xff, bleCommand);
                                }
                            }, 1000L);
                        }
                    } else {
                        // Direct-connection payload: two bytes, the item's character followed by a
                        // zero byte. For first_wave_01 that is the digit character '1'.
                        byte[] command = new byte[2];
                        command[0] = '1';
                        command[1] = 0;
                        // FastBle write to MyApplication.bleDevice, addressed by the service UUID
                        // and then the characteristic UUID. The same pair is used by every write
                        // in this file.
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                command,
                                new BleWriteCallback() {
                                    @Override
                                    public void onWriteSuccess(final int current, final int total, final byte[] justWrite) {
                                        // Success only writes a log line at error level under tag
                                        // "ddd"; onWriteFailure is empty.
                                        Log.e("ddd", "发送数据成功");
                                    }
                                    @Override
                                    public void onWriteFailure(final BleException exception) {
                                    }
                                });
                    }
                } else {
                    // Stop branch: every item is paused and none is played, so after this tap the
                    // first_wave row is idle.
                    first_wave_01.pause();
                    first_wave_02.pause();
                    first_wave_03.pause();
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();
                    first_wave_07.pause();
                    first_wave_08.pause();
                    first_wave_09.pause();
                    if (MyApplication.isRemoteControl) {
                        // "0" is the single JSON stop code for the whole first_wave group, so the
                        // receiver is not told which item was stopped.
                        sendJson("0");
                    } else if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // Stop advertisement "30" is shared by all nine first_wave items, just as
                        // "0" is on the JSON path.
                        BeaconManager.getInstance().startAdvertising(0xff, BleUtil.getBleCommand("30"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // Unlike the start branch, this follow-up only ends the "30"
                            // advertisement after 1000 ms and puts nothing in its place, leaving
                            // the radio silent.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            }, 1000L);
                        }
                    } else {
                        byte[] command = new byte[2];
                        // Stop byte '0', followed by the same trailing zero byte as the start
                        // payloads.
                        command[0] = '0';
                        command[1] = 0;
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                command,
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
        // Handler for wave_01. On start it sends JSON "11", advertisement "41" or GATT byte 'A'.
        // On stop it sends the wave group's own stop codes "20", "40" or '@', which differ from
        // the first_wave group's.
        wave_01_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // As in the first_wave handlers, only wave_01's own state decides. A tap while
                // another wave item plays switches the row to wave_01 rather than stopping it.
                if (!wave_01.isPlaying()) {
                    // Only the nine wave views are paused here, so a running first_wave animation
                    // keeps playing next to the one about to start.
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
                    if (MyApplication.isRemoteControl) {
                        // The wave group's JSON start code is 10 plus the item index, so wave_01
                        // sends "11" and wave_09 sends "19".
                        sendJson("11");
                    } else if (MyApplication.noBleBluetooth) {
                        // The shared timer may still hold a follow-up scheduled by a first_wave
                        // tap. Cancelling it here stops that task from replacing this group's
                        // advertisement a moment later.
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // Wave start advertisements are "4" followed by the index, so this one is
                        // "41".
                        BeaconManager.getInstance().startAdvertising(0xff, BleUtil.getBleCommand("41"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // Same one-second follow-up as the first_wave group: end the start
                            // code and advertise "10", which is the same follow-up code in both
                            // groups.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                    byte[] bleCommand = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(0xff, bleCommand);
                                }
                            }, 1000L);
                        }
                    } else {
                        byte[] command = new byte[2];
                        // The wave group writes capital letters in order, wave_01 'A' through
                        // wave_09 'I', again followed by a zero byte.
                        command[0] = 'A';
                        command[1] = 0;
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                command,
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
                    // Stopping clears the whole wave row. The first_wave row is not touched, so an
                    // animation playing there keeps running.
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
                        // "20" is the wave group's single JSON stop code, distinct from the
                        // first_wave group's "0".
                        sendJson("20");
                    } else if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // Stop advertisement "40" for any wave item, ended by the follow-up below
                        // after 1000 ms with no replacement.
                        BeaconManager.getInstance().startAdvertising(0xff, BleUtil.getBleCommand("40"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            }, 1000L);
                        }
                    } else {
                        byte[] command = new byte[2];
                        // '@' is the wave group's stop byte, sent for whichever of the nine items
                        // is stopped.
                        command[0] = '@';
                        command[1] = 0;
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                command,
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
        // Handler for first_wave_02, with start codes JSON "2", advertisement "32" and byte '2'.
        // The stop codes are the group's usual "0", "30" and '0'.
        first_wave_02_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Suppose first_wave_05 is playing when this tap arrives: first_wave_02 is not
                // playing, so the start branch pauses 05 and starts 02.
                if (!first_wave_02.isPlaying()) {
                    // The reset covers all nine first_wave views, so the switch needs no record of
                    // which item was active before.
                    first_wave_01.pause();
                    first_wave_02.pause();
                    first_wave_03.pause();
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();
                    first_wave_07.pause();
                    first_wave_08.pause();
                    first_wave_09.pause();
                    first_wave_02.play();
                    if (MyApplication.isRemoteControl) {
                        // The bare index "2" is sent through sendJson on the remote path.
                        sendJson("2");
                    } else if (MyApplication.noBleBluetooth) {
                        // Stopping first and then cancelling the shared timer gives one sequence
                        // with no stale task: old advertisement off, old follow-up dropped, new
                        // code on.
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // Start advertisement "32": prefix "3" for this group, then index 2.
                        BeaconManager.getInstance().startAdvertising(0xff, BleUtil.getBleCommand("32"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    // After one second "32" gives way to the standing "10"
                                    // advertisement.
                                    BeaconManager.getInstance().stopAdvertising();
                                    byte[] bleCommand = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(0xff, bleCommand);
                                }
                            }, 1000L);
                        }
                    } else {
                        byte[] command = new byte[2];
                        // Byte '2' is this item's start character.
                        command[0] = '2';
                        command[1] = 0;
                        // Each tap issues a fresh write with its own callback object, so responses
                        // from successive taps are independent.
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                command,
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
                    // Second tap on a playing first_wave_02: every first_wave view is paused and
                    // nothing restarts.
                    first_wave_01.pause();
                    first_wave_02.pause();
                    first_wave_03.pause();
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();
                    first_wave_07.pause();
                    first_wave_08.pause();
                    first_wave_09.pause();
                    if (MyApplication.isRemoteControl) {
                        // Same stop code "0" as for any first_wave item.
                        sendJson("0");
                    } else if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // Stop advertisement "30", ended after 1000 ms by the task below.
                        BeaconManager.getInstance().startAdvertising(0xff, BleUtil.getBleCommand("30"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            }, 1000L);
                        }
                    } else {
                        byte[] command = new byte[2];
                        // Stop byte '0' for the first_wave group.
                        command[0] = '0';
                        command[1] = 0;
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                command,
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
        // Handler for wave_02, with start codes JSON "12", advertisement "42" and byte 'B'. The
        // stop codes are the wave group's "20", "40" and '@'.
        wave_02_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // For example, with wave_02 idle and wave_07 running, this start branch pauses
                // wave_07 and plays wave_02.
                if (!wave_02.isPlaying()) {
                    // All nine wave views are paused before the single play below, so the wave row
                    // has at most one active animation.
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
                        // 10 plus index 2 gives JSON code "12".
                        sendJson("12");
                    } else if (MyApplication.noBleBluetooth) {
                        // The stop-then-cancel order matches every other handler, so a follow-up
                        // left by any earlier tap in either group is discarded here.
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // Start advertisement "42": the wave prefix "4" plus index 2.
                        BeaconManager.getInstance().startAdvertising(0xff, BleUtil.getBleCommand("42"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // The delayed task swaps "42" for "10" one second later, on the Timer
                            // thread.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                    byte[] bleCommand = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(0xff, bleCommand);
                                }
                            }, 1000L);
                        }
                    } else {
                        byte[] command = new byte[2];
                        // 'B' is the second letter, matching index 2 in the wave group's A-to-I
                        // sequence.
                        command[0] = 'B';
                        command[1] = 0;
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                command,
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
                    // Stopping wave_02 idles the whole wave row.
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
                        // Wave stop code "20" on the remote path.
                        sendJson("20");
                    } else if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // Stop advertisement "40", which the next follow-up ends without a
                        // replacement.
                        BeaconManager.getInstance().startAdvertising(0xff, BleUtil.getBleCommand("40"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            }, 1000L);
                        }
                    } else {
                        byte[] command = new byte[2];
                        // Stop byte '@' for the wave group.
                        command[0] = '@';
                        command[1] = 0;
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                command,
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

        // Handler for first_wave_03, with start codes JSON "3", advertisement "33" and byte '3'.
        first_wave_03_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // A tap on first_wave_03 while it is idle starts it and stops any other first_wave
                // item, and a tap while it runs stops the whole row.
                if (!first_wave_03.isPlaying()) {
                    // Same nine-view reset as the other first_wave handlers, done before the
                    // single play call.
                    first_wave_01.pause();
                    first_wave_02.pause();
                    first_wave_03.pause();
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();
                    first_wave_07.pause();
                    first_wave_08.pause();
                    first_wave_09.pause();
                    // Play is called on the tapped view only after the reset, so the reset cannot
                    // undo it.
                    first_wave_03.play();
                    if (MyApplication.isRemoteControl) {
                        // JSON start code "3", the bare index.
                        sendJson("3");
                    } else if (MyApplication.noBleBluetooth) {
                        // With the radio path, this stop clears whatever advertisement an earlier
                        // tap in either group left running, including a standing "10".
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // Start advertisement "33". Trace: the "33" advertisement goes out now,
                        // and 1000 ms later the task below stops it and starts "10".
                        BeaconManager.getInstance().startAdvertising(0xff, BleUtil.getBleCommand("33"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // Follow-up from the start path. A later tap within the second cancels
                            // it before it runs.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                    byte[] bleCommand = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(0xff, bleCommand);
                                }
                            }, 1000L);
                        }
                    } else {
                        byte[] command = new byte[2];
                        // Start byte '3'.
                        command[0] = '3';
                        command[1] = 0;
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                command,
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
                    // Stop branch for first_wave_03: all first_wave animations pause.
                    first_wave_01.pause();
                    first_wave_02.pause();
                    first_wave_03.pause();
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();
                    first_wave_07.pause();
                    first_wave_08.pause();
                    first_wave_09.pause();
                    if (MyApplication.isRemoteControl) {
                        // First_wave stop code "0".
                        sendJson("0");
                    } else if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // Stop advertisement "30".
                        BeaconManager.getInstance().startAdvertising(0xff, BleUtil.getBleCommand("30"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // Ends "30" after one second without starting anything else.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            }, 1000L);
                        }
                    } else {
                        byte[] command = new byte[2];
                        // Stop byte '0'.
                        command[0] = '0';
                        command[1] = 0;
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                command,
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
        // Handler for wave_03, with start codes JSON "13", advertisement "43" and byte 'C'.
        wave_03_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // The check covers only wave_03. If wave_03 is idle, any running wave item is
                // stopped and wave_03 starts.
                if (!wave_03.isPlaying()) {
                    // Reset of the wave row only. A first_wave item playing at this time is
                    // unaffected.
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();
                    // wave_03 starts only after the nine pauses above.
                    wave_03.play();
                    if (MyApplication.isRemoteControl) {
                        // JSON code "13", which is 10 plus index 3.
                        sendJson("13");
                    } else if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // Start advertisement "43".
                        BeaconManager.getInstance().startAdvertising(0xff, BleUtil.getBleCommand("43"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // A one-second task replaces "43" with "10".
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                    byte[] bleCommand = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(0xff, bleCommand);
                                }
                            }, 1000L);
                        }
                    } else {
                        byte[] command = new byte[2];
                        // Start byte 'C', the third letter for the third wave item.
                        command[0] = 'C';
                        command[1] = 0;
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                command,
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
                    // Stop branch for wave_03, which idles the wave row.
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
                        // Wave stop code "20".
                        sendJson("20");
                    } else if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // Stop advertisement "40", ended after a second by the task below.
                        BeaconManager.getInstance().startAdvertising(0xff, BleUtil.getBleCommand("40"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            }, 1000L);
                        }
                    } else {
                        byte[] command = new byte[2];
                        // Stop byte '@'.
                        command[0] = '@';
                        command[1] = 0;
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                command,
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

        // Handler for first_wave_04, with start codes JSON "4", advertisement "34" and byte '4'.
        first_wave_04_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // The branch depends only on first_wave_04. Tapping it while first_wave_01 runs
                // switches the row to item 4.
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
                    // Starts first_wave_04 after the row reset, so it becomes the row's only
                    // running animation.
                    first_wave_04.play();
                    if (MyApplication.isRemoteControl) {
                        // JSON start code "4".
                        sendJson("4");
                    } else if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // Start advertisement "34". Prefix "3" marks the first_wave group and 4 is
                        // the index.
                        BeaconManager.getInstance().startAdvertising(0xff, BleUtil.getBleCommand("34"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // One-second follow-up on the Timer thread: "34" off, "10" on.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                    byte[] bleCommand = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(0xff, bleCommand);
                                }
                            }, 1000L);
                        }
                    } else {
                        byte[] command = new byte[2];
                        // Start byte '4'.
                        command[0] = '4';
                        command[1] = 0;
                        // The direct write carries this item's two-byte payload to the bonded
                        // device held in MyApplication.bleDevice.
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                command,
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
                    // Stopping first_wave_04 pauses the whole first_wave row.
                    first_wave_01.pause();
                    first_wave_02.pause();
                    first_wave_03.pause();
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();
                    first_wave_07.pause();
                    first_wave_08.pause();
                    first_wave_09.pause();
                    if (MyApplication.isRemoteControl) {
                        // First_wave stop code "0".
                        sendJson("0");
                    } else if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // Stop advertisement "30".
                        BeaconManager.getInstance().startAdvertising(0xff, BleUtil.getBleCommand("30"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // This stop follow-up turns the advertisement off after 1000 ms and
                            // does not restart "10".
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            }, 1000L);
                        }
                    } else {
                        byte[] command = new byte[2];
                        // Stop byte '0'.
                        command[0] = '0';
                        command[1] = 0;
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                command,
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
        // Handler for wave_04, with start codes JSON "14", advertisement "44" and byte 'D'.
        wave_04_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Idle wave_04 takes the start branch and playing wave_04 takes the stop branch.
                // Other wave items only matter in that the start branch pauses them.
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
                    // wave_04 is the only wave view played after the reset.
                    wave_04.play();
                    if (MyApplication.isRemoteControl) {
                        // JSON code "14", which is 10 plus 4.
                        sendJson("14");
                    } else if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // Start advertisement "44".
                        BeaconManager.getInstance().startAdvertising(0xff, BleUtil.getBleCommand("44"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // After one second "44" is replaced by "10".
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                    byte[] bleCommand = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(0xff, bleCommand);
                                }
                            }, 1000L);
                        }
                    } else {
                        byte[] command = new byte[2];
                        // Start byte 'D', the fourth letter.
                        command[0] = 'D';
                        command[1] = 0;
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                command,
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
                    // Stop branch: every wave animation pauses.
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
                        // Wave stop code "20".
                        sendJson("20");
                    } else if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // Stop advertisement "40".
                        BeaconManager.getInstance().startAdvertising(0xff, BleUtil.getBleCommand("40"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // Ends "40" after one second and starts nothing else.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            }, 1000L);
                        }
                    } else {
                        byte[] command = new byte[2];
                        // Stop byte '@'.
                        command[0] = '@';
                        command[1] = 0;
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                command,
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

        // Handler for first_wave_05, with start codes JSON "5", advertisement "35" and byte '5'.
        first_wave_05_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // If first_wave_05 is already running, this tap is a stop, whatever else is shown.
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
                    // first_wave_05 becomes the only running first_wave animation.
                    first_wave_05.play();
                    if (MyApplication.isRemoteControl) {
                        // JSON start code "5".
                        sendJson("5");
                    } else if (MyApplication.noBleBluetooth) {
                        // Stopping first means at most one advertisement from this fragment is on
                        // air at a time, even when taps come faster than the one-second follow-up.
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // Start advertisement "35".
                        BeaconManager.getInstance().startAdvertising(0xff, BleUtil.getBleCommand("35"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // Replaces "35" with "10" after 1000 ms unless another tap cancels the
                            // timer first.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                    byte[] bleCommand = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(0xff, bleCommand);
                                }
                            }, 1000L);
                        }
                    } else {
                        byte[] command = new byte[2];
                        // Start byte '5'.
                        command[0] = '5';
                        command[1] = 0;
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                command,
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
                    // Stop branch for first_wave_05: the row goes idle.
                    first_wave_01.pause();
                    first_wave_02.pause();
                    first_wave_03.pause();
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();
                    first_wave_07.pause();
                    first_wave_08.pause();
                    first_wave_09.pause();
                    if (MyApplication.isRemoteControl) {
                        // First_wave stop code "0".
                        sendJson("0");
                    } else if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            // The field is shared with the wave handlers, so this cancel also
                            // drops a follow-up scheduled by a wave tap.
                            bluetoothRadioTimer = null;
                        }
                        // Stop advertisement "30".
                        BeaconManager.getInstance().startAdvertising(0xff, BleUtil.getBleCommand("30"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            }, 1000L);
                        }
                    } else {
                        byte[] command = new byte[2];
                        // Stop byte '0'.
                        command[0] = '0';
                        command[1] = 0;
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                command,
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
        // Handler for wave_05, with start codes JSON "15", advertisement "45" and byte 'E'.
        wave_05_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Start or stop is decided by wave_05's own isPlaying state alone.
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
                    // Plays wave_05 after the wave row reset.
                    wave_05.play();
                    if (MyApplication.isRemoteControl) {
                        // JSON code "15", which is 10 plus 5.
                        sendJson("15");
                    } else if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // Start advertisement "45".
                        BeaconManager.getInstance().startAdvertising(0xff, BleUtil.getBleCommand("45"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // One-second task: "45" off, "10" on.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                    byte[] bleCommand = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(0xff, bleCommand);
                                }
                            }, 1000L);
                        }
                    } else {
                        byte[] command = new byte[2];
                        // Start byte 'E', the fifth letter.
                        command[0] = 'E';
                        command[1] = 0;
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                command,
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
                    // Stopping wave_05 pauses all nine wave views.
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
                        // Wave stop code "20".
                        sendJson("20");
                    } else if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // Stop advertisement "40".
                        BeaconManager.getInstance().startAdvertising(0xff, BleUtil.getBleCommand("40"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            }, 1000L);
                        }
                    } else {
                        byte[] command = new byte[2];
                        // Stop byte '@'.
                        command[0] = '@';
                        command[1] = 0;
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                command,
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

        // Handler for first_wave_06, with start codes JSON "6", advertisement "36" and byte '6'.
        first_wave_06_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Playing first_wave_06 means stop, and idle means switch the row to item 6.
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
                    // first_wave_06 starts as the row's only animation.
                    first_wave_06.play();
                    if (MyApplication.isRemoteControl) {
                        // JSON start code "6".
                        sendJson("6");
                    } else if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // Start advertisement "36".
                        BeaconManager.getInstance().startAdvertising(0xff, BleUtil.getBleCommand("36"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // After one second "36" is stopped and "10" is advertised instead.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                    byte[] bleCommand = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(0xff, bleCommand);
                                }
                            }, 1000L);
                        }
                    } else {
                        byte[] command = new byte[2];
                        // Start byte '6'.
                        command[0] = '6';
                        command[1] = 0;
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                command,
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
                    // Stop branch for first_wave_06.
                    first_wave_01.pause();
                    first_wave_02.pause();
                    first_wave_03.pause();
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();
                    first_wave_07.pause();
                    first_wave_08.pause();
                    first_wave_09.pause();
                    if (MyApplication.isRemoteControl) {
                        // First_wave stop code "0".
                        sendJson("0");
                    } else if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // Stop advertisement "30".
                        BeaconManager.getInstance().startAdvertising(0xff, BleUtil.getBleCommand("30"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            }, 1000L);
                        }
                    } else {
                        byte[] command = new byte[2];
                        // Stop byte '0'.
                        command[0] = '0';
                        command[1] = 0;
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                command,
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
        // Handler for wave_06, with start codes JSON "16", advertisement "46" and byte 'F'.
        wave_06_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // For example, a tap on wave_06 while wave_02 runs pauses wave_02 and plays
                // wave_06.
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
                    // Plays wave_06 once the wave row has been reset.
                    wave_06.play();
                    if (MyApplication.isRemoteControl) {
                        // JSON code "16", which is 10 plus 6.
                        sendJson("16");
                    } else if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // Start advertisement "46".
                        BeaconManager.getInstance().startAdvertising(0xff, BleUtil.getBleCommand("46"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // Follow-up swaps "46" for "10" after 1000 ms.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                    byte[] bleCommand = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(0xff, bleCommand);
                                }
                            }, 1000L);
                        }
                    } else {
                        byte[] command = new byte[2];
                        // Start byte 'F', the sixth letter.
                        command[0] = 'F';
                        command[1] = 0;
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                command,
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
                    // Stop branch: the wave row goes idle.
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
                        // Wave stop code "20".
                        sendJson("20");
                    } else if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // Stop advertisement "40".
                        BeaconManager.getInstance().startAdvertising(0xff, BleUtil.getBleCommand("40"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            }, 1000L);
                        }
                    } else {
                        byte[] command = new byte[2];
                        // Stop byte '@'.
                        command[0] = '@';
                        command[1] = 0;
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                command,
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

        // Handler for first_wave_07, with start codes JSON "7", advertisement "37" and byte '7'.
        first_wave_07_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Branch chosen by first_wave_07's own playing state.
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
                    // first_wave_07 becomes the only running first_wave item.
                    first_wave_07.play();
                    if (MyApplication.isRemoteControl) {
                        // JSON start code "7".
                        sendJson("7");
                    } else if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // Start advertisement "37".
                        BeaconManager.getInstance().startAdvertising(0xff, BleUtil.getBleCommand("37"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // One second later "37" is replaced with "10".
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                    byte[] bleCommand = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(0xff, bleCommand);
                                }
                            }, 1000L);
                        }
                    } else {
                        byte[] command = new byte[2];
                        // Start byte '7'.
                        command[0] = '7';
                        command[1] = 0;
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                command,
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
                    // Stop branch for first_wave_07: all first_wave views pause.
                    first_wave_01.pause();
                    first_wave_02.pause();
                    first_wave_03.pause();
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();
                    first_wave_07.pause();
                    first_wave_08.pause();
                    first_wave_09.pause();
                    if (MyApplication.isRemoteControl) {
                        // First_wave stop code "0".
                        sendJson("0");
                    } else if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // Stop advertisement "30".
                        BeaconManager.getInstance().startAdvertising(0xff, BleUtil.getBleCommand("30"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            }, 1000L);
                        }
                    } else {
                        byte[] command = new byte[2];
                        // Stop byte '0'.
                        command[0] = '0';
                        command[1] = 0;
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                command,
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
        // Handler for wave_07, with start codes JSON "17", advertisement "47" and byte 'G'.
        wave_07_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Idle wave_07 takes the start branch and running wave_07 takes the stop branch.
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
                    // Plays wave_07 after the reset, so it is the only wave animation running.
                    wave_07.play();
                    if (MyApplication.isRemoteControl) {
                        // JSON code "17", which is 10 plus 7.
                        sendJson("17");
                    } else if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // Start advertisement "47".
                        BeaconManager.getInstance().startAdvertising(0xff, BleUtil.getBleCommand("47"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // "47" is stopped and "10" started after one second.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                    byte[] bleCommand = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(0xff, bleCommand);
                                }
                            }, 1000L);
                        }
                    } else {
                        byte[] command = new byte[2];
                        // Start byte 'G', the seventh letter.
                        command[0] = 'G';
                        command[1] = 0;
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                command,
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
                    // Stop branch for wave_07.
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
                        // Wave stop code "20".
                        sendJson("20");
                    } else if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // Stop advertisement "40".
                        BeaconManager.getInstance().startAdvertising(0xff, BleUtil.getBleCommand("40"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            }, 1000L);
                        }
                    } else {
                        byte[] command = new byte[2];
                        // Stop byte '@'.
                        command[0] = '@';
                        command[1] = 0;
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                command,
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

        // Handler for first_wave_08, with start codes JSON "8", advertisement "38" and byte '8'.
        first_wave_08_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // A tap on a running first_wave_08 stops the row, and a tap on an idle one
                // switches the row to it.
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
                    // first_wave_08 starts after the row reset.
                    first_wave_08.play();
                    if (MyApplication.isRemoteControl) {
                        // JSON start code "8".
                        sendJson("8");
                    } else if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // Start advertisement "38".
                        BeaconManager.getInstance().startAdvertising(0xff, BleUtil.getBleCommand("38"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // A one-second task replaces "38" with "10".
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                    byte[] bleCommand = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(0xff, bleCommand);
                                }
                            }, 1000L);
                        }
                    } else {
                        byte[] command = new byte[2];
                        // Start byte '8'.
                        command[0] = '8';
                        command[1] = 0;
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                command,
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
                    // Stop branch for first_wave_08.
                    first_wave_01.pause();
                    first_wave_02.pause();
                    first_wave_03.pause();
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();
                    first_wave_07.pause();
                    first_wave_08.pause();
                    first_wave_09.pause();
                    if (MyApplication.isRemoteControl) {
                        // First_wave stop code "0".
                        sendJson("0");
                    } else if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // Stop advertisement "30".
                        BeaconManager.getInstance().startAdvertising(0xff, BleUtil.getBleCommand("30"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            }, 1000L);
                        }
                    } else {
                        byte[] command = new byte[2];
                        // Stop byte '0'.
                        command[0] = '0';
                        command[1] = 0;
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                command,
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
        // Handler for wave_08, with start codes JSON "18", advertisement "48" and byte 'H'.
        wave_08_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Decided by wave_08's own isPlaying state.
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
                    // wave_08 is the only wave view played after the reset.
                    wave_08.play();
                    if (MyApplication.isRemoteControl) {
                        // JSON code "18", which is 10 plus 8.
                        sendJson("18");
                    } else if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // Start advertisement "48".
                        BeaconManager.getInstance().startAdvertising(0xff, BleUtil.getBleCommand("48"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // After 1000 ms "48" makes way for "10".
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                    byte[] bleCommand = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(0xff, bleCommand);
                                }
                            }, 1000L);
                        }
                    } else {
                        byte[] command = new byte[2];
                        // Start byte 'H', the eighth letter.
                        command[0] = 'H';
                        command[1] = 0;
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                command,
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
                    // Stop branch for wave_08.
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
                        // Wave stop code "20".
                        sendJson("20");
                    } else if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // Stop advertisement "40".
                        BeaconManager.getInstance().startAdvertising(0xff, BleUtil.getBleCommand("40"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            }, 1000L);
                        }
                    } else {
                        byte[] command = new byte[2];
                        // Stop byte '@'.
                        command[0] = '@';
                        command[1] = 0;
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                command,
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

        // Handler for first_wave_09, the last of its group, with start codes JSON "9",
        // advertisement "39" and byte '9'.
        first_wave_09_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Running first_wave_09 means stop, and idle means switch the row to item 9.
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
                    // first_wave_09 becomes the row's only running animation.
                    first_wave_09.play();
                    if (MyApplication.isRemoteControl) {
                        // JSON start code "9", the highest first_wave code, so first_wave starts
                        // use "1" to "9" and never collide with the wave group's "11" to "19".
                        sendJson("9");
                    } else if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // Start advertisement "39".
                        BeaconManager.getInstance().startAdvertising(0xff, BleUtil.getBleCommand("39"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // One-second follow-up: "39" off, "10" on.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                    byte[] bleCommand = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(0xff, bleCommand);
                                }
                            }, 1000L);
                        }
                    } else {
                        byte[] command = new byte[2];
                        // Start byte '9'.
                        command[0] = '9';
                        command[1] = 0;
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                command,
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
                    // Stop branch for first_wave_09.
                    first_wave_01.pause();
                    first_wave_02.pause();
                    first_wave_03.pause();
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();
                    first_wave_07.pause();
                    first_wave_08.pause();
                    first_wave_09.pause();
                    if (MyApplication.isRemoteControl) {
                        // First_wave stop code "0".
                        sendJson("0");
                    } else if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // Stop advertisement "30".
                        BeaconManager.getInstance().startAdvertising(0xff, BleUtil.getBleCommand("30"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            }, 1000L);
                        }
                    } else {
                        byte[] command = new byte[2];
                        // Stop byte '0'.
                        command[0] = '0';
                        command[1] = 0;
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                command,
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
        // Handler for wave_09, the last of the wave group, with start codes JSON "19",
        // advertisement "49" and byte 'I'.
        wave_09_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Branch chosen by wave_09's own playing state.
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
                    // Plays wave_09 after the wave row reset.
                    wave_09.play();
                    if (MyApplication.isRemoteControl) {
                        // JSON code "19", which is 10 plus 9.
                        sendJson("19");
                    } else if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // Start advertisement "49".
                        BeaconManager.getInstance().startAdvertising(0xff, BleUtil.getBleCommand("49"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            // "49" is replaced with "10" one second later.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                    byte[] bleCommand = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(0xff, bleCommand);
                                }
                            }, 1000L);
                        }
                    } else {
                        byte[] command = new byte[2];
                        // Start byte 'I', the ninth letter and the last in the wave sequence.
                        command[0] = 'I';
                        command[1] = 0;
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                command,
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
                    // Stop branch for wave_09.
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
                        // Wave stop code "20".
                        sendJson("20");
                    } else if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // Stop advertisement "40".
                        BeaconManager.getInstance().startAdvertising(0xff, BleUtil.getBleCommand("40"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            }, 1000L);
                        }
                    } else {
                        byte[] command = new byte[2];
                        // Stop byte '@'.
                        command[0] = '@';
                        command[1] = 0;
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                command,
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
     * Sends one code to the paired user through MyApplication.mInstance.send. Missing "userid",
     * "friend_id" or "nickname" preferences become empty strings, and the message is then passed
     * to send with an empty recipient. For example, sendJson("12") yields an object with
     * "data":"12", "cmd":"data", "seltanix":"json" and "mode":"AloneRhythmPattern".
     */
    public final void sendJson(String data) {
        // A new map on each call means no key from an earlier message can leak into this one; all
        // eight keys are written every time.
        jsonMap = new HashMap<>();
        jsonMap.put("seltanix", "json");
        jsonMap.put("cmd", "data");
        // Sender id and display name come from preferences on each call, so a changed login shows
        // up in the next message without reinitialising the fragment.
        jsonMap.put("userid", PreferenceUtil.getString("userid", ""));
        jsonMap.put("recvuserid", PreferenceUtil.getString("friend_id", ""));
        // The only varying value: the tap or lifecycle code, from "0"–"9", "11"–"20" and "30" in
        // the calls shown.
        jsonMap.put("data", data);
        jsonMap.put("name",PreferenceUtil.getString("nickname",""));
        jsonMap.put("mode","AloneRhythmPattern");
        jsonMap.put("deviceName", "");
        // Gson serializes the HashMap, so the key order in the JSON text follows HashMap iteration
        // and not the order of the put calls above.
        jsonStr = new Gson().toJson(jsonMap);
        // The recipient is read from the "friend_id" preference a second time rather than taken
        // from the map, but both reads use the same key and default.
        MyApplication.mInstance.send(PreferenceUtil.getString("friend_id", ""), jsonStr);
    }

    /**
     * No setup of its own; all wiring happens in findView and initEvents.
     */
    @Override
    public void init(Bundle savedInstanceState) {

    }

    @Override
    public void loadData() {

    }

    @Override
    public int setViewId() {
        // This layout must contain all 36 ids that findView looks up.
        return R.layout.more_shock_mode18_telescopic_layout;
    }

    /**
     * When the fragment has been added and is reported as no longer visible to the user, it stops
     * all animation and sends a device-wide stop. A call with isVisibleToUser true does nothing
     * beyond the superclass.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The isAdded check keeps this from touching the view fields before the fragment is
        // attached. On a visibility change from visible to hidden it pauses both rows at once.
        if (isAdded() && !isVisibleToUser) {
            // Both groups are paused here, unlike a tap, which only resets its own row.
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
            // The same transport order as the tap handlers, but with a single code that covers
            // both rows instead of the per-group "0" and "20".
            if (MyApplication.isRemoteControl) {
                // JSON code "30", used only here when the screen goes out of view.
                sendJson("30");
            } else if (MyApplication.noBleBluetooth) {
                // Clears any standing "10" or pending follow-up left by a tap before the hide code
                // goes out.
                BeaconManager.getInstance().stopAdvertising();
                if (bluetoothRadioTimer != null) {
                    bluetoothRadioTimer.cancel();
                    bluetoothRadioTimer = null;
                }
                // Hide advertisement "00". The task below ends it after one second with no
                // replacement, so nothing from this fragment stays on air.
                BeaconManager.getInstance().startAdvertising(0xff, BleUtil.getBleCommand("00"));
                if (bluetoothRadioTimer == null) {
                    bluetoothRadioTimer = new Timer();
                    bluetoothRadioTimer.schedule(new TimerTask() {
                        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                        @Override
                        public void run() {
                            BeaconManager.getInstance().stopAdvertising();
                        }
                    }, 1000L);
                }
            } else {
                // GATT payload of two zero bytes, distinct from the per-group stop characters '0'
                // and '@'.
                byte[] command = new byte[2];
                command[0] = 0;
                command[1] = 0;
                BleManager.getInstance().write(
                        MyApplication.bleDevice,
                        "0000aaa0-0000-1000-8000-00805f9b34fb",
                        "0000aaa1-0000-1000-8000-00805f9b34fb",
                        command,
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

    /*
    当Fragment被销毁的时候调用的方法
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onDestroyView() {
        // The superclass runs first, then every animation is paused.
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
        // Only the advertising path is tidied: advertising stops and a pending follow-up is
        // cancelled. No stop code is sent on the JSON or GATT paths.
        if (MyApplication.noBleBluetooth) {
            BeaconManager.getInstance().stopAdvertising();
            if (bluetoothRadioTimer != null) {
                bluetoothRadioTimer.cancel();
                bluetoothRadioTimer = null;
            }
        }
    }
}
