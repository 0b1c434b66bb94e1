/*
 * Shows a toast with the name, model and serial of a card's device, followed after a blank line by
 * those of its associated device when there is one; it serves the debug long press on a card's
 * record area.
 */
package com.bririrex.app.ui.fragment.car;

import android.view.View;

import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.ui.helper.ClickFeedback;
import com.bririrex.app.ui.helper.ToastUtils;

class DriveInfoLongClickListener implements View.OnLongClickListener {
    final CamerasAdapter4Car adapter;

    DriveInfoLongClickListener(CamerasAdapter4Car adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View view) {
        CameraViewHolder holder = (CameraViewHolder) view.getTag();
        if (holder.camera != null) {
            DeviceInfo dev = holder.camera;
            String info = dev.name + "\n" + dev.model + "\n" + dev.serial;
            DeviceInfo child = dev.getAssociatedDevice();
            if (child != null) {
                info = info + "\n\n" + child.name + "\n" + child.model + "\n" + child.serial;
            }
            ToastUtils.show(info);
        }
        ClickFeedback.perform();
        // Returning false leaves the long press unconsumed, so the view's click listener can still
        // run when the press ends.
        return false;
    }
}
