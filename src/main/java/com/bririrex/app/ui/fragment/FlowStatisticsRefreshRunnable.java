/*
 * Runnable that, when run, asks SettingDeviceFlowStatisticsFragment to show its flow statistics.
 */
package com.bririrex.app.ui.fragment;

class FlowStatisticsRefreshRunnable implements Runnable {
    final SettingDeviceFlowStatisticsFragment fragment;

    FlowStatisticsRefreshRunnable(SettingDeviceFlowStatisticsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.showFlowStats();
    }
}
