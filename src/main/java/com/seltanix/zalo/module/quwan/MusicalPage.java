/*
 * Turns rhythm levels from the rhyming module into commands for a Bluetooth device, and lists
 * installed music apps the user can launch. The module's listener stores each non-negative level
 * in musicValue. A worker thread started by startGetNoiseLevel posts a message while a level is
 * pending. The handler then sends that level either as a short BLE advertisement through
 * BeaconManager or as a two-byte GATT write through BleManager, chosen by
 * MyApplication.noBleBluetooth, and clears it to -1. Whether the GIF is playing serves as the
 * on/off switch: tapping the panel starts or stops capture, and stopping or destroying the page
 * sends a "00" advertisement or a zero write.
 */
package com.seltanix.zalo.module.quwan;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.exception.BleException;
import com.cunoraz.gifview.library.GifView;
import com.example.modulerhymingvoice.RhythmListener;
import com.example.modulerhymingvoice.UZModuleRhymingVoice;
import com.gyf.immersionbar.ImmersionBar;
import com.seltanix.zalo.MyApplication;
import com.seltanix.zalo.R;
import com.seltanix.zalo.base.BaseActivity;
import com.seltanix.zalo.common.adapter.CommonAdapter;
import com.seltanix.zalo.common.adapter.ViewHolder;
import com.seltanix.zalo.common.bluetooth.BeaconManager;
import com.seltanix.zalo.common.bluetooth.BleUtil;
import com.seltanix.zalo.common.utils.CheckPermissionUtils;
import com.seltanix.zalo.common.utils.HorizontalListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MusicalPage extends BaseActivity implements Runnable{

    public GifView musicListen;
    public Thread thread;
    /**
     * Written on the UI thread and read by the worker and the handler, so it is volatile; false
     * makes run() leave its loop and makes the handler drop any pending level.
     */
    public volatile boolean isAlive = false;
    public UZModuleRhymingVoice uzModuleRhymingVoice;
    /**
     * Set once in init and never rechecked here; when false no rhythm module is created, capture
     * never starts and tapping the panel does nothing.
     */
    public boolean admissionAuthority;
    /**
     * Its task ends the current advertisement after 1000 ms; it is cancelled and replaced before
     * each new advertisement so an older task cannot cut the new one short.
     */
    public Timer bluetoothRadioTimer;
    public HorizontalListView allAppList;
    /**
     * appNameList, packageNameList and appIconList are index-aligned: entry i of each describes
     * the same app, and both the adapter and the item click listener rely on that.
     */
    public List<String> appNameList;
    public List<String> packageNameList;
    public List<Drawable> appIconList;
    public Drawable applicationIcon;
    public String applicationLabel;
    public String packageName;
    public CommonAdapter adapter;
    /**
     * Latest level waiting to be sent, or -1 for none; set by the rhythm listener, cleared by the
     * handler after each send and by stopGetNoiseLevel.
     */
    public volatile int musicValue = -1;
    public TextView music_listen_tip,music_tip;
    public RelativeLayout music_listen;

    //把当前节奏值转成指令发送给设备
    public Handler handler = new Handler() {
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            // Nothing is sent once capture has stopped or when no level is pending.
            if (!isAlive || musicValue == -1){
                return;
            }
            // A level of 0 is raised to 1 before mapping, so a silent reading still sends the same
            // command as level 1.
            if (musicValue == 0){
                musicValue = 1;
            }
            if (MyApplication.noBleBluetooth){
                // While the app is in the background nothing is advertised, but the level is still
                // cleared at the end, so it is dropped rather than queued.
                if (!MyApplication.isBackstage){
                    BeaconManager.getInstance().stopAdvertising();     //stop前一个
                    // Cancelling the old timer here keeps its pending stop from ending the
                    // advertisement started just below.
                    if (bluetoothRadioTimer != null) {
                        bluetoothRadioTimer.cancel();
                        bluetoothRadioTimer = null;
                    }
                    // Levels 1 to 8 pick codes "12" to "19" and anything above 8 picks "20"; for
                    // example level 3 advertises "14" and level 12 advertises "20".
                    switch (musicValue){
                        case 0:
                            BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("11"));
                            break;
                        case 1:
                            BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("12"));
                            break;
                        case 2:
                            BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("13"));
                            break;
                        case 3:
                            BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("14"));
                            break;
                        case 4:
                            BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("15"));
                            break;
                        case 5:
                            BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("16"));
                            break;
                        case 6:
                            BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("17"));
                            break;
                        case 7:
                            BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("18"));
                            break;
                        case 8:
                            BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("19"));
                            break;
                        default:
                            BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("20"));
                            break;
                    }
                    // Ends this advertisement after 1000 ms unless the next level cancels the
                    // timer first.
                    if (bluetoothRadioTimer == null){
                        bluetoothRadioTimer = new Timer();
                        bluetoothRadioTimer.schedule(new TimerTask() {
                            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                            @Override
                            public void run() {
                                BeaconManager.getInstance().stopAdvertising();
                            }
                        },1000);
                    }
                }
            }else {
                // GATT payload is the level followed by 0x01; the cast keeps only the low 8 bits,
                // so level 3 sends {0x03, 0x01}.
                byte[] bytes = {(byte)musicValue,(byte)0x01};
                BleManager.getInstance().write(
                        MyApplication.bleDevice,
                        "0000aaa0-0000-1000-8000-00805f9b34fb",
                        "0000aaa1-0000-1000-8000-00805f9b34fb",bytes,
                        new BleWriteCallback() {

                            @Override
                            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                // 发送数据到设备成功（分包发送的情况下，可以通过方法中返回的参数可以查看发送进度）
                                Log.e("ddd","发送数据成功");
                            }

                            @Override
                            public void onWriteFailure(BleException exception) {
                                // 发送数据到设备失败
                            }

                        });
            }
            // Clearing marks the level as sent, so the worker posts again only after the listener
            // supplies a new value.
            musicValue  = -1;
        }
    };

    @Override
    public int setViewId() {
        return R.layout.musical_page_layout;
    }

    @Override
    public void findView() {
        music_listen_tip = findViewById(R.id.music_listen_tip);
        music_tip = findViewById(R.id.music_tip);
        musicListen = findViewById(R.id.musicListen);
        allAppList = findViewById(R.id.allAppList);
        music_listen = findViewById(R.id.music_listen);
    }

    @Override
    public void init(Bundle savedInstanceState) {

        ImmersionBar.with(this)
                .statusBarDarkFont(true) //状态栏字体是深色，不写默认为亮色
                .init();
        admissionAuthority = CheckPermissionUtils.isHasPermission(this);
        appNameList = new ArrayList<>();
        packageNameList = new ArrayList<>();
        appIconList = new ArrayList<>();
        // The adapter is backed by appNameList, so its item count follows that list, and each icon
        // is read from appIconList at the same position.
        adapter = new CommonAdapter(this,appNameList,R.layout.app_list_item) {
            @Override
            public void convert(ViewHolder holder, int position, Object item) {
                holder.setImageDrawable(R.id.app_icon,appIconList.get(position));
                holder.setText(R.id.app_name,appNameList.get(position));
            }
        };
        allAppList.setAdapter(adapter);
    }

    /**
     * Finishing the activity leads to onDestroy, which stops capture and sends the stop command to
     * the device.
     */
    public void closeMusicalPage(View view){
        finish();
    }

    @Override
    public void run() {
        //做个循环不断的获取
        while (isAlive && thread == Thread.currentThread()){
            // The 400 ms sleep follows each post, so at most about two and a half levels per
            // second reach the handler.
            if (musicValue != -1) {
                handler.sendEmptyMessage(0);

                try {
                    Thread.sleep(400);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //停止线程
    public void stopGetNoiseLevel(){
        isAlive = false;
        musicValue = -1;
    }

    //开始线程
    public void startGetNoiseLevel(){
        // Each call creates a new worker; replacing thread makes any earlier worker fall out of
        // run() through the identity check.
        thread = new Thread(this);
        isAlive = true;
        thread.start();
    }

    @Override
    public void initEvents() {
        allAppList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startAPP(packageNameList.get(position));
            }
        });
        // Capture starts as soon as events are set up, but only with permission; onDestroy checks
        // the same flag before releasing the module.
        if (admissionAuthority) {
            uzModuleRhymingVoice = new UZModuleRhymingVoice(new RhythmListener() {
                @Override
                public void getRhythm(int volume) {
                    // Negative volumes are ignored, so they never overwrite a pending level or the
                    // -1 marker.
                    if (volume >= 0){
                        musicValue = volume;
                    }

                }
            });
            uzModuleRhymingVoice.jsmethod_startRhyming();
            startGetNoiseLevel();
            music_listen_tip.setText(R.string.music_listen_tip2);
            music_tip.setVisibility(View.GONE);
            if (!musicListen.isPlaying()) {
                musicListen.play();
            }
        }
        music_listen.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // A stopped GIF means capture is off, so this branch starts it; the else branch
                // turns it off.
                if (!musicListen.isPlaying()) {
                    if (admissionAuthority) {
                        startGetNoiseLevel();
                        music_listen_tip.setText(R.string.music_listen_tip2);
                        music_tip.setVisibility(View.GONE);
                        //GIF开始播放
                        if (!musicListen.isPlaying()) {
                            musicListen.play();
                        }
                    }
                } else if (admissionAuthority) {
                    stopGetNoiseLevel();
                    music_listen_tip.setText(R.string.music_listen_tip1);
                    if (musicListen.isPlaying()) {
                        musicListen.pause();
                    }
                    music_tip.setVisibility(View.VISIBLE);
                    if (MyApplication.noBleBluetooth) {
                        BeaconManager.getInstance().stopAdvertising();     //stop前一个
                        if (bluetoothRadioTimer != null) {
                            bluetoothRadioTimer.cancel();
                            bluetoothRadioTimer = null;
                        }
                        byte[] bytes;
                        bytes = BleUtil.getBleCommand("00");
                        BeaconManager.getInstance().startAdvertising(255, bytes);
                        if (bluetoothRadioTimer == null){
                            bluetoothRadioTimer = new Timer();
                            bluetoothRadioTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    BeaconManager.getInstance().stopAdvertising();
                                }
                            },1000);
                        }
                    } else {
                        // The GATT stop payload is two zero bytes.
                        byte[] bytes = {(byte) 0x00, (byte) 0x00};
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb", bytes,
                                new BleWriteCallback() {

                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        // 发送数据到设备成功（分包发送的情况下，可以通过方法中返回的参数可以查看发送进度）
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
        });
    }

    @Override
    public void loadData() {
        // Package queries run off the UI thread. The adapter's lists are filled and notified back
        // on it, after the results are complete.
        new Thread(() -> {
            PackageManager packageManager = getPackageManager();
            List<String> names = new ArrayList<>();
            List<Drawable> icons = new ArrayList<>();
            List<String> packages = new ArrayList<>();
            // Matches every activity shown in the launcher, so an app with several launcher
            // activities can produce several list entries.
            Intent it = new Intent(Intent.ACTION_MAIN, null);
            it.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> infoList = packageManager.queryIntentActivities(it, 0);
            for (ResolveInfo info : infoList) {
                applicationLabel = packageManager.getApplicationLabel(info.activityInfo.applicationInfo).toString();// 获取应用名称
                ActivityInfo activityInfo = info.activityInfo;
                packageName = activityInfo.applicationInfo.packageName;// 获取包ID
                // Joins the activity's and the application's package names so one substring check
                // covers both; these checks are case-sensitive, while the label checks lower-case
                // the label first.
                String packageIds = activityInfo.packageName + packageName;
                // An app is kept if its label contains the localized music_app string, if either
                // text contains music, player or sound, or if the label contains spotify; a label
                // "Music Player" matches through "music".
                if (applicationLabel.contains(getString(R.string.music_app))
                        || packageIds.contains("music")
                        || packageIds.contains("player")
                        || packageIds.contains("sound")
                        || applicationLabel.toLowerCase().contains("music")
                        || applicationLabel.toLowerCase().contains("player")
                        || applicationLabel.toLowerCase().contains("sound")
                        || applicationLabel.toLowerCase().contains("spotify")) {
                    applicationIcon = packageManager.getApplicationIcon(info
                            .activityInfo.applicationInfo);// 获取应用图标
                    // Only apps with an icon are kept, and all three lists are appended together
                    // so their indices stay aligned.
                    if (applicationIcon != null) {
                        names.add(applicationLabel);
                        icons.add(applicationIcon);
                        packages.add(packageName);
                    }
                }
            }
            // The shared lists are only changed here, on the UI thread, right before the adapter
            // is notified.
            runOnUiThread(() -> {
                appNameList.addAll(names);
                appIconList.addAll(icons);
                packageNameList.addAll(packages);
                adapter.notifyDataSetChanged();
            });
        }).start();
    }

    /**
     * Any exception thrown while getting the launch intent or starting it is caught, and the user
     * sees a short toast instead.
     */
    public void startAPP(String appPackageName){
        try{
            Intent intent = getPackageManager().getLaunchIntentForPackage(appPackageName);
            startActivity(intent);
        }catch(Exception e){
            e.printStackTrace();
            Toast.makeText(this,R.string.no_app, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Tears down in order: stop the worker, release the rhythm module if one was created, send the
     * stop command to the device, then pause the GIF.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopGetNoiseLevel();
        if (admissionAuthority) {
            uzModuleRhymingVoice.destroyRhyming();
        }
        if (MyApplication.noBleBluetooth){
            BeaconManager.getInstance().stopAdvertising();     //stop前一个
            if (bluetoothRadioTimer != null) {
                bluetoothRadioTimer.cancel();
                bluetoothRadioTimer = null;
            }
            byte[] bytes;
            bytes = BleUtil.getBleCommand("00");
            // The stop advertisement is still ended by the 1000 ms timer, which can fire after the
            // activity is gone.
            BeaconManager.getInstance().startAdvertising(255, bytes);
            if (bluetoothRadioTimer == null){
                bluetoothRadioTimer = new Timer();
                bluetoothRadioTimer.schedule(new TimerTask() {
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void run() {
                        BeaconManager.getInstance().stopAdvertising();

                    }
                },1000);
            }
        }else {
            byte[] bytes = {(byte) 0x00, (byte) 0x00};
            BleManager.getInstance().write(
                    MyApplication.bleDevice,
                    "0000aaa0-0000-1000-8000-00805f9b34fb",
                    "0000aaa1-0000-1000-8000-00805f9b34fb", bytes,
                    new BleWriteCallback() {

                        @Override
                        public void onWriteSuccess(int current, int total, byte[] justWrite) {
                            // 发送数据到设备成功（分包发送的情况下，可以通过方法中返回的参数可以查看发送进度）
                            Log.e("ddd", "发送数据成功");
                        }

                        @Override
                        public void onWriteFailure(BleException exception) {
                            // 发送数据到设备失败
                        }
                    });
        }
        if (musicListen.isPlaying()) {
            musicListen.pause();
        }
    }

}
