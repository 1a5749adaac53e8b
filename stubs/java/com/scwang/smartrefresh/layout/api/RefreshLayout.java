/* Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), not served: the refresh
 * layout API the app calls; SmartRefreshLayout implements it. */
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {
    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setEnableRefresh(boolean enabled);

    /** Opens the header and starts a refresh as if pulled; false when refresh is off or running. */
    boolean autoRefresh();

    /** Ends the running refresh and closes the header. */
    RefreshLayout finishRefresh();

    /** Ends a running load-more. */
    RefreshLayout finishLoadMore();
}
