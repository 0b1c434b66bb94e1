/*
 * Turns a long press on a grid cell into the view's startEditMode.
 */
package com.bririrex.app.ui.handlerview.car;

import android.view.View;

class ItemLongClickListener implements View.OnLongClickListener {
    final AlbumPhotosModeView4Car	owner;

    ItemLongClickListener(AlbumPhotosModeView4Car owner) {
        super();
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View v) {
        owner.startEditMode(v);
        // Returning false leaves the long press unconsumed.
        return false;
    }
}
