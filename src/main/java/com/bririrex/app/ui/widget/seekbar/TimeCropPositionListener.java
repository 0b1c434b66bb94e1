/*
 * Reports touch-down and centerPtr changes, with fromUser, for a time crop bar.
 */
package com.bririrex.app.ui.widget.seekbar;

public interface TimeCropPositionListener {

    public void onTouchDown(TimeCropSeekBar timeCropSeekBar);

    public void onPositionChanged(TimeCropSeekBar timeCropSeekBar, int centerPtr, boolean fromUser);
}
