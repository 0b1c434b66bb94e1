/*
 * Handles a long press on a camera card by showing a list dialog of cover options. It also
 * prepares the cover name, target file path and size that a new cover image would need.
 */
package com.bririrex.app.ui.fragment.car;

import android.app.AlertDialog;
import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.sdk.network.wifi.StoragePaths;
import com.bririrex.app.sdk.bz.network.model.CoverMessage;
import com.bririrex.app.sdk.utils.FileUtils;

class CoverLongClickListener implements View.OnLongClickListener {
    final CamerasFragment4Car fragment;

    CoverLongClickListener(CamerasFragment4Car outer) {
        this.fragment = outer;
    }

    @Override
    public boolean onLongClick(View v) {
        CameraViewHolder holder = (CameraViewHolder) v.getTag();
        String[] coverOptions = fragment.getAppResources().getStringArray(R.array.camera_cover_options);
        String dialogTitle = fragment.getStringRes(R.string.camera_cover_title);

        // Both the name and the file path are derived from the device BSSID; the path passes the
        // BSSID through FileUtils.toFileName.
        String coverName = "cover_" + holder.camera.bssid;
        String customCoverPath = StoragePaths.coverDir + "device_" + FileUtils.toFileName(holder.camera.bssid) + ".jpg";
        // The size is read at the moment of the press and is 0 if the layout has not been measured
        // yet.
        int thumbWidth = holder.thumbnailLayout.getWidth(), thumbHeight = holder.thumbnailLayout.getHeight();
        CoverMessage defaultCover = new CoverMessage(coverName, customCoverPath, thumbWidth, thumbHeight, 0);

        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.mainActivity);
        builder.setTitle(dialogTitle);
        builder.setItems(coverOptions, new CoverDialogClickListener(this, holder, defaultCover));
        builder.show();
        // Returning false leaves the event unconsumed, so Android may still deliver a normal click
        // when the press ends.
        return false;
    }

}
