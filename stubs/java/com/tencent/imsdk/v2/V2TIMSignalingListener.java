/* Stand-in for Tencent IM (com.tencent.imsdk.v2), not loadable on the JVM (the served imsdk is
 * Android native code): see IMService. Signaling events of the logged-in user (on the main
 * thread): onReceiveNewInvitation and onInvitationTimeout. (The accepted, rejected and cancelled
 * events follow accept/reject/cancel calls, which nothing in the project makes, so they are left
 * out.) */
package com.tencent.imsdk.v2;

import java.util.List;

public abstract class V2TIMSignalingListener {
    public void onReceiveNewInvitation(String inviteID, String inviter, String groupID, List<String> inviteeList, String data) {
    }

    public void onInvitationTimeout(String inviteID, List<String> inviteeList) {
    }
}
