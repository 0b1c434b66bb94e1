/*
 * Long-press handler that DeviceAdapter attaches when showDebugInfo is set. It toasts the bound
 * camera's name, model and serial, followed by those of its associated device if there is one.
 */
package com.bririrex.app.ui.fragment;

import android.view.View;

import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.ui.helper.ClickFeedback;
import com.bririrex.app.ui.helper.ToastUtils;

class CameraLongClickListener implements View.OnLongClickListener {
    final DeviceAdapter adapter;

    CameraLongClickListener(DeviceAdapter deviceAdapter) {
        adapter = deviceAdapter;
    }

    @Override
    public boolean onLongClick(View v) {
        // The tag is the row's CameraViewHolder, set on the view in DeviceAdapter.getView.
        CameraViewHolder holder = (CameraViewHolder) v.getTag();
        if (holder.currentCamera != null) {
            DeviceInfo camera = holder.currentCamera;
            String msg = camera.name + '\n' + camera.model + '\n' + camera.serial;
            DeviceInfo paired = camera.getAssociatedDevice();
            if (paired != null) {
                msg += "\n\n" + paired.name + '\n' + paired.model + '\n' + paired.serial;
            }
            ToastUtils.show(msg);
        }
        ClickFeedback.perform();
        // Returning false leaves the long press unconsumed, so the view's click listener still
        // fires when the touch ends.
        return false;
    }
}
