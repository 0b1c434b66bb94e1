/*
 * Handles a dialog result for the album fragment. It clears the capturing flag and returns early
 * if the fragment is hidden. On code zero it opens the car album thumbnail screen with the
 * device's file-list key and a file_type_key of 1; any other code shows a connection-error toast.
 */
package com.bririrex.app.ui.fragment.car;

import android.content.Intent;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.album.model.EventRecord;
import com.bririrex.app.ui.activity.car.AlbumThumbForCarActivity;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.dialog.ValueValidator;

class AlbumTypeDialogListener implements ValueValidator {
    final AlbumFragment4Car owner;
    final DeviceInfo device;
    AlbumTypeDialogListener(final AlbumFragment4Car owner, final DeviceInfo device) {
        super();
        this.owner = owner;
        this.device = device;
    }

    @Override
    public boolean validate(final Object object, final boolean bl) {
        owner.capturing = false;
        // A hidden fragment neither launches a screen nor shows a toast, yet the method still
        // reports true.
        if (!owner.isVisible()) return true;
        if ((int) object == 0) {
            final Intent intent = new Intent();
            intent.putExtra("file_list_key", EventRecord.getDeviceKey(device));
            intent.putExtra("file_type_key", 1);
            intent.setClass(owner.activity4, AlbumThumbForCarActivity.class);
            owner.activity4.startActivity(intent);
        } else {
            ToastUtils.showLong(R.string.device_connect_error);
        }
        return true;
    }
}
