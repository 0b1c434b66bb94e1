/*
 * A long press on an album cell switches the fragment into edit mode.
 */
package com.bririrex.app.ui.fragment;

import android.view.View;

class EditModeLongClickListener implements View.OnLongClickListener {
    final CollectAlbumFragment fragment;

    EditModeLongClickListener(CollectAlbumFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public boolean onLongClick(View arg0) {
        fragment.enterEditMode(arg0);
        // Returning true consumes the long press, so the cell's click listener does not also fire.
        return true;
    }
}
