/*
 * Keeps OptionListDialog's remaining-characters counter and submit button in step with the input
 * after every edit.
 */
package com.bririrex.app.ui.widget.dialog;

import android.text.Editable;
import android.text.TextWatcher;

import com.bririrex.app.R;

import java.text.MessageFormat;

class LengthCounterWatcher implements TextWatcher {

    final OptionListDialog dialog;

    LengthCounterWatcher(OptionListDialog dialog) {

        this.dialog = dialog;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Remaining count against the 80-character limit, put into the counterFormat pattern: 5
        // typed characters give "75/80".
        dialog.counterView.setText(MessageFormat.format(dialog.counterFormat,(80-s.length()) + "/80"));
        // With no option selected, submit is enabled only for non-empty text. With an option
        // selected it stays enabled, so clearing the input after an item click leaves it on.
        if(dialog.selectedIndex == OptionListDialog.NO_SELECTION){
            if(s.length()>0){
                dialog.submitButton.setTextColor(dialog.getContext().getResources().getColor(R.color.orange_1));
                dialog.submitButton.setEnabled(true);
            }else{
                dialog.submitButton.setTextColor(dialog.getContext().getResources().getColor(R.color.textColorHint));
                dialog.submitButton.setEnabled(false);
            }
        }else{
            dialog.submitButton.setTextColor(dialog.getContext().getResources().getColor(R.color.orange_1));
            dialog.submitButton.setEnabled(true);
        }
    }
}
