/*
 * Wraps the fragment's loadStorage call in a Runnable, so a storage reload can be handed to
 * anything that runs Runnables.
 */
package com.bririrex.app.ui.fragment;

class DeviceStorageRefreshRunnable implements Runnable {
    final SettingDeviceStorageFragment fragment;
    DeviceStorageRefreshRunnable(SettingDeviceStorageFragment SettingDeviceStorageFragment) {
        this.fragment = SettingDeviceStorageFragment;
    }

    @Override
    public void run() {
        fragment.loadStorage();
    }
}
