/*
 * Runs a page of nine wave tiles, each linking a looping sound and a GIF animation to a command
 * sent to a partner device. Tapping an idle tile starts its sound, leaves only its GIF playing and
 * sends its number. Tapping the playing tile stops sound and animation and sends a zero command.
 * Each command goes by one of three routes picked from two MyApplication flags: a JSON message via
 * sendJson, a one-second beacon broadcast timed by bluetoothRadioTimer, or a two-byte GATT write
 * to MyApplication.bleDevice. Hiding the page or destroying its view runs the same stop route, and
 * view teardown also releases the sound pool.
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

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The lifecycle hooks here are BaseFragment overrides, and BaseFragment sets the order they are
 * called in. The click listeners need the views bound in findView, and playSound needs the pool
 * and spMap built in init, so taps must come after both.
 */
public class SingleShockMode_Voice extends BaseFragment {
    /**
     * Animations for tiles 1 to 9. A GIF's isPlaying state is the only record of which tile is
     * active: every click listener reads it to choose between starting and stopping. Each start
     * path pauses all nine before playing one, so at most one animates after any tap.
     */
    public GifView wave_01, wave_02, wave_03, wave_04, wave_05, wave_06, wave_07, wave_08, wave_09;
    /**
     * Click targets for tiles 1 to 9. initEvents attaches the listeners to these containers, while
     * the GIFs above only show state.
     */
    public RelativeLayout wave_01_Tap, wave_02_Tap, wave_03_Tap, wave_04_Tap, wave_05_Tap, wave_06_Tap, wave_07_Tap, wave_08_Tap, wave_09_Tap;
    //播放器
    public SoundPool sp;
    /**
     * Raw map from tile number (Integer 1 to 9) to the sound ID returned by SoundPool.load.
     * Because the map is raw, get returns Object, which is why playSound goes through toString and
     * Integer.parseInt to get the int back.
     */
    public HashMap spMap;

    /**
     * Rebuilt on each sendJson call, so after a send it holds the fields of the latest message
     * only.
     */
    public HashMap<String, String> jsonMap;
    /**
     * Gson output of jsonMap from the latest sendJson call, kept in the field after the message is
     * passed on.
     */
    public String jsonStr;

    /**
     * At most one pending one-second task for beacon broadcasts, shared by all nine tiles and both
     * stop paths. Every beacon route cancels and clears it before scheduling, so a second tap
     * within a second drops the earlier task. Example: tap tile 1, then tap it again after 0.5 s.
     * The "10" restart due at 1 s is cancelled, leaving only the stop task from the second tap.
     */
    public Timer bluetoothRadioTimer;

    @Override
    public void findView(View view) {
        // Binds the nine GIF views by layout id. Each id must exist in shock_mode_layout;
        // otherwise the field stays null and the first pause or play on it throws
        // NullPointerException.
        wave_01 = view.findViewById(R.id.wave_01);
        wave_02 = view.findViewById(R.id.wave_02);
        wave_03 = view.findViewById(R.id.wave_03);
        wave_04 = view.findViewById(R.id.wave_04);
        wave_05 = view.findViewById(R.id.wave_05);
        wave_06 = view.findViewById(R.id.wave_06);
        wave_07 = view.findViewById(R.id.wave_07);
        wave_08 = view.findViewById(R.id.wave_08);
        wave_09 = view.findViewById(R.id.wave_09);

        // Binds the nine tap containers that receive clicks. A missing id leaves a null field, and
        // initEvents then fails on setOnClickListener.
        wave_01_Tap =  view.findViewById(R.id.wave_01_Tap);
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
     * Inflated layout; it must contain all eighteen ids that findView looks up.
     */
    @Override
    public int setViewId() { return R.layout.shock_mode_layout;}

    @Override
    public void init(Bundle savedInstanceState) {

        //第一个参数代表最多能同时播放的音效数量
        sp = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        //通过HashMap来管理音效(第二个值指定的是音效)
        //第三个参数指定的是音效的优先级
        spMap = new HashMap();
        // load returns a sound ID at once and decodes in the background, so the ID is stored
        // before the sound is ready. A tap made while decoding is still running may give no sound.
        // Key 1 pairs tile 1 with song1, and so on up to key 9.
        spMap.put(1, sp.load(getContext(), R.raw.song1, 1));
        spMap.put(2, sp.load(getContext(), R.raw.song2, 2));
        spMap.put(3, sp.load(getContext(), R.raw.song3, 3));
        spMap.put(4, sp.load(getContext(), R.raw.song4, 4));
        spMap.put(5, sp.load(getContext(), R.raw.song5, 5));
        spMap.put(6, sp.load(getContext(), R.raw.song6, 6));
        spMap.put(7, sp.load(getContext(), R.raw.song7, 7));
        spMap.put(8, sp.load(getContext(), R.raw.song8, 8));
        // Keys stop at 9. The listeners call playSound only with the tile numbers 1 to 9, and each
        // of those has an entry here.
        spMap.put(9, sp.load(getContext(), R.raw.song9, 9));
    }

    /**
     * Plays the preloaded sound for tile number sound at the current media volume, looping until
     * the pool pauses or is released. Only keys 1 to 9 exist: any other number makes spMap.get
     * return null and toString throw NullPointerException. getActivity must be non-null, which
     * holds while the fragment is attached and handling clicks.
     */
    public void playSound(int sound) {
        //获取声音管理器
        AudioManager am = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        //获得声音管理器的音量
        float audioMaxVolumn = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Both volumes are held as floats, so the division below is done in floating point.
        // Integer division would give 0 for any volume below the maximum.
        float vol = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Volume as a fraction of the maximum, used for both the left and right channel. With a
        // maximum of 15 and a current level of 6, statrvol is 6 / 15 = 0.4. At full volume it is
        // 1.0, and when muted it is 0.0.
        float statrvol = vol / audioMaxVolumn;
        // Arguments after the sound ID are left and right volume, priority 1, loop -1 and rate 1f.
        // A loop of -1 repeats the sound without end, so it keeps playing until autoPause or
        // release is called. The returned stream ID is not kept, so the stop paths pause the whole
        // pool instead of a single stream.
        sp.play(Integer.parseInt(spMap.get(sound).toString()), statrvol, statrvol, 1, -1, 1f);

    }

    /**
     * Nothing to load: sounds are prepared in init and this page fetches no data.
     */
    @Override
    public void loadData() {

    }

    /**
     * RequiresApi tells lint this method needs API 21 or above, since the noBleBluetooth route
     * calls BeaconManager advertising from here.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Lets the base class handle the visibility hint before any stop work below.
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can be delivered to a fragment that is not yet added. This guard keeps the
        // view, sound-pool and radio calls below from running then.
        if (isAdded()) {//UI有没有被初始化
            // Only the hidden case does work. Becoming visible starts nothing, so the user must
            // tap a tile again after returning to the page.
            if (!isVisibleToUser) {//用户不可见
                // Pausing all nine GIFs clears the isPlaying state the listeners read, so the next
                // tap on any tile counts as a start.
                wave_01.pause();
                wave_02.pause();
                wave_03.pause();
                wave_04.pause();
                wave_05.pause();
                wave_06.pause();
                wave_07.pause();
                wave_08.pause();
                wave_09.pause();
                // The flags are checked in this order: isRemoteControl wins when both are set, and
                // the GATT write is used only when neither is.
                if (MyApplication.isRemoteControl){
                    // Zero is the stop value for the JSON route, the same "0" each listener sends
                    // when a playing tile is tapped.
                    sendJson("0");
                }else if (MyApplication.noBleBluetooth) {
                    //停止广播
                    BeaconManager.getInstance().stopAdvertising();
                    //如果bluetoothRadioTimer不为null则需要取消
                    if (bluetoothRadioTimer != null) {
                        // Cancelling drops a pending task from an earlier tap, such as the switch
                        // to the "10" broadcast. That task would otherwise fire after this stop
                        // and start broadcasting again.
                        bluetoothRadioTimer.cancel();
                        // Cleared so the null check below always creates a new Timer. A cancelled
                        // Timer accepts no new tasks, and schedule on it throws
                        // IllegalStateException.
                        bluetoothRadioTimer = null;
                    }
                    //获取蓝牙广播指令
                    byte[] cmds = BleUtil.getBleCommand("00");
                    //开始广播蓝牙信号
                    BeaconManager.getInstance().startAdvertising(0xFF, cmds);
                    //1s后停止广播
                    if (bluetoothRadioTimer == null) {
                        // Each Timer has its own background thread, and the task below runs there,
                        // not on the main thread.
                        bluetoothRadioTimer = new Timer();
                        // Ends the "00" broadcast after 1000 ms. No command follows it, so the
                        // stop route leaves advertising off.
                        bluetoothRadioTimer.schedule(new TimerTask() {
                            // The task body calls BeaconManager advertising too, hence the same
                            // API annotation inside the TimerTask.
                            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                            @Override
                            public void run() {
                                // Runs on the timer thread. It only touches BeaconManager and does
                                // not reset bluetoothRadioTimer, so the field still refers to this
                                // finished Timer until the next route cancels it.
                                BeaconManager.getInstance().stopAdvertising();
                            }
                        }, 1000L);
                    }
                }else {
                    //停止震动
                    byte[] value = new byte[]{0x00, 0x00};
                    // GATT write of the stop payload {0x00, 0x00} to MyApplication.bleDevice,
                    // using the same service and characteristic UUID strings as every other write
                    // here. The result arrives later through the callback.
                    BleManager.getInstance().write(
                            MyApplication.bleDevice,
                            "0000aaa0-0000-1000-8000-00805f9b34fb",
                            "0000aaa1-0000-1000-8000-00805f9b34fb",
                            value,
                            new BleWriteCallback() {

                                // Success only logs; the progress arguments current, total and
                                // justWrite are unused.
                                @Override
                                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                    // Log.e with tag "ddd" marks each completed write.
                                    Log.e("ddd", "发送数据成功");
                                }

                                // A failed write is neither logged nor retried here, so the caller
                                // gets no sign that the stop did not reach the device.
                                @Override
                                public void onWriteFailure(BleException exception) {

                                }
                            });
                }


                //停止声音
                sp.autoPause();
            }
        }

    }

    /**
     * Runs the same stop route as setUserVisibleHint, but without the isAdded guard or the
     * visibility check, then frees the sound pool.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onDestroyView() {
        // The base class tears down first. The wave fields still reference their GIF objects after
        // this call, so the pauses below still act on them.
        super.onDestroyView();
        // Stops all nine animations as the view goes away, the same reset as when the page is
        // hidden.
        wave_01.pause();
        wave_02.pause();
        wave_03.pause();
        wave_04.pause();
        wave_05.pause();
        wave_06.pause();
        wave_07.pause();
        wave_08.pause();
        wave_09.pause();
        // Same priority as elsewhere: JSON when isRemoteControl is set, beacon when noBleBluetooth
        // is set, GATT write otherwise.
        if (MyApplication.isRemoteControl){
            // Sends the stop even if no tile was active, since this path does not look at any GIF
            // state.
            sendJson("0");
        } else if (MyApplication.noBleBluetooth) {
            //停止广播
            BeaconManager.getInstance().stopAdvertising();
            //如果bluetoothRadioTimer不为null则需要取消
            if (bluetoothRadioTimer != null) {
                // Clears a pending "10" switch from a recent tap so it cannot start a broadcast
                // after the view is gone.
                bluetoothRadioTimer.cancel();
                // Nulled so the check below builds a new Timer for the final stop.
                bluetoothRadioTimer = null;
            }
            //获取蓝牙广播指令
            byte[] cmds = BleUtil.getBleCommand("00");
            //开始广播蓝牙信号
            BeaconManager.getInstance().startAdvertising(0xFF, cmds);
            //1s后停止广播
            if (bluetoothRadioTimer == null) {
                // This Timer outlives the view; its task ends the "00" broadcast one second after
                // teardown.
                bluetoothRadioTimer = new Timer();
                // Scheduled 1000 ms ahead, so the stop command is broadcast for about one second
                // and then advertising is switched off.
                bluetoothRadioTimer.schedule(new TimerTask() {
                    // The annotation is repeated on the task body for lint, as the advertising
                    // call needs API 21.
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void run() {
                        // Last step of the teardown route. Nothing in this task re-arms the timer,
                        // so no further broadcast follows from it.
                        BeaconManager.getInstance().stopAdvertising();
                    }
                }, 1000L);
            }
        }else {
            //停止震动
            byte[] value = new byte[]{0x00, 0x00};
            // Same stop payload as when the page is hidden: both bytes zero.
            BleManager.getInstance().write(
                    MyApplication.bleDevice,
                    "0000aaa0-0000-1000-8000-00805f9b34fb",
                    "0000aaa1-0000-1000-8000-00805f9b34fb",
                    value,
                    new BleWriteCallback() {

                        // This callback may fire after the view is destroyed. It only logs, so it
                        // touches no view state.
                        @Override
                        public void onWriteSuccess(int current, int total, byte[] justWrite) {
                            Log.e("ddd", "发送数据成功");
                        }

                        // Failure is ignored here, as in every other write on this page.
                        @Override
                        public void onWriteFailure(BleException exception) {

                        }
                    });
        }

        // autoPause pauses every active stream of the pool; release then frees the pool and its
        // loaded sounds, and init builds a new pool for the next view.
        sp.autoPause();
        // From here sp refers to a released pool, so no sound call may reach it until init assigns
        // a new one.
        sp.release();
    }

    @Override
    public void initEvents() {


        // Tile 1 listener; the other eight repeat this body with their own number. Values for tile
        // 1: sound key 1, JSON data "1", beacon command "01", GATT payload {0x01, 0x00}. The stop
        // branch uses "0", "00" and {0x00, 0x00}.
        wave_01_Tap.setOnClickListener(new View.OnClickListener() {
            // Annotation for lint, since the body can start and stop beacon advertising.
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Tile 1's GIF state decides the branch: idle means start, playing means stop.
                // Tapping tile 1 while tile 5 plays takes the start branch, because only wave_05
                // is playing.
                if (!wave_01.isPlaying()) {
                    // The sound starts before the GIF reset. No autoPause runs on this branch, so
                    // when switching from another tile the old looping stream is left to the
                    // pool's one-stream limit.
                    playSound(1);
                    // All nine GIFs are paused, including wave_01 itself, so whichever tile was
                    // active stops animating before tile 1 starts.
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();
                    // wave_01 is now the only playing GIF, so the next tap on it takes the stop
                    // branch.
                    wave_01.play();

                    // The start command goes out directly, with no stop sent first. Switching
                    // tiles therefore replaces the partner's command rather than sending "0" and
                    // then the new number.
                    if (MyApplication.isRemoteControl){
                        // Sends the tile number as a string through sendJson; the other tiles send
                        // "2" through "9".
                        sendJson("1");
                        //向对方发送Json信息
                    } else if (MyApplication.noBleBluetooth) {
                        //停止广播
                        BeaconManager.getInstance().stopAdvertising();
                        //如果bluetoothRadioTimer不为null则需要取消
                        if (bluetoothRadioTimer != null) {
                            // Cancels a task left by an earlier tap, so its delayed switch or stop
                            // cannot run over the command about to be broadcast.
                            bluetoothRadioTimer.cancel();
                            // Nulled so the null check further down always schedules on a new
                            // Timer.
                            bluetoothRadioTimer = null;
                        }
                        //获取蓝牙广播指令
                        byte[] cmds = BleUtil.getBleCommand("01");
                        //开始广播蓝牙信号
                        BeaconManager.getInstance().startAdvertising(0xFF, cmds);
                        //1s后停止广播，改为广播"10"指令
                        if (bluetoothRadioTimer == null) {
                            // New Timer for the follow-up step: after one second the "01"
                            // broadcast is replaced by "10".
                            bluetoothRadioTimer = new Timer();
                            // Two-step broadcast: "01" for 1000 ms, then "10" with no end time.
                            // The second broadcast lasts until a later route calls
                            // stopAdvertising.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                // The task body starts advertising, so it carries the same API 21
                                // annotation as the listener.
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    // Stopped before restarting with the "10" command, the same
                                    // stop-then-start order every beacon route follows.
                                    BeaconManager.getInstance().stopAdvertising();
                                    //获取蓝牙广播指令
                                    byte[] cmds = BleUtil.getBleCommand("10");
                                    //开始广播蓝牙信号
                                    BeaconManager.getInstance().startAdvertising(0xFF, cmds);
                                }
                            }, 1000L);
                        }
                    }else {
                        //向对方发送蓝牙震动信号
                        byte[] data = new byte[]{0x01, 0x00};
                        // GATT route: payload {0x01, 0x00}, first byte the tile number and second
                        // byte zero. It is written to MyApplication.bleDevice through the fixed
                        // service and characteristic UUID strings.
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                data,
                                new BleWriteCallback() {
                                    // Write callbacks arrive asynchronously, after onClick has
                                    // returned.
                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        // Only logs with tag "ddd"; the tile has already been
                                        // switched on whatever the outcome.
                                        Log.e("ddd", "发送数据成功");
                                    }
                                    // Empty, so after a failed write the GIF and sound keep
                                    // running while the device received nothing.
                                    @Override
                                    public void onWriteFailure(BleException exception) {
                                    }
                                });
                    }

                } else {
                    // Stop branch: autoPause pauses every stream the pool is playing, which ends
                    // tile 1's looping sound.
                    sp.autoPause();
                    // All nine GIFs are paused, so no tile stays active and the next tap on any
                    // tile takes its start branch.
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();

                    // The stop command goes out by whichever route the flags select.
                    if (MyApplication.isRemoteControl){
                        // Zero is the JSON stop value, the same one setUserVisibleHint and
                        // onDestroyView send.
                        sendJson("0");
                    }else if (MyApplication.noBleBluetooth) {
                        //停止广播
                        BeaconManager.getInstance().stopAdvertising();
                        //如果bluetoothRadioTimer不为null则需要取消
                        if (bluetoothRadioTimer != null) {
                            // Drops the pending "10" switch from the start tap if it has not run
                            // yet. Otherwise, when the stop tap comes 0.5 s after the start, that
                            // task would restart broadcasting after this stop.
                            bluetoothRadioTimer.cancel();
                            // Nulled before the check below so a new Timer is created.
                            bluetoothRadioTimer = null;
                        }
                        //获取蓝牙广播指令
                        byte[] cmds = BleUtil.getBleCommand("00");
                        //开始广播蓝牙信号
                        BeaconManager.getInstance().startAdvertising(0xFF, cmds);
                        //1s后停止广播
                        if (bluetoothRadioTimer == null) {
                            // Timer for the single-step stop: "00" is broadcast for one second,
                            // then advertising goes off.
                            bluetoothRadioTimer = new Timer();
                            // Scheduled 1000 ms ahead; unlike the start branch, nothing is
                            // broadcast afterwards.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    // Ends the "00" broadcast, leaving advertising off.
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            }, 1000L);
                        }
                    }else {
                        //向对方发送蓝牙停止震动信号
                        byte[] data = new byte[]{0x00, 0x00};
                        // Stop payload {0x00, 0x00}, written to the same characteristic the start
                        // branch wrote {0x01, 0x00} to.
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                data,
                                new BleWriteCallback() {
                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd", "发送数据成功");
                                    }
                                    // As in the start branch, a failed stop write is silent.
                                    @Override
                                    public void onWriteFailure(BleException exception) {
                                    }
                                });
                    }



                }
            }
        });


        // Tile 2 listener: sound key 2, JSON "2", beacon "02", GATT {0x02, 0x00}. The stop branch
        // sends the same zero values as tile 1.
        wave_02_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Reads wave_02 only. If tile 2 is active, a tap here stops it; otherwise tile 2
                // takes over from whichever tile was playing.
                if (!wave_02.isPlaying()) {
                    // playSound(2) looks up spMap key 2, which init loaded from song2.
                    playSound(2);
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();
                    // wave_02 becomes the only animating GIF after the reset above.
                    wave_02.play();

                    if (MyApplication.isRemoteControl){
                        // Data "2" replaces whatever number the partner last received.
                        sendJson("2");
                        //向对方发送Json信息
                    }else if (MyApplication.noBleBluetooth) {
                        //停止广播
                        BeaconManager.getInstance().stopAdvertising();
                        //如果bluetoothRadioTimer不为null则需要取消
                        if (bluetoothRadioTimer != null) {
                            // Cancels any pending task, including one left by a tap on a different
                            // tile, since all tiles share this one timer field.
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        //获取蓝牙广播指令
                        byte[] cmds = BleUtil.getBleCommand("02");
                        //开始广播蓝牙信号
                        BeaconManager.getInstance().startAdvertising(0xFF, cmds);
                        //1s后停止广播，改为广播"10"指令
                        if (bluetoothRadioTimer == null) {
                            // A new Timer for each tap. Timer.cancel ends the old Timer's thread
                            // and discards its queue.
                            bluetoothRadioTimer = new Timer();
                            // After 1000 ms "02" gives way to "10", the same follow-up every tile
                            // uses.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    // Runs on the timer thread, stopping the "02" broadcast just
                                    // before "10" starts.
                                    BeaconManager.getInstance().stopAdvertising();
                                    //获取蓝牙广播指令
                                    byte[] cmds = BleUtil.getBleCommand("10");
                                    //开始广播蓝牙信号
                                    BeaconManager.getInstance().startAdvertising(0xFF, cmds);
                                }
                            }, 1000L);
                        }
                    }else {
                        //向对方发送蓝牙震动信号
                        byte[] data = new byte[]{0x02, 0x00};
                        // First byte 0x02 matches the tile number; only that byte differs between
                        // tiles.
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                data,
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
                } else {
                    // Stops tile 2's sound. autoPause covers all streams, so it does not matter
                    // which sound ID started it.
                    sp.autoPause();
                    // Clears every GIF so the page shows no active tile.
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();

                    if (MyApplication.isRemoteControl){
                        // Sends "0", which carries no tile number.
                        sendJson("0");
                    } else if (MyApplication.noBleBluetooth) {
                        //停止广播
                        BeaconManager.getInstance().stopAdvertising();
                        //如果bluetoothRadioTimer不为null则需要取消
                        if (bluetoothRadioTimer != null) {
                            // Drops the "10" switch if tile 2 was started less than a second ago.
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        //获取蓝牙广播指令
                        byte[] cmds = BleUtil.getBleCommand("00");
                        //开始广播蓝牙信号
                        BeaconManager.getInstance().startAdvertising(0xFF, cmds);
                        //1s后停止广播
                        if (bluetoothRadioTimer == null) {
                            // New Timer for the one-second "00" broadcast.
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    // Advertising ends here and stays off.
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            }, 1000L);
                        }
                    }else {
                        //向对方发送蓝牙停止震动信号
                        byte[] data = new byte[]{0x00, 0x00};
                        // Zero payload, as in every stop branch.
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                data,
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


        // Tile 3 listener: key 3, JSON "3", beacon "03", payload {0x03, 0x00}.
        wave_03_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Example: tile 3 idle and tile 7 playing. This test is true, so tile 3 starts and
                // tile 7's GIF is paused by the reset below.
                if (!wave_03.isPlaying()) {
                    // playSound(3) plays the song3 ID from spMap at the current media volume
                    // fraction.
                    playSound(3);
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();
                    // Tile 3 animates alone from here on.
                    wave_03.play();

                    if (MyApplication.isRemoteControl){
                        // JSON data "3" for the partner.
                        sendJson("3");
                        //向对方发送Json信息
                    }else if (MyApplication.noBleBluetooth) {
                        //停止广播
                        BeaconManager.getInstance().stopAdvertising();
                        //如果bluetoothRadioTimer不为null则需要取消
                        if (bluetoothRadioTimer != null) {
                            // Shared timer field: a pending task from any tile is discarded here.
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        //获取蓝牙广播指令
                        byte[] cmds = BleUtil.getBleCommand("03");
                        //开始广播蓝牙信号
                        BeaconManager.getInstance().startAdvertising(0xFF, cmds);
                        //1s后停止广播，改为广播"10"指令
                        if (bluetoothRadioTimer == null) {
                            // The timer thread makes the switch to "10" one second later.
                            bluetoothRadioTimer = new Timer();
                            // Schedules the change from "03" to "10" after 1000 ms.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    // Stop before the "10" broadcast starts, on the timer thread.
                                    BeaconManager.getInstance().stopAdvertising();
                                    //获取蓝牙广播指令
                                    byte[] cmds = BleUtil.getBleCommand("10");
                                    //开始广播蓝牙信号
                                    BeaconManager.getInstance().startAdvertising(0xFF, cmds);
                                }
                            }, 1000L);
                        }
                    }else {
                        //向对方发送蓝牙震动信号
                        byte[] data = new byte[]{0x03, 0x00};
                        // Writes {0x03, 0x00} to the device.
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                data,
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
                } else {
                    // Pauses all pool streams, ending tile 3's loop.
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

                    if (MyApplication.isRemoteControl){
                        // Sends "0" on the JSON route.
                        sendJson("0");
                    }else if (MyApplication.noBleBluetooth) {
                        //停止广播
                        BeaconManager.getInstance().stopAdvertising();
                        //如果bluetoothRadioTimer不为null则需要取消
                        if (bluetoothRadioTimer != null) {
                            // Cancels the pending "10" switch if it has not fired.
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        //获取蓝牙广播指令
                        byte[] cmds = BleUtil.getBleCommand("00");
                        //开始广播蓝牙信号
                        BeaconManager.getInstance().startAdvertising(0xFF, cmds);
                        //1s后停止广播
                        if (bluetoothRadioTimer == null) {
                            // Timer for the "00" broadcast that ends after one second.
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            }, 1000L);
                        }
                    }else {
                        //向对方发送蓝牙停止震动信号
                        byte[] data = new byte[]{0x00, 0x00};
                        // Stop write, both bytes zero.
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                data,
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


        // Tile 4 listener: key 4, JSON "4", beacon "04", payload {0x04, 0x00}.
        wave_04_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // If wave_04 is playing, this tap stops everything, so two taps in a row start and
                // then stop tile 4.
                if (!wave_04.isPlaying()) {
                    // Loops song4 at the media volume fraction until a stop path pauses the pool.
                    playSound(4);
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();
                    // Only wave_04 is playing after this line.
                    wave_04.play();

                    if (MyApplication.isRemoteControl){
                        // Sends "4" by JSON; no stop for the previous tile goes out first.
                        sendJson("4");
                        //向对方发送Json信息
                    }else if (MyApplication.noBleBluetooth) {
                        //停止广播
                        BeaconManager.getInstance().stopAdvertising();
                        //如果bluetoothRadioTimer不为null则需要取消
                        if (bluetoothRadioTimer != null) {
                            // Cancelled before any new broadcast, so only this tap's task can
                            // still run.
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        //获取蓝牙广播指令
                        byte[] cmds = BleUtil.getBleCommand("04");
                        //开始广播蓝牙信号
                        BeaconManager.getInstance().startAdvertising(0xFF, cmds);
                        //1s后停止广播，改为广播"10"指令
                        if (bluetoothRadioTimer == null) {
                            // Fresh Timer, since the previous one was cancelled above or has
                            // already finished its one task.
                            bluetoothRadioTimer = new Timer();
                            // After 1000 ms the "04" broadcast is replaced by "10".
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    // Runs after 1000 ms on the timer thread, even if the page was
                                    // hidden meanwhile, unless a later route cancelled this Timer.
                                    BeaconManager.getInstance().stopAdvertising();
                                    //获取蓝牙广播指令
                                    byte[] cmds = BleUtil.getBleCommand("10");
                                    //开始广播蓝牙信号
                                    BeaconManager.getInstance().startAdvertising(0xFF, cmds);
                                }
                            }, 1000L);
                        }
                    }else {
                        //向对方发送蓝牙震动信号
                        byte[] data = new byte[]{0x04, 0x00};
                        // GATT payload {0x04, 0x00}.
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                data,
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
                } else {
                    // Pauses the looping stream started by playSound(4).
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

                    if (MyApplication.isRemoteControl){
                        // JSON stop value "0".
                        sendJson("0");
                    }else if (MyApplication.noBleBluetooth) {
                        //停止广播
                        BeaconManager.getInstance().stopAdvertising();
                        //如果bluetoothRadioTimer不为null则需要取消
                        if (bluetoothRadioTimer != null) {
                            // Drops a pending "10" switch so it cannot follow this stop.
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        //获取蓝牙广播指令
                        byte[] cmds = BleUtil.getBleCommand("00");
                        //开始广播蓝牙信号
                        BeaconManager.getInstance().startAdvertising(0xFF, cmds);
                        //1s后停止广播
                        if (bluetoothRadioTimer == null) {
                            // One-second timer for the "00" broadcast.
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            }, 1000L);
                        }
                    }else {
                        //向对方发送蓝牙停止震动信号
                        byte[] data = new byte[]{0x00, 0x00};
                        // Writes the zero payload to stop tile 4 on the device.
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                data,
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

        // Tile 5 listener, same flow as tile 1 with key 5, JSON "5", beacon "05" and payload
        // {0x05, 0x00}.
        wave_05_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Start branch when wave_05 is idle. isPlaying comes from the GIF view, so a pause
                // anywhere else, as in setUserVisibleHint, also makes the next tap a start.
                if (!wave_05.isPlaying()) {
                    // Looping song5 starts; key 5 has an entry in spMap.
                    playSound(5);
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();
                    // wave_05 plays after the nine pauses, so tile 5 is now the active tile.
                    wave_05.play();

                    if (MyApplication.isRemoteControl){
                        // Sends "5" to the partner through sendJson.
                        sendJson("5");
                        //向对方发送Json信息
                    }else if (MyApplication.noBleBluetooth) {
                        //停止广播
                        BeaconManager.getInstance().stopAdvertising();
                        //如果bluetoothRadioTimer不为null则需要取消
                        if (bluetoothRadioTimer != null) {
                            // cancel may be called more than once; on a Timer that has already
                            // finished, the second and later calls have no effect.
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        //获取蓝牙广播指令
                        byte[] cmds = BleUtil.getBleCommand("05");
                        //开始广播蓝牙信号
                        BeaconManager.getInstance().startAdvertising(0xFF, cmds);
                        //1s后停止广播，改为广播"10"指令
                        if (bluetoothRadioTimer == null) {
                            // New Timer, as the field was just nulled.
                            bluetoothRadioTimer = new Timer();
                            // "05" is broadcast for 1000 ms before "10" takes over.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    // Stops "05" just before "10" is broadcast.
                                    BeaconManager.getInstance().stopAdvertising();
                                    //获取蓝牙广播指令
                                    byte[] cmds = BleUtil.getBleCommand("10");
                                    //开始广播蓝牙信号
                                    BeaconManager.getInstance().startAdvertising(0xFF, cmds);
                                }
                            }, 1000L);
                        }
                    }else {
                        //向对方发送蓝牙震动信号
                        byte[] data = new byte[]{0x05, 0x00};
                        // Payload {0x05, 0x00} to MyApplication.bleDevice.
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                data,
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
                } else {
                    // Ends the looping sound by pausing all of the pool's streams.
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

                    if (MyApplication.isRemoteControl){
                        // Sends "0" by JSON.
                        sendJson("0");
                    }else if (MyApplication.noBleBluetooth) {
                        //停止广播
                        BeaconManager.getInstance().stopAdvertising();
                        //如果bluetoothRadioTimer不为null则需要取消
                        if (bluetoothRadioTimer != null) {
                            // Discards the "10" switch if it is still pending.
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        //获取蓝牙广播指令
                        byte[] cmds = BleUtil.getBleCommand("00");
                        //开始广播蓝牙信号
                        BeaconManager.getInstance().startAdvertising(0xFF, cmds);
                        //1s后停止广播
                        if (bluetoothRadioTimer == null) {
                            // Timer for the one-second "00" stop broadcast.
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            }, 1000L);
                        }
                    }else {
                        //向对方发送蓝牙停止震动信号
                        byte[] data = new byte[]{0x00, 0x00};
                        // Zero payload on the same characteristic as the start write.
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                data,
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

        // Tile 6 listener: key 6, JSON "6", beacon "06", payload {0x06, 0x00}.
        wave_06_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Example: two quick taps on tile 6. The first finds wave_06 idle and starts it.
                // The second finds it playing and stops it, cancelling the "10" switch if less
                // than one second has passed.
                if (!wave_06.isPlaying()) {
                    // Sound for tile 6 from song6, looping.
                    playSound(6);
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();
                    // Tile 6 becomes the one playing GIF.
                    wave_06.play();

                    if (MyApplication.isRemoteControl){
                        // JSON data "6".
                        sendJson("6");
                        //向对方发送Json信息
                    }else if (MyApplication.noBleBluetooth) {
                        //停止广播
                        BeaconManager.getInstance().stopAdvertising();
                        //如果bluetoothRadioTimer不为null则需要取消
                        if (bluetoothRadioTimer != null) {
                            // Clears the shared timer before the "06" broadcast.
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        //获取蓝牙广播指令
                        byte[] cmds = BleUtil.getBleCommand("06");
                        //开始广播蓝牙信号
                        BeaconManager.getInstance().startAdvertising(0xFF, cmds);
                        //1s后停止广播，改为广播"10"指令
                        if (bluetoothRadioTimer == null) {
                            // Timer for the switch to "10".
                            bluetoothRadioTimer = new Timer();
                            // Switch to "10" after 1000 ms.
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    // Stops "06" on the timer thread before starting "10".
                                    BeaconManager.getInstance().stopAdvertising();
                                    //获取蓝牙广播指令
                                    byte[] cmds = BleUtil.getBleCommand("10");
                                    //开始广播蓝牙信号
                                    BeaconManager.getInstance().startAdvertising(0xFF, cmds);
                                }
                            }, 1000L);
                        }
                    }else {
                        //向对方发送蓝牙震动信号
                        byte[] data = new byte[]{0x06, 0x00};
                        // Writes {0x06, 0x00}.
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                data,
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
                } else {
                    // autoPause pauses the stream rather than stopping it. The next start branch
                    // begins a new stream with play instead of resuming this one.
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

                    if (MyApplication.isRemoteControl){
                        // Zero on the JSON route.
                        sendJson("0");
                    }else if (MyApplication.noBleBluetooth) {
                        //停止广播
                        BeaconManager.getInstance().stopAdvertising();
                        //如果bluetoothRadioTimer不为null则需要取消
                        if (bluetoothRadioTimer != null) {
                            // Cancels a still-pending "10" switch.
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        //获取蓝牙广播指令
                        byte[] cmds = BleUtil.getBleCommand("00");
                        //开始广播蓝牙信号
                        BeaconManager.getInstance().startAdvertising(0xFF, cmds);
                        //1s后停止广播
                        if (bluetoothRadioTimer == null) {
                            // Timer that ends the "00" broadcast after one second.
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            }, 1000L);
                        }
                    }else {
                        //向对方发送蓝牙停止震动信号
                        byte[] data = new byte[]{0x00, 0x00};
                        // Zero payload to stop tile 6 on the device.
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                data,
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


        // Tile 7 listener: key 7, JSON "7", beacon "07", payload {0x07, 0x00}.
        wave_07_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Branches on wave_07 alone; the state of the other eight GIFs does not matter
                // here.
                if (!wave_07.isPlaying()) {
                    // Starts song7 on repeat.
                    playSound(7);
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();
                    // wave_07 is left as the only playing GIF.
                    wave_07.play();

                    if (MyApplication.isRemoteControl){
                        // JSON data "7".
                        sendJson("7");
                        //向对方发送Json信息
                    }else if (MyApplication.noBleBluetooth) {
                        //停止广播
                        BeaconManager.getInstance().stopAdvertising();
                        //如果bluetoothRadioTimer不为null则需要取消
                        if (bluetoothRadioTimer != null) {
                            // Cancels any task pending from an earlier tap on any tile.
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        //获取蓝牙广播指令
                        byte[] cmds = BleUtil.getBleCommand("07");
                        //开始广播蓝牙信号
                        BeaconManager.getInstance().startAdvertising(0xFF, cmds);
                        //1s后停止广播，改为广播"10"指令
                        if (bluetoothRadioTimer == null) {
                            // Timer for the follow-up broadcast.
                            bluetoothRadioTimer = new Timer();
                            // "07" for 1000 ms, then "10".
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    // Stops "07" before the "10" broadcast begins.
                                    BeaconManager.getInstance().stopAdvertising();
                                    //获取蓝牙广播指令
                                    byte[] cmds = BleUtil.getBleCommand("10");
                                    //开始广播蓝牙信号
                                    BeaconManager.getInstance().startAdvertising(0xFF, cmds);
                                }
                            }, 1000L);
                        }
                    }else {
                        //向对方发送蓝牙震动信号
                        byte[] data = new byte[]{0x07, 0x00};
                        // Writes {0x07, 0x00}.
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                data,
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
                } else {
                    // Pauses the pool, ending tile 7's loop.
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

                    if (MyApplication.isRemoteControl){
                        // JSON stop value "0".
                        sendJson("0");
                        //向对方发送Json信息
                    }else if (MyApplication.noBleBluetooth) {

                        //停止广播
                        BeaconManager.getInstance().stopAdvertising();
                        //如果bluetoothRadioTimer不为null则需要取消
                        if (bluetoothRadioTimer != null) {
                            // Drops a pending "10" switch so advertising stays off after the stop.
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        //获取蓝牙广播指令
                        byte[] cmds = BleUtil.getBleCommand("00");
                        //开始广播蓝牙信号
                        BeaconManager.getInstance().startAdvertising(0xFF, cmds);
                        //1s后停止广播
                        if (bluetoothRadioTimer == null) {
                            // Timer for the one-second "00" broadcast.
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    // Switches advertising off after the "00" broadcast.
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            }, 1000L);
                        }
                    }else {
                        //向对方发送蓝牙停止震动信号
                        byte[] data = new byte[]{0x00, 0x00};
                        // Zero payload to the device.
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                data,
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


        // Tile 8 listener: key 8, JSON "8", beacon "08", payload {0x08, 0x00}.
        wave_08_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Start when wave_08 is idle, stop when it is playing.
                if (!wave_08.isPlaying()) {
                    // Loops song8 at the current media volume fraction.
                    playSound(8);
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();
                    // wave_08 is the one playing GIF from here.
                    wave_08.play();

                    if (MyApplication.isRemoteControl){
                        // JSON data "8".
                        sendJson("8");
                        //向对方发送Json信息
                    }else if (MyApplication.noBleBluetooth) {
                        //停止广播
                        BeaconManager.getInstance().stopAdvertising();
                        //如果bluetoothRadioTimer不为null则需要取消
                        if (bluetoothRadioTimer != null) {
                            // Cancels the shared timer's pending task.
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        //获取蓝牙广播指令
                        byte[] cmds = BleUtil.getBleCommand("08");
                        //开始广播蓝牙信号
                        BeaconManager.getInstance().startAdvertising(0xFF, cmds);
                        //1s后停止广播，改为广播"10"指令
                        if (bluetoothRadioTimer == null) {
                            // Timer for the switch to "10".
                            bluetoothRadioTimer = new Timer();
                            // After 1000 ms, "08" gives way to "10".
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    // Ends "08" on the timer thread.
                                    BeaconManager.getInstance().stopAdvertising();
                                    //获取蓝牙广播指令
                                    byte[] cmds = BleUtil.getBleCommand("10");
                                    //开始广播蓝牙信号
                                    BeaconManager.getInstance().startAdvertising(0xFF, cmds);
                                }
                            }, 1000L);
                        }
                    }else {
                        //向对方发送蓝牙震动信号
                        byte[] data = new byte[]{0x08, 0x00};
                        // Writes {0x08, 0x00}.
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                data,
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
                } else {
                    // Pauses all pool streams, ending tile 8's sound.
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

                    if (MyApplication.isRemoteControl){
                        // Sends "0" through sendJson.
                        sendJson("0");
                        //向对方发送Json信息
                    }else if (MyApplication.noBleBluetooth) {
                        //停止广播
                        BeaconManager.getInstance().stopAdvertising();
                        //如果bluetoothRadioTimer不为null则需要取消
                        if (bluetoothRadioTimer != null) {
                            // Cancels the "10" switch if it is still pending.
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        //获取蓝牙广播指令
                        byte[] cmds = BleUtil.getBleCommand("00");
                        //开始广播蓝牙信号
                        BeaconManager.getInstance().startAdvertising(0xFF, cmds);
                        //1s后停止广播
                        if (bluetoothRadioTimer == null) {
                            // Timer for the one-second "00" broadcast.
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    // Leaves advertising off after the stop broadcast.
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            }, 1000L);
                        }
                    }else {
                        //向对方发送蓝牙停止震动信号
                        byte[] data = new byte[]{0x00, 0x00};
                        // Zero payload stops tile 8 on the device.
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                data,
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


        // Tile 9 listener, the last key in spMap: JSON "9", beacon "09", payload {0x09, 0x00}.
        wave_09_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Branches on wave_09's own state, like every other tile.
                if (!wave_09.isPlaying()) {
                    // playSound(9) uses the song9 ID, the highest key loaded in init.
                    playSound(9);
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();
                    // Tile 9 is left as the sole playing GIF.
                    wave_09.play();

                    if (MyApplication.isRemoteControl){
                        // JSON data "9".
                        sendJson("9");
                        //向对方发送Json信息
                    }else if (MyApplication.noBleBluetooth) {
                        //停止广播
                        BeaconManager.getInstance().stopAdvertising();
                        //如果bluetoothRadioTimer不为null则需要取消
                        if (bluetoothRadioTimer != null) {
                            // Cancels any pending task from earlier taps.
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        //获取蓝牙广播指令
                        byte[] cmds = BleUtil.getBleCommand("09");
                        //开始广播蓝牙信号
                        BeaconManager.getInstance().startAdvertising(0xFF, cmds);
                        //1s后停止广播，改为广播"10"指令
                        if (bluetoothRadioTimer == null) {
                            // New Timer for the switch to "10".
                            bluetoothRadioTimer = new Timer();
                            // "09" for 1000 ms, then "10".
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    // Stops "09" before "10" starts, on the timer thread.
                                    BeaconManager.getInstance().stopAdvertising();
                                    //获取蓝牙广播指令
                                    byte[] cmds = BleUtil.getBleCommand("10");
                                    //开始广播蓝牙信号
                                    BeaconManager.getInstance().startAdvertising(0xFF, cmds);
                                }
                            }, 1000L);
                        }
                    }else {
                        //向对方发送蓝牙震动信号
                        byte[] data = new byte[]{0x09, 0x00};
                        // Writes {0x09, 0x00}.
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                data,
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
                } else {
                    // Pauses the pool, ending tile 9's looping sound.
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

                    if (MyApplication.isRemoteControl){
                        // Sends "0" on the JSON route.
                        sendJson("0");
                        //向对方发送Json信息
                    }else if (MyApplication.noBleBluetooth) {

                        //停止广播
                        BeaconManager.getInstance().stopAdvertising();
                        //如果bluetoothRadioTimer不为null则需要取消
                        if (bluetoothRadioTimer != null) {
                            // Drops the pending "10" switch if tile 9 was started less than a
                            // second ago.
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        //获取蓝牙广播指令
                        byte[] cmds = BleUtil.getBleCommand("00");
                        //开始广播蓝牙信号
                        BeaconManager.getInstance().startAdvertising(0xFF, cmds);
                        //1s后停止广播
                        if (bluetoothRadioTimer == null) {
                            // Timer for the one-second "00" broadcast.
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    // Final stop of advertising on this branch.
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            }, 1000L);
                        }
                    }else {
                        //向对方发送蓝牙停止震动信号
                        byte[] data = new byte[]{0x00, 0x00};
                        // Zero payload stops tile 9 on the device.
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                data,
                                new BleWriteCallback() {
                                    // Logs each successful write with tag "ddd".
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
     * Builds a JSON command and passes it to MyApplication.mInstance.send, addressed by the stored
     * friend_id. data carries a tile number from "1" to "9" or the stop value "0". Unset
     * preferences fall back to empty strings, so the call goes ahead even when the ids are
     * missing.
     */
    public final void sendJson(String data) {
        //向对方发送模式信息
        jsonMap = new HashMap<>();
        // Fixed key and value pair included in every message.
        jsonMap.put("seltanix", "json");
        // cmd is always "data" on this page; the payload itself sits under the data key.
        jsonMap.put("cmd", "data");
        // Sender id from preferences, empty if never stored.
        jsonMap.put("userid", PreferenceUtil.getString("userid", ""));
        // Receiver id, read from the same friend_id preference used as the send target below.
        jsonMap.put("recvuserid", PreferenceUtil.getString("friend_id", ""));
        // The tile number, or "0" to stop.
        jsonMap.put("data", data);
        // Nickname from preferences, empty when unset.
        jsonMap.put("name", PreferenceUtil.getString("nickname", ""));
        // The mode label is fixed for every message this page sends.
        jsonMap.put("mode", "RhythmPattern");
        // Always sent as an empty string.
        jsonMap.put("deviceName", "");
        // Gson serializes the HashMap, so key order in the output follows HashMap iteration, not
        // the order of the puts above. For tile 3 the object holds data "3", cmd "data", mode
        // "RhythmPattern" and the stored ids.
        jsonStr = new Gson().toJson(jsonMap);
        // friend_id is read again here rather than taken from jsonMap. Both reads give the same
        // value unless the preference changes between them.
        MyApplication.mInstance.send(PreferenceUtil.getString("friend_id", ""), jsonStr);
    }


}
