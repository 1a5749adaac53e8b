/*
 * Wires the views of the feedback history screen into the activity's fields and clears them again.
 * Construction looks up each required view by id under a source view and stores it in the matching
 * field. The one-argument constructor searches the window's decor view. unbind reverses the work
 * by nulling the same five fields.
 */
package com.seltanix.zalo.module.mine;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanix.zalo.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class FeedBackHistoryActivity_ViewBinding implements Unbinder {
    /**
     * This is the activity being bound. unbind sets it to null, which is how a second unbind is
     * detected.
     */
    public FeedBackHistoryActivity target;

    @UiThread
    public FeedBackHistoryActivity_ViewBinding(FeedBackHistoryActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FeedBackHistoryActivity_ViewBinding(FeedBackHistoryActivity target, View source) {
        this.target = target;

        // Each lookup throws, naming the quoted field, if the id is absent or the view is not of
        // the given class. A layout missing one of these views stops construction at that lookup.
        target.transactionList = Utils.findRequiredViewAsType(source, R.id.transactionList, "field 'transactionList'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", RefreshLayout.class);
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", LinearLayout.class);
        target.tvTipMsg = Utils.findRequiredViewAsType(source, R.id.tvTipMsg, "field 'tvTipMsg'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FeedBackHistoryActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.transactionList = null;
        target.refreshLayout = null;
        target.tv_title = null;
        target.emptyView = null;
        target.tvTipMsg = null;
    }
}
