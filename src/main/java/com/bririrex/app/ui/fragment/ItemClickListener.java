/*
 * Handles a tap on an album cell: in edit mode it toggles selection, otherwise it opens the item.
 */
package com.bririrex.app.ui.fragment;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final CollectAlbumFragment fragment;

    ItemClickListener(CollectAlbumFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(View arg0) {
        // The tag is the ItemViewHolder that AlbumAdapter.getView stored on the cell.
        ItemViewHolder holder = (ItemViewHolder) arg0.getTag();

        if (fragment.isEditMode) {
            // Selection is toggled and the check mark updated directly on this cell, without
            // notifying the adapter.
            if (fragment.selectedItems.contains(holder.item)) {
                fragment.selectedItems.remove(holder.item);
                holder.checkMark.setVisibility(View.GONE);
            } else {
                fragment.selectedItems.add(holder.item);
                holder.checkMark.setVisibility(View.VISIBLE);
            }
        } else {
            fragment.openItemAt(holder.position);
        }
    }
}
