/*
 * Posted after a touch on the phone-code field: if the cursor sits at 0 and the text contains "+",
 * it is moved to 1, just after the prefix.
 */
package com.bririrex.app.ui.widget;

class PhoneCodeCursorRunnable implements Runnable {
	final PhoneCodeTouchListener touchListener;

	PhoneCodeCursorRunnable(PhoneCodeTouchListener touchListener) {
		this.touchListener = touchListener;
	}

	@Override
	public void run() {
		if (this.touchListener.editText.getSelectionStart() == 0 && this.touchListener.editText.getText().toString().contains(("+")))
			this.touchListener.editText.setSelection(("+").length());
	}
}
