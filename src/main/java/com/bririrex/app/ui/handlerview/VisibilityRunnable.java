/*
 * Posted for code 459009. It shows the tip dot while updateMgr has pending downloads and hides it
 * otherwise, and does nothing when there is no dot view.
 */
package com.bririrex.app.ui.handlerview;

import android.view.View;

class VisibilityRunnable implements Runnable {
    final UpdateCheckHandler owner;

    VisibilityRunnable(UpdateCheckHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.updateTipView != null) {
            owner.updateTipView.setVisibility(owner.updateMgr.needDownInfos.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }
}
