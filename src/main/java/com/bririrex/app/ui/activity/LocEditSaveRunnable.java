package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.goodsmgr.model.ReceiverAddr;
import com.bririrex.app.ui.helper.ToastUtils;

/**
 * Saves the edited receiver address in the background, then applies the returned copy on the UI
 * thread.
 */
class LocEditSaveRunnable extends AsyncTask<Object, Object, ReceiverAddr> {
    final LocEditActivity activity;

    LocEditSaveRunnable(LocEditActivity activity) {
        this.activity = activity;
    }

    @Override
    protected ReceiverAddr doInBackground(Object[] params) {
        return loadAddress(params);
    }

    @Override
    protected void onPostExecute(ReceiverAddr addr) {
        applyAddress(addr);
    }

    protected ReceiverAddr loadAddress(Object... params) {
        // Sends the activity's current address. A null result counts as a failed update.
        return SdkManager.getInstance().goodsManager.updateReceiverAddr(activity.receiverAddr);
    }

    protected void applyAddress(ReceiverAddr addr) {
        // On success the returned address replaces the local one before it is set as the result
        // and the screen closes.
        if (addr != null) {
            ToastUtils.show(R.string.edit_address_success);
            activity.receiverAddr = addr;
            activity.setResultData(false);
            activity.finish();
        } else {
            ToastUtils.show(R.string.request_failed);
        }
    }
}
