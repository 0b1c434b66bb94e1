/*
 * Turns a long press on an album thumbnail into entering edit mode on the owning activity.
 */
package com.bririrex.app.ui.activity.car;

import android.view.View;

class AlbumThumbLongClickListener implements View.OnLongClickListener {

    final AlbumThumbForCarActivity activity;

    AlbumThumbLongClickListener(AlbumThumbForCarActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        // This only enters edit mode, and only when there are grouped items; true is returned
        // either way, so the press is always consumed.
        if (!activity.editMode && !activity.groupedItems.isEmpty()) {
            activity.toggleEditMode();
        }
        return true;
    }
}
