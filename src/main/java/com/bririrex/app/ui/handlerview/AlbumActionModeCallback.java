/*
 * Drives the contextual action bar shown while album tiles are being selected. It inflates the
 * selection menu, toggles select-all on the album view, and hands control back to the view when
 * the mode ends. The view owns the selection state, and this callback only forwards menu events to
 * it.
 */
package com.bririrex.app.ui.handlerview;

import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.bririrex.app.R;

public class AlbumActionModeCallback implements ActionMode.Callback {
    final AlbumPhotosModeView albumView;

    public AlbumActionModeCallback(AlbumPhotosModeView view) {
        this.albumView = view;
    }

    @Override
    public boolean onCreateActionMode(android.support.v7.view.ActionMode mode, Menu menu) {
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.actionmenu_select, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(android.support.v7.view.ActionMode mode, Menu menu) {
        // Returning false tells the framework the menu was not changed, so nothing is redrawn on
        // prepare.
        return false;
    }

    @Override
    public boolean onActionItemClicked(android.support.v7.view.ActionMode mode, MenuItem item) {
        boolean isConsume = true;
        switch (item.getItemId()) {
            case R.id.action_menu_select_all:
                // The item's checked flag holds the toggle state: a checked item clears the
                // selection and flips to unchecked with the not-selected icon, and an unchecked
                // one does the reverse.
                if (item.isChecked()) {
                    albumView.selectAll(false);
                    item.setChecked(false);
                    item.setIcon(R.drawable.ic_actionbar_not_select_all);
                } else {
                    albumView.selectAll(true);
                    item.setChecked(true);
                    item.setIcon(R.drawable.ic_actionbar_select_all);
                }
                break;
            default:
                isConsume = false;
                break;
        }
        return isConsume;
    }

    @Override
    public void onDestroyActionMode(android.support.v7.view.ActionMode mode) {
        // Runs however the mode closes, so the view always leaves selection mode with it.
        albumView.exitSelectionMode();
    }
}
