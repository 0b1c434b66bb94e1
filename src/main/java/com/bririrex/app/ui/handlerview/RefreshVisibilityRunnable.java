/*
 * Runnable that shows updateHintView while updateManager.needDownInfos has entries, and sets it to
 * GONE when the list is empty.
 */
package com.bririrex.app.ui.handlerview;

import android.view.View;

/**
 * 有新固件可用后的图标显示状态更新
 */
class RefreshVisibilityRunnable implements Runnable {
    final UpdateInstallHandler owner;

    RefreshVisibilityRunnable(UpdateInstallHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The hint view may be unset, in which case nothing changes.
        if (owner.updateHintView != null) {
            owner.updateHintView.setVisibility(owner.updateManager.needDownInfos.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }
}
