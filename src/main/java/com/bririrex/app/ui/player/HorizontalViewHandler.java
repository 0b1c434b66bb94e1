/*
 * Handles message 6688 for the horizontal view by recomputing which map, dial, play-button and
 * track widgets are shown, then reloading the track; other message codes are ignored.
 */
package com.bririrex.app.ui.player;

import android.os.Message;
import android.view.View;

import com.bririrex.app.sdk.handler.WeakHandler;

class HorizontalViewHandler extends WeakHandler<FrameHorizontalShowView> {
    final FrameHorizontalShowView view;

    HorizontalViewHandler(FrameHorizontalShowView view, FrameHorizontalShowView wview) {
        super(wview);
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 6688:
                // Playback data counts as ready only when a media controller exists and is not in
                // live mode; PlayButtonUpdater applies the same rule.
                boolean dataReady = true;
                if (view.mediaCtrl == null || view.mediaCtrl.isLive()) {
                    dataReady = false;
                }
                // The map and four dials appear only when gpsVisible and alarmShown are both true;
                // compassView and speedDialView are hidden in both branches.
                if (view.gpsVisible && view.alarmShown) {
                    view.mapContainer.setVisibility(View.VISIBLE);
                    view.compassView.setVisibility(View.GONE);
                    view.speedDialView.setVisibility(View.GONE);
                    view.driveSpeedDial.setVisibility(View.VISIBLE);
                    view.compassDial.setVisibility(View.VISIBLE);
                    view.dialLayout.setVisibility(View.VISIBLE);
                    view.sensorDial.setVisibility(View.VISIBLE);
                } else {
                    view.mapContainer.setVisibility(View.GONE);
                    view.compassView.setVisibility(View.GONE);
                    view.speedDialView.setVisibility(View.GONE);
                    view.driveSpeedDial.setVisibility(View.GONE);
                    view.compassDial.setVisibility(View.GONE);
                    view.dialLayout.setVisibility(View.GONE);
                    view.sensorDial.setVisibility(View.GONE);
                }
                view.playButton.setVisibility(dataReady && view.session.capability.playbackSupported ? View.VISIBLE : View.GONE);
                view.updatePlayButton();
                // The whole view stays visible only in landscape with speedVisible set, after
                // which the speed circles and the track from driveData are redrawn.
                view.setVisibility(view.landscape && view.speedVisible ? View.VISIBLE : View.GONE);
                view.refreshSpeedCircles();
                view.trackView.loadTrack(view.driveData, true);
                break;
        }

    }
}
