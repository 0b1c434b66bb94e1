/*
 * Shows the invalid-code error on the phone-code field when it loses focus holding a value that
 * PhoneCodeEditText.isValidCode rejects; PhoneCodeTextWatcher clears the error once the code
 * becomes valid.
 */
package com.bririrex.app.ui.widget;

import android.content.Context;
import android.view.View;

import com.bririrex.app.R;

class PhoneCodeFocusListener implements View.OnFocusChangeListener {
	final PhoneCodeEditText editText;
	final Context context;

	PhoneCodeFocusListener(PhoneCodeEditText editText, Context context) {
		this.editText = editText;
		this.context = context;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus == false && editText.isValidCode() == false)
			editText.setError(this.context.getString(R.string.invalid_verification_code));
	}
}
