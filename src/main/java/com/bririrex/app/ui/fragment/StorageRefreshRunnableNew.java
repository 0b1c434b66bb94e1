/*
 * Runnable wrapper around the fragment's loadStorageStats, so a stats reload can be scheduled.
 */
package com.bririrex.app.ui.fragment;

class StorageRefreshRunnableNew implements Runnable {
    final SettingDeviceStorageNewFrament fragment;
    StorageRefreshRunnableNew(SettingDeviceStorageNewFrament fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.loadStorageStats();
    }
}
