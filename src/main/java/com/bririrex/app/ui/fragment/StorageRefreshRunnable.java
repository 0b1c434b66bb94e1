/*
 * Lets a handler or thread run SettingAppStorageFragment.scanStorage later as a Runnable.
 */
package com.bririrex.app.ui.fragment;

class StorageRefreshRunnable implements Runnable {

    final SettingAppStorageFragment fragment;

    StorageRefreshRunnable(SettingAppStorageFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        this.fragment.scanStorage();
    }
}
