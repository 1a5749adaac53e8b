/*
 * Runs a live session between this user and one friend. It sends commands to a paired device,
 * carries a video or voice call, and exchanges chat lines and control notices. Device commands go
 * out one of two ways: as GATT writes to MyApplication.bleDevice through BleManager, or, when
 * MyApplication.noBleBluetooth is set, as short advertising bursts through BeaconManager that are
 * timed by bluetoothRadioTimer. Broadcast receivers registered in init turn incoming intents into
 * device commands, control tabs, chat lines and call state, and onDestroy unregisters them. Every
 * message to the friend in this class is built and sent by sendJson. Fields and MyApplication
 * statics are shared by timers, engine callbacks and receivers, so a value changed on one path is
 * read on the others.
 */
package com.seltanix.zalo.module.hudong;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.flyco.dialog.widget.NormalDialog;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.seltanix.zalo.MainActivity;
import com.seltanix.zalo.MyApplication;
import com.seltanix.zalo.R;
import com.seltanix.zalo.base.BaseActivity;
import com.seltanix.zalo.common.bluetooth.BeaconManager;
import com.seltanix.zalo.common.bluetooth.BleUtil;
import com.seltanix.zalo.common.utils.ButtonUtils;
import com.seltanix.zalo.common.utils.CheckPermissionUtils;
import com.seltanix.zalo.common.utils.EncryptionDecryption;
import com.seltanix.zalo.common.utils.HttpRequestUtil;
import com.seltanix.zalo.common.utils.ListDataSave;
import com.seltanix.zalo.common.utils.MyEditText;
import com.seltanix.zalo.common.utils.PreferenceUtil;
import com.seltanix.zalo.common.utils.SoftKeyBroadManager;
import com.seltanix.zalo.common.utils.ToastUtil;
import com.seltanix.zalo.common.utils.Utils;
import com.seltanix.zalo.common.utils.ViewFindUtils;
import com.seltanix.zalo.module.hudong.barrage_chat.ILiveVideoFloorMessageView;
import com.seltanix.zalo.module.hudong.barrage_chat.LiveBarrageModel;
import com.seltanix.zalo.module.hudong.barrage_chat.LiveBarrageRecycleView;
import com.seltanix.zalo.module.quwan.CommonClassicMode;
import com.seltanix.zalo.module.quwan.MoreShockMode;
import com.seltanix.zalo.module.quwan.MoreShockMode12;
import com.seltanix.zalo.module.quwan.MoreShockMode15;
import com.seltanix.zalo.module.quwan.MoreShockMode18_Discharge;
import com.seltanix.zalo.module.quwan.MoreShockMode18_Telescopic;
import com.seltanix.zalo.module.quwan.MoreShockMode_Electric;
import com.seltanix.zalo.module.quwan.MoreShockMode_Sway;
import com.seltanix.zalo.module.quwan.MoreShockMode_Voice;
import com.seltanix.zalo.module.quwan.SingleShockAndSliderMode;
import com.seltanix.zalo.module.quwan.SingleShockMode;
import com.seltanix.zalo.module.quwan.SingleShockMode18;
import com.seltanix.zalo.module.quwan.SingleShockMode6;
import com.seltanix.zalo.module.quwan.SingleShockMode_12_Alone;
import com.seltanix.zalo.module.quwan.SingleShockMode_12_Rotate;
import com.seltanix.zalo.module.quwan.SingleShockMode_6_Alone;
import com.seltanix.zalo.module.quwan.SingleShockMode_Voice;
import com.seltanix.zalo.module.quwan.TelescopicMode;
import com.seltanix.zalo.module.quwan.slide_control.DelimitHuDong;
import com.seltanix.zalo.module.quwan.slide_control.NoScrollViewPager;
import com.netease.lava.nertc.sdk.NERtcCallback;
import com.netease.lava.nertc.sdk.NERtcEx;
import com.netease.lava.nertc.sdk.NERtcUserJoinExtraInfo;
import com.netease.lava.nertc.sdk.NERtcUserLeaveExtraInfo;
import com.netease.lava.nertc.sdk.video.NERtcRemoteVideoStreamType;
import com.netease.lava.nertc.sdk.video.NERtcVideoConfig;
import com.netease.lava.nertc.sdk.video.NERtcVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the barrage list's scroll listener, as the chat-view interface the barrage helpers call
 * into, and as a tab listener. Both tab callbacks are empty, so selecting a tab triggers nothing
 * in this class.
 */
public class VariousInteractiveActivity extends BaseActivity implements LiveBarrageRecycleView.OnScrollMessageListener, ILiveVideoFloorMessageView, OnTabSelectListener {

    /**
     * Views are looked up in init and after that are only shown, hidden or relabelled.
     * connectButton starts a video call and connect_voice_button starts a voice call. Each of them
     * is hidden while the other kind of call is being offered.
     */
    public RelativeLayout controlLayout, connectButton, buttonsCallContainer, mainLayout, connect_voice_button;
    public LinearLayout enterLayout, chatLayout, contentLayout, variousInteractiveContent;
    /**
     * isConnectedDevice decides in connectTap whether a tap opens the device sheet. Every
     * successful connect path sets it to true, and only a Kegel_Ble_State tag 1 sets it back to
     * false. isVoiceChat is set before each joinChannel, so the engine callbacks know which kind
     * of call is running.
     */
    public boolean isFullScreen = false, isConnectedDevice = false, isVoiceChat = false;
    public ImageButton heatingBtn, fullScreen, deviceSelect, toggleMuteButton;
    public TextView noDevice, videoChatTip, videoChatBtn, voiceChatBtn;
    public MyEditText textChat;
    public LiveBarrageRecycleView rlvBarrage;
    /**
     * Heating state shown by heatingBtn. On the advertising path it flips as soon as the command
     * is sent. On the GATT path it flips only in the write's success callback, so a failed write
     * leaves both the flag and the icon unchanged.
     */
    public boolean isheating = false;
    /**
     * Holds the last dialog built by showTipDialog. exitTap attaches its button actions to this
     * field right after the dialog is shown, so those two calls must stay in that order.
     */
    public NormalDialog dialog;
    /**
     * Two button labels, cancel first and confirm second. showTipDialog passes them in this order,
     * and the two handlers in exitTap follow the same order.
     */
    public String[] mStringBts;
    /**
     * Reads the stored device list saved under the name "zalo". Only the first entry of
     * "AllDevice" is ever used, as deviceArr.
     */
    public ListDataSave dataSave;
    /**
     * Device keys in the same order as the labels of the last action sheet, so a sheet position
     * indexes straight into this list. selectDevice clears and refills it every time the sheet
     * opens, and onActivityResult reads it later with devicePosition.
     */
    public List<String> deviceTagList = new ArrayList<>();
    /**
     * Maps a device key to that device's properties. This class reads the "Title", "Wireless" and
     * "Func" entries. After init the map is never null, but it is empty when nothing has been
     * stored.
     */
    public Map<String, Map<String, String>> deviceArr;
    /**
     * Tab titles, kept one to one with mFragments. MyPagerAdapter reads both fields each time it
     * is called, so the two lists are replaced as a pair before a new adapter is set.
     */
    public List<String> mTitles;
    /**
     * Replaced by a new adapter each time LocalReceiver5 builds a new set of tabs.
     */
    public MyPagerAdapter mAdapter;
    // 蓝牙相关变量
    public BleDevice connectBleDevice;
    /**
     * scanTimer ends a device scan after 3 s if no device matched. bluetoothRadioTimer holds the
     * one pending advertising follow-up. A null value means nothing is pending, and the
     * advertising code creates a new timer only when it finds null here.
     */
    public Timer scanTimer, bluetoothRadioTimer;
    /**
     * Spinner from the latest showProgress call. The join and connect callbacks dismiss whatever
     * this field holds, so an earlier spinner that a later call replaced can no longer be reached
     * through it.
     */
    public KProgressHUD kProgressHUD;
    /**
     * Scratch values for the heating check. They hold the chosen device's property map, its "Func"
     * text and that text parsed as JSON, and every connect path overwrites them.
     */
    public String func;
    public Map<String, String> nowDevice;
    public JSONObject jsonObject;
    // 互动
    public View mChildOfContent;
    /**
     * Visible window height at the last layout pass. Because it starts at 0, the first pass always
     * counts as a change.
     */
    public int usableHeightPrevious = 0;
    public SoftKeyBroadManager softKeyBroadManager;
    /**
     * Sheet position saved before the enable-Bluetooth prompt, so onActivityResult can pick the
     * same entry from deviceTagList once the user answers.
     */
    public int devicePosition;
    /**
     * Holds the text of the last message built by sendJson. Each call replaces it, together with
     * jsonMap.
     */
    public String jsonStr;
    /**
     * Full stored device list. Only index 0 is copied into deviceArr.
     */
    public List<Map<String, Map<String, String>>> trainFinishArr;
    public HashMap<String, String> jsonMap;
    /**
     * Tab pages shown by MyPagerAdapter. LocalReceiver5 swaps in a new list for each selected
     * device instead of changing this one in place.
     */
    public ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * room_layout is the pre-call screen and call_video_layout is the video screen. Starting a
     * video call hides the first and shows the second, and every hang-up path does the reverse.
     */
    public RelativeLayout room_layout,call_video_layout;
    /**
     * True while the microphone is sending. Each new video call sets it back to true with the
     * filled icon, and didSwitchAudio flips it together with muteLocalAudioStream.
     */
    public boolean isToggleMute = true;
    public NERtcVideoView mLocalPreviewView;
    public NERtcVideoView remoteView;
    /**
     * Channel name of the current call. Call notices sent through sendJson carry it in their name
     * field.
     */
    public String mRoomId;
    /**
     * Eight random digits parsed as an int, so a leading zero is lost: "04817263" becomes 4817263.
     * The largest possible value, 99999999, fits in an int.
     */
    public int mUserId;
    /**
     * Set when the remote user joins a video call. While it is false, taps on the video area do
     * nothing, and every hang-up path and onDestroy clear it.
     */
    public boolean didReceiveRemote = false;
    /**
     * Requested in init with request code 30, before the call engine is set up.
     */
    public String[] permission2Apply = {Manifest.permission.CAMERA};
    // 广播接收
    public IntentFilter intentFilter, intentFilter4, intentFilter5, intentFilter6, intentFilter7, intentFilter8, intentFilter9, intentFilter10;
    /**
     * Eight receivers, one for each action group. Each one is registered in init and unregistered
     * in onDestroy, so a receiver added in one place must be added in the other as well.
     */
    public LocalReceiver localReceiver;
    public LocalReceiver4 localReceiver4;
    public LocalReceiver5 localReceiver5;
    public LocalReceiver6 localReceiver6;
    public LocalReceiver7 localReceiver7;
    public LocalReceiver8 localReceiver8;
    public LocalReceiver9 localReceiver9;
    public LocalReceiver10 localReceiver10;

    /**
     * When the keyboard opens, the chat area is brought to the front and the input row gets a
     * bottom margin equal to the keyboard height. With a 900 px keyboard, the row sits 900 px
     * above the bottom edge. When the keyboard closes, the content area comes back to the front
     * and the margin returns to 0.
     */
    public SoftKeyBroadManager.SoftKeyboardStateListener softKeyboardStateListener = new SoftKeyBroadManager.SoftKeyboardStateListener() {
        @Override
        public void onSoftKeyboardOpened(int keyboardHeightInPx) {
            //键盘弹起来
            chatLayout.bringToFront();
            // A new params object is built each time, so the new margin never keeps values from
            // the previous layout.
            LinearLayout.LayoutParams etChatLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            //设置文本框的外边距
            etChatLayoutParams.setMargins(0, 0, 0, keyboardHeightInPx);
            enterLayout.setLayoutParams(etChatLayoutParams);
        }

        @Override
        public void onSoftKeyboardClosed() {
            //键盘关闭
            contentLayout.bringToFront();
            LinearLayout.LayoutParams etChatLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            //设置文本框的外边距
            etChatLayoutParams.setMargins(0, 0, 0, 0);
            enterLayout.setLayoutParams(etChatLayoutParams);
        }
    };

    @Override
    public int setViewId() {
        return R.layout.activity_various_interactive;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // Global flag marking this screen as open. onDestroy sets it back to false.
        MyApplication.isVariousInteractive = true;
        //禁止录屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        buttonsCallContainer = findViewById(R.id.buttons_call_container);
        toggleMuteButton = findViewById(R.id.button_call_toggle_mic);
        videoChatTip = findViewById(R.id.videoChatTip);
        videoChatBtn = findViewById(R.id.videoChatBtn);
        voiceChatBtn = findViewById(R.id.voiceChatBtn);
        fullScreen = findViewById(R.id.full_screen);
        controlLayout = findViewById(R.id.control_layout);
        textChat = findViewById(R.id.textChat);
        mainLayout = findViewById(R.id.main_layout);
        noDevice = findViewById(R.id.no_device);
        enterLayout = findViewById(R.id.enter_layout);
        chatLayout = findViewById(R.id.chat_layout);
        contentLayout = findViewById(R.id.content_layout);
        deviceSelect = findViewById(R.id.deviceSelect);
        variousInteractiveContent = findViewById(R.id.various_interactive_content);
        heatingBtn = findViewById(R.id.heating_btn);
        rlvBarrage = findViewById(R.id.rlv_barrage);
        remoteView = findViewById(R.id.trtc_tc_cloud_view_1);
        mLocalPreviewView = findViewById(R.id.trtc_tc_cloud_view_main);

        // Starts empty. Tabs appear only after LocalReceiver5 builds them for a selected device.
        mTitles = new ArrayList<>();

        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ImmersionBar.with(this).init();
        // Stops the device when the session starts, using whichever path is active. With a GATT
        // device held, it writes {0x00,0x00} to aaa1. Only after that write succeeds does it write
        // {0x00,0x01} to aaa3, the same bytes heatingTap sends to turn heating off. If the first
        // write fails, the second is never sent.
        if (MyApplication.bleDevice != null) {
            // 写入特征值 写入数据
            byte[] bluetoothBytes = {0x00, 0x00};
            // In this class, characteristic aaa1 of service aaa0 receives the pattern and
            // custom-control writes, and aaa3 receives the heating writes.
            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb", "0000aaa1-0000-1000-8000-00805f9b34fb", bluetoothBytes, new BleWriteCallback() {
                @Override
                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                    Log.e("ddd", "发送数据成功");
                    // 写入特征值 写入数据
                    byte[] bluetoothBytes = {0x00, 0x01};
                    // The write is nested in the success callback, so it starts only after the
                    // first one has finished.
                    BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb", "0000aaa3-0000-1000-8000-00805f9b34fb", bluetoothBytes, new BleWriteCallback() {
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
        } else {
            // With no GATT device held, the advertising path is used only if noBleBluetooth was
            // already set. It advertises the command for "00". One second later, the task stops
            // it, advertises the command for "24" (the code heatingTap uses for heating off) and
            // hands over to setTimerCs, which stops that burst a further second later.
            if (MyApplication.noBleBluetooth) {
                // Clears any pending follow-up first, so the null test below passes and a fresh
                // timer is created.
                cancelTimer();
                BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("00"));
                // 延迟字段重新发送字段
                if (null == bluetoothRadioTimer) {
                    bluetoothRadioTimer = new Timer();
                    TimerTask timerTask = new TimerTask() {
                        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                        @Override
                        public void run() {
                            // 普通蓝牙设置停止循环
                            BeaconManager.getInstance().stopAdvertising();

                            // The field is cleared before setTimerCs is called, because setTimerCs
                            // schedules only when it finds null. Without this step, the final stop
                            // would not be scheduled and the "24" burst would keep running.
                            bluetoothRadioTimer = null;
                            BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("24"));

                            // Ends the "24" burst 1 s after it starts.
                            setTimerCs();
                        }
                    };
                    bluetoothRadioTimer.schedule(timerTask, 1000);
                }
            }
        }

        // Global flag set when this screen opens. Nothing in this class clears it again.
        MyApplication.isRemoteControl = true;
        dataSave = new ListDataSave(VariousInteractiveActivity.this, "zalo");
        // 获取设备信息
        trainFinishArr = dataSave.getDataList("AllDevice");
        // When nothing is stored, the map stays empty. selectDevice then shows an empty sheet, and
        // no device can be chosen.
        if (trainFinishArr.isEmpty()) {
            deviceArr = new HashMap<>();
        } else {
            deviceArr = trainFinishArr.get(0);
        }

        // Asks for the camera with request code 30 before the call engine is set up.
        getRequestPermissions(30, permission2Apply, getString(R.string.permission2_apply));

        // 设置视频引擎的回调
        try {
            // Initialises the call engine with a callback that finishes each join. Any exception
            // from init is only printed, so the later engine calls in this method still run.
            NERtcEx.getInstance().init(VariousInteractiveActivity.this, "YOUR_NERTC_APP_KEY", new NERtcCallback() {
                @Override
                public void onJoinChannel(int result, long channelId, long elapsed, long uid) {
                    Log.e("NERtcEx", "加入房间" + result);
                    // A non-zero result means the join failed. The spinner is closed and no
                    // invitation is sent, while the layouts changed by the click handler stay as
                    // they are.
                    if (result != 0) {
                        if (kProgressHUD != null) {
                            kProgressHUD.dismiss();
                        }
                        return;
                    }
                    if (isVoiceChat) {
                        // An invitation is sent only when this side started the call.
                        // LocalReceiver4 sets the reply label when the friend's invitation
                        // arrives, so when answering, the label matches and no second invitation
                        // goes out. Data "2" marks a voice invitation, and data "0" further below
                        // marks a video one.
                        if (!voiceChatBtn.getText().equals(getString(R.string.voice_chat_reply))) {
                            sendJson("2", mRoomId, "VideoChatNotification", "");
                        }
                        // Once joined, the voice button offers leaving, and any invitation tip is
                        // hidden.
                        voiceChatBtn.setText(getString(R.string.exitVoice));
                        videoChatTip.setVisibility(View.GONE);
                    } else {
                        // Video is set up only after a successful join. Local capture is switched
                        // on, recording volume is set to 400 and scaling type to 0, then the
                        // preview canvas is bound and drawn above the remote view through
                        // setZOrderMediaOverlay.
                        NERtcEx.getInstance().enableLocalVideo(true);
                        NERtcEx.getInstance().adjustRecordingSignalVolume(400);
                        mLocalPreviewView.setScalingType(0);
                        NERtcEx.getInstance().setupLocalVideoCanvas(mLocalPreviewView);
                        mLocalPreviewView.setVisibility(View.VISIBLE);
                        mLocalPreviewView.setZOrderMediaOverlay(true);
                        if (!videoChatBtn.getText().equals(getString(R.string.video_chat_reply))) {
                            sendJson("0", mRoomId, "VideoChatNotification", "");
                        }
                    }
                    if (kProgressHUD != null) {
                        kProgressHUD.dismiss();
                    }
                }

                @Override
                public void onLeaveChannel(int result) {
                    Log.e("NERtcEx", "离开房间");
                }

                @Override
                public void onUserJoined(long uid) {
                    Log.e("NERtcEx", "对方加入房间");
                    // Remote video is bound only in a video call. Setting didReceiveRemote here is
                    // what lets taps on the video area toggle the call buttons.
                    if (!isVoiceChat) {
                        didReceiveRemote = true;
                        // Playback volume 400 mirrors the recording volume set on join.
                        NERtcEx.getInstance().adjustPlaybackSignalVolume(400);
                        remoteView.setScalingType(0);
                        NERtcEx.getInstance().setupRemoteVideoCanvas(remoteView, uid);
                    }
                }

                @Override
                public void onUserLeave(long uid, int reason) {
                    Log.e("NERtcEx", "对方离开房间");
                }

                @Override
                public void onUserVideoStart(long uid, int maxProfile) {
                    Log.e("NERtcEx", "监听远端用户发布视频流的事件，回调中携带对方的 uid 与发布的视频分辨率。");
                    // Subscribes to the user's high-quality stream and shows the remote view. A
                    // voice call ignores this event, so no video surface appears there.
                    if (!isVoiceChat) {
                        NERtcEx.getInstance().subscribeRemoteVideoStream(uid, NERtcRemoteVideoStreamType.kNERtcRemoteVideoStreamTypeHigh, true);
                        remoteView.setVisibility(View.VISIBLE);
                    }
                }

                // The remaining callbacks are required by the interface and do nothing.
                @Override
                public void onClientRoleChange(int oldRole, int newRole) {
                }

                @Override
                public void onDisconnect(int reason) {
                }

                @Override
                public void onUserAudioStart(long uid) {
                }

                @Override
                public void onUserAudioStop(long uid) {
                }

                @Override
                public void onUserJoined(long uid, NERtcUserJoinExtraInfo joinExtraInfo) {
                }

                @Override
                public void onUserLeave(long uid, int reason, NERtcUserLeaveExtraInfo leaveExtraInfo) {
                }

                @Override
                public void onUserVideoStop(long uid) {
                }
            }, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Applied once at start, before any join, so every call in this session uses crop mode 1.
        NERtcVideoConfig videoConfig = new NERtcVideoConfig();
        //视频等比缩放，裁剪显示
        videoConfig.videoCropMode = 1;
        NERtcEx.getInstance().setLocalVideoConfig(videoConfig);

        // Fetches this user's nickname. The request is asynchronous, so the name may arrive after
        // the first chat line is sent.
        getUserInfo();

        // 确定取消dialog
        mStringBts = new String[2];
        // Index 0 is the cancel label and index 1 the confirm label. exitTap's first handler
        // cancels and its second confirms.
        mStringBts[0] = getString(R.string.quxiao);
        mStringBts[1] = getString(R.string.queding);

        // 解决键盘弹出挡住输入框
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        //检查权限
        CheckPermissionUtils.isHasPermission(VariousInteractiveActivity.this);
        // Each filter listens for one action name: close, VideoInvitation, connecting,
        // RhythmPattern, AloneRhythmPattern, the two custom pattern actions, TextChat and
        // Kegel_Ble_State. RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from this
        // app's own package.
        intentFilter = new IntentFilter();
        intentFilter.addAction("close");
        localReceiver = new LocalReceiver();
        registerReceiver(localReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        intentFilter4 = new IntentFilter();
        intentFilter4.addAction("VideoInvitation");
        localReceiver4 = new LocalReceiver4();
        registerReceiver(localReceiver4, intentFilter4, Context.RECEIVER_NOT_EXPORTED);
        intentFilter5 = new IntentFilter();
        intentFilter5.addAction("connecting");
        localReceiver5 = new LocalReceiver5();
        registerReceiver(localReceiver5, intentFilter5, Context.RECEIVER_NOT_EXPORTED);
        intentFilter6 = new IntentFilter();
        intentFilter6.addAction("RhythmPattern");
        localReceiver6 = new LocalReceiver6();
        registerReceiver(localReceiver6, intentFilter6, Context.RECEIVER_NOT_EXPORTED);
        intentFilter9 = new IntentFilter();
        intentFilter9.addAction("AloneRhythmPattern");
        localReceiver9 = new LocalReceiver9();
        registerReceiver(localReceiver9, intentFilter9, Context.RECEIVER_NOT_EXPORTED);
        intentFilter10 = new IntentFilter();
        // One receiver handles two actions, and LocalReceiver10 tells them apart with getAction.
        intentFilter10.addAction("CustomControlPattern");
        intentFilter10.addAction("CustomClassicPattern");
        localReceiver10 = new LocalReceiver10();
        registerReceiver(localReceiver10, intentFilter10, Context.RECEIVER_NOT_EXPORTED);
        intentFilter7 = new IntentFilter();
        intentFilter7.addAction("TextChat");
        localReceiver7 = new LocalReceiver7();
        registerReceiver(localReceiver7, intentFilter7, Context.RECEIVER_NOT_EXPORTED);
        intentFilter8 = new IntentFilter();
        // Besides any outside sender, Kegel_Ble_State is also broadcast by the GATT disconnect
        // callback in startScan.
        intentFilter8.addAction("Kegel_Ble_State");
        localReceiver8 = new LocalReceiver8();
        registerReceiver(localReceiver8, intentFilter8, Context.RECEIVER_NOT_EXPORTED);

        // Both layouts are looked up here, after the receivers are registered. LocalReceiver4 can
        // use them only once a broadcast arrives, and that is handled on the main thread after
        // init returns.
        room_layout = findViewById(R.id.room_layout);
        call_video_layout = findViewById(R.id.call_video_layout);

        connectButton = findViewById(R.id.connect_button);
        connectButton.setOnClickListener(connectListener);
        connect_voice_button = findViewById(R.id.connect_voice_button);
        connect_voice_button.setOnClickListener(connectVoiceListener);

        // Taps on the video screen toggle the call buttons only after remote video has arrived.
        call_video_layout.setOnClickListener(view -> toggleButtonContainer());

        // 输入完毕
        textChat.setOnImputCompleteListener(() -> {

        });
        //获取最外层view
        mChildOfContent = mainLayout.getChildAt(0);
        // Runs on every layout pass of the content view. possiblyResizeChildOfContent ignores
        // passes in which the visible height did not change.
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(() -> possiblyResizeChildOfContent());

        // Watches mainLayout and reports the keyboard opening and closing to
        // softKeyboardStateListener. This runs alongside the global layout check above.
        softKeyBroadManager = new SoftKeyBroadManager(mainLayout);

        softKeyBroadManager.addSoftKeyboardStateListener(softKeyboardStateListener);

        // One second after start, this restores the link state of a device chosen before the
        // screen opened. TimerTask runs off the UI thread, so the view work is posted with
        // runOnUiThread. Nothing happens unless Bluetooth is marked on, a device key is set and
        // deviceArr exists.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> {
                    if (MyApplication.isOpenBluetooth && MyApplication.whichDevice != null && deviceArr != null) {
                        // A device whose Wireless entry is "ble" counts as connected only if a
                        // GATT device is already held in MyApplication.bleDevice. Any other
                        // device, including a key missing from deviceArr, is marked connected at
                        // once.
                        if (deviceArr.get(MyApplication.whichDevice) != null && deviceArr.get(MyApplication.whichDevice).get("Wireless") != null && deviceArr.get(MyApplication.whichDevice).get("Wireless").equals("ble")) {
                            // 蓝牙连接设备
                            if (MyApplication.bleDevice != null) {
                                // 设备连接状态设置变量
                                deviceSelect.setImageResource(R.mipmap.device_link_h);
                                isConnectedDevice = true;
                                Toast.makeText(VariousInteractiveActivity.this, getString(R.string.hu_dong_connect_tip1), Toast.LENGTH_SHORT).show();
                                // Device keys containing vibrator_egg, vibrator_spear or
                                // masturbation_cup always get the heating button. Other devices
                                // show it only when Func holds a heating entry set to true. For
                                // Func {"heating":true} the button appears, while for
                                // {"heating":false} or text without "heating" it stays hidden. The
                                // contains test keeps getBoolean from throwing on a missing key.
                                if (MyApplication.whichDevice.contains("vibrator_egg") || MyApplication.whichDevice.contains("vibrator_spear") || MyApplication.whichDevice.contains("masturbation_cup")) {
                                    heatingBtn.setVisibility(View.VISIBLE);
                                } else {
                                    nowDevice = deviceArr.get(MyApplication.whichDevice);
                                    func = nowDevice.get("Func");
                                    try {
                                        jsonObject = new JSONObject(func);
                                        // 发热按钮显示隐藏
                                        if (func.contains("heating")) {
                                            if (jsonObject.getBoolean("heating")) {
                                                heatingBtn.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                // Tells the friend which device is linked. The mode is
                                // "connecting", the same action name that LocalReceiver5 listens
                                // for.
                                sendJson("0000", PreferenceUtil.getString("nickname",""), "connecting", MyApplication.whichDevice);
                            }
                        } else {
                            // 设备连接状态设置变量
                            deviceSelect.setImageResource(R.mipmap.device_link_h);
                            isConnectedDevice = true;
                            Toast.makeText(VariousInteractiveActivity.this, getString(R.string.hu_dong_connect_tip1), Toast.LENGTH_SHORT).show();
                            if (MyApplication.whichDevice.contains("vibrator_egg") || MyApplication.whichDevice.contains("vibrator_spear") || MyApplication.whichDevice.contains("masturbation_cup")) {
                                heatingBtn.setVisibility(View.VISIBLE);
                            } else {
                                // This branch catches any exception. A failure while reading Func
                                // therefore only skips the heating check, and the connect notice
                                // below is still sent.
                                try {
                                    nowDevice = deviceArr.get(MyApplication.whichDevice);
                                    if (nowDevice != null) {
                                        func = nowDevice.get("Func");
                                    }
                                    jsonObject = new JSONObject(func);
                                    // 发热按钮显示隐藏
                                    if (func.contains("heating")) {
                                        if (jsonObject.getBoolean("heating")) {
                                            heatingBtn.setVisibility(View.VISIBLE);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            sendJson("0000", PreferenceUtil.getString("nickname",""),"connecting", MyApplication.whichDevice);
                        }
                    }
                });
            }
        }, 1000);
        // 获取好友昵称
        getFriendInfo();
        // Scroll state of the barrage list comes back through isTouchMessage.
        rlvBarrage.setOnScrollMessageListener(this);
    }

    /**
     * Builds one flat JSON message and hands it to MyApplication.mInstance.send, addressed to the
     * stored friend_id. It holds the fixed "seltanix" and "cmd" values, the sender and receiver
     * ids from preferences (an empty string when unset), then data, name, mode and deviceName from
     * the arguments. For example, sendJson("1", room, "VideoChatNotification", "") carries data
     * "1" under mode VideoChatNotification. Gson follows HashMap iteration order, so the key order
     * in the text is not fixed.
     */
    public final void sendJson(String data, String userName,String text_chat, String deviceStatus) {
        jsonMap = new HashMap<>();
        jsonMap.put("seltanix","json");
        jsonMap.put("cmd", "data");
        jsonMap.put("userid", PreferenceUtil.getString("userid",""));
        jsonMap.put("recvuserid", PreferenceUtil.getString("friend_id",""));
        jsonMap.put("data", data);
        jsonMap.put("name", userName);
        jsonMap.put("mode", text_chat);
        jsonMap.put("deviceName", deviceStatus);
        jsonStr = new Gson().toJson(jsonMap);
        MyApplication.mInstance.send(PreferenceUtil.getString("friend_id",""), jsonStr);
    }

    /**
     * 生成8位数字号码
     */
    public  String genRandomNum(){
        // nextInt(10) returns 0 to 9, and each of those is a valid index into str. Every pass
        // therefore appends one digit, and the loop stops after exactly eight. The result can
        // start with zero, for example "04817263".
        int maxNum = 10;
        int i;
        int count = 0;
        char[] str = { '0', '1', '2', '3', '4', '5',
                '6', '7', '8', '9' };

        StringBuffer pwd = new StringBuffer("");
        Random r = new Random();
        while(count < 8){
            //生成随机数，取绝对值，防止 生成负数，

            i = Math.abs(r.nextInt(maxNum));

            if (i >= 0 && i < str.length) {
                pwd.append(str[i]);
                count ++;
            }
        }

        return pwd.toString();
    }

    public final View.OnClickListener connectListener = new View.OnClickListener() {
        // Starts a video call. The spinner stays up until onJoinChannel reports the outcome,
        // because the join itself is asynchronous.
        public void onClick(View v) {
            showProgress(getString(R.string.connecting));
            room_layout.setVisibility(RelativeLayout.GONE);
            call_video_layout.setVisibility(RelativeLayout.VISIBLE);

            // parseInt drops a leading zero. The value stays positive and below 100000000.
            mUserId = Integer.parseInt(genRandomNum());
            // A room number of exactly 8 characters after trimming is reused as the channel name.
            // Otherwise a fresh number from Utils.genRandomNum is used, and that number travels to
            // the friend in the invitation's name field.
            if (!TextUtils.isEmpty(MyApplication.roomNumber) && MyApplication.roomNumber.trim().length() == 8) {
                mRoomId =  MyApplication.roomNumber;
            } else {
                mRoomId = Utils.genRandomNum();
            }

            // 显示全部按钮
            buttonsCallContainer.setVisibility(View.VISIBLE);

            // Each new video call starts with the microphone on and the filled icon.
            isToggleMute = true;
            toggleMuteButton.setBackground(getResources().getDrawable(R.mipmap.translation_fill));

            // Cleared before the join, so onJoinChannel takes the video branch.
            isVoiceChat = false;
            NERtcEx.getInstance().joinChannel(null, mRoomId, mUserId);
        }
    };

    public final View.OnClickListener connectVoiceListener = new View.OnClickListener() {
        // Acts as a toggle. During a voice call it leaves the channel, restores the pre-call
        // screen and sends data "1". Otherwise it hides the video button and joins as a voice
        // call, leaving room_layout in view because no video is shown.
        public void onClick(View v) {
            if (isVoiceChat) {
                isVoiceChat = false;
                NERtcEx.getInstance().leaveChannel();
                didReceiveRemote = false;
                connect_voice_button.setVisibility(RelativeLayout.VISIBLE);
                voiceChatBtn.setText(getString(R.string.invite_voice));
                connectButton.setVisibility(RelativeLayout.VISIBLE);
                videoChatBtn.setText(getString(R.string.video_chat_invite));
                videoChatTip.setVisibility(View.GONE);
                room_layout.setVisibility(RelativeLayout.VISIBLE);
                mLocalPreviewView.setVisibility(View.GONE);
                remoteView.setVisibility(View.GONE);
                call_video_layout.setVisibility(RelativeLayout.GONE);

                // Data "1" is the value LocalReceiver4 treats as a hang-up.
                sendJson("1", mRoomId, "VideoChatNotification", "");
            } else {
                showProgress(getString(R.string.connectVoice));
                connectButton.setVisibility(RelativeLayout.GONE);

                mUserId = Integer.parseInt(genRandomNum());
                if (!TextUtils.isEmpty(MyApplication.roomNumber) && MyApplication.roomNumber.trim().length() == 8) {
                    mRoomId =  MyApplication.roomNumber;
                } else {
                    mRoomId = Utils.genRandomNum();
                }

                // Set before the join, so onJoinChannel sends the voice invitation and skips the
                // video setup.
                isVoiceChat = true;
                NERtcEx.getInstance().joinChannel(null, mRoomId, mUserId);
            }
        }
    };

    // 收到对方视频后，点击切换通话按钮的显示
    public final void toggleButtonContainer() {
        // Before remote video has arrived, the button row keeps its current visibility.
        if (didReceiveRemote) {
            if (buttonsCallContainer.getVisibility() == View.GONE) {
                buttonsCallContainer.setVisibility(View.VISIBLE);
            } else {
                buttonsCallContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Ends a call of either kind with the same reset as leaving a voice call. It then sends data
     * "1" with the current room, which LocalReceiver4 handles as a hang-up. The View parameter
     * lets it serve as a click handler.
     */
    public void didHangup(View view) {
        isVoiceChat = false;
        NERtcEx.getInstance().leaveChannel();
        didReceiveRemote = false;
        connect_voice_button.setVisibility(RelativeLayout.VISIBLE);
        voiceChatBtn.setText(getString(R.string.invite_voice));
        connectButton.setVisibility(RelativeLayout.VISIBLE);
        videoChatBtn.setText(getString(R.string.video_chat_invite));
        videoChatTip.setVisibility(View.GONE);
        room_layout.setVisibility(RelativeLayout.VISIBLE);
        mLocalPreviewView.setVisibility(View.GONE);
        remoteView.setVisibility(View.GONE);
        call_video_layout.setVisibility(RelativeLayout.GONE);

        sendJson("1", mRoomId, "VideoChatNotification", "");
    }

    /**
     * Switches the capture camera. It has an effect only while local video is running.
     */
    public void didSwitchCamera(View view) {
        NERtcEx.getInstance().switchCamera();
    }

    public void didSwitchAudio(View view) {
        // Flips the microphone. Leaving the mute flag and the icon to change together keeps them
        // from ever disagreeing.
        if (isToggleMute) {
            isToggleMute = false;
            toggleMuteButton.setBackground(getResources().getDrawable(R.mipmap.translation));
            NERtcEx.getInstance().muteLocalAudioStream(true);
        } else {
            isToggleMute = true;
            toggleMuteButton.setBackground(getResources().getDrawable(R.mipmap.translation_fill));
            NERtcEx.getInstance().muteLocalAudioStream(false);
        }
    }

    // 用户基本信息
    public final void getUserInfo() {
        // Fetches this user's profile from a URL produced by EncryptionDecryption.decode. The
        // reply must hold response.result and response.msg. On success, the top-level nickname
        // becomes MyApplication.userNickName, which textChatSend puts in front of sent chat lines.
        // A false result shows msg, bad JSON is only printed, and a network error shows the
        // network toast.
        HttpRequestUtil.httpGetRequest(EncryptionDecryption.decode("4KsbPJaMdpXVmlCn158T1RZFvrNU5cvyar2iFfaxJgmpOIo1p+pT1nFNDPZb2R9j"), true, new HttpRequestUtil.ResponseListener() {
            @Override
            public void getResponseData(String responseData) {
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    JSONObject response = jsonObject.getJSONObject("response");
                    Boolean result = response.getBoolean("result");
                    String msg = response.getString("msg");

                    if (result) {
                        MyApplication.userNickName = jsonObject.getString("nickname");
                    } else {
                        // 获取API失败
                        Toast.makeText(VariousInteractiveActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void returnException(Exception e, String responseMsg) {
                Toast.makeText(VariousInteractiveActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The reply has the same shape as in getUserInfo, but here the top-level idnum field, not
     * nickname, is stored as MyApplication.friendNickName. LocalReceiver7 puts that value in front
     * of received chat lines.
     */
    public final void getFriendInfo() {
        // The friend is looked up by the stored friend_id, which both sides hold, and is added as
        // the fuserid query value.
        HttpRequestUtil.httpGetRequest(EncryptionDecryption.decode("4KsbPJaMdpXVmlCn158T1TsZ5FSVx3u/kd09kq6o6Ut5lOY9IIFRkd1xSUv5a48u") + "&fuserid=" + PreferenceUtil.getString("friend_id",""), true, new HttpRequestUtil.ResponseListener() {
            @Override
            public void getResponseData(String responseData) {
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    JSONObject response = jsonObject.getJSONObject("response");
                    Boolean result = response.getBoolean("result");
                    String msg = response.getString("msg");

                    if (result) {
                        MyApplication.friendNickName = jsonObject.getString("idnum");
                    } else {
                        // 获取API失败
                        Toast.makeText(VariousInteractiveActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void returnException(Exception e, String responseMsg) {
                Toast.makeText(VariousInteractiveActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 初始化弹幕
     */
    @Override
    public void initMessages(List<LiveBarrageModel> messages) {
        // Null input is dropped here, so the barrage view never receives one.
        if (null == messages){
            return;
        }
        rlvBarrage.initMessages(messages);
    }

    /**
     * 初始化弹幕消息
     */
    @Override
    public void initMessage(LiveBarrageModel message) {
        if (null == message){
            return;
        }
        rlvBarrage.initMessage(message);
    }

    /**
     * 发送弹幕消息
     */
    @Override
    public synchronized void addMessages(List<LiveBarrageModel> message) {
        // The adding methods are synchronized on the activity, so two callers cannot interleave
        // additions. The two init methods above are not synchronized.
        if (null == message){
            return;
        }
        rlvBarrage.addMessages(message);
    }

    /**
     * 发送弹幕消息
     */
    @Override
    public synchronized void addMessage(LiveBarrageModel message) {
        if (null == message){
            return;
        }
        rlvBarrage.addMessage(message);
    }

    @Override
    public synchronized void addTipMessage(LiveBarrageModel message) {
        if (null == message){
            return;
        }
        rlvBarrage.addTipMessage(message);
    }

    @Override
    public void findView() {

    }

    @Override
    public void initEvents() {

    }

    @Override
    public void loadData() {

    }

    /**
     * 上下滑动时，是否展示 “有多少条消息” 按钮
     */
    @Override
    public void isTouchMessage(boolean isScroll) {
        // While the list is scrolling, last-item tracking is switched off. Once scrolling stops,
        // it is switched back on only if the list is resting at the bottom.
        if (isScroll) {
            //滚动之时允许
            rlvBarrage.updateLastItemStatus(false);
        } else {
            if (rlvBarrage.isScrollBottom()) {
                rlvBarrage.updateLastItemStatus(true);
            }
        }
    }

    /**
     * These interface callbacks are left empty, and this class shows no message count.
     */
    @Override
    public void calculateMessageCount(final int lastLength) {

    }

    @Override
    public void showMessageCount(boolean visible) {

    }

    @Override
    public void onTabSelect(int position) {

    }

    @Override
    public void onTabReselect(int position) {

    }

    /**
     * 关闭普通蓝牙
     */
    public final void cancelTimer() {
        // 普通蓝牙设置停止循环
        BeaconManager.getInstance().stopAdvertising();

        // Together with the stop above, this drops any pending follow-up task. Setting the field
        // to null is what lets the next setTimerCs call, or the inline timer blocks, create a new
        // timer. Most advertising paths call this before sending a new command.
        if (bluetoothRadioTimer != null) {
            bluetoothRadioTimer.cancel();
            bluetoothRadioTimer = null;
        }
    }

    /**
     * Toggles heating on the active path. The advertising path uses code "24" for off and "25" for
     * on, and setTimerCs stops each burst 1 s later. The GATT path writes {0x00,0x01} for off and
     * {0x01,0x01} for on to aaa3, so only the first byte differs.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void heatingTap(View view) {
        // When heating is currently on, this branch turns it off.
        if (isheating) {
            if (MyApplication.noBleBluetooth) {
                // 普通蓝牙设置停止循环
                cancelTimer();

                BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("24"));

                // cancelTimer has just cleared the field, so setTimerCs schedules the stop.
                setTimerCs();

                isheating = false;
                heatingBtn.setImageResource(R.mipmap.heating_n2);
            } else {
                // 写入特征值 写入数据
                byte[] bluetoothBytes = {0x00, 0x01};
                BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb", "0000aaa3-0000-1000-8000-00805f9b34fb", bluetoothBytes, new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        Log.e("ddd", "发送数据成功");
                        // The state changes only after the device has accepted the write.
                        isheating = false;
                        heatingBtn.setImageResource(R.mipmap.heating_n2);
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                    }
                });
            }

        } else {
            if (MyApplication.noBleBluetooth) {
                // 普通蓝牙设置停止循环
                cancelTimer();

                BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("25"));

                setTimerCs();

                isheating = true;
                heatingBtn.setImageResource(R.mipmap.heating_h);
            } else {
                // 写入特征值 写入数据
                byte[] bluetoothBytes = {0x01, 0x01};
                BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb", "0000aaa3-0000-1000-8000-00805f9b34fb", bluetoothBytes, new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        Log.e("ddd", "发送数据成功");
                        isheating = true;
                        heatingBtn.setImageResource(R.mipmap.heating_h);
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                    }
                });
            }
        }
    }

    /**
     * Schedules a stop of advertising 1 s later, but only when no follow-up is pending. The task
     * does not clear the field, so once it has run, another setTimerCs call does nothing until
     * cancelTimer resets the field. Call cancelTimer before each new command.
     */
    public final void setTimerCs() {
        // 延迟停止广播
        if (null == bluetoothRadioTimer) {
            bluetoothRadioTimer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void run() {
                    // 普通蓝牙设置停止循环
                    BeaconManager.getInstance().stopAdvertising();
                }
            };
            bluetoothRadioTimer.schedule(timerTask, 1000);
        }
    }

    /**
     * Handles "close". It shows a toast, opens MainActivity in a new task and finishes this
     * screen, and finishing leads to onDestroy's cleanup and the device stop.
     */
    public class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Toast.makeText(context, getString(R.string.close_tip), Toast.LENGTH_SHORT).show();

            Intent main = new Intent(context, MainActivity.class);
            main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(main);

            finish();
        }
    }

    /**
     * Entry point for scanning. On SDK 31 and above, it asks for the three newer Bluetooth
     * permissions and skips the GPS test. Below that, GPS must be on; otherwise a toast is shown
     * and the method returns, with the spinner from showProgress still up. Scanning starts only
     * when getRequestPermissions returns true for request code 1002.
     */
    @SuppressLint("MissingPermission")
    public final void checkPermissions() {
        int sdkVersion = Build.VERSION.SDK_INT;
        String[] permissionArray = new String[4];
        permissionArray[0] = Manifest.permission.BLUETOOTH;
        permissionArray[1] = Manifest.permission.BLUETOOTH_ADMIN;
        permissionArray[2] = Manifest.permission.ACCESS_FINE_LOCATION;
        permissionArray[3] = Manifest.permission.ACCESS_COARSE_LOCATION;
        if (sdkVersion >= 31) {
            // 申请系统版本大于等于31的权限
            permissionArray = new String[3];
            permissionArray[0] = Manifest.permission.BLUETOOTH_ADVERTISE;
            permissionArray[1] = Manifest.permission.BLUETOOTH_SCAN;
            permissionArray[2] = Manifest.permission.BLUETOOTH_CONNECT;
        } else {
            // 判断GPS是否是开启状态，没开启的话蓝牙扫描不到设备
            if (!checkGPSIsOpen()) {
                ToastUtil.toastLongMessage(getString(R.string.gpsNotifyMsg));
                return;
            }
        }
        if (getRequestPermissions(1002, permissionArray, getString(R.string.permission_content))) {
            startScan();
        }
    }

    public final boolean checkGPSIsOpen() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // A missing location service counts as GPS off.
        if (locationManager == null)
            return false;
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Scans for a device and connects to the first one whose name contains KGL or WB. A match
     * cancels the scan and the 3 s timeout before connecting. The timeout task tells a match from
     * no match by checking connectBleDevice, which the callers reset to null before each scan.
     */
    public final void startScan() {
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {

            }

            @Override
            public void onLeScan(BleDevice bleDevice) {
                super.onLeScan(bleDevice);
            }

            @Override
            public void onScanning(BleDevice bleDevice) {
                // Devices without a name are skipped.
                if (bleDevice.getName() != null && (bleDevice.getName().contains("KGL") || bleDevice.getName().contains("WB"))) {
                    connectBleDevice = bleDevice;
                    BleManager.getInstance().cancelScan();
                    // 取消扫描超时计时
                    if (null != scanTimer) {
                        scanTimer.cancel();
                        scanTimer = null;
                    }

                    // 连接蓝牙
                    BleManager.getInstance().connect(connectBleDevice, new BleGattCallback() {
                        @Override
                        public void onStartConnect() {

                        }

                        @Override
                        public void onConnectFail(BleDevice bleDevice, BleException exception) {
                            if (kProgressHUD != null) {
                                kProgressHUD.dismiss();
                            }
                            Toast.makeText(VariousInteractiveActivity.this, R.string.kegel_bluetooth_error1, Toast.LENGTH_SHORT).show();
                        }

                        // Stores the device globally so that writes elsewhere use it, closes the
                        // spinner and repeats the shared connected steps. It ends with the
                        // connecting notice to the friend.
                        @Override
                        public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                            // 连接成功保留为了后用
                            MyApplication.bleDevice = connectBleDevice;
                            if (kProgressHUD != null) {
                                kProgressHUD.dismiss();
                            }

                            // 设备连接状态设置变量
                            deviceSelect.setImageResource(R.mipmap.device_link_h);
                            isConnectedDevice = true;
                            Toast.makeText(VariousInteractiveActivity.this, getString(R.string.hu_dong_connect_tip1), Toast.LENGTH_SHORT).show();
                            if (MyApplication.whichDevice.contains("vibrator_egg") || MyApplication.whichDevice.contains("vibrator_spear") || MyApplication.whichDevice.contains("masturbation_cup")) {
                                heatingBtn.setVisibility(View.VISIBLE);
                            } else {
                                nowDevice = deviceArr.get(MyApplication.whichDevice);
                                func = nowDevice.get("Func");
                                try {
                                    jsonObject = new JSONObject(func);
                                    // 发热按钮显示隐藏
                                    if (func.contains("heating")) {
                                        if (jsonObject.getBoolean("heating")) {
                                            heatingBtn.setVisibility(View.VISIBLE);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            sendJson("0000", PreferenceUtil.getString("nickname",""), "connecting", MyApplication.whichDevice);
                        }

                        // Clears the global device and broadcasts Kegel_Ble_State with tag 1.
                        // LocalReceiver8 turns that into the disconnected icon and
                        // isConnectedDevice false, so the next device tap opens the sheet again.
                        @Override
                        public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
                            MyApplication.bleDevice = null;
                            Intent intent = new Intent("Kegel_Ble_State");
                            intent.putExtra("Kegel_Ble_Tag", 1);
                            sendBroadcast(intent);
                        }
                    });
                }
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {

            }
        });

        // Three seconds after the scan starts, the scan is cancelled on the UI thread. If nothing
        // matched, the three built-in device types fall back to the advertising path and count as
        // connected, while any other device shows a connection error.
        scanTimer = new Timer();
        TimerTask timeOutTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> {
                    BleManager.getInstance().cancelScan();
                    // 连接核心板超时产品没有蓝牙的情况
                    if (null == connectBleDevice) {
                        // 取消连接的进度
                        if (kProgressHUD != null && !isFinishing()) {
                            // The spinner is dismissed only when it is showing and the screen is
                            // not finishing.
                            if (kProgressHUD.isShowing()) {
                                kProgressHUD.dismiss();
                            }
                        }
                        // 针对无蓝牙的蛋和盒子
                        if (MyApplication.whichDevice.contains("vibrator_egg") || MyApplication.whichDevice.contains("vibrator_spear") || MyApplication.whichDevice.contains("masturbation_cup")) {
                            // 设置无核心蓝牙模式
                            MyApplication.noBleBluetooth = true;

                            // 设备连接状态设置变量
                            deviceSelect.setImageResource(R.mipmap.device_link_h);
                            isConnectedDevice = true;
                            Toast.makeText(VariousInteractiveActivity.this, getString(R.string.hu_dong_connect_tip1), Toast.LENGTH_SHORT).show();
                            heatingBtn.setVisibility(View.VISIBLE);

                            // Sent on the fallback too, so the friend gets the connect notice
                            // whichever path ends up in use.
                            sendJson("0000", PreferenceUtil.getString("nickname",""), "connecting", MyApplication.whichDevice);
                        } else {
                            Toast.makeText(VariousInteractiveActivity.this, R.string.kegel_bluetooth_error2, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        };
        scanTimer.schedule(timeOutTask, 3000);
    }

    /**
     * Shows an action sheet of stored device titles and connects the chosen one. The labels and
     * deviceTagList are filled in the same keySet pass, so position N in the sheet is key N in the
     * list. For example, keys {a, b} give the titles of a then b, and a tap on position 1 picks b.
     */
    public final void selectDevice() {
        String[] selectArray;
        selectArray = new String[deviceArr.keySet().size()];
        deviceTagList.clear();
        int index = 0;
        for (String device : deviceArr.keySet()) {
            selectArray[index] = deviceArr.get(device).get("Title");
            deviceTagList.add(device);
            index++;
        }
        ActionSheetDialog dialog = new ActionSheetDialog(VariousInteractiveActivity.this, selectArray, null);
        // Styling only. The two cancelText calls set the cancel label first and then its colour.
        dialog.lvBgColor(getResources().getColor(R.color.colorWhite));
        dialog.isTitleShow(false).show();
        dialog.layoutAnimation(null);
        dialog.cornerRadius(10);
        dialog.itemTextColor(getResources().getColor(R.color.dialog_color));
        dialog.cancelText(getResources().getString(R.string.cancel));
        dialog.cancelText(getResources().getColor(R.color.colorDarkGrey));
        // After a pick, the Bluetooth permissions are checked first with request code 1003. If
        // they are not granted, the pick is dropped and the user has to choose again.
        dialog.setOnOperItemClickL((parent, view, position, id) -> {
            dialog.dismiss();
            //  安卓12 蓝牙权限
            int sdk = Build.VERSION.SDK_INT;
            String[] permission = new String[2];
            permission[0] = Manifest.permission.BLUETOOTH;
            permission[1] = Manifest.permission.BLUETOOTH_ADMIN;
            if (sdk >= 31){
                permission = new String[] {
                        Manifest.permission.BLUETOOTH_ADVERTISE,
                        Manifest.permission.BLUETOOTH_SCAN,
                        Manifest.permission.BLUETOOTH_CONNECT};
            }
            if (!getRequestPermissions(1003, permission, getResources().getString(R.string.permission_content))){
                return;
            }
            // Saved before the Bluetooth test, so onActivityResult can resume with this entry.
            devicePosition = position;
            // There are three outcomes. Wireless "ble" selects GATT mode, reusing a held device or
            // scanning for one. A device that is not "ble" but has one of the three built-in names
            // also tries GATT first, and the scan timeout switches it to advertising if no device
            // answers. Anything else selects advertising mode and counts as connected at once.
            if (MyApplication.isOpenBluetooth) {
                String device = deviceTagList.get(position);
                MyApplication.whichDevice = device;
                // 能否连接蓝牙
                if (deviceArr.get(device).get("Wireless").equals("ble")) {
                    // 设置为有核心蓝牙模式
                    MyApplication.noBleBluetooth = false;
                    if (MyApplication.bleDevice != null) {
                        deviceSelect.setImageResource(R.mipmap.device_link_h);
                        isConnectedDevice = true;
                        Toast.makeText(VariousInteractiveActivity.this, getString(R.string.hu_dong_connect_tip1), Toast.LENGTH_SHORT).show();
                        if (MyApplication.whichDevice.contains("vibrator_egg") || MyApplication.whichDevice.contains("vibrator_spear") || MyApplication.whichDevice.contains("masturbation_cup")) {
                            heatingBtn.setVisibility(View.VISIBLE);
                        } else {
                            nowDevice = deviceArr.get(MyApplication.whichDevice);
                            func = nowDevice.get("Func");
                            try {
                                jsonObject = new JSONObject(func);
                                // 发热按钮显示隐藏
                                if (func.contains("heating")) {
                                    if (jsonObject.getBoolean("heating")) {
                                        heatingBtn.setVisibility(View.VISIBLE);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        sendJson("0000", PreferenceUtil.getString("nickname",""), "connecting", MyApplication.whichDevice);
                    } else {
                        showProgress(getString(R.string.connect_now));
                        // Reset so the scan timeout can tell a new match from an earlier one.
                        connectBleDevice = null;
                        checkPermissions();
                    }
                } else {
                    // 是否是没有蓝牙的跳蛋，产品设置为无核心按钮无用来讲
                    if (MyApplication.whichDevice.contains("vibrator_egg") || MyApplication.whichDevice.contains("vibrator_spear") || MyApplication.whichDevice.contains("masturbation_cup")) {
                        // 设置为有核心蓝牙模式
                        MyApplication.noBleBluetooth = false;
                        if (MyApplication.bleDevice != null) {
                            deviceSelect.setImageResource(R.mipmap.device_link_h);
                            isConnectedDevice = true;
                            Toast.makeText(VariousInteractiveActivity.this, getString(R.string.hu_dong_connect_tip1), Toast.LENGTH_SHORT).show();
                            if (MyApplication.whichDevice.contains("vibrator_egg") || MyApplication.whichDevice.contains("vibrator_spear") || MyApplication.whichDevice.contains("masturbation_cup")) {
                                heatingBtn.setVisibility(View.VISIBLE);
                            } else {
                                nowDevice = deviceArr.get(MyApplication.whichDevice);
                                func = nowDevice.get("Func");
                                try {
                                    jsonObject = new JSONObject(func);
                                    // 发热按钮显示隐藏
                                    if (func.contains("heating")) {
                                        if (jsonObject.getBoolean("heating")) {
                                            heatingBtn.setVisibility(View.VISIBLE);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            sendJson("0000", PreferenceUtil.getString("nickname",""), "connecting", MyApplication.whichDevice);
                        } else {
                            showProgress(getString(R.string.connect_now));
                            connectBleDevice = null;
                            checkPermissions();
                        }
                    } else {
                        // 设置无核心蓝牙模式
                        MyApplication.noBleBluetooth = true;

                        // 设备连接状态设置变量
                        deviceSelect.setImageResource(R.mipmap.device_link_h);
                        isConnectedDevice = true;
                        Toast.makeText(VariousInteractiveActivity.this, getString(R.string.hu_dong_connect_tip1), Toast.LENGTH_SHORT).show();
                        // The key comes from deviceArr's own keySet, so its entry exists here.
                        nowDevice = deviceArr.get(MyApplication.whichDevice);
                        func = nowDevice.get("Func");
                        try {
                            jsonObject = new JSONObject(func);
                            // 发热按钮显示隐藏
                            if (func.contains("heating")) {
                                if (jsonObject.getBoolean("heating")) {
                                    heatingBtn.setVisibility(View.VISIBLE);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        sendJson("0000", PreferenceUtil.getString("nickname",""),"connecting", MyApplication.whichDevice);
                    }
                }
            } else {
                // With Bluetooth off, the system enable prompt opens with code 100, and
                // onActivityResult continues from there. On SDK 31 and above without
                // BLUETOOTH_CONNECT, no prompt is shown. If Bluetooth is on but
                // MyApplication.isOpenBluetooth is false, nothing happens.
                if (!BleManager.getInstance().isBlueEnable()) {
                    Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    // Without the connect permission, starting the prompt is skipped and the pick
                    // simply ends.
                    if (sdk >= 31 && ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    startActivityForResult(intent, 100);
                }
            }
        });
    }

    /**
     * 软键盘处理
     */
    public final void possiblyResizeChildOfContent() {
        // Compares the root view height with the visible frame height. For example, a 2400 px root
        // with 1500 px visible gives a difference of 900, above a quarter (600), so the keyboard
        // counts as open. With 2300 px visible the difference is 100, so the keyboard counts as
        // closed and the chat field loses focus. A pass whose visible height matches the last one
        // is skipped.
        int usableHeightNow = computeUsableHeight();

        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            //键盘高度
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            //阀值设置为屏幕高度的1/4
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                //键盘弹出
                Log.e("键盘弹出","ddd");
            } else {
                //键盘收起
                textChat.clearFocus();
            }
            //刷新
            mChildOfContent.requestLayout();
            // Stored after the layout request, so the next pass compares against this height.
            usableHeightPrevious = usableHeightNow;
        }
    }

    /**
     * Visible frame height in pixels, from top to bottom of the window's visible area. It shrinks
     * while the keyboard covers part of the window.
     */
    public final int computeUsableHeight()
    {
        Rect localRect = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(localRect);
        return localRect.bottom - localRect.top;
    }

    /**
     * Creates a new spinner that the user can cancel on every call, and keeps only the newest one
     * in kProgressHUD.
     */
    public final void showProgress(String message) {
        kProgressHUD = KProgressHUD.create(this);
        kProgressHUD.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        kProgressHUD.setLabel(message);
        kProgressHUD.setCancellable(true);
        kProgressHUD.setAnimationSpeed(2);
        kProgressHUD.setDimAmount(0.5f);
        kProgressHUD.show();
    }

    /**
     * Answers only the enable-Bluetooth prompt, request code 100. A result of -1 (RESULT_OK)
     * repeats selectDevice's three-way connect for the entry at devicePosition, and 0
     * (RESULT_CANCELED) shows a refusal toast. The OK branch reads deviceTagList, so the sheet
     * order must not change while the prompt is open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (resultCode == -1) {
                // devicePosition still indexes the deviceTagList built when the sheet opened.
                String device = deviceTagList.get(devicePosition);
                MyApplication.whichDevice = device;
                // 能否连接蓝牙
                if (deviceArr.get(device).get("Wireless").equals("ble")) {
                    // 设置为有核心蓝牙模式
                    MyApplication.noBleBluetooth = false;

                    if (MyApplication.bleDevice != null) {
                        deviceSelect.setImageResource(R.mipmap.device_link_h);
                        isConnectedDevice = true;
                        Toast.makeText(VariousInteractiveActivity.this, getString(R.string.hu_dong_connect_tip1), Toast.LENGTH_SHORT).show();
                        if (MyApplication.whichDevice.contains("vibrator_egg") || MyApplication.whichDevice.contains("vibrator_spear") || MyApplication.whichDevice.contains("masturbation_cup")) {
                            heatingBtn.setVisibility(View.VISIBLE);
                        } else {
                            nowDevice = deviceArr.get(MyApplication.whichDevice);
                            func = nowDevice.get("Func");
                            try {
                                jsonObject = new JSONObject(func);
                                // 发热按钮显示隐藏
                                if (func.contains("heating")) {
                                    if (jsonObject.getBoolean("heating")) {
                                        heatingBtn.setVisibility(View.VISIBLE);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        sendJson("0000", PreferenceUtil.getString("nickname",""), "connecting", MyApplication.whichDevice);
                    } else {
                        showProgress(getString(R.string.connect_now));
                        connectBleDevice = null;
                        checkPermissions();
                    }
                } else {
                    // 是否是没有蓝牙的跳蛋，产品设置为无核心按钮无用来讲
                    if (MyApplication.whichDevice.contains("vibrator_egg") || MyApplication.whichDevice.contains("vibrator_spear") || MyApplication.whichDevice.contains("masturbation_cup")) {
                        // 设置为有核心蓝牙模式
                        MyApplication.noBleBluetooth = false;
                        if (MyApplication.bleDevice != null) {
                            deviceSelect.setImageResource(R.mipmap.device_link_h);
                            isConnectedDevice = true;
                            Toast.makeText(VariousInteractiveActivity.this, getString(R.string.hu_dong_connect_tip1), Toast.LENGTH_SHORT).show();
                            if (MyApplication.whichDevice.contains("vibrator_egg") || MyApplication.whichDevice.contains("vibrator_spear") || MyApplication.whichDevice.contains("masturbation_cup")) {
                                heatingBtn.setVisibility(View.VISIBLE);
                            } else {
                                nowDevice = deviceArr.get(MyApplication.whichDevice);
                                func = nowDevice.get("Func");
                                try {
                                    jsonObject = new JSONObject(func);
                                    // 发热按钮显示隐藏
                                    if (func.contains("heating")) {
                                        if (jsonObject.getBoolean("heating")) {
                                            heatingBtn.setVisibility(View.VISIBLE);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            sendJson("0000", PreferenceUtil.getString("nickname",""), "connecting", MyApplication.whichDevice);
                        } else {
                            showProgress(getString(R.string.connect_now));
                            connectBleDevice = null;
                            checkPermissions();
                        }
                    } else {
                        // 设置无核心蓝牙模式
                        MyApplication.noBleBluetooth = true;

                        // 设备连接状态设置变量
                        deviceSelect.setImageResource(R.mipmap.device_link_h);
                        isConnectedDevice = true;
                        Toast.makeText(VariousInteractiveActivity.this, getString(R.string.hu_dong_connect_tip1), Toast.LENGTH_SHORT).show();
                        nowDevice = deviceArr.get(MyApplication.whichDevice);
                        func = nowDevice.get("Func");
                        try {
                            jsonObject = new JSONObject(func);
                            // 发热按钮显示隐藏
                            if (func.contains("heating")) {
                                if (jsonObject.getBoolean("heating")) {
                                    heatingBtn.setVisibility(View.VISIBLE);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        sendJson("0000", PreferenceUtil.getString("nickname",""), "connecting", MyApplication.whichDevice);
                    }
                }
            } else if (resultCode == 0) {
                Toast.makeText(VariousInteractiveActivity.this, getString(R.string.fefused_open_blue), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds and shows a two-button dialog labelled with mStringBts and sized to 85% of the screen
     * width. The caller sets the button actions on dialog afterwards.
     */
    public final void showTipDialog(String msg) {
        dialog = new NormalDialog(this);
        dialog.isTitleShow(false)
                .cornerRadius(10)
                .contentTextColor(getResources().getColor(R.color.colorDarkGrey))
                .btnTextColor(getResources().getColor(R.color.colorDarkGrey), getResources().getColor(R.color.dialog_color))
                .content(msg)
                .contentGravity(Gravity.CENTER)
                .btnTextSize(15.5f, 15.5f)
                .widthScale(0.85f)
                .btnText(mStringBts)
                .show();
        // Outside taps do not close it, so the user has to press one of the two buttons.
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * A first back press returns false without reaching super, so the activity's default back
     * handling does not run and leaving goes through exitTap's dialog. Repeated events and all
     * other keys go to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Asks for confirmation before leaving. The first handler only closes the dialog. The second
     * sends a message with mode "close" to the friend, opens MainActivity in a new task and
     * finishes.
     */
    public void exitTap(View view) {
        // 确认取消弹出框
        showTipDialog(getString(R.string.quit_hu_dong_tip));
        dialog.setOnBtnClickL(
                () -> dialog.dismiss(),
                () -> {
                    dialog.dismiss();
                    sendJson("0000", PreferenceUtil.getString("nickname",""), "close", "");
                    Intent main = new Intent(this, MainActivity.class);
                    main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(main);
                    finish();
                });
    }

    public void connectTap(View view) {
        // While a device is marked connected, this tap only shows a status toast. A link drop
        // (Kegel_Ble_State tag 1) resets isConnectedDevice to false.
        if (isConnectedDevice) {
            Toast.makeText(VariousInteractiveActivity.this, R.string.equipment_status2, Toast.LENGTH_SHORT).show();
        } else {
            selectDevice();
        }
    }

    /**
     * 结束编辑，关闭软键盘
     */
    public void overEditingTap(View v){
        // Hides the keyboard only when the input manager is active.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // 隐藏软键盘
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); //关闭软件盘
        }
    }

    /**
     * 发送文字聊天
     */
    public void textChatSend(View view) {
        // Empty input shows an error toast. Otherwise the line first appears locally with the
        // user's own nickname and a full-width colon. The same text is then sent with mode
        // "TextChat", and the field is cleared last so both steps read the same text.
        if (TextUtils.isEmpty(textChat.getText().toString())) {
            Toast.makeText(VariousInteractiveActivity.this, R.string.chatError, Toast.LENGTH_SHORT).show();
        } else {
            LiveBarrageModel liveBarrageModel = new LiveBarrageModel();
            liveBarrageModel.nickName = MyApplication.userNickName + "：";
            liveBarrageModel.content = textChat.getText().toString();
            // Type 1001 is used for chat lines both here and in LocalReceiver7.
            liveBarrageModel.type = 1001;
            //初始化消息
            rlvBarrage.initMessage(liveBarrageModel);

            sendJson(textChat.getText().toString(), MyApplication.userNickName, "TextChat", "");

            textChat.setText("");
        }
    }

    /**
     * 全屏控制
     */
    public void fullScreenTap(View view) {
        // Full screen here means hiding controlLayout. The call views and the chat area stay in
        // place, and the icon is swapped to match.
        if (isFullScreen) {
            // 退出全屏，显示控制区
            isFullScreen = false;
            fullScreen.setImageResource(R.mipmap.full_screen_h);
            controlLayout.setVisibility(View.VISIBLE);
        } else {
            // 全屏，隐藏控制区
            isFullScreen = true;
            fullScreen.setImageResource(R.mipmap.full_screen_n);
            controlLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a chat line from the friend. The name comes from friendNickName, set by getFriendInfo,
     * and the text comes from the TextChatData extra.
     */
    public class LocalReceiver7 extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LiveBarrageModel liveBarrageModel = new LiveBarrageModel();
            liveBarrageModel.nickName = MyApplication.friendNickName + "：";
            liveBarrageModel.content = intent.getStringExtra("TextChatData");
            liveBarrageModel.type = 1001;
            //初始化消息
            rlvBarrage.initMessage(liveBarrageModel);
        }
    }

    /**
     * Keeps the link icon and isConnectedDevice in step with the device state broadcast as
     * Kegel_Ble_State.
     */
    public class LocalReceiver8 extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing tag reads as -1 and changes nothing. Tag 1 resets the icon and marks the
            // device not connected. Tag 2 runs the same connected steps as the other connect
            // paths.
            int kegel_ble_tag = intent.getIntExtra("Kegel_Ble_Tag", -1);
            switch (kegel_ble_tag) {
                case 1:
                    // 未连接
                    deviceSelect.setImageResource(R.mipmap.device_select);
                    isConnectedDevice = false;
                    break;
                case 2:
                    // 连接设备成功
                    deviceSelect.setImageResource(R.mipmap.device_link_h);
                    isConnectedDevice = true;
                    Toast.makeText(VariousInteractiveActivity.this, getString(R.string.hu_dong_connect_tip1), Toast.LENGTH_SHORT).show();
                    if (MyApplication.whichDevice.contains("vibrator_egg") || MyApplication.whichDevice.contains("vibrator_spear") || MyApplication.whichDevice.contains("masturbation_cup")) {
                        heatingBtn.setVisibility(View.VISIBLE);
                    } else {
                        nowDevice = deviceArr.get(MyApplication.whichDevice);
                        func = nowDevice.get("Func");
                        try {
                            jsonObject = new JSONObject(func);
                            // 发热按钮显示隐藏
                            if (func.contains("heating")) {
                                if (jsonObject.getBoolean("heating")) {
                                    heatingBtn.setVisibility(View.VISIBLE);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    sendJson("0000", PreferenceUtil.getString("nickname",""), "connecting", MyApplication.whichDevice);

                    break;
            }
        }
    }

    /**
     * Turns a RhythmPatternData value into a device command. On the advertising path, "0" sends
     * code "00" and stops it 1 s later. "1" to "9" send "01" to "09", and "51" to "55" send the
     * same digits. Each of those is followed 1 s later by a stop and code "10", which keeps
     * advertising until the next cancelTimer. Any other value sends nothing.
     */
    public class LocalReceiver6 extends BroadcastReceiver {
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceive(Context context, Intent intent) {
            // 是否是无核心蓝牙
            if (MyApplication.noBleBluetooth) {
                switch (intent.getStringExtra("RhythmPatternData")) {
                    case "0":
                        // cancelTimer clears the field so setTimerCs below can schedule the stop.
                        cancelTimer();

                        BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("00"));

                        setTimerCs();

                        break;
                    case "1":
                        cancelTimer();

                        byte[] command = BleUtil.getBleCommand("01");
                        BeaconManager.getInstance().startAdvertising(0xFF, command);
                        // 延迟字段重新发送字段
                        if (null == bluetoothRadioTimer) {
                            // The follow-up task does not clear bluetoothRadioTimer, so after it
                            // runs, only cancelTimer makes room for the next command's timer.
                            bluetoothRadioTimer = new Timer();
                            TimerTask timerTask = new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    // 普通蓝牙设置停止循环
                                    BeaconManager.getInstance().stopAdvertising();
                                    BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("10"));
                                }
                            };
                            bluetoothRadioTimer.schedule(timerTask, 1000);
                        }

                        break;
                    case "2":
                        cancelTimer();

                        BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("02"));

                        // 延迟字段重新发送字段
                        if (null == bluetoothRadioTimer) {
                            bluetoothRadioTimer = new Timer();
                            TimerTask timerTask = new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    // 普通蓝牙设置停止循环
                                    BeaconManager.getInstance().stopAdvertising();
                                    BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("10"));
                                }
                            };
                            bluetoothRadioTimer.schedule(timerTask, 1000);
                        }

                        break;
                    case "3":
                        cancelTimer();

                        BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("03"));

                        // 延迟字段重新发送字段
                        if (null == bluetoothRadioTimer) {
                            bluetoothRadioTimer = new Timer();
                            TimerTask timerTask = new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    // 普通蓝牙设置停止循环
                                    BeaconManager.getInstance().stopAdvertising();
                                    BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("10"));
                                }
                            };
                            bluetoothRadioTimer.schedule(timerTask, 1000);
                        }

                        break;
                    case "4":
                        cancelTimer();

                        BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("04"));

                        // 延迟字段重新发送字段
                        if (null == bluetoothRadioTimer) {
                            bluetoothRadioTimer = new Timer();
                            TimerTask timerTask = new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    // 普通蓝牙设置停止循环
                                    BeaconManager.getInstance().stopAdvertising();
                                    BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("10"));
                                }
                            };
                            bluetoothRadioTimer.schedule(timerTask, 1000);
                        }

                        break;
                    case "5":
                        cancelTimer();

                        BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("05"));

                        // 延迟字段重新发送字段
                        if (null == bluetoothRadioTimer) {
                            bluetoothRadioTimer = new Timer();
                            TimerTask timerTask = new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    // 普通蓝牙设置停止循环
                                    BeaconManager.getInstance().stopAdvertising();
                                    BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("10"));
                                }
                            };
                            bluetoothRadioTimer.schedule(timerTask, 1000);
                        }

                        break;
                    case "6":
                        cancelTimer();

                        BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("06"));

                        // 延迟字段重新发送字段
                        if (null == bluetoothRadioTimer) {
                            bluetoothRadioTimer = new Timer();
                            TimerTask timerTask = new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    // 普通蓝牙设置停止循环
                                    BeaconManager.getInstance().stopAdvertising();
                                    BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("10"));
                                }
                            };
                            bluetoothRadioTimer.schedule(timerTask, 1000);
                        }

                        break;
                    case "7":
                        cancelTimer();

                        BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("07"));

                        // 延迟字段重新发送字段
                        if (null == bluetoothRadioTimer) {
                            bluetoothRadioTimer = new Timer();
                            TimerTask timerTask = new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    // 普通蓝牙设置停止循环
                                    BeaconManager.getInstance().stopAdvertising();
                                    BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("10"));
                                }
                            };
                            bluetoothRadioTimer.schedule(timerTask, 1000);
                        }

                        break;
                    case "8":
                        cancelTimer();

                        BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("08"));

                        // 延迟字段重新发送字段
                        if (null == bluetoothRadioTimer) {
                            bluetoothRadioTimer = new Timer();
                            TimerTask timerTask = new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    // 普通蓝牙设置停止循环
                                    BeaconManager.getInstance().stopAdvertising();
                                    BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("10"));
                                }
                            };
                            bluetoothRadioTimer.schedule(timerTask, 1000);
                        }

                        break;
                    case "9":
                        cancelTimer();

                        BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("09"));

                        // 延迟字段重新发送字段
                        if (null == bluetoothRadioTimer) {
                            bluetoothRadioTimer = new Timer();
                            TimerTask timerTask = new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    // 普通蓝牙设置停止循环
                                    BeaconManager.getInstance().stopAdvertising();
                                    BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("10"));
                                }
                            };
                            bluetoothRadioTimer.schedule(timerTask, 1000);
                        }

                        break;
                    case "51":
                        cancelTimer();

                        BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("51"));

                        // 延迟字段重新发送字段
                        if (null == bluetoothRadioTimer) {
                            bluetoothRadioTimer = new Timer();
                            TimerTask timerTask = new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    // 普通蓝牙设置停止循环
                                    BeaconManager.getInstance().stopAdvertising();
                                    BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("10"));
                                }
                            };
                            bluetoothRadioTimer.schedule(timerTask, 1000);
                        }

                        break;
                    case "52":
                        cancelTimer();

                        BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("52"));

                        // 延迟字段重新发送字段
                        if (null == bluetoothRadioTimer) {
                            bluetoothRadioTimer = new Timer();
                            TimerTask timerTask = new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    // 普通蓝牙设置停止循环
                                    BeaconManager.getInstance().stopAdvertising();
                                    BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("10"));
                                }
                            };
                            bluetoothRadioTimer.schedule(timerTask, 1000);
                        }

                        break;
                    case "53":
                        cancelTimer();

                        BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("53"));

                        // 延迟字段重新发送字段
                        if (null == bluetoothRadioTimer) {
                            bluetoothRadioTimer = new Timer();
                            TimerTask timerTask = new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    // 普通蓝牙设置停止循环
                                    BeaconManager.getInstance().stopAdvertising();
                                    BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("10"));
                                }
                            };
                            bluetoothRadioTimer.schedule(timerTask, 1000);
                        }

                        break;
                    case "54":
                        cancelTimer();

                        BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("54"));

                        // 延迟字段重新发送字段
                        if (null == bluetoothRadioTimer) {
                            bluetoothRadioTimer = new Timer();
                            TimerTask timerTask = new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    // 普通蓝牙设置停止循环
                                    BeaconManager.getInstance().stopAdvertising();
                                    BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("10"));
                                }
                            };
                            bluetoothRadioTimer.schedule(timerTask, 1000);
                        }

                        break;
                    case "55":
                        cancelTimer();

                        BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("55"));

                        // 延迟字段重新发送字段
                        if (null == bluetoothRadioTimer) {
                            bluetoothRadioTimer = new Timer();
                            TimerTask timerTask = new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    // 普通蓝牙设置停止循环
                                    BeaconManager.getInstance().stopAdvertising();
                                    BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("10"));
                                }
                            };
                            bluetoothRadioTimer.schedule(timerTask, 1000);
                        }

                        break;
                }
            } else {
                // Without a held GATT device, the value is dropped. parseInt with radix 16 throws
                // on a value that is not hex.
                if (MyApplication.bleDevice != null) {
                    // The pattern string is the command code in hex, as on the local path: "52"
                    // becomes 0x52. The second byte 0x00 sets pattern writes apart from
                    // custom-control writes, which use 0x01.
                    byte[] bluetoothBytes = {(byte) Integer.parseInt(intent.getStringExtra("RhythmPatternData"), 16), (byte) 0x00};

                    // 写入特征值 写入数据
                    BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb", "0000aaa1-0000-1000-8000-00805f9b34fb", bluetoothBytes, new BleWriteCallback() {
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

    /**
     * Works like LocalReceiver6, but for AloneRhythmData with its own code table. On the
     * advertising path, "0" gives "30" and "30" gives "00", and "20" gives "40", each stopped
     * after 1 s. "1" to "9" give "31" to "39" and "11" to "19" give "41" to "49", each followed by
     * "10" after 1 s. "10" and any other unlisted value do nothing.
     */
    public class LocalReceiver9 extends BroadcastReceiver {
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceive(Context context, Intent intent) {
            // 是否是无核心蓝牙
            if (MyApplication.noBleBluetooth) {
                switch (intent.getStringExtra("AloneRhythmData")) {
                    case "0":
                        cancelTimer();

                        BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("30"));

                        setTimerCs();

                        break;
                    case "1":
                        cancelTimer();

                        byte[] command = BleUtil.getBleCommand("31");
                        BeaconManager.getInstance().startAdvertising(0xFF, command);
                        // 延迟字段重新发送字段
                        if (null == bluetoothRadioTimer) {
                            bluetoothRadioTimer = new Timer();
                            TimerTask timerTask = new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    // 普通蓝牙设置停止循环
                                    BeaconManager.getInstance().stopAdvertising();
                                    BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("10"));
                                }
                            };
                            bluetoothRadioTimer.schedule(timerTask, 1000);
                        }

                        break;
                    case "2":
                        cancelTimer();

                        BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("32"));

                        // 延迟字段重新发送字段
                        if (null == bluetoothRadioTimer) {
                            bluetoothRadioTimer = new Timer();
                            TimerTask timerTask = new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    // 普通蓝牙设置停止循环
                                    BeaconManager.getInstance().stopAdvertising();
                                    BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("10"));
                                }
                            };
                            bluetoothRadioTimer.schedule(timerTask, 1000);
                        }

                        break;
                    case "3":
                        cancelTimer();

                        BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("33"));

                        // 延迟字段重新发送字段
                        if (null == bluetoothRadioTimer) {
                            bluetoothRadioTimer = new Timer();
                            TimerTask timerTask = new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    // 普通蓝牙设置停止循环
                                    BeaconManager.getInstance().stopAdvertising();
                                    BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("10"));
                                }
                            };
                            bluetoothRadioTimer.schedule(timerTask, 1000);
                        }

                        break;
                    case "4":
                        cancelTimer();

                        BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("34"));

                        // 延迟字段重新发送字段
                        if (null == bluetoothRadioTimer) {
                            bluetoothRadioTimer = new Timer();
                            TimerTask timerTask = new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    // 普通蓝牙设置停止循环
                                    BeaconManager.getInstance().stopAdvertising();
                                    BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("10"));
                                }
                            };
                            bluetoothRadioTimer.schedule(timerTask, 1000);
                        }

                        break;
                    case "5":
                        cancelTimer();

                        BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("35"));

                        // 延迟字段重新发送字段
                        if (null == bluetoothRadioTimer) {
                            bluetoothRadioTimer = new Timer();
                            TimerTask timerTask = new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    // 普通蓝牙设置停止循环
                                    BeaconManager.getInstance().stopAdvertising();
                                    BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("10"));
                                }
                            };
                            bluetoothRadioTimer.schedule(timerTask, 1000);
                        }

                        break;
                    case "6":
                        cancelTimer();

                        BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("36"));

                        // 延迟字段重新发送字段
                        if (null == bluetoothRadioTimer) {
                            bluetoothRadioTimer = new Timer();
                            TimerTask timerTask = new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    // 普通蓝牙设置停止循环
                                    BeaconManager.getInstance().stopAdvertising();
                                    BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("10"));
                                }
                            };
                            bluetoothRadioTimer.schedule(timerTask, 1000);
                        }

                        break;
                    case "7":
                        cancelTimer();

                        BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("37"));

                        // 延迟字段重新发送字段
                        if (null == bluetoothRadioTimer) {
                            bluetoothRadioTimer = new Timer();
                            TimerTask timerTask = new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    // 普通蓝牙设置停止循环
                                    BeaconManager.getInstance().stopAdvertising();
                                    BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("10"));
                                }
                            };
                            bluetoothRadioTimer.schedule(timerTask, 1000);
                        }

                        break;
                    case "8":
                        cancelTimer();

                        BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("38"));

                        // 延迟字段重新发送字段
                        if (null == bluetoothRadioTimer) {
                            bluetoothRadioTimer = new Timer();
                            TimerTask timerTask = new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    // 普通蓝牙设置停止循环
                                    BeaconManager.getInstance().stopAdvertising();
                                    BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("10"));
                                }
                            };
                            bluetoothRadioTimer.schedule(timerTask, 1000);
                        }

                        break;
                    case "9":
                        cancelTimer();

                        BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("39"));

                        // 延迟字段重新发送字段
                        if (null == bluetoothRadioTimer) {
                            bluetoothRadioTimer = new Timer();
                            TimerTask timerTask = new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    // 普通蓝牙设置停止循环
                                    BeaconManager.getInstance().stopAdvertising();
                                    BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("10"));
                                }
                            };
                            bluetoothRadioTimer.schedule(timerTask, 1000);
                        }

                        break;
                    case "11":
                        cancelTimer();

                        BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("41"));

                        // 延迟字段重新发送字段
                        if (null == bluetoothRadioTimer) {
                            bluetoothRadioTimer = new Timer();
                            TimerTask timerTask = new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    // 普通蓝牙设置停止循环
                                    BeaconManager.getInstance().stopAdvertising();
                                    BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("10"));
                                }
                            };
                            bluetoothRadioTimer.schedule(timerTask, 1000);
                        }

                        break;
                    case "12":
                        cancelTimer();

                        BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("42"));

                        // 延迟字段重新发送字段
                        if (null == bluetoothRadioTimer) {
                            bluetoothRadioTimer = new Timer();
                            TimerTask timerTask = new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    // 普通蓝牙设置停止循环
                                    BeaconManager.getInstance().stopAdvertising();
                                    BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("10"));
                                }
                            };
                            bluetoothRadioTimer.schedule(timerTask, 1000);
                        }

                        break;
                    case "13":
                        cancelTimer();

                        BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("43"));

                        // 延迟字段重新发送字段
                        if (null == bluetoothRadioTimer) {
                            bluetoothRadioTimer = new Timer();
                            TimerTask timerTask = new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    // 普通蓝牙设置停止循环
                                    BeaconManager.getInstance().stopAdvertising();
                                    BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("10"));
                                }
                            };
                            bluetoothRadioTimer.schedule(timerTask, 1000);
                        }

                        break;
                    case "14":
                        cancelTimer();

                        BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("44"));

                        // 延迟字段重新发送字段
                        if (null == bluetoothRadioTimer) {
                            bluetoothRadioTimer = new Timer();
                            TimerTask timerTask = new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    // 普通蓝牙设置停止循环
                                    BeaconManager.getInstance().stopAdvertising();
                                    BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("10"));
                                }
                            };
                            bluetoothRadioTimer.schedule(timerTask, 1000);
                        }

                        break;
                    case "15":
                        cancelTimer();

                        BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("45"));

                        // 延迟字段重新发送字段
                        if (null == bluetoothRadioTimer) {
                            bluetoothRadioTimer = new Timer();
                            TimerTask timerTask = new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    // 普通蓝牙设置停止循环
                                    BeaconManager.getInstance().stopAdvertising();
                                    BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("10"));
                                }
                            };
                            bluetoothRadioTimer.schedule(timerTask, 1000);
                        }

                        break;
                    case "16":
                        cancelTimer();

                        BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("46"));

                        // 延迟字段重新发送字段
                        if (null == bluetoothRadioTimer) {
                            bluetoothRadioTimer = new Timer();
                            TimerTask timerTask = new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    // 普通蓝牙设置停止循环
                                    BeaconManager.getInstance().stopAdvertising();
                                    BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("10"));
                                }
                            };
                            bluetoothRadioTimer.schedule(timerTask, 1000);
                        }

                        break;
                    case "17":
                        cancelTimer();

                        BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("47"));

                        // 延迟字段重新发送字段
                        if (null == bluetoothRadioTimer) {
                            bluetoothRadioTimer = new Timer();
                            TimerTask timerTask = new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    // 普通蓝牙设置停止循环
                                    BeaconManager.getInstance().stopAdvertising();
                                    BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("10"));
                                }
                            };
                            bluetoothRadioTimer.schedule(timerTask, 1000);
                        }

                        break;
                    case "18":
                        cancelTimer();

                        BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("48"));

                        // 延迟字段重新发送字段
                        if (null == bluetoothRadioTimer) {
                            bluetoothRadioTimer = new Timer();
                            TimerTask timerTask = new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    // 普通蓝牙设置停止循环
                                    BeaconManager.getInstance().stopAdvertising();
                                    BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("10"));
                                }
                            };
                            bluetoothRadioTimer.schedule(timerTask, 1000);
                        }

                        break;
                    case "19":
                        cancelTimer();

                        BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("49"));

                        // 延迟字段重新发送字段
                        if (null == bluetoothRadioTimer) {
                            bluetoothRadioTimer = new Timer();
                            TimerTask timerTask = new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    // 普通蓝牙设置停止循环
                                    BeaconManager.getInstance().stopAdvertising();
                                    BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("10"));
                                }
                            };
                            bluetoothRadioTimer.schedule(timerTask, 1000);
                        }

                        break;
                    case "20":
                        cancelTimer();

                        BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("40"));

                        setTimerCs();

                        break;
                    case "30":
                        cancelTimer();

                        BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("00"));

                        setTimerCs();

                        break;
                }
            } else {
                // The GATT path writes the same codes as single bytes with a second byte of 0x00,
                // so "14" becomes {0x44,0x00} and "30" becomes {0x00,0x00}. The table is spelled
                // out case by case rather than parsed, so "14" is not 0x14 here.
                if (MyApplication.bleDevice != null) {
                    switch (intent.getStringExtra("AloneRhythmData")) {
                        case "0":
                            byte[] bluetoothBytes0 = {0x30, (byte) 0x00};
                            // 写入特征值 写入数据
                            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb", "0000aaa1-0000-1000-8000-00805f9b34fb", bluetoothBytes0, new BleWriteCallback() {
                                @Override
                                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                    Log.e("ddd", "发送数据成功");
                                }

                                @Override
                                public void onWriteFailure(BleException exception) {}
                            });
                            break;
                        case "1":
                            byte[] bluetoothBytes1 = {0x31, (byte) 0x00};
                            // 写入特征值 写入数据
                            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb", "0000aaa1-0000-1000-8000-00805f9b34fb", bluetoothBytes1, new BleWriteCallback() {
                                @Override
                                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                    Log.e("ddd", "发送数据成功");
                                }

                                @Override
                                public void onWriteFailure(BleException exception) {}
                            });
                            break;
                        case "2":
                            byte[] bluetoothBytes2 = {0x32, (byte) 0x00};
                            // 写入特征值 写入数据
                            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb", "0000aaa1-0000-1000-8000-00805f9b34fb", bluetoothBytes2, new BleWriteCallback() {
                                @Override
                                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                    Log.e("ddd", "发送数据成功");
                                }

                                @Override
                                public void onWriteFailure(BleException exception) {}
                            });
                            break;
                        case "3":
                            byte[] bluetoothBytes3 = {0x33, (byte) 0x00};
                            // 写入特征值 写入数据
                            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb", "0000aaa1-0000-1000-8000-00805f9b34fb", bluetoothBytes3, new BleWriteCallback() {
                                @Override
                                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                    Log.e("ddd", "发送数据成功");
                                }

                                @Override
                                public void onWriteFailure(BleException exception) {}
                            });
                            break;
                        case "4":
                            byte[] bluetoothBytes4 = {0x34, (byte) 0x00};
                            // 写入特征值 写入数据
                            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb", "0000aaa1-0000-1000-8000-00805f9b34fb", bluetoothBytes4, new BleWriteCallback() {
                                @Override
                                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                    Log.e("ddd", "发送数据成功");
                                }

                                @Override
                                public void onWriteFailure(BleException exception) {}
                            });
                            break;
                        case "5":
                            byte[] bluetoothBytes5 = {0x35, (byte) 0x00};
                            // 写入特征值 写入数据
                            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb", "0000aaa1-0000-1000-8000-00805f9b34fb", bluetoothBytes5, new BleWriteCallback() {
                                @Override
                                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                    Log.e("ddd", "发送数据成功");
                                }

                                @Override
                                public void onWriteFailure(BleException exception) {}
                            });
                            break;
                        case "6":
                            byte[] bluetoothBytes6 = {0x36, (byte) 0x00};
                            // 写入特征值 写入数据
                            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb", "0000aaa1-0000-1000-8000-00805f9b34fb", bluetoothBytes6, new BleWriteCallback() {
                                @Override
                                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                    Log.e("ddd", "发送数据成功");
                                }

                                @Override
                                public void onWriteFailure(BleException exception) {}
                            });
                            break;
                        case "7":
                            byte[] bluetoothBytes7 = {0x37, (byte) 0x00};
                            // 写入特征值 写入数据
                            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb", "0000aaa1-0000-1000-8000-00805f9b34fb", bluetoothBytes7, new BleWriteCallback() {
                                @Override
                                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                    Log.e("ddd", "发送数据成功");
                                }

                                @Override
                                public void onWriteFailure(BleException exception) {}
                            });
                            break;
                        case "8":
                            byte[] bluetoothBytes8 = {0x38, (byte) 0x00};
                            // 写入特征值 写入数据
                            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb", "0000aaa1-0000-1000-8000-00805f9b34fb", bluetoothBytes8, new BleWriteCallback() {
                                @Override
                                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                    Log.e("ddd", "发送数据成功");
                                }

                                @Override
                                public void onWriteFailure(BleException exception) {}
                            });
                            break;
                        case "9":
                            byte[] bluetoothBytes9 = {0x39, (byte) 0x00};
                            // 写入特征值 写入数据
                            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb", "0000aaa1-0000-1000-8000-00805f9b34fb", bluetoothBytes9, new BleWriteCallback() {
                                @Override
                                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                    Log.e("ddd", "发送数据成功");
                                }

                                @Override
                                public void onWriteFailure(BleException exception) {}
                            });
                            break;
                        case "11":
                            byte[] bluetoothBytes11 = {0x41, (byte) 0x00};
                            // 写入特征值 写入数据
                            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb", "0000aaa1-0000-1000-8000-00805f9b34fb", bluetoothBytes11, new BleWriteCallback() {
                                @Override
                                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                    Log.e("ddd", "发送数据成功");
                                }

                                @Override
                                public void onWriteFailure(BleException exception) {}
                            });
                            break;
                        case "12":
                            byte[] bluetoothBytes12 = {0x42, (byte) 0x00};
                            // 写入特征值 写入数据
                            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb", "0000aaa1-0000-1000-8000-00805f9b34fb", bluetoothBytes12, new BleWriteCallback() {
                                @Override
                                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                    Log.e("ddd", "发送数据成功");
                                }

                                @Override
                                public void onWriteFailure(BleException exception) {}
                            });
                            break;
                        case "13":
                            byte[] bluetoothBytes13 = {0x43, (byte) 0x00};
                            // 写入特征值 写入数据
                            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb", "0000aaa1-0000-1000-8000-00805f9b34fb", bluetoothBytes13, new BleWriteCallback() {
                                @Override
                                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                    Log.e("ddd", "发送数据成功");
                                }

                                @Override
                                public void onWriteFailure(BleException exception) {}
                            });
                            break;
                        case "14":
                            byte[] bluetoothBytes14 = {0x44, (byte) 0x00};
                            // 写入特征值 写入数据
                            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb", "0000aaa1-0000-1000-8000-00805f9b34fb", bluetoothBytes14, new BleWriteCallback() {
                                @Override
                                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                    Log.e("ddd", "发送数据成功");
                                }

                                @Override
                                public void onWriteFailure(BleException exception) {}
                            });
                            break;
                        case "15":
                            byte[] bluetoothBytes15 = {0x45, (byte) 0x00};
                            // 写入特征值 写入数据
                            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb", "0000aaa1-0000-1000-8000-00805f9b34fb", bluetoothBytes15, new BleWriteCallback() {
                                @Override
                                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                    Log.e("ddd", "发送数据成功");
                                }

                                @Override
                                public void onWriteFailure(BleException exception) {}
                            });
                            break;
                        case "16":
                            byte[] bluetoothBytes16 = {0x46, (byte) 0x00};
                            // 写入特征值 写入数据
                            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb", "0000aaa1-0000-1000-8000-00805f9b34fb", bluetoothBytes16, new BleWriteCallback() {
                                @Override
                                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                    Log.e("ddd", "发送数据成功");
                                }

                                @Override
                                public void onWriteFailure(BleException exception) {}
                            });
                            break;
                        case "17":
                            byte[] bluetoothBytes17 = {0x47, (byte) 0x00};
                            // 写入特征值 写入数据
                            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb", "0000aaa1-0000-1000-8000-00805f9b34fb", bluetoothBytes17, new BleWriteCallback() {
                                @Override
                                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                    Log.e("ddd", "发送数据成功");
                                }

                                @Override
                                public void onWriteFailure(BleException exception) {}
                            });
                            break;
                        case "18":
                            byte[] bluetoothBytes18 = {0x48, (byte) 0x00};
                            // 写入特征值 写入数据
                            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb", "0000aaa1-0000-1000-8000-00805f9b34fb", bluetoothBytes18, new BleWriteCallback() {
                                @Override
                                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                    Log.e("ddd", "发送数据成功");
                                }

                                @Override
                                public void onWriteFailure(BleException exception) {}
                            });
                            break;
                        case "19":
                            byte[] bluetoothBytes19 = {0x49, (byte) 0x00};
                            // 写入特征值 写入数据
                            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb", "0000aaa1-0000-1000-8000-00805f9b34fb", bluetoothBytes19, new BleWriteCallback() {
                                @Override
                                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                    Log.e("ddd", "发送数据成功");
                                }

                                @Override
                                public void onWriteFailure(BleException exception) {}
                            });
                            break;
                        case "20":
                            byte[] bluetoothBytes20 = {0x40, (byte) 0x00};
                            // 写入特征值 写入数据
                            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb", "0000aaa1-0000-1000-8000-00805f9b34fb", bluetoothBytes20, new BleWriteCallback() {
                                @Override
                                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                    Log.e("ddd", "发送数据成功");
                                }

                                @Override
                                public void onWriteFailure(BleException exception) {}
                            });
                            break;
                        case "30":
                            byte[] bluetoothBytes30 = {0x00, (byte) 0x00};
                            // 写入特征值 写入数据
                            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb", "0000aaa1-0000-1000-8000-00805f9b34fb", bluetoothBytes30, new BleWriteCallback() {
                                @Override
                                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                    Log.e("ddd", "发送数据成功");
                                }

                                @Override
                                public void onWriteFailure(BleException exception) {}
                            });
                            break;
                    }
                }
            }
        }
    }

    /**
     * Handles custom control. CustomClassicPattern passes the raw CustomControlData value to
     * BleUtil. It is either advertised as built by getBleCommand, with no cancelTimer and no stop
     * timer, or written through sendBleDataA1 from getBleCommand2. CustomControlPattern maps a
     * level to a code, as below.
     */
    public class LocalReceiver10 extends BroadcastReceiver {
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both actions read their value from the same CustomControlData extra.
            String customData = intent.getStringExtra("CustomControlData");
            if (intent.getAction().equals("CustomClassicPattern")) {
                // 是否是无核心蓝牙
                if (MyApplication.noBleBluetooth) {
                    BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand(customData));
                } else {
                    // 写入特征值 写入数据
                    BleUtil.sendBleDataA1(BleUtil.getBleCommand2(customData));
                }
            } else {
                // 是否是无核心蓝牙
                if (MyApplication.noBleBluetooth) {
                    // Levels "0" to "8" map to codes "11" to "19". Any other value, such as "9",
                    // maps to "20". setTimerCs stops each burst 1 s later, which works because
                    // cancelTimer has just cleared the field.
                    cancelTimer();

                    switch (customData) {
                        case "0":
                            BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("11"));
                            break;
                        case "1":
                            BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("12"));
                            break;
                        case "2":
                            BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("13"));
                            break;
                        case "3":
                            BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("14"));
                            break;
                        case "4":
                            BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("15"));
                            break;
                        case "5":
                            BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("16"));
                            break;
                        case "6":
                            BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("17"));
                            break;
                        case "7":
                            BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("18"));
                            break;
                        case "8":
                            BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("19"));
                            break;
                        default:
                            BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("20"));
                            break;
                    }

                    setTimerCs();
                } else {
                    // On the GATT path, the level is parsed as decimal, not hex, so "5" becomes
                    // {0x05,0x01}. A value above 255 wraps when cast to byte; for example, 300
                    // becomes 0x2C.
                    if (MyApplication.bleDevice != null) {
                        byte[] bluetoothBytes = {(byte) Integer.parseInt(intent.getStringExtra("CustomControlData")), (byte) 0x01};
                        // 写入特征值 写入数据
                        BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb", "0000aaa1-0000-1000-8000-00805f9b34fb", bluetoothBytes, new BleWriteCallback() {
                            @Override
                            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                Log.e("ddd", "发送数据成功");
                            }

                            @Override
                            public void onWriteFailure(BleException exception) {}
                        });
                    }
                }
            }
        }
    }

    /**
     * Builds the control tabs for the device named in the vibrator_selected extra.
     */
    public class LocalReceiver5 extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Returns straight away unless ButtonUtils.isFastClick() returns true.
            if (!ButtonUtils.isFastClick()) {
                return;
            }

            String connectVibrator = intent.getStringExtra("vibrator_selected");
            // Fresh lists are created for each device. The old adapter keeps reading the fields,
            // so the new adapter must be set before the pager asks it anything.
            // The three built-in names build their tabs right away. Any other value is treated as
            // a barcode, and the tabs are built only after the server answers.
            switch (connectVibrator) {
                // vibrator_spear and vibrator_egg share one layout of four tabs: SingleShockMode,
                // MoreShockMode, DelimitHuDong and ShakePatternFragment. masturbation_cup differs
                // only in its first tab, which is TelescopicMode.
                case "vibrator_spear":
                case "vibrator_egg":
                    mTitles = new ArrayList<>();
                    mFragments = new ArrayList<>();
                    mTitles.add(getString(R.string.classic_pattern));
                    mFragments.add(new SingleShockMode());
                    mTitles.add(getString(R.string.classic_pattern));
                    mFragments.add(new MoreShockMode());
                    mTitles.add(getString(R.string.delimit_tip));
                    mFragments.add(new DelimitHuDong());
                    mTitles.add(getString(R.string.shake_tag));
                    mFragments.add(new ShakePatternFragment());

                    View viewS = getWindow().getDecorView();
                    // The same view id is looked up as NoScrollViewPager here and as ViewPager in
                    // the other branches.
                    NoScrollViewPager mViewPagerS = ViewFindUtils.find(viewS, R.id.vp);
                    mAdapter = new MyPagerAdapter(getSupportFragmentManager());
                    mViewPagerS.setAdapter(mAdapter);
                    // The offscreen limit equals the tab count, so every page stays created while
                    // the user moves between tabs.
                    mViewPagerS.setOffscreenPageLimit(mFragments.size());
                    SlidingTabLayout mTabLayoutS = ViewFindUtils.find(viewS, R.id.tl_3);
                    mTabLayoutS.setViewPager(mViewPagerS);
                    mViewPagerS.setCurrentItem(0);
                    noDevice.setVisibility(View.GONE);
                    variousInteractiveContent.setVisibility(View.VISIBLE);
                    Toast.makeText(VariousInteractiveActivity.this, getString(R.string.hu_dong_connect_tip2), Toast.LENGTH_SHORT).show();
                    break;
                case "masturbation_cup":
                    mTitles = new ArrayList<>();
                    mFragments = new ArrayList<>();
                    mTitles.add(getString(R.string.telescopic_mode));
                    mFragments.add(new TelescopicMode());
                    mTitles.add(getString(R.string.classic_pattern));
                    mFragments.add(new MoreShockMode());
                    mTitles.add(getString(R.string.delimit_tip));
                    mFragments.add(new DelimitHuDong());
                    mTitles.add(getString(R.string.shake_tag));
                    mFragments.add(new ShakePatternFragment());

                    View view = getWindow().getDecorView();
                    ViewPager mViewPager = ViewFindUtils.find(view, R.id.vp);
                    mAdapter = new MyPagerAdapter(getSupportFragmentManager());
                    mViewPager.setAdapter(mAdapter);
                    mViewPager.setOffscreenPageLimit(mFragments.size());
                    SlidingTabLayout mTabLayout_3 = ViewFindUtils.find(view, R.id.tl_3);
                    mTabLayout_3.setViewPager(mViewPager);
                    mViewPager.setCurrentItem(0);
                    noDevice.setVisibility(View.GONE);
                    variousInteractiveContent.setVisibility(View.VISIBLE);
                    Toast.makeText(VariousInteractiveActivity.this, getString(R.string.hu_dong_connect_tip2), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    // 按条码获取设备功能
                    String urlS = EncryptionDecryption.decode("4KsbPJaMdpXVmlCn158T1a2EkPyiPMPYySgggrM8psBU6QSN5QKzdUX6c1YZyaAI") + "&custom=inter" + "&barcode=" + connectVibrator;
                    // The barcode is stored globally before the lookup, whether or not the lookup
                    // later succeeds.
                    MyApplication.dfDevice = connectVibrator;
                    // The lookup is asynchronous. Until it answers, any tabs from an earlier
                    // device stay on screen.
                    HttpRequestUtil.httpGetRequest(urlS, true, new HttpRequestUtil.ResponseListener() {
                        @Override
                        public void getResponseData(String responseData) {
                            try {
                                JSONObject jsonObject = new JSONObject(responseData);
                                JSONObject response = jsonObject.getJSONObject("response");
                                Boolean result = response.getBoolean("result");
                                String msg = response.getString("msg");

                                if (result) {
                                    List<String> mTitles = new ArrayList<>();
                                    ArrayList<Fragment> mFragments = new ArrayList<>();
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    JSONObject funcObj = data.getJSONObject("FuncObj");
                                    // Classic tabs appear only when the Func text contains
                                    // "classic" and FuncObj.classic is true. Otherwise the page
                                    // has just the two shared tabs.
                                    if (data.getString("Func").contains("classic")) {
                                        if (funcObj.getBoolean("classic")) {
                                            JSONArray arrayClassic = data.getJSONArray("ClassicId");

                                            // Each ClassicId entry adds at most one tab. An Id
                                            // above 100 adds one CommonClassicMode tab and ends
                                            // the loop. Barcode "1179", checked after the Id test,
                                            // adds SingleShockMode_6_Alone and ends the loop.
                                            // Otherwise Ids 1 to 16 each pick a page, and unknown
                                            // Ids add nothing. For example, [{Id:3},{Id:2}] gives
                                            // MoreShockMode and TelescopicMode, then DelimitHuDong
                                            // and ShakePatternFragment.
                                            for (int i = 0; i< arrayClassic.length(); i++) {
                                                // An entry object without an Id reads 0 here. getInt
                                                // in the switch then throws, and the catch below
                                                // drops the whole reply without changing the tabs.
                                                if (arrayClassic.optJSONObject(i).optInt("Id") > 100) {
                                                    mTitles.add(getString(R.string.classic_pattern));
                                                    MyApplication.nowClassicModeVC = new CommonClassicMode();
                                                    mFragments.add(new CommonClassicMode());
                                                    break;
                                                } else if(connectVibrator.equals("1179")) {
                                                    mTitles.add(getString(R.string.classic_pattern));
                                                    MyApplication.nowClassicModeVC = new SingleShockMode_6_Alone();
                                                    mFragments.add(new SingleShockMode_6_Alone());
                                                    break;
                                                }

                                                switch (arrayClassic.getJSONObject(i).getInt("Id")) {
                                                    case 1:
                                                        mTitles.add(getString(R.string.classic_pattern));
                                                        mFragments.add(new SingleShockMode());
                                                        break;
                                                    case 2:
                                                        // Id 2 is the only one titled telescopic_mode. Every
                                                        // other page uses classic_pattern.
                                                        mTitles.add(getString(R.string.telescopic_mode));
                                                        mFragments.add(new TelescopicMode());
                                                        break;
                                                    case 3:
                                                        mTitles.add(getString(R.string.classic_pattern));
                                                        mFragments.add(new MoreShockMode());
                                                        break;
                                                    case 4:
                                                        mTitles.add(getString(R.string.classic_pattern));
                                                        mFragments.add(new SingleShockMode_12_Rotate());
                                                        break;
                                                    case 5:
                                                        mTitles.add(getString(R.string.classic_pattern));
                                                        mFragments.add(new SingleShockMode_12_Alone());
                                                        break;
                                                    case 6:
                                                        mTitles.add(getString(R.string.classic_pattern));
                                                        mFragments.add(new MoreShockMode_Voice());
                                                        break;
                                                    case 7:
                                                        mTitles.add(getString(R.string.classic_pattern));
                                                        mFragments.add(new SingleShockAndSliderMode());
                                                        break;
                                                    case 8:
                                                        mTitles.add(getString(R.string.classic_pattern));
                                                        mFragments.add(new MoreShockMode_Electric());
                                                        break;
                                                    case 9:
                                                        mTitles.add(getString(R.string.classic_pattern));
                                                        mFragments.add(new MoreShockMode15());
                                                        break;
                                                    case 10:
                                                        mTitles.add(getString(R.string.classic_pattern));
                                                        mFragments.add(new SingleShockMode18());
                                                        break;
                                                    case 11:
                                                        mTitles.add(getString(R.string.classic_pattern));
                                                        mFragments.add(new SingleShockMode_Voice());
                                                        break;
                                                    case 12:
                                                        mTitles.add(getString(R.string.classic_pattern));
                                                        mFragments.add(new SingleShockMode6());
                                                        break;
                                                    case 13:
                                                        mTitles.add(getString(R.string.classic_pattern));
                                                        mFragments.add(new MoreShockMode12());
                                                        break;
                                                    case 14:
                                                        mTitles.add(getString(R.string.classic_pattern));
                                                        mFragments.add(new MoreShockMode_Sway());
                                                        break;
                                                    case 15:
                                                        mTitles.add(getString(R.string.classic_pattern));
                                                        mFragments.add(new MoreShockMode18_Discharge());
                                                        break;
                                                    case 16:
                                                        mTitles.add(getString(R.string.classic_pattern));
                                                        mFragments.add(new MoreShockMode18_Telescopic());
                                                        break;
                                                }
                                            }
                                        }
                                    }
                                    // The two shared tabs always close the list, so a successful
                                    // reply yields at least two tabs.
                                    mTitles.add(getString(R.string.delimit_tip));
                                    mFragments.add(new DelimitHuDong());
                                    mTitles.add(getString(R.string.shake_tag));
                                    mFragments.add(new ShakePatternFragment());

                                    View view = getWindow().getDecorView();
                                    ViewPager mViewPager = ViewFindUtils.find(view, R.id.vp);
                                    VariousInteractiveActivity.this.mTitles = mTitles;
                                    VariousInteractiveActivity.this.mFragments = mFragments;
                                    mAdapter = new MyPagerAdapter(getSupportFragmentManager());
                                    mViewPager.setAdapter(mAdapter);
                                    mViewPager.setOffscreenPageLimit(mFragments.size());
                                    SlidingTabLayout mTabLayout_3 = ViewFindUtils.find(view, R.id.tl_3);
                                    mTabLayout_3.setViewPager(mViewPager);
                                    mViewPager.setCurrentItem(0);
                                    noDevice.setVisibility(View.GONE);
                                    variousInteractiveContent.setVisibility(View.VISIBLE);
                                    Toast.makeText(VariousInteractiveActivity.this, getString(R.string.hu_dong_connect_tip2), Toast.LENGTH_SHORT).show();
                                } else {
                                    // A false result keeps the current tabs and shows the server's
                                    // msg.
                                    Toast.makeText(VariousInteractiveActivity.this, msg,Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void returnException(Exception e, String responseMsg) {
                            Toast.makeText(VariousInteractiveActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                        }
                    });

                    break;
            }
        }
    }

    /**
     * Applies the friend's call notice from VideoInvitationData. "0" is a video invitation: the
     * video button shows the reply label and the voice button is hidden. "1" means the friend hung
     * up: the channel is left and the pre-call screen returns, without sending anything back. Any
     * other value, such as "2", is a voice invitation: the voice button shows the reply label and
     * the video button is hidden.
     */
    public class LocalReceiver4 extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String videoInvitationData = intent.getStringExtra("VideoInvitationData");
            // 视频邀请
            if (videoInvitationData.equals("0")) {
                // onJoinChannel compares the button text with these reply labels to skip sending
                // its own invitation.
                videoChatBtn.setText(getString(R.string.video_chat_reply));
                videoChatTip.setText(getString(R.string.video_chat_tip));
                videoChatTip.setVisibility(View.VISIBLE);
                connect_voice_button.setVisibility(View.GONE);
            } else if (videoInvitationData.equals("1")){
                connect_voice_button.setVisibility(RelativeLayout.VISIBLE);
                voiceChatBtn.setText(getString(R.string.invite_voice));
                connectButton.setVisibility(RelativeLayout.VISIBLE);
                videoChatBtn.setText(getString(R.string.video_chat_invite));
                videoChatTip.setVisibility(View.GONE);
                // Cleared before leaving, so a later join starts from the video branch unless the
                // voice button sets it again.
                isVoiceChat = false;
                NERtcEx.getInstance().leaveChannel();
                didReceiveRemote = false;
                room_layout.setVisibility(RelativeLayout.VISIBLE);
                mLocalPreviewView.setVisibility(View.GONE);
                remoteView.setVisibility(View.GONE);
                call_video_layout.setVisibility(RelativeLayout.GONE);
                Toast.makeText(VariousInteractiveActivity.this, getString(R.string.cancel_tip), Toast.LENGTH_SHORT).show();
            } else {
                voiceChatBtn.setText(getString(R.string.voice_chat_reply));
                videoChatTip.setText(getString(R.string.voice_chat_tip));
                videoChatTip.setVisibility(View.VISIBLE);
                connectButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Releases the call engine, unregisters all eight receivers and lets the screen sleep again,
     * then sends the same stop sequence as init. On the advertising path, the 1 s timers still
     * fire after the activity is gone: they send "24" and stop it a second later.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reset before cleanup, so other code reading this flag sees the screen as closed.
        MyApplication.isVariousInteractive = false;
        NERtcEx.getInstance().release();
        didReceiveRemote = false;
        unregisterReceiver(localReceiver);
        unregisterReceiver(localReceiver4);
        unregisterReceiver(localReceiver5);
        unregisterReceiver(localReceiver6);
        unregisterReceiver(localReceiver7);
        unregisterReceiver(localReceiver8);
        unregisterReceiver(localReceiver9);
        unregisterReceiver(localReceiver10);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 退出时停止设备
        if (MyApplication.noBleBluetooth) {
            // cancelTimer clears any pending follow-up, so the null test below creates the timer
            // for the stop sequence.
            cancelTimer();
            BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("00"));
            // 延迟字段重新发送字段
            if (null == bluetoothRadioTimer) {
                bluetoothRadioTimer = new Timer();
                TimerTask timerTask = new TimerTask() {
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void run() {
                        // 普通蓝牙设置停止循环
                        BeaconManager.getInstance().stopAdvertising();

                        bluetoothRadioTimer = null;
                        BeaconManager.getInstance().startAdvertising(0xFF, BleUtil.getBleCommand("24"));

                        setTimerCs();
                    }
                };
                bluetoothRadioTimer.schedule(timerTask, 1000);
            }
        } else {
            // 写入特征值 写入数据
            byte[] bluetoothBytes = {0x00, 0x00};
            // The GATT stop chain is the same one init uses: aaa1 first, then aaa3 only after the
            // first write succeeds.
            BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb", "0000aaa1-0000-1000-8000-00805f9b34fb", bluetoothBytes, new BleWriteCallback() {
                @Override
                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                    Log.e("ddd", "发送数据成功");
                    // 写入特征值 写入数据
                    byte[] bluetoothBytes = {0x00, 0x01};
                    BleManager.getInstance().write(MyApplication.bleDevice, "0000aaa0-0000-1000-8000-00805f9b34fb", "0000aaa3-0000-1000-8000-00805f9b34fb", bluetoothBytes, new BleWriteCallback() {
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
    }

    /**
     * Reads mFragments and mTitles from the activity on every call, so it always serves the lists
     * most recently assigned to those fields.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are indexed by the same position as fragments, so mTitles must be at least as
            // long as mFragments.
            return mTitles.get(position);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        /**
         * FragmentPagerAdapter finds existing fragments by a tag built from this id. Using each
         * fragment's identity hash gives every new fragment a new id. So after LocalReceiver5
         * swaps the lists, the pager adds the new pages instead of reusing old fragments stored
         * under position-based ids.
         */
        @Override
        public long getItemId(int position) {
            return System.identityHashCode(mFragments.get(position));
        }
    }
}
