/*
 * Receives selection updates from the album's edit view and copies them into AlbumFragment2New. It
 * stores the edit-mode and select-all flags, puts the selected count into the delete button text,
 * and refreshes the select label.
 */
package com.bririrex.app.ui.fragment;

import java.text.MessageFormat;

import com.bririrex.app.R;
import com.bririrex.app.ui.handlerview.OnUpdateResultListener;

class AlbumSelectionListener implements OnUpdateResultListener {
    final AlbumFragment2New fragment;

    AlbumSelectionListener(AlbumFragment2New fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(int editCount, boolean isEditMode, boolean isSelectAll) {
        this.fragment.isEditMode = isEditMode;
        this.fragment.isSelectAll = isSelectAll;
        this.fragment.deleteButton.setText(MessageFormat.format(this.fragment.getString(R.string.album_delete), Integer
                .valueOf(editCount)));
        this.fragment.updateSelectText();
    }
}
