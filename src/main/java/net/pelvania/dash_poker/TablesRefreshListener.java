/*
 * The swipe-to-refresh gesture re-requests the activity's pending URL through fetchPending, which
 * does nothing when no URL is pending.
 */
package net.pelvania.dash_poker;

import android.support.v4.widget.SwipeRefreshLayout;

class TablesRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final TablesActivity activity;

    TablesRefreshListener(TablesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.fetchPending();
    }
}
