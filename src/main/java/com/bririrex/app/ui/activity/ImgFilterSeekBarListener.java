/*
 * Scales the text of the two size labels with the seek bar: 8dp at progress 0, growing by 0.15dp
 * per step.
 */
package com.bririrex.app.ui.activity;

import android.util.TypedValue;
import android.widget.SeekBar;

class ImgFilterSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final ImgFilterActivity activity;

    ImgFilterSeekBarListener(ImgFilterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (progress == 0) {
            this.activity.sizeLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8.0F);
            this.activity.sizeLabelAlt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8.0F);
        } else {
            // Example: progress 40 gives 40 * 0.15 + 8 = 14dp for both labels; the progress 0
            // branch gives the same 8dp the formula would.
            this.activity.sizeLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, progress * 0.15F + 8.0F);
            this.activity.sizeLabelAlt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, progress * 0.15F + 8.0F);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
