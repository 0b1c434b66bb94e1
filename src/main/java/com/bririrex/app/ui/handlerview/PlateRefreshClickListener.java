/*
 * Dismisses the plate number handler on any click, whatever view is passed in.
 */
package com.bririrex.app.ui.handlerview;

import android.view.View;

class PlateRefreshClickListener implements View.OnClickListener {
    final PlateNumberHandler handler;

    PlateRefreshClickListener(PlateNumberHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        handler.dismiss();
    }
}
