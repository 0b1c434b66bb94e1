/*
 * On confirm, copies the dialog's input text into the current ResObj's des field, dismisses the
 * dialog, then lets the activity apply the description.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

class ImagePagerSelectConfirmListener implements View.OnClickListener {
    final ImagePagerSelectActivity activity;

    ImagePagerSelectConfirmListener(ImagePagerSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.currentResObj.des =
                        this.activity.confirmDialog.getInputText();
        this.activity.confirmDialog.dismiss();
        this.activity.applyDescription();
    }
}
