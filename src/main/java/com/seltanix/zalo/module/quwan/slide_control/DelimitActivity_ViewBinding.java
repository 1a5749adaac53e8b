/*
 * Butter Knife binding that finds the surface view and save button in a view tree and stores them
 * in the activity's fields. unbind clears those fields and may run only once.
 */
package com.seltanix.zalo.module.quwan.slide_control;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanix.zalo.R;

public class DelimitActivity_ViewBinding implements Unbinder {
  public DelimitActivity target;

  @UiThread
  public DelimitActivity_ViewBinding(DelimitActivity target) {
    // Looks up views in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DelimitActivity_ViewBinding(DelimitActivity target, View source) {
    this.target = target;

    target.mGLSurfaceView = Utils.findRequiredViewAsType(source, R.id.mGLSurfaceView, "field 'mGLSurfaceView'", MySurfaceView.class);
    target.preserveBtn = Utils.findRequiredViewAsType(source, R.id.preserveBtn, "field 'preserveBtn'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DelimitActivity target = this.target;
    // A second unbind throws because the target reference was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGLSurfaceView = null;
    target.preserveBtn = null;
  }
}
