/*
 * Sends the share request for the device's CId and user in the background; the outcome arrives
 * only through the new ShareRequestCallback.
 */
package com.bririrex.app.ui.handlerview;

import android.os.AsyncTask;

/**
 * 共享请求发起
 */
class ShareRequestTask extends AsyncTask<Object, Object, Void> {

    final ShareInfoQueryTask parent;

    ShareRequestTask(ShareInfoQueryTask parent){
        this.parent = parent;
    }

    @Override
    protected Void doInBackground(Object... params) {
        parent.parent.owner.vodApi.requestCall(parent.parent.vodDevice.deviceCId, parent.user, new ShareRequestCallback(this));
        return null;
    }

}
