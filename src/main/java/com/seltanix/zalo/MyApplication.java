/*
 * Sets up process-wide state once at start (permissions helper, device language, request queue,
 * BLE manager, image loader and the IM SDK) and keeps static flags that screens read and write.
 * The lifecycle callbacks track whether any activity is started, and a system receiver tracks
 * whether Bluetooth is on. Incoming IM custom messages are parsed as JSON envelopes and re-sent as
 * package-scoped broadcasts whose action is the message mode. Signaling invitations either get an
 * automatic busy reply through send or make the inviter the partner and open the incoming-call
 * screen.
 */
package com.seltanix.zalo;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.StrictMode;

import androidx.fragment.app.Fragment;

import com.android.volley.RequestQueue;
import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;

import com.zyq.easypermission.EasyPermissionHelper;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.seltanix.zalo.common.tencent.GenerateTestUserSig;
import com.seltanix.zalo.common.utils.PreferenceUtil;
import com.seltanix.zalo.module.hudong.CallInvitationActivity;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMSignalingListener;
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener;
import com.tencent.imsdk.v2.V2TIMUserInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;

import java.util.Locale;

public class MyApplication extends Application {

    /**
     * Set first in onCreate so code without a Context can reach the Application, as
     * BeaconManager.adapter does.
     */
    public static MyApplication mInstance;
    /**
     * Stays "en" until onCreate replaces it with the device language, and falls back to "en" when
     * that language is empty.
     */
    public static String systemLang = "en";

    /**
     * True once the count of started activities drops to zero or below, false again as soon as any
     * activity starts.
     */
    public static boolean isBackstage = false;
    public static boolean isOpenBluetooth = false;
    public static boolean isVisitorsLogin = false;
    public static boolean noBleBluetooth = false;
    public static boolean isRemoteControl = false;
    public static boolean isInControlPage = false;
    public static boolean isVariousInteractive = false;
    /**
     * While true, onInvitation answers every "connect" invitation with an automatic "busyBustling"
     * reply instead of opening the call screen.
     */
    public static boolean isRefuseFriend = false;
    public static boolean isDisclaimer = false;

    public static String whichDevice;
    /**
     * Set from an accepted invitation's data, or from an 8-character "name" in a
     * VideoChatNotification.
     */
    public static String roomNumber;
    public static String userNickName;
    public static String friendNickName;
    public static String dfDevice;
    public static String adminUserId;
    public static Fragment nowClassicModeVC;
    public static RequestQueue queue;
    /**
     * The connected device that BleUtil.sendBleDataA1 writes command frames to.
     */
    public static BleDevice bleDevice;

    /**
     * Started minus stopped activities, changed only in the lifecycle callbacks, which run on the
     * main thread.
     */
    private int startedActivities = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the rest of initialisation so helpers called below can already use the
        // static instance.
        mInstance = this;
        // The camera and crop intents pass file:// URIs (Uri.fromFile) to other apps, which the
        // platform's default VM policy makes fatal from targetSdk 24.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        EasyPermissionHelper.getInstance().init(this);
        String lang = Locale.getDefault().getLanguage();
        // getLanguage gives a code such as "en" or "fr"; an empty result keeps the "en" default.
        systemLang = lang == null || lang.isEmpty() ? "en" : lang;
        queue = new RequestQueue();
        BleManager.getInstance().init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // Registers the IM listeners for the whole process lifetime, before any screen can send or
        // expect replies.
        initIM();

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedActivities++;
                isBackstage = false;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivities--;
                // Uses <= rather than == so that a count that ever goes negative still reads as
                // background.
                isBackstage = startedActivities <= 0;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Seeds the flag from the current state, because the receiver below only reports later
        // changes; a device with no adapter reads as off.
        isOpenBluetooth = adapter != null && adapter.isEnabled();
        // Registered on the Application, so it keeps isOpenBluetooth current whichever screen is
        // showing.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The transitional states TURNING_ON and TURNING_OFF, like a missing extra, count
                // as off; only STATE_ON sets the flag.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
                isOpenBluetooth = state == BluetoothAdapter.STATE_ON;
            }
        }, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    private DisplayImageOptions displayImageOptions;

    /** Image options for server pictures shown with ImageLoader (disk-cached, fading in). */
    public DisplayImageOptions getDisplayImageOptions() {
        // Built on the first call and then reused; RGB_565 halves bitmap memory against ARGB_8888
        // at the cost of alpha, and EXACTLY scales the decode to the target view size.
        if (displayImageOptions == null) {
            displayImageOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true)
                    .considerExifParams(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new FadeInBitmapDisplayer(300))
                    .build();
        }
        return displayImageOptions;
    }

    // ---- Tencent IM: SDK init, peer messages out (send) and in (broadcasts), invitations ----

    private void initIM() {
        // Uses the SDK app id that GenerateTestUserSig also signs with, so signatures it makes
        // match this instance.
        V2TIMManager.getInstance().initSDK(this, GenerateTestUserSig.SDKAPPID, new V2TIMSDKConfig(), null);
        // Only custom one-to-one messages are handled; their bytes are decoded as UTF-8, the same
        // encoding send uses.
        V2TIMManager.getInstance().addSimpleMsgListener(new V2TIMSimpleMsgListener() {
            @Override
            public void onRecvC2CCustomMessage(String msgID, V2TIMUserInfo sender, byte[] customData) {
                onPeerMessage(new String(customData, StandardCharsets.UTF_8));
            }
        });
        V2TIMManager.getSignalingManager().addSignalingListener(new V2TIMSignalingListener() {
            @Override
            public void onReceiveNewInvitation(String inviteID, String inviter, String groupID, List<String> inviteeList, String data) {
                // The invitation payload is JSON handled like a peer message, but onInvitation
                // acts only on mode "connect".
                onInvitation(inviter, data);
            }

            // onInvitationTimeout is not an answer: the invite's timeout is 5 s
            // (InitiateInvitationActivity) while both screens wait for the reply messages
            // ("Igree" / "no" / "cancel") for up to 60 s.
        });
    }

    /** Sends a peer message (the JSON the screens build) to a user as an IM custom message. */
    public void send(String toUserId, String json) {
        // Fire and forget: success is ignored, and a failure leaves only a log line, with no retry
        // and nothing reported to the caller.
        V2TIMManager.getInstance().sendC2CCustomMessage(json.getBytes(StandardCharsets.UTF_8), toUserId,
                new V2TIMValueCallback<V2TIMMessage>() {
                    @Override
                    public void onSuccess(V2TIMMessage message) {
                    }

                    @Override
                    public void onError(int code, String desc) {
                        android.util.Log.w("MyApplication", "IM send to " + toUserId + " failed: " + code + " " + desc);
                    }
                });
    }

    /** Turns a received peer message into the broadcast its screen listens for. */
    private void onPeerMessage(String json) {
        JSONObject msg;
        try {
            // Messages that are not valid JSON are dropped silently.
            msg = new JSONObject(json);
        } catch (JSONException e) {
            return;
        }
        // Only messages in the envelope seltanix=json, cmd=data are acted on, the same envelope
        // onInvitation builds. For example
        // {"seltanix":"json","cmd":"data","mode":"TextChat","data":"hi"} becomes a broadcast with
        // action "TextChat" and extra TextChatData "hi".
        if (!"json".equals(msg.optString("seltanix")) || !"data".equals(msg.optString("cmd"))) {
            return;
        }
        String mode = msg.optString("mode");
        String data = msg.optString("data");
        // optString returns "" for a missing mode, which falls to the default branch and
        // broadcasts nothing.
        switch (mode) {
            case "no":
            case "busyBustling":
            case "Igree":
            case "cancel":
            case "close":
                broadcast(new Intent(mode));
                break;
            case "connecting":
                // The sender's device name travels in "deviceName" and reaches the screen as the
                // extra vibrator_selected.
                broadcast(new Intent(mode).putExtra("vibrator_selected", msg.optString("deviceName")));
                break;
            case "TextChat":
                broadcast(new Intent(mode).putExtra("TextChatData", data));
                break;
            case "VideoChatNotification":
                // A call invitation ("0" video, "2" voice) names the caller's room in "name".
                String room = msg.optString("name").trim();
                // The room is taken only when data is not "1" and the trimmed name is exactly 8
                // characters; otherwise the previous roomNumber stays. The broadcast action is
                // renamed to "VideoInvitation".
                if (!"1".equals(data) && room.length() == 8) {
                    roomNumber = room;
                }
                broadcast(new Intent("VideoInvitation").putExtra("VideoInvitationData", data));
                break;
            case "RhythmPattern":
                broadcast(new Intent(mode).putExtra("RhythmPatternData", data));
                break;
            case "AloneRhythmPattern":
                broadcast(new Intent(mode).putExtra("AloneRhythmData", data));
                break;
            case "CustomControlPattern":
            // Both custom pattern modes share the extra key CustomControlData, so receivers tell
            // them apart by the action.
            case "CustomClassicPattern":
                broadcast(new Intent(mode).putExtra("CustomControlData", data));
                break;
            case "FriendApplication":
                broadcast(new Intent("FriendApplication"));
                // A friend application also sends "unRead_Notice", a second, separate broadcast.
                broadcast(new Intent("unRead_Notice"));
                break;
            case "RefreshFriend":
                broadcast(new Intent("refresh_friend_state"));
                break;
            default:
                break;
        }
    }

    /**
     * An interaction invitation (mode "connect", data = room number): answered "busyBustling"
     * while a session is open, else the inviter becomes the partner (prefs Inviter_ID and
     * friend_id, which the replies and the session address) and the incoming-call screen opens.
     */
    private void onInvitation(String inviter, String json) {
        JSONObject msg;
        try {
            msg = new JSONObject(json);
        } catch (JSONException e) {
            return;
        }
        // Invitations whose mode is anything but "connect" are ignored.
        if (!"connect".equals(msg.optString("mode"))) {
            return;
        }
        if (isVariousInteractive) {
            // The busy reply uses the peer envelope, so the inviter's onPeerMessage turns it into
            // a "busyBustling" broadcast; data "0000" and an empty deviceName are fixed values.
            HashMap<String, String> jsonMap = new HashMap<>();
            jsonMap.put("seltanix", "json");
            jsonMap.put("cmd", "data");
            jsonMap.put("userid", PreferenceUtil.getString("userid", ""));
            jsonMap.put("recvuserid", inviter);
            jsonMap.put("data", "0000");
            jsonMap.put("name", PreferenceUtil.getString("nickname", ""));
            jsonMap.put("mode", "busyBustling");
            jsonMap.put("deviceName", "");
            send(inviter, new Gson().toJson(jsonMap));
            return;
        }
        // Both prefs are written before the call screen starts, so the screen and the replies it
        // sends can already read the inviter's id.
        PreferenceUtil.commitString("Inviter_ID", inviter);
        PreferenceUtil.commitString("friend_id", inviter);
        roomNumber = msg.optString("data");
        Intent intent = new Intent(this, CallInvitationActivity.class);
        // Starting an activity from the Application rather than from an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /** App-internal broadcast (the receivers are registered on Contexts, some not exported). */
    private void broadcast(Intent intent) {
        // setPackage limits delivery to receivers inside this app, which also reaches receivers
        // that are not exported.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }
}
