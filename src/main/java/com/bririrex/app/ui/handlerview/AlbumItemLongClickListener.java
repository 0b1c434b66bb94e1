/*
 * Long-pressing a tile switches the album view into selection mode and passes it the pressed tile
 * view.
 */
package com.bririrex.app.ui.handlerview;

import android.view.View;

class AlbumItemLongClickListener implements View.OnLongClickListener {
    final AlbumPhotosModeView albumView;

    AlbumItemLongClickListener(AlbumPhotosModeView view) {
        this.albumView = view;
    }

    @Override
    public boolean onLongClick(View v) {
        albumView.enterSelectionMode(v);
        return false;
    }
}
