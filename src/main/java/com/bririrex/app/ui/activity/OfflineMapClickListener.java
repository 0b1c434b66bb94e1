/*
 * One click handler for both buttons of an offline map row. It tells them apart by view id and
 * reads the row's element from the button tag. Download starts the city through the offline
 * manager and reloads the list. Delete first asks for confirmation through a dialog whose confirm
 * action is OfflineDeleteConfirmListener.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.bririrex.app.R;
import com.bririrex.app.ui.widget.dialog.DialogFactory;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

class OfflineMapClickListener implements View.OnClickListener {
    final OfflineMapAdapter adapter;
    OfflineMapClickListener(OfflineMapAdapter adapter) {
        this.adapter = adapter;
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.downloadbtn: {
            MKOLUpdateElement e = (MKOLUpdateElement) v.getTag();
            // With status 4 or a ratio of 100, the city is removed before start is called.
            if (e.status == 4 || e.ratio == 100) {
                adapter.activity.offlineManager.remove(e.cityID);
            }
            adapter.activity.offlineManager.start(e.cityID);
            adapter.activity.adapter.reload();
        }
            break;
        case R.id.deletebtn: {
            MKOLUpdateElement e = (MKOLUpdateElement) v.getTag();
            ConfirmCancelDialog dialog = DialogFactory.createWaitingDialog(
                    adapter.activity.getSafeContext(), adapter.activity.getString(R.string.confirm_delete_msg));
            // Marked cancelable so the user can back out without deleting.
            dialog.cancelable = true;
            dialog.setConfirmListener(new OfflineDeleteConfirmListener(this, e, dialog));
            dialog.show();
        }
            break;
        }
        
    }
}
