/*
 * On any touch, this disables the touched view and ends the emoji edit activity through
 * finishWithResult(false). Returning false leaves the event unconsumed.
 */
package com.bririrex.app.ui.activity;

import android.view.MotionEvent;
import android.view.View;

class EditTextTouchListener implements View.OnTouchListener {
    final EmojiconEditTextActivity activity;

    EditTextTouchListener(EmojiconEditTextActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        v.setEnabled(false);
        activity.finishWithResult(false);
        return false;
    }
}
