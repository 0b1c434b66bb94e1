/*
 * Builds a toast from a string resource formatted with the device's display name, shows it, then
 * finishes the given activity, all at the moment the Runnable is run.
 */
package com.bririrex.app.ui.activity;

import java.text.MessageFormat;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.ui.helper.ToastUtils;

class AssociationResultRunnable implements Runnable {
    
    final DeviceAssociationActivity activity;
    final DeviceInfo   association;
    
    AssociationResultRunnable(DeviceAssociationActivity activity, DeviceInfo association) {
        this.activity = activity;
        this.association = association;
    }

    @Override
    public void run() {
        // MessageFormat puts the display name into the resource's {0} placeholder, so a single
        // quote in that resource is read as MessageFormat quoting.
        ToastUtils.show(MessageFormat.format(activity.getString(R.string.device_disconnected_format),
                association.getDisplayName()));
        activity.finish();
    }

}
