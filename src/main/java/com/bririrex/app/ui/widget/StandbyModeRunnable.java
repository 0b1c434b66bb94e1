package com.bririrex.app.ui.widget;

/**
 * Applies a confirmed mode switch: it closes and drops the loading dialog, sets liveState to 2 for
 * mode 0 or 3 for mode 1, and lays the owner out again. Other mode values change only the dialog
 * and layout.
 */
class StandbyModeRunnable implements Runnable {
    final G4DevListMoreInfoView owner;
    final int mode;  //0:切换待机模式，1：切换停车控录模式

    StandbyModeRunnable(G4DevListMoreInfoView owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (null != owner.optionDialog && owner.optionDialog.isShowing()) {
            owner.optionDialog.dismiss();
            owner.optionDialog = null;
        }
        if (mode == 0)
            owner.device.liveState = 2;
        else if (mode == 1)
            owner.device.liveState = 3;
        owner.updateLayoutByState();
    }
}
