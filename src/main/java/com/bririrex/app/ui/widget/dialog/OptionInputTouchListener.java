/*
 * A touch on the free-text input drops any list selection, so a typed answer takes the place of a
 * chosen option.
 */
package com.bririrex.app.ui.widget.dialog;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bririrex.app.R;

class OptionInputTouchListener implements View.OnTouchListener {

    final OptionListDialog dialog;

    OptionInputTouchListener(OptionListDialog dialog) {

        this.dialog = dialog;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(event.getAction()==MotionEvent.ACTION_DOWN){
            dialog.selectedIndex = OptionListDialog.NO_SELECTION;
            // Submit is turned off only when the field is empty, and the refresh redraws every row
            // as unselected.
            if(!(v instanceof TextView) || ((TextView) v).length()==0){
                dialog.submitButton.setTextColor(dialog.getContext().getResources().getColor(R.color.textColorHint));
                dialog.submitButton.setEnabled(false);
            }
            dialog.adapter.notifyDataSetChanged();
        }
        // Returning false lets the EditText still take the touch for focus and the caret.
        return false;
    }
}
