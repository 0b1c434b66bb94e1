package com.bririrex.app.ui.widget;

import com.bririrex.app.R;
import com.bririrex.app.ui.helper.ToastUtils;

/**
 * Run when the server can't be reached: it dismisses the owner's loading dialog if showing and
 * nulls it so the next task makes a new one, then shows a connection-failure toast.
 */
class ErrorRunnable implements Runnable {
    final  G4DevListMoreInfoView owner;
    ErrorRunnable(G4DevListMoreInfoView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if(null!=owner.optionDialog&&owner.optionDialog.isShowing()) {
            owner.optionDialog.dismiss();
            owner.optionDialog = null;
        }
        ToastUtils.show(R.string.app_server_connect_fail);
    }
}
