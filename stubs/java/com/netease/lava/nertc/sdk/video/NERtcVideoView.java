/* Stand-in for NERTC (com.netease.lava.nertc.sdk.video.NERtcVideoView), not served: a plain view
 * that takes the place of the video surface; no frames are ever drawn (the stand-in engine has no
 * media), so the scaling type and z-order flag it is given change nothing. */
package com.netease.lava.nertc.sdk.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NERtcVideoView extends View {

    public NERtcVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScalingType(int scalingType) {
    }

    public void setZOrderMediaOverlay(boolean isMediaOverlay) {
    }
}
