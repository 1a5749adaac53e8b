/*
 * Binds the eight views of the feedback detail screen into FeedbackRecordDetailActivity's fields
 * and clears them on unbind. The one-argument constructor searches the activity's decor view, and
 * the two-argument one searches any given source view. Each id must resolve to a view of the
 * stated class. If one does not, construction throws with the quoted field name in the message,
 * leaving only the earlier fields set.
 */
package com.seltanix.zalo.module.mine;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanix.zalo.R;
import com.seltanix.zalo.common.utils.HorizontalListView;

public class FeedbackRecordDetailActivity_ViewBinding implements Unbinder {
  /**
   * This is non-null while the bindings are live. unbind nulls it first, so a repeated unbind
   * throws instead of clearing twice.
   */
  public FeedbackRecordDetailActivity target;

  @UiThread
  public FeedbackRecordDetailActivity_ViewBinding(FeedbackRecordDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedbackRecordDetailActivity_ViewBinding(FeedbackRecordDetailActivity target, View source) {
    this.target = target;

    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    target.feedbackListView = Utils.findRequiredViewAsType(source, R.id.feedbackListView, "field 'feedbackListView'", HorizontalListView.class);
    target.content2 = Utils.findRequiredViewAsType(source, R.id.content2, "field 'content2'", TextView.class);
    target.feedbackListView2 = Utils.findRequiredViewAsType(source, R.id.feedbackListView2, "field 'feedbackListView2'", HorizontalListView.class);
    target.rlHf = Utils.findRequiredViewAsType(source, R.id.rlHf, "field 'rlHf'", RelativeLayout.class);
    target.tv_time2 = Utils.findRequiredViewAsType(source, R.id.tv_time2, "field 'tv_time2'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.tvSysHf = Utils.findRequiredViewAsType(source, R.id.tvSysHf, "field 'tvSysHf'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackRecordDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field set by the constructor is nulled here, so the activity no longer holds these
    // views after unbinding.
    target.content = null;
    target.feedbackListView = null;
    target.content2 = null;
    target.feedbackListView2 = null;
    target.rlHf = null;
    target.tv_time2 = null;
    target.tv_time = null;
    target.tvSysHf = null;
  }
}
