/* Stand-in for NERTC (com.netease.lava.nertc.sdk.video.NERtcVideoConfig), not served: the local
 * video settings given to NERtcEx.setLocalVideoConfig (only the crop mode is set by the app). */
package com.netease.lava.nertc.sdk.video;

public class NERtcVideoConfig {
    public int videoCropMode;
}
