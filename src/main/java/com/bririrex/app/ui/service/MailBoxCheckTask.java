/*
 * Each tick from the handshake service's three-second timer marks the heartbeat alive. For a
 * connected device it adds 3000 ms to the service's elapsed counter and, while shaking is enabled,
 * polls the mailbox and re-enables transports; a disconnected device ends the handshake instead.
 */
package com.bririrex.app.ui.service;

import com.bririrex.app.sdk.SdkManager;

import java.util.TimerTask;

class MailBoxCheckTask extends TimerTask {
    final ShakeHandsService service;

    MailBoxCheckTask(ShakeHandsService service) {
        this.service = service;
    }

    @Override
    public void run() {
        ShakeHandsService.heartbeatAlive = true;
        if (service.currentDevice.isConnected)
        {
            service.elapsedMillis = service.elapsedMillis + 3 * 1000;
            if (ShakeHandsService.shakeEnabled) {
                service.checkMailBox();
                ShakeHandsService.applyTransportEnable(true);

                // refresh the device every 5 minutes
                if (service.elapsedMillis >= 5 * 60 * 1000) {
                    // The counter reaches 300000 ms after 100 connected ticks, then restarts while
                    // the device is saved and its state refreshed.
                    service.elapsedMillis = 0;
                    SdkManager.getInstance().settingsManager.deviceDao
                            .update(service.currentDevice);

                    SdkManager.getInstance().settingsManager
                            .refreshDeviceState(service.currentDevice);
                }
            }
        } else {
            service.interruptHandshake(false);
        }
    }
}
