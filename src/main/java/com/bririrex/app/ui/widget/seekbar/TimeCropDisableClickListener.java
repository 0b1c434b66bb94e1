/*
 * Click handler that leaves crop mode: it clears cropEnabled and the crop, shows normalLayout,
 * hides cropLayout, then switches to normalMode and refreshes it.
 */
package com.bririrex.app.ui.widget.seekbar;

import android.view.View;

class TimeCropDisableClickListener implements View.OnClickListener {

	TimeCropDisableClickListener(TimeCropSeekBar seekBar) {
		this.seekBar = seekBar;
	}

	final TimeCropSeekBar seekBar;

	@Override
	public void onClick(View v) {
		seekBar.cropEnabled = false;
		seekBar.clearCrop();
		seekBar.normalLayout.setVisibility(View.VISIBLE);
		seekBar.cropLayout.setVisibility(View.INVISIBLE);
		seekBar.switchMode(seekBar.normalMode);
		seekBar.refreshNormal();
	}

}
