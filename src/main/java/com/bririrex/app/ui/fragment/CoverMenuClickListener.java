/*
 * Handles the choice made in the cover menu that ItemLongClickListener opens for a camera row.
 * Item 0 deletes the cover file, blanks the in-memory path, clears the stored cover for the
 * device's bssid and redraws the list. Items 1 and 2 hand the prepared CoverMessage to the main
 * activity, to pick an image or capture one.
 */
package com.bririrex.app.ui.fragment;

import com.bririrex.app.R;

import android.content.DialogInterface;

import com.bririrex.app.sdk.bz.network.model.CoverMessage;
import com.bririrex.app.sdk.utils.FileUtils;

class CoverMenuClickListener implements DialogInterface.OnClickListener {

    final ItemLongClickListener owner;
    final CameraViewHolder holder;
    final CoverMessage item;

    CoverMenuClickListener(ItemLongClickListener controller, CameraViewHolder h, CoverMessage coverItem) {
        this.owner = controller;
        this.holder = h;
        this.item = coverItem;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the index of the tapped entry in the cover_item array; any other index does
        // nothing.
        switch (which) {
            case 0:
                FileUtils.deleteFile(holder.currentCamera.coverPath);
                // The in-memory path and the stored cover are cleared together, so the redraw and
                // later loads agree.
                holder.currentCamera.coverPath = "";
                owner.fragment.deviceManager.deviceDao.updateCover(holder.currentCamera.bssid, "");
                owner.fragment.adapter.notifyDataSetChanged();
                break;
            case 1:
                owner.fragment.mainActivity.pickCoverImage(item);
                break;
            case 2:
                owner.fragment.mainActivity.captureCoverImage(item);
                break;
        }
    }
}
