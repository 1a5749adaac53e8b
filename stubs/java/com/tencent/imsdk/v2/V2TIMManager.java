/* Stand-in for Tencent IM (com.tencent.imsdk.v2), not loadable on the JVM (the served imsdk is
 * Android native code): see IMService. Entry point: SDK init, login/logout, own profile,
 * one-to-one custom messages and the three managers. */
package com.tencent.imsdk.v2;

import android.content.Context;

public class V2TIMManager {
    public static final int V2TIM_STATUS_LOGINED = 1;
    public static final int V2TIM_STATUS_LOGOUT = 3;

    private static final V2TIMManager INSTANCE = new V2TIMManager();
    private static final V2TIMFriendshipManager FRIENDSHIP = new V2TIMFriendshipManager();
    private static final V2TIMSignalingManager SIGNALING = new V2TIMSignalingManager();
    private static final V2TIMConversationManager CONVERSATION = new V2TIMConversationManager();

    V2TIMManager() {
    }

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public static V2TIMFriendshipManager getFriendshipManager() {
        return FRIENDSHIP;
    }

    public static V2TIMSignalingManager getSignalingManager() {
        return SIGNALING;
    }

    public static V2TIMConversationManager getConversationManager() {
        return CONVERSATION;
    }

    /** The listener is not called: the in-process service has no connection to report on. */
    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config, V2TIMSDKListener listener) {
        return IMService.get().initSDK(sdkAppID);
    }

    /** The user signature is not checked. A user id logs in to its own account, made on first login. */
    public void login(String userID, String userSig, V2TIMCallback callback) {
        IMService.get().login(userID, callback);
    }

    public void logout(V2TIMCallback callback) {
        IMService.get().logout(callback);
    }

    public int getLoginStatus() {
        return IMService.get().getLoginStatus();
    }

    public void setSelfInfo(V2TIMUserFullInfo info, V2TIMCallback callback) {
        IMService.get().setSelfInfo(info, callback);
    }

    public void addSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        IMService.get().addSimpleMsgListener(listener);
    }

    public String sendC2CCustomMessage(byte[] customData, String userID, V2TIMValueCallback<V2TIMMessage> callback) {
        return IMService.get().sendC2CCustomMessage(customData, userID, callback);
    }
}
