/*
 * Callbacks for the start, change and end of a crop range. Each gets the bar and both times, and
 * only the end also gets fromUser.
 */
package com.bririrex.app.ui.widget.seekbar;

/**
 * 时间裁剪回调接口
 */
public interface TimeCropListener {

    public void onCropStart(TimeCropSeekBar timeCropSeekBar, long startTime, long endTime);

    public void onCropChanged(TimeCropSeekBar timeCropSeekBar, long startTime, long endTime);

    public void onCropEnd(TimeCropSeekBar timeCropSeekBar, long startTime, long endTime, boolean fromUser);
}
