/*
 * Handles the album's action buttons, which only act when at least one item is selected.
 */
package com.bririrex.app.ui.fragment;

import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.ui.helper.ToastUtils;

class ActionClickListener implements View.OnClickListener {
    final CollectAlbumFragment fragment;

    ActionClickListener(CollectAlbumFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // With an empty selection every button, including an unknown id, only shows the no_choise
        // toast.
        if (fragment.selectedItems.isEmpty()) {
            ToastUtils.show(R.string.no_choise);
            return;
        }

        // Share calls updateSelectedItems and the third button calls shareSelected. Unknown button
        // ids do nothing.
        switch (v.getId()) {
        // Delete does not remove anything here; showDeleteConfirm opens the confirmation step
        // first.
        case R.id.button_delete:
            fragment.showDeleteConfirm();
            break;
        case R.id.button_share:
            fragment.updateSelectedItems();
            break;
        case  R.id.button_pyq:
            fragment.shareSelected();
            break;
        }
    }
}
