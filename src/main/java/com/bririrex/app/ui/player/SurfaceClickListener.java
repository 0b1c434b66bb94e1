/*
 * Handles clicks on the playback menu's display-mode and image-quality buttons. Each updates the
 * surface view and sends a command through PlaybackControlPanel, then schedules popup dismissal.
 * mediaControl must be a PlaybackControlPanel or the cast throws.
 */
package com.bririrex.app.ui.player;

import android.view.View;

import com.bririrex.app.R;

/**
 * 事件监听
 */
class SurfaceClickListener implements View.OnClickListener {
    final FrameSurfaceView view;

    SurfaceClickListener(FrameSurfaceView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.normal_btn: {
                // Display mode 0 or 1 is sent as command 3, skipped when the current file's device
                // already uses that mode; with no current file it is always sent.
                if (view.currentFile == null || view.currentFile.device.params.displayMode != 0) {
                    view.updatePlaybackMenu(0);
                    ((PlaybackControlPanel) view.mediaControl).sendCommand(3, 0, null);
                }
                break;
            }
            case R.id.hd_btn: {
                if (view.currentFile == null || view.currentFile.device.params.displayMode != 1) {
                    view.updatePlaybackMenu(1);
                    ((PlaybackControlPanel) view.mediaControl).sendCommand(3, 1, null);
                }
                break;
            }
            // Image-quality buttons send command 5 with level 2, 1 or 0 under the same skip rule.
            case R.id.coding_speed_fast_btn: {
                if (view.currentFile == null || view.currentFile.device.params.imageQuality != 2) {
                    view.playSpeed(2);
                    ((PlaybackControlPanel) view.mediaControl).sendCommand(5, 2, null);
                }
                break;
            }
            case R.id.coding_speed_real_btn: {
                // Full-HD and full models shift the two middle buttons up one level: real maps to
                // 2 instead of 1, and normal to 1 instead of 0. Example: a full model at quality 0
                // tapped on normal runs playSpeed(1) and sends (5, 1).
                if (view.currentFile != null
                        && (view.currentFile.device.isFullHdModel() || view.currentFile.device.isFullModel())) {
                    if (view.currentFile == null || view.currentFile.device.params.imageQuality != 2) {
                        view.playSpeed(2);
                        ((PlaybackControlPanel) view.mediaControl).sendCommand(5, 2, null);
                    }
                }
                else {
                    if (view.currentFile == null || view.currentFile.device.params.imageQuality != 1) {
                        view.playSpeed(1);
                        ((PlaybackControlPanel) view.mediaControl).sendCommand(5, 1, null);
                    }
                }
                break;
            }
            case R.id.coding_speed_normal_btn: {
                if (view.currentFile != null
                        && (view.currentFile.device.isFullHdModel() || view.currentFile.device.isFullModel())) {
                    if (view.currentFile == null || view.currentFile.device.params.imageQuality != 1) {
                        view.playSpeed(1);
                        ((PlaybackControlPanel) view.mediaControl).sendCommand(5, 1, null);
                    }
                }
                else {
                    if (view.currentFile == null || view.currentFile.device.params.imageQuality != 0) {
                        view.playSpeed(0);
                        ((PlaybackControlPanel) view.mediaControl).sendCommand(5, 0, null);
                    }
                }
                break;
            }
            case R.id.coding_speed_quickly_btn: {
                if (view.currentFile == null || view.currentFile.device.params.imageQuality != 0) {
                    view.playSpeed(0);
                    ((PlaybackControlPanel) view.mediaControl).sendCommand(5, 0, null);
                }
                break;
            }
        }
        // Posted after every click, even for an unmatched id; SurfaceViewHandler handles 11 by
        // dismissing the popup 600 ms later.
        view.uiHandler.sendEmptyMessageDelayed(11, 600);
    }
}
