package com.bririrex.app.ui.widget.seekbar;

/**
 * Told of the range chosen on a VideoCropSeekBar, in milliseconds of the video.
 */
public interface OnCropRangeChangeListener {

    /**
     * fromUser tells a drag from a change made by code.
     */
    void onRangeChanging(VideoCropSeekBar bar, long start, long end, boolean fromUser);

    void onRangeTouchStart(VideoCropSeekBar bar);

    void onRangeTouchEnd(VideoCropSeekBar bar, long start, long end);
}
