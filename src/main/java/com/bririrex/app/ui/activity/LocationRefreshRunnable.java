package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.utils.TaskExecutor;

class LocationRefreshRunnable implements Runnable {
    final LocationChooseActivity activity;

    LocationRefreshRunnable(LocationChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Resolves the map centre only when locating or dragging is enabled and the map controller
        // exists.
        if ((activity.locateEnabled || activity.dragEnabled) && activity.mapCtrl != null) {
            TaskExecutor.execute(new LocationResolveTask(this));
        }
    }
}
