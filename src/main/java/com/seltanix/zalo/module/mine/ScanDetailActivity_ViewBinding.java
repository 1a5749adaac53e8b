/*
 * Binds ScanDetailActivity's tvResult and ibLlq fields to views found by ID, looked up from the
 * window's decor view unless another source view is given. unbind nulls both fields and its own
 * target, so a second call throws IllegalStateException.
 */
package com.seltanix.zalo.module.mine;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanix.zalo.R;

public class ScanDetailActivity_ViewBinding implements Unbinder {

  public ScanDetailActivity target;

  @UiThread
  public ScanDetailActivity_ViewBinding(ScanDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScanDetailActivity_ViewBinding(ScanDetailActivity target, View source) {
    this.target = target;

    target.tvResult = Utils.findRequiredViewAsType(source, R.id.tvResult, "field 'tvResult'", TextView.class);
    target.ibLlq = Utils.findRequiredViewAsType(source, R.id.ibLlq, "field 'ibLlq'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    final ScanDetailActivity target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;
    target.tvResult = null;
    target.ibLlq = null;
  }
}
