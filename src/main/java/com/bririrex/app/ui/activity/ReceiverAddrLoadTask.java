/*
 * Sends an edited address to the goods manager's updateReceiverAddr off the UI thread. Back on the
 * UI thread, it passes the returned address to the adapter's updateAddress.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.goodsmgr.model.ReceiverAddr;

/**
 * 在后台处理收货地址，成功后更新列表中对应的地址
 */
class ReceiverAddrLoadTask extends AsyncTask<Object, Void, ReceiverAddr> {
    final ReceiverLocItemActionListener owner;
    final ReceiverAddr address;

    ReceiverAddrLoadTask(ReceiverLocItemActionListener owner, ReceiverAddr address) {
        this.owner = owner;
        this.address = address;
    }

    @Override
    protected ReceiverAddr doInBackground(Object[] objects) {
        return loadAddress(objects);
    }

    @Override
    protected void onPostExecute(ReceiverAddr addr) {
        saveAddress(addr);
    }

    protected void saveAddress(ReceiverAddr addr) {
        // A null result is ignored, so the list keeps the entry it had before the update.
        if (addr != null) {
            owner.activity.addrAdapter.updateAddress(addr);
        }
    }

    protected ReceiverAddr loadAddress(Object... params) {
        // Sends the address given at construction; nothing from params is used.
        return SdkManager.getInstance().goodsManager.updateReceiverAddr(address);
    }
}
