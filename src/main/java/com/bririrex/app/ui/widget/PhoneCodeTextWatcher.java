package com.bririrex.app.ui.widget;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the field text starting with "+".
 */
class PhoneCodeTextWatcher implements TextWatcher {
	final PhoneCodeEditText editText;

	PhoneCodeTextWatcher(PhoneCodeEditText editText) {
		this.editText = editText;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (s.length() == 0) {
			// setText calls this method again, but the new text starts with "+", so the second
			// call changes nothing. Pasting "12" gives "+12" with the cursor at the end.
			editText.setText("+");
			editText.setSelection("+".length());
		} else if (!s.toString().startsWith(("+"))) {
			editText.setText("+" + s.toString());
			editText.setSelection(editText.getText().length());
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (editText.isValidCode() == true)
			editText.setError(null);
	}
}
