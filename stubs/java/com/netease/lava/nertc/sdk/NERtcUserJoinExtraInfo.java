/* Stand-in for NERTC (com.netease.lava.nertc.sdk.NERtcUserJoinExtraInfo), not served: the extra
 * argument of NERtcCallback.onUserJoined(long, ...). Never delivered here (no remote peer). */
package com.netease.lava.nertc.sdk;

public class NERtcUserJoinExtraInfo {
}
