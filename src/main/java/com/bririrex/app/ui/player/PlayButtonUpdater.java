/*
 * Shows the play button only when a non-live media controller exists and the session supports
 * playback, then refreshes the button; HorizontalViewHandler applies the same rule.
 */
package com.bririrex.app.ui.player;

import android.view.View;

class PlayButtonUpdater implements Runnable {
    final FrameHorizontalShowView view;

    PlayButtonUpdater(FrameHorizontalShowView view) {
        this.view = view;
    }

    @Override
    public void run() {
        boolean dataReady = true;
        if (view.mediaCtrl == null || view.mediaCtrl.isLive()) {
            dataReady = false;
        }
        view.playButton.setVisibility(dataReady && view.session.capability.playbackSupported ? View.VISIBLE : View.GONE);
        view.updatePlayButton();
    }
}
