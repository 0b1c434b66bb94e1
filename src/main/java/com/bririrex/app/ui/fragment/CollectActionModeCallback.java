package com.bririrex.app.ui.fragment;

import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Contextual action bar of the favourites while items are being selected. Ending the mode always
 * leaves edit mode.
 */
class CollectActionModeCallback implements ActionMode.Callback {
    final CollectAlbumFragment fragment;

    CollectActionModeCallback(CollectAlbumFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        fragment.exitEditMode(false);
    }
}
