/*
 * Connects the pull-to-refresh grid to the fragment: pulling up loads more shares, and pulling
 * down does nothing.
 */
package com.bririrex.app.ui.fragment;

import android.widget.GridView;

import com.bririrex.app.ui.widget.pulltorefresh.OnRefreshListener;
import com.bririrex.app.ui.widget.pulltorefresh.PullToRefreshBase;

class ShareRefreshListener implements OnRefreshListener<GridView> {
    final ShareFragment fragment;
    ShareRefreshListener(ShareFragment shareFragment) {
        this.fragment = shareFragment;
    }

    /**
     * Left empty, so a pull-down gesture triggers no reload.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        fragment.loadShareList();
    }
}
