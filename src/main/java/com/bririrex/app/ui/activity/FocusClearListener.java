/*
 * Focus listener for EditText fields. On gaining focus it puts the cursor at the trimmed text's
 * length; on losing focus it empties a field that holds only whitespace.
 */
package com.bririrex.app.ui.activity;

import android.view.View;
import android.widget.EditText;

class FocusClearListener implements View.OnFocusChangeListener {
    final ReportEditActivity activity;

    FocusClearListener(ReportEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(v instanceof EditText) {
            EditText child = (EditText)v;
            String content = child.getText().toString().trim();
            if(hasFocus) {
                // For "ab " the trimmed length is 2, so the cursor lands before the trailing
                // space.
                int position = content.length() > 0?content.length():0;
                child.setSelection(position);
            } else if(content.length() == 0) {
                child.setText("");
            }

        }
    }
}
