/*
 * Confirm handler for deleting one offline city map. It removes the city from the offline manager
 * by cityID, reloads the adapter's list and closes the dialog.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

class OfflineDeleteConfirmListener implements View.OnClickListener {
    final OfflineMapClickListener parent;
    final MKOLUpdateElement element;
    final ConfirmCancelDialog dialog;
    OfflineDeleteConfirmListener(OfflineMapClickListener parent, MKOLUpdateElement element, ConfirmCancelDialog dialog) {
        this.parent = parent;
        this.element = element;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        parent.adapter.activity.offlineManager.remove(element.cityID);
        // reload rereads all update info from the offline manager, so the removed city drops out
        // of the list.
        parent.adapter.activity.adapter.reload();
        dialog.dismiss();
    }
}
