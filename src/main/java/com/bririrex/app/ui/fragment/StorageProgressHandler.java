/*
 * Applies progress updates to the storage fragment on the UI thread. Message 1 moves the arc to
 * formatProgress, and message 2 copies the format tick count into the wait dialog.
 */
package com.bririrex.app.ui.fragment;

import android.os.Message;

import com.bririrex.app.sdk.handler.WeakHandler;

class StorageProgressHandler extends WeakHandler<SettingDeviceStorageNewFrament> {
    /**
     * Only the second argument is kept, in the weak reference, which every update reads.
     */
    StorageProgressHandler(SettingDeviceStorageNewFrament fragment, SettingDeviceStorageNewFrament settingDeviceStorageNewFrament) {
        super(settingDeviceStorageNewFrament);
    }

    @Override
    public void handleMessage(Message msg) {
        // Null once the fragment has been collected; the update is then dropped.
        SettingDeviceStorageNewFrament fragment = getReference();
        if (fragment == null) {
            return;
        }
        switch (msg.what) {
            case 1:
                fragment.arcProgress.setProgress(fragment.formatProgress);
                // Only an exact match with healthScore resets the counter to 0 and closes the
                // progress view.
                if (fragment.formatProgress == fragment.healthScore) {
                    fragment.formatProgress = 0;
                    fragment.dismissFormatProgress();
				}
                break;
            case 2:
                fragment.formatWaitDialog.setProgress(fragment.formatTicks);
                break;
            default:
                break;
        }
    }
}
