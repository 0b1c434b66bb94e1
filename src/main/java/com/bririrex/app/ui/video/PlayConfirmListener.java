package com.bririrex.app.ui.video;

import android.view.View;

/**
 * Cancel listener of the play confirmation dialog: it closes the dialog and then calls
 * playInPlayer.
 */
class PlayConfirmListener implements View.OnClickListener {
    final VideoOperateBean bean;

    PlayConfirmListener(VideoOperateBean paramVideoOperateBean) {
        this.bean = paramVideoOperateBean;
    }

    public void onClick(View paramView) {
        this.bean.confirmDialog.dismiss();
        this.bean.playInPlayer();
    }
}
