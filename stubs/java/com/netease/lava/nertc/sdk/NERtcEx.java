/* Stand-in for NERTC (com.netease.lava.nertc.sdk.NERtcEx), not served. An engine without media
 * and without a server: it checks the calls the app makes against its state (initialised, in a
 * channel, local video on) and their arguments, and answers joining and leaving a channel through
 * the NERtcCallback given to init, on the main thread, as the SDK does for the local side. No
 * remote user ever joins, so the remote-user callbacks are never called. Calls in the wrong state
 * return a non-zero code and call nothing back. */
package com.netease.lava.nertc.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.netease.lava.nertc.sdk.video.NERtcRemoteVideoStreamType;
import com.netease.lava.nertc.sdk.video.NERtcVideoConfig;
import com.netease.lava.nertc.sdk.video.NERtcVideoView;

import java.util.Random;

public class NERtcEx {

    /** Result of a call that was carried out. */
    private static final int RESULT_OK = 0;
    /** Result of a call made in a state that does not allow it (not initialised, not in a channel, already in one). */
    private static final int RESULT_WRONG_STATE = 30005;
    /** Result of a call with an argument out of range. */
    private static final int RESULT_INVALID_PARAM = 30003;

    private static NERtcEx instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private NERtcCallback callback;

    private String channelName;

    private boolean localVideoEnabled;

    public static synchronized NERtcEx getInstance() {
        if (instance == null) {
            instance = new NERtcEx();
        }
        return instance;
    }

    /**
     * Checks the context and app key and keeps the callback that receives the engine's events.
     * The options argument is accepted and not used (the app passes null).
     */
    public void init(Context context, String appKey, NERtcCallback callback, Object options) throws Exception {
        if (context == null || TextUtils.isEmpty(appKey) || callback == null) {
            throw new IllegalArgumentException("NERtcEx.init needs a context, an app key and a callback");
        }
        this.callback = callback;
    }

    /**
     * Joins the named channel as uid (0 lets the engine choose one). onJoinChannel(0, channelId,
     * elapsed ms, uid) follows on the main thread. The channel id is derived from the name, so
     * both sides of a call that join the same name get the same id.
     */
    public int joinChannel(String token, String channelName, long uid) {
        if (callback == null || this.channelName != null) {
            return RESULT_WRONG_STATE;
        }
        if (TextUtils.isEmpty(channelName)) {
            return RESULT_INVALID_PARAM;
        }
        final long start = SystemClock.elapsedRealtime();
        this.channelName = channelName;
        final NERtcCallback cb = callback;
        final long id = channelName.hashCode() & 0xffffffffL;
        final long joinedUid = uid != 0 ? uid : 1 + new Random().nextInt(Integer.MAX_VALUE);
        mainHandler.post(() -> {
            // A release between the join and this post leaves no one to tell.
            if (callback == cb) {
                cb.onJoinChannel(RESULT_OK, id, SystemClock.elapsedRealtime() - start, joinedUid);
            }
        });
        return RESULT_OK;
    }

    /** Leaves the current channel; onLeaveChannel(0) follows on the main thread. */
    public int leaveChannel() {
        if (callback == null || channelName == null) {
            return RESULT_WRONG_STATE;
        }
        leave();
        final NERtcCallback cb = callback;
        mainHandler.post(() -> cb.onLeaveChannel(RESULT_OK));
        return RESULT_OK;
    }

    /**
     * Ends the engine: any channel is left without a callback and the callback is dropped. init
     * must be called again before the next join.
     */
    public void release() {
        leave();
        callback = null;
    }

    public int enableLocalVideo(boolean enable) {
        if (callback == null) {
            return RESULT_WRONG_STATE;
        }
        localVideoEnabled = enable;
        return RESULT_OK;
    }

    /** Volume of the local microphone signal, 0 to 400 (100 = unchanged). */
    public int adjustRecordingSignalVolume(int volume) {
        if (volume < 0 || volume > 400) {
            return RESULT_INVALID_PARAM;
        }
        return RESULT_OK;
    }

    /** Volume of the played remote signal, 0 to 400 (100 = unchanged). */
    public int adjustPlaybackSignalVolume(int volume) {
        if (volume < 0 || volume > 400) {
            return RESULT_INVALID_PARAM;
        }
        return RESULT_OK;
    }

    public int setupLocalVideoCanvas(NERtcVideoView canvas) {
        if (callback == null) {
            return RESULT_WRONG_STATE;
        }
        return RESULT_OK;
    }

    /** Binds the view for a remote user of the current channel; null unbinds it. */
    public int setupRemoteVideoCanvas(NERtcVideoView canvas, long uid) {
        if (channelName == null) {
            return RESULT_WRONG_STATE;
        }
        return RESULT_OK;
    }

    /**
     * Subscribes to a remote user's video. Only a user in the channel can be subscribed to, and
     * no remote user ever is in a stand-in channel, so this answers with the wrong-state code.
     */
    public int subscribeRemoteVideoStream(long uid, NERtcRemoteVideoStreamType streamType, boolean subscribe) {
        return RESULT_WRONG_STATE;
    }

    public int muteLocalAudioStream(boolean mute) {
        if (callback == null) {
            return RESULT_WRONG_STATE;
        }
        return RESULT_OK;
    }

    /** Switches between the front and the back camera while local video is on. */
    public int switchCamera() {
        if (!localVideoEnabled) {
            return RESULT_WRONG_STATE;
        }
        return RESULT_OK;
    }

    public int setLocalVideoConfig(NERtcVideoConfig config) {
        if (config == null) {
            return RESULT_INVALID_PARAM;
        }
        return RESULT_OK;
    }

    private void leave() {
        channelName = null;
        localVideoEnabled = false;
    }
}
