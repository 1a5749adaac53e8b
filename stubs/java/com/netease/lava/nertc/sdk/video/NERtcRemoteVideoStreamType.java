/* Stand-in for NERTC (com.netease.lava.nertc.sdk.video.NERtcRemoteVideoStreamType), not served:
 * the stream quality passed to NERtcEx.subscribeRemoteVideoStream. */
package com.netease.lava.nertc.sdk.video;

public enum NERtcRemoteVideoStreamType {
    kNERtcRemoteVideoStreamTypeHigh
}
