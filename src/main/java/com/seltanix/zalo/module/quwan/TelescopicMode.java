/*
 * Drives a screen of nine tappable wave animations: the first three pick a strength level and the
 * last six pick a frequency level, and the combined setting is pushed to a paired device. Each tap
 * updates the shared fields whichStrength or whichFrequency, plays one animation while pausing the
 * rest of its group, then sends over one of three channels chosen by MyApplication flags. With
 * isRemoteControl set, a JSON message goes to a friend through MyApplication.mInstance. With
 * noBleBluetooth set, BeaconManager broadcasts a one-second advertisement. Otherwise BleManager
 * makes a two-byte GATT write. Hiding the fragment or destroying its view turns frequency off and
 * pauses every animation, and showing it selects the middle strength again.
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

//伸缩式
@SuppressWarnings({"deprecation", "unchecked"})
public class TelescopicMode extends BaseFragment {


    // Rebuilt on every sendJson call, so it only ever holds the fields of the most recent remote
    // message; it is written only by sendJson in this class.
    public HashMap<String, String> jsonMap;
    // Gson serialization of jsonMap from the last sendJson call; it is replaced on each call and
    // is what was passed to MyApplication.mInstance.send.
    public String jsonStr;

    // Left empty; view binding and listener setup happen in findView and initEvents instead.
    @Override
    public void init(Bundle savedInstanceState) {
    }

    // Supplies the layout resource that must contain all nine wave_0N GifViews and their
    // wave_0N_Tap containers; findView looks these ids up inside it, and findViewById returns null
    // for any id the layout lacks, which would make the later listener setup fail.
    @Override
    public int setViewId() {
        return R.layout.telescopic_mode_layout;
    }

    // Pending task that ends the current beacon advertisement after 1000 ms. Only the beacon
    // (noBleBluetooth) path creates it, and each send on that path cancels the previous one first,
    // so an older timer cannot stop a newer advertisement early.
    public Timer bluetoothRadioTimer;
    // Current frequency level, sent as byte 0 of the direct BLE write: 0 means off, and wave_04 to
    // wave_09 set 1 to 6 in order. Hiding the fragment and destroying its view reset it to 0.
    public byte whichFrequency = 0;
    // Current strength level, sent as byte 1 of the direct write: wave_01, wave_02 and wave_03 set
    // 2, 3 and 4. It starts at 3, matching wave_02, which loadData and setUserVisibleHint select
    // on show, and no code in this class sets it to 0.
    public byte whichStrength = 3;

    // Strength animations: wave_01 to wave_03 form one group in which taps leave at most one
    // playing, because every strength tap pauses all three before playing its own.
    public GifView wave_01;
    public GifView wave_02;
    public GifView wave_03;
    public GifView wave_04;
    // Frequency animations: wave_04 to wave_09 form the second group; a frequency tap pauses all
    // six before playing one, and a tap on the one already playing leaves all six paused.
    public GifView wave_05;
    public GifView wave_06;
    public GifView wave_07;
    public GifView wave_08;
    public GifView wave_09;


    // Tap containers; each wave_0N_Tap click listener controls the matching wave_0N animation, and
    // isPlaying() on that animation is what the listener checks to decide between selecting and
    // deselecting.
    public RelativeLayout wave_01_Tap;
    public RelativeLayout wave_02_Tap;
    public RelativeLayout wave_03_Tap;
    public RelativeLayout wave_04_Tap;
    public RelativeLayout wave_05_Tap;
    public RelativeLayout wave_06_Tap;
    public RelativeLayout wave_07_Tap;
    public RelativeLayout wave_08_Tap;
    public RelativeLayout wave_09_Tap;

    // Binds all eighteen views from the inflated layout. It has to run before initEvents,
    // loadData, setUserVisibleHint or onDestroyView use these fields, since each of them
    // dereferences the fields without a null check.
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

        // The containers are bound separately from the animations because clicks are attached to
        // the containers while play and pause act on the GifViews inside the same slots.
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

    // Attaches one click listener per tap container. Each listener follows the same path: check
    // whether its own animation already plays, update whichStrength or whichFrequency, switch the
    // animations, then send. The channel is chosen by MyApplication.isRemoteControl first and
    // MyApplication.noBleBluetooth second, so remote control wins over both Bluetooth modes, and
    // in any one mode only a single message is sent per tap.
    @Override
    public void initEvents() {

        // Strength 2, the lowest level. A tap while wave_01 already plays does nothing at all:
        // strength buttons have no else branch and never toggle off, unlike the frequency buttons
        // further down.
        wave_01_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                if (!wave_01.isPlaying()) {

                    // Set before sending because the direct write below reads whichStrength; with
                    // whichFrequency still at its initial 0, the two bytes written are {0, 2}.
                    whichStrength = 2;
                    // Pausing all three, including wave_01 itself, before play() leaves exactly
                    // this one strength animation running whichever one ran before.
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_01.play();

                    // Remote control takes priority: the selection goes to the friend as the
                    // string "1", which is the button number rather than the strength value 2, and
                    // no local Bluetooth traffic is produced in this mode.
                    if (MyApplication.isRemoteControl) {
                        sendJson("1");
                    } else {
                        // Beacon path: instead of writing over a connection, the command is
                        // broadcast as an advertisement that lasts about one second.
                        if (MyApplication.noBleBluetooth) {
                            // Stop any advertisement and cancel any timer still pending from an
                            // earlier tap first; otherwise that older timer could fire and stop
                            // the advertisement started just below before its own second is up.
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }

                            // Broadcasts the bytes BleUtil.getBleCommand builds from the two-digit
                            // button code "01"; in this mode the code names the button, not the
                            // whichFrequency and whichStrength pair.
                            BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("01"));

                            // The field was cleared above, so a fresh Timer is created here on
                            // each beacon send; its single task runs once on the Timer's own
                            // background thread 1000 ms later and stops advertising.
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
                            // Direct GATT path: both levels travel together in two bytes,
                            // frequency first and strength second, so each write states the full
                            // setting rather than only the part that changed.
                            byte[] bytes = new byte[2];
                            bytes[0] = whichFrequency;
                            bytes[1] = whichStrength;
                            // BleManager.write takes the target device, the service UUID, the
                            // characteristic UUID, the payload and a callback;
                            // MyApplication.bleDevice is expected to hold the connected device at
                            // this point.
                            BleManager.getInstance().write(
                                    MyApplication.bleDevice,
                                    "0000aaa0-0000-1000-8000-00805f9b34fb",
                                    "0000aaa1-0000-1000-8000-00805f9b34fb",
                                    bytes,
                                    new BleWriteCallback() {
                                        // Called by the library once the bytes are written and
                                        // only logs; the animation state set above is changed
                                        // before the write and does not wait for this callback.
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


        // Strength 3, the default level. loadData and setUserVisibleHint click this container in
        // code, so this listener is also what runs when the screen is first shown or shown again.
        wave_02_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                if (!wave_02.isPlaying()) {
                    // With frequency 0 the direct write sends {0, 3}; after a wave_06 tap has set
                    // frequency 3, it would send {3, 3}.
                    whichStrength = 3;
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_02.play();

                    // Sends "2" to the friend: the JSON carries the button number, while
                    // whichStrength now holds 3.
                    if (MyApplication.isRemoteControl) {
                        sendJson("2");
                    } else {
                        // Same one-second broadcast scheme as wave_01, here with button code "02".
                        if (MyApplication.noBleBluetooth) {
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }

                            BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("02"));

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
                            // Byte 0 is whichFrequency as last set by a frequency tap, so changing
                            // strength keeps the current frequency instead of resetting it.
                            byte[] bytes = new byte[2];
                            bytes[0] = whichFrequency;
                            bytes[1] = whichStrength;
                            BleManager.getInstance().write(
                                    MyApplication.bleDevice,
                                    "0000aaa0-0000-1000-8000-00805f9b34fb",
                                    "0000aaa1-0000-1000-8000-00805f9b34fb",
                                    bytes,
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
        });


        // Strength 4, the highest of the three strength levels; like the others it ignores taps
        // while its own animation is playing.
        wave_03_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                if (!wave_03.isPlaying()) {
                    // Example: after a wave_09 tap has set frequency 6, this tap makes the direct
                    // write send {6, 4}.
                    whichStrength = 4;
                    wave_01.pause();
                    wave_02.pause();
                    wave_03.pause();
                    wave_03.play();

                    if (MyApplication.isRemoteControl) {
                        // The JSON again carries the button number "3" rather than the strength
                        // value 4.
                        sendJson("3");
                    } else {
                        if (MyApplication.noBleBluetooth) {
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }

                            // Beacon code "03" mirrors the button number, just as "01" and "02" do
                            // for the other strength buttons.
                            BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("03"));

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
                            byte[] bytes = new byte[2];
                            bytes[0] = whichFrequency;
                            // Byte 1 is 4 here because whichStrength was assigned just above,
                            // before any channel was chosen.
                            bytes[1] = whichStrength;
                            BleManager.getInstance().write(
                                    MyApplication.bleDevice,
                                    "0000aaa0-0000-1000-8000-00805f9b34fb",
                                    "0000aaa1-0000-1000-8000-00805f9b34fb",
                                    bytes,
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
        });


        // Frequency 1. Unlike the strength buttons, frequency buttons toggle: tapping while
        // wave_04 already plays takes the else branch and switches frequency off.
        wave_04_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                if (!wave_04.isPlaying()) {
                    // Replaces whatever frequency was chosen before; the old frequency animation
                    // is paused locally and no separate stop is sent for it, since the one message
                    // below carries the new value.
                    whichFrequency = 1;
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();
                    // Only wave_04 plays afterwards in the frequency group; the strength group is
                    // left alone, so the selected strength animation keeps running alongside it.
                    wave_04.play();

                    if (MyApplication.isRemoteControl) {
                        // Remote code "4" selects this frequency button on the friend's side.
                        sendJson("4");
                    } else {
                        if (MyApplication.noBleBluetooth) {
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }

                            // Beacon code "04" for frequency 1, sent with the same cancel,
                            // advertise and stop-after-1000-ms steps as every other button.
                            BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("04"));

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
                            // With the default strength of 3 this writes {1, 3}.
                            byte[] bytes = new byte[2];
                            bytes[0] = whichFrequency;
                            bytes[1] = whichStrength;
                            BleManager.getInstance().write(
                                    MyApplication.bleDevice,
                                    "0000aaa0-0000-1000-8000-00805f9b34fb",
                                    "0000aaa1-0000-1000-8000-00805f9b34fb",
                                    bytes,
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

                } else {
                    // Toggle-off branch: frequency becomes 0 and all six frequency animations are
                    // paused with none restarted. Strength is kept, so the direct write becomes
                    // {0, whichStrength}, for example {0, 3}.
                    whichFrequency = 0;
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();

                    if (MyApplication.isRemoteControl) {
                        // "0" is the shared stop message that every frequency button and the hide
                        // callback send in remote mode.
                        sendJson("0");
                    } else {
                        if (MyApplication.noBleBluetooth) {
                            // The same cancel-then-restart sequence as a selection, so a stop
                            // broadcast also replaces any advertisement still running from an
                            // earlier tap.
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }

                            // Stopping uses code "00", the same code setUserVisibleHint broadcasts
                            // when the fragment is hidden.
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
                            // whichFrequency was set to 0 at the start of this branch, so byte 0
                            // is 0 in this write.
                            byte[] bytes = new byte[2];
                            bytes[0] = whichFrequency;
                            bytes[1] = whichStrength;
                            BleManager.getInstance().write(
                                    MyApplication.bleDevice,
                                    "0000aaa0-0000-1000-8000-00805f9b34fb",
                                    "0000aaa1-0000-1000-8000-00805f9b34fb",
                                    bytes,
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
        });


        // Frequency 2, with the same select-or-toggle-off pattern as wave_04.
        wave_05_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                if (!wave_05.isPlaying()) {
                    // Example: with strength 4 selected, this tap writes {2, 4} on the direct
                    // path.
                    whichFrequency = 2;
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();
                    wave_05.play();

                    if (MyApplication.isRemoteControl) {
                        // Remote code "5" for this button; its beacon code below is "05".
                        sendJson("5");
                    } else {
                        if (MyApplication.noBleBluetooth) {
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }

                            BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("05"));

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
                            byte[] bytes = new byte[2];
                            bytes[0] = whichFrequency;
                            bytes[1] = whichStrength;
                            BleManager.getInstance().write(
                                    MyApplication.bleDevice,
                                    "0000aaa0-0000-1000-8000-00805f9b34fb",
                                    "0000aaa1-0000-1000-8000-00805f9b34fb",
                                    bytes,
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
                } else {
                    // Tapping wave_05 while it plays turns frequency off instead of reselecting
                    // it, so two taps in a row return to the off state.
                    whichFrequency = 0;
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();

                    if (MyApplication.isRemoteControl) {
                        sendJson("0");
                    } else {
                        if (MyApplication.noBleBluetooth) {
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }

                            // Stop broadcast with code "00"; the timer started below ends it after
                            // one second just like a selection broadcast.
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
                            byte[] bytes = new byte[2];
                            bytes[0] = whichFrequency;
                            bytes[1] = whichStrength;
                            BleManager.getInstance().write(
                                    MyApplication.bleDevice,
                                    "0000aaa0-0000-1000-8000-00805f9b34fb",
                                    "0000aaa1-0000-1000-8000-00805f9b34fb",
                                    bytes,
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
        });


        // Frequency 3; remote code "6" and beacon code "06".
        wave_06_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                if (!wave_06.isPlaying()) {
                    // Example: with strength 2 selected, the direct write below sends {3, 2}.
                    whichFrequency = 3;
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();
                    wave_06.play();

                    if (MyApplication.isRemoteControl) {
                        sendJson("6");
                    } else {
                        if (MyApplication.noBleBluetooth) {
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }

                            BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("06"));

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
                            byte[] bytes = new byte[2];
                            bytes[0] = whichFrequency;
                            bytes[1] = whichStrength;
                            BleManager.getInstance().write(
                                    MyApplication.bleDevice,
                                    "0000aaa0-0000-1000-8000-00805f9b34fb",
                                    "0000aaa1-0000-1000-8000-00805f9b34fb",
                                    bytes,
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
                } else {
                    // Deselect: frequency 0, all six frequency animations paused, and the stop
                    // message sent on the active channel.
                    whichFrequency = 0;
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();
                    if (MyApplication.isRemoteControl) {
                        sendJson("0");
                    } else {
                        if (MyApplication.noBleBluetooth) {
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }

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
                            // Byte 0 is 0 after the deselect above, so only the strength value is
                            // carried forward in this write.
                            byte[] bytes = new byte[2];
                            bytes[0] = whichFrequency;
                            bytes[1] = whichStrength;
                            BleManager.getInstance().write(
                                    MyApplication.bleDevice,
                                    "0000aaa0-0000-1000-8000-00805f9b34fb",
                                    "0000aaa1-0000-1000-8000-00805f9b34fb",
                                    bytes,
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
        });


        // Frequency 4; remote code "7" and beacon code "07".
        wave_07_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                if (!wave_07.isPlaying()) {
                    // Example: with strength 2 selected, the direct write becomes {4, 2}.
                    whichFrequency = 4;
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();
                    wave_07.play();

                    if (MyApplication.isRemoteControl) {
                        sendJson("7");
                    } else {
                        if (MyApplication.noBleBluetooth) {
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }

                            BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("07"));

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
                            byte[] bytes = new byte[2];
                            bytes[0] = whichFrequency;
                            bytes[1] = whichStrength;
                            BleManager.getInstance().write(
                                    MyApplication.bleDevice,
                                    "0000aaa0-0000-1000-8000-00805f9b34fb",
                                    "0000aaa1-0000-1000-8000-00805f9b34fb",
                                    bytes,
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
                } else {
                    // Deselect branch, reached only when wave_07 was already playing at the time
                    // of the tap.
                    whichFrequency = 0;
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();
                    if (MyApplication.isRemoteControl) {
                        sendJson("0");
                    } else {
                        if (MyApplication.noBleBluetooth) {
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }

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
                            byte[] bytes = new byte[2];
                            bytes[0] = whichFrequency;
                            bytes[1] = whichStrength;
                            BleManager.getInstance().write(
                                    MyApplication.bleDevice,
                                    "0000aaa0-0000-1000-8000-00805f9b34fb",
                                    "0000aaa1-0000-1000-8000-00805f9b34fb",
                                    bytes,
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
        });


        // Frequency 5; remote code "8" and beacon code "08".
        wave_08_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                if (!wave_08.isPlaying()) {
                    // Example: with the default strength 3, the direct write becomes {5, 3}.
                    whichFrequency = 5;
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();
                    wave_08.play();

                    if (MyApplication.isRemoteControl) {
                        sendJson("8");
                    } else {
                        if (MyApplication.noBleBluetooth) {
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }

                            BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("08"));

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
                            byte[] bytes = new byte[2];
                            bytes[0] = whichFrequency;
                            bytes[1] = whichStrength;
                            BleManager.getInstance().write(
                                    MyApplication.bleDevice,
                                    "0000aaa0-0000-1000-8000-00805f9b34fb",
                                    "0000aaa1-0000-1000-8000-00805f9b34fb",
                                    bytes,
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
                } else {
                    // Deselect branch for wave_08; whichStrength is untouched, so the strength
                    // animation keeps playing.
                    whichFrequency = 0;
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();
                    if (MyApplication.isRemoteControl) {
                        sendJson("0");
                    } else {
                        if (MyApplication.noBleBluetooth) {
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }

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
                            byte[] bytes = new byte[2];
                            bytes[0] = whichFrequency;
                            bytes[1] = whichStrength;
                            BleManager.getInstance().write(
                                    MyApplication.bleDevice,
                                    "0000aaa0-0000-1000-8000-00805f9b34fb",
                                    "0000aaa1-0000-1000-8000-00805f9b34fb",
                                    bytes,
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
        });


        // Frequency 6, the highest level; remote code "9" and beacon code "09".
        wave_09_Tap.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                if (!wave_09.isPlaying()) {
                    // Example: with the top strength selected as well, the direct write becomes
                    // {6, 4}.
                    whichFrequency = 6;
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();
                    wave_09.play();

                    if (MyApplication.isRemoteControl) {
                        sendJson("9");
                    } else {
                        if (MyApplication.noBleBluetooth) {
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }

                            BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("09"));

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
                            byte[] bytes = new byte[2];
                            bytes[0] = whichFrequency;
                            bytes[1] = whichStrength;
                            BleManager.getInstance().write(
                                    MyApplication.bleDevice,
                                    "0000aaa0-0000-1000-8000-00805f9b34fb",
                                    "0000aaa1-0000-1000-8000-00805f9b34fb",
                                    bytes,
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
                } else {
                    // Deselect branch for wave_09, identical to the other frequency buttons:
                    // frequency 0 and the stop message.
                    whichFrequency = 0;
                    wave_04.pause();
                    wave_05.pause();
                    wave_06.pause();
                    wave_07.pause();
                    wave_08.pause();
                    wave_09.pause();
                    if (MyApplication.isRemoteControl) {
                        sendJson("0");
                    } else {
                        if (MyApplication.noBleBluetooth) {
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }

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
                            byte[] bytes = new byte[2];
                            bytes[0] = whichFrequency;
                            bytes[1] = whichStrength;
                            BleManager.getInstance().write(
                                    MyApplication.bleDevice,
                                    "0000aaa0-0000-1000-8000-00805f9b34fb",
                                    "0000aaa1-0000-1000-8000-00805f9b34fb",
                                    bytes,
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
        });
    }

    // Builds the remote-control message and hands it to MyApplication.mInstance.send, addressed to
    // the stored friend_id. The userid, friend_id and nickname values come from PreferenceUtil
    // with "" as the default, so an unset preference yields empty strings rather than null. data
    // is the button code: "1" to "9" for a selection or "0" for stop. Declared final so subclasses
    // cannot change what the listeners send.
    public final void sendJson(String data) {
        // A fresh map on each call, so no key from an earlier message carries over; HashMap keeps
        // no key order, so the JSON field order is not fixed and should not be relied on.
        jsonMap = new HashMap<>();
        jsonMap.put("seltanix", "json");
        jsonMap.put("cmd", "data");
        // Sender and recipient ids; recvuserid and the send target both read friend_id, so the two
        // always match within one call.
        jsonMap.put("userid", PreferenceUtil.getString("userid", ""));
        jsonMap.put("recvuserid", PreferenceUtil.getString("friend_id", ""));
        jsonMap.put("data", data);
        jsonMap.put("name", PreferenceUtil.getString("nickname", ""));
        // Fixed mode tag sent with every message from this screen; deviceName is always sent as an
        // empty string.
        jsonMap.put("mode", "RhythmPattern");
        jsonMap.put("deviceName", "");
        // Gson turns the String-to-String map into a flat JSON object whose values are all
        // strings.
        jsonStr = new Gson().toJson(jsonMap);
        MyApplication.mInstance.send(PreferenceUtil.getString("friend_id", ""), jsonStr);
    }

    // Starts the screen on strength 3 by simulating a tap on wave_02_Tap, but only while the
    // fragment is visible to the user. performClick runs the listener synchronously, so the first
    // command goes out on the current channel at once. This needs initEvents to have attached the
    // listener already.
    @Override
    public void loadData() {
        if (getUserVisibleHint()) {
            wave_02_Tap.performClick();
        }
    }

    // Reacts to visibility changes. Hiding resets frequency to 0, pauses all nine animations and
    // sends the stop command on the active channel; showing selects strength 3 by clicking
    // wave_02_Tap unless it already plays. The isAdded() check skips both while the fragment is
    // not attached, when the wave fields may not be bound yet.
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // super is called first so that getUserVisibleHint(), which loadData checks, already
        // reflects the new value.
        super.setUserVisibleHint(isVisibleToUser);
        if (isAdded()) {
            if (!isVisibleToUser) {
                // Only frequency is reset here; whichStrength keeps its value, but the next show
                // clicks wave_02 and so sets it back to 3.
                whichFrequency = 0;
                wave_01.pause();
                wave_02.pause();
                wave_03.pause();
                wave_04.pause();
                wave_05.pause();
                wave_06.pause();
                wave_07.pause();
                wave_08.pause();
                wave_09.pause();
                // Same three-way channel choice as the listeners, so the stop reaches the device
                // over whichever channel the taps were using; remote mode gets "0".
                if (MyApplication.isRemoteControl) {
                    sendJson("0");
                } else {
                    if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }

                        // Beacon stop with code "00", again cancelling the earlier timer first and
                        // scheduling a fresh one to end the broadcast after 1000 ms.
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
                        // Sends {0, whichStrength}, for example {0, 4} if the top strength was
                        // selected before hiding.
                        byte[] bytes = new byte[2];
                        bytes[0] = whichFrequency;
                        bytes[1] = whichStrength;
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                bytes,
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
            } else {
                // On show, the tap is simulated only when wave_02 is not already playing; a click
                // while it plays would change nothing anyway, since strength listeners ignore taps
                // on their playing animation.
                if (!wave_02.isPlaying()) {
                    wave_02_Tap.performClick();
                }
            }
        }
    }

    // Resets frequency to 0 and pauses all animations when the view is torn down. Only the beacon
    // path gets extra cleanup: advertising is stopped and the pending timer cancelled, so its task
    // cannot fire after the view is gone. Unlike setUserVisibleHint, it sends nothing over the
    // remote or direct channels.
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment object can outlive its view, so resetting the field keeps a later view from
        // starting with a stale frequency in its first direct write.
        whichFrequency = 0;
        wave_01.pause();
        wave_02.pause();
        wave_03.pause();
        wave_04.pause();
        wave_05.pause();
        wave_06.pause();
        wave_07.pause();
        wave_08.pause();
        wave_09.pause();
        // Stopping the advertisement and cancelling the timer together ends the broadcast now
        // rather than up to one second later.
        if (MyApplication.noBleBluetooth) {
            BeaconManager.getInstance().stopAdvertising();
            if (bluetoothRadioTimer != null) {
                bluetoothRadioTimer.cancel();
                bluetoothRadioTimer = null;
            }
        }
    }
}
