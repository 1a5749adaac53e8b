/*
 * Drives a screen of two independent rows of nine animated GIF buttons. Tapping a button starts
 * its animation and sends a start command; tapping it again stops it and sends that row's stop
 * command. Each tap chooses one of three channels from flags on MyApplication: a JSON message
 * relayed to a friend when isRemoteControl is set, a BLE advertisement through BeaconManager when
 * noBleBluetooth is set, or otherwise a two-byte GATT write through BleManager. In advertising
 * mode the command is broadcast at once, and a one-second Timer in bluetoothRadioTimer then
 * replaces or ends that broadcast, so cancelTimer must run before each new broadcast. Hiding the
 * fragment pauses both rows and sends an all-stop command; destroying its view pauses both rows
 * and ends any advertising.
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
 * 震动模式
 */
public class MoreShockMode extends BaseFragment {
    /**
     * First row of nine animated buttons. Taps keep at most one of them playing, because every
     * start in this row pauses the whole row before playing its own view.
     */
    public GifView firstWave01;
    public GifView firstWave02;
    public GifView firstWave03;
    public GifView firstWave04;
    public GifView firstWave05;
    public GifView firstWave06;
    public GifView firstWave07;
    public GifView firstWave08;
    public GifView firstWave09;

    /**
     * Second row, kept apart from the first. Taps here pause only this row, so one button in each
     * row can play at the same time.
     */
    public GifView wave01;
    public GifView wave02;
    public GifView wave03;
    public GifView wave04;
    public GifView wave05;
    public GifView wave06;
    public GifView wave07;
    public GifView wave08;
    public GifView wave09;

    /**
     * Touch targets for the first row. Each layout toggles the first-row GIF that has the same
     * number.
     */
    public RelativeLayout firstWave01Tap;
    public RelativeLayout firstWave02Tap;
    public RelativeLayout firstWave03Tap;
    public RelativeLayout firstWave04Tap;
    public RelativeLayout firstWave05Tap;
    public RelativeLayout firstWave06Tap;
    public RelativeLayout firstWave07Tap;
    public RelativeLayout firstWave08Tap;
    public RelativeLayout firstWave09Tap;

    /**
     * Touch targets for the second row. Each layout toggles the second-row GIF that has the same
     * number.
     */
    public RelativeLayout wave01Tap;
    public RelativeLayout wave02Tap;
    public RelativeLayout wave03Tap;
    public RelativeLayout wave04Tap;
    public RelativeLayout wave05Tap;
    public RelativeLayout wave06Tap;
    public RelativeLayout wave07Tap;
    public RelativeLayout wave08Tap;
    public RelativeLayout wave09Tap;


    /**
     * Rebuilt on every sendJson call and left holding the fields of the last message. Nothing else
     * in this class reads it.
     */
    public HashMap<String, String> jsonMap;
    /**
     * JSON text of the last remote-control message, overwritten on each sendJson call.
     */
    public String jsonStr;

    /**
     * One-shot timer for the delayed follow-up after an advertisement; null means nothing is
     * scheduled. It is not cleared after its task fires, so startAd and stopAd schedule again only
     * after cancelTimer has set it back to null.
     */
    public Timer bluetoothRadioTimer;

    /**
     * Left empty. The fragment restores nothing from the bundle; its only state lives in the views
     * and bluetoothRadioTimer.
     */
    @Override
    public void init(Bundle savedInstanceState) {

    }

    /**
     * Left empty. Nothing is loaded up front; all traffic starts from taps or from visibility
     * changes.
     */
    @Override
    public void loadData() {

    }

    /**
     * Binds all thirty-six views from the layout named by setViewId. initEvents dereferences every
     * Tap field without a null check, so each id must exist in that layout and this method must
     * run before initEvents.
     */
    @Override
    public void findView(View view) {

        firstWave01 = view.findViewById(R.id.first_wave_01);
        firstWave02 = view.findViewById(R.id.first_wave_02);
        firstWave03 = view.findViewById(R.id.first_wave_03);
        firstWave04 = view.findViewById(R.id.first_wave_04);
        firstWave05 = view.findViewById(R.id.first_wave_05);
        firstWave06 = view.findViewById(R.id.first_wave_06);
        firstWave07 = view.findViewById(R.id.first_wave_07);
        firstWave08 = view.findViewById(R.id.first_wave_08);
        firstWave09 = view.findViewById(R.id.first_wave_09);
        firstWave01Tap = view.findViewById(R.id.first_wave_01_Tap);
        firstWave02Tap = view.findViewById(R.id.first_wave_02_Tap);
        firstWave03Tap = view.findViewById(R.id.first_wave_03_Tap);
        firstWave04Tap = view.findViewById(R.id.first_wave_04_Tap);
        firstWave05Tap = view.findViewById(R.id.first_wave_05_Tap);
        firstWave06Tap = view.findViewById(R.id.first_wave_06_Tap);
        firstWave07Tap = view.findViewById(R.id.first_wave_07_Tap);
        firstWave08Tap = view.findViewById(R.id.first_wave_08_Tap);
        firstWave09Tap = view.findViewById(R.id.first_wave_09_Tap);

        wave01 = view.findViewById(R.id.wave_01);
        wave02 = view.findViewById(R.id.wave_02);
        wave03 = view.findViewById(R.id.wave_03);
        wave04 = view.findViewById(R.id.wave_04);
        wave05 = view.findViewById(R.id.wave_05);
        wave06 = view.findViewById(R.id.wave_06);
        wave07 = view.findViewById(R.id.wave_07);
        wave08 = view.findViewById(R.id.wave_08);
        wave09 = view.findViewById(R.id.wave_09);
        wave01Tap = view.findViewById(R.id.wave_01_Tap);
        wave02Tap = view.findViewById(R.id.wave_02_Tap);
        wave03Tap = view.findViewById(R.id.wave_03_Tap);
        wave04Tap = view.findViewById(R.id.wave_04_Tap);
        wave05Tap = view.findViewById(R.id.wave_05_Tap);
        wave06Tap = view.findViewById(R.id.wave_06_Tap);
        wave07Tap = view.findViewById(R.id.wave_07_Tap);
        wave08Tap = view.findViewById(R.id.wave_08_Tap);
        wave09Tap = view.findViewById(R.id.wave_09_Tap);
    }

    /**
     * Registers eighteen toggle listeners, one per tap area, all with the same shape and
     * row-specific codes. First-row button n (1 to 9) starts with remote "n", advertised "3n" and
     * byte 0x3n, and stops with "0", "30" and 0x30. Second-row button n starts with "1n", "4n" and
     * 0x4n, and stops with "20", "40" and 0x40.
     */
    @Override
    public void initEvents() {
        firstWave01Tap.setOnClickListener(v -> {

            // isPlaying sets the direction. A button that is not playing starts, and a button
            // already playing stops, so a second tap on the same button acts as its off switch.
            if (!firstWave01.isPlaying()) {
                // Pausing the whole row before play leaves a single active button in the row.
                // Pausing firstWave01 here does no harm because play follows at once.
                pause(firstWave01, firstWave02, firstWave03, firstWave04
                        , firstWave05, firstWave06, firstWave07, firstWave08, firstWave09);
                firstWave01.play();

                // Remote control takes priority over both Bluetooth paths. When it is set, this
                // phone sends nothing over the air, only the JSON message to the friend.
                if (MyApplication.isRemoteControl) {
                    sendJson("1");
                } else {

                    // Advertising path. cancelTimer stops the current broadcast and drops any
                    // pending follow-up, then the new command is broadcast and startAd schedules
                    // the one-second follow-up. Without cancelTimer an earlier timer would still
                    // be set and startAd would schedule nothing.
                    if (MyApplication.noBleBluetooth) {
                        cancelTimer();
                        BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("31"));
                        startAd();
                    } else {
                        // Direct path: a GATT write of the command byte followed by a zero byte.
                        // For example, 0x31 starts first-row button 1.
                        sendBleData(new byte[]{0x31, 0});
                    }

                }
            } else {
                // Stop branch. The whole row is paused, which includes this playing button, and
                // the row's stop code is sent.
                pause(firstWave01, firstWave02, firstWave03, firstWave04
                        , firstWave05, firstWave06, firstWave07, firstWave08, firstWave09);

                // The remote stop code for the first row is "0", while the advertised and written
                // stop codes are "30" and 0x30.
                if (MyApplication.isRemoteControl) {
                    sendJson("0");
                } else {

                    // Same cancel, broadcast, schedule order as the start branch, but stopAd ends
                    // the broadcast after a second instead of replacing it.
                    if (MyApplication.noBleBluetooth) {
                        cancelTimer();
                        BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("30"));
                        stopAd();
                    } else {
                        sendBleData(new byte[]{0x30, 0});
                    }

                }
            }
        });

        // Second-row button 1 follows the same flow as the first row. Its start codes are in the
        // "1x", "4x" and 0x4x series, and its stop codes are the second row's.
        wave01Tap.setOnClickListener(v -> {

            if (!wave01.isPlaying()) {
                pause(wave01, wave02, wave03, wave04, wave05, wave06, wave07, wave08, wave09);
                wave01.play();

                if (MyApplication.isRemoteControl) {
                    // Remote start "11" pairs with advertised "41" and byte 0x41 for this button.
                    sendJson("11");
                } else {

                    if (MyApplication.noBleBluetooth) {
                        cancelTimer();
                        BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("41"));
                        startAd();
                    } else {
                        sendBleData(new byte[]{0x41, 0});
                    }

                }
            } else {
                pause(wave01, wave02, wave03, wave04, wave05, wave06, wave07, wave08, wave09);

                if (MyApplication.isRemoteControl) {
                    // The remote stop code for this row is "20", while the advertised and written
                    // stop codes are "40" and 0x40.
                    sendJson("20");
                } else {

                    if (MyApplication.noBleBluetooth) {
                        cancelTimer();
                        BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("40"));
                        stopAd();
                    } else {
                        sendBleData(new byte[]{0x40, 0});
                    }

                }
            }
        });

        // First-row button 2 starts with remote "2", advertised "32" and byte 0x32, and uses the
        // shared first-row stop codes.
        firstWave02Tap.setOnClickListener(v -> {

            if (!firstWave02.isPlaying()) {
                pause(firstWave01, firstWave02, firstWave03, firstWave04
                        , firstWave05, firstWave06, firstWave07, firstWave08, firstWave09);
                firstWave02.play();

                if (MyApplication.isRemoteControl) {
                    sendJson("2");
                } else {

                    if (MyApplication.noBleBluetooth) {
                        cancelTimer();
                        BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("32"));
                        startAd();
                    } else {
                        sendBleData(new byte[]{0x32, 0});
                    }

                }
            } else {
                pause(firstWave01, firstWave02, firstWave03, firstWave04
                        , firstWave05, firstWave06, firstWave07, firstWave08, firstWave09);
                if (MyApplication.isRemoteControl) {
                    sendJson("0");
                } else {

                    if (MyApplication.noBleBluetooth) {
                        cancelTimer();
                        BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("30"));
                        stopAd();
                    } else {
                        sendBleData(new byte[]{0x30, 0});
                    }

                }
            }
        });

        // Second-row button 2 starts with remote "12", advertised "42" and byte 0x42, and uses the
        // shared second-row stop codes.
        wave02Tap.setOnClickListener(v -> {

            if (!wave02.isPlaying()) {
                pause(wave01, wave02, wave03, wave04, wave05, wave06, wave07, wave08, wave09);
                wave02.play();

                if (MyApplication.isRemoteControl) {
                    sendJson("12");
                } else {

                    if (MyApplication.noBleBluetooth) {
                        cancelTimer();
                        BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("42"));
                        startAd();
                    } else {
                        sendBleData(new byte[]{0x42, 0});
                    }

                }
            } else {
                pause(wave01, wave02, wave03, wave04, wave05, wave06, wave07, wave08, wave09);

                if (MyApplication.isRemoteControl) {
                    sendJson("20");
                } else {

                    if (MyApplication.noBleBluetooth) {
                        cancelTimer();
                        BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("40"));
                        stopAd();
                    } else {
                        sendBleData(new byte[]{0x40, 0});
                    }

                }
            }
        });

        // First-row button 3 starts with "3", "33" and 0x33, and stops with "0", "30" and 0x30.
        firstWave03Tap.setOnClickListener(v -> {

            if (!firstWave03.isPlaying()) {
                pause(firstWave01, firstWave02, firstWave03, firstWave04
                        , firstWave05, firstWave06, firstWave07, firstWave08, firstWave09);
                firstWave03.play();

                if (MyApplication.isRemoteControl) {
                    sendJson("3");
                } else {

                    if (MyApplication.noBleBluetooth) {
                        cancelTimer();
                        BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("33"));
                        startAd();
                    } else {
                        sendBleData(new byte[]{0x33, 0});
                    }

                }
            } else {
                pause(firstWave01, firstWave02, firstWave03, firstWave04
                        , firstWave05, firstWave06, firstWave07, firstWave08, firstWave09);

                if (MyApplication.isRemoteControl) {
                    sendJson("0");
                } else {

                    if (MyApplication.noBleBluetooth) {
                        cancelTimer();
                        BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("30"));
                        stopAd();
                    } else {
                        sendBleData(new byte[]{0x30, 0});
                    }

                }
            }
        });

        // Second-row button 3 starts with "13", "43" and 0x43, and stops with "20", "40" and 0x40.
        wave03Tap.setOnClickListener(v -> {

            if (!wave03.isPlaying()) {
                pause(wave01, wave02, wave03, wave04, wave05, wave06, wave07, wave08, wave09);
                wave03.play();

                if (MyApplication.isRemoteControl) {
                    sendJson("13");
                } else {

                    if (MyApplication.noBleBluetooth) {
                        cancelTimer();
                        BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("43"));
                        startAd();
                    } else {
                        sendBleData(new byte[]{0x43, 0});
                    }

                }
            } else {
                pause(wave01, wave02, wave03, wave04, wave05, wave06, wave07, wave08, wave09);

                if (MyApplication.isRemoteControl) {
                    sendJson("20");
                } else {

                    if (MyApplication.noBleBluetooth) {
                        cancelTimer();
                        BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("40"));
                        stopAd();
                    } else {
                        sendBleData(new byte[]{0x40, 0});
                    }

                }
            }
        });

        // First-row button 4 starts with "4", "34" and 0x34, and uses the same first-row stop as
        // the others.
        firstWave04Tap.setOnClickListener(v -> {

            if (!firstWave04.isPlaying()) {
                pause(firstWave01, firstWave02, firstWave03, firstWave04
                        , firstWave05, firstWave06, firstWave07, firstWave08, firstWave09);
                firstWave04.play();

                if (MyApplication.isRemoteControl) {
                    sendJson("4");
                } else {

                    if (MyApplication.noBleBluetooth) {
                        cancelTimer();
                        BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("34"));
                        startAd();
                    } else {
                        sendBleData(new byte[]{0x34, 0});
                    }

                }
            } else {
                pause(firstWave01, firstWave02, firstWave03, firstWave04
                        , firstWave05, firstWave06, firstWave07, firstWave08, firstWave09);
                if (MyApplication.isRemoteControl) {
                    sendJson("0");
                } else {

                    if (MyApplication.noBleBluetooth) {
                        cancelTimer();
                        BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("30"));
                        stopAd();
                    } else {
                        sendBleData(new byte[]{0x30, 0});
                    }

                }
            }
        });

        // Second-row button 4 starts with "14", "44" and 0x44, and uses the same second-row stop
        // as the others.
        wave04Tap.setOnClickListener(v -> {

            if (!wave04.isPlaying()) {
                pause(wave01, wave02, wave03, wave04, wave05, wave06, wave07, wave08, wave09);
                wave04.play();

                if (MyApplication.isRemoteControl) {
                    sendJson("14");
                } else {

                    if (MyApplication.noBleBluetooth) {
                        cancelTimer();
                        BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("44"));
                        startAd();
                    } else {
                        sendBleData(new byte[]{0x44, 0});
                    }

                }
            } else {
                pause(wave01, wave02, wave03, wave04, wave05, wave06, wave07, wave08, wave09);

                if (MyApplication.isRemoteControl) {
                    sendJson("20");
                } else {

                    if (MyApplication.noBleBluetooth) {
                        cancelTimer();
                        BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("40"));
                        stopAd();
                    } else {
                        sendBleData(new byte[]{0x40, 0});
                    }

                }
            }
        });

        // First-row button 5 starts with "5", "35" and 0x35.
        firstWave05Tap.setOnClickListener(v -> {

            if (!firstWave05.isPlaying()) {
                pause(firstWave01, firstWave02, firstWave03, firstWave04
                        , firstWave05, firstWave06, firstWave07, firstWave08, firstWave09);
                firstWave05.play();

                if (MyApplication.isRemoteControl) {
                    sendJson("5");
                } else {

                    if (MyApplication.noBleBluetooth) {
                        cancelTimer();
                        BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("35"));
                        startAd();
                    } else {
                        sendBleData(new byte[]{0x35, 0});
                    }

                }
            } else {
                pause(firstWave01, firstWave02, firstWave03, firstWave04
                        , firstWave05, firstWave06, firstWave07, firstWave08, firstWave09);
                if (MyApplication.isRemoteControl) {
                    sendJson("0");
                } else {

                    if (MyApplication.noBleBluetooth) {
                        cancelTimer();
                        BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("30"));
                        stopAd();
                    } else {
                        sendBleData(new byte[]{0x30, 0});
                    }

                }
            }
        });

        // Second-row button 5 starts with "15", "45" and 0x45.
        wave05Tap.setOnClickListener(v -> {

            if (!wave05.isPlaying()) {
                pause(wave01, wave02, wave03, wave04, wave05, wave06, wave07, wave08, wave09);
                wave05.play();

                if (MyApplication.isRemoteControl) {
                    sendJson("15");
                } else {

                    if (MyApplication.noBleBluetooth) {
                        cancelTimer();
                        BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("45"));
                        startAd();
                    } else {
                        sendBleData(new byte[]{0x45, 0});
                    }

                }
            } else {
                pause(wave01, wave02, wave03, wave04, wave05, wave06, wave07, wave08, wave09);

                if (MyApplication.isRemoteControl) {
                    sendJson("20");
                } else {

                    if (MyApplication.noBleBluetooth) {
                        cancelTimer();
                        BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("40"));
                        stopAd();
                    } else {
                        sendBleData(new byte[]{0x40, 0});
                    }

                }
            }
        });

        // First-row button 6 starts with "6", "36" and 0x36.
        firstWave06Tap.setOnClickListener(v -> {

            if (!firstWave06.isPlaying()) {
                pause(firstWave01, firstWave02, firstWave03, firstWave04
                        , firstWave05, firstWave06, firstWave07, firstWave08, firstWave09);
                firstWave06.play();

                if (MyApplication.isRemoteControl) {
                    sendJson("6");
                } else {

                    if (MyApplication.noBleBluetooth) {
                        cancelTimer();
                        BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("36"));
                        startAd();
                    } else {
                        sendBleData(new byte[]{0x36, 0});
                    }

                }
            } else {
                pause(firstWave01, firstWave02, firstWave03, firstWave04
                        , firstWave05, firstWave06, firstWave07, firstWave08, firstWave09);
                if (MyApplication.isRemoteControl) {
                    sendJson("0");
                } else {

                    if (MyApplication.noBleBluetooth) {
                        cancelTimer();
                        BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("30"));
                        stopAd();
                    } else {
                        sendBleData(new byte[]{0x30, 0});
                    }

                }
            }
        });

        // Second-row button 6 starts with "16", "46" and 0x46.
        wave06Tap.setOnClickListener(v -> {

            if (!wave06.isPlaying()) {
                pause(wave01, wave02, wave03, wave04, wave05, wave06, wave07, wave08, wave09);
                wave06.play();

                if (MyApplication.isRemoteControl) {
                    sendJson("16");
                } else {

                    if (MyApplication.noBleBluetooth) {
                        cancelTimer();
                        BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("46"));
                        startAd();
                    } else {
                        sendBleData(new byte[]{0x46, 0});
                    }

                }
            } else {
                pause(wave01, wave02, wave03, wave04, wave05, wave06, wave07, wave08, wave09);
                if (MyApplication.isRemoteControl) {
                    sendJson("20");
                } else {

                    if (MyApplication.noBleBluetooth) {
                        cancelTimer();
                        BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("40"));
                        stopAd();
                    } else {
                        sendBleData(new byte[]{0x40, 0});
                    }

                }
            }
        });

        // First-row button 7 starts with "7", "37" and 0x37.
        firstWave07Tap.setOnClickListener(v -> {

            if (!firstWave07.isPlaying()) {
                pause(firstWave01, firstWave02, firstWave03, firstWave04
                        , firstWave05, firstWave06, firstWave07, firstWave08, firstWave09);
                firstWave07.play();

                if (MyApplication.isRemoteControl) {
                    sendJson("7");
                } else {

                    if (MyApplication.noBleBluetooth) {
                        cancelTimer();
                        BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("37"));
                        startAd();
                    } else {
                        sendBleData(new byte[]{0x37, 0});
                    }

                }
            } else {
                pause(firstWave01, firstWave02, firstWave03, firstWave04
                        , firstWave05, firstWave06, firstWave07, firstWave08, firstWave09);
                if (MyApplication.isRemoteControl) {
                    sendJson("0");
                } else {

                    if (MyApplication.noBleBluetooth) {
                        cancelTimer();
                        BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("30"));
                        stopAd();
                    } else {
                        sendBleData(new byte[]{0x30, 0});
                    }

                }
            }
        });

        // Second-row button 7 starts with "17", "47" and 0x47.
        wave07Tap.setOnClickListener(v -> {

            if (!wave07.isPlaying()) {
                pause(wave01, wave02, wave03, wave04, wave05, wave06, wave07, wave08, wave09);
                wave07.play();

                if (MyApplication.isRemoteControl) {
                    sendJson("17");
                } else {

                    if (MyApplication.noBleBluetooth) {
                        cancelTimer();
                        BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("47"));
                        startAd();
                    } else {
                        sendBleData(new byte[]{0x47, 0});
                    }

                }
            } else {
                pause(wave01, wave02, wave03, wave04, wave05, wave06, wave07, wave08, wave09);

                if (MyApplication.isRemoteControl) {
                    sendJson("20");
                } else {

                    if (MyApplication.noBleBluetooth) {
                        cancelTimer();
                        BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("40"));
                        stopAd();
                    } else {
                        sendBleData(new byte[]{0x40, 0});
                    }

                }
            }
        });

        // First-row button 8 starts with "8", "38" and 0x38.
        firstWave08Tap.setOnClickListener(v -> {

            if (!firstWave08.isPlaying()) {
                pause(firstWave01, firstWave02, firstWave03, firstWave04
                        , firstWave05, firstWave06, firstWave07, firstWave08, firstWave09);
                firstWave08.play();

                if (MyApplication.isRemoteControl) {
                    sendJson("8");
                } else {

                    if (MyApplication.noBleBluetooth) {
                        cancelTimer();
                        BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("38"));
                        startAd();
                    } else {
                        sendBleData(new byte[]{0x38, 0});
                    }

                }
            } else {
                pause(firstWave01, firstWave02, firstWave03, firstWave04
                        , firstWave05, firstWave06, firstWave07, firstWave08, firstWave09);

                if (MyApplication.isRemoteControl) {
                    sendJson("0");
                } else {

                    if (MyApplication.noBleBluetooth) {
                        cancelTimer();
                        BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("30"));
                        stopAd();
                    } else {
                        sendBleData(new byte[]{0x30, 0});
                    }

                }
            }
        });

        // Second-row button 8 starts with "18", "48" and 0x48.
        wave08Tap.setOnClickListener(v -> {

            if (!wave08.isPlaying()) {
                pause(wave01, wave02, wave03, wave04, wave05, wave06, wave07, wave08, wave09);
                wave08.play();

                if (MyApplication.isRemoteControl) {
                    sendJson("18");
                } else {

                    if (MyApplication.noBleBluetooth) {
                        cancelTimer();
                        BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("48"));
                        startAd();
                    } else {
                        sendBleData(new byte[]{0x48, 0});
                    }

                }
            } else {
                pause(wave01, wave02, wave03, wave04, wave05, wave06, wave07, wave08, wave09);
                if (MyApplication.isRemoteControl) {
                    sendJson("20");
                } else {

                    if (MyApplication.noBleBluetooth) {
                        cancelTimer();
                        BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("40"));
                        stopAd();
                    } else {
                        sendBleData(new byte[]{0x40, 0});
                    }

                }
            }
        });

        // First-row button 9, the last of the row, starts with "9", "39" and 0x39.
        firstWave09Tap.setOnClickListener(v -> {

            if (!firstWave09.isPlaying()) {
                pause(firstWave01, firstWave02, firstWave03, firstWave04
                        , firstWave05, firstWave06, firstWave07, firstWave08, firstWave09);
                firstWave09.play();

                if (MyApplication.isRemoteControl) {
                    sendJson("9");
                } else {

                    if (MyApplication.noBleBluetooth) {
                        cancelTimer();
                        BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("39"));
                        startAd();
                    } else {
                        sendBleData(new byte[]{0x39, 0});
                    }

                }
            } else {
                pause(firstWave01, firstWave02, firstWave03, firstWave04
                        , firstWave05, firstWave06, firstWave07, firstWave08, firstWave09);
                if (MyApplication.isRemoteControl) {
                    sendJson("0");
                } else {

                    if (MyApplication.noBleBluetooth) {
                        cancelTimer();
                        BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("30"));
                        stopAd();
                    } else {
                        sendBleData(new byte[]{0x30, 0});
                    }

                }
            }
        });

        // Second-row button 9, the last of the row, starts with "19", "49" and 0x49.
        wave09Tap.setOnClickListener(v -> {

            if (!wave09.isPlaying()) {
                pause(wave01, wave02, wave03, wave04, wave05, wave06, wave07, wave08, wave09);
                wave09.play();

                if (MyApplication.isRemoteControl) {
                    sendJson("19");
                } else {

                    if (MyApplication.noBleBluetooth) {
                        cancelTimer();
                        BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("49"));
                        startAd();
                    } else {
                        sendBleData(new byte[]{0x49, 0});
                    }

                }
            } else {
                pause(wave01, wave02, wave03, wave04, wave05, wave06, wave07, wave08, wave09);
                if (MyApplication.isRemoteControl) {
                    sendJson("20");
                } else {

                    if (MyApplication.noBleBluetooth) {
                        cancelTimer();
                        BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("40"));
                        stopAd();
                    } else {
                        sendBleData(new byte[]{0x40, 0});
                    }

                }
            }
        });
    }

    /**
     * After one second, on the Timer's own background thread, ends the advertisement its caller
     * has just started. A stop command is therefore on the air for about a second before the
     * broadcast ends. It schedules nothing while bluetoothRadioTimer is non-null, which is why
     * every caller runs cancelTimer first.
     */
    public final void stopAd() {
        if (bluetoothRadioTimer == null) {
            bluetoothRadioTimer = new Timer();
            // The one-shot delay is 1000 ms. The task runs once and the Timer object stays in the
            // field until cancelTimer clears it.
            bluetoothRadioTimer.schedule(new TimerTask() {
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void run() {
                    BeaconManager.getInstance().stopAdvertising();
                }
            }, 1000);
        }
    }

    /**
     * Writes the bytes to the characteristic named by the second UUID, inside the service named by
     * the first UUID, on the device held in MyApplication.bleDevice. The write is asynchronous:
     * this method returns at once and the outcome arrives later in the callback. The animation
     * state is set by the caller before the write and does not depend on its result.
     */
    public final void sendBleData(byte[] data) {
        BleManager.getInstance().write(
                MyApplication.bleDevice,
                "0000aaa0-0000-1000-8000-00805f9b34fb",
                "0000aaa1-0000-1000-8000-00805f9b34fb",
                data,
                new BleWriteCallback() {

                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        // Success is only logged; nothing in the UI waits for this callback.
                        Log.e("ddd", "发送数据成功");
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {

                    }

                });
    }

    /**
     * Schedules the one-second follow-up for a start command. The timer task stops the button's
     * advertisement and starts broadcasting command "10" in its place. That broadcast is ended
     * only by a later cancelTimer or another stopAdvertising call. Like stopAd, it schedules only
     * when bluetoothRadioTimer is null, so callers must run cancelTimer before it.
     */
    public final void startAd() {
        if (bluetoothRadioTimer == null) {
            bluetoothRadioTimer = new Timer();
            bluetoothRadioTimer.schedule(new TimerTask() {
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void run() {
                    // The button's own broadcast is stopped before command "10" is started in its
                    // place.
                    BeaconManager.getInstance().stopAdvertising();
                    BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("10"));
                }
            }, 1000);
        }
    }

    /**
     * Prepares advertising for a new command. It always stops the current advertisement, then
     * cancels any pending follow-up and clears the field so that startAd or stopAd can schedule
     * again. With no timer set, only the stop is done.
     */
    public final void cancelTimer() {
        BeaconManager.getInstance().stopAdvertising();
        if (bluetoothRadioTimer != null) {
            // cancel also ends the Timer's thread. A cancelled java.util.Timer rejects new tasks,
            // so setting the field to null here makes startAd and stopAd build a fresh Timer.
            bluetoothRadioTimer.cancel();
            bluetoothRadioTimer = null;
        }
    }

    /**
     * Pauses whichever of the nine given views are playing. The parameters shadow the first-row
     * fields by name, but the same method serves the second row when its views are passed in. The
     * null checks let calls made before findView has bound the views do nothing instead of
     * throwing.
     */
    public final void pause(GifView firstWave01, GifView firstWave02
            , GifView firstWave03, GifView firstWave04, GifView firstWave05
            , GifView firstWave06, GifView firstWave07, GifView firstWave08, GifView firstWave09) {
        if (firstWave01 != null && firstWave01.isPlaying()) {
            firstWave01.pause();
        }
        if (firstWave02 != null && firstWave02.isPlaying()) {
            firstWave02.pause();
        }

        if (firstWave03 != null && firstWave03.isPlaying()) {
            firstWave03.pause();
        }

        if (firstWave04 != null && firstWave04.isPlaying()) {
            firstWave04.pause();
        }

        if (firstWave05 != null && firstWave05.isPlaying()) {
            firstWave05.pause();
        }

        if (firstWave06 != null && firstWave06.isPlaying()) {
            firstWave06.pause();
        }

        if (firstWave07 != null && firstWave07.isPlaying()) {
            firstWave07.pause();
        }

        if (firstWave08 != null && firstWave08.isPlaying()) {
            firstWave08.pause();
        }

        if (firstWave09 != null && firstWave09.isPlaying()) {
            firstWave09.pause();
        }

    }

    @Override
    public int setViewId() {
        // Layout inflated for this fragment. It must contain every id looked up in findView.
        return R.layout.more_shock_mode_layout;
    }

    /**
     * Builds the remote-control message and hands it to MyApplication.mInstance for delivery to
     * the friend. The map holds fixed keys plus the sender id, recipient id and nickname, each
     * read from preferences with an empty default. data carries the button code, for example "3"
     * for first-row button 3 or "20" to stop the second row.
     */
    public final void sendJson(String data) {
        jsonMap = new HashMap<>();
        jsonMap.put("seltanix", "json");
        jsonMap.put("cmd", "data");
        jsonMap.put("userid", PreferenceUtil.getString("userid", ""));
        jsonMap.put("recvuserid", PreferenceUtil.getString("friend_id", ""));
        jsonMap.put("data", data);
        jsonMap.put("name", PreferenceUtil.getString("nickname", ""));
        jsonMap.put("mode", "AloneRhythmPattern");
        jsonMap.put("deviceName", "");

        // Gson writes the map as one flat JSON object. Because it is a HashMap, the key order in
        // the text is not fixed.
        jsonStr = new Gson().toJson(jsonMap);
        // The recipient comes from the same friend_id preference as recvuserid, so the message
        // always names the user it is sent to.
        MyApplication.mInstance.send(PreferenceUtil.getString("friend_id", ""), jsonStr);
    }

    /**
     * When the fragment is attached and becomes hidden, both rows are paused and one all-stop
     * command goes out on the active channel. That command is remote "30", advertised "00" ended
     * after a second, or the GATT bytes 0 and 0. Becoming visible does nothing beyond the
     * superclass call, so no pattern resumes by itself.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isAdded keeps the stop command from being sent while the fragment is not attached, since
        // the hint can be set before attachment.
        if (isAdded() && !isVisibleToUser) {
            pause(firstWave01, firstWave02, firstWave03, firstWave04
                    , firstWave05, firstWave06, firstWave07, firstWave08, firstWave09);
            // Both rows are paused, unlike a tap, which touches only its own row.
            pause(wave01, wave02, wave03, wave04, wave05, wave06, wave07, wave08, wave09);

            if (MyApplication.isRemoteControl) {
                sendJson("30");
            } else {

                if (MyApplication.noBleBluetooth) {
                    cancelTimer();
                    // Broadcasts the all-stop command in the same cancel, broadcast, stopAd order
                    // that the tap handlers use.
                    BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("00"));
                    stopAd();
                } else {
                    sendBleData(new byte[]{0, 0});
                }

            }
        }
    }

    /**
     * Pauses both rows and, in advertising mode, stops the broadcast and cancels any pending
     * follow-up, so no timer task runs once the view is gone. Unlike setUserVisibleHint, this
     * sends no stop command, so a pattern started over GATT or remote control is not told to stop
     * here.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        pause(firstWave01, firstWave02, firstWave03, firstWave04
                , firstWave05, firstWave06, firstWave07, firstWave08, firstWave09);
        pause(wave01, wave02, wave03, wave04, wave05, wave06, wave07, wave08, wave09);

        // Only the advertising channel owns a timer and an ongoing broadcast, so only that mode
        // needs cleanup.
        if (MyApplication.noBleBluetooth) {
            cancelTimer();
        }
    }
}
