package com.bririrex.app.ui.widget.emojicon;

import android.view.View;

/**
 * Told that the backspace key of the EmojiconsFragment was tapped.
 */
public interface OnEmojiconBackspaceClickedListener {

    void onEmojiconBackspaceClicked(View v);
}
