/*
 * Background task whose only job is to run the manager's checkVersionFromServer when it executes.
 */
package com.bririrex.app.sdk.bz.update;

import com.bririrex.app.sdk.utils.VRunnable;

class ReloadInfoTask extends VRunnable {

    final UpdateManager manager;

    ReloadInfoTask(UpdateManager manager, String name){
        super(name);
        this.manager = manager;
    }

    @Override
    public void work() {
        manager.checkVersionFromServer();
    }
}
