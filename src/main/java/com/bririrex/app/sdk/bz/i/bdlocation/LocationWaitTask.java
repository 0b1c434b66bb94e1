/*
 * Sleeps two seconds, then rechecks started every two seconds with no upper bound. Once it is set,
 * makes one request through getLocationWithin with a ten-second timeout.
 */
package com.bririrex.app.sdk.bz.i.bdlocation;

import com.bririrex.app.sdk.utils.ThreadUtils;
import com.bririrex.app.sdk.utils.VRunnable;

/**
 * 等待定位客户端启动后，请求一次定位（最多等待10秒）
 */

class LocationWaitTask extends VRunnable {
    final BdLocationManager manager;

    LocationWaitTask(BdLocationManager manager, String name) {
        super(name);
        this.manager = manager;
    }


    @Override
    public void work() {
        ThreadUtils.sleep(2000L);
        while(!manager.started) {
            ThreadUtils.sleep(2000L);
        }

        manager.getLocationWithin(10);
    }
}
