/*
 * Named VRunnable whose work asks vodManager to download url with token, reporting to the
 * controller's shared listener.
 */
package com.bririrex.app.ui.player;

import com.bririrex.app.sdk.utils.VRunnable;

class PlayRequestTask extends VRunnable {
    final RemoteMediaController controller;
    final String url;
    final String token;

    PlayRequestTask(RemoteMediaController controller, String what, String url, String token) {
        // what is used only by the VRunnable superclass.
        super(what);
        this.controller = controller;
        this.url = url;
        this.token = token;
    }

    @Override
    public void work() {
        controller.vodManager.downloadFile(url, token, controller.listener);
    }
}
