/*
 * Focus listener for text fields on the car info screen. Other views are ignored.
 */
package com.bririrex.app.ui.activity;

import android.view.View;
import android.widget.EditText;

class FocusSelectListener implements View.OnFocusChangeListener {
    final AddCarInfoActivity activity;

    FocusSelectListener(AddCarInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v instanceof EditText) {
            EditText editText = (EditText) v;
            String curString = editText.getText().toString().trim();
            if (hasFocus) {
                // The cursor goes to the trimmed length, not the full length. For "  AB" the
                // trimmed length is 2, so the cursor lands at 2. It is always within the text's
                // bounds.
                int cursorPos = curString.length() > 0 ? curString.length() : 0;
                editText.setSelection(cursorPos);
            } else {
                 // On losing focus, text that is empty or all whitespace is cleared.
                 if (curString.length() == 0) {
                     editText.setText("");
                 }
            }
        }
    }

}
