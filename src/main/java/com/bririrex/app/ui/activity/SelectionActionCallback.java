package com.bririrex.app.ui.activity;

import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.bririrex.app.R;

/**
 * Contextual action bar of the thumbnail grid while items are being selected. Ending the mode
 * always leaves selection mode.
 */
class SelectionActionCallback implements ActionMode.Callback {
    final AlbumThumbActivity activity;

    SelectionActionCallback(AlbumThumbActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.actionmenu_select, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        if (item.getItemId() == R.id.action_menu_select_all) {
            // The item's checked state records what the last tap did.
            activity.selectAll(!item.isChecked());
            item.setChecked(!item.isChecked());
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        activity.exitSelectionMode(false);
    }
}
