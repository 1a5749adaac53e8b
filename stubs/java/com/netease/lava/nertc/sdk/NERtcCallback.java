/* Stand-in for NERTC (com.netease.lava.nertc.sdk.NERtcCallback), not served: the engine events
 * VariousInteractiveActivity overrides. The stand-in engine has no remote peer, so only
 * onJoinChannel and onLeaveChannel are ever delivered (on the main thread). */
package com.netease.lava.nertc.sdk;

public interface NERtcCallback {

    void onJoinChannel(int result, long channelId, long elapsed, long uid);

    void onLeaveChannel(int result);

    void onUserJoined(long uid);

    void onUserJoined(long uid, NERtcUserJoinExtraInfo joinExtraInfo);

    void onUserLeave(long uid, int reason);

    void onUserLeave(long uid, int reason, NERtcUserLeaveExtraInfo leaveExtraInfo);

    void onUserAudioStart(long uid);

    void onUserAudioStop(long uid);

    void onUserVideoStart(long uid, int maxProfile);

    void onUserVideoStop(long uid);

    void onClientRoleChange(int oldRole, int newRole);

    void onDisconnect(int reason);
}
