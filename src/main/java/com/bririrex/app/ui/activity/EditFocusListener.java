/*
 * Focus handler for text fields: gaining focus puts the cursor at the trimmed text's length, and
 * losing focus with only whitespace empties the field.
 */
package com.bririrex.app.ui.activity;

import android.view.View;
import android.widget.EditText;

class EditFocusListener implements View.OnFocusChangeListener {
    final LocEditActivity activity;

    EditFocusListener(LocEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!(v instanceof EditText)) return;
        EditText editext = (EditText) v;
        String text = editext.getText().toString().trim();
        if (hasFocus) {
            int txtLen = text.length();
            // The length is taken after trimming, so for "ab  " the cursor lands at 2, not at 4.
            editext.setSelection(txtLen > 0 ? txtLen : 0);
        } else if (text.length() == 0) {
            editext.setText("");
        }
    }
}
