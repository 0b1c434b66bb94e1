/*
 * Passes the Emojicon of a tapped board cell, taken from the grid's adapter by position, to the
 * fragment's listener.
 */
package com.bririrex.app.ui.widget.emojicon;

import android.view.View;
import android.widget.AdapterView;

import com.bririrex.app.ui.widget.emojicon.emoji.Emojicon;

/**
 * A tap on an emoji of the board.
 */
class EmojiconItemClickListener implements AdapterView.OnItemClickListener {
    final EmojiconsFragment fragment;

    EmojiconItemClickListener(EmojiconsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The listener is read at each tap; with none set, taps are ignored.
        if (fragment.clickedListener != null) {
            fragment.clickedListener.onEmojiconClicked((Emojicon) parent.getItemAtPosition(position));
        }
    }
}
