/*
 * Assigns VideoShockMode's annotated view fields from an inflated layout and later clears them, in
 * the form ButterKnife generates for @BindView. Binding has to happen before the fragment uses
 * those fields; after unbind every one of them is null.
 */
package com.seltanix.zalo.module.quwan;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanix.zalo.R;
import com.seltanix.zalo.common.utils.CustomViewPager;

import xyz.doikki.videoplayer.player.VideoView;

public class VideoShockMode_ViewBinding implements Unbinder {
  public VideoShockMode target;

  /**
   * Each lookup throws an exception naming the field when the id is missing or the view has
   * another type.
   */
  @UiThread
  public VideoShockMode_ViewBinding(VideoShockMode target, View source) {
    this.target = target;

    target.cvp = Utils.findRequiredViewAsType(source, R.id.cvp, "field 'cvp'", CustomViewPager.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", EditText.class);
    target.ivFile = Utils.findRequiredViewAsType(source, R.id.ivFile, "field 'ivFile'", ImageView.class);
    target.videoView = Utils.findRequiredViewAsType(source, R.id.player, "field 'videoView'", VideoView.class);
    target.playBtn = Utils.findRequiredViewAsType(source, R.id.playBtn, "field 'playBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoShockMode target = this.target;
    // A second unbind throws, since target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cvp = null;
    target.content = null;
    target.ivFile = null;
    target.videoView = null;
    target.playBtn = null;
  }
}
