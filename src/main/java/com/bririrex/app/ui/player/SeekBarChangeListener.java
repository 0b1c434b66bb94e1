package com.bririrex.app.ui.player;

import com.bririrex.app.ui.widget.seekbar.TimeCropPositionListener;
import com.bririrex.app.ui.widget.seekbar.TimeCropSeekBar;

class SeekBarChangeListener implements TimeCropPositionListener {
    final PlaybackControlPanel owner;

    SeekBarChangeListener(PlaybackControlPanel panel) {
        this.owner = panel;
    }

    @Override
    public void onTouchDown(TimeCropSeekBar seekBar) {
    }

    @Override
    public void onPositionChanged(TimeCropSeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags move the cover flow. The value from progressToTime is multiplied by 1000
        // before lookup, so 12 becomes 12000.
        if (fromUser) {
            owner.selectorView.setSelection(owner.playInfo.findIndexOfTime(seekBar.progressToTime(progress) * 1000L));
        }
    }
}
