/*
 * Moves the panel's cover flow to the item containing the crop start when a crop finishes; crop
 * start and change events are ignored.
 */
package com.bririrex.app.ui.player;

import com.bririrex.app.ui.widget.seekbar.TimeCropListener;
import com.bririrex.app.ui.widget.seekbar.TimeCropSeekBar;

class TimeCropSeekListener implements TimeCropListener {
    final PlaybackControlPanel owner;

    TimeCropSeekListener(PlaybackControlPanel panel) {
        this.owner = panel;
    }

    @Override
    public void onCropStart(TimeCropSeekBar seekBar, long start, long end) {
    }

    @Override
    public void onCropChanged(TimeCropSeekBar seekBar, long start, long end) {
    }

    @Override
    public void onCropEnd(TimeCropSeekBar seekBar, long start, long end, boolean isCrop) {
        // A start of -1 or an unconfirmed crop leaves the selection as it is. Otherwise start goes
        // to findIndexOfTime unscaled.
        if (isCrop && start != -1L) {
            owner.selectorView.setSelection(owner.playInfo.findIndexOfTime(start));
        }
    }
}
