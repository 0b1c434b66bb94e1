/*
 * Toggles the edit dialog's check row: flips the shared checked flag and redraws the icon and
 * submit button through setChecked.
 */
package com.bririrex.app.ui.widget.dialog;

import android.view.View;

class EditDialogCheckListener implements View.OnClickListener {

    final EditTextDialog dialog;

    EditDialogCheckListener(EditTextDialog dialog) {

        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Either branch inverts the flag, so each click switches the state once.
        if(dialog.checked){
            dialog.checked = dialog.checked?false:true;
            dialog.setChecked(dialog.checked);
        }else{
            dialog.checked = dialog.checked?false:true;
            dialog.setChecked(dialog.checked);
        }
    }
}
