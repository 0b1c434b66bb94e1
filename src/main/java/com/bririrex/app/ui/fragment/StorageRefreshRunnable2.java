package com.bririrex.app.ui.fragment;

/**
 * Posted callback that re-checks the app state on the fragment.
 */
class StorageRefreshRunnable2 implements Runnable {
    final SettingDeviceStorageFragment fragment;
    StorageRefreshRunnable2(SettingDeviceStorageFragment SettingDeviceStorageFragment) {
        this.fragment = SettingDeviceStorageFragment;
    }

    @Override
    public void run() {
        fragment.checkAppState();
    }
}
