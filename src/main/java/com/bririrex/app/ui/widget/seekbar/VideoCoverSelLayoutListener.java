/*
 * Places selectorLayout after the first layout pass, once its width is known. It unregisters
 * itself first, so it runs only once.
 */
package com.bririrex.app.ui.widget.seekbar;

import android.view.ViewTreeObserver;

class VideoCoverSelLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	VideoCoverSelLayoutListener(VideoCoverSelSeekBar seekBar) {
		this.seekBar = seekBar;
	}

	final VideoCoverSelSeekBar seekBar;

	@Override
	public void onGlobalLayout() {
		seekBar.selectorLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		// With a leftBound of 20, a container of 600, a fraction of 0.5 and a selector of 40, the
		// margin is 20 + 300 - 20 = 300.
		seekBar.selectorParams.leftMargin = (int) (VideoCoverSelSeekBar.leftBound + seekBar.containerParams.width * seekBar.progressFraction - seekBar.selectorLayout
				.getWidth() / 2);
		seekBar.selectorLayout.setLayoutParams(seekBar.selectorParams);
	}

}
