/*
 * Runs the outgoing side of an interaction invitation to one friend and waits for the answer. On
 * start it reads the friend's ID from the launch intent and fetches the friend's profile over
 * HTTP. If that succeeds it stores the returned id under "friend_id", shows the name and avatar,
 * makes an eight-digit room number and passes it to sendJson, which checks the friend's online
 * status and sends a signaling invite. Refusal, busy, offline and acceptance answers arrive as
 * broadcasts; acceptance drives the Bluetooth output and opens VariousInteractiveActivity. A
 * one-minute timer cancels an unanswered invitation, and onDestroy stops that timer and
 * unregisters the three receivers registered in init.
 */
package com.seltanix.zalo.module.hudong;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.exception.BleException;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.seltanix.zalo.MyApplication;
import com.seltanix.zalo.R;
import com.seltanix.zalo.base.BaseActivity;
import com.seltanix.zalo.common.bluetooth.BeaconManager;
import com.seltanix.zalo.common.bluetooth.BleUtil;
import com.seltanix.zalo.common.tencent.SensitiveWordsUtils;
import com.seltanix.zalo.common.utils.CircleImageView;
import com.seltanix.zalo.common.utils.EncryptionDecryption;
import com.seltanix.zalo.common.utils.HttpRequestUtil;
import com.seltanix.zalo.common.utils.LLog;
import com.seltanix.zalo.common.utils.PreferenceUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 发起邀请页面
 */
public class InitiateInvitationActivity extends BaseActivity {

    public CircleImageView friendIcon;
    /**
     * Avatar URL from the profile response; it is only handed to the image loader when it contains
     * "http".
     */
    public String friendIconUrl;
    /**
     * Used only as the fuserid query parameter of the profile request; every message is addressed
     * to the id the profile response returns, stored as "friend_id".
     */
    public String friendUID;
    public TextView nickName;
    /**
     * Kept in fields so onDestroy can unregister the same instances that init registered.
     */
    public LocalReceiver localReceiver;
    public LocalReceiver2 localReceiver2;
    public LocalReceiver3 localReceiver3;
    public IntentFilter intentFilter;
    public IntentFilter intentFilter2;
    public IntentFilter intentFilter3;
    /**
     * Rebuilt by every cancelHuDong and sendJson call. The invite sent from sendJson's response
     * callback reads jsonStr when the response arrives, so it carries the message built most
     * recently.
     */
    public Map jsonMap;
    public String jsonStr;
    /**
     * Pending step of the advertising sequence started in LocalReceiver3; null means no step is
     * waiting.
     */
    public Timer bluetoothRadioTimer;
    /**
     * One-shot timer that cancels the invitation after a minute; onDestroy cancels it so it cannot
     * fire after the page closes.
     */
    private Timer noAnswerTimer;
    /**
     * Set only after the profile request succeeds and "friend_id" has been stored for this friend;
     * cancelHuDong sends its cancel message only when this is true.
     */
    private boolean friendInfoLoaded;

    @Override
    public int setViewId() {
        return R.layout.activity_initiate_invitation;
    }

    @Override
    public void findView() {
        nickName = findViewById(R.id.nickName);
        friendIcon = findViewById(R.id.friendIcon);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // 设置状态栏字体为深灰色
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();
        //获取聊天用的好友ID
        friendUID = getIntent().getStringExtra("friendUID");
        //根据好友ID获取好友信息
        getFriendInfo();

        // 注册对方拒绝或忙线收到的广播
        intentFilter = new IntentFilter();
        // Both actions go to LocalReceiver, which picks the toast by action and closes the page.
        intentFilter.addAction("no");
        intentFilter.addAction("busyBustling");
        localReceiver = new LocalReceiver();
        registerReceiver(localReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        // 注册不在线收到的广播
        intentFilter2 = new IntentFilter();
        intentFilter2.addAction("offline");
        localReceiver2 = new LocalReceiver2();
        registerReceiver(localReceiver2, intentFilter2, Context.RECEIVER_NOT_EXPORTED);

        //注册对方同意广播
        intentFilter3 = new IntentFilter();
        // The acceptance broadcast; LocalReceiver3 handles it.
        intentFilter3.addAction("Igree");
        localReceiver3 = new LocalReceiver3();
        registerReceiver(localReceiver3, intentFilter3, Context.RECEIVER_NOT_EXPORTED);
        //一分钟无应答，自动取消
        noAnswerTimer = new Timer();
        // The delay is 60 * 1000 = 60000 ms. The task runs on the Timer's own thread, so the toast
        // and cancel are posted to the UI thread, and isFinishing skips them when an answer has
        // already closed the page.
        noAnswerTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> {
                    if (!isFinishing()) {
                        Toast.makeText(InitiateInvitationActivity.this, R.string.no_answered_tip, Toast.LENGTH_SHORT).show();
                        // The View argument is not read, so null is passed.
                        cancelHuDong(null);
                    }
                });
            }
        }, 60 * 1000);
    }

    /**
     * Builds the request URL from a decoded base string plus the friend ID. The response holds a
     * "response" object with "result" and "msg" beside the profile fields "id", "nickname",
     * "idnum" and "avatar". On a false result only msg is toasted, and a JSON error is only
     * printed; in both cases no invite is sent and the page stays until the one-minute timer
     * cancels it.
     */
    public final void getFriendInfo() {
        String url = EncryptionDecryption.decode("4KsbPJaMdpXVmlCn158T1TsZ5FSVx3u/kd09kq6o6Ut5lOY9IIFRkd1xSUv5a48u") + "&fuserid=" + friendUID;
        HttpRequestUtil.httpGetRequest(url, true, new HttpRequestUtil.ResponseListener() {
            @Override
            public void getResponseData(String message) {
                try {
                    JSONObject json_message = new JSONObject(message);
                    JSONObject jsonObject = json_message.getJSONObject("response");
                    Boolean result = jsonObject.getBoolean("result");
                    String msg = jsonObject.getString("msg");
                    if (result) {
                        // Stored before sendJson runs, because sendJson and cancelHuDong read the
                        // recipient from this preference.
                        PreferenceUtil.commitString("friend_id", json_message.getString("id"));
                        friendInfoLoaded = true;
                        // A missing or empty nickname shows idnum instead. A nickname passes
                        // through the sensitive-word filter, which replaces matched words with
                        // '*'.
                        if (!TextUtils.isEmpty(json_message.optString("nickname"))) {
                            nickName.setText(SensitiveWordsUtils.replaceSensitiveWord(json_message.getString("nickname"), '*'));
                        } else {
                            nickName.setText(json_message.getString("idnum"));
                        }
                        friendIconUrl = json_message.getString("avatar");
                        // When the URL lacks "http" the image view keeps whatever the layout set.
                        if (friendIconUrl.contains("http")) {
                            DisplayImageOptions options = new DisplayImageOptions.Builder()
                                    .showImageOnLoading(R.mipmap.friends_icon)            //在载入过程中显示的图片
                                    .showImageOnFail(R.mipmap.friends_icon)       //失败显示的图片
                                    .showImageForEmptyUri(R.mipmap.friends_icon)       //url为空显示的默认图片
                                    .cacheOnDisc(true)                          //是否使用SDcard
                                    .resetViewBeforeLoading(false)              //在加载之前是否重置视图
                                    .considerExifParams(true)                   //是否考虑JPEG图像EXIF参数（旋转，翻转）
                                    .imageScaleType(ImageScaleType.EXACTLY)     //图片的缩放类型
                                    .bitmapConfig(Bitmap.Config.RGB_565)        //图像的解码类型
                                    .displayer(new FadeInBitmapDisplayer(300))  //设置显示时间
                                    .build();
                            ImageLoader.getInstance().displayImage(friendIconUrl, friendIcon, options);
                        }
                        //发送聊天邀请
                        String roomNumber = genRandomNum();
                        // Kept in the application object for later screens, and sent as the "data"
                        // field of the "connect" message.
                        MyApplication.roomNumber = roomNumber;
                        sendJson(roomNumber, "connect");
                    } else {
                        Toast.makeText(InitiateInvitationActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void returnException(Exception e, String message) {
                // A failed profile request only shows a toast; no invite is sent and the page
                // waits for the no-answer timer.
                Toast.makeText(InitiateInvitationActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public void initEvents() {

    }

    @Override
    public void loadData() {

    }


    //生成聊天室房间号
    public String genRandomNum() {
        int maxNum = 10;
        int i;
        int count = 0;
        char[] str = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
        StringBuffer pwd = new StringBuffer("");
        Random r = new Random();
        while (count < 8) {
            i = Math.abs(r.nextInt(maxNum));
            if (i >= 0 && i < str.length) {
                pwd.append(str[i]);
                count++;
            }
        }
        return pwd.toString();
    }

    /**
     * Handles "no" and "busyBustling". The page closes without sending a cancel message.
     */
    public class LocalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "busyBustling":
                    Toast.makeText(InitiateInvitationActivity.this, R.string.other_line_busy, Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                // Only "no" reaches this branch, because the filter registers just these two
                // actions.
                default:
                    Toast.makeText(InitiateInvitationActivity.this, R.string.no_tip, Toast.LENGTH_SHORT).show();
                    finish();
                    break;
            }
        }
    }

    /**
     * Handles "offline" the same way offline() does: it waits 1000 ms on a new Timer, then shows
     * the offline tip and closes the page on the UI thread.
     */
    public class LocalReceiver2 extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(InitiateInvitationActivity.this, R.string.offline_tip, Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
                }
            }, 1000);
        }
    }

    /**
     * Runs when the friend accepts. With a connected BLE device it writes two bytes to
     * characteristic aaa1 of service aaa0. Only when that write succeeds does it write two more to
     * aaa3; write failures are ignored. With no device and the noBleBluetooth flag set, it
     * advertises instead. On every path it then opens VariousInteractiveActivity and closes this
     * page right away, without waiting for the writes or the advertising.
     */
    public class LocalReceiver3 extends BroadcastReceiver {

        @Override
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public void onReceive(Context context, Intent intent) {
            if (MyApplication.bleDevice != null) {
                byte[] buffer = {(byte) 0x00, (byte) 0x00};
                BleManager.getInstance().write(
                        MyApplication.bleDevice,
                        "0000aaa0-0000-1000-8000-00805f9b34fb",
                        "0000aaa1-0000-1000-8000-00805f9b34fb",
                        buffer,
                        new BleWriteCallback() {
                            @Override
                            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                Log.e("ddd", "发送数据成功");
                                // Chained inside the first write's success callback so the two
                                // writes go out in order, and a failed first write means no second
                                // write.
                                byte[] buffer1 = {(byte) 0x00, (byte) 0x01};
                                BleManager.getInstance().write(
                                        MyApplication.bleDevice,
                                        "0000aaa0-0000-1000-8000-00805f9b34fb",
                                        "0000aaa3-0000-1000-8000-00805f9b34fb",
                                        buffer1,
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

                            }
                        });
            } else {
                // Advertising sequence: stop any running advertisement and cancel any pending
                // step, advertise command "00", after 1000 ms replace it with "24", and after
                // another 1000 ms stop. Each startAdvertising call is passed 255 as its first
                // argument.
                if (MyApplication.noBleBluetooth) {
                    BeaconManager mBeaconAdvertiser01 = BeaconManager.getInstance();
                    mBeaconAdvertiser01.stopAdvertising();
                    if (bluetoothRadioTimer != null) {
                        bluetoothRadioTimer.cancel();
                        bluetoothRadioTimer = null;
                    }
                    BeaconManager mBeaconAdvertiser02 = BeaconManager.getInstance();
                    mBeaconAdvertiser02.startAdvertising(255, BleUtil.getBleCommand("00"));

                    // The field was set to null just above, so this block always runs.
                    if (bluetoothRadioTimer == null) {
                        bluetoothRadioTimer = new Timer();
                        bluetoothRadioTimer.schedule(new TimerTask() {
                            @Override
                            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                            public void run() {
                                BeaconManager mBeaconAdvertiser03 = BeaconManager.getInstance();
                                mBeaconAdvertiser03.stopAdvertising();
                                // The field is cleared on the timer thread before the next step is
                                // made, so the null check below passes and the final stop step is
                                // scheduled.
                                bluetoothRadioTimer = null;
                                BeaconManager mBeaconAdvertiser04 = BeaconManager.getInstance();
                                mBeaconAdvertiser04.startAdvertising(255, BleUtil.getBleCommand("24"));

                                if (bluetoothRadioTimer == null) {
                                    bluetoothRadioTimer = new Timer();
                                    bluetoothRadioTimer.schedule(new TimerTask() {
                                        @Override
                                        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                        public void run() {
                                            BeaconManager mBeaconAdvertiser03 = BeaconManager.getInstance();
                                            mBeaconAdvertiser03.stopAdvertising();
                                        }
                                    }, 1000);
                                }
                            }
                        }, 1000);
                    }
                }
            }
            // Reached on every branch, including when neither a device nor the advertising flag is
            // present.
            Intent intent1 = new Intent(InitiateInvitationActivity.this, VariousInteractiveActivity.class);
            startActivity(intent1);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (noAnswerTimer != null) {
            noAnswerTimer.cancel();
        }
        unregisterReceiver(localReceiver);
        unregisterReceiver(localReceiver2);
        unregisterReceiver(localReceiver3);
    }

    /**
     * Builds the same message shape as sendJson, with data "0000" and mode "cancel". It sends the
     * message only once the friend's id has been stored, and closes the page either way. The view
     * argument is not read.
     */
    public void cancelHuDong(View view) {
        jsonMap = new HashMap();
        jsonMap.put("seltanix", "json");
        jsonMap.put("cmd", "data");
        jsonMap.put("userid", PreferenceUtil.getString("userid", ""));
        jsonMap.put("recvuserid", PreferenceUtil.getString("friend_id", ""));
        jsonMap.put("data", "0000");
        jsonMap.put("name", PreferenceUtil.getString("nickname", ""));
        jsonMap.put("mode", "cancel");
        jsonMap.put("deviceName", "");
        Gson gson = new Gson();
        jsonStr = gson.toJson(jsonMap);
        if (friendInfoLoaded) {
            MyApplication.mInstance.send(PreferenceUtil.getString("friend_id", ""), jsonStr);
        }
        finish();
    }

    /**
     * Puts uid into the "data" field; getFriendInfo passes the room number with mode "connect". It
     * then asks the server for the online status of "friend_id". An invite is sent only when
     * result is true and the first QueryResult entry has Status "Online"; offline() runs on every
     * other outcome.
     */
    public final void sendJson(String uid, String mode) {
        jsonMap = new HashMap();
        jsonMap.put("seltanix", "json");
        jsonMap.put("cmd", "data");
        jsonMap.put("userid", PreferenceUtil.getString("userid", ""));
        jsonMap.put("recvuserid", PreferenceUtil.getString("friend_id", ""));
        jsonMap.put("data", uid);
        jsonMap.put("name", PreferenceUtil.getString("nickname", ""));
        jsonMap.put("mode", mode);
        jsonMap.put("deviceName", "");
        Gson gson = new Gson();
        jsonStr = gson.toJson(jsonMap);

        //请求服务器，查看该好友是否在线
        String friendOlineUrl = EncryptionDecryption.decode("phrn8iC0trHEcJE/xXuQwtQs08njdie4SVhnYv3g1IJyNdkzVmkImRLuutIsZKLq") + "&userid=" + PreferenceUtil.getString("friend_id", "");
        HttpRequestUtil.httpGetRequest(friendOlineUrl, new HttpRequestUtil.ResponseListener() {
            @Override
            public void getResponseData(String resultData) {
                // If the page is already closing, for example after the no-answer cancel, no
                // invite is sent.
                if (isFinishing()) {
                    return;
                }
                try {
                    JSONObject mResultObject = new JSONObject(resultData);
                    JSONObject mResponse = mResultObject.getJSONObject("response");
                    Boolean mResult = mResponse.getBoolean("result");
                    if (mResult) {
                        JSONObject mData = mResultObject.optJSONObject("data");
                        JSONArray mQueryResult = mData.optJSONArray("QueryResult");
                        // A missing "data" object or an empty QueryResult array throws here and is
                        // handled by the catch below.
                        JSONObject jsonObj2 = (JSONObject) mQueryResult.get(0);
                        String online_status = jsonObj2.optString("Status");
                        if (online_status.equals("Online")) {
                            LLog.i("联网 发送互动信息：" + jsonStr);
                            //在线，发送聊天邀请
                            V2TIMManager.getSignalingManager().invite(PreferenceUtil.getString("friend_id", ""), jsonStr,
                                    true, new V2TIMOfflinePushInfo(), 5, new V2TIMCallback() {
                                        @Override
                                        public void onSuccess() {
                                            LLog.i("联网 发送互动邀请成功");
                                        }

                                        @Override
                                        public void onError(int code, String desc) {
                                            LLog.i("联网 发送互动邀请失败：" + code);
                                            // A failed invite is reported the same way as an
                                            // offline friend.
                                            offline();
                                        }
                                    });
                        } else {
                            offline();
                        }

                    } else {
                        offline();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    offline();
                }

            }

            @Override
            public void returnException(Exception e, String aUrl) {
                // A network failure of the status check also ends in offline().
                offline();
            }
        });
    }

    /**
     * Waits 1000 ms on a new Timer, then shows the offline tip and closes the page. The work is
     * posted to the UI thread because the callers run on other threads.
     */
    public final void offline() {
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> {
                    Toast.makeText(InitiateInvitationActivity.this, R.string.offline_tip, Toast.LENGTH_SHORT).show();
                    finish();
                });
            }
        }, 1000);
    }
}
