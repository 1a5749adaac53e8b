/*
 * Hosts the control screen for the device key in MyApplication.whichDevice. init builds the tab
 * list, either as a preset list for two fixed keys or from that device's stored feature JSON, and
 * shows the fragments in a ViewPager bound to a sliding tab bar. The heating and discharge buttons
 * toggle local flags and send commands in one of two ways, chosen by MyApplication.noBleBluetooth:
 * a one-second advertisement through BeaconManager, or a GATT write through BleManager. A
 * broadcast receiver swaps the link icon, and onDestroy sends a closing command pair, clears
 * shared flags and unregisters that receiver.
 */
package com.seltanix.zalo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.exception.BleException;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.gyf.immersionbar.ImmersionBar;
import com.seltanix.zalo.base.BaseActivity;
import com.seltanix.zalo.common.bluetooth.BeaconManager;
import com.seltanix.zalo.common.bluetooth.BleUtil;
import com.seltanix.zalo.common.utils.ListDataSave;
import com.seltanix.zalo.common.utils.ToastUtil;
import com.seltanix.zalo.common.utils.ViewFindUtils;
import com.seltanix.zalo.kegelexercise.WelcomKegel;
import com.seltanix.zalo.module.hudong.HuDongFragment;
import com.seltanix.zalo.module.hudong.ShakePatternFragment;
import com.seltanix.zalo.module.hudong.SoundInteractionFragment;
import com.seltanix.zalo.module.mine.MessageCenterActivity;
import com.seltanix.zalo.module.quwan.CommonClassicMode;
import com.seltanix.zalo.module.quwan.MoreShockMode;
import com.seltanix.zalo.module.quwan.MoreShockMode12;
import com.seltanix.zalo.module.quwan.MoreShockMode15;
import com.seltanix.zalo.module.quwan.MoreShockMode18_Discharge;
import com.seltanix.zalo.module.quwan.MoreShockMode18_Telescopic;
import com.seltanix.zalo.module.quwan.MoreShockMode_Electric;
import com.seltanix.zalo.module.quwan.MoreShockMode_Sway;
import com.seltanix.zalo.module.quwan.MoreShockMode_Voice;
import com.seltanix.zalo.module.quwan.MusicalPattern;
import com.seltanix.zalo.module.quwan.SingleShockAndSliderMode;
import com.seltanix.zalo.module.quwan.SingleShockMode;
import com.seltanix.zalo.module.quwan.SingleShockMode18;
import com.seltanix.zalo.module.quwan.SingleShockMode6;
import com.seltanix.zalo.module.quwan.SingleShockMode_12_Alone;
import com.seltanix.zalo.module.quwan.SingleShockMode_12_Rotate;
import com.seltanix.zalo.module.quwan.SingleShockMode_Voice;
import com.seltanix.zalo.module.quwan.TelescopicMode;
import com.seltanix.zalo.module.quwan.VideoShockMode;
import com.seltanix.zalo.module.quwan.slide_control.DelimitList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Function extends BaseActivity implements OnTabSelectListener {

    /**
     * Opened in init under the name "zalo" and read once, for the "AllDevice" list.
     */
    public ListDataSave dataSave;
    /**
     * Stored device list. Only its first element is used, and it becomes deviceArr.
     */
    public List<Map<String, Map<String, String>>> trainFinishArr;
    /**
     * Maps a device key to its string fields. init reads the "Func" JSON object and the
     * "ClassicId" JSON array from the entry for MyApplication.whichDevice. The map is empty when
     * nothing is stored.
     */
    public Map<String, Map<String, String>> deviceArr;
    public ImageButton heating_btn, discharge_btn,device_link;
    /**
     * Pager pages, kept index-aligned with mTitles. Every branch in init adds one title with each
     * fragment, and the adapter reads both lists at the same position.
     */
    public ArrayList<Fragment> mFragments = new ArrayList<>();
    public List<String> mTitles;

    public IntentFilter intentFilter;
    /**
     * Holds the task that stops the current advertisement 1000 ms after it starts. Heating,
     * discharge and onDestroy all share it. Each new command cancels the pending stop first, so a
     * stale task cannot cut the new advertisement short.
     */
    public Timer bluetoothRadioTimer;
    /**
     * Discharge state as last sent. The advertising path flips it right after sending; the GATT
     * path flips it only in the write-success callback.
     */
    public boolean isDischarge = false;


    @Override
    public int setViewId() {
        return R.layout.function_layout;
    }

    @Override
    public void findView() {
        // init and the tap handlers use these three views, so they must be found before those run.
        heating_btn = findViewById(R.id.heating_btn);
        discharge_btn = findViewById(R.id.discharge_btn);
        device_link = findViewById(R.id.device_link);

    }

    /**
     * Builds the tab list. With no selected device it toasts and finishes. The two fixed keys get
     * a preset list (only its first tab for visitor login). Every other key is configured from its
     * stored "Func" flags. Tab order follows the order of the checks below.
     */
    @Override
    public void init(Bundle savedInstanceState) {
        // When commands go out as advertisements, the link icon is hidden.
        if (MyApplication.noBleBluetooth) {
            device_link.setVisibility(View.GONE);
        }
        // Reset on each entry to this screen.
        MyApplication.isRemoteControl = false;
        intentFilter = new IntentFilter();
        intentFilter.addAction("Kegel_Ble_State");
        localReceiver = new LocalReceiver();
        // Registered before the possible early finish below, so the unconditional unregister in
        // onDestroy always has a receiver to remove.
        registerReceiver(localReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        dataSave = new ListDataSave(this, "zalo");
        trainFinishArr = dataSave.getDataList("AllDevice");
        // An empty stored list leaves deviceArr as an empty map rather than null.
        if (trainFinishArr.isEmpty()) {
            deviceArr = new HashMap<>();
        } else {
            deviceArr = trainFinishArr.get(0);
        }
        // With no selected device the screen finishes at once, and mTitles, mFragments and the
        // pager stay unset.
        if (TextUtils.isEmpty(MyApplication.whichDevice)) {
            ToastUtil.toastLongMessage(this, getString(R.string.kegel_bluetooth_error1));
            finish();
            return;
        } else {
            mTitles = new ArrayList<>();
            // The two fixed keys get a preset tab list without reading stored data. Every other
            // key goes through the default branch and its stored flags.
            switch (MyApplication.whichDevice) {
                case "masturbation_cup":
                    // Visitor login gets only the first tab of the full list in the else branch.
                    if(MyApplication.isVisitorsLogin){
                        //游客登录只开放一种模式
                        mTitles.add(getString(R.string.telescopic_mode));
                        // Also stored in the shared MyApplication.nowClassicModeVC field. Each
                        // classic-mode branch below overwrites that field, so the last match wins.
                        MyApplication.nowClassicModeVC =  new TelescopicMode();
                        mFragments.add(new TelescopicMode());
                    }else {
                        mTitles.add(getString(R.string.telescopic_mode));
                        MyApplication.nowClassicModeVC =  new TelescopicMode();
                        mFragments.add(new TelescopicMode());
                        mTitles.add(getString(R.string.musical_pattern));
                        mFragments.add(new MusicalPattern());
                        mTitles.add(getString(R.string.shake_tag));
                        mFragments.add(new ShakePatternFragment());
                        mTitles.add(getString(R.string.interaction_pattern));
                        mFragments.add(new HuDongFragment());
                    }
                    break;
                //震动蛋
                case "vibrator_egg":
                    //震动矛
                case "vibrator_spear":
                    // Both keys share this branch, which mirrors the one above but uses
                    // SingleShockMode as the first tab.
                    if(MyApplication.isVisitorsLogin){
                        //游客登录只开放一种模式
                        mTitles.add(getString(R.string.classic_pattern));
                        MyApplication.nowClassicModeVC =  new SingleShockMode();
                        mFragments.add(new SingleShockMode());
                    }else {
                        mTitles.add(getString(R.string.classic_pattern));
                        MyApplication.nowClassicModeVC =  new SingleShockMode();
                        mFragments.add(new SingleShockMode());
                        mTitles.add(getString(R.string.musical_pattern));
                        mFragments.add(new MusicalPattern());
                        mTitles.add(getString(R.string.shake_tag));
                        mFragments.add(new ShakePatternFragment());
                        mTitles.add(getString(R.string.interaction_pattern));
                        mFragments.add(new HuDongFragment());
                    }
                    break;

                default:
                    // Stored fields for the selected key; "Func" holds a JSON object of feature
                    // flags.
                    Map<String, String> devcArr = deviceArr.get(MyApplication.whichDevice);

                    String deviceJson = devcArr.get("Func");
                    // Any JSONException in this block jumps to the catch and skips every check
                    // after it. That includes getBoolean on a non-boolean value or a malformed
                    // ClassicId array. Later tabs are then not added, and the heating and
                    // discharge buttons keep their layout state.
                    try {
                        JSONObject deviceData = new JSONObject(deviceJson);
                        //                凯格尔
                        if (deviceJson.contains("kegel")) {
                            // The contains test on the raw JSON text runs before getBoolean, which
                            // throws when the key is absent.
                            if (deviceData.getBoolean("kegel")) {
                                mTitles.add(getString(R.string.kegel_tag));
                                mFragments.add(new WelcomKegel());
                            }
                        }
                        if (deviceJson.contains("classic")) {
                            //经典模式
                            if (deviceData.getBoolean("classic")) {
                                // ClassicId is a JSON array of objects, each carrying an Id, and
                                // tabs are added in array order. Example: [{"Id":1},{"Id":2}] adds
                                // a classic tab with SingleShockMode, then a TelescopicMode tab.
                                // nowClassicModeVC ends as the TelescopicMode one.
                                JSONArray classic = new JSONArray(devcArr.get("ClassicId"));
                                for (int i = 0; i < classic.length(); i++) {
                                    //通用模式
                                    if(classic.optJSONObject(i).optInt("Id")>100){
                                        mTitles.add(getString(R.string.classic_pattern));
                                        MyApplication.nowClassicModeVC =  new CommonClassicMode();
                                        mFragments.add(new CommonClassicMode());
                                    }
                                    // Ids 1 to 16 each select one fragment type. Only Id 2 uses
                                    // the telescopic title; the rest share the classic title.
                                    switch (classic.getJSONObject(i).getInt("Id")) {
                                        case 1:
                                            //单震模式
                                            mTitles.add(getString(R.string.classic_pattern));
                                            MyApplication.nowClassicModeVC =  new SingleShockMode();
                                            mFragments.add(new SingleShockMode());
                                            break;
                                        case 2:
                                            //伸缩模式
                                            mTitles.add(getString(R.string.telescopic_mode));
                                            MyApplication.nowClassicModeVC =  new TelescopicMode();
                                            mFragments.add(new TelescopicMode());
                                            break;
                                        case 3:
                                            //多震模式
                                            mTitles.add(getString(R.string.classic_pattern));
                                            MyApplication.nowClassicModeVC =  new MoreShockMode();
                                            mFragments.add(new MoreShockMode());
                                            break;
                                        case 4:
                                            //环绕模式
                                            mTitles.add(getString(R.string.classic_pattern));
                                            MyApplication.nowClassicModeVC =  new SingleShockMode_12_Rotate();
                                            mFragments.add(new SingleShockMode_12_Rotate());
                                            break;
                                        case 5:
                                            //单震模式
                                            mTitles.add(getString(R.string.classic_pattern));
                                            MyApplication.nowClassicModeVC =  new SingleShockMode_12_Alone();
                                            mFragments.add(new SingleShockMode_12_Alone());
                                            break;
                                        case 6:
                                            //音量调节模式
                                            mTitles.add(getString(R.string.classic_pattern));
                                            MyApplication.nowClassicModeVC =  new MoreShockMode_Voice();
                                            mFragments.add(new MoreShockMode_Voice());
                                            break;
                                        case 7:
                                            //单震模式和滑柱模式  分别对应的fragment
                                            mTitles.add(getString(R.string.classic_pattern));
                                            MyApplication.nowClassicModeVC =  new SingleShockAndSliderMode();
                                            mFragments.add(new SingleShockAndSliderMode());
                                            break;
                                        case 8:
                                            //电跳模式
                                            mTitles.add(getString(R.string.classic_pattern));
                                            MyApplication.nowClassicModeVC =  new MoreShockMode_Electric();
                                            mFragments.add(new MoreShockMode_Electric());
                                            break;
                                        case 9:
                                            //多震模式
                                            mTitles.add(getString(R.string.classic_pattern));
                                            MyApplication.nowClassicModeVC =  new MoreShockMode15();
                                            mFragments.add(new MoreShockMode15());
                                            break;
                                        case 10:
                                            //缩自旋模式
                                            mTitles.add(getString(R.string.classic_pattern));
                                            MyApplication.nowClassicModeVC =  new SingleShockMode18();
                                            mFragments.add(new SingleShockMode18());
                                            break;
                                        case 11:
                                            //音量调节模式
                                            mTitles.add(getString(R.string.classic_pattern));
                                            MyApplication.nowClassicModeVC =  new SingleShockMode_Voice();
                                            mFragments.add(new SingleShockMode_Voice());
                                            break;
                                        case 12:
                                            //单震模式6
                                            mTitles.add(getString(R.string.classic_pattern));
                                            MyApplication.nowClassicModeVC =  new SingleShockMode6();
                                            mFragments.add(new SingleShockMode6());
                                            break;
                                        case 13:
                                            //多震模式12
                                            mTitles.add(getString(R.string.classic_pattern));
                                            MyApplication.nowClassicModeVC =  new MoreShockMode12();
                                            mFragments.add(new MoreShockMode12());
                                            break;
                                        case 14:
                                            //摇摆模式12
                                            mTitles.add(getString(R.string.classic_pattern));
                                            MyApplication.nowClassicModeVC =  new MoreShockMode_Sway();
                                            mFragments.add(new MoreShockMode_Sway());
                                            break;
                                        case 15:
                                            //放电模式
                                            mTitles.add(getString(R.string.classic_pattern));
                                            MyApplication.nowClassicModeVC =  new MoreShockMode18_Discharge();
                                            mFragments.add(new MoreShockMode18_Discharge());
                                            break;
                                        case 16:
                                            //多震伸缩模式
                                            mTitles.add(getString(R.string.classic_pattern));
                                            MyApplication.nowClassicModeVC =  new MoreShockMode18_Telescopic();
                                            mFragments.add(new MoreShockMode18_Telescopic());
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }
                        }
                        //视频联动
                        if (deviceJson.contains("video")) {
                            // optBoolean returns false instead of throwing, so a missing or odd
                            // video value never reaches the catch.
                            if (deviceData.optBoolean("video")) {
                                mTitles.add(getString(R.string.video_mode));
                                mFragments.add(new VideoShockMode());
                            }
                        }
                        //音乐节奏
                        if (deviceJson.contains("music")) {
                            // Music, finger, shake, voice and intera follow the same
                            // guard-then-getBoolean pattern, each adding one tab at the end of the
                            // list.
                            if (deviceData.getBoolean("music")) {
                                mTitles.add(getString(R.string.musical_pattern));
                                mFragments.add(new MusicalPattern());
                            }
                        }
                        if (deviceJson.contains("finger")) {
                            if (deviceData.getBoolean("finger")) {
                                mTitles.add(getString(R.string.delimit_tip));
                                mFragments.add(new DelimitList());
                            }
                        }
                        //摇一摇
                        if (deviceJson.contains("shake")) {
                            if (deviceData.getBoolean("shake")) {
                                mTitles.add(getString(R.string.shake_tag));
                                mFragments.add(new ShakePatternFragment());
                            }
                        }
                        //声音互动
                        if (deviceJson.contains("voice")) {
                            if (deviceData.getBoolean("voice")) {
                                mTitles.add(getString(R.string.sound_interaction));
                                mFragments.add(new SoundInteractionFragment());
                            }
                        }
                        //交互模式
                        if (deviceJson.contains("intera")) {
                            if (deviceData.getBoolean("intera")) {
                                mTitles.add(getString(R.string.interaction_pattern));
                                mFragments.add(new HuDongFragment());
                            }
                        }
                        //是否有加热模式
                        if (deviceJson.contains("heating")) {
                            // The heating button is hidden and disabled when the flag is false or
                            // absent, and stays as laid out only when "heating" is true. For the
                            // two fixed keys this block never runs, so the button keeps its layout
                            // state.
                            if (!deviceData.getBoolean("heating")) {
                                heating_btn.setEnabled(false);
                                heating_btn.setVisibility(View.GONE);
                            }
                        } else {
                            heating_btn.setEnabled(false);
                            heating_btn.setVisibility(View.GONE);
                        }
                        //是否有放电模式
                        if (deviceJson.contains("discharge")) {
                            // Same rule as heating: discharge is shown only when its flag is
                            // present and true.
                            if (!deviceData.getBoolean("discharge")) {
                                discharge_btn.setEnabled(false);
                                discharge_btn.setVisibility(View.GONE);
                            }
                        } else {
                            discharge_btn.setEnabled(false);
                            discharge_btn.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        // Only logged. Tabs added before the exception are kept and still shown.
                        e.printStackTrace();
                    }

                    break;
            }


            View decorView = getWindow().getDecorView();
            ViewPager vp = ViewFindUtils.find(decorView, R.id.vp);
            vp.setAdapter(mAdapter = new MyPagerAdapter(getSupportFragmentManager()));
            // The limit equals the page count, so once created, every page stays alive and keeps
            // its state while switching tabs.
            vp.setOffscreenPageLimit(mFragments.size());
            //底部菜单
            final SlidingTabLayout tabLayout_3 = ViewFindUtils.find(decorView, R.id.tl_3);
            // The tab bar reads titles from the adapter's getPageTitle, so it is bound only after
            // setAdapter.
            tabLayout_3.setViewPager(vp);

            vp.setCurrentItem(0);

        }
    }

    @Override
    public void initEvents() {

    }

    //    放电
    public void dischargeTap(View view) {

        // Toggles discharge. When isDischarge is true it sends "26" (GATT bytes 0x26 0x00) and
        // clears the flag; otherwise it sends "27" (0x27 0x00) and sets the flag. The advertising
        // path changes the flag and icon at once. The GATT path waits for onWriteSuccess, so a
        // failed write leaves both unchanged.
        if (isDischarge) {
            if (MyApplication.noBleBluetooth) {
                // Stops any advertisement still running and cancels its pending stop task before
                // starting the new one.
                BeaconManager.getInstance().stopAdvertising();
                if (bluetoothRadioTimer != null) {
                    bluetoothRadioTimer.cancel();
                    bluetoothRadioTimer = null;
                }
                byte[] bytes = BleUtil.getBleCommand("26");
                // Advertises the bytes built by BleUtil for the command string. The timer below
                // stops the advertisement after 1000 ms on the Timer's own thread.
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
                isDischarge = false;
                discharge_btn.setImageResource(R.mipmap.discharge_n);
            } else {
                byte[] setBytes = {(byte) 0x26, (byte) 0x00};
                // Writes to characteristic aaa3 of service aaa0 on the connected
                // MyApplication.bleDevice; heatingTap uses the same target.
                BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb", "0000aaa3-0000-1000-8000-00805f9b34fb", setBytes, new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        Log.e("ddd", "发送数据成功");
                        isDischarge = false;
                        discharge_btn.setImageResource(R.mipmap.discharge_n);
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                    }
                });
            }
        } else {
            //放电
            if (MyApplication.noBleBluetooth) {
                BeaconManager.getInstance().stopAdvertising();
                if (bluetoothRadioTimer != null) {
                    bluetoothRadioTimer.cancel();
                    bluetoothRadioTimer = null;
                }
                byte[] bytes = BleUtil.getBleCommand("27");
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
                // The flag and icon change as soon as advertising starts, with no reply from the
                // device.
                isDischarge = true;
                discharge_btn.setImageResource(R.mipmap.discharge_h);
            } else {
                byte[] setBytes = {(byte) 0x27, (byte) 0x00};
                // Same write target as the branch above; only the first byte differs.
                BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb", "0000aaa3-0000-1000-8000-00805f9b34fb", setBytes, new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        Log.e("ddd", "发送数据成功");
                        isDischarge = true;
                        discharge_btn.setImageResource(R.mipmap.discharge_h);
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                    }
                });
            }
        }
    }

    /**
     * Opens the message center on top of this screen; no result is requested.
     */
    public void messageTap(View view) {
        startActivity(new Intent(Function.this, MessageCenterActivity.class));
    }

    /**
     * Heating state as last sent, updated the same way as isDischarge.
     */
    public boolean isheating = false;

    //加热
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void heatingTap(View view) {
        // Toggles heating like dischargeTap. The advertising path sends "24" or "25". The GATT
        // path writes 0x00 0x01 or 0x01 0x01 to characteristic aaa3. In the GATT path the flag and
        // icon change only after a successful write.
        if (isheating) {
            if (MyApplication.noBleBluetooth) {
                BeaconManager.getInstance().stopAdvertising();
                if (bluetoothRadioTimer != null) {
                    bluetoothRadioTimer.cancel();
                    bluetoothRadioTimer = null;
                }
                byte[] bytes = BleUtil.getBleCommand("24");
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
                isheating = false;
                heating_btn.setImageResource(R.mipmap.heating_n);
            } else {
                // Differs from the bytes sent when isheating is false only in its first byte.
                byte[] setBytes = {(byte) 0x00, (byte) 0x01};
                BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb", "0000aaa3-0000-1000-8000-00805f9b34fb", setBytes, new BleWriteCallback() {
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
            }
        } else {
            // Advertising path for setting the flag: same cancel, start and 1000 ms stop steps as
            // above, with command "25".
            if (MyApplication.noBleBluetooth) {
                BeaconManager.getInstance().stopAdvertising();
                if (bluetoothRadioTimer != null) {
                    bluetoothRadioTimer.cancel();
                    bluetoothRadioTimer = null;
                }
                byte[] bytes = BleUtil.getBleCommand("25");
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
                isheating = true;
                heating_btn.setImageResource(R.mipmap.heating_h);
            } else {
                byte[] setBytes = {(byte) 0x01, (byte) 0x01};
                BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb", "0000aaa3-0000-1000-8000-00805f9b34fb", setBytes, new BleWriteCallback() {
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
    }

    @Override
    public void onTabSelect(int position) {


    }

    @Override
    public void onTabReselect(int position) {

    }


    @Override
    public void loadData() {
    }



    @Override
    public void onResume() {
        // The keep-screen-on flag is added on every resume and cleared only in onDestroy, as is
        // isInControlPage.
        super.onResume();
        //keep screen high and bright
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        MyApplication.isInControlPage = true;
    }

    @Override
    public void onDestroy() {
        // Sends a two-step closing command pair, then clears shared flags and unregisters the
        // receiver.
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (MyApplication.noBleBluetooth) {
            BeaconManager.getInstance().stopAdvertising();
            if (bluetoothRadioTimer != null) {
                bluetoothRadioTimer.cancel();
                bluetoothRadioTimer = null;
            }
            // Advertises "00" for 1000 ms. The timer task then advertises "24" for another 1000
            // ms, the same command heatingTap sends when clearing isheating. The two go out one
            // after the other, and both run on Timer threads after this activity is gone.
            byte[] bytes = BleUtil.getBleCommand("00");
            BeaconManager.getInstance().startAdvertising(255, bytes);
            if (bluetoothRadioTimer == null) {
                bluetoothRadioTimer = new Timer();
                bluetoothRadioTimer.schedule(new TimerTask() {
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void run() {
                        BeaconManager.getInstance().stopAdvertising();
                        // Cleared here so the check below creates a fresh Timer for the second
                        // stop.
                        bluetoothRadioTimer = null;
                        byte[] bytes = BleUtil.getBleCommand("24");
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
                    }
                }, 1000);
            }
        } else {

            byte[] setBytes = {(byte) 0x00, (byte) 0x00};
            // The first write sends 0x00 0x00 to characteristic aaa1. Only if it succeeds is 0x00
            // 0x01 written to aaa3. Those are the bytes heatingTap writes when clearing isheating.
            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb", "0000aaa1-0000-1000-8000-00805f9b34fb", setBytes, new BleWriteCallback() {
                @Override
                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                    Log.e("ddd", "发送数据成功");
                    byte[] setBytes = {(byte) 0x00, (byte) 0x01};
                    BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb", "0000aaa3-0000-1000-8000-00805f9b34fb", setBytes, new BleWriteCallback() {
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
                }
            });
        }
        // Cleared at once, even while the closing writes or advertisements above are still
        // pending.
        MyApplication.isInControlPage = false;
        // Pairs with the registration at the start of init.
        unregisterReceiver(localReceiver);
    }

    /**
     * Behaves the same as the system back action.
     */
    public void closeFunction(View view) {
        onBackPressed();
    }

    public MyPagerAdapter mAdapter;

    /**
     * Serves pages from mFragments and titles from mTitles by index, so both lists must keep the
     * same length and order. FragmentPagerAdapter keeps created fragments in the FragmentManager,
     * and calls getItem only for a position it has not created yet.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }

    /**
     * Handles "Kegel_Ble_State" broadcasts. Tag 1 shows the device_link_n icon and tag 2 shows
     * device_link_h. Any other value, including the -1 used when the extra is missing, leaves the
     * icon as it is.
     */
    public class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int kegel_tag = intent.getIntExtra("Kegel_Ble_Tag", -1);
            switch (kegel_tag) {
                case 1:
                    device_link.setImageResource(R.mipmap.device_link_n);
                    break;
                case 2:
                    device_link.setImageResource(R.mipmap.device_link_h);
                    break;
            }
        }
    }

    /**
     * Created and registered in init, unregistered in onDestroy.
     */
    public LocalReceiver localReceiver;



    /**
     * Passes every activity result to each fragment the support FragmentManager currently holds,
     * whatever the request code. Each fragment must therefore ignore request codes it did not
     * start itself.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //将结果发送到需要的Fragment中
        if (getSupportFragmentManager().getFragments() != null && getSupportFragmentManager().getFragments().size() > 0) {
            List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
            for (Fragment fragment : fragmentList) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }

    }
}
