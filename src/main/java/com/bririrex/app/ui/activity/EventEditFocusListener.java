/*
 * On focus gain, places the cursor at the trimmed text's length. On focus loss, empties a field
 * that holds only whitespace.
 */
package com.bririrex.app.ui.activity;

import android.view.View;
import android.widget.EditText;

class EventEditFocusListener implements View.OnFocusChangeListener {
	final CreatEventActivity activity;
	EventEditFocusListener(CreatEventActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (v instanceof EditText) {
			EditText edit = (EditText) v;
			String txt = edit.getText().toString().trim();
			if (hasFocus) {
				// Uses the trimmed length, so with surrounding spaces the cursor may not land at
				// the end: " ab" gives index 2.
				edit.setSelection(txt.length() > 0 ? txt.length() : 0);
			} else {
				if (txt.length() == 0) {
					edit.setText("");
				}
			}
		}
	}
}
