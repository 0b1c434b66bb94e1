/*
 * Handles taps on album thumbnails, reading the ThumbHolder stored as the view's tag. In edit mode
 * a tap toggles the file in the activity's selection set and shows or hides its selection marks.
 * Otherwise it opens the player for the file when the bound device is connected, or shows a
 * not-connected toast.
 */
package com.bririrex.app.ui.activity.car;

import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.ui.helper.ToastUtils;

class AlbumThumbClickListener implements View.OnClickListener {
    final AlbumThumbForCarActivity activity;

    AlbumThumbClickListener(AlbumThumbForCarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ThumbHolder th = (ThumbHolder)v.getTag();
        if (this.activity.editMode) {
            // A file already selected is removed and both marks are hidden; otherwise it is added
            // and both marks are shown.
            if (this.activity.selectedItems.contains(th.file)) {
                this.activity.selectedItems.remove(th.file);
                th.selectIcon.setVisibility(View.GONE);
                th.checkMark.setVisibility(View.GONE);
            } else {
                this.activity.selectedItems.add(th.file);
                th.selectIcon.setVisibility(View.VISIBLE);
                th.checkMark.setVisibility(View.VISIBLE);
            }
        } else if (!this.activity.isOpening) {
            // isOpening blocks re-entry while the player opens and is set back to false right
            // after, whatever the outcome.
            this.activity.isOpening = true;
            // With no device bound, the tap does nothing and shows no toast.
            if (this.activity.deviceInfo != null) {
                if (this.activity.deviceInfo.isConnected) {
                    this.activity.openPlayer(th.file);
                } else {
                    ToastUtils.show(R.string.device_not_connected);
                }
            }
            this.activity.isOpening = false;
        }
    }
}
