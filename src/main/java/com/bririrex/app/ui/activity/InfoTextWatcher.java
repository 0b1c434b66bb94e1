/*
 * Watches the bank card field. Edits within the first four characters clear the validation flag.
 * After each change, input longer than ten characters starts a bank query, and shorter input
 * clears the flag.
 */
package com.bririrex.app.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

class InfoTextWatcher implements TextWatcher {

    final UserAdvandInfoEditActivity activity;

    InfoTextWatcher(UserAdvandInfoEditActivity activity){
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // start is the offset of the change, so an edit at offset 6 leaves the flag alone here.
        if(start < 4){
            activity.bankCardInfo.validated = false;
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

        // Only input longer than ten characters triggers a lookup. Eleven characters query; ten
        // only clears bankCardInfo.validated.
        if(editable.length() > 10){
            activity.queryBankInfo(editable.toString(), false);
        }else{
            activity.bankCardInfo.validated = false;
        }

    }

}
