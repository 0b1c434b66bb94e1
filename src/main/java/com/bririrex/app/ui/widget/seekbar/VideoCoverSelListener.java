/*
 * Callbacks for the start, change and end of a cover selection. Changes carry a long value and a
 * flag.
 */
package com.bririrex.app.ui.widget.seekbar;

/**
 * 封面选择回调接口
 */
public interface VideoCoverSelListener {
	void onSelectStart(VideoCoverSelSeekBar videoCoverSelSeekBar);

	void onSelectChanged(VideoCoverSelSeekBar videoCoverSelSeekBar, long fixNum, boolean b);

	void onSelectEnd(VideoCoverSelSeekBar videoCoverSelSeekBar);
}
