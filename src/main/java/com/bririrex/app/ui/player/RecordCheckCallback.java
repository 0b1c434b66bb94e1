/*
 * Guard that blocks the action with a toast while the target camera's storage is being formatted.
 * The target is the panel item for an associated camera, otherwise its current operated device.
 */
package com.bririrex.app.ui.player;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.Guard;

class RecordCheckCallback implements Guard {
    final PlaybackControlPanel owner;

    RecordCheckCallback(PlaybackControlPanel panel) {
        this.owner = panel;
    }

    @Override
    public boolean allow() {
        DeviceInfo target = owner.item.getCurOprDev().isAssociated() ? owner.item
                : owner.item.getCurOprDev();
        if (target.storage.formatting) {
            ToastUtils.showLong(R.string.device_busy_formatting);
            return false;
        }
        return true;
    }
}
