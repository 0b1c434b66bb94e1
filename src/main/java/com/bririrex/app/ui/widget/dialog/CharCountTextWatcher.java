package com.bririrex.app.ui.widget.dialog;

import android.text.Editable;
import android.text.TextWatcher;

import com.bririrex.app.R;

import java.text.MessageFormat;

/**
 * Updates character count and confirm button state for {@link InputDialog}.
 * Mirrors text length updates into the counter UI.
 *
 * <p>Input: Editable text change events from the dialog input.</p>
 * <p>Output: Updated character count text and button enablement.</p>
 */
class CharCountTextWatcher implements TextWatcher {
	final InputDialog dialog;

	/**
	 * Creates a text watcher that updates the character counter.
	 *
	 * @param dialog owning input dialog
	 */
	CharCountTextWatcher(InputDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onTextChanged(CharSequence source, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence cs, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable editable) {
		// Shows the remaining characters out of 80: typing 5 gives "75/80". The subtraction runs
		// before the string concatenation, and the result fills the first argument of countFormat.
		String countText = MessageFormat.format(this.dialog.countFormat, 80 - editable.length() + "/80");
		this.dialog.countView.setText(countText);
		// Confirm is enabled only while the text is non-empty (or may be empty); its color
		// changes together with the enabled state.
		if(editable.length() > 0 || this.dialog.allowEmpty) {
			this.dialog.confirmButton.setTextColor(this.dialog.context.getResources().getColor(R.color.theme_primary));
			this.dialog.confirmButton.setEnabled(true);
		} else {
			this.dialog.confirmButton.setTextColor(this.dialog.context.getResources().getColor(R.color.text_inactive));
			this.dialog.confirmButton.setEnabled(false);
		}
	}
}
