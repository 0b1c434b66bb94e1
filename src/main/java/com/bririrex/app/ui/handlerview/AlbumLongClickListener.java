/*
 * Turns a long press on any view into edit mode on the album display, and returns true so the
 * press counts as handled.
 */
package com.bririrex.app.ui.handlerview;

import android.view.View;

class AlbumLongClickListener implements View.OnLongClickListener {
    final AlbumListDisplay display;

    AlbumLongClickListener(AlbumListDisplay display) {
        this.display = display;
    }

    @Override
    public boolean onLongClick(View v) {
        display.enterEditMode(v);
        return true;
    }
}
