/*
 * LevelHolder callbacks for UuidFetchActivity. checkState loads UUID stats when a refresh is
 * required, otherwise shows a loading dialog with the uuid_fetch_error text. updateState closes
 * the current loading dialog, then reloads the stats on success or shows an error toast on
 * failure.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.phone.LevelHolder;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.dialog.LoadingDialog;

class UuidFetchCallback extends LevelHolder {
    final UuidFetchActivity activity;

    UuidFetchCallback(UuidFetchActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean checkState(boolean mustRefresh, boolean forceRefresh) {
        if (mustRefresh) {
            activity.loadUuidStats();
        } else {
            String msg = activity.getString(R.string.uuid_fetch_error);
            LoadingDialog.create(activity, msg).setDuration(25);
        }
        // forceRefresh does not change the outcome; the return value always equals mustRefresh.
        return mustRefresh;
    }

    @Override
    public void updateState(boolean isSuccess, boolean animFinish) {
        LoadingDialog.dismissCurrent();
        if (isSuccess) {
            activity.loadUuidStats();
        } else {
            ToastUtils.show(R.string.err_fetch_uuid);
        }
    }

    @Override
    public void onLevelChanged(int level) {
    }

    @Override
    public boolean isActive() {
        return false;
    }
}
