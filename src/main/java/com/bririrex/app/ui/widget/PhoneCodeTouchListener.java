/*
 * Schedules PhoneCodeCursorRunnable on the field's handler 10 ms after each finger lift.
 */
package com.bririrex.app.ui.widget;

import android.view.MotionEvent;
import android.view.View;

class PhoneCodeTouchListener implements View.OnTouchListener {
	final PhoneCodeEditText editText;

	PhoneCodeTouchListener(PhoneCodeEditText editText) {
		this.editText = editText;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_UP:
			// Posting lets the EditText finish this event and place the cursor before the runnable
			// checks it.
			editText.codeChangeHandler.postDelayed(new PhoneCodeCursorRunnable(this), 10);
			break;
		default:
			break;
		}
		// Returning false leaves normal touch handling to the EditText.
		return false;
	}
}
