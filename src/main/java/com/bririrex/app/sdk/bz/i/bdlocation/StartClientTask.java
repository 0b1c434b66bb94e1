/*
 * Builds the client on the application context, registers the manager as listener and applies
 * options. started is set last, so LocationWaitTask proceeds only after the client is ready.
 */
package com.bririrex.app.sdk.bz.i.bdlocation;

import com.baidu.location.LocationClient;

class StartClientTask implements Runnable {
    final BdLocationManager manager;

    StartClientTask(BdLocationManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.client = new LocationClient(manager.context.getApplicationContext());
        manager.client.registerLocationListener(manager);
        manager.applyOption();
        manager.started = true;
    }
}
