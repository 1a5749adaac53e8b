/*
 * Binds the three annotated fields of CommonProblemActivity by looking up their ids in a source
 * view, and unbind sets them back to null. The one-argument constructor uses the activity window's
 * decor view as the source.
 */
package com.seltanix.zalo.module.mine;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanix.zalo.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class CommonProblemActivity_ViewBinding implements Unbinder {
    public CommonProblemActivity target;

    @UiThread
    public CommonProblemActivity_ViewBinding(CommonProblemActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CommonProblemActivity_ViewBinding(CommonProblemActivity target, View source) {
        this.target = target;

        // The required lookup checks both that the id exists and that the view has the named type.
        // The quoted field name labels any failure.
        target.transactionList = Utils.findRequiredViewAsType(source, R.id.transactionList, "field 'transactionList'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", RefreshLayout.class);
        target.tvFeedback = Utils.findRequiredViewAsType(source, R.id.tvFeedback, "field 'tvFeedback'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CommonProblemActivity target = this.target;
        // A second unbind throws. The target is cleared first so later calls detect that the
        // bindings are already gone.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.transactionList = null;
        target.refreshLayout = null;
        target.tvFeedback = null;
    }
}
