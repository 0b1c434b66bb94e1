/*
 * Once the login check reports back, starts a LoadResfragTask carrying this listener.
 */
package com.bririrex.app.ui.fragment;

import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.helper.LoginCallback;

class RefreshListener extends LoginCallback {
    final CollectOnroadFragment fragment;
    /**
     * Read by LoadResfragTask.loadPage: true forces the query to start at page 1.
     */
    final boolean refreshing;

    RefreshListener(CollectOnroadFragment fragment, boolean refreshing) {
        this.fragment = fragment;
        this.refreshing = refreshing;
    }

    @Override
    public void onResult(boolean result) {
        // Runs whatever boolean the callback receives.
        TaskExecutor.execute(new LoadResfragTask(this));
    }
}
