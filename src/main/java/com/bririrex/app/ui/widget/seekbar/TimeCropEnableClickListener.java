/*
 * Click handler that enters crop mode: it sets cropEnabled, hides normalLayout, shows cropLayout,
 * switches to cropMode and refreshes it. Unlike the disable path, it clears no crop.
 */
package com.bririrex.app.ui.widget.seekbar;

import android.view.View;

class TimeCropEnableClickListener implements View.OnClickListener {

	TimeCropEnableClickListener(TimeCropSeekBar seekBar) {
		this.seekBar = seekBar;
	}

	final TimeCropSeekBar seekBar;

	@Override
	public void onClick(View v) {
		seekBar.cropEnabled = true;
		seekBar.normalLayout.setVisibility(View.INVISIBLE);
		seekBar.cropLayout.setVisibility(View.VISIBLE);
		seekBar.switchMode(seekBar.cropMode);
		seekBar.refreshCrop();
	}

}
