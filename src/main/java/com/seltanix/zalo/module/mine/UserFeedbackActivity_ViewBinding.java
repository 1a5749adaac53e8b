/*
 * Binds UserFeedbackActivity's three annotated fields to views found by id under a source view,
 * which is the window's decor view by default. findRequiredViewAsType throws when an id is missing
 * or has the wrong type, and names the field in its message. unbind nulls the fields and may run
 * only once: target is cleared on the first call, so a second call throws IllegalStateException.
 */
package com.seltanix.zalo.module.mine;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanix.zalo.R;
import com.seltanix.zalo.common.utils.HorizontalListView;
import com.seltanix.zalo.common.utils.MyEditText;

public class UserFeedbackActivity_ViewBinding implements Unbinder {
  public UserFeedbackActivity target;

  @UiThread
  public UserFeedbackActivity_ViewBinding(UserFeedbackActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserFeedbackActivity_ViewBinding(UserFeedbackActivity target, View source) {
    this.target = target;

    target.feedbackMainLayout = Utils.findRequiredViewAsType(source, R.id.feedback_main_layout, "field 'feedbackMainLayout'", LinearLayout.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", MyEditText.class);
    target.feedbackListView = Utils.findRequiredViewAsType(source, R.id.feedbackListView, "field 'feedbackListView'", HorizontalListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserFeedbackActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.feedbackMainLayout = null;
    target.content = null;
    target.feedbackListView = null;
  }
}
