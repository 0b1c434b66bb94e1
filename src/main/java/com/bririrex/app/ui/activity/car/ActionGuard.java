package com.bririrex.app.ui.activity.car;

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
        // Blocks the action with a brief toast while the device is locked, and allows it
        // otherwise.
        if (owner.item.getCurOprDev().locked) {
            ToastUtils.show(2131166216);
            return false;
        }
        return true;
    }
}
