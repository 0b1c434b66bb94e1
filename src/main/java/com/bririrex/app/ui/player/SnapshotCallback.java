/*
 * Forwards an SDK snapshot result to the panel's handler2 as a message with what 8194 and the
 * result in obj, and returns the result unchanged.
 */
package com.bririrex.app.ui.player;

import android.os.Message;

import com.bririrex.app.sdk.callback.ResultCallback;

class SnapshotCallback implements ResultCallback {
    final SnapshotTask task;

    SnapshotCallback(SnapshotTask task) {
        this.task = task;
    }

    @Override
    public Object onResult(Object result) {
        Message msg = Message.obtain();
        msg.what = 8194;
        msg.obj = result;
        task.owner.handler2.sendMessage(msg);
        return result;
    }
}
