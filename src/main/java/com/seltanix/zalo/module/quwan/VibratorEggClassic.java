/*
 * Hosts a screen where a segmented control swaps between two child fragments in one container, and
 * a button toggles the isheating state by sending a command to the connected device. Each command
 * takes one of two paths, chosen by MyApplication.noBleBluetooth. One is a short advertisement
 * through BeaconManager, stopped by a one-second Timer held in bluetoothRadioTimer. The other is a
 * BLE write through BleManager to MyApplication.bleDevice. Fragments are created on first
 * selection and cached in fragmentMap by radio id, with lastFragment tracking the one on screen,
 * and onDestroy sends closing commands over the same two paths.
 */
package com.seltanix.zalo.module.quwan;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RadioGroup;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.exception.BleException;
import com.gyf.immersionbar.ImmersionBar;
import com.seltanix.zalo.MyApplication;
import com.seltanix.zalo.R;
import com.seltanix.zalo.base.BaseActivity;
import com.seltanix.zalo.common.bluetooth.BeaconManager;
import com.seltanix.zalo.common.bluetooth.BleUtil;
import com.seltanix.zalo.module.quwan.slide_control.DelimitList;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class VibratorEggClassic extends BaseActivity {
    public SegmentedGroup pageSelected;
    public ImageButton heating_btn;
    public FragmentManager v4FragmentManager;

    /**
     * Mirrors the last commanded state: in broadcast mode it flips as soon as the advertisement
     * starts, in BLE mode only after a successful write.
     */
    public boolean isheating = false;
    /**
     * Keyed by the checked radio id (boxed Integer) and valued by the fragment added for it, so
     * each tab's fragment is added to the container once and afterwards only shown or hidden.
     */
    public HashMap<Object, Object> fragmentMap;
    /**
     * The fragment currently on screen; null until the first tab is checked.
     */
    public Fragment lastFragment;
    /**
     * Shared by heatingTap and onDestroy; each sender cancels and nulls it before a new
     * advertisement so an older pending stop cannot cut the new one short.
     */
    public Timer bluetoothRadioTimer;

    @Override
    public int setViewId() {
        return R.layout.vibrator_egg_classic_layout;
    }

    @Override
    public void findView() {
        pageSelected = findViewById(R.id.pageSelected);
        heating_btn = findViewById(R.id.heating_btn);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        ImmersionBar.with(VibratorEggClassic.this)
                .statusBarDarkFont(true)
                .init();
        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        v4FragmentManager = getSupportFragmentManager();
        fragmentMap = new HashMap<>();
    }

    @Override
    public void initEvents() {
        // A repeat selection hides the previous fragment and shows the cached one; a first
        // selection adds a new fragment, caches it, then hides the previous one. Either way a
        // single transaction is committed, so hide and show apply together.
        pageSelected.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Fragment currentFragment = null;
                FragmentTransaction transaction = v4FragmentManager.beginTransaction();
                if (fragmentMap.containsKey(checkedId)) {
                    if (lastFragment != null) {
                        transaction.hide(lastFragment);
                        // Clearing the visibility hint lets a fragment that overrides
                        // setUserVisibleHint react; VideoShockMode, for one, pauses its video and
                        // sends a stop command when hidden.
                        lastFragment.setUserVisibleHint(false);
                    }
                    currentFragment = (Fragment) fragmentMap.get(checkedId);
                    lastFragment = currentFragment;
                    transaction.show(currentFragment);
                } else {
                    switch (checkedId) {
                        case R.id.single_shock_mode:
                            // Unlike the other tab, this fragment is not created here; it is
                            // whatever instance MyApplication.nowClassicModeVC holds when the tab
                            // is first checked.
                            currentFragment = MyApplication.nowClassicModeVC;
                            break;
                        case R.id.more_shock_mode:
                            currentFragment = new DelimitList();
                            break;
                    }
                    transaction.add(R.id.vibrator_egg_classic_content, currentFragment);
                    fragmentMap.put(checkedId, currentFragment);
                    if (lastFragment != null) {
                        transaction.hide(lastFragment);
                        lastFragment.setUserVisibleHint(false);
                    }
                    lastFragment = currentFragment;
                }
                transaction.commit();
            }
        });

    }

    @Override
    public void loadData() {
        // Checking the first tab fires the listener from initEvents, which adds the initial
        // fragment, so the listener has to be registered before this call for anything to appear.
        pageSelected.check(R.id.single_shock_mode);
    }


    /**
     * Sends the off command when isheating is true and the on command otherwise. Example: with
     * isheating false and noBleBluetooth true, command "25" is advertised for one second, and
     * isheating and the heating_h icon change at once.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void heatingTap(View view) {
        if (isheating) {
            if (MyApplication.noBleBluetooth) {
                // Ends any advertisement still running and drops its timer before starting the new
                // one.
                BeaconManager.getInstance().stopAdvertising();
                if (bluetoothRadioTimer != null) {
                    bluetoothRadioTimer.cancel();
                    bluetoothRadioTimer = null;
                }
                BeaconManager.getInstance().startAdvertising(0xff, BleUtil.getBleCommand("24"));

                if (bluetoothRadioTimer == null) {
                    bluetoothRadioTimer = new Timer();
                    // The stop runs on the Timer's background thread one second later.
                    bluetoothRadioTimer.schedule(new TimerTask() {
                        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                        @Override
                        public void run() {
                            BeaconManager.getInstance().stopAdvertising();
                        }
                    }, 1000);
                }
                isheating = false;
                heating_btn.setImageResource(R.mipmap.heating_n);
                // Returning skips the BLE write; broadcast mode gets no confirmation, so state and
                // icon change right away.
                return;
            }
            // In BLE mode isheating and the icon change only inside onWriteSuccess; on failure
            // nothing changes, so the next tap sends the same command again.
            byte[] stop_heating = new byte[]{0x00, 0x01};
            BleManager.getInstance().write(MyApplication.bleDevice,
                    "0000aaa0-0000-1000-8000-00805f9b34fb",
                    "0000aaa3-0000-1000-8000-00805f9b34fb",
                    stop_heating,
                    new BleWriteCallback() {
                        @Override
                        public void onWriteSuccess(int current, int total, byte[] justWrite) {
                            Log.e("ddd", "发送数据成功");
                            isheating = false;
                            heating_btn.setImageResource(R.mipmap.heating_n);

                        }

                        @Override
                        public void onWriteFailure(BleException exception) {

                        }
                    });
        } else {
            if (MyApplication.noBleBluetooth) {
                BeaconManager.getInstance().stopAdvertising();
                if (bluetoothRadioTimer != null) {
                    bluetoothRadioTimer.cancel();
                    bluetoothRadioTimer = null;
                }
                BeaconManager.getInstance().startAdvertising(0xff, BleUtil.getBleCommand("25"));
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
                isheating = true;
                heating_btn.setImageResource(R.mipmap.heating_h);
                return;
            }
            // Same flow as the stop branch with the start_heating payload; heating_h appears only
            // once the write succeeds.
            byte[] start_heating = new byte[]{0x01, 0x01};
            BleManager.getInstance().write(MyApplication.bleDevice,
                    "0000aaa0-0000-1000-8000-00805f9b34fb",
                    "0000aaa3-0000-1000-8000-00805f9b34fb",
                    start_heating,
                    new BleWriteCallback() {
                        @Override
                        public void onWriteSuccess(int current, int total, byte[] justWrite) {
                            Log.e("ddd", "发送数据成功");
                            isheating = true;
                            heating_btn.setImageResource(R.mipmap.heating_h);

                        }

                        @Override
                        public void onWriteFailure(BleException exception) {

                        }
                    });

        }
    }

    /**
     * Broadcast mode chains two one-second advertisements: "00" first, then, from inside the first
     * timer task, "24", the command heatingTap sends when switching isheating off. BLE mode writes
     * psc to the aaa1 characteristic, then stop_heating to aaa3 once that write returns.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (MyApplication.noBleBluetooth) {
            BeaconManager.getInstance().stopAdvertising();
            if (bluetoothRadioTimer != null) {
                bluetoothRadioTimer.cancel();
                bluetoothRadioTimer = null;
            }
            byte[] psc = BleUtil.getBleCommand("00");
            BeaconManager.getInstance().startAdvertising(0xff, psc);
            if (bluetoothRadioTimer == null) {
                bluetoothRadioTimer = new Timer();
                bluetoothRadioTimer.schedule(new TimerTask() {
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void run() {
                        BeaconManager.getInstance().stopAdvertising();
                        // Cancelling a Timer from its own task lets this run finish but ends that
                        // Timer, so a fresh one is created for the second advertisement.
                        bluetoothRadioTimer.cancel();
                        bluetoothRadioTimer = null;
                        BeaconManager.getInstance().startAdvertising(0xff, BleUtil.getBleCommand("24"));
                        if (bluetoothRadioTimer == null) {
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                    // Ends the second Timer once the last advertisement has been
                                    // stopped.
                                    bluetoothRadioTimer.cancel();
                                }
                            }, 1000);
                        }
                    }
                }, 1000);
            }

        } else {
            byte[] psc = new byte[]{0x00, 0x00};
            BleManager.getInstance().write(MyApplication.bleDevice,
                    "0000aaa0-0000-1000-8000-00805f9b34fb",
                    "0000aaa1-0000-1000-8000-00805f9b34fb",
                    psc,
                    new BleWriteCallback() {
                        @Override
                        public void onWriteSuccess(int current, int total, byte[] justWrite) {
                            Log.e("ddd", "发送数据成功");
                            // Sent from the success callback so the two writes go out one after
                            // the other instead of overlapping.
                            byte[] stop_heating = new byte[]{0x00, 0x01};
                            BleManager.getInstance().write(MyApplication.bleDevice,
                                    "0000aaa0-0000-1000-8000-00805f9b34fb",
                                    "0000aaa3-0000-1000-8000-00805f9b34fb",
                                    stop_heating,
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

                        @Override
                        public void onWriteFailure(BleException exception) {
                            // The stop-heating write goes out even when the stop write fails.
                            onWriteSuccess(0, 0, psc);
                        }
                    });
        }

    }


    /**
     * Finishing the activity leads to onDestroy, which sends the closing commands.
     */
    public void closeMasturbationCupClassic(View view) {
        finish();

    }
}
