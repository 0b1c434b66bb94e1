/*
 * Seeks the crop player when the user releases the seek bar, and marks the owner paused while the
 * thumb is held.
 */
package com.bririrex.app.ui.handlerview;

import android.widget.SeekBar;

import com.bririrex.app.sdk.utils.Logger;

class PlayerSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final CropVideoDownHandler owner;

    PlayerSeekBarListener(CropVideoDownHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Logger.debug("CropVideoDownHanler", "playerSeekBar onProgressChanged");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // isPaused stays true from touch down until release.
        this.owner.isPaused = true;
        Logger.debug("CropVideoDownHanler", "playerSeekBar onStartTrackingTouch");
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Logger.debug("CropVideoDownHanler", "playerSeekBar onStopTrackingTouch");
        this.owner.isPaused = false;
        if (!(this.owner.cropVideoView == null || this.owner.cropVideoView.player == null)) {
            // The bar's progress is passed straight to seekTo, so the bar's max must be in the
            // player's position units.
            this.owner.cropVideoView.player.seekTo((long) seekBar.getProgress());
            if (!this.owner.cropVideoView.player.isPlaying()) {
                this.owner.cropVideoView.player.resume();
            }
        }
        // Progress updates restart even when there is no player.
        this.owner.restartProgressUpdate();
    }
}
