package com.bririrex.app.ui.activity;

import android.view.View;

/**
 * descrip: 图片单击监听器
 *
 */
class ImageClickListener implements View.OnClickListener {
	final OnroadImagesPagerActivity activity;

	ImageClickListener(OnroadImagesPagerActivity context) {
		activity = context;
	}

	@Override
	public void onClick(View v) {
		// Every tap on a page is handed to toggleFullscreen.
		activity.toggleFullscreen();
	}
}
