/*
 * A periodic TimerTask that polls every device in service.statusQueryDevices and sends
 * keep-alives. service.statusQueryMode chooses the polling interval and the failure limit. The
 * interval is counted in runs of this task, so real time depends on the timer's own period. After
 * too many failed rounds in a row, every queried device is marked offline, listeners are notified,
 * and polling stops through stopStatusQuery(null). Every run also stops polling once the bound
 * device's SIM card is half-deactivated.
 */
package com.bririrex.app.sdk.bz.vod.service;

import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.vod.model.VodDevice;

import java.util.TimerTask;

/**
 * 设备状态查询任务
 *
 */
class DeviceStatusTask extends TimerTask {
    final VodService service;
    final DeviceInfo device;
    /**
     * Runs since the last poll. The poll branch resets it to 0 and the end of run() increments it,
     * so a poll fires on the first run and then every 10th or 25th run.
     */
    long ticks = 0;
    /**
     * Failed mode-2 rounds in a row; cleared by a successful round.
     */
    int offlineCount = 0;
    /**
     * Failed mode-1 rounds in a row; cleared by a successful round.
     */
    int errorCount = 0;
    int hasFailure = 0;

    DeviceStatusTask(VodService _service, DeviceInfo _device) {
        this.service = _service;
        this.device = _device;
    }

    /**
     * Once currCount reaches maxCount, every queried device gets isOnline false and status 0 and
     * is announced with 1114120, then polling stops. The counter itself is not reset here.
     */
    private void handleFailure(int currCount, int maxCount) {
        if (currCount >= maxCount) {
            //只是保证所有的都离线
            for (VodDevice cloudDevice : service.statusQueryDevices) {
                cloudDevice.isOnline = false;
                cloudDevice.status = 0;
                service.notifyMessage(1114120,cloudDevice);
            }
            service.stopStatusQuery(null);
        }
    }

    @Override
    public void run() {
        switch (service.statusQueryMode) {
            case 1:
                if (ticks % 10 == 0) {
                    int ret = 0;
                    // Cleared before querying. TopvdnMsgHandler.handleDeviceStatus sets it true
                    // when it handles a status report for a known device. If it is still false at
                    // the check below, the round counts as failed.
                    service.initialized = false;
                    //车机状态刷新
                    //query每个cms
                    for (int index = 0; index < service.statusQueryDevices.size(); index++) {
                        VodDevice cloudDevice = service.statusQueryDevices.get(index);

                        ret = service.sendTopvdnCommand(cloudDevice, "querryStatus");
                        //保活
                        if (ret == 0) ret = service.uploadKeepAlive(cloudDevice);
                        // The first device whose query or keep-alive returns nonzero ends the
                        // round, and the remaining devices are skipped. With a limit of 5, five
                        // failed rounds in a row (one every 10 runs) stop polling.
                        if (ret != 0) break;
                    }
                    ticks = 0;
                    if (ret != 0 || service.initialized == false) {
                        errorCount++;
                        handleFailure(errorCount, 5);
                    } else {
                        errorCount = 0;
                    }
                }
                break;
            case 2:
                // Mode 2 fetches device info every 25 runs and allows three failed rounds in a row
                // before giving up.
                if (ticks % 25 == 0) {
                    int ret = 0;
                    for (VodDevice cloudDevice : service.statusQueryDevices) {
                        ret = service.fetchDeviceInfo(cloudDevice);
                        //保活
                        if (ret == 0) ret = service.uploadKeepAlive(cloudDevice);
                        if (ret != 0) break;
                    }
                    ticks = 0;
                    if (ret != 0) {
                        offlineCount++;
                        handleFailure(offlineCount, 3);
                    } else {
                        offlineCount = 0;
                    }
                }
                break;
            default:
                // Any other mode only sends keep-alives every 10 runs. Return values are ignored,
                // so this mode never counts failures.
                if (ticks % 10 == 0) {
                    for (VodDevice cloudDevice : service.statusQueryDevices) {
                        service.uploadKeepAlive(cloudDevice);

                    }
                    ticks = 0;
                }
                break;
        }
        ticks++;
        // Checked after every run, whatever the mode.
        if (device.simCardParamInfo.isHalfDeactivatedState()) {
            service.stopStatusQuery(device.shareStatus);
        }
    }
}
