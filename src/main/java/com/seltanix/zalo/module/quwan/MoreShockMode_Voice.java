/*
 * Runs a screen with two rows of nine animated buttons. Each button toggles a looping sound and
 * sends a start or stop command for one pattern, either to a device or to a remote user. A tap on
 * a stopped GIF starts its clip from the shared single-stream SoundPool, pauses every GIF in its
 * own row and plays the tapped one. A tap on a playing GIF pauses the pool and that row. Static
 * flags on MyApplication pick the channel at tap time: JSON through sendJson2 when remote control
 * is on, a BLE advertisement through BeaconManager when noBleBluetooth is set, and otherwise a
 * two-byte GATT write through BleManager. The climax switch only sets isClimax, which each later
 * tap reads to choose between two code sets. Hiding the page pauses everything and sends a stop,
 * while destroying the view pauses the GIFs and releases the pool.
 */
package com.seltanix.zalo.module.quwan;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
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
import com.sevenheaven.iosswitch.ShSwitchView;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds the state that every tap handler shares: eighteen GIFs with their tap areas in two rows of
 * nine, the follow-up advertising timer, the isClimax flag, the sound pool with its id map, and
 * the last remote JSON. Click handlers run on the UI thread. The timer tasks run on each Timer's
 * own thread and call only BeaconManager and BleUtil.
 */
public class MoreShockMode_Voice extends BaseFragment {

    /**
     * The state listener set on this switch in initEvents is the only code that writes isClimax.
     */
    public ShSwitchView climaxSwitch;
    /**
     * First row of animations. Each first-row tap pauses all nine before playing its own, so after
     * any handler runs at most one of them is animating.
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
     * Tap targets for the first row. Area n toggles first_wave_0n, plays clip n and sends codes
     * "0n" or "3n".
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
     * Second row, which uses the same clips 1 to 9 as the first row. For position n its non-climax
     * start code is "4n" instead of "3n", and its non-climax remote data is "1n" instead of "n".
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
     * Tap targets for the second row. Their handlers pause only wave_01 to wave_09 and never touch
     * the first row, so one GIF in each row can animate at the same time.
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
     * Holds the single follow-up task scheduled after an advertisement. Every advertising branch
     * cancels and nulls it first, so a new tap drops any follow-up still waiting from the previous
     * one. It is not cleared after its task runs, so it stays non-null until the next cancel.
     */
    public Timer bluetoothRadioTimer;
    /**
     * Holds the text built by the most recent sendJson2 call. It is overwritten on every send and
     * read nowhere else.
     */
    public String jsonStr;
    /**
     * Replaced by a fresh map on every sendJson2 call, so no key from an earlier send carries
     * over.
     */
    public HashMap<String, String> jsonMap;

    /**
     * Starts false until the switch is first turned on. It is read at tap time, so flipping the
     * switch does not resend anything for a pattern already running. A stop tap also picks its
     * stop code from the current value, not the value used at start.
     */
    public boolean isClimax;
    //创建SoundPool对象
    public SoundPool sp;
    //创建Map对象，将声音资源加载到该对象中
    public HashMap spMap;

    /**
     * Names the layout for this fragment. Every id that findView looks up has to exist in it.
     */
    @Override
    public int setViewId() {
        return R.layout.more_shock_voice_mode_layout;
    }

    /**
     * Caches all thirty-seven views the handlers use: 18 GIFs, 18 tap areas and the switch.
     * initEvents attaches listeners to these fields and later code calls methods on them without
     * null checks, so this must run before initEvents.
     */
    @Override
    public void findView(View v) {
        // 获取布局中的组件
        first_wave_01 = v.findViewById(R.id.first_wave_01);
        first_wave_02 = v.findViewById(R.id.first_wave_02);
        first_wave_03 = v.findViewById(R.id.first_wave_03);
        first_wave_04 = v.findViewById(R.id.first_wave_04);
        first_wave_05 = v.findViewById(R.id.first_wave_05);
        first_wave_06 = v.findViewById(R.id.first_wave_06);
        first_wave_07 = v.findViewById(R.id.first_wave_07);
        first_wave_08 = v.findViewById(R.id.first_wave_08);
        first_wave_09 = v.findViewById(R.id.first_wave_09);

        //获取播放控制按钮
        first_wave_01_Tap = v.findViewById(R.id.first_wave_01_Tap);
        first_wave_02_Tap = v.findViewById(R.id.first_wave_02_Tap);
        first_wave_03_Tap = v.findViewById(R.id.first_wave_03_Tap);
        first_wave_04_Tap = v.findViewById(R.id.first_wave_04_Tap);
        first_wave_05_Tap = v.findViewById(R.id.first_wave_05_Tap);
        first_wave_06_Tap = v.findViewById(R.id.first_wave_06_Tap);
        first_wave_07_Tap = v.findViewById(R.id.first_wave_07_Tap);
        first_wave_08_Tap = v.findViewById(R.id.first_wave_08_Tap);
        first_wave_09_Tap = v.findViewById(R.id.first_wave_09_Tap);

        // The second-row lookups follow the same order as the first row. A missing id would leave
        // a null field that the first tap, hide or destroy would then dereference.
        wave_01 = v.findViewById(R.id.wave_01);
        wave_02 = v.findViewById(R.id.wave_02);
        wave_03 = v.findViewById(R.id.wave_03);
        wave_04 = v.findViewById(R.id.wave_04);
        wave_05 = v.findViewById(R.id.wave_05);
        wave_06 = v.findViewById(R.id.wave_06);
        wave_07 = v.findViewById(R.id.wave_07);
        wave_08 = v.findViewById(R.id.wave_08);
        wave_09 = v.findViewById(R.id.wave_09);
        wave_01_Tap = v.findViewById(R.id.wave_01_Tap);
        wave_02_Tap = v.findViewById(R.id.wave_02_Tap);
        wave_03_Tap = v.findViewById(R.id.wave_03_Tap);
        wave_04_Tap = v.findViewById(R.id.wave_04_Tap);
        wave_05_Tap = v.findViewById(R.id.wave_05_Tap);
        wave_06_Tap = v.findViewById(R.id.wave_06_Tap);
        wave_07_Tap = v.findViewById(R.id.wave_07_Tap);
        wave_08_Tap = v.findViewById(R.id.wave_08_Tap);
        wave_09_Tap = v.findViewById(R.id.wave_09_Tap);

        // The switch is the only control that gets a state listener rather than a click listener.
        climaxSwitch = v.findViewById(R.id.climaxSwitch);

    }

    /**
     * Builds the pool and loads all nine raw clips. Keys 1 to 9 map to the sample ids that
     * SoundPool returns, and playSound looks clips up by these keys, so position n plays song n in
     * either row.
     */
    @Override
    public void init(Bundle savedInstanceState) {

        // 初始化声音的资源池
        sp = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        //创建音乐声音处理对象
        spMap = new HashMap();
        // load returns its sample id at once while decoding goes on in the background. A tap right
        // after the screen opens may reach play before the clip is ready.
        spMap.put(1, sp.load(getContext(), R.raw.song1, 1));
        spMap.put(2, sp.load(getContext(), R.raw.song2, 2));
        spMap.put(3, sp.load(getContext(), R.raw.song3, 3));
        spMap.put(4, sp.load(getContext(), R.raw.song4, 4));
        spMap.put(5, sp.load(getContext(), R.raw.song5, 5));
        spMap.put(6, sp.load(getContext(), R.raw.song6, 6));
        spMap.put(7, sp.load(getContext(), R.raw.song7, 7));
        spMap.put(8, sp.load(getContext(), R.raw.song8, 8));
        spMap.put(9, sp.load(getContext(), R.raw.song9, 9));

    }

    /**
     * Starts clip _sound looping, at a volume scaled to the current music-stream level. _sound
     * must be 1 to 9: any other key has no entry in spMap, and unboxing the null result for play
     * throws a NullPointerException. Because init allows only one stream and every play uses
     * priority 1, starting a clip makes SoundPool stop whichever stream is already sounding, even
     * one started from the other row.
     */
    public void playSound(int _sound) {
        // Needs an attached activity, because getActivity returns null once the fragment is
        // detached. A tap can only reach this while the view exists, which keeps that condition.
        AudioManager am = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        float audioMaxVolumn = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float volumnCurrent = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Converts the current volume to a 0 to 1 ratio, for example 7 of 15 gives about 0.47 on
        // both channels. At volume 0 the clip still plays and loops, only silently.
        float volumnRatio = volumnCurrent / audioMaxVolumn;
        // The stream id that play returns is not kept, so streams are only ever stopped through
        // autoPause on the whole pool or through release in onDestroyView.
        sp.play((Integer) spMap.get(_sound),//播放的音乐id
                volumnRatio,//左声道音量
                volumnRatio,//右声道音量
                1,//优先级，0为最低
                -1,//循环次数，0是不循环，-1是永远循环
                1);//回放速度，该值在0.5-2.0之间，1为正常速度

    }

    /**
     * Nothing is loaded here. The screen works only from the layout and the clips that init loads.
     */
    @Override
    public void loadData() {

    }

    /**
     * Wires the switch and all eighteen tap areas. Each handler has the same shape: the tapped
     * GIF's own playing state picks start or stop, and each branch then sends a command over the
     * channel chosen by MyApplication.isRemoteControl and noBleBluetooth at the moment of the tap.
     */
    @Override
    public void initEvents() {

        // Only records the new state and sends nothing, so a change takes effect on the next tap.
        // A running pattern keeps the codes it was started with.
        climaxSwitch.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                if (isOn) {
                    isClimax = true;
                } else {
                    isClimax = false;
                }
            }
        });


        // First-row position 1. Start sends remote data "1" in both modes, advertising code "01"
        // or "31", and GATT byte 1 or 0x31. Stop sends remote "0", code "00" or "30", and bytes
        // {0,0} or {0x30,0}. Only this handler calls sendJson2 directly; the others call sendJson,
        // which just forwards, so the message is the same.
        first_wave_01_Tap.setOnClickListener(new View.OnClickListener() {
            // The annotation only tells lint that this body needs API 21; it adds no runtime
            // version check.
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {

                // The tapped GIF's own state decides start or stop. A second tap on the same
                // position stops it, while a tap on another position in the row switches the row
                // to that pattern without sending a stop for the old one first.
                if(!first_wave_01.isPlaying()) {
                    // The sound starts before the GIFs change. Because the pool has one stream,
                    // this also stops any clip started earlier from either row.
                    playSound(1);
                    // Pausing all nine, the tapped one included, before playing it leaves exactly
                    // one running GIF in this row. The second row is left as it is.
                    first_wave_01.pause();
                    first_wave_02.pause();
                    first_wave_03.pause();
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();
                    first_wave_07.pause();
                    first_wave_08.pause();
                    first_wave_09.pause();

                    // The GIF animates from here on, so the failure callback further down can
                    // detect, through isPlaying, that this start is still the current one.
                    first_wave_01.play();

                    // Remote mode comes first: when it is on, no local device command goes out,
                    // whatever noBleBluetooth holds.
                    if (MyApplication.isRemoteControl) {
                        // The mode string is RhythmPattern with isClimax and AloneRhythmPattern
                        // without. In this row both modes carry the same data value, here "1".
                        if (isClimax) {
                            sendJson2("1", "RhythmPattern");
                        }else{
                            sendJson2("1", "AloneRhythmPattern");
                        }
                    } else {
                        // noBleBluetooth selects broadcasting the command in an advertisement
                        // instead of writing it to a connected device.
                        if (MyApplication.noBleBluetooth) {

                            // Stops any advertisement still running, then cancels the pending
                            // follow-up timer, so that an old task cannot replace the code about
                            // to be advertised.
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }

                            byte[] bleCommand;
                            // Code "01" with isClimax and "31" without. BleUtil.getBleCommand
                            // turns the two-character string into the byte array that gets
                            // advertised.
                            if (isClimax) {
                                bleCommand = BleUtil.getBleCommand("01");
                            } else {
                                bleCommand = BleUtil.getBleCommand("31");
                            }

                            // Broadcasts the start code, passing 255 as the first argument. The
                            // advertisement keeps running until the timer task below or a later
                            // call stops it.
                            BeaconManager.getInstance().startAdvertising(255, bleCommand);

                            // Always true at this point, because the field was just nulled above.
                            // Each tap therefore creates a new Timer, and each Timer runs its task
                            // on its own background thread.
                            if (bluetoothRadioTimer == null) {
                                bluetoothRadioTimer = new Timer();
                                // Schedules one task 1000 ms out. Only the latest tap's task can
                                // still fire, because every advertising branch cancels the
                                // previous timer first.
                                bluetoothRadioTimer.schedule(new TimerTask() {
                                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                    @Override
                                    public void run() {
                                        // After one second the start code is replaced by a steady
                                        // advertisement of "10". It stays on until the next tap,
                                        // hiding or destroy calls stopAdvertising.
                                        BeaconManager.getInstance().stopAdvertising();
                                        byte[] bleCommand = BleUtil.getBleCommand("10");
                                        BeaconManager.getInstance().startAdvertising(255, bleCommand);
                                    }
                                }, 1000);
                            }

                        } else {

                            // GATT path. The first byte mirrors the advertising code (1 for "01",
                            // 0x31 for "31") and the second byte is always 0.
                            byte[] sendData;
                            if (isClimax) {
                                sendData = new byte[]{1, 0};
                            } else {
                                sendData = new byte[]{0x31, 0};
                            }

                            // Writes to characteristic 0000aaa1 in service 0000aaa0 on
                            // MyApplication.bleDevice. The call returns at once and the outcome
                            // arrives through the callback, after the GIF and sound have already
                            // started.
                            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb",
                                    "0000aaa1-0000-1000-8000-00805f9b34fb", sendData, new BleWriteCallback() {

                                        @Override
                                        public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                            // A successful write is only logged, under tag ddd.
                                            // Nothing else on screen changes.
                                            Log.e("ddd", "发送数据成功");
                                        }

                                        // A failed write is not retried. The GIF and sound started
                                        // above are stopped so the pattern does not look active.
                                        @Override
                                        public void onWriteFailure(BleException exception) {
                                            // Checking isPlaying first means a failure that
                                            // arrives after the user has already stopped this
                                            // position, or switched to another one in this row,
                                            // leaves that other sound and GIF alone.
                                            if (first_wave_01.isPlaying()) {
                                                sp.autoPause();
                                                first_wave_01.pause();
                                            }
                                        }
                                    });

                        }
                    }
                } else {

                    // autoPause pauses every active stream in the pool, so the clip stops even
                    // when the stream belongs to a start from the other row.
                    sp.autoPause();
                    // All nine GIFs are paused, although only the tapped one was running, which
                    // keeps the stop path independent of which GIF was active.
                    first_wave_01.pause();
                    first_wave_02.pause();
                    first_wave_03.pause();
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();
                    first_wave_07.pause();
                    first_wave_08.pause();
                    first_wave_09.pause();

                    // The stop carries data "0" for this row in both modes, so the receiver tells
                    // climax from non-climax stops only by the mode string.
                    if (MyApplication.isRemoteControl) {
                        if (isClimax) {
                            sendJson2("0", "RhythmPattern");
                        }else{
                            sendJson2("0", "AloneRhythmPattern");
                        }
                    } else {
                        // Stops use the same channel choice as starts. If the flags changed
                        // between start and stop, the stop goes out on a different channel from
                        // the start.
                        if (MyApplication.noBleBluetooth) {

                            // The same cancel-and-restart as the start path. A stop within a
                            // second of a start also cancels the pending "10" follow-up, so that
                            // it cannot fire after the stop code.
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            byte[] bleCommand;
                            // Stop code "00" with isClimax and "30" without. It follows the
                            // current switch state, not the state the pattern was started in.
                            if (isClimax) {
                                bleCommand = BleUtil.getBleCommand("00");
                            } else {
                                bleCommand = BleUtil.getBleCommand("30");
                            }
                            // Broadcasts the stop code with the same 255 argument as the start.
                            BeaconManager.getInstance().startAdvertising(255, bleCommand);

                            // Again always true, since the timer was nulled just above.
                            if (bluetoothRadioTimer == null) {
                                bluetoothRadioTimer = new Timer();
                                bluetoothRadioTimer.schedule(new TimerTask() {
                                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                    @Override
                                    public void run() {
                                        // On the stop path the follow-up only ends the
                                        // advertisement after 1000 ms and sends nothing further,
                                        // so nothing stays broadcast.
                                        BeaconManager.getInstance().stopAdvertising();
                                    }
                                }, 1000);
                            }

                        } else {

                            byte[] sendData;
                            // Stop bytes are {0,0} or {0x30,0}, matching the advertising stop
                            // codes "00" and "30".
                            if (isClimax) {
                                sendData = new byte[]{0, 0};
                            } else {
                                sendData = new byte[]{0x30, 0};
                            }

                            // Writes the stop to the same service and characteristic as the start.
                            // Unlike the start write, this callback takes no action on failure.
                            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb",
                                    "0000aaa1-0000-1000-8000-00805f9b34fb", sendData, new BleWriteCallback() {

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
        // Second-row position 1. Start sends remote "1" with isClimax or "11" without, code "01"
        // or "41", and bytes 1 or 0x41. Stop sends remote "0" or "20", code "00" or "40", and
        // bytes {0,0} or {0x40,0}. With isClimax on, both rows send identical commands for the
        // same position; only the non-climax codes tell the rows apart.
        wave_01_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {

                // Start or stop depends only on wave_01. The state of first_wave_01, which shares
                // clip 1, is not consulted.
                if(!wave_01.isPlaying()) {
                    // Same clip 1 as the first row's position 1. If first_wave_01 is animating,
                    // its sound stops here but its GIF keeps running.
                    playSound(1);

                    // Clears the second row only, then plays wave_01 at the end of this block.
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

                    // The remote path sends through sendJson, which forwards to sendJson2
                    // unchanged.
                    if (MyApplication.isRemoteControl) {
                        if (isClimax) {
                            sendJson("1", "RhythmPattern");
                        }else{
                            // Non-climax start in this row sends "11", where the first row sends
                            // "1", so the receiver can tell which row was tapped.
                            sendJson("11", "AloneRhythmPattern");
                        }
                    } else {
                        // Advertising branch, chosen when noBleBluetooth is set and remote control
                        // is off.
                        if (MyApplication.noBleBluetooth) {

                            // Ends the current broadcast and drops any pending follow-up before
                            // the new code goes out.
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }

                            byte[] bleCommand;
                            // "01" with isClimax, the same code the first row uses, and "41"
                            // without.
                            if (isClimax) {
                                bleCommand = BleUtil.getBleCommand("01");
                            } else {
                                bleCommand = BleUtil.getBleCommand("41");
                            }

                            // Broadcasts the start code for second-row position 1.
                            BeaconManager.getInstance().startAdvertising(255, bleCommand);

                            // Always entered, since the field was nulled just above. A fresh timer
                            // is scheduled.
                            if (bluetoothRadioTimer == null) {
                                bluetoothRadioTimer = new Timer();
                                bluetoothRadioTimer.schedule(new TimerTask() {
                                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                    @Override
                                    public void run() {
                                        BeaconManager.getInstance().stopAdvertising();
                                        // One second after the start the broadcast switches to
                                        // "10", the same follow-up code that every start tap in
                                        // both rows uses.
                                        byte[] bleCommand = BleUtil.getBleCommand("10");
                                        BeaconManager.getInstance().startAdvertising(255, bleCommand);
                                    }
                                }, 1000);
                            }

                        } else {

                            byte[] sendData;
                            // Byte 1 with isClimax and 0x41 without, followed by a 0 byte.
                            if (isClimax) {
                                sendData = new byte[]{1, 0};
                            } else {
                                sendData = new byte[]{0x41, 0};
                            }

                            // Sends the start bytes to the connected device on the aaa0/aaa1
                            // service and characteristic.
                            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb",
                                    "0000aaa1-0000-1000-8000-00805f9b34fb", sendData, new BleWriteCallback() {

                                        @Override
                                        public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                            Log.e("ddd", "发送数据成功");
                                        }

                                        @Override
                                        public void onWriteFailure(BleException exception) {
                                            // On a failed write this rolls back only wave_01's
                                            // GIF, and the pool, if wave_01 is still the one
                                            // animating.
                                            if (wave_01.isPlaying()) {
                                                sp.autoPause();
                                                wave_01.pause();
                                            }
                                        }
                                    });

                        }
                    }
                } else {
                    // Stop path for second-row position 1. autoPause stops every stream, then the
                    // whole second row is paused.
                    sp.autoPause();
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();

                    // The climax stop sends "0", the same value the first row uses.
                    if (MyApplication.isRemoteControl) {
                        if (isClimax) {
                            sendJson("0", "RhythmPattern");
                        }else{
                            // The non-climax stop sends "20" in this row, where the first row
                            // sends "0".
                            sendJson("20", "AloneRhythmPattern");
                        }
                    } else {
                        // The stop goes out over whichever channel the flags select now.
                        if (MyApplication.noBleBluetooth) {

                            // Cancels any pending "10" follow-up from a recent start, so that it
                            // cannot re-advertise after this stop.
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            byte[] bleCommand;
                            // "00" with isClimax and "40" without; the first row would use "30"
                            // here.
                            if (isClimax) {
                                bleCommand = BleUtil.getBleCommand("00");
                            } else {
                                bleCommand = BleUtil.getBleCommand("40");
                            }
                            // Broadcasts the stop code, which the timer below clears after a
                            // second.
                            BeaconManager.getInstance().startAdvertising(255, bleCommand);

                            // Schedules the cleanup task on a fresh timer.
                            if (bluetoothRadioTimer == null) {
                                bluetoothRadioTimer = new Timer();
                                bluetoothRadioTimer.schedule(new TimerTask() {
                                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                    @Override
                                    public void run() {
                                        // Only stops advertising, so nothing is left broadcast
                                        // after the stop.
                                        BeaconManager.getInstance().stopAdvertising();
                                    }
                                }, 1000);
                            }

                        } else {

                            byte[] sendData;
                            // Stop bytes are {0,0} with isClimax and {0x40,0} without.
                            if (isClimax) {
                                sendData = new byte[]{0, 0};
                            } else {
                                sendData = new byte[]{0x40, 0};
                            }

                            // Writes the stop bytes. A failure here is not acted on and the GIFs
                            // stay paused.
                            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb",
                                    "0000aaa1-0000-1000-8000-00805f9b34fb", sendData, new BleWriteCallback() {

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
        // First-row position 2. Start: clip 2, remote "2" in both modes, code "02" or "32", bytes
        // 2 or 0x32. Stop: remote "0", code "00" or "30", bytes {0,0} or {0x30,0}.
        first_wave_02_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // If first_wave_02 is idle this starts it; if it is animating this stops the row.
                if(!first_wave_02.isPlaying()) {
                    // Plays clip 2 and stops whatever stream was sounding before.
                    playSound(2);
                    // Pauses the whole first row so that only first_wave_02 will run.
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
                        if (isClimax) {
                            // Sends data "2" with RhythmPattern when isClimax is on.
                            sendJson("2","RhythmPattern");
                        }else{
                            // Without isClimax the first row still sends "2", differing only in
                            // the mode string AloneRhythmPattern.
                            sendJson("2", "AloneRhythmPattern");
                        }
                    } else {
                        if (MyApplication.noBleBluetooth) {

                            // Clears the previous broadcast and any pending follow-up before
                            // advertising.
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }

                            byte[] bleCommand;
                            if (isClimax) {
                                // Code "02" with isClimax and "32" without.
                                bleCommand = BleUtil.getBleCommand("02");
                            } else {
                                bleCommand = BleUtil.getBleCommand("32");
                            }

                            // Broadcasts the position-2 start code.
                            BeaconManager.getInstance().startAdvertising(255, bleCommand);

                            if (bluetoothRadioTimer == null) {
                                bluetoothRadioTimer = new Timer();
                                bluetoothRadioTimer.schedule(new TimerTask() {
                                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                    @Override
                                    public void run() {
                                        // After 1000 ms the follow-up replaces "02" or "32" with
                                        // "10".
                                        BeaconManager.getInstance().stopAdvertising();
                                        byte[] bleCommand = BleUtil.getBleCommand("10");
                                        BeaconManager.getInstance().startAdvertising(255, bleCommand);
                                    }
                                }, 1000);
                            }

                        } else {

                            byte[] sendData;
                            if (isClimax) {
                                // Bytes {2,0} with isClimax and {0x32,0} without.
                                sendData = new byte[]{2, 0};
                            } else {
                                sendData = new byte[]{0x32, 0};
                            }

                            // Writes the start to the connected device.
                            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb",
                                    "0000aaa1-0000-1000-8000-00805f9b34fb", sendData, new BleWriteCallback() {

                                        @Override
                                        public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                            Log.e("ddd", "发送数据成功");
                                        }

                                        @Override
                                        public void onWriteFailure(BleException exception) {
                                            // Undoes the start for first_wave_02 only while it is
                                            // still the playing GIF, so a later tap's pattern is
                                            // not disturbed.
                                            if (first_wave_02.isPlaying()) {
                                                sp.autoPause();
                                                first_wave_02.pause();
                                            }
                                        }
                                    });


                        }
                    }
                } else {
                    // Stop path for first-row position 2: pause all streams, then the row.
                    sp.autoPause();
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
                        if (isClimax) {
                            // Remote stop data is "0" for both modes in this row.
                            sendJson("0", "RhythmPattern");
                        }else{
                            sendJson("0", "AloneRhythmPattern");
                        }
                    } else {
                        if (MyApplication.noBleBluetooth) {

                            // Ending the broadcast and cancelling the timer here stops a "10"
                            // follow-up that is still pending from the start.
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            byte[] bleCommand;
                            if (isClimax) {
                                // "00" or "30": every first-row position shares the same stop
                                // codes.
                                bleCommand = BleUtil.getBleCommand("00");
                            } else {
                                bleCommand = BleUtil.getBleCommand("30");
                            }
                            BeaconManager.getInstance().startAdvertising(255, bleCommand);

                            if (bluetoothRadioTimer == null) {
                                bluetoothRadioTimer = new Timer();
                                bluetoothRadioTimer.schedule(new TimerTask() {
                                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                    @Override
                                    public void run() {
                                        // Clears the stop broadcast after one second.
                                        BeaconManager.getInstance().stopAdvertising();
                                    }
                                }, 1000);
                            }

                        } else {

                            byte[] sendData;
                            if (isClimax) {
                                // Stop bytes {0,0} or {0x30,0}.
                                sendData = new byte[]{0, 0};
                            } else {
                                sendData = new byte[]{0x30, 0};
                            }

                            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb",
                                    "0000aaa1-0000-1000-8000-00805f9b34fb", sendData, new BleWriteCallback() {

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
        // Second-row position 2. Start: clip 2, remote "2" or "12", code "02" or "42", bytes 2 or
        // 0x42. Stop: remote "0" or "20", code "00" or "40", bytes {0,0} or {0x40,0}.
        wave_02_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Only wave_02's state matters here; first_wave_02 may be running independently.
                if(!wave_02.isPlaying()) {
                    // Starting clip 2 here also stops the first row's clip, if one is playing.
                    playSound(2);
                    // Resets the second row before wave_02 starts.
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
                        if (isClimax) {
                            // The climax start sends "2", identical to the first row's position 2.
                            sendJson("2", "RhythmPattern");
                        }else{
                            // The non-climax start sends "12", marking the second row.
                            sendJson("12", "AloneRhythmPattern");
                        }
                    } else {
                        if (MyApplication.noBleBluetooth) {

                            // Ends any prior advertisement and its timer before sending position
                            // 2.
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }

                            byte[] bleCommand;
                            if (isClimax) {
                                // "02" with isClimax and "42" without.
                                bleCommand = BleUtil.getBleCommand("02");
                            } else {
                                bleCommand = BleUtil.getBleCommand("42");
                            }

                            // Broadcasts the start code.
                            BeaconManager.getInstance().startAdvertising(255, bleCommand);

                            if (bluetoothRadioTimer == null) {
                                bluetoothRadioTimer = new Timer();
                                bluetoothRadioTimer.schedule(new TimerTask() {
                                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                    @Override
                                    public void run() {
                                        // The follow-up swaps to "10" after one second.
                                        BeaconManager.getInstance().stopAdvertising();
                                        byte[] bleCommand = BleUtil.getBleCommand("10");
                                        BeaconManager.getInstance().startAdvertising(255, bleCommand);
                                    }
                                }, 1000);
                            }

                        } else {

                            byte[] sendData;
                            if (isClimax) {
                                // Bytes {2,0} or {0x42,0}.
                                sendData = new byte[]{2, 0};
                            } else {
                                sendData = new byte[]{0x42, 0};
                            }

                            // Sends the start bytes to the device.
                            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb",
                                    "0000aaa1-0000-1000-8000-00805f9b34fb", sendData, new BleWriteCallback() {

                                        @Override
                                        public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                            Log.e("ddd", "发送数据成功");
                                        }

                                        @Override
                                        public void onWriteFailure(BleException exception) {
                                            // Rolls back wave_02 and the pool only if wave_02 is
                                            // still animating when the failure arrives.
                                            if (wave_02.isPlaying()) {
                                                sp.autoPause();
                                                wave_02.pause();
                                            }
                                        }
                                    });


                        }
                    }
                } else {

                    // Stop path: autoPause halts the loop, then every GIF in the second row
                    // pauses.
                    sp.autoPause();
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
                        if (isClimax) {
                            // The climax stop "0" matches the first row.
                            sendJson("0", "RhythmPattern");
                        }else{
                            // The non-climax stop "20" is specific to the second row.
                            sendJson("20", "AloneRhythmPattern");
                        }
                    } else {
                        if (MyApplication.noBleBluetooth) {

                            // Cancelling here drops a follow-up that could otherwise re-advertise
                            // "10" after the stop.
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            byte[] bleCommand;
                            if (isClimax) {
                                // "00" with isClimax and "40" without.
                                bleCommand = BleUtil.getBleCommand("00");
                            } else {
                                bleCommand = BleUtil.getBleCommand("40");
                            }
                            BeaconManager.getInstance().startAdvertising(255, bleCommand);

                            if (bluetoothRadioTimer == null) {
                                bluetoothRadioTimer = new Timer();
                                bluetoothRadioTimer.schedule(new TimerTask() {
                                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                    @Override
                                    public void run() {
                                        // Clears the stop advertisement after one second.
                                        BeaconManager.getInstance().stopAdvertising();
                                    }
                                }, 1000);
                            }

                        } else {

                            byte[] sendData;
                            if (isClimax) {
                                // Stop bytes {0,0} or {0x40,0}.
                                sendData = new byte[]{0, 0};
                            } else {
                                sendData = new byte[]{0x40, 0};
                            }

                            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb",
                                    "0000aaa1-0000-1000-8000-00805f9b34fb", sendData, new BleWriteCallback() {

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
        // First-row position 3. Start: clip 3, remote "3", code "03" or "33", bytes 3 or 0x33.
        // Stop: remote "0", code "00" or "30", bytes {0,0} or {0x30,0}.
        first_wave_03_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // An idle first_wave_03 means start; an animating one means stop.
                if(!first_wave_03.isPlaying()) {
                    // Clip 3 takes the pool's only stream.
                    playSound(3);
                    // Pauses the first row; first_wave_03 is restarted just below.
                    first_wave_01.pause();
                    first_wave_02.pause();
                    first_wave_03.pause();
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();
                    first_wave_07.pause();
                    first_wave_08.pause();
                    first_wave_09.pause();

                    first_wave_03.play();

                    if (MyApplication.isRemoteControl) {
                        if (isClimax) {
                            // Remote start "3" with RhythmPattern.
                            sendJson("3","RhythmPattern");
                        }else{
                            // Remote start "3" with AloneRhythmPattern; the first row keeps the
                            // same data in both modes.
                            sendJson("3", "AloneRhythmPattern");
                        }
                    } else {
                        if (MyApplication.noBleBluetooth) {

                            // Drops the previous broadcast and timer.
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }

                            byte[] bleCommand;
                            if (isClimax) {
                                // "03" with isClimax and "33" without.
                                bleCommand = BleUtil.getBleCommand("03");
                            } else {
                                bleCommand = BleUtil.getBleCommand("33");
                            }

                            // Broadcasts the position-3 start.
                            BeaconManager.getInstance().startAdvertising(255, bleCommand);

                            if (bluetoothRadioTimer == null) {
                                bluetoothRadioTimer = new Timer();
                                bluetoothRadioTimer.schedule(new TimerTask() {
                                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                    @Override
                                    public void run() {
                                        // Replaced by "10" one second later.
                                        BeaconManager.getInstance().stopAdvertising();
                                        byte[] bleCommand = BleUtil.getBleCommand("10");
                                        BeaconManager.getInstance().startAdvertising(255, bleCommand);
                                    }
                                }, 1000);
                            }

                        } else {

                            byte[] sendData;
                            if (isClimax) {
                                // Bytes {3,0} or {0x33,0}.
                                sendData = new byte[]{3, 0};
                            } else {
                                sendData = new byte[]{0x33, 0};
                            }

                            // Starts the GATT write for position 3.
                            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb",
                                    "0000aaa1-0000-1000-8000-00805f9b34fb", sendData, new BleWriteCallback() {

                                        @Override
                                        public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                            Log.e("ddd", "发送数据成功");
                                        }

                                        @Override
                                        public void onWriteFailure(BleException exception) {
                                            // Reverts only if first_wave_03 is still the active
                                            // GIF.
                                            if (first_wave_03.isPlaying()) {
                                                sp.autoPause();
                                                first_wave_03.pause();
                                            }
                                        }
                                    });


                        }
                    }
                } else {

                    // Stop path for first-row position 3.
                    sp.autoPause();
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
                        if (isClimax) {
                            // Sends "0" as the stop in both modes.
                            sendJson("0", "RhythmPattern");
                        }else{
                            sendJson("0", "AloneRhythmPattern");
                        }
                    } else {
                        if (MyApplication.noBleBluetooth) {

                            // The stop always clears the timer, so an earlier "10" cannot follow
                            // it.
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            byte[] bleCommand;
                            if (isClimax) {
                                // "00" or "30".
                                bleCommand = BleUtil.getBleCommand("00");
                            } else {
                                bleCommand = BleUtil.getBleCommand("30");
                            }
                            BeaconManager.getInstance().startAdvertising(255, bleCommand);

                            if (bluetoothRadioTimer == null) {
                                bluetoothRadioTimer = new Timer();
                                bluetoothRadioTimer.schedule(new TimerTask() {
                                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                    @Override
                                    public void run() {
                                        // Stops broadcasting one second after the stop code went
                                        // out.
                                        BeaconManager.getInstance().stopAdvertising();
                                    }
                                }, 1000);
                            }

                        } else {

                            byte[] sendData;

                            if (isClimax) {
                                // Stop bytes {0,0} or {0x30,0}.
                                sendData = new byte[]{0, 0};
                            } else {
                                sendData = new byte[]{0x30, 0};
                            }


                            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb",
                                    "0000aaa1-0000-1000-8000-00805f9b34fb", sendData, new BleWriteCallback() {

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

        // Second-row position 3. Start: clip 3, remote "3" or "13", code "03" or "43", bytes 3 or
        // 0x43. Stop: remote "0" or "20", code "00" or "40", bytes {0,0} or {0x40,0}.
        wave_03_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Decided by wave_03 alone.
                if(!wave_03.isPlaying()) {
                    // Clip 3 replaces any other stream in the pool.
                    playSound(3);
                    // Resets the second row.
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
                        if (isClimax) {
                            // The climax start sends "3", as the first row does.
                            sendJson("3","RhythmPattern");
                        }else{
                            // The non-climax start sends "13".
                            sendJson("13", "AloneRhythmPattern");
                        }
                    } else {
                        if (MyApplication.noBleBluetooth) {

                            // Clears the previous advertisement and follow-up.
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }

                            byte[] bleCommand;
                            if (isClimax) {
                                // "03" with isClimax and "43" without.
                                bleCommand = BleUtil.getBleCommand("03");
                            } else {
                                bleCommand = BleUtil.getBleCommand("43");
                            }

                            // Broadcasts the start for second-row position 3.
                            BeaconManager.getInstance().startAdvertising(255, bleCommand);

                            if (bluetoothRadioTimer == null) {
                                bluetoothRadioTimer = new Timer();
                                bluetoothRadioTimer.schedule(new TimerTask() {
                                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                    @Override
                                    public void run() {
                                        // The one-second follow-up to "10".
                                        BeaconManager.getInstance().stopAdvertising();
                                        byte[] bleCommand = BleUtil.getBleCommand("10");
                                        BeaconManager.getInstance().startAdvertising(255, bleCommand);
                                    }
                                }, 1000);
                            }

                        } else {

                            byte[] sendData;
                            if (isClimax) {
                                // Bytes {3,0} or {0x43,0}.
                                sendData = new byte[]{3, 0};
                            } else {
                                sendData = new byte[]{0x43, 0};
                            }


                            // Writes the start bytes.
                            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb",
                                    "0000aaa1-0000-1000-8000-00805f9b34fb", sendData, new BleWriteCallback() {

                                        @Override
                                        public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                            Log.e("ddd", "发送数据成功");
                                        }

                                        @Override
                                        public void onWriteFailure(BleException exception) {
                                            // Reverts wave_03 only while it is still animating.
                                            if (wave_03.isPlaying()) {
                                                sp.autoPause();
                                                wave_03.pause();
                                            }
                                        }
                                    });


                        }
                    }
                } else {

                    // Stop path for second-row position 3.
                    sp.autoPause();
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
                        if (isClimax) {
                            // Climax stop "0".
                            sendJson("0","RhythmPattern");
                        }else{
                            // Non-climax stop "20".
                            sendJson("20", "AloneRhythmPattern");
                        }
                    } else {
                        if (MyApplication.noBleBluetooth) {

                            // Cancels any pending follow-up before the stop broadcast.
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            byte[] bleCommand;
                            if (isClimax) {
                                // "00" or "40".
                                bleCommand = BleUtil.getBleCommand("00");
                            } else {
                                bleCommand = BleUtil.getBleCommand("40");
                            }
                            BeaconManager.getInstance().startAdvertising(255, bleCommand);

                            if (bluetoothRadioTimer == null) {
                                bluetoothRadioTimer = new Timer();
                                bluetoothRadioTimer.schedule(new TimerTask() {
                                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                    @Override
                                    public void run() {
                                        // Ends the stop broadcast after one second.
                                        BeaconManager.getInstance().stopAdvertising();
                                    }
                                }, 1000);
                            }

                        } else {

                            byte[] sendData;

                            if (isClimax) {
                                // Stop bytes {0,0} or {0x40,0}.
                                sendData = new byte[]{0, 0};
                            } else {
                                sendData = new byte[]{0x40, 0};
                            }


                            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb",
                                    "0000aaa1-0000-1000-8000-00805f9b34fb", sendData, new BleWriteCallback() {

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

        // First-row position 4. Start: clip 4, remote "4", code "04" or "34", bytes 4 or 0x34.
        // Stop: remote "0", code "00" or "30", bytes {0,0} or {0x30,0}.
        first_wave_04_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {

                // Toggles on first_wave_04's current state.
                if(!first_wave_04.isPlaying()) {
                    // Clip 4 replaces any sounding stream.
                    playSound(4);
                    // Pauses the first row so that first_wave_04 ends up the only one running.
                    first_wave_01.pause();
                    first_wave_02.pause();
                    first_wave_03.pause();
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();
                    first_wave_07.pause();
                    first_wave_08.pause();
                    first_wave_09.pause();

                    first_wave_04.play();

                    if (MyApplication.isRemoteControl) {
                        if (isClimax) {
                            // Remote "4" in climax mode.
                            sendJson("4","RhythmPattern");
                        }else{
                            // Remote "4" in non-climax mode; only the mode string differs.
                            sendJson("4", "AloneRhythmPattern");
                        }
                    } else {
                        if (MyApplication.noBleBluetooth) {

                            // Clears the broadcast and timer from any earlier tap.
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }

                            byte[] bleCommand;
                            if (isClimax) {
                                // "04" with isClimax and "34" without.
                                bleCommand = BleUtil.getBleCommand("04");
                            } else {
                                bleCommand = BleUtil.getBleCommand("34");
                            }

                            // Broadcasts the start.
                            BeaconManager.getInstance().startAdvertising(255, bleCommand);

                            if (bluetoothRadioTimer == null) {
                                bluetoothRadioTimer = new Timer();
                                bluetoothRadioTimer.schedule(new TimerTask() {
                                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                    @Override
                                    public void run() {
                                        // Follows up with "10" after 1000 ms.
                                        BeaconManager.getInstance().stopAdvertising();
                                        byte[] bleCommand = BleUtil.getBleCommand("10");
                                        BeaconManager.getInstance().startAdvertising(255, bleCommand);
                                    }
                                }, 1000);
                            }

                        } else {

                            byte[] sendData;
                            if (isClimax) {
                                // Bytes {4,0} or {0x34,0}.
                                sendData = new byte[]{4, 0};
                            } else {
                                sendData = new byte[]{0x34, 0};
                            }

                            // Writes the start.
                            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb",
                                    "0000aaa1-0000-1000-8000-00805f9b34fb", sendData, new BleWriteCallback() {

                                        @Override
                                        public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                            Log.e("ddd", "发送数据成功");
                                        }

                                        @Override
                                        public void onWriteFailure(BleException exception) {
                                            // Rollback limited to first_wave_04 while it still
                                            // animates.
                                            if (first_wave_04.isPlaying()) {
                                                sp.autoPause();
                                                first_wave_04.pause();
                                            }
                                        }
                                    });


                        }
                    }
                } else {

                    // Stop path for first-row position 4.
                    sp.autoPause();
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
                        if (isClimax) {
                            // Stop data "0" in both modes.
                            sendJson("0", "RhythmPattern");
                        }else{
                            sendJson("0", "AloneRhythmPattern");
                        }
                    } else {
                        if (MyApplication.noBleBluetooth) {

                            // Prevents a leftover "10" follow-up from outliving the stop.
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            byte[] bleCommand;
                            if (isClimax) {
                                // "00" or "30".
                                bleCommand = BleUtil.getBleCommand("00");
                            } else {
                                bleCommand = BleUtil.getBleCommand("30");
                            }
                            BeaconManager.getInstance().startAdvertising(255, bleCommand);

                            if (bluetoothRadioTimer == null) {
                                bluetoothRadioTimer = new Timer();
                                bluetoothRadioTimer.schedule(new TimerTask() {
                                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                    @Override
                                    public void run() {
                                        // Stops advertising one second later.
                                        BeaconManager.getInstance().stopAdvertising();
                                    }
                                }, 1000);
                            }

                        } else {

                            byte[] sendData;

                            if (isClimax) {
                                // Stop bytes {0,0} or {0x30,0}.
                                sendData = new byte[]{0, 0};
                            } else {
                                sendData = new byte[]{0x30, 0};
                            }

                            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb",
                                    "0000aaa1-0000-1000-8000-00805f9b34fb", sendData, new BleWriteCallback() {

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
        // Second-row position 4. Start: clip 4, remote "4" or "14", code "04" or "44", bytes 4 or
        // 0x44. Stop: remote "0" or "20", code "00" or "40", bytes {0,0} or {0x40,0}.
        wave_04_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Only wave_04's state decides the branch.
                if (!wave_04.isPlaying()) {
                    // Clip 4 takes over the single stream.
                    playSound(4);
                    // Resets the second row before starting wave_04.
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
                        if (isClimax) {
                            // Climax start "4".
                            sendJson("4","RhythmPattern");
                        }else{
                            // Non-climax start "14".
                            sendJson("14", "AloneRhythmPattern");
                        }
                    } else {
                        if (MyApplication.noBleBluetooth) {

                            // Ends the previous broadcast and drops any pending follow-up.
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }

                            byte[] bleCommand;
                            if (isClimax) {
                                // "04" with isClimax and "44" without.
                                bleCommand = BleUtil.getBleCommand("04");
                            } else {
                                bleCommand = BleUtil.getBleCommand("44");
                            }

                            // Broadcasts the start.
                            BeaconManager.getInstance().startAdvertising(255, bleCommand);

                            if (bluetoothRadioTimer == null) {
                                bluetoothRadioTimer = new Timer();
                                bluetoothRadioTimer.schedule(new TimerTask() {
                                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                    @Override
                                    public void run() {
                                        // Switches to "10" after one second.
                                        BeaconManager.getInstance().stopAdvertising();
                                        byte[] bleCommand = BleUtil.getBleCommand("10");
                                        BeaconManager.getInstance().startAdvertising(255, bleCommand);
                                    }
                                }, 1000);
                            }

                        } else {

                            byte[] sendData;
                            if (isClimax) {
                                // Bytes {4,0} or {0x44,0}.
                                sendData = new byte[]{4, 0};
                            } else {
                                sendData = new byte[]{0x44, 0};
                            }

                            // Writes the start bytes.
                            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb",
                                    "0000aaa1-0000-1000-8000-00805f9b34fb", sendData, new BleWriteCallback() {

                                        @Override
                                        public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                            Log.e("ddd", "发送数据成功");
                                        }

                                        @Override
                                        public void onWriteFailure(BleException exception) {
                                            // Rolls back wave_04 only while it is still the
                                            // running GIF.
                                            if (wave_04.isPlaying()) {
                                                sp.autoPause();
                                                wave_04.pause();
                                            }
                                        }
                                    });


                        }
                    }
                } else {

                    // Stop path for second-row position 4.
                    sp.autoPause();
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
                        if (isClimax) {
                            // Climax stop "0".
                            sendJson("0", "RhythmPattern");
                        }else{
                            // Non-climax stop "20".
                            sendJson("20", "AloneRhythmPattern");
                        }
                    } else {
                        if (MyApplication.noBleBluetooth) {

                            // Cancels any pending "10" so that it cannot follow the stop.
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            byte[] bleCommand;
                            if (isClimax) {
                                // "00" or "40".
                                bleCommand = BleUtil.getBleCommand("00");
                            } else {
                                bleCommand = BleUtil.getBleCommand("40");
                            }

                            BeaconManager.getInstance().startAdvertising(255, bleCommand);

                            if (bluetoothRadioTimer == null) {
                                bluetoothRadioTimer = new Timer();
                                bluetoothRadioTimer.schedule(new TimerTask() {
                                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                    @Override
                                    public void run() {
                                        // Ends the stop broadcast after a second.
                                        BeaconManager.getInstance().stopAdvertising();
                                    }
                                }, 1000);
                            }

                        } else {

                            byte[] sendData;

                            if (isClimax) {
                                // Stop bytes {0,0} or {0x40,0}.
                                sendData = new byte[]{0, 0};
                            } else {
                                sendData = new byte[]{0x40, 0};
                            }

                            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb",
                                    "0000aaa1-0000-1000-8000-00805f9b34fb", sendData, new BleWriteCallback() {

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
        // First-row position 5. Start: clip 5, remote "5", code "05" or "35", bytes 5 or 0x35.
        // Stop: remote "0", code "00" or "30", bytes {0,0} or {0x30,0}.
        first_wave_05_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {

                // first_wave_05's state picks start or stop.
                if(!first_wave_05.isPlaying()) {
                    // Clip 5 starts, and any earlier stream stops.
                    playSound(5);
                    // Pauses the first row before playing first_wave_05.
                    first_wave_01.pause();
                    first_wave_02.pause();
                    first_wave_03.pause();
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();
                    first_wave_07.pause();
                    first_wave_08.pause();
                    first_wave_09.pause();

                    first_wave_05.play();

                    if (MyApplication.isRemoteControl) {
                        if (isClimax) {
                            // Remote "5", climax mode.
                            sendJson("5","RhythmPattern");
                        }else{
                            // Remote "5", non-climax mode.
                            sendJson("5", "AloneRhythmPattern");
                        }
                    } else {
                        if (MyApplication.noBleBluetooth) {

                            // Drops the old broadcast and follow-up.
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }

                            byte[] bleCommand;
                            if (isClimax) {
                                // "05" with isClimax and "35" without.
                                bleCommand = BleUtil.getBleCommand("05");
                            } else {
                                bleCommand = BleUtil.getBleCommand("35");
                            }

                            // Broadcasts the start.
                            BeaconManager.getInstance().startAdvertising(255, bleCommand);

                            if (bluetoothRadioTimer == null) {
                                bluetoothRadioTimer = new Timer();
                                bluetoothRadioTimer.schedule(new TimerTask() {
                                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                    @Override
                                    public void run() {
                                        // Follow-up to "10" after 1000 ms.
                                        BeaconManager.getInstance().stopAdvertising();
                                        byte[] bleCommand = BleUtil.getBleCommand("10");
                                        BeaconManager.getInstance().startAdvertising(255, bleCommand);
                                    }
                                }, 1000);
                            }

                        } else {

                            byte[] sendData;
                            if (isClimax) {
                                // Bytes {5,0} or {0x35,0}.
                                sendData = new byte[]{5, 0};
                            } else {
                                sendData = new byte[]{0x35, 0};
                            }

                            // Writes the start.
                            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb",
                                    "0000aaa1-0000-1000-8000-00805f9b34fb", sendData, new BleWriteCallback() {

                                        @Override
                                        public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                            Log.e("ddd", "发送数据成功");
                                        }

                                        @Override
                                        public void onWriteFailure(BleException exception) {
                                            // Reverts first_wave_05 only while it is still
                                            // animating.
                                            if (first_wave_05.isPlaying()) {
                                                sp.autoPause();
                                                first_wave_05.pause();
                                            }
                                        }
                                    });


                        }
                    }
                } else {

                    // Stop path for first-row position 5.
                    sp.autoPause();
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
                        if (isClimax) {
                            // Stop data "0".
                            sendJson("0", "RhythmPattern");
                        }else{
                            sendJson("0", "AloneRhythmPattern");
                        }
                    } else {
                        if (MyApplication.noBleBluetooth) {

                            // Clears any pending follow-up before the stop.
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            byte[] bleCommand;
                            if (isClimax) {
                                // "00" or "30".
                                bleCommand = BleUtil.getBleCommand("00");
                            } else {
                                bleCommand = BleUtil.getBleCommand("30");
                            }
                            BeaconManager.getInstance().startAdvertising(255, bleCommand);

                            if (bluetoothRadioTimer == null) {
                                bluetoothRadioTimer = new Timer();
                                bluetoothRadioTimer.schedule(new TimerTask() {
                                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                    @Override
                                    public void run() {
                                        // Stops broadcasting after one second.
                                        BeaconManager.getInstance().stopAdvertising();
                                    }
                                }, 1000);
                            }

                        } else {

                            byte[] sendData;
                            if (isClimax) {
                                // Stop bytes {0,0} or {0x30,0}.
                                sendData = new byte[]{0, 0};
                            } else {
                                sendData = new byte[]{0x30, 0};
                            }

                            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb",
                                    "0000aaa1-0000-1000-8000-00805f9b34fb", sendData, new BleWriteCallback() {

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
        // Second-row position 5. Start: clip 5, remote "5" or "15", code "05" or "45", bytes 5 or
        // 0x45. Stop: remote "0" or "20", code "00" or "40", bytes {0,0} or {0x40,0}.
        wave_05_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {

                // Decided by wave_05 only.
                if(!wave_05.isPlaying()) {
                    // Clip 5 replaces the current stream.
                    playSound(5);
                    // Resets the second row.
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
                        if (isClimax) {
                            // Climax start "5".
                            sendJson("5","RhythmPattern");
                        }else{
                            // Non-climax start "15".
                            sendJson("15", "AloneRhythmPattern");
                        }
                    } else {
                        if (MyApplication.noBleBluetooth) {

                            // Ends the prior broadcast and timer.
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }

                            byte[] bleCommand;
                            if (isClimax) {
                                // "05" with isClimax and "45" without.
                                bleCommand = BleUtil.getBleCommand("05");
                            } else {
                                bleCommand = BleUtil.getBleCommand("45");
                            }

                            // Broadcasts the start.
                            BeaconManager.getInstance().startAdvertising(255, bleCommand);

                            if (bluetoothRadioTimer == null) {
                                bluetoothRadioTimer = new Timer();
                                bluetoothRadioTimer.schedule(new TimerTask() {
                                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                    @Override
                                    public void run() {
                                        // Switches to "10" after one second.
                                        BeaconManager.getInstance().stopAdvertising();
                                        byte[] bleCommand = BleUtil.getBleCommand("10");
                                        BeaconManager.getInstance().startAdvertising(255, bleCommand);
                                    }
                                }, 1000);
                            }

                        } else {

                            byte[] sendData;
                            if (isClimax) {
                                // Bytes {5,0} or {0x45,0}.
                                sendData = new byte[]{5, 0};
                            } else {
                                sendData = new byte[]{0x45, 0};
                            }

                            // Writes the start bytes.
                            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb",
                                    "0000aaa1-0000-1000-8000-00805f9b34fb", sendData, new BleWriteCallback() {

                                        @Override
                                        public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                            Log.e("ddd", "发送数据成功");
                                        }

                                        @Override
                                        public void onWriteFailure(BleException exception) {
                                            // Rolls back wave_05 if it is still playing.
                                            if (wave_05.isPlaying()) {
                                                sp.autoPause();
                                                wave_05.pause();
                                            }
                                        }
                                    });


                        }
                    }
                } else {

                    // Stop path for second-row position 5.
                    sp.autoPause();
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
                        if (isClimax) {
                            // Climax stop "0".
                            sendJson("0", "RhythmPattern");
                        }else{
                            // Non-climax stop "20".
                            sendJson("20", "AloneRhythmPattern");
                        }
                    } else {
                        if (MyApplication.noBleBluetooth) {

                            // Cancels a pending follow-up first.
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            byte[] bleCommand;
                            if (isClimax) {
                                // "00" or "40".
                                bleCommand = BleUtil.getBleCommand("00");
                            } else {
                                bleCommand = BleUtil.getBleCommand("40");
                            }
                            BeaconManager.getInstance().startAdvertising(255, bleCommand);

                            if (bluetoothRadioTimer == null) {
                                bluetoothRadioTimer = new Timer();
                                bluetoothRadioTimer.schedule(new TimerTask() {
                                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                    @Override
                                    public void run() {
                                        // Ends the stop broadcast after one second.
                                        BeaconManager.getInstance().stopAdvertising();
                                    }
                                }, 1000);
                            }

                        } else {

                            byte[] sendData;
                            if (isClimax) {
                                // Stop bytes {0,0} or {0x40,0}.
                                sendData = new byte[]{0, 0};
                            } else {
                                sendData = new byte[]{0x40, 0};
                            }

                            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb",
                                    "0000aaa1-0000-1000-8000-00805f9b34fb", sendData, new BleWriteCallback() {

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
        // First-row position 6. Start: clip 6, remote "6", code "06" or "36", bytes 6 or 0x36.
        // Stop: remote "0", code "00" or "30", bytes {0,0} or {0x30,0}.
        first_wave_06_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {

                // Toggles on first_wave_06's state.
                if(!first_wave_06.isPlaying()) {
                    // Clip 6 takes the single stream.
                    playSound(6);
                    // Pauses the first row before playing first_wave_06.
                    first_wave_01.pause();
                    first_wave_02.pause();
                    first_wave_03.pause();
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();
                    first_wave_07.pause();
                    first_wave_08.pause();
                    first_wave_09.pause();

                    first_wave_06.play();

                    if (MyApplication.isRemoteControl) {
                        if (isClimax) {
                            // Remote "6", climax.
                            sendJson("6","RhythmPattern");
                        }else{
                            // Remote "6", non-climax.
                            sendJson("6", "AloneRhythmPattern");
                        }
                    } else {
                        if (MyApplication.noBleBluetooth) {

                            // Clears the previous advertisement and timer.
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }

                            byte[] bleCommand;
                            if (isClimax) {
                                // "06" with isClimax and "36" without.
                                bleCommand = BleUtil.getBleCommand("06");
                            } else {
                                bleCommand = BleUtil.getBleCommand("36");
                            }

                            // Broadcasts the start.
                            BeaconManager.getInstance().startAdvertising(255, bleCommand);

                            if (bluetoothRadioTimer == null) {
                                bluetoothRadioTimer = new Timer();
                                bluetoothRadioTimer.schedule(new TimerTask() {
                                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                    @Override
                                    public void run() {
                                        // Follow-up to "10" one second later.
                                        BeaconManager.getInstance().stopAdvertising();
                                        byte[] bleCommand = BleUtil.getBleCommand("10");
                                        BeaconManager.getInstance().startAdvertising(255, bleCommand);
                                    }
                                }, 1000);
                            }

                        } else {

                            byte[] sendData;
                            if (isClimax) {
                                // Bytes {6,0} or {0x36,0}.
                                sendData = new byte[]{6, 0};
                            } else {
                                sendData = new byte[]{0x36, 0};
                            }

                            // Writes the start.
                            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb",
                                    "0000aaa1-0000-1000-8000-00805f9b34fb", sendData, new BleWriteCallback() {

                                        @Override
                                        public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                            Log.e("ddd", "发送数据成功");
                                        }

                                        @Override
                                        public void onWriteFailure(BleException exception) {
                                            // Reverts first_wave_06 only while it still animates.
                                            if (first_wave_06.isPlaying()) {
                                                sp.autoPause();
                                                first_wave_06.pause();
                                            }
                                        }
                                    });


                        }
                    }
                } else {

                    // Stop path for first-row position 6.
                    sp.autoPause();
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
                        if (isClimax) {
                            // Stop data "0".
                            sendJson("0", "RhythmPattern");
                        }else{
                            sendJson("0", "AloneRhythmPattern");
                        }
                    } else {
                        if (MyApplication.noBleBluetooth) {

                            // Drops any pending "10" before the stop broadcast.
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            byte[] bleCommand;
                            if (isClimax) {
                                // "00" or "30".
                                bleCommand = BleUtil.getBleCommand("00");
                            } else {
                                bleCommand = BleUtil.getBleCommand("30");
                            }
                            BeaconManager.getInstance().startAdvertising(255, bleCommand);

                            if (bluetoothRadioTimer == null) {
                                bluetoothRadioTimer = new Timer();
                                bluetoothRadioTimer.schedule(new TimerTask() {
                                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                    @Override
                                    public void run() {
                                        // Stops broadcasting after 1000 ms.
                                        BeaconManager.getInstance().stopAdvertising();
                                    }
                                }, 1000);
                            }

                        } else {

                            byte[] sendData;
                            if (isClimax) {
                                // Stop bytes {0,0} or {0x30,0}.
                                sendData = new byte[]{0, 0};
                            } else {
                                sendData = new byte[]{0x30, 0};
                            }

                            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb",
                                    "0000aaa1-0000-1000-8000-00805f9b34fb", sendData, new BleWriteCallback() {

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
        // Second-row position 6. Start: clip 6, remote "6" or "16", code "06" or "46", bytes 6 or
        // 0x46. Stop: remote "0" or "20", code "00" or "40", bytes {0,0} or {0x40,0}.
        wave_06_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {

                // Only wave_06 is checked.
                if(!wave_06.isPlaying()) {
                    // Clip 6 replaces any other stream.
                    playSound(6);
                    // Resets the second row.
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
                        if (isClimax) {
                            // Climax start "6".
                            sendJson("6","RhythmPattern");
                        }else{
                            // Non-climax start "16".
                            sendJson("16", "AloneRhythmPattern");
                        }
                    } else {
                        if (MyApplication.noBleBluetooth) {

                            // Ends the earlier broadcast and follow-up.
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }

                            byte[] bleCommand;
                            if (isClimax) {
                                // "06" with isClimax and "46" without.
                                bleCommand = BleUtil.getBleCommand("06");
                            } else {
                                bleCommand = BleUtil.getBleCommand("46");
                            }

                            // Broadcasts the start.
                            BeaconManager.getInstance().startAdvertising(255, bleCommand);

                            if (bluetoothRadioTimer == null) {
                                bluetoothRadioTimer = new Timer();
                                bluetoothRadioTimer.schedule(new TimerTask() {
                                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                    @Override
                                    public void run() {
                                        // Switches to "10" after a second.
                                        BeaconManager.getInstance().stopAdvertising();
                                        byte[] bleCommand = BleUtil.getBleCommand("10");
                                        BeaconManager.getInstance().startAdvertising(255, bleCommand);
                                    }
                                }, 1000);
                            }

                        } else {

                            byte[] sendData;
                            if (isClimax) {
                                // Bytes {6,0} or {0x46,0}.
                                sendData = new byte[]{6, 0};
                            } else {
                                sendData = new byte[]{0x46, 0};
                            }

                            // Writes the start bytes.
                            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb",
                                    "0000aaa1-0000-1000-8000-00805f9b34fb", sendData, new BleWriteCallback() {

                                        @Override
                                        public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                            Log.e("ddd", "发送数据成功");
                                        }

                                        @Override
                                        public void onWriteFailure(BleException exception) {
                                            // Rolls back wave_06 while it is still the active GIF.
                                            if (wave_06.isPlaying()) {
                                                sp.autoPause();
                                                wave_06.pause();
                                            }
                                        }
                                    });


                        }
                    }
                } else {

                    // Stop path for second-row position 6.
                    sp.autoPause();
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
                        if (isClimax) {
                            // Climax stop "0".
                            sendJson("0", "RhythmPattern");
                        }else{
                            // Non-climax stop "20".
                            sendJson("20", "AloneRhythmPattern");
                        }
                    } else {
                        if (MyApplication.noBleBluetooth) {

                            // Cancels a pending follow-up before the stop.
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            byte[] bleCommand;
                            if (isClimax) {
                                // "00" or "40".
                                bleCommand = BleUtil.getBleCommand("00");
                            } else {
                                bleCommand = BleUtil.getBleCommand("40");
                            }
                            BeaconManager.getInstance().startAdvertising(255, bleCommand);

                            if (bluetoothRadioTimer == null) {
                                bluetoothRadioTimer = new Timer();
                                bluetoothRadioTimer.schedule(new TimerTask() {
                                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                    @Override
                                    public void run() {
                                        // Ends the stop broadcast after one second.
                                        BeaconManager.getInstance().stopAdvertising();
                                    }
                                }, 1000);
                            }

                        } else {

                            byte[] sendData;
                            if (isClimax) {
                                // Stop bytes {0,0} or {0x40,0}.
                                sendData = new byte[]{0, 0};
                            } else {
                                sendData = new byte[]{0x40, 0};
                            }

                            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb",
                                    "0000aaa1-0000-1000-8000-00805f9b34fb", sendData, new BleWriteCallback() {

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

        // First-row position 7. Start: clip 7, remote "7", code "07" or "37", bytes 7 or 0x37.
        // Stop: remote "0", code "00" or "30", bytes {0,0} or {0x30,0}.
        first_wave_07_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {

                // first_wave_07's state decides the branch.
                if(!first_wave_07.isPlaying()) {
                    // Clip 7 starts, and the previous stream stops.
                    playSound(7);
                    // Pauses the first row, then plays first_wave_07.
                    first_wave_01.pause();
                    first_wave_02.pause();
                    first_wave_03.pause();
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();
                    first_wave_07.pause();
                    first_wave_08.pause();
                    first_wave_09.pause();

                    first_wave_07.play();

                    if (MyApplication.isRemoteControl) {
                        if (isClimax) {
                            // Remote "7", climax.
                            sendJson("7","RhythmPattern");
                        }else{
                            // Remote "7", non-climax.
                            sendJson("7", "AloneRhythmPattern");
                        }
                    } else {
                        if (MyApplication.noBleBluetooth) {

                            // Clears the prior broadcast and timer.
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }

                            byte[] bleCommand;
                            if (isClimax) {
                                // "07" with isClimax and "37" without.
                                bleCommand = BleUtil.getBleCommand("07");
                            } else {
                                bleCommand = BleUtil.getBleCommand("37");
                            }

                            // Broadcasts the start.
                            BeaconManager.getInstance().startAdvertising(255, bleCommand);

                            if (bluetoothRadioTimer == null) {
                                bluetoothRadioTimer = new Timer();
                                bluetoothRadioTimer.schedule(new TimerTask() {
                                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                    @Override
                                    public void run() {
                                        // Follow-up to "10" after 1000 ms.
                                        BeaconManager.getInstance().stopAdvertising();
                                        byte[] bleCommand = BleUtil.getBleCommand("10");
                                        BeaconManager.getInstance().startAdvertising(255, bleCommand);
                                    }
                                }, 1000);
                            }

                        } else {

                            byte[] sendData;
                            if (isClimax) {
                                // Bytes {7,0} or {0x37,0}.
                                sendData = new byte[]{7, 0};
                            } else {
                                sendData = new byte[]{0x37, 0};
                            }

                            // Writes the start.
                            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb",
                                    "0000aaa1-0000-1000-8000-00805f9b34fb", sendData, new BleWriteCallback() {

                                        @Override
                                        public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                            Log.e("ddd", "发送数据成功");
                                        }

                                        @Override
                                        public void onWriteFailure(BleException exception) {
                                            // Reverts first_wave_07 only while it is still
                                            // animating.
                                            if (first_wave_07.isPlaying()) {
                                                sp.autoPause();
                                                first_wave_07.pause();
                                            }
                                        }
                                    });


                        }
                    }
                } else {

                    // Stop path for first-row position 7.
                    sp.autoPause();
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
                        if (isClimax) {
                            // Stop data "0".
                            sendJson("0", "RhythmPattern");
                        }else{
                            sendJson("0", "AloneRhythmPattern");
                        }
                    } else {
                        if (MyApplication.noBleBluetooth) {

                            // Cancels a leftover follow-up before the stop.
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            byte[] bleCommand;
                            if (isClimax) {
                                // "00" or "30".
                                bleCommand = BleUtil.getBleCommand("00");
                            } else {
                                bleCommand = BleUtil.getBleCommand("30");
                            }
                            BeaconManager.getInstance().startAdvertising(255, bleCommand);

                            if (bluetoothRadioTimer == null) {
                                bluetoothRadioTimer = new Timer();
                                bluetoothRadioTimer.schedule(new TimerTask() {
                                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                    @Override
                                    public void run() {
                                        // Stops broadcasting one second later.
                                        BeaconManager.getInstance().stopAdvertising();
                                    }
                                }, 1000);
                            }

                        } else {

                            byte[] sendData;
                            if (isClimax) {
                                // Stop bytes {0,0} or {0x30,0}.
                                sendData = new byte[]{0, 0};
                            } else {
                                sendData = new byte[]{0x30, 0};
                            }

                            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb",
                                    "0000aaa1-0000-1000-8000-00805f9b34fb", sendData, new BleWriteCallback() {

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
        // Second-row position 7. Start: clip 7, remote "7" or "17", code "07" or "47", bytes 7 or
        // 0x47. Stop: remote "0" or "20", code "00" or "40", bytes {0,0} or {0x40,0}.
        wave_07_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {

                // Decided by wave_07 alone.
                if(!wave_07.isPlaying()) {
                    // Clip 7 takes the stream.
                    playSound(7);
                    // Resets the second row.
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
                        if (isClimax) {
                            // Climax start "7".
                            sendJson("7","RhythmPattern");
                        }else{
                            // Non-climax start "17".
                            sendJson("17", "AloneRhythmPattern");
                        }
                    } else {
                        if (MyApplication.noBleBluetooth) {

                            // Ends the previous advertisement and timer.
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }

                            byte[] bleCommand;
                            if (isClimax) {
                                // "07" with isClimax and "47" without.
                                bleCommand = BleUtil.getBleCommand("07");
                            } else {
                                bleCommand = BleUtil.getBleCommand("47");
                            }

                            // Broadcasts the start.
                            BeaconManager.getInstance().startAdvertising(255, bleCommand);

                            if (bluetoothRadioTimer == null) {
                                bluetoothRadioTimer = new Timer();
                                bluetoothRadioTimer.schedule(new TimerTask() {
                                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                    @Override
                                    public void run() {
                                        // Switches to "10" after one second.
                                        BeaconManager.getInstance().stopAdvertising();
                                        byte[] bleCommand = BleUtil.getBleCommand("10");
                                        BeaconManager.getInstance().startAdvertising(255, bleCommand);
                                    }
                                }, 1000);
                            }

                        } else {

                            byte[] sendData;
                            if (isClimax) {
                                // Bytes {7,0} or {0x47,0}.
                                sendData = new byte[]{7, 0};
                            } else {
                                sendData = new byte[]{0x47, 0};
                            }

                            // Writes the start bytes.
                            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb",
                                    "0000aaa1-0000-1000-8000-00805f9b34fb", sendData, new BleWriteCallback() {

                                        @Override
                                        public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                            Log.e("ddd", "发送数据成功");
                                        }

                                        @Override
                                        public void onWriteFailure(BleException exception) {
                                            // Rolls back wave_07 if it is still animating.
                                            if (wave_07.isPlaying()) {
                                                sp.autoPause();
                                                wave_07.pause();
                                            }
                                        }
                                    });


                        }
                    }
                } else {

                    // Stop path for second-row position 7.
                    sp.autoPause();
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
                        if (isClimax) {
                            // Climax stop "0".
                            sendJson("0", "RhythmPattern");
                        }else{
                            // Non-climax stop "20".
                            sendJson("20", "AloneRhythmPattern");
                        }
                    } else {
                        if (MyApplication.noBleBluetooth) {

                            // Drops a pending follow-up first.
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            byte[] bleCommand;
                            if (isClimax) {
                                // "00" or "40".
                                bleCommand = BleUtil.getBleCommand("00");
                            } else {
                                bleCommand = BleUtil.getBleCommand("40");
                            }
                            BeaconManager.getInstance().startAdvertising(255, bleCommand);

                            if (bluetoothRadioTimer == null) {
                                bluetoothRadioTimer = new Timer();
                                bluetoothRadioTimer.schedule(new TimerTask() {
                                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                    @Override
                                    public void run() {
                                        // Ends the stop broadcast after one second.
                                        BeaconManager.getInstance().stopAdvertising();
                                    }
                                }, 1000);
                            }

                        } else {

                            byte[] sendData;
                            if (isClimax) {
                                // Stop bytes {0,0} or {0x40,0}.
                                sendData = new byte[]{0, 0};
                            } else {
                                sendData = new byte[]{0x40, 0};
                            }

                            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb",
                                    "0000aaa1-0000-1000-8000-00805f9b34fb", sendData, new BleWriteCallback() {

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
        // First-row position 8. Start: clip 8, remote "8", code "08" or "38", bytes 8 or 0x38.
        // Stop: remote "0", code "00" or "30", bytes {0,0} or {0x30,0}.
        first_wave_08_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {

                // Toggles on first_wave_08's state.
                if(!first_wave_08.isPlaying()) {
                    // Clip 8 replaces the current stream.
                    playSound(8);
                    // Pauses the first row before first_wave_08 plays.
                    first_wave_01.pause();
                    first_wave_02.pause();
                    first_wave_03.pause();
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();
                    first_wave_07.pause();
                    first_wave_08.pause();
                    first_wave_09.pause();

                    first_wave_08.play();

                    if (MyApplication.isRemoteControl) {
                        if (isClimax) {
                            // Remote "8", climax.
                            sendJson("8","RhythmPattern");
                        }else{
                            // Remote "8", non-climax.
                            sendJson("8", "AloneRhythmPattern");
                        }
                    } else {
                        if (MyApplication.noBleBluetooth) {

                            // Clears the previous broadcast and follow-up.
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }

                            byte[] bleCommand;
                            if (isClimax) {
                                // "08" with isClimax and "38" without.
                                bleCommand = BleUtil.getBleCommand("08");
                            } else {
                                bleCommand = BleUtil.getBleCommand("38");
                            }

                            // Broadcasts the start.
                            BeaconManager.getInstance().startAdvertising(255, bleCommand);

                            if (bluetoothRadioTimer == null) {
                                bluetoothRadioTimer = new Timer();
                                bluetoothRadioTimer.schedule(new TimerTask() {
                                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                    @Override
                                    public void run() {
                                        // Follow-up to "10" after a second.
                                        BeaconManager.getInstance().stopAdvertising();
                                        byte[] bleCommand = BleUtil.getBleCommand("10");
                                        BeaconManager.getInstance().startAdvertising(255, bleCommand);
                                    }
                                }, 1000);
                            }

                        } else {

                            byte[] sendData;
                            if (isClimax) {
                                // Bytes {8,0} or {0x38,0}.
                                sendData = new byte[]{8, 0};
                            } else {
                                sendData = new byte[]{0x38, 0};
                            }

                            // Writes the start.
                            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb",
                                    "0000aaa1-0000-1000-8000-00805f9b34fb", sendData, new BleWriteCallback() {

                                        @Override
                                        public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                            Log.e("ddd", "发送数据成功");
                                        }

                                        @Override
                                        public void onWriteFailure(BleException exception) {
                                            // Reverts first_wave_08 only while it still animates.
                                            if (first_wave_08.isPlaying()) {
                                                sp.autoPause();
                                                first_wave_08.pause();
                                            }
                                        }
                                    });


                        }
                    }
                } else {

                    // Stop path for first-row position 8.
                    sp.autoPause();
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
                        if (isClimax) {
                            // Stop data "0".
                            sendJson("0", "RhythmPattern");
                        }else{
                            sendJson("0", "AloneRhythmPattern");
                        }
                    } else {
                        if (MyApplication.noBleBluetooth) {

                            // Cancels any pending "10" first.
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            byte[] bleCommand;
                            if (isClimax) {
                                // "00" or "30".
                                bleCommand = BleUtil.getBleCommand("00");
                            } else {
                                bleCommand = BleUtil.getBleCommand("30");
                            }
                            BeaconManager.getInstance().startAdvertising(255, bleCommand);

                            if (bluetoothRadioTimer == null) {
                                bluetoothRadioTimer = new Timer();
                                bluetoothRadioTimer.schedule(new TimerTask() {
                                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                    @Override
                                    public void run() {
                                        // Stops broadcasting after 1000 ms.
                                        BeaconManager.getInstance().stopAdvertising();
                                    }
                                }, 1000);
                            }

                        } else {

                            byte[] sendData;
                            if (isClimax) {
                                // Stop bytes {0,0} or {0x30,0}.
                                sendData = new byte[]{0, 0};
                            } else {
                                sendData = new byte[]{0x30, 0};
                            }

                            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb",
                                    "0000aaa1-0000-1000-8000-00805f9b34fb", sendData, new BleWriteCallback() {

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
        // Second-row position 8. Start: clip 8, remote "8" or "18", code "08" or "48", bytes 8 or
        // 0x48. Stop: remote "0" or "20", code "00" or "40", bytes {0,0} or {0x40,0}.
        wave_08_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {

                // Only wave_08's state counts.
                if(!wave_08.isPlaying()) {
                    // Clip 8 takes the single stream.
                    playSound(8);
                    // Resets the second row.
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
                        if (isClimax) {
                            // Climax start "8".
                            sendJson("8","RhythmPattern");
                        }else{
                            // Non-climax start "18".
                            sendJson("18", "AloneRhythmPattern");
                        }
                    } else {
                        if (MyApplication.noBleBluetooth) {

                            // Ends the earlier broadcast and follow-up.
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }

                            byte[] bleCommand;
                            if (isClimax) {
                                // "08" with isClimax and "48" without.
                                bleCommand = BleUtil.getBleCommand("08");
                            } else {
                                bleCommand = BleUtil.getBleCommand("48");
                            }

                            // Broadcasts the start.
                            BeaconManager.getInstance().startAdvertising(255, bleCommand);

                            if (bluetoothRadioTimer == null) {
                                bluetoothRadioTimer = new Timer();
                                bluetoothRadioTimer.schedule(new TimerTask() {
                                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                    @Override
                                    public void run() {
                                        // Switches to "10" after one second.
                                        BeaconManager.getInstance().stopAdvertising();
                                        byte[] bleCommand = BleUtil.getBleCommand("10");
                                        BeaconManager.getInstance().startAdvertising(255, bleCommand);
                                    }
                                }, 1000);
                            }

                        } else {

                            byte[] sendData;
                            if (isClimax) {
                                // Bytes {8,0} or {0x48,0}.
                                sendData = new byte[]{8, 0};
                            } else {
                                sendData = new byte[]{0x48, 0};
                            }

                            // Writes the start bytes.
                            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb",
                                    "0000aaa1-0000-1000-8000-00805f9b34fb", sendData, new BleWriteCallback() {

                                        @Override
                                        public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                            Log.e("ddd", "发送数据成功");
                                        }

                                        @Override
                                        public void onWriteFailure(BleException exception) {
                                            // Rolls back wave_08 while it is still the running
                                            // GIF.
                                            if (wave_08.isPlaying()) {
                                                sp.autoPause();
                                                wave_08.pause();
                                            }
                                        }
                                    });


                        }
                    }
                } else {

                    // Stop path for second-row position 8.
                    sp.autoPause();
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
                        if (isClimax) {
                            // Climax stop "0".
                            sendJson("0", "RhythmPattern");
                        }else{
                            // Non-climax stop "20".
                            sendJson("20", "AloneRhythmPattern");
                        }
                    } else {
                        if (MyApplication.noBleBluetooth) {

                            // Cancels a pending follow-up before the stop.
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            byte[] bleCommand;
                            if (isClimax) {
                                // "00" or "40".
                                bleCommand = BleUtil.getBleCommand("00");
                            } else {
                                bleCommand = BleUtil.getBleCommand("40");
                            }
                            BeaconManager.getInstance().startAdvertising(255, bleCommand);

                            if (bluetoothRadioTimer == null) {
                                bluetoothRadioTimer = new Timer();
                                bluetoothRadioTimer.schedule(new TimerTask() {
                                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                    @Override
                                    public void run() {
                                        // Ends the stop broadcast after a second.
                                        BeaconManager.getInstance().stopAdvertising();
                                    }
                                }, 1000);
                            }

                        } else {

                            byte[] sendData;
                            if (isClimax) {
                                // Stop bytes {0,0} or {0x40,0}.
                                sendData = new byte[]{0, 0};
                            } else {
                                sendData = new byte[]{0x40, 0};
                            }

                            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb",
                                    "0000aaa1-0000-1000-8000-00805f9b34fb", sendData, new BleWriteCallback() {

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
        // First-row position 9. Start: clip 9, remote "9", code "09" or "39", bytes 9 or 0x39.
        // Stop: remote "0", code "00" or "30", bytes {0,0} or {0x30,0}.
        first_wave_09_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {

                // first_wave_09's state picks the branch.
                if(!first_wave_09.isPlaying()) {
                    // Clip 9 is the highest key in spMap; the stream before it stops.
                    playSound(9);
                    // Pauses the first row, then plays first_wave_09.
                    first_wave_01.pause();
                    first_wave_02.pause();
                    first_wave_03.pause();
                    first_wave_04.pause();
                    first_wave_05.pause();
                    first_wave_06.pause();
                    first_wave_07.pause();
                    first_wave_08.pause();
                    first_wave_09.pause();

                    first_wave_09.play();

                    if (MyApplication.isRemoteControl) {
                        if (isClimax) {
                            // Remote "9", climax.
                            sendJson("9","RhythmPattern");
                        }else{
                            // Remote "9", non-climax.
                            sendJson("9", "AloneRhythmPattern");
                        }
                    } else {
                        if (MyApplication.noBleBluetooth) {

                            // Drops the old broadcast and timer.
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }

                            byte[] bleCommand;
                            if (isClimax) {
                                // "09" with isClimax and "39" without.
                                bleCommand = BleUtil.getBleCommand("09");
                            } else {
                                bleCommand = BleUtil.getBleCommand("39");
                            }

                            // Broadcasts the start.
                            BeaconManager.getInstance().startAdvertising(255, bleCommand);

                            if (bluetoothRadioTimer == null) {
                                bluetoothRadioTimer = new Timer();
                                bluetoothRadioTimer.schedule(new TimerTask() {
                                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                    @Override
                                    public void run() {
                                        // Follow-up to "10" after 1000 ms.
                                        BeaconManager.getInstance().stopAdvertising();
                                        byte[] bleCommand = BleUtil.getBleCommand("10");
                                        BeaconManager.getInstance().startAdvertising(255, bleCommand);
                                    }
                                }, 1000);
                            }

                        } else {

                            byte[] sendData;
                            if (isClimax) {
                                // Bytes {9,0} or {0x39,0}.
                                sendData = new byte[]{9, 0};
                            } else {
                                sendData = new byte[]{0x39, 0};
                            }

                            // Writes the start.
                            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb",
                                    "0000aaa1-0000-1000-8000-00805f9b34fb", sendData, new BleWriteCallback() {

                                        @Override
                                        public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                            Log.e("ddd", "发送数据成功");
                                        }

                                        @Override
                                        public void onWriteFailure(BleException exception) {
                                            // Reverts first_wave_09 only while it is still
                                            // animating.
                                            if (first_wave_09.isPlaying()) {
                                                sp.autoPause();
                                                first_wave_09.pause();
                                            }
                                        }
                                    });


                        }
                    }
                } else {

                    // Stop path for first-row position 9.
                    sp.autoPause();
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
                        if (isClimax) {
                            // Stop data "0".
                            sendJson("0", "RhythmPattern");
                        }else{
                            sendJson("0", "AloneRhythmPattern");
                        }
                    } else {
                        if (MyApplication.noBleBluetooth) {

                            // Cancels any pending follow-up before the stop.
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            byte[] bleCommand;
                            if (isClimax) {
                                // "00" or "30".
                                bleCommand = BleUtil.getBleCommand("00");
                            } else {
                                bleCommand = BleUtil.getBleCommand("30");
                            }
                            BeaconManager.getInstance().startAdvertising(255, bleCommand);

                            if (bluetoothRadioTimer == null) {
                                bluetoothRadioTimer = new Timer();
                                bluetoothRadioTimer.schedule(new TimerTask() {
                                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                    @Override
                                    public void run() {
                                        // Stops broadcasting one second later.
                                        BeaconManager.getInstance().stopAdvertising();
                                    }
                                }, 1000);
                            }

                        } else {

                            byte[] sendData;
                            if (isClimax) {
                                // Stop bytes {0,0} or {0x30,0}.
                                sendData = new byte[]{0, 0};
                            } else {
                                sendData = new byte[]{0x30, 0};
                            }

                            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb",
                                    "0000aaa1-0000-1000-8000-00805f9b34fb", sendData, new BleWriteCallback() {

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

        // Second-row position 9. Start: clip 9, remote "9" or "19", code "09" or "49", bytes 9 or
        // 0x49. Stop: remote "0" or "20", code "00" or "40", bytes {0,0} or {0x40,0}.
        wave_09_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {

                // Decided by wave_09 alone.
                if(!wave_09.isPlaying()) {
                    // Clip 9 replaces any other stream.
                    playSound(9);
                    // Resets the second row.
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
                        if (isClimax) {
                            // Climax start "9".
                            sendJson("9","RhythmPattern");
                        }else{
                            // Non-climax start "19", the highest second-row start value.
                            sendJson("19", "AloneRhythmPattern");
                        }
                    } else {
                        if (MyApplication.noBleBluetooth) {

                            // Ends the previous broadcast and follow-up.
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }

                            byte[] bleCommand;
                            if (isClimax) {
                                // "09" with isClimax and "49" without.
                                bleCommand = BleUtil.getBleCommand("09");
                            } else {
                                bleCommand = BleUtil.getBleCommand("49");
                            }

                            // Broadcasts the start.
                            BeaconManager.getInstance().startAdvertising(255, bleCommand);

                            if (bluetoothRadioTimer == null) {
                                bluetoothRadioTimer = new Timer();
                                bluetoothRadioTimer.schedule(new TimerTask() {
                                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                    @Override
                                    public void run() {
                                        // Switches to "10" after one second.
                                        BeaconManager.getInstance().stopAdvertising();
                                        byte[] bleCommand = BleUtil.getBleCommand("10");
                                        BeaconManager.getInstance().startAdvertising(255, bleCommand);
                                    }
                                }, 1000);
                            }

                        } else {

                            byte[] sendData;
                            if (isClimax) {
                                // Bytes {9,0} or {0x49,0}.
                                sendData = new byte[]{9, 0};
                            } else {
                                sendData = new byte[]{0x49, 0};
                            }

                            // Writes the start bytes.
                            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb",
                                    "0000aaa1-0000-1000-8000-00805f9b34fb", sendData, new BleWriteCallback() {

                                        @Override
                                        public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                            Log.e("ddd", "发送数据成功");
                                        }

                                        @Override
                                        public void onWriteFailure(BleException exception) {
                                            // Rolls back wave_09 only while it still animates.
                                            if (wave_09.isPlaying()) {
                                                sp.autoPause();
                                                wave_09.pause();
                                            }
                                        }
                                    });


                        }
                    }
                } else {

                    // Stop path for second-row position 9.
                    sp.autoPause();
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
                        if (isClimax) {
                            // Climax stop "0".
                            sendJson("0", "RhythmPattern");
                        }else{
                            // Non-climax stop "20".
                            sendJson("20", "AloneRhythmPattern");
                        }
                    } else {
                        if (MyApplication.noBleBluetooth) {

                            // Cancels a pending follow-up first.
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }

                            byte[] bleCommand;
                            if (isClimax) {
                                // "00" or "40".
                                bleCommand = BleUtil.getBleCommand("00");
                            } else {
                                bleCommand = BleUtil.getBleCommand("40");
                            }
                            BeaconManager.getInstance().startAdvertising(255, bleCommand);

                            if (bluetoothRadioTimer == null) {
                                bluetoothRadioTimer = new Timer();
                                bluetoothRadioTimer.schedule(new TimerTask() {
                                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                    @Override
                                    public void run() {
                                        // Ends the stop broadcast after one second.
                                        BeaconManager.getInstance().stopAdvertising();
                                    }
                                }, 1000);
                            }

                        } else {

                            byte[] sendData;

                            if (isClimax) {
                                // Stop bytes {0,0} or {0x40,0}.
                                sendData = new byte[]{0, 0};
                            } else {
                                sendData = new byte[]{0x40, 0};
                            }

                            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb",
                                    "0000aaa1-0000-1000-8000-00805f9b34fb", sendData, new BleWriteCallback() {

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
     * Builds the remote command as a flat JSON object of string pairs and passes it to
     * MyApplication.mInstance.send, addressed to the stored friend_id. The user fields are read
     * from PreferenceUtil with an empty default. For example, sendJson("11", "AloneRhythmPattern")
     * yields data "11" and mode AloneRhythmPattern alongside the fixed entries.
     */
    public final void sendJson2(String data,String mode) {
        // A new map on each call, so the fields of one send never leak into the next.
        jsonMap = new HashMap<>();
        // These two entries are the same on every command this screen sends.
        jsonMap.put("seltanix", "json");
        jsonMap.put("cmd", "data");
        // recvuserid and the send target below both come from the friend_id preference, so the
        // payload names the same recipient it is sent to, as long as the value is unchanged
        // between the two reads.
        jsonMap.put("userid", PreferenceUtil.getString("userid", ""));
        jsonMap.put("recvuserid", PreferenceUtil.getString("friend_id", ""));
        // data and mode are the only fields that vary per tap: the position value and the
        // RhythmPattern or AloneRhythmPattern choice.
        jsonMap.put("data", data);
        jsonMap.put("name", PreferenceUtil.getString("nickname", ""));
        jsonMap.put("mode", mode);
        // deviceName is always sent empty from this screen.
        jsonMap.put("deviceName", "");

        // Gson writes the HashMap as a JSON object. HashMap keeps no fixed order, so a receiver
        // cannot rely on the order of keys in jsonStr.
        jsonStr = new Gson().toJson(jsonMap);

        // The send is fire-and-forget from here: no result is checked, and the GIF and sound have
        // already changed before it is called.
        MyApplication.mInstance.send(PreferenceUtil.getString("friend_id", ""), jsonStr);
    }

    /**
     * Forwards unchanged to sendJson2; the two names produce the same message.
     */
    public final void sendJson(String data,String mode) {
        sendJson2(data,mode);
    }

    /**
     * Reacts only when the fragment is marked not visible. It then pauses both rows, sends a stop
     * over the current channel and pauses the pool. Becoming visible again restarts nothing; the
     * user has to tap again.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The view fields are set only once the view exists, and this hint can arrive before the
        // fragment is added, so the guard keeps the calls below away from null fields.
        if (isAdded()) {
            if (!isVisibleToUser) {
                // Pauses every GIF in both rows, since either row may be running when the page is
                // hidden.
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

                // The stop is sent even if nothing was playing.
                if (MyApplication.isRemoteControl) {
                    if (isClimax) {
                        // The climax stop "0" matches the tap handlers.
                        sendJson("0", "RhythmPattern");
                    }else{
                        // The non-climax stop on hide is "30", a value no tap handler sends.
                        sendJson("30", "AloneRhythmPattern");
                    }
                } else {

                    // In advertising mode the hide stop is always "00", whatever isClimax holds,
                    // unlike tap stops that use "30" or "40" when it is off.
                    if (MyApplication.noBleBluetooth) {

                        // Ends any running broadcast and cancels a pending "10" follow-up, so a
                        // pattern started just before hiding does not come back on.
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        byte[] bleCommand;
                        bleCommand = BleUtil.getBleCommand("00");
                        BeaconManager.getInstance().startAdvertising(255, bleCommand);

                        // Always entered after the cancel above; schedules the cleanup one second
                        // out.
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    // Leaves nothing broadcast once the hide stop has been out for
                                    // a second.
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            }, 1000);
                        }

                    } else {

                        byte[] sendData;
                        // The GATT stop on hide is always {0,0}, regardless of isClimax.
                        sendData = new byte[]{0, 0};

                        BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb", sendData, new BleWriteCallback() {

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
                // The pool is paused after the command, ending any looping clip from either row.
                sp.autoPause();
            }
        }
    }

    /**
     * Tears down the view's effects: pauses all eighteen GIFs and, in advertising mode, stops
     * broadcasting and cancels the timer so no pending task can re-advertise after the view is
     * gone. Unlike hiding, no stop command is sent here over any channel. The pool is released
     * last.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onDestroyView() {
        // The superclass runs first; the cached fields still point to the old views, so the pause
        // calls below act on them.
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

        // Only the advertising state is cleared here; the remote and GATT channels get no message
        // on destroy.
        if (MyApplication.noBleBluetooth) {
            BeaconManager.getInstance().stopAdvertising();
            if (bluetoothRadioTimer != null) {
                bluetoothRadioTimer.cancel();
                bluetoothRadioTimer = null;
            }
        }
        // Frees the pool and the clips init loaded. sp keeps pointing to the released pool, so any
        // later playback needs the new pool that init builds.
        sp.release(); //释放
    }
}
