/*
 * Every click on a view using this listener sets the owner's refreshCount back to zero.
 */
package com.bririrex.app.ui.activity.car;

import android.view.View;

class ClickResetListener implements View.OnClickListener {
    final CarLivePlayerControl owner;

    ClickResetListener(CarLivePlayerControl owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.refreshCount = 0;
    }
}
