/*
 * Runnable that starts a background reverse geocode of the current map centre through
 * LocationResolveTask, which reaches the screen through this object.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.utils.TaskExecutor;

class LocationRefreshRunnable implements Runnable {
    final LocationChooseActivity activity;

    LocationRefreshRunnable(LocationChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Resolves the map centre only when the map exists.
        if (activity.mapAdapter != null) {
            TaskExecutor.execute(new LocationResolveTask(this));
        }
    }
}
