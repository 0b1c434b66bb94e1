/*
 * Background job started by MapRefreshClickListener that asks the media sync manager for a
 * location with argument 3. Its cleanup sets the listener's canRequestLocation back to true and
 * stamps lastLocationTime, which restarts the listener's three-minute wait.
 */
package com.bririrex.app.ui.handlerview;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.utils.VRunnable;

/**
 * 位置刷新
 */
class LocationRefreshTask extends VRunnable {
    final MapRefreshClickListener parent;

    LocationRefreshTask(MapRefreshClickListener parent, String name){
        super(name);
        this.parent = parent;
    }

    @Override
    public void work() {
        SdkManager.getInstance().mediaSyncManager.getLocation(3);
    }

    @Override
    protected void onCleanup() {
        parent.canRequestLocation = true;
        parent.lastLocationTime = System.currentTimeMillis();
    }

}
