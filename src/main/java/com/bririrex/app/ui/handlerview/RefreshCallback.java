/*
 * Receives the network state once a check finishes. With no network it shows a toast and ends the
 * pull-to-refresh. Otherwise it reloads from the network when isReload is set, and from the cache
 * when it is not.
 */
package com.bririrex.app.ui.handlerview;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.phone.DefaultLevelHolder;
import com.bririrex.app.ui.helper.ToastUtils;

/**
 * Runs the held list request once the network is back; isReload keeps its direction.
 */
class RefreshCallback extends DefaultLevelHolder {
    final OnRoadCategoryView categoryView;
    final boolean isReload;

    RefreshCallback(OnRoadCategoryView outer, boolean isReload) {
        categoryView = outer;
        this.isReload = isReload;
    }

    @Override
    public void updateState(boolean available, boolean wifi) {
        if (!available) {
            ToastUtils.show(R.string.network_not_connect);
            categoryView.listView.onRefreshComplete();
        } else if (isReload) {
            categoryView.loadFromNetwork();
        } else {
            categoryView.loadFromCache();
        }
    }
}
