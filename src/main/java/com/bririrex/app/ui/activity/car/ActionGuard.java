/*
 * Blocks an action while the current device is locked: it shows the device-busy toast and returns
 * false, and otherwise allows it.
 */
package com.bririrex.app.ui.activity.car;

import com.bririrex.app.R;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.Guard;

class ActionGuard implements Guard {
    final CarLivePlayerControl owner;

    ActionGuard(CarLivePlayerControl owner) {
        super();
        this.owner = owner;
    }

    @Override
    public boolean allow() {
        if (owner.item.getCurOprDev().locked) {
            ToastUtils.show(R.string.device_busy_formatting);
            return false;
        }
        return true;
    }
}
