/*
 * Picking a list row makes it the answer: it records the index, enables submit and clears the
 * free-text input.
 */
package com.bririrex.app.ui.widget.dialog;

import android.view.View;
import android.widget.AdapterView;

import com.bririrex.app.R;

class OptionItemClickListener implements AdapterView.OnItemClickListener {

    final OptionListDialog dialog;

    OptionItemClickListener(OptionListDialog dialog) {

        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The index is set before setText(""), so the text watcher sees a selection and keeps
        // submit enabled instead of disabling it for empty text.
        dialog.selectedIndex=position;
        dialog.submitButton.setTextColor(dialog.getContext().getResources().getColor(R.color.orange_1));
        dialog.submitButton.setEnabled(true);
        dialog.inputField.clearFocus();
        dialog.inputField.setText("");
        dialog.adapter.notifyDataSetChanged();
    }
}
