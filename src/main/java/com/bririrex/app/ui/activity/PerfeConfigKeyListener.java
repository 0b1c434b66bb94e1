/*
 * Key listener that confirms the activity's input when Enter is pressed down.
 */
package com.bririrex.app.ui.activity;

import android.view.KeyEvent;
import android.view.View;

class PerfeConfigKeyListener implements View.OnKeyListener {

	final PerfeConfigActivity activity;


	PerfeConfigKeyListener(PerfeConfigActivity activity) {
		this.activity = activity;
	}


	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
			activity.confirmInput();
			// Both branches return false, so the key still reaches the view's default handling;
			// releasing Enter does not confirm again.
			return false;
		}
		return false;
	}
}
