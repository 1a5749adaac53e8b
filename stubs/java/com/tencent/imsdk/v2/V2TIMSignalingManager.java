/* Stand-in for Tencent IM (com.tencent.imsdk.v2), not loadable on the JVM (the served imsdk is
 * Android native code): see IMService. One-to-one invitations with a timeout in seconds
 * (0 = none); an invitation waits for its invitee to log in until it times out. */
package com.tencent.imsdk.v2;

public class V2TIMSignalingManager {
    V2TIMSignalingManager() {
    }

    public void addSignalingListener(V2TIMSignalingListener listener) {
        IMService.get().addSignalingListener(listener);
    }

    public String invite(String invitee, String data, boolean onlineUserOnly, V2TIMOfflinePushInfo offlinePushInfo, int timeout, V2TIMCallback callback) {
        return IMService.get().invite(invitee, data, onlineUserOnly, timeout, callback);
    }
}
