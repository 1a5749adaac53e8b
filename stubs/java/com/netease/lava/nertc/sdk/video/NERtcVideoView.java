/* Stand-in for NERTC (com.netease.lava.nertc.sdk.video.NERtcVideoView), not served: a plain view
 * that takes the place of the video surface. It keeps the scaling type and z-order flag it is
 * given; no frames are ever drawn (the stand-in engine has no media). */
package com.netease.lava.nertc.sdk.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NERtcVideoView extends View {

    private int scalingType;
    private boolean zOrderMediaOverlay;

    public NERtcVideoView(Context context) {
        super(context);
    }

    public NERtcVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScalingType(int scalingType) {
        this.scalingType = scalingType;
    }

    public void setZOrderMediaOverlay(boolean isMediaOverlay) {
        this.zOrderMediaOverlay = isMediaOverlay;
    }
}
