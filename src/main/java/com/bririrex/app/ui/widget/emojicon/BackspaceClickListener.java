/*
 * Forwards backspace taps on the emoji board, with the tapped view, to the fragment's listener.
 */
package com.bririrex.app.ui.widget.emojicon;

import android.view.View;

/**
 * A tap on the emoji board's backspace key.
 */
class BackspaceClickListener implements View.OnClickListener {
    final EmojiconsFragment fragment;

    BackspaceClickListener(EmojiconsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The listener is read at each tap, so it may be set later; with none set, the tap does
        // nothing.
        if (fragment.backspaceListener != null) {
            fragment.backspaceListener.onEmojiconBackspaceClicked(v);
        }
    }
}
