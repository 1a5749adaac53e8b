/* Stand-in for NERTC (com.netease.lava.nertc.sdk.NERtcUserLeaveExtraInfo), not served: the extra
 * argument of NERtcCallback.onUserLeave(long, int, ...). Never delivered here (no remote peer). */
package com.netease.lava.nertc.sdk;

public class NERtcUserLeaveExtraInfo {
}
