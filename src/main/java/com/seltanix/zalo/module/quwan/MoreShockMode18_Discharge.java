/*
 * Turns taps on two groups of nine looping GIF animations into device commands, sent by one of
 * three routes picked from MyApplication flags. With isRemoteControl set, sendJson relays a short
 * value to the stored friend id. Otherwise, with noBleBluetooth set, a command string is broadcast
 * as a BLE advertisement that the shared bluetoothRadioTimer stops or replaces after 1000 ms;
 * failing both, two bytes are written to a GATT characteristic of MyApplication.bleDevice. Within
 * a group a tap pauses all nine and, unless the tapped one was playing, restarts just that one.
 * Losing visibility or destroying the view pauses all eighteen animations.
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
 * All eighteen click handlers registered in initEvents read view fields that are assigned only in
 * findView, so findView must run first; if it has not, initEvents itself fails on the first
 * setOnClickListener call because first_wave_01_Tap is still null.
 */
public class MoreShockMode18_Discharge extends BaseFragment {

    /**
     * The nine first_wave animations form one group. Every handler for this group pauses all nine
     * before it plays one or none, so after any tap handled here at most one of them is playing.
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
     * Tap targets for the first group. The listener sits on the RelativeLayout, but the toggle
     * state is read from the matching GifView, so first_wave_0N_Tap always toggles first_wave_0N.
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
     * The second group is handled like the first but independently: no wave handler pauses or
     * plays a first_wave animation, and the reverse also holds, so one animation from each group
     * can play at the same time.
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
     * Tap targets for the second group; wave_0N_Tap toggles wave_0N and sends that group's own
     * command values.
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
     * Returns the layout this fragment inflates. findView looks up thirty-six ids in it, nine
     * animations and nine tap targets per group, so each id must exist in that layout;
     * findViewById returns null for a missing id and the listener setup then fails.
     */
    @Override
    public int setViewId() {
        return R.layout.more_shock_mode18_discharge_layout;
    }

    /**
     * Left empty: no saved state is restored, so after recreation the playing state of the
     * animations is not rebuilt by this class.
     */
    @Override
    public void init(Bundle savedInstanceState) {

    }

    /**
     * Also empty; no data is loaded up front, because every command is built from constants in the
     * handlers and from PreferenceUtil values read at send time.
     */
    @Override
    public void loadData() {

    }

    /**
     * Caches every view this class touches in public fields; it must run before initEvents,
     * setUserVisibleHint or onDestroyView use them.
     */
    @Override
    public void findView(View view) {
        // The generic findViewById takes its type from the field, so a layout element of another
        // type at one of these ids would fail with ClassCastException at this assignment.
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

        // The second group's ids use the same naming without the first_ prefix; a mix-up between
        // the two prefixes would wire a tap target to the wrong group.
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
     * Registers eighteen listeners, one per tap target, all following one toggle pattern with
     * their own command values. The listeners read the MyApplication flags at tap time, so
     * switching isRemoteControl or noBleBluetooth takes effect on the next tap without registering
     * anything again.
     */
    @Override
    public void initEvents() {

        
    // Tap target 1 of the first group. Values sent: remote stop "0", play "1"; beacon stop "30",
    // play "31"; GATT stop byte 48, play byte 49. The stop values are the same for all nine
    // first_wave handlers, while the play values step by one with the index.
    first_wave_01_Tap.setOnClickListener(new View.OnClickListener() {
        // RequiresApi only informs lint that API 21 calls are used; it adds no runtime version
        // check, so nothing here blocks a call on an older device.
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onClick(View v) {
            // The toggle looks only at this one animation. If another in the group is playing
            // instead, this test is false, the else branch runs, and the group switches to this
            // animation rather than stopping.
            if (first_wave_01.isPlaying()) {

                // Stop branch: all nine are paused, not only this one, so the group shows nothing
                // playing before the stop command goes out.
                first_wave_01.pause();
                first_wave_02.pause();
                first_wave_03.pause();
                first_wave_04.pause();
                first_wave_05.pause();
                first_wave_06.pause();
                first_wave_07.pause();
                first_wave_08.pause();
                first_wave_09.pause();
                // isRemoteControl is checked before either Bluetooth route, so with it set nothing
                // is advertised or written locally even if a device is connected.
                if (MyApplication.isRemoteControl) {
                    // "0" is the remote stop value shared by all nine first_wave handlers; the
                    // wave handlers send "20" at the same step.
                    sendJson("0");
                } else {
                // Beacon route: the running advertisement is stopped before the new one starts, so
                // each tap begins from a stopped advertiser.
                if (MyApplication.noBleBluetooth) {
                BeaconManager.getInstance().stopAdvertising();

                // Cancelling the pending task keeps a timer queued by an earlier tap from firing
                // later and stopping, or replacing with "10", the advertisement this tap is about
                // to start.
                if (bluetoothRadioTimer != null) {
                bluetoothRadioTimer.cancel();
                bluetoothRadioTimer = null;
                }

                // BleUtil.getBleCommand turns the two-digit string into the advertisement payload;
                // the first startAdvertising argument, 255, is the same in every call in this
                // class.
                String command = ("30");
                byte[] advertiseBytes = BleUtil.getBleCommand(command);
                BeaconManager.getInstance().startAdvertising(255, advertiseBytes);
                // The field was set to null just above, so this test always passes and every
                // beacon-mode tap makes a new Timer.
                if (bluetoothRadioTimer == null) {
                bluetoothRadioTimer = new Timer();
                // java.util.Timer runs the task once on its own background thread after 1000 ms,
                // so stopAdvertising is called off the UI thread.
                bluetoothRadioTimer.schedule(new TimerTask() {
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void run() {
                // In a stop branch the broadcast is simply ended after one second; no follow-up
                // command is started, unlike every play branch.
                BeaconManager.getInstance().stopAdvertising();
                }
                }, 1000);
                }

                } else {
                // GATT route: the first byte is 48, which is 0x30 in hex, the same two digits as
                // the beacon command "30" in the branch above; the second byte is 0 in every write
                // in this class.
                byte[] data = {48, (byte) 0x00};
                // The write goes to service 0000aaa0 and characteristic 0000aaa1, both in the
                // Bluetooth base UUID form, and completes asynchronously; the animations were
                // already paused, so the UI neither waits for nor depends on its result.
                BleManager.getInstance().write(
                MyApplication.bleDevice,
                "0000aaa0-0000-1000-8000-00805f9b34fb",
                "0000aaa1-0000-1000-8000-00805f9b34fb",
                data,
                new BleWriteCallback() {

                // Success only logs under the tag ddd; no field of this fragment changes when the
                // write completes.
                @Override
                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                // 发送数据到设备成功
                Log.e("ddd", "发送数据成功");
                }

                // Nothing is done on failure, so the animation state set before the write stays as
                // it is whether or not the device got the bytes.
                @Override
                public void onWriteFailure(BleException exception) {
                // 发送数据到设备失败
                }
                });
                }

                }

            } else {

                // Play branch: pausing all nine before play() means that switching over from
                // another animation in the group leaves only this one running.
                first_wave_01.pause();
                first_wave_02.pause();
                first_wave_03.pause();
                first_wave_04.pause();
                first_wave_05.pause();
                first_wave_06.pause();
                first_wave_07.pause();
                first_wave_08.pause();
                first_wave_09.pause();
                first_wave_01.play();
                // Same route order as in the stop branch: remote first, then beacon, then GATT,
                // with exactly one route taken per tap.
                if (MyApplication.isRemoteControl) {
                    // "1" is this handler's remote play value; first_wave_0N sends the one-digit
                    // string "N", so the values run "1" to "9" across the group.
                    sendJson("1");
                } else {
                if (MyApplication.noBleBluetooth) {
                BeaconManager.getInstance().stopAdvertising();

                // Cancelling here also covers a quick double tap: a stop at t=0 queues a stop-only
                // task for t=1000 ms, and a play at t=300 ms cancels it, so "31" is not cut short
                // 700 ms later.
                if (bluetoothRadioTimer != null) {
                bluetoothRadioTimer.cancel();
                bluetoothRadioTimer = null;
                }

                // "31" for index 1; the beacon play commands of the nine first_wave handlers run
                // "31" through "39".
                String command = ("31");
                byte[] advertiseBytes = BleUtil.getBleCommand(command);
                BeaconManager.getInstance().startAdvertising(255, advertiseBytes);
                if (bluetoothRadioTimer == null) {
                bluetoothRadioTimer = new Timer();
                // After 1000 ms the task stops this play command and starts advertising "10". No
                // timer is scheduled to end that broadcast, so it lasts until the next
                // stopAdvertising call made by a later tap, by losing visibility or by
                // onDestroyView.
                bluetoothRadioTimer.schedule(new TimerTask() {
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void run() {
                BeaconManager.getInstance().stopAdvertising();

                // This local is declared inside run() and shadows the outer command of the same
                // name; it holds "10", not the "31" sent above.
                String command = ("10");
                byte[] advertiseBytes = BleUtil.getBleCommand(command);
                BeaconManager.getInstance().startAdvertising(255, advertiseBytes);
                }
                }, 1000);
                }

                } else {
                // 49 is 0x31, the hex reading of the beacon command "31" in the branch above.
                byte[] data = {49, (byte) 0x00};
                // Same service and characteristic as every write in this class; only the first
                // byte tells a play from a stop and one index from another.
                BleManager.getInstance().write(
                MyApplication.bleDevice,
                "0000aaa0-0000-1000-8000-00805f9b34fb",
                "0000aaa1-0000-1000-8000-00805f9b34fb",
                data,
                new BleWriteCallback() {

                @Override
                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                // 发送数据到设备成功
                Log.e("ddd", "发送数据成功");
                }

                @Override
                public void onWriteFailure(BleException exception) {
                // 发送数据到设备失败
                }
                });
                }

                }
            }
        }
    });

    // Tap target 1 of the second group. Values sent: remote stop "20", play "11"; beacon stop
    // "40", play "41"; GATT stop byte 64, play byte 65. As in the first group, stop values are
    // shared by all nine and play values step by one with the index.
    wave_01_Tap.setOnClickListener(new View.OnClickListener() {
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onClick(View v) {
            // Only wave_01 is checked: with wave_05 playing, this test is false, so the tap takes
            // the play branch and moves the group over to wave_01.
            if (wave_01.isPlaying()) {

                // Pausing all nine wave animations leaves the first_wave group untouched, so a
                // first_wave animation that was playing keeps playing.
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
                    // "20" is the remote stop value for every wave handler, where the first group
                    // sends "0".
                    sendJson("20");
                } else {
                if (MyApplication.noBleBluetooth) {
                BeaconManager.getInstance().stopAdvertising();

                if (bluetoothRadioTimer != null) {
                bluetoothRadioTimer.cancel();
                bluetoothRadioTimer = null;
                }

                // "40" is the beacon stop for the second group; the task scheduled below only
                // stops the broadcast after 1000 ms.
                String command = ("40");
                byte[] advertiseBytes = BleUtil.getBleCommand(command);
                BeaconManager.getInstance().startAdvertising(255, advertiseBytes);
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
                // 64 is 0x40, the same digits as the beacon stop command "40".
                byte[] data = {64, (byte) 0x00};
                BleManager.getInstance().write(
                MyApplication.bleDevice,
                "0000aaa0-0000-1000-8000-00805f9b34fb",
                "0000aaa1-0000-1000-8000-00805f9b34fb",
                data,
                new BleWriteCallback() {

                @Override
                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                // 发送数据到设备成功
                Log.e("ddd", "发送数据成功");
                }

                @Override
                public void onWriteFailure(BleException exception) {
                // 发送数据到设备失败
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
                // The single play call comes after all nine pauses, so wave_01 starts from
                // whatever frame pause left it on rather than being reset by this class.
                wave_01.play();
                if (MyApplication.isRemoteControl) {
                    // "11" for wave_01; the remote play values of this group run "11" to "19", ten
                    // above the first group's "1" to "9".
                    sendJson("11");
                } else {
                if (MyApplication.noBleBluetooth) {
                BeaconManager.getInstance().stopAdvertising();

                if (bluetoothRadioTimer != null) {
                bluetoothRadioTimer.cancel();
                bluetoothRadioTimer = null;
                }

                // "41"; after 1000 ms this too is replaced by "10", the follow-up used by every
                // play branch in both groups.
                String command = ("41");
                byte[] advertiseBytes = BleUtil.getBleCommand(command);
                BeaconManager.getInstance().startAdvertising(255, advertiseBytes);
                if (bluetoothRadioTimer == null) {
                bluetoothRadioTimer = new Timer();
                bluetoothRadioTimer.schedule(new TimerTask() {
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void run() {
                BeaconManager.getInstance().stopAdvertising();

                String command = ("10");
                byte[] advertiseBytes = BleUtil.getBleCommand(command);
                BeaconManager.getInstance().startAdvertising(255, advertiseBytes);
                }
                }, 1000);
                }

                } else {
                // 65 is 0x41, mirroring the beacon command "41" above.
                byte[] data = {65, (byte) 0x00};
                BleManager.getInstance().write(
                MyApplication.bleDevice,
                "0000aaa0-0000-1000-8000-00805f9b34fb",
                "0000aaa1-0000-1000-8000-00805f9b34fb",
                data,
                new BleWriteCallback() {

                @Override
                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                // 发送数据到设备成功
                Log.e("ddd", "发送数据成功");
                }

                @Override
                public void onWriteFailure(BleException exception) {
                // 发送数据到设备失败
                }
                });
                }

                }
            }
        }
    });

    // Tap target 2 of the first group. Stop sends "0", "30" or byte 48, as target 1 does; play
    // sends "2", "32" or byte 50.
    first_wave_02_Tap.setOnClickListener(new View.OnClickListener() {
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onClick(View v) {
            // If first_wave_01 is the one playing, this test is false, so the tap pauses
            // first_wave_01 and plays first_wave_02 instead of stopping.
            if (first_wave_02.isPlaying()) {

                // Even though the stop values match target 1, pausing all nine here also stops an
                // animation started by any other target in the group.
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
                    sendJson("0");
                } else {
                if (MyApplication.noBleBluetooth) {
                BeaconManager.getInstance().stopAdvertising();

                // Example: a play tap on target 1 at t=0 queues "10" for t=1000 ms; a stop tap
                // here at t=400 ms cancels that task, so "30" is not overwritten 600 ms later.
                if (bluetoothRadioTimer != null) {
                bluetoothRadioTimer.cancel();
                bluetoothRadioTimer = null;
                }

                String command = ("30");
                byte[] advertiseBytes = BleUtil.getBleCommand(command);
                BeaconManager.getInstance().startAdvertising(255, advertiseBytes);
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
                byte[] data = {48, (byte) 0x00};
                BleManager.getInstance().write(
                MyApplication.bleDevice,
                "0000aaa0-0000-1000-8000-00805f9b34fb",
                "0000aaa1-0000-1000-8000-00805f9b34fb",
                data,
                new BleWriteCallback() {

                @Override
                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                // 发送数据到设备成功
                Log.e("ddd", "发送数据成功");
                }

                @Override
                public void onWriteFailure(BleException exception) {
                // 发送数据到设备失败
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
                first_wave_07.pause();
                first_wave_08.pause();
                first_wave_09.pause();
                first_wave_02.play();
                if (MyApplication.isRemoteControl) {
                    // "2" follows the one-digit pattern of the first group's play values.
                    sendJson("2");
                } else {
                if (MyApplication.noBleBluetooth) {
                BeaconManager.getInstance().stopAdvertising();

                if (bluetoothRadioTimer != null) {
                bluetoothRadioTimer.cancel();
                bluetoothRadioTimer = null;
                }

                String command = ("32");
                byte[] advertiseBytes = BleUtil.getBleCommand(command);
                BeaconManager.getInstance().startAdvertising(255, advertiseBytes);
                if (bluetoothRadioTimer == null) {
                bluetoothRadioTimer = new Timer();
                // Same one-second hand-off as every play branch: "32" is broadcast for 1000 ms,
                // then advertising stops and "10" starts.
                bluetoothRadioTimer.schedule(new TimerTask() {
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void run() {
                BeaconManager.getInstance().stopAdvertising();

                String command = ("10");
                byte[] advertiseBytes = BleUtil.getBleCommand(command);
                BeaconManager.getInstance().startAdvertising(255, advertiseBytes);
                }
                }, 1000);
                }

                } else {
                // 50 is 0x32, the hex value carrying the digits of "32".
                byte[] data = {50, (byte) 0x00};
                BleManager.getInstance().write(
                MyApplication.bleDevice,
                "0000aaa0-0000-1000-8000-00805f9b34fb",
                "0000aaa1-0000-1000-8000-00805f9b34fb",
                data,
                new BleWriteCallback() {

                @Override
                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                // 发送数据到设备成功
                Log.e("ddd", "发送数据成功");
                }

                @Override
                public void onWriteFailure(BleException exception) {
                // 发送数据到设备失败
                }
                });
                }

                }
            }
        }
    });

    // Tap target 2 of the second group. Stop sends "20", "40" or byte 64; play sends "12", "42" or
    // byte 66.
    wave_02_Tap.setOnClickListener(new View.OnClickListener() {
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onClick(View v) {
            // With wave_02 already playing, a second tap stops the whole group; with any other or
            // no wave animation playing, it starts wave_02.
            if (wave_02.isPlaying()) {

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

                // The second group's stop broadcast "40" does not depend on which wave target was
                // tapped, so the device side gets the same stop from all nine.
                String command = ("40");
                byte[] advertiseBytes = BleUtil.getBleCommand(command);
                BeaconManager.getInstance().startAdvertising(255, advertiseBytes);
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
                byte[] data = {64, (byte) 0x00};
                BleManager.getInstance().write(
                MyApplication.bleDevice,
                "0000aaa0-0000-1000-8000-00805f9b34fb",
                "0000aaa1-0000-1000-8000-00805f9b34fb",
                data,
                new BleWriteCallback() {

                @Override
                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                // 发送数据到设备成功
                Log.e("ddd", "发送数据成功");
                }

                @Override
                public void onWriteFailure(BleException exception) {
                // 发送数据到设备失败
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
                // Playing wave_02 leaves the first group as it was; both groups can show a playing
                // animation at once.
                wave_02.play();
                if (MyApplication.isRemoteControl) {
                    // "12" for wave_02, ten above the first group's "2".
                    sendJson("12");
                } else {
                if (MyApplication.noBleBluetooth) {
                BeaconManager.getInstance().stopAdvertising();

                if (bluetoothRadioTimer != null) {
                bluetoothRadioTimer.cancel();
                bluetoothRadioTimer = null;
                }

                // "42" for index 2; the second group's beacon play commands run "41" to "49".
                String command = ("42");
                byte[] advertiseBytes = BleUtil.getBleCommand(command);
                BeaconManager.getInstance().startAdvertising(255, advertiseBytes);
                if (bluetoothRadioTimer == null) {
                bluetoothRadioTimer = new Timer();
                bluetoothRadioTimer.schedule(new TimerTask() {
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void run() {
                BeaconManager.getInstance().stopAdvertising();

                String command = ("10");
                byte[] advertiseBytes = BleUtil.getBleCommand(command);
                BeaconManager.getInstance().startAdvertising(255, advertiseBytes);
                }
                }, 1000);
                }

                } else {
                // 66 is 0x42, matching "42" above.
                byte[] data = {66, (byte) 0x00};
                BleManager.getInstance().write(
                MyApplication.bleDevice,
                "0000aaa0-0000-1000-8000-00805f9b34fb",
                "0000aaa1-0000-1000-8000-00805f9b34fb",
                data,
                new BleWriteCallback() {

                @Override
                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                // 发送数据到设备成功
                Log.e("ddd", "发送数据成功");
                }

                @Override
                public void onWriteFailure(BleException exception) {
                // 发送数据到设备失败
                }
                });
                }

                }
            }
        }
    });

    // Tap target 3 of the first group. Stop sends "0", "30" or byte 48; play sends "3", "33" or
    // byte 51.
    first_wave_03_Tap.setOnClickListener(new View.OnClickListener() {
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onClick(View v) {
            // A tap while first_wave_03 plays stops the group; otherwise the group switches to
            // first_wave_03.
            if (first_wave_03.isPlaying()) {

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
                    sendJson("0");
                } else {
                if (MyApplication.noBleBluetooth) {
                BeaconManager.getInstance().stopAdvertising();

                if (bluetoothRadioTimer != null) {
                bluetoothRadioTimer.cancel();
                bluetoothRadioTimer = null;
                }

                // Stop in beacon mode: "30" is broadcast for 1000 ms and then advertising simply
                // ends.
                String command = ("30");
                byte[] advertiseBytes = BleUtil.getBleCommand(command);
                BeaconManager.getInstance().startAdvertising(255, advertiseBytes);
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
                // 48 again, the first group's shared stop byte.
                byte[] data = {48, (byte) 0x00};
                BleManager.getInstance().write(
                MyApplication.bleDevice,
                "0000aaa0-0000-1000-8000-00805f9b34fb",
                "0000aaa1-0000-1000-8000-00805f9b34fb",
                data,
                new BleWriteCallback() {

                @Override
                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                // 发送数据到设备成功
                Log.e("ddd", "发送数据成功");
                }

                @Override
                public void onWriteFailure(BleException exception) {
                // 发送数据到设备失败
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
                first_wave_07.pause();
                first_wave_08.pause();
                first_wave_09.pause();
                first_wave_03.play();
                if (MyApplication.isRemoteControl) {
                    // "3" for target 3.
                    sendJson("3");
                } else {
                if (MyApplication.noBleBluetooth) {
                BeaconManager.getInstance().stopAdvertising();

                if (bluetoothRadioTimer != null) {
                bluetoothRadioTimer.cancel();
                bluetoothRadioTimer = null;
                }

                // "33"; nine handlers in this group differ in their play command only by this
                // second digit.
                String command = ("33");
                byte[] advertiseBytes = BleUtil.getBleCommand(command);
                BeaconManager.getInstance().startAdvertising(255, advertiseBytes);
                if (bluetoothRadioTimer == null) {
                bluetoothRadioTimer = new Timer();
                // The task queued here stops "33" after 1000 ms and then starts "10"; a tap on any
                // target within that second cancels it first.
                bluetoothRadioTimer.schedule(new TimerTask() {
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void run() {
                BeaconManager.getInstance().stopAdvertising();

                String command = ("10");
                byte[] advertiseBytes = BleUtil.getBleCommand(command);
                BeaconManager.getInstance().startAdvertising(255, advertiseBytes);
                }
                }, 1000);
                }

                } else {
                // 51 is 0x33.
                byte[] data = {51, (byte) 0x00};
                BleManager.getInstance().write(
                MyApplication.bleDevice,
                "0000aaa0-0000-1000-8000-00805f9b34fb",
                "0000aaa1-0000-1000-8000-00805f9b34fb",
                data,
                new BleWriteCallback() {

                @Override
                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                // 发送数据到设备成功
                Log.e("ddd", "发送数据成功");
                }

                @Override
                public void onWriteFailure(BleException exception) {
                // 发送数据到设备失败
                }
                });
                }

                }
            }
        }
    });

    // Tap target 3 of the second group. Stop sends "20", "40" or byte 64; play sends "13", "43" or
    // byte 67.
    wave_03_Tap.setOnClickListener(new View.OnClickListener() {
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onClick(View v) {
            // The toggle depends on wave_03 alone; another wave animation playing counts as not
            // playing for this target.
            if (wave_03.isPlaying()) {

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

                // "40" is broadcast, then the stop-only task clears it after 1000 ms.
                String command = ("40");
                byte[] advertiseBytes = BleUtil.getBleCommand(command);
                BeaconManager.getInstance().startAdvertising(255, advertiseBytes);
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
                // 64, the second group's shared stop byte, the same value sent by all nine wave
                // stop branches.
                byte[] data = {64, (byte) 0x00};
                BleManager.getInstance().write(
                MyApplication.bleDevice,
                "0000aaa0-0000-1000-8000-00805f9b34fb",
                "0000aaa1-0000-1000-8000-00805f9b34fb",
                data,
                new BleWriteCallback() {

                @Override
                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                // 发送数据到设备成功
                Log.e("ddd", "发送数据成功");
                }

                @Override
                public void onWriteFailure(BleException exception) {
                // 发送数据到设备失败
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
                wave_03.play();
                if (MyApplication.isRemoteControl) {
                    // "13", ten above the first group's "3".
                    sendJson("13");
                } else {
                if (MyApplication.noBleBluetooth) {
                BeaconManager.getInstance().stopAdvertising();

                if (bluetoothRadioTimer != null) {
                bluetoothRadioTimer.cancel();
                bluetoothRadioTimer = null;
                }

                // "43" for index 3 of the second group.
                String command = ("43");
                byte[] advertiseBytes = BleUtil.getBleCommand(command);
                BeaconManager.getInstance().startAdvertising(255, advertiseBytes);
                if (bluetoothRadioTimer == null) {
                bluetoothRadioTimer = new Timer();
                // If this play is followed within 1000 ms by a stop, the stop cancels this task,
                // so "10" is never started for this play.
                bluetoothRadioTimer.schedule(new TimerTask() {
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void run() {
                BeaconManager.getInstance().stopAdvertising();

                String command = ("10");
                byte[] advertiseBytes = BleUtil.getBleCommand(command);
                BeaconManager.getInstance().startAdvertising(255, advertiseBytes);
                }
                }, 1000);
                }

                } else {
                // 67 is 0x43.
                byte[] data = {67, (byte) 0x00};
                BleManager.getInstance().write(
                MyApplication.bleDevice,
                "0000aaa0-0000-1000-8000-00805f9b34fb",
                "0000aaa1-0000-1000-8000-00805f9b34fb",
                data,
                new BleWriteCallback() {

                @Override
                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                // 发送数据到设备成功
                Log.e("ddd", "发送数据成功");
                }

                @Override
                public void onWriteFailure(BleException exception) {
                // 发送数据到设备失败
                }
                });
                }

                }
            }
        }
    });

    // Tap target 4 of the first group. Stop sends "0", "30" or byte 48; play sends "4", "34" or
    // byte 52.
    first_wave_04_Tap.setOnClickListener(new View.OnClickListener() {
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onClick(View v) {
            // As for the other targets, a playing first_wave_04 makes this tap a stop for the
            // whole group.
            if (first_wave_04.isPlaying()) {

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
                    sendJson("0");
                } else {
                if (MyApplication.noBleBluetooth) {
                BeaconManager.getInstance().stopAdvertising();

                if (bluetoothRadioTimer != null) {
                bluetoothRadioTimer.cancel();
                bluetoothRadioTimer = null;
                }

                // The shared first-group stop "30"; the task below does not start "10" after it.
                String command = ("30");
                byte[] advertiseBytes = BleUtil.getBleCommand(command);
                BeaconManager.getInstance().startAdvertising(255, advertiseBytes);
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
                // 48, identical to every first_wave stop write.
                byte[] data = {48, (byte) 0x00};
                BleManager.getInstance().write(
                MyApplication.bleDevice,
                "0000aaa0-0000-1000-8000-00805f9b34fb",
                "0000aaa1-0000-1000-8000-00805f9b34fb",
                data,
                new BleWriteCallback() {

                @Override
                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                // 发送数据到设备成功
                Log.e("ddd", "发送数据成功");
                }

                @Override
                public void onWriteFailure(BleException exception) {
                // 发送数据到设备失败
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
                first_wave_07.pause();
                first_wave_08.pause();
                first_wave_09.pause();
                first_wave_04.play();
                if (MyApplication.isRemoteControl) {
                    // "4" for target 4.
                    sendJson("4");
                } else {
                if (MyApplication.noBleBluetooth) {
                BeaconManager.getInstance().stopAdvertising();

                if (bluetoothRadioTimer != null) {
                bluetoothRadioTimer.cancel();
                bluetoothRadioTimer = null;
                }

                // "34" for index 4.
                String command = ("34");
                byte[] advertiseBytes = BleUtil.getBleCommand(command);
                BeaconManager.getInstance().startAdvertising(255, advertiseBytes);
                if (bluetoothRadioTimer == null) {
                bluetoothRadioTimer = new Timer();
                // The Timer is new for this tap; the one cancelled above cannot fire any more, so
                // only this task acts at t=1000 ms.
                bluetoothRadioTimer.schedule(new TimerTask() {
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void run() {
                BeaconManager.getInstance().stopAdvertising();

                String command = ("10");
                byte[] advertiseBytes = BleUtil.getBleCommand(command);
                BeaconManager.getInstance().startAdvertising(255, advertiseBytes);
                }
                }, 1000);
                }

                } else {
                // 52 is 0x34.
                byte[] data = {52, (byte) 0x00};
                BleManager.getInstance().write(
                MyApplication.bleDevice,
                "0000aaa0-0000-1000-8000-00805f9b34fb",
                "0000aaa1-0000-1000-8000-00805f9b34fb",
                data,
                new BleWriteCallback() {

                @Override
                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                // 发送数据到设备成功
                Log.e("ddd", "发送数据成功");
                }

                @Override
                public void onWriteFailure(BleException exception) {
                // 发送数据到设备失败
                }
                });
                }

                }
            }
        }
    });

    // Tap target 4 of the second group. Stop sends "20", "40" or byte 64; play sends "14", "44" or
    // byte 68.
    wave_04_Tap.setOnClickListener(new View.OnClickListener() {
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onClick(View v) {
            // Tapping while wave_04 plays stops the group; tapping while another wave animation
            // plays switches to wave_04.
            if (wave_04.isPlaying()) {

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

                // "40", the shared second-group beacon stop.
                String command = ("40");
                byte[] advertiseBytes = BleUtil.getBleCommand(command);
                BeaconManager.getInstance().startAdvertising(255, advertiseBytes);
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
                // 64, the shared second-group stop byte.
                byte[] data = {64, (byte) 0x00};
                BleManager.getInstance().write(
                MyApplication.bleDevice,
                "0000aaa0-0000-1000-8000-00805f9b34fb",
                "0000aaa1-0000-1000-8000-00805f9b34fb",
                data,
                new BleWriteCallback() {

                @Override
                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                // 发送数据到设备成功
                Log.e("ddd", "发送数据成功");
                }

                @Override
                public void onWriteFailure(BleException exception) {
                // 发送数据到设备失败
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
                wave_04.play();
                if (MyApplication.isRemoteControl) {
                    // "14" for wave_04.
                    sendJson("14");
                } else {
                if (MyApplication.noBleBluetooth) {
                BeaconManager.getInstance().stopAdvertising();

                if (bluetoothRadioTimer != null) {
                bluetoothRadioTimer.cancel();
                bluetoothRadioTimer = null;
                }

                // "44" for index 4 of the second group.
                String command = ("44");
                byte[] advertiseBytes = BleUtil.getBleCommand(command);
                BeaconManager.getInstance().startAdvertising(255, advertiseBytes);
                if (bluetoothRadioTimer == null) {
                bluetoothRadioTimer = new Timer();
                // After 1000 ms "44" gives way to "10", the same follow-up as in the first group's
                // play branches.
                bluetoothRadioTimer.schedule(new TimerTask() {
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void run() {
                BeaconManager.getInstance().stopAdvertising();

                String command = ("10");
                byte[] advertiseBytes = BleUtil.getBleCommand(command);
                BeaconManager.getInstance().startAdvertising(255, advertiseBytes);
                }
                }, 1000);
                }

                } else {
                // 68 is 0x44.
                byte[] data = {68, (byte) 0x00};
                BleManager.getInstance().write(
                MyApplication.bleDevice,
                "0000aaa0-0000-1000-8000-00805f9b34fb",
                "0000aaa1-0000-1000-8000-00805f9b34fb",
                data,
                new BleWriteCallback() {

                @Override
                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                // 发送数据到设备成功
                Log.e("ddd", "发送数据成功");
                }

                @Override
                public void onWriteFailure(BleException exception) {
                // 发送数据到设备失败
                }
                });
                }

                }
            }
        }
    });

    // Tap target 5 of the first group. Stop sends "0", "30" or byte 48; play sends "5", "35" or
    // byte 53.
    first_wave_05_Tap.setOnClickListener(new View.OnClickListener() {
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onClick(View v) {
            // A playing first_wave_05 makes this a stop; any other state makes it a play of
            // first_wave_05.
            if (first_wave_05.isPlaying()) {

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
                    sendJson("0");
                } else {
                if (MyApplication.noBleBluetooth) {
                BeaconManager.getInstance().stopAdvertising();

                if (bluetoothRadioTimer != null) {
                bluetoothRadioTimer.cancel();
                bluetoothRadioTimer = null;
                }

                // Stop in beacon mode, with the same one-second stop-only task as the other stop
                // branches.
                String command = ("30");
                byte[] advertiseBytes = BleUtil.getBleCommand(command);
                BeaconManager.getInstance().startAdvertising(255, advertiseBytes);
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
                // 48, the first group's stop byte.
                byte[] data = {48, (byte) 0x00};
                BleManager.getInstance().write(
                MyApplication.bleDevice,
                "0000aaa0-0000-1000-8000-00805f9b34fb",
                "0000aaa1-0000-1000-8000-00805f9b34fb",
                data,
                new BleWriteCallback() {

                @Override
                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                // 发送数据到设备成功
                Log.e("ddd", "发送数据成功");
                }

                @Override
                public void onWriteFailure(BleException exception) {
                // 发送数据到设备失败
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
                first_wave_07.pause();
                first_wave_08.pause();
                first_wave_09.pause();
                first_wave_05.play();
                if (MyApplication.isRemoteControl) {
                    // "5" for target 5.
                    sendJson("5");
                } else {
                if (MyApplication.noBleBluetooth) {
                BeaconManager.getInstance().stopAdvertising();

                if (bluetoothRadioTimer != null) {
                bluetoothRadioTimer.cancel();
                bluetoothRadioTimer = null;
                }

                // "35" for index 5.
                String command = ("35");
                byte[] advertiseBytes = BleUtil.getBleCommand(command);
                BeaconManager.getInstance().startAdvertising(255, advertiseBytes);
                if (bluetoothRadioTimer == null) {
                bluetoothRadioTimer = new Timer();
                // The one-second hand-off ends "35" and starts "10" on the timer thread.
                bluetoothRadioTimer.schedule(new TimerTask() {
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void run() {
                BeaconManager.getInstance().stopAdvertising();

                String command = ("10");
                byte[] advertiseBytes = BleUtil.getBleCommand(command);
                BeaconManager.getInstance().startAdvertising(255, advertiseBytes);
                }
                }, 1000);
                }

                } else {
                // 53 is 0x35.
                byte[] data = {53, (byte) 0x00};
                BleManager.getInstance().write(
                MyApplication.bleDevice,
                "0000aaa0-0000-1000-8000-00805f9b34fb",
                "0000aaa1-0000-1000-8000-00805f9b34fb",
                data,
                new BleWriteCallback() {

                @Override
                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                // 发送数据到设备成功
                Log.e("ddd", "发送数据成功");
                }

                @Override
                public void onWriteFailure(BleException exception) {
                // 发送数据到设备失败
                }
                });
                }

                }
            }
        }
    });

    // Tap target 5 of the second group. Stop sends "20", "40" or byte 64; play sends "15", "45" or
    // byte 69.
    wave_05_Tap.setOnClickListener(new View.OnClickListener() {
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onClick(View v) {
            // Only wave_05 decides the branch, so a tap while wave_09 plays takes the play branch.
            if (wave_05.isPlaying()) {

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

                // "40" is broadcast and then just stopped after 1000 ms.
                String command = ("40");
                byte[] advertiseBytes = BleUtil.getBleCommand(command);
                BeaconManager.getInstance().startAdvertising(255, advertiseBytes);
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
                // 64 for the second group's stop.
                byte[] data = {64, (byte) 0x00};
                BleManager.getInstance().write(
                MyApplication.bleDevice,
                "0000aaa0-0000-1000-8000-00805f9b34fb",
                "0000aaa1-0000-1000-8000-00805f9b34fb",
                data,
                new BleWriteCallback() {

                @Override
                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                // 发送数据到设备成功
                Log.e("ddd", "发送数据成功");
                }

                @Override
                public void onWriteFailure(BleException exception) {
                // 发送数据到设备失败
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
                wave_05.play();
                if (MyApplication.isRemoteControl) {
                    // "15" for wave_05.
                    sendJson("15");
                } else {
                if (MyApplication.noBleBluetooth) {
                BeaconManager.getInstance().stopAdvertising();

                if (bluetoothRadioTimer != null) {
                bluetoothRadioTimer.cancel();
                bluetoothRadioTimer = null;
                }

                // "45" for index 5 of the second group.
                String command = ("45");
                byte[] advertiseBytes = BleUtil.getBleCommand(command);
                BeaconManager.getInstance().startAdvertising(255, advertiseBytes);
                if (bluetoothRadioTimer == null) {
                bluetoothRadioTimer = new Timer();
                // A stop tap within 1000 ms cancels this task, so "10" follows "45" only if no
                // other beacon action happens in that second.
                bluetoothRadioTimer.schedule(new TimerTask() {
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void run() {
                BeaconManager.getInstance().stopAdvertising();

                String command = ("10");
                byte[] advertiseBytes = BleUtil.getBleCommand(command);
                BeaconManager.getInstance().startAdvertising(255, advertiseBytes);
                }
                }, 1000);
                }

                } else {
                // 69 is 0x45.
                byte[] data = {69, (byte) 0x00};
                BleManager.getInstance().write(
                MyApplication.bleDevice,
                "0000aaa0-0000-1000-8000-00805f9b34fb",
                "0000aaa1-0000-1000-8000-00805f9b34fb",
                data,
                new BleWriteCallback() {

                @Override
                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                // 发送数据到设备成功
                Log.e("ddd", "发送数据成功");
                }

                @Override
                public void onWriteFailure(BleException exception) {
                // 发送数据到设备失败
                }
                });
                }

                }
            }
        }
    });

    // Tap target 6 of the first group. Stop sends "0", "30" or byte 48; play sends "6", "36" or
    // byte 54.
    first_wave_06_Tap.setOnClickListener(new View.OnClickListener() {
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onClick(View v) {
            // A tap while first_wave_06 plays stops the group; otherwise first_wave_06 becomes the
            // only one playing in it.
            if (first_wave_06.isPlaying()) {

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
                    sendJson("0");
                } else {
                if (MyApplication.noBleBluetooth) {
                BeaconManager.getInstance().stopAdvertising();

                if (bluetoothRadioTimer != null) {
                bluetoothRadioTimer.cancel();
                bluetoothRadioTimer = null;
                }

                // The shared first-group beacon stop "30".
                String command = ("30");
                byte[] advertiseBytes = BleUtil.getBleCommand(command);
                BeaconManager.getInstance().startAdvertising(255, advertiseBytes);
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
                // 48 for the first group's stop.
                byte[] data = {48, (byte) 0x00};
                BleManager.getInstance().write(
                MyApplication.bleDevice,
                "0000aaa0-0000-1000-8000-00805f9b34fb",
                "0000aaa1-0000-1000-8000-00805f9b34fb",
                data,
                new BleWriteCallback() {

                @Override
                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                // 发送数据到设备成功
                Log.e("ddd", "发送数据成功");
                }

                @Override
                public void onWriteFailure(BleException exception) {
                // 发送数据到设备失败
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
                first_wave_07.pause();
                first_wave_08.pause();
                first_wave_09.pause();
                first_wave_06.play();
                if (MyApplication.isRemoteControl) {
                    // "6" for target 6.
                    sendJson("6");
                } else {
                if (MyApplication.noBleBluetooth) {
                BeaconManager.getInstance().stopAdvertising();

                if (bluetoothRadioTimer != null) {
                bluetoothRadioTimer.cancel();
                bluetoothRadioTimer = null;
                }

                // "36" for index 6.
                String command = ("36");
                byte[] advertiseBytes = BleUtil.getBleCommand(command);
                BeaconManager.getInstance().startAdvertising(255, advertiseBytes);
                if (bluetoothRadioTimer == null) {
                bluetoothRadioTimer = new Timer();
                // The task ends "36" after 1000 ms and starts "10".
                bluetoothRadioTimer.schedule(new TimerTask() {
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void run() {
                BeaconManager.getInstance().stopAdvertising();

                String command = ("10");
                byte[] advertiseBytes = BleUtil.getBleCommand(command);
                BeaconManager.getInstance().startAdvertising(255, advertiseBytes);
                }
                }, 1000);
                }

                } else {
                // 54 is 0x36.
                byte[] data = {54, (byte) 0x00};
                BleManager.getInstance().write(
                MyApplication.bleDevice,
                "0000aaa0-0000-1000-8000-00805f9b34fb",
                "0000aaa1-0000-1000-8000-00805f9b34fb",
                data,
                new BleWriteCallback() {

                @Override
                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                // 发送数据到设备成功
                Log.e("ddd", "发送数据成功");
                }

                @Override
                public void onWriteFailure(BleException exception) {
                // 发送数据到设备失败
                }
                });
                }

                }
            }
        }
    });

    // Tap target 6 of the second group. Stop sends "20", "40" or byte 64; play sends "16", "46" or
    // byte 70.
    wave_06_Tap.setOnClickListener(new View.OnClickListener() {
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onClick(View v) {
            // wave_06 playing makes this a stop for the whole second group.
            if (wave_06.isPlaying()) {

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

                // "40", followed by a stop-only task.
                String command = ("40");
                byte[] advertiseBytes = BleUtil.getBleCommand(command);
                BeaconManager.getInstance().startAdvertising(255, advertiseBytes);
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
                // 64, the second group's stop byte.
                byte[] data = {64, (byte) 0x00};
                BleManager.getInstance().write(
                MyApplication.bleDevice,
                "0000aaa0-0000-1000-8000-00805f9b34fb",
                "0000aaa1-0000-1000-8000-00805f9b34fb",
                data,
                new BleWriteCallback() {

                @Override
                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                // 发送数据到设备成功
                Log.e("ddd", "发送数据成功");
                }

                @Override
                public void onWriteFailure(BleException exception) {
                // 发送数据到设备失败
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
                wave_06.play();
                if (MyApplication.isRemoteControl) {
                    // "16" for wave_06.
                    sendJson("16");
                } else {
                if (MyApplication.noBleBluetooth) {
                BeaconManager.getInstance().stopAdvertising();

                if (bluetoothRadioTimer != null) {
                bluetoothRadioTimer.cancel();
                bluetoothRadioTimer = null;
                }

                // "46" for index 6 of the second group.
                String command = ("46");
                byte[] advertiseBytes = BleUtil.getBleCommand(command);
                BeaconManager.getInstance().startAdvertising(255, advertiseBytes);
                if (bluetoothRadioTimer == null) {
                bluetoothRadioTimer = new Timer();
                // After one second "46" is stopped and "10" is started.
                bluetoothRadioTimer.schedule(new TimerTask() {
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void run() {
                BeaconManager.getInstance().stopAdvertising();

                String command = ("10");
                byte[] advertiseBytes = BleUtil.getBleCommand(command);
                BeaconManager.getInstance().startAdvertising(255, advertiseBytes);
                }
                }, 1000);
                }

                } else {
                // 70 is 0x46.
                byte[] data = {70, (byte) 0x00};
                BleManager.getInstance().write(
                MyApplication.bleDevice,
                "0000aaa0-0000-1000-8000-00805f9b34fb",
                "0000aaa1-0000-1000-8000-00805f9b34fb",
                data,
                new BleWriteCallback() {

                @Override
                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                // 发送数据到设备成功
                Log.e("ddd", "发送数据成功");
                }

                @Override
                public void onWriteFailure(BleException exception) {
                // 发送数据到设备失败
                }
                });
                }

                }
            }
        }
    });

    // Tap target 7 of the first group. Stop sends "0", "30" or byte 48; play sends "7", "37" or
    // byte 55.
    first_wave_07_Tap.setOnClickListener(new View.OnClickListener() {
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onClick(View v) {
            // A playing first_wave_07 makes this tap a stop; otherwise it plays first_wave_07.
            if (first_wave_07.isPlaying()) {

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
                    sendJson("0");
                } else {
                if (MyApplication.noBleBluetooth) {
                BeaconManager.getInstance().stopAdvertising();

                if (bluetoothRadioTimer != null) {
                bluetoothRadioTimer.cancel();
                bluetoothRadioTimer = null;
                }

                // The shared first-group beacon stop "30".
                String command = ("30");
                byte[] advertiseBytes = BleUtil.getBleCommand(command);
                BeaconManager.getInstance().startAdvertising(255, advertiseBytes);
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
                // 48 for the first group's stop.
                byte[] data = {48, (byte) 0x00};
                BleManager.getInstance().write(
                MyApplication.bleDevice,
                "0000aaa0-0000-1000-8000-00805f9b34fb",
                "0000aaa1-0000-1000-8000-00805f9b34fb",
                data,
                new BleWriteCallback() {

                @Override
                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                // 发送数据到设备成功
                Log.e("ddd", "发送数据成功");
                }

                @Override
                public void onWriteFailure(BleException exception) {
                // 发送数据到设备失败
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
                first_wave_07.pause();
                first_wave_08.pause();
                first_wave_09.pause();
                first_wave_07.play();
                if (MyApplication.isRemoteControl) {
                    // "7" for target 7.
                    sendJson("7");
                } else {
                if (MyApplication.noBleBluetooth) {
                BeaconManager.getInstance().stopAdvertising();

                if (bluetoothRadioTimer != null) {
                bluetoothRadioTimer.cancel();
                bluetoothRadioTimer = null;
                }

                // "37" for index 7.
                String command = ("37");
                byte[] advertiseBytes = BleUtil.getBleCommand(command);
                BeaconManager.getInstance().startAdvertising(255, advertiseBytes);
                if (bluetoothRadioTimer == null) {
                bluetoothRadioTimer = new Timer();
                // The task ends "37" after 1000 ms and starts "10".
                bluetoothRadioTimer.schedule(new TimerTask() {
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void run() {
                BeaconManager.getInstance().stopAdvertising();

                String command = ("10");
                byte[] advertiseBytes = BleUtil.getBleCommand(command);
                BeaconManager.getInstance().startAdvertising(255, advertiseBytes);
                }
                }, 1000);
                }

                } else {
                // 55 is 0x37.
                byte[] data = {55, (byte) 0x00};
                BleManager.getInstance().write(
                MyApplication.bleDevice,
                "0000aaa0-0000-1000-8000-00805f9b34fb",
                "0000aaa1-0000-1000-8000-00805f9b34fb",
                data,
                new BleWriteCallback() {

                @Override
                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                // 发送数据到设备成功
                Log.e("ddd", "发送数据成功");
                }

                @Override
                public void onWriteFailure(BleException exception) {
                // 发送数据到设备失败
                }
                });
                }

                }
            }
        }
    });

    // Tap target 7 of the second group. Stop sends "20", "40" or byte 64; play sends "17", "47" or
    // byte 71.
    wave_07_Tap.setOnClickListener(new View.OnClickListener() {
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onClick(View v) {
            // A playing wave_07 makes this a stop for the second group.
            if (wave_07.isPlaying()) {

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

                // "40", followed by a stop-only task.
                String command = ("40");
                byte[] advertiseBytes = BleUtil.getBleCommand(command);
                BeaconManager.getInstance().startAdvertising(255, advertiseBytes);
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
                // 64 for the second group's stop.
                byte[] data = {64, (byte) 0x00};
                BleManager.getInstance().write(
                MyApplication.bleDevice,
                "0000aaa0-0000-1000-8000-00805f9b34fb",
                "0000aaa1-0000-1000-8000-00805f9b34fb",
                data,
                new BleWriteCallback() {

                @Override
                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                // 发送数据到设备成功
                Log.e("ddd", "发送数据成功");
                }

                @Override
                public void onWriteFailure(BleException exception) {
                // 发送数据到设备失败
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
                wave_07.play();
                if (MyApplication.isRemoteControl) {
                    // "17" for wave_07.
                    sendJson("17");
                } else {
                if (MyApplication.noBleBluetooth) {
                BeaconManager.getInstance().stopAdvertising();

                if (bluetoothRadioTimer != null) {
                bluetoothRadioTimer.cancel();
                bluetoothRadioTimer = null;
                }

                // "47" for index 7 of the second group.
                String command = ("47");
                byte[] advertiseBytes = BleUtil.getBleCommand(command);
                BeaconManager.getInstance().startAdvertising(255, advertiseBytes);
                if (bluetoothRadioTimer == null) {
                bluetoothRadioTimer = new Timer();
                // After one second "47" is stopped and "10" starts.
                bluetoothRadioTimer.schedule(new TimerTask() {
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void run() {
                BeaconManager.getInstance().stopAdvertising();

                String command = ("10");
                byte[] advertiseBytes = BleUtil.getBleCommand(command);
                BeaconManager.getInstance().startAdvertising(255, advertiseBytes);
                }
                }, 1000);
                }

                } else {
                // 71 is 0x47.
                byte[] data = {71, (byte) 0x00};
                BleManager.getInstance().write(
                MyApplication.bleDevice,
                "0000aaa0-0000-1000-8000-00805f9b34fb",
                "0000aaa1-0000-1000-8000-00805f9b34fb",
                data,
                new BleWriteCallback() {

                @Override
                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                // 发送数据到设备成功
                Log.e("ddd", "发送数据成功");
                }

                @Override
                public void onWriteFailure(BleException exception) {
                // 发送数据到设备失败
                }
                });
                }

                }
            }
        }
    });

    // Tap target 8 of the first group. Stop sends "0", "30" or byte 48; play sends "8", "38" or
    // byte 56.
    first_wave_08_Tap.setOnClickListener(new View.OnClickListener() {
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onClick(View v) {
            // A playing first_wave_08 makes this tap a stop; otherwise it plays first_wave_08.
            if (first_wave_08.isPlaying()) {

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
                    sendJson("0");
                } else {
                if (MyApplication.noBleBluetooth) {
                BeaconManager.getInstance().stopAdvertising();

                if (bluetoothRadioTimer != null) {
                bluetoothRadioTimer.cancel();
                bluetoothRadioTimer = null;
                }

                // The shared first-group beacon stop "30".
                String command = ("30");
                byte[] advertiseBytes = BleUtil.getBleCommand(command);
                BeaconManager.getInstance().startAdvertising(255, advertiseBytes);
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
                // 48 for the first group's stop.
                byte[] data = {48, (byte) 0x00};
                BleManager.getInstance().write(
                MyApplication.bleDevice,
                "0000aaa0-0000-1000-8000-00805f9b34fb",
                "0000aaa1-0000-1000-8000-00805f9b34fb",
                data,
                new BleWriteCallback() {

                @Override
                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                // 发送数据到设备成功
                Log.e("ddd", "发送数据成功");
                }

                @Override
                public void onWriteFailure(BleException exception) {
                // 发送数据到设备失败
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
                first_wave_07.pause();
                first_wave_08.pause();
                first_wave_09.pause();
                first_wave_08.play();
                if (MyApplication.isRemoteControl) {
                    // "8" for target 8.
                    sendJson("8");
                } else {
                if (MyApplication.noBleBluetooth) {
                BeaconManager.getInstance().stopAdvertising();

                if (bluetoothRadioTimer != null) {
                bluetoothRadioTimer.cancel();
                bluetoothRadioTimer = null;
                }

                // "38" for index 8.
                String command = ("38");
                byte[] advertiseBytes = BleUtil.getBleCommand(command);
                BeaconManager.getInstance().startAdvertising(255, advertiseBytes);
                if (bluetoothRadioTimer == null) {
                bluetoothRadioTimer = new Timer();
                // The task ends "38" after 1000 ms and starts "10".
                bluetoothRadioTimer.schedule(new TimerTask() {
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void run() {
                BeaconManager.getInstance().stopAdvertising();

                String command = ("10");
                byte[] advertiseBytes = BleUtil.getBleCommand(command);
                BeaconManager.getInstance().startAdvertising(255, advertiseBytes);
                }
                }, 1000);
                }

                } else {
                // 56 is 0x38.
                byte[] data = {56, (byte) 0x00};
                BleManager.getInstance().write(
                MyApplication.bleDevice,
                "0000aaa0-0000-1000-8000-00805f9b34fb",
                "0000aaa1-0000-1000-8000-00805f9b34fb",
                data,
                new BleWriteCallback() {

                @Override
                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                // 发送数据到设备成功
                Log.e("ddd", "发送数据成功");
                }

                @Override
                public void onWriteFailure(BleException exception) {
                // 发送数据到设备失败
                }
                });
                }

                }
            }
        }
    });

    // Tap target 8 of the second group. Stop sends "20", "40" or byte 64; play sends "18", "48" or
    // byte 72.
    wave_08_Tap.setOnClickListener(new View.OnClickListener() {
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onClick(View v) {
            // A playing wave_08 makes this a stop for the second group.
            if (wave_08.isPlaying()) {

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

                // "40", followed by a stop-only task.
                String command = ("40");
                byte[] advertiseBytes = BleUtil.getBleCommand(command);
                BeaconManager.getInstance().startAdvertising(255, advertiseBytes);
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
                // 64 for the second group's stop.
                byte[] data = {64, (byte) 0x00};
                BleManager.getInstance().write(
                MyApplication.bleDevice,
                "0000aaa0-0000-1000-8000-00805f9b34fb",
                "0000aaa1-0000-1000-8000-00805f9b34fb",
                data,
                new BleWriteCallback() {

                @Override
                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                // 发送数据到设备成功
                Log.e("ddd", "发送数据成功");
                }

                @Override
                public void onWriteFailure(BleException exception) {
                // 发送数据到设备失败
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
                wave_08.play();
                if (MyApplication.isRemoteControl) {
                    // "18" for wave_08.
                    sendJson("18");
                } else {
                if (MyApplication.noBleBluetooth) {
                BeaconManager.getInstance().stopAdvertising();

                if (bluetoothRadioTimer != null) {
                bluetoothRadioTimer.cancel();
                bluetoothRadioTimer = null;
                }

                // "48" for index 8 of the second group.
                String command = ("48");
                byte[] advertiseBytes = BleUtil.getBleCommand(command);
                BeaconManager.getInstance().startAdvertising(255, advertiseBytes);
                if (bluetoothRadioTimer == null) {
                bluetoothRadioTimer = new Timer();
                // After one second "48" is stopped and "10" starts.
                bluetoothRadioTimer.schedule(new TimerTask() {
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void run() {
                BeaconManager.getInstance().stopAdvertising();

                String command = ("10");
                byte[] advertiseBytes = BleUtil.getBleCommand(command);
                BeaconManager.getInstance().startAdvertising(255, advertiseBytes);
                }
                }, 1000);
                }

                } else {
                // 72 is 0x48.
                byte[] data = {72, (byte) 0x00};
                BleManager.getInstance().write(
                MyApplication.bleDevice,
                "0000aaa0-0000-1000-8000-00805f9b34fb",
                "0000aaa1-0000-1000-8000-00805f9b34fb",
                data,
                new BleWriteCallback() {

                @Override
                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                // 发送数据到设备成功
                Log.e("ddd", "发送数据成功");
                }

                @Override
                public void onWriteFailure(BleException exception) {
                // 发送数据到设备失败
                }
                });
                }

                }
            }
        }
    });

    // Tap target 9 of the first group, the last of that group. Stop sends "0", "30" or byte 48;
    // play sends "9", "39" or byte 57, the highest first-group values.
    first_wave_09_Tap.setOnClickListener(new View.OnClickListener() {
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onClick(View v) {
            // A playing first_wave_09 makes this tap a stop; otherwise it plays first_wave_09.
            if (first_wave_09.isPlaying()) {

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
                    sendJson("0");
                } else {
                if (MyApplication.noBleBluetooth) {
                BeaconManager.getInstance().stopAdvertising();

                if (bluetoothRadioTimer != null) {
                bluetoothRadioTimer.cancel();
                bluetoothRadioTimer = null;
                }

                // The shared first-group beacon stop "30".
                String command = ("30");
                byte[] advertiseBytes = BleUtil.getBleCommand(command);
                BeaconManager.getInstance().startAdvertising(255, advertiseBytes);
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
                // 48 for the first group's stop.
                byte[] data = {48, (byte) 0x00};
                BleManager.getInstance().write(
                MyApplication.bleDevice,
                "0000aaa0-0000-1000-8000-00805f9b34fb",
                "0000aaa1-0000-1000-8000-00805f9b34fb",
                data,
                new BleWriteCallback() {

                @Override
                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                // 发送数据到设备成功
                Log.e("ddd", "发送数据成功");
                }

                @Override
                public void onWriteFailure(BleException exception) {
                // 发送数据到设备失败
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
                first_wave_07.pause();
                first_wave_08.pause();
                first_wave_09.pause();
                first_wave_09.play();
                if (MyApplication.isRemoteControl) {
                    // "9", the last one-digit play value.
                    sendJson("9");
                } else {
                if (MyApplication.noBleBluetooth) {
                BeaconManager.getInstance().stopAdvertising();

                if (bluetoothRadioTimer != null) {
                bluetoothRadioTimer.cancel();
                bluetoothRadioTimer = null;
                }

                // "39", the last first-group beacon play command.
                String command = ("39");
                byte[] advertiseBytes = BleUtil.getBleCommand(command);
                BeaconManager.getInstance().startAdvertising(255, advertiseBytes);
                if (bluetoothRadioTimer == null) {
                bluetoothRadioTimer = new Timer();
                // The task ends "39" after 1000 ms and starts "10".
                bluetoothRadioTimer.schedule(new TimerTask() {
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void run() {
                BeaconManager.getInstance().stopAdvertising();

                String command = ("10");
                byte[] advertiseBytes = BleUtil.getBleCommand(command);
                BeaconManager.getInstance().startAdvertising(255, advertiseBytes);
                }
                }, 1000);
                }

                } else {
                // 57 is 0x39, the top of the range 48 to 57 used by the first group's writes.
                byte[] data = {57, (byte) 0x00};
                BleManager.getInstance().write(
                MyApplication.bleDevice,
                "0000aaa0-0000-1000-8000-00805f9b34fb",
                "0000aaa1-0000-1000-8000-00805f9b34fb",
                data,
                new BleWriteCallback() {

                @Override
                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                // 发送数据到设备成功
                Log.e("ddd", "发送数据成功");
                }

                @Override
                public void onWriteFailure(BleException exception) {
                // 发送数据到设备失败
                }
                });
                }

                }
            }
        }
    });

    // Tap target 9 of the second group, the last listener registered. Stop sends "20", "40" or
    // byte 64; play sends "19", "49" or byte 73.
    wave_09_Tap.setOnClickListener(new View.OnClickListener() {
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onClick(View v) {
            // A playing wave_09 makes this a stop for the second group.
            if (wave_09.isPlaying()) {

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

                // "40", followed by a stop-only task.
                String command = ("40");
                byte[] advertiseBytes = BleUtil.getBleCommand(command);
                BeaconManager.getInstance().startAdvertising(255, advertiseBytes);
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
                // 64, the bottom of the range 64 to 73 used by the second group's writes.
                byte[] data = {64, (byte) 0x00};
                BleManager.getInstance().write(
                MyApplication.bleDevice,
                "0000aaa0-0000-1000-8000-00805f9b34fb",
                "0000aaa1-0000-1000-8000-00805f9b34fb",
                data,
                new BleWriteCallback() {

                @Override
                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                // 发送数据到设备成功
                Log.e("ddd", "发送数据成功");
                }

                @Override
                public void onWriteFailure(BleException exception) {
                // 发送数据到设备失败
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
                wave_09.play();
                if (MyApplication.isRemoteControl) {
                    // "19", the last remote play value of the second group.
                    sendJson("19");
                } else {
                if (MyApplication.noBleBluetooth) {
                BeaconManager.getInstance().stopAdvertising();

                if (bluetoothRadioTimer != null) {
                bluetoothRadioTimer.cancel();
                bluetoothRadioTimer = null;
                }

                // "49", the last second-group beacon play command.
                String command = ("49");
                byte[] advertiseBytes = BleUtil.getBleCommand(command);
                BeaconManager.getInstance().startAdvertising(255, advertiseBytes);
                if (bluetoothRadioTimer == null) {
                bluetoothRadioTimer = new Timer();
                // After one second "49" is stopped and "10" starts.
                bluetoothRadioTimer.schedule(new TimerTask() {
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void run() {
                BeaconManager.getInstance().stopAdvertising();

                String command = ("10");
                byte[] advertiseBytes = BleUtil.getBleCommand(command);
                BeaconManager.getInstance().startAdvertising(255, advertiseBytes);
                }
                }, 1000);
                }

                } else {
                // 73 is 0x49, the top of the second group's byte range.
                byte[] data = {73, (byte) 0x00};
                BleManager.getInstance().write(
                MyApplication.bleDevice,
                "0000aaa0-0000-1000-8000-00805f9b34fb",
                "0000aaa1-0000-1000-8000-00805f9b34fb",
                data,
                new BleWriteCallback() {

                @Override
                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                // 发送数据到设备成功
                Log.e("ddd", "发送数据成功");
                }

                @Override
                public void onWriteFailure(BleException exception) {
                // 发送数据到设备失败
                }
                });
                }

                }
            }
        }
    });

    }

    /**
     * jsonMap and jsonStr are replaced by each sendJson call and keep only the most recent
     * message; no method in this class reads them after the send.
     */
    public HashMap<String,String> jsonMap;
    public String jsonStr;

    /**
     * Builds a flat string map, serializes it with Gson and passes it to
     * MyApplication.mInstance.send addressed to friend_id. Example: sendJson("3") from
     * first_wave_03 produces a map whose data entry is "3" and whose mode entry is
     * AloneRhythmPattern. Every preference is read with an empty-string default.
     */
    public final void sendJson(String value){
        // A new map per call, so no key from an earlier message carries over; Gson writes a
        // HashMap in its iteration order, which is not the order of the put calls.
        jsonMap = new HashMap<>();
        jsonMap.put("seltanix","json");
        jsonMap.put("cmd" ,"data");
        // userid, friend_id and nickname are read at send time, so a change to those preferences
        // takes effect on the next message without reopening the fragment.
        jsonMap.put("userid",PreferenceUtil.getString("userid",""));
        jsonMap.put("recvuserid",PreferenceUtil.getString("friend_id",""));
        jsonMap.put("data",value);
        jsonMap.put("name", PreferenceUtil.getString("nickname",""));
        jsonMap.put("mode", "AloneRhythmPattern");
        // deviceName is the empty string in every message built here.
        jsonMap.put("deviceName","");
        Gson gson = new Gson();
        jsonStr = gson.toJson(jsonMap);
        // friend_id is read again as the send target; it equals recvuserid unless the preference
        // changes between the two reads.
        MyApplication.mInstance.send(PreferenceUtil.getString("friend_id",""), jsonStr);
    }

    /**
     * Shared by all eighteen handlers, setUserVisibleHint and onDestroyView; it holds the one-shot
     * task for the current advertisement, and each beacon-mode action cancels it before starting a
     * new one. It is touched only when noBleBluetooth is set.
     */
    public Timer bluetoothRadioTimer;
    
    /**
     * Fragment visibility hook used by pagers. Only the hide case acts: all eighteen animations
     * pause and a stop goes out by the active route, whether or not anything was playing.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // super runs first so the base fragment records the new visibility before this class
        // reacts.
        super.setUserVisibleHint(isVisibleToUser);
        // isAdded skips the work while the fragment is not attached, when findView may not have
        // assigned the GifView fields yet.
        if (isAdded()) {
            // Becoming visible does nothing, so no animation resumes on return and the user has to
            // tap again.
            if (!isVisibleToUser){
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
                if (MyApplication.isRemoteControl) {
                    // "30" is the remote value sent on hide, unlike the tap stop values "0" and
                    // "20"; one message covers both groups.
                    sendJson("30");
                } else {
                    if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();

                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // "00" is used only on hide; its timer just stops the broadcast after 1000
                        // ms, with no "10" follow-up.
                        String command = ("00");
                        byte[] advertiseBytes = BleUtil.getBleCommand(command);
                        BeaconManager.getInstance().startAdvertising(255, advertiseBytes);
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
                        // Both bytes are zero, the only write in this class whose first byte lies
                        // outside the ranges 48 to 57 and 64 to 73 used by the two groups' taps.
                        byte[] data = {0x00, (byte) 0x00};
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                data,
                                new BleWriteCallback() {

                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        // 发送数据到设备成功
                                        Log.e("ddd", "发送数据成功");
                                    }

                                    @Override
                                    public void onWriteFailure(BleException exception) {
                                        // 发送数据到设备失败
                                    }
                                });
                    }
                }
            }
        }
    }

    /**
     * Pauses all eighteen animations and, in beacon mode only, stops advertising and cancels the
     * pending timer. No remote message and no GATT write is sent here, unlike the hide path in
     * setUserVisibleHint.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onDestroyView() {
        // The fields are not cleared, so after super returns the pause calls below still reach the
        // views found in findView.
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
        // Only noBleBluetooth is checked, not isRemoteControl, so with both set the advertiser is
        // stopped here even though taps were relayed remotely.
        if (MyApplication.noBleBluetooth) {
            BeaconManager.getInstance().stopAdvertising();

            // Cancelling matters here: a task queued by a play tap less than 1000 ms ago would
            // otherwise still start "10" on the timer thread after the view is gone.
            if (bluetoothRadioTimer != null) {
                bluetoothRadioTimer.cancel();
                bluetoothRadioTimer = null;
            }
        }
    }


}
