/*
 * Click listener that hides the CenterImgHandler's dialog, whatever view was clicked.
 */
package com.bririrex.app.ui.handlerview;

import android.view.View;

class CenterImgClickListener implements View.OnClickListener {
    final CenterImgHandler owner;

    CenterImgClickListener(CenterImgHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.hideDialog();
    }
}
