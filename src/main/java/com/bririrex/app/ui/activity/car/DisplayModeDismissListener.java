package com.bririrex.app.ui.activity.car;

import android.view.View;

/**
 * The close button of the display mode and image quality menus.
 */
class DisplayModeDismissListener implements View.OnClickListener {
    final CarLivePlayerControl owner;

    DisplayModeDismissListener(CarLivePlayerControl owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.tipPopup != null) {
            owner.tipPopup.dismiss();
            owner.tipPopup = null;
        }
    }
}
