/*
 * Full-screen screen that turns gear values into device commands and records them. Values arrive
 * as "DelimitValue" broadcasts and are handled by LocalReceiver. When MyApplication.noBleBluetooth
 * is set, each value is sent as a BLE advertisement that a one-shot timer stops after one second.
 * Otherwise each value is written to the connected device over GATT. Values are also collected in
 * frequencyArr, and the user can save them under a name. A save is filed by timestamp in
 * allFrequencyArr, which is stored as the only element of the "AllFrequency" list in ListDataSave.
 */
package com.seltanix.zalo.module.quwan.slide_control;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.exception.BleException;
import com.gyf.immersionbar.ImmersionBar;
import com.seltanix.zalo.MyApplication;
import com.seltanix.zalo.R;
import com.seltanix.zalo.common.bluetooth.BeaconManager;
import com.seltanix.zalo.common.bluetooth.BleUtil;
import com.seltanix.zalo.common.utils.EditDialog;
import com.seltanix.zalo.common.utils.ListDataSave;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class DelimitActivity extends Activity {

    @BindView(R.id.mGLSurfaceView)
    MySurfaceView mGLSurfaceView;
    @BindView(R.id.preserveBtn)
    LinearLayout preserveBtn;

    /**
     * Store named "zalo"; it holds the saved recordings under the key "AllFrequency".
     */
    public ListDataSave dataSave;
    /**
     * isClickSave is true while the save dialog is open, and incoming values are not recorded
     * then. isSaveData becomes true after any successful save and decides whether leaving
     * broadcasts "RefuseDelimit".
     */
    public Boolean isClickSave=false,isSaveData=false;
    /**
     * Gear values in arrival order. Once the first real value is in, -1 entries are kept as well.
     */
    public List<Integer> frequencyArr = new ArrayList<>();
    /**
     * Saved recordings: formatted save time mapped to a single entry of name to values.
     */
    public Map<String, Map<String, List<Integer>>> allFrequencyArr;
    /**
     * Persisted wrapper list. Every save clears it and adds allFrequencyArr, so after a save it
     * has exactly one element.
     */
    public List<Map<String, Map<String, List<Integer>>>> AllFrequency;
    public IntentFilter intentFilter;
    public LocalReceiver localReceiver;
    /**
     * Pending one-shot timer that stops advertising. Null means none is scheduled, which is what
     * settingTimer checks.
     */
    public Timer bluetoothRadioTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delimit_layout);
        ButterKnife.bind(this);

        mGLSurfaceView.requestFocus();//获取焦点
        mGLSurfaceView.setFocusableInTouchMode(true);//设置为可触控

        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        // Uses the full screen height; the fragment variant passes half the height.
        mGLSurfaceView.setScreenSize(dm.widthPixels, dm.heightPixels);

        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .navigationBarColor(R.color.white)
                .navigationBarDarkIcon(true)
                .init();

        intentFilter = new IntentFilter();
        intentFilter.addAction("DelimitValue");
        localReceiver = new LocalReceiver();
        // Not exported, so broadcasts from other apps do not reach this receiver.
        registerReceiver(localReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);

        dataSave = new ListDataSave(DelimitActivity.this, "zalo");
        // Only the first stored map is used as the base for new saves; an empty list starts a
        // fresh map.
        AllFrequency = dataSave.getDataList("AllFrequency");
        if (AllFrequency.isEmpty()) {
            allFrequencyArr = new HashMap<>();
        } else {
            allFrequencyArr = AllFrequency.get(0);
        }
    }

    /**
     * When values have been recorded, asks for a name before leaving. An empty name only shows a
     * toast and neither saves nor leaves. The negative button leaves without saving.
     */
    public void exitTap(View view) {
        if (!frequencyArr.isEmpty()) {
            final EditDialog dialog = new EditDialog(this);
            dialog.mTitleTv.setText(R.string.set_note_name);
            dialog.mMsgEt.setHint(R.string.remark_name_tip);
            // Limits the name to 10 characters.
            dialog.mMsgEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
            dialog.mNegBtn.setText(R.string.exit);
            dialog.mPosBtn.setText(R.string.queding);

            dialog.mTitleTv.setTextColor(getResources().getColor(R.color.colorDarkGrey));
            dialog.mNegBtn.setTextColor(getResources().getColor(R.color.colorDarkGrey));
            dialog.mPosBtn.setTextColor(getResources().getColor(R.color.dialog_color));

            dialog.show();
            dialog.setOnPosNegClickListener(new EditDialog.OnPosNegClickListener() {
                @Override
                public void posClickListener(String text) {
                    if (TextUtils.isEmpty(text)) {
                        Toast.makeText(DelimitActivity.this, R.string.remark_name_error, Toast.LENGTH_SHORT).show();
                    } else {
                        Map<String, List<Integer>> arrayMap = new HashMap<>();
                        // Saves a copy, so later changes to frequencyArr do not alter the saved
                        // entry.
                        arrayMap.put(text, new ArrayList<>(frequencyArr));
                        // The key has one-second resolution, so two saves within the same second
                        // share a key and the later one replaces the earlier one.
                        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date curDate = new Date(System.currentTimeMillis());
                        String time = formatter.format(curDate);
                        allFrequencyArr.put(time, arrayMap);
                        // Rewrites the whole stored list with the single, updated map.
                        AllFrequency.clear();
                        AllFrequency.add(allFrequencyArr);
                        dataSave.setDataList("AllFrequency", AllFrequency);

                        isSaveData = true;
                        Toast.makeText(DelimitActivity.this, R.string.preserve_success, Toast.LENGTH_SHORT).show();
                        sendBroadcast();
                    }
                }

                @Override
                public void negCliclListener(String text) {
                    sendBroadcast();
                }
            });
        } else {
            sendBroadcast();
        }
    }

    /**
     * Overloads the framework method. It broadcasts "RefuseDelimit" only if something was saved
     * during this screen's life, and it finishes the activity in both cases.
     */
    public final void sendBroadcast(){
        if(isSaveData){
            Intent intent = new Intent("RefuseDelimit");
            sendBroadcast(intent);
        }
        finish();
    }

    /**
     * Sets isClickSave before showing the dialog so values that arrive while it is open are not
     * appended. Both buttons reset it, including the case of an empty name. A successful save
     * empties frequencyArr and hides the save button.
     */
    public void preserveTap(View view) {
        isClickSave=true;
        final EditDialog dialog = new EditDialog(this);
        dialog.mTitleTv.setText(R.string.set_note_name);
        dialog.mMsgEt.setHint(R.string.remark_name_tip);
        dialog.mMsgEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        dialog.mNegBtn.setText(R.string.quxiao);
        dialog.mPosBtn.setText(R.string.queding);

        dialog.mTitleTv.setTextColor(getResources().getColor(R.color.colorDarkGrey));
        dialog.mNegBtn.setTextColor(getResources().getColor(R.color.colorDarkGrey));
        dialog.mPosBtn.setTextColor(getResources().getColor(R.color.dialog_color));

        dialog.show();
        dialog.setOnPosNegClickListener(new EditDialog.OnPosNegClickListener() {
            @Override
            public void posClickListener(String text) {
                isClickSave = false;
                if (TextUtils.isEmpty(text)) {
                    Toast.makeText(DelimitActivity.this, R.string.remark_name_error, Toast.LENGTH_SHORT).show();
                } else {
                    Map<String, List<Integer>> arrayMap = new HashMap<>();
                    arrayMap.put(text, new ArrayList<>(frequencyArr));
                    DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date curDate = new Date(System.currentTimeMillis());
                    String time = formatter.format(curDate);
                    allFrequencyArr.put(time, arrayMap);
                    AllFrequency.clear();
                    AllFrequency.add(allFrequencyArr);
                    dataSave.setDataList("AllFrequency", AllFrequency);
                    frequencyArr.clear();

                    preserveBtn.setVisibility(View.GONE);
                    isSaveData = true;
                    Toast.makeText(DelimitActivity.this, R.string.preserve_success, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void negCliclListener(String text) {
                isClickSave = false;
            }
        });
    }
    /**
     * Discards the current recording without saving it.
     */
    public void noPreserveTap(View view) {
        frequencyArr.clear();
        preserveBtn.setVisibility(View.GONE);
    }

    /**
     * Handles one gear value per broadcast. A missing extra reads as -2. -1 is never sent to the
     * device, but it can be recorded and it controls the save button.
     */
    public class LocalReceiver extends BroadcastReceiver {

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceive(Context context, Intent intent) {
            int intExtra = intent.getIntExtra("NowGear", -2);

            if (intExtra != -1) {
                if (MyApplication.noBleBluetooth) {
                    // Stops any current advertisement and pending timer first, so the new command
                    // replaces the old one and gets a fresh one-second window.
                    cancelTimer();

                    // Gears 0 to 8 map to command strings "11" to "19". Anything else, including
                    // -2 and 9 or higher, maps to "20"; for example, 4 gives "15".
                    switch ("" + intExtra) {
                        case "0":
                            byte[] bytes = BleUtil.getBleCommand("11");
                            BeaconManager.getInstance().startAdvertising(255, bytes);
                            break;
                        case "1":
                            byte[] bytes1 = BleUtil.getBleCommand("12");
                            BeaconManager.getInstance().startAdvertising(255, bytes1);
                            break;
                        case "2":
                            byte[] bytes2 = BleUtil.getBleCommand("13");
                            BeaconManager.getInstance().startAdvertising(255, bytes2);
                            break;
                        case "3":
                            byte[] bytes3 = BleUtil.getBleCommand("14");
                            BeaconManager.getInstance().startAdvertising(255, bytes3);
                            break;
                        case "4":
                            byte[] bytes4 = BleUtil.getBleCommand("15");
                            BeaconManager.getInstance().startAdvertising(255, bytes4);
                            break;
                        case "5":
                            byte[] bytes5 = BleUtil.getBleCommand("16");
                            BeaconManager.getInstance().startAdvertising(255, bytes5);
                            break;
                        case "6":
                            byte[] bytes6 = BleUtil.getBleCommand("17");
                            BeaconManager.getInstance().startAdvertising(255, bytes6);
                            break;
                        case "7":
                            byte[] bytes7 = BleUtil.getBleCommand("18");
                            BeaconManager.getInstance().startAdvertising(255, bytes7);
                            break;
                        case "8":
                            byte[] bytes8 = BleUtil.getBleCommand("19");
                            BeaconManager.getInstance().startAdvertising(255, bytes8);
                            break;
                        default:
                            byte[] bytes_other = BleUtil.getBleCommand("20");
                            BeaconManager.getInstance().startAdvertising(255, bytes_other);
                            break;
                    }
                    // Schedules the stop one second after this advertisement starts.
                    settingTimer();
                } else {
                    if (MyApplication.bleDevice != null) {
                        // Two-byte payload of the gear and 1. The cast keeps only the low byte, so
                        // -2 becomes 0xFE.
                        byte[] sendBytes = {(byte) intExtra, (byte) 1};

                        sendData(sendBytes);
                    }
                }
            }

            // Recording starts only with a value other than -1 while no dialog is open. After that
            // every value is appended. A -1 shows the save button and any other value hides it.
            // For example, the sequence -1, 3, 5, -1 records [3, 5, -1] and leaves the button
            // visible.
            if (frequencyArr.isEmpty()) {
                if (intExtra != -1 && !isClickSave) {
                    frequencyArr.add(intExtra);
                }
            } else {
                if (!isClickSave) {
                    frequencyArr.add(intExtra);
                }

                if (intExtra != -1) {
                    preserveBtn.setVisibility(View.GONE);
                } else {
                    preserveBtn.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Does nothing if a stop is already pending, so the existing deadline is not extended. Callers
     * run cancelTimer first to restart it.
     */
    public final void settingTimer() {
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

    /**
     * Unregisters the receiver, then sends a final command: "00" as a one-second advertisement on
     * the advertising path, or the bytes [0, 0] over GATT on the other path.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(localReceiver);
        if (MyApplication.noBleBluetooth) {
            cancelTimer();
            byte[] bytes = BleUtil.getBleCommand("00");
            BeaconManager.getInstance().startAdvertising(255, bytes);
            settingTimer();
        } else {
            byte[] sendBytes = {(byte) 0, (byte) 0};
            sendData(sendBytes);
        }
    }

    /**
     * Writes to the fixed service and characteristic UUIDs on MyApplication.bleDevice. A success
     * is only logged, and a failure leads to no action.
     */
    public final void sendData(byte[] mdata) {
        BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb",
                "0000aaa1-0000-1000-8000-00805f9b34fb", mdata
                , new BleWriteCallback() {
            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                Log.e("ddd", "发送数据成功");
            }

            @Override
            public void onWriteFailure(BleException exception) {

            }
        });
    }

    /**
     * Stops advertising immediately and drops any pending stop. Clearing the field lets
     * settingTimer schedule a new one.
     */
    public final void cancelTimer() {
        BeaconManager.getInstance().stopAdvertising();
        if (bluetoothRadioTimer != null) {
            bluetoothRadioTimer.cancel();
            bluetoothRadioTimer = null;
        }
    }

    /**
     * Passes the activity's resume on to the surface view.
     */
    @Override
    public void onResume() {
        super.onResume();
        mGLSurfaceView.onResume();
    }

    /**
     * Passes the activity's pause on to the surface view.
     */
    @Override
    public void onPause() {
        super.onPause();
        mGLSurfaceView.onPause();
    }
}
