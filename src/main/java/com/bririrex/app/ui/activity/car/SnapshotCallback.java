package com.bririrex.app.ui.activity.car;

import android.os.Message;

import com.bririrex.app.sdk.callback.ResultCallback;

/**
 * Posts the snapshot result back to the main handler for UI update.
 */
class SnapshotCallback implements ResultCallback {
    final SnapshotTask task;

    SnapshotCallback(SnapshotTask task) {
        super();
        this.task = task;
    }

    @Override
    public Object onResult(Object obj) {
        // The result goes to the owner's handler as message 0x2002, so the UI work runs on that
        // handler's thread.
        Message msg = Message.obtain();
        msg.what = 0x2002;
        msg.obj = obj;
        task.owner.handler2.sendMessage(msg);
        return obj;
    }
}
