/* Stand-in for Tencent IM (com.tencent.imsdk.v2), not loadable on the JVM (the served imsdk is
 * Android native code): see IMService. Friends, friend applications and blacklist of the
 * logged-in user. */
package com.tencent.imsdk.v2;

import java.util.List;

/**
 * Each method hands its arguments straight to the in-process IMService singleton, so friends,
 * applications and the blacklist come from that service's state in this process rather than from
 * Tencent IM's servers, as they do with the real SDK.
 */
public class V2TIMFriendshipManager {
    V2TIMFriendshipManager() {
    }

    public void getFriendList(V2TIMValueCallback<List<V2TIMFriendInfo>> callback) {
        IMService.get().getFriendList(callback);
    }

    public void setFriendInfo(V2TIMFriendInfo info, V2TIMCallback callback) {
        IMService.get().setFriendInfo(info, callback);
    }

    public void addFriend(V2TIMFriendAddApplication application, V2TIMValueCallback<V2TIMFriendOperationResult> callback) {
        IMService.get().addFriend(application, callback);
    }

    public void deleteFromFriendList(List<String> userIDList, int deleteType, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        IMService.get().deleteFromFriendList(userIDList, deleteType, callback);
    }

    public void getFriendApplicationList(V2TIMValueCallback<V2TIMFriendApplicationResult> callback) {
        IMService.get().getFriendApplicationList(callback);
    }

    public void acceptFriendApplication(V2TIMFriendApplication application, int responseType, V2TIMValueCallback<V2TIMFriendOperationResult> callback) {
        IMService.get().acceptFriendApplication(application, responseType, callback);
    }

    public void refuseFriendApplication(V2TIMFriendApplication application, V2TIMValueCallback<V2TIMFriendOperationResult> callback) {
        IMService.get().refuseFriendApplication(application, callback);
    }

    public void addToBlackList(List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        IMService.get().addToBlackList(userIDList, callback);
    }

    public void deleteFromBlackList(List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        IMService.get().deleteFromBlackList(userIDList, callback);
    }

    public void getBlackList(V2TIMValueCallback<List<V2TIMFriendInfo>> callback) {
        IMService.get().getBlackList(callback);
    }
}
