/*
 * Keeps the activity's input field to printable ASCII by restoring the last accepted text whenever
 * an edit brings in anything else.
 */
package com.bririrex.app.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.bririrex.app.sdk.utils.StringUtils;

class PerfeConfigTextWatcher implements TextWatcher {

	final PerfeConfigActivity activity;
	/**
	 * Starts empty and is updated only when the text passes the check.
	 */
	String lastValidText;


	PerfeConfigTextWatcher(PerfeConfigActivity activity) {
		this.activity = activity;
		lastValidText = "";
	}


	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}


	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}


	@Override
	public void afterTextChanged(Editable s) {
		if (!StringUtils.isPrintableAscii(s.toString())) {
			if (StringUtils.isPrintableAscii(lastValidText)) {
				// setText re-enters afterTextChanged with the restored text, which passes and is
				// stored again; the cursor then moves to the end.
				activity.inputEdit.setText(lastValidText);
				activity.inputEdit.setSelection(lastValidText.length());
			}
		} else {
			lastValidText = s.toString();
		}
	}
}
