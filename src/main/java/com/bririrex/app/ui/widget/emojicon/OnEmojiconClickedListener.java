package com.bririrex.app.ui.widget.emojicon;

import com.bririrex.app.ui.widget.emojicon.emoji.Emojicon;

/**
 * Told which emoji of the EmojiconsFragment was tapped.
 */
public interface OnEmojiconClickedListener {

    void onEmojiconClicked(Emojicon emojicon);
}
