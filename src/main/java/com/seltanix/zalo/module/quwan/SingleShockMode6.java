/*
 * Lets the user pick one of six modes by tapping an animated wave, and sends the choice to a
 * device or to a remote partner. The GIFs show the state: tapping a still wave pauses every wave,
 * plays the tapped one and sends its mode number, while tapping the wave already playing pauses
 * all of them and sends a stop. Each send takes one of three routes, checked in this order: a JSON
 * message to a friend when remote control is on, a Bluetooth advertisement when the no-GATT flag
 * is set, or else a direct characteristic write. Hiding the page or destroying its view also
 * pauses all waves and sends the stop.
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
 * Fragment whose screen state lives only in the six GIF views and one shared timer. Nothing else
 * records which mode is active, so every handler asks a GIF through isPlaying().
 */
public class SingleShockMode6 extends BaseFragment {
    /**
     * One animated wave per mode, numbered 1 to 6. They stay null until findView runs, and every
     * handler and lifecycle method below dereferences them without a null check.
     */
    public GifView wave_01, wave_02, wave_03, wave_04, wave_05, wave_06;
    /**
     * The tap targets that wrap each wave. initEvents attaches the listeners to these layouts, not
     * to the GIF views themselves.
     */
    public RelativeLayout wave_01_Tap, wave_02_Tap, wave_03_Tap, wave_04_Tap,
            wave_05_Tap, wave_06_Tap;

    /**
     * Rebuilt from scratch on every sendJson call, so it only ever holds the fields of the latest
     * message.
     */
    public HashMap<String, String> jsonMap;
    /**
     * The JSON text of the last remote message, overwritten on each sendJson call and kept only as
     * a field.
     */
    public String jsonStr;
    /**
     * The single timer shared by all six tap handlers, setUserVisibleHint and onDestroyView. It
     * holds at most one pending delayed advertising task, and each path cancels it before it
     * starts a new advertisement.
     */
    public Timer bluetoothRadioTimer;

    @Override
    public int setViewId() {
        // Layout resource that must contain all twelve ids looked up in findView. A missing id
        // leaves its field null and crashes the first handler that uses it.
        return R.layout.shock_mode_6_layout;
    }

    @Override
    public void findView(View fView) {
        // Must run before initEvents, because initEvents calls setOnClickListener on the Tap
        // fields filled in here.
        wave_01 = fView.findViewById(R.id.wave_01);
        wave_02 = fView.findViewById(R.id.wave_02);
        wave_03 = fView.findViewById(R.id.wave_03);
        wave_04 = fView.findViewById(R.id.wave_04);
        wave_05 = fView.findViewById(R.id.wave_05);
        wave_06 = fView.findViewById(R.id.wave_06);

        wave_01_Tap = fView.findViewById(R.id.wave_01_Tap);
        wave_02_Tap = fView.findViewById(R.id.wave_02_Tap);
        wave_03_Tap = fView.findViewById(R.id.wave_03_Tap);
        wave_04_Tap = fView.findViewById(R.id.wave_04_Tap);
        wave_05_Tap = fView.findViewById(R.id.wave_05_Tap);
        wave_06_Tap = fView.findViewById(R.id.wave_06_Tap);
    }

    /**
     * Nothing is set up here. The state starts as "no wave playing" and no command is sent until
     * the user taps.
     */
    @Override
    public void init(Bundle savedInstanceState) {

    }

    @Override
    public void initEvents() {
        // The six listeners differ only in the wave they test and the mode code they send. Here
        // the start branch sends "1" by JSON, "01" by beacon, or {0x01, 0x00} by write.
        wave_01_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // isPlaying() on the tapped wave picks the branch: not playing means start this
                // mode, playing means stop everything.
                if (!wave_01.isPlaying()) {
                    // Pausing all six, including the tapped one, before play() makes sure at most
                    // one wave animates. This gives the "only one mode at a time" rule on screen.
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_01.play();
                    // isRemoteControl is tested first, so if both flags are set the JSON route
                    // wins and no Bluetooth traffic is made.
                    if (MyApplication.isRemoteControl) {
                        // The mode goes out as its digit string. The partner's app gets "1" in the
                        // data field of the message built by sendJson.
                        sendJson("1");
                    } else if (MyApplication.noBleBluetooth) {
                        // The old advertisement is stopped before a new one starts, so the device
                        // never sees two codes at once from this fragment.
                        BeaconManager.getInstance().stopAdvertising();

                        // Cancelling the pending task keeps an earlier delayed task from stopping
                        // or replacing the advertisement started just below.
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // Beacon codes are two-digit strings: "01" to "06" start a mode, "00"
                        // stops. BleUtil turns the string into the payload bytes.
                        byte[] sendCommand = BleUtil.getBleCommand("01");
                        BeaconManager.getInstance().startAdvertising(255, sendCommand);

                        // The field was just set to null above, so this test always passes and a
                        // fresh Timer is made on every tap.
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    // This runs on the Timer's own thread about one second after
                                    // the tap. It swaps the mode advertisement for a follow-up
                                    // one.
                                    BeaconManager.getInstance().stopAdvertising();

                                    // After the delay the mode code is replaced by "10". Nothing
                                    // stops that advertisement here, so it stays on air until the
                                    // next tap or lifecycle stop cancels it.
                                    byte[] sendCommand = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(255, sendCommand);
                                }
                            }, 1000);   //延时1000ms
                        }

                    } else {
                        // Direct-write payload: the first byte is the mode number and the second
                        // byte is zero. The stop command is {0x00, 0x00}.
                        byte[] command = {0x01, 0x00};
                        // The FastBle write takes the connected device, the service UUID, the
                        // write characteristic UUID, the bytes and a callback. The callback
                        // reports the result later, after play() has already started the wave.
                        BleManager.getInstance().write(MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb", command,
                                new BleWriteCallback() {
                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        // The success callback only logs. It changes no UI state,
                                        // because the wave was already started before the write.
                                        Log.e("ddd", "发送数据成功");
                                    }

                                    // On failure the GIF is paused again, so the screen does not
                                    // show a mode the device did not receive.
                                    @Override
                                    public void onWriteFailure(BleException exception) {
                                        Log.e("ddd", "write failed: " + exception);
                                        wave_01.pause();
                                    }
                                });
                    }
                } else {
                    // Stop branch: the tapped wave is the one playing, so all six are paused and
                    // no wave is left playing.
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    if (MyApplication.isRemoteControl) {
                        // "0" is the stop value in the JSON data field. The same value is sent
                        // from every stop path in this class.
                        sendJson("0");
                    } else if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();

                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        // Stop code for the beacon route, mirroring the {0x00, 0x00} write on the
                        // direct route.
                        byte[] sendCommand = BleUtil.getBleCommand("00");
                        BeaconManager.getInstance().startAdvertising(255, sendCommand);

                        // Unlike the start branch, this task only stops advertising. The "00" code
                        // is therefore on air for about one second and then the radio goes quiet.
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            }, 1000);   //延时1000ms
                        }
                    } else {
                        // The stop payload is the same whichever wave was playing, because the
                        // device is not told which mode ended.
                        byte[] command = {0x00, 0x00};
                        BleManager.getInstance().write(MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb", command,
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

        // Same toggle for mode 2. Example: if wave 5 is playing and wave 2 is tapped, wave 2 is
        // not playing, so all six pause, wave 2 plays, and "2", "02" or {0x02, 0x00} is sent.
        wave_02_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                if (!wave_02.isPlaying()) {
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    // play() comes after the pause loop, so the tapped wave is never paused again
                    // by the loop.
                    wave_02.play();

                    if (MyApplication.isRemoteControl) {
                        // Sent only to the friend id saved in preferences, since sendJson reads
                        // the recipient from there on every call.
                        sendJson("2");
                    } else if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();

                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // Code "02" is advertised at once. The timer below then replaces it with
                        // "10" about 1000 ms later.
                        byte[] sendCommand = BleUtil.getBleCommand("02");
                        BeaconManager.getInstance().startAdvertising(255, sendCommand);

                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();

                                    byte[] sendCommand = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(255, sendCommand);
                                }
                            }, 1000);   //延时1000ms
                        }
                    } else {
                        // Mode 2 on the direct route writes {0x02, 0x00} to the same
                        // characteristic every handler uses.
                        byte[] command = {0x02, 0x00};
                        BleManager.getInstance().write(MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb", command,
                                new BleWriteCallback() {
                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd", "发送数据成功");
                                    }

                                    @Override
                                    public void onWriteFailure(BleException exception) {
                                        Log.e("ddd", "write failed: " + exception);
                                        // A failed write pauses only wave 2. The other waves were
                                        // already paused before play(), so the screen ends with
                                        // none playing.
                                        wave_02.pause();
                                    }
                                });
                    }
                } else {
                    // Tapping wave 2 a second time lands here and sends the shared stop, whichever
                    // route is active.
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();

                    if (MyApplication.isRemoteControl) {
                        sendJson("0");
                    } else if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();

                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        // Cancelling any pending "10" task above first keeps the stop
                        // advertisement from being replaced a moment later.
                        byte[] sendCommand = BleUtil.getBleCommand("00");
                        BeaconManager.getInstance().startAdvertising(255, sendCommand);

                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            }, 1000);   //延时1000ms
                        }
                    } else {
                        byte[] command = {0x00, 0x00};
                        BleManager.getInstance().write(MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb", command,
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

        // Mode 3 handler. The start branch sends "3", "03" or {0x03, 0x00}, and the stop branch
        // sends "0", "00" or {0x00, 0x00}.
        wave_03_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                if (!wave_03.isPlaying()) {
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_03.play();

                    if (MyApplication.isRemoteControl) {
                        sendJson("3");
                    } else if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();

                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // A fast second tap within one second cancels the first timer before it
                        // fires, so the "10" follow-up for the first tap never appears.
                        byte[] sendCommand = BleUtil.getBleCommand("03");
                        BeaconManager.getInstance().startAdvertising(255, sendCommand);

                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();

                                    byte[] sendCommand = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(255, sendCommand);
                                }
                            }, 1000);   //延时1000ms
                        }
                    } else {
                        // The first byte 0x03 matches the wave index, in line with the string "3"
                        // and the code "03" on the other routes.
                        byte[] command = {0x03, 0x00};
                        BleManager.getInstance().write(MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb", command,
                                new BleWriteCallback() {
                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd", "发送数据成功");
                                    }

                                    @Override
                                    public void onWriteFailure(BleException exception) {
                                        Log.e("ddd", "write failed: " + exception);
                                        // Undoes the optimistic play() when the device rejects or
                                        // misses the write.
                                        wave_03.pause();
                                    }
                                });
                    }
                } else {
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();

                    if (MyApplication.isRemoteControl) {
                        // The remote partner gets "0" even if the write or advertisement for the
                        // start had failed earlier.
                        sendJson("0");
                    } else if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();

                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        byte[] sendCommand = BleUtil.getBleCommand("00");
                        BeaconManager.getInstance().startAdvertising(255, sendCommand);

                        // The new timer makes the stop code last about a second before advertising
                        // ends.
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            }, 1000);   //延时1000ms
                        }
                    } else {
                        byte[] command = {0x00, 0x00};
                        BleManager.getInstance().write(MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb", command,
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

        // Mode 4 handler, built the same way as the others. Only wave_04 and the digit 4 change.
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
                    // After this call wave_04.isPlaying() is true, so the next tap on this layout
                    // takes the stop branch.
                    wave_04.play();

                    if (MyApplication.isRemoteControl) {
                        sendJson("4");
                    } else if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // Code "04" is advertised with the same first argument, 255, that every
                        // advertising call in this class uses.
                        byte[] sendCommand = BleUtil.getBleCommand("04");
                        BeaconManager.getInstance().startAdvertising(255, sendCommand);

                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();

                                    byte[] sendCommand = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(255, sendCommand);
                                }
                            }, 1000);   //延时1000ms
                        }
                    } else {
                        // Mode 4 written as {0x04, 0x00}.
                        byte[] command = {0x04, 0x00};
                        BleManager.getInstance().write(MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb", command,
                                new BleWriteCallback() {
                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd", "发送数据成功");
                                    }

                                    @Override
                                    public void onWriteFailure(BleException exception) {
                                        Log.e("ddd", "write failed: " + exception);
                                        // Leaves the screen showing no mode, the same state a stop
                                        // tap leaves behind.
                                        wave_04.pause();
                                    }
                                });
                    }
                } else {
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();

                    if (MyApplication.isRemoteControl) {
                        sendJson("0");
                    } else if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();

                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        // The beacon stop for mode 4 is the same "00" as for every other mode.
                        byte[] sendCommand = BleUtil.getBleCommand("00");
                        BeaconManager.getInstance().startAdvertising(255, sendCommand);

                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            }, 1000);   //延时1000ms
                        }
                    } else {
                        byte[] command = {0x00, 0x00};
                        BleManager.getInstance().write(MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb", command,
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

        // Mode 5 handler. Tapping wave 5 while wave 1 plays switches straight to mode 5 with no
        // stop command in between, because the start branch only sends the new mode.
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
                    wave_05.play();

                    if (MyApplication.isRemoteControl) {
                        // The JSON data field is "5". The mode name field stays fixed at
                        // RhythmPattern whichever wave was tapped.
                        sendJson("5");
                    } else if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();

                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // Code "05" first, then "10" after the delay, the same two-step
                        // advertisement used by every start branch.
                        byte[] sendCommand = BleUtil.getBleCommand("05");
                        BeaconManager.getInstance().startAdvertising(255, sendCommand);

                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();

                                    byte[] sendCommand = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(255, sendCommand);
                                }
                            }, 1000);   //延时1000ms
                        }
                    } else {
                        // Mode 5 written as {0x05, 0x00}.
                        byte[] command = {0x05, 0x00};
                        BleManager.getInstance().write(MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb", command,
                                new BleWriteCallback() {
                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd", "发送数据成功");
                                    }

                                    @Override
                                    public void onWriteFailure(BleException exception) {
                                        Log.e("ddd", "write failed: " + exception);
                                        wave_05.pause();
                                    }
                                });
                    }
                } else {
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();

                    if (MyApplication.isRemoteControl) {
                        sendJson("0");
                    } else if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();

                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        // The stop sequence is: stop the old advertisement, cancel the pending
                        // task, advertise "00", then stop after about one second.
                        byte[] sendCommand = BleUtil.getBleCommand("00");
                        BeaconManager.getInstance().startAdvertising(255, sendCommand);

                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            }, 1000);   //延时1000ms
                        }
                    } else {
                        byte[] command = {0x00, 0x00};
                        BleManager.getInstance().write(MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb", command,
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

        // Mode 6 handler, the last of the six, with the same toggle and routing as the rest.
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
                    wave_06.play();

                    if (MyApplication.isRemoteControl) {
                        // "6" is the highest data value any handler sends.
                        sendJson("6");
                    } else if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        // Code "06" is advertised, and its "10" follow-up is scheduled just below.
                        byte[] sendCommand = BleUtil.getBleCommand("06");
                        BeaconManager.getInstance().startAdvertising(255, sendCommand);

                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();

                                    byte[] sendCommand = BleUtil.getBleCommand("10");
                                    BeaconManager.getInstance().startAdvertising(255, sendCommand);
                                }
                            }, 1000);   //延时1000ms
                        }
                    } else {
                        // Mode 6 written as {0x06, 0x00}.
                        byte[] command = {0x06, 0x00};
                        BleManager.getInstance().write(MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb", command,
                                new BleWriteCallback() {
                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd", "发送数据成功");
                                    }

                                    @Override
                                    public void onWriteFailure(BleException exception) {
                                        Log.e("ddd", "write failed: " + exception);
                                        // A failed start write stops the wave, so the screen
                                        // matches what the device last accepted.
                                        wave_06.pause();
                                    }
                                });
                    }
                } else {
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();

                    if (MyApplication.isRemoteControl) {
                        sendJson("0");
                    } else if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();

                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        // Stop for mode 6 on the beacon route, the same as for the other modes.
                        byte[] sendCommand = BleUtil.getBleCommand("00");
                        BeaconManager.getInstance().startAdvertising(255, sendCommand);

                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            }, 1000);   //延时1000ms
                        }
                    } else {
                        // The stop write for mode 6 uses the same two zero bytes as all other
                        // stops.
                        byte[] command = {0x00, 0x00};
                        BleManager.getInstance().write(MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb", command,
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

    @Override
    public void loadData() {

    }

    /**
     * Builds a flat string map and sends it through the application's send method to the saved
     * friend id. Every call site passes "0" to stop or "1" to "6" for a mode.
     */
    public final void sendJson(String mString) {
        // A new map per call, so no field from an earlier message carries over.
        jsonMap = new HashMap<String, String>();
        jsonMap.put("seltanix", "json");
        jsonMap.put("cmd", "data");
        // Missing preferences fall back to the given default, so an absent user id still yields a
        // message with the key present.
        jsonMap.put("userid", PreferenceUtil.getString("userid", ""));
        jsonMap.put("recvuserid", PreferenceUtil.getString("friend_id", ""));
        // The only field that changes between calls. The tap handlers and lifecycle methods supply
        // it.
        jsonMap.put("data", mString);
        jsonMap.put("name", PreferenceUtil.getString("nickname", ""));
        jsonMap.put("mode", "RhythmPattern");
        // deviceName is always sent as a fixed value in this class.
        jsonMap.put("deviceName", "");
        // Gson writes the HashMap as one JSON object of string pairs. HashMap does not fix an
        // order, so the key order in the text is not stable.
        jsonStr = new Gson().toJson(jsonMap);
        // The recipient is read from preferences again here, the same key used for recvuserid in
        // the map.
        MyApplication.mInstance.send(PreferenceUtil.getString("friend_id", ""), jsonStr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The base call runs first, so the fragment's own visibility flag is updated before the
        // pause and stop logic below.
        super.setUserVisibleHint(isVisibleToUser);
        // This hint can arrive before the fragment is attached, when findView may not have filled
        // the wave fields yet. isAdded() skips that case.
        if (isAdded()) {
            // Only hiding the page acts. Showing it again resumes nothing, so the user must tap a
            // wave to restart a mode.
            if (!isVisibleToUser) {
                wave_01.pause();
                wave_02.pause();
                wave_03.pause();
                wave_04.pause();
                wave_05.pause();
                wave_06.pause();

                // The stop is sent on every hide, even if no wave was playing, so the receiver may
                // get repeated "0" messages.
                if (MyApplication.isRemoteControl) {
                    sendJson("0");
                } else if (MyApplication.noBleBluetooth) {
                    BeaconManager.getInstance().stopAdvertising();

                    if (bluetoothRadioTimer != null) {
                        bluetoothRadioTimer.cancel();
                        bluetoothRadioTimer = null;
                    }

                    // The same one-second "00" advertisement as a stop tap, so a mode started by
                    // beacon does not keep running when the page is swiped away.
                    byte[] sendCommand = BleUtil.getBleCommand("00");
                    BeaconManager.getInstance().startAdvertising(255, sendCommand);

                    if (bluetoothRadioTimer == null) {
                        bluetoothRadioTimer = new Timer();
                        bluetoothRadioTimer.schedule(new TimerTask() {
                            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                            @Override
                            public void run() {
                                BeaconManager.getInstance().stopAdvertising();
                            }
                        }, 1000);   //延时1000ms
                    }
                } else {
                    // The direct route sends the zero payload whether or not any mode was active.
                    byte[] command = {0x00, 0x00};
                    BleManager.getInstance().write(MyApplication.bleDevice,
                            "0000aaa0-0000-1000-8000-00805f9b34fb",
                            "0000aaa1-0000-1000-8000-00805f9b34fb", command,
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
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onDestroyView() {
        // The base class tears down its view first. The wave fields still hold their references,
        // so the pause calls below still reach the old GifView objects.
        super.onDestroyView();

        wave_01.pause();
        wave_02.pause();
        wave_03.pause();
        wave_04.pause();
        wave_05.pause();
        wave_06.pause();

        // The last stop this fragment sends, whichever wave was playing, so leaving the screen
        // ends the active mode on every route.
        if (MyApplication.isRemoteControl) {
            sendJson("0");
        } else if (MyApplication.noBleBluetooth) {
            BeaconManager.getInstance().stopAdvertising();

            if (bluetoothRadioTimer != null) {
                bluetoothRadioTimer.cancel();
                bluetoothRadioTimer = null;
            }

            // This "00" advertisement is stopped by the timer about one second later, even after
            // the view is gone.
            byte[] sendCommand = BleUtil.getBleCommand("00");
            BeaconManager.getInstance().startAdvertising(255, sendCommand);

            if (bluetoothRadioTimer == null) {
                bluetoothRadioTimer = new Timer();
                bluetoothRadioTimer.schedule(new TimerTask() {
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void run() {
                        BeaconManager.getInstance().stopAdvertising();
                    }
                }, 1000);   //延时1000ms
            }
        } else {
            // The final stop write. Its callbacks only log success and ignore failure.
            byte[] command = {0x00, 0x00};
            BleManager.getInstance().write(MyApplication.bleDevice,
                    "0000aaa0-0000-1000-8000-00805f9b34fb",
                    "0000aaa1-0000-1000-8000-00805f9b34fb", command,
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
