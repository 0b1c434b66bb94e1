/*
 * Closes the bean's confirmation dialog and then opens the video in NetworkPlayerActivity through
 * playInPlayer.
 */
package com.bririrex.app.ui.video;

import android.view.View;

class PlayConfirmListener implements View.OnClickListener {
    final VideoOperateBean bean;

    PlayConfirmListener(VideoOperateBean bean) {
        this.bean = bean;
    }

    public void onClick(View view) {
        this.bean.confirmDialog.dismiss();
        this.bean.playInPlayer();
    }
}
