/*
 * Dispatches handler messages to the activity: message code 5 calls updateThumbnail with the
 * message object cast to String, and other codes are ignored.
 */
package com.bririrex.app.ui.activity;

import android.os.Message;

import com.bririrex.app.sdk.handler.WeakHandler;

class PushMultiMsgHandler extends WeakHandler<PushMulitMsgNewShowActivity> {
    final PushMulitMsgNewShowActivity activity;

    PushMultiMsgHandler(PushMulitMsgNewShowActivity objRef,PushMulitMsgNewShowActivity activity) {
        super(activity);
        // handleMessage calls through this field, which is set from the first argument, while the
        // superclass receives the second.
        this.activity = objRef;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 5:
                activity.updateThumbnail((String)msg.obj);
                break;
        }
    }
}
