/*
 * Acts on the option chosen in the camera-cover dialog that CoverLongClickListener builds. Choice
 * 0 removes the custom cover. Choices 1 and 2 pass the prepared CoverMessage to the activity to
 * capture or pick a new image.
 */
package com.bririrex.app.ui.fragment.car;

import android.content.DialogInterface;

import com.bririrex.app.sdk.bz.network.model.CoverMessage;
import com.bririrex.app.sdk.utils.FileUtils;

class CoverDialogClickListener implements DialogInterface.OnClickListener {
    final CoverLongClickListener outer;
    final CameraViewHolder holder;
    final CoverMessage camera;

    CoverDialogClickListener(CoverLongClickListener outer, CameraViewHolder holder, CoverMessage camera) {
        this.outer = outer;
        this.holder = holder;
        this.camera = camera;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the index into the camera_cover_options array, so the order of that array
        // decides what each case does.
        switch (which) {
            case 0:
                // reset to the default cover
                FileUtils.deleteFile(holder.camera.coverPath);
                holder.camera.coverPath = "";
                outer.fragment.devManager.deviceDao.updateCover(holder.camera.bssid, "");
                outer.fragment.adapter.notifyDataSetChanged();
                break;
            case 1:
                outer.fragment.mainActivity.pickCoverFromCamera(camera);
                break;
            case 2:
                outer.fragment.mainActivity.pickCoverFromAlbum(camera);
                break;
        }
    }
}
