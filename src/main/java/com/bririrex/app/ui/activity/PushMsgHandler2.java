package com.bririrex.app.ui.activity;

import android.os.Message;

import com.bririrex.app.sdk.handler.WeakHandler;

class PushMsgHandler2 extends WeakHandler<PushMulitMsgNewShowActivity> {
    final PushMulitMsgNewShowActivity activity;

    PushMsgHandler2(PushMulitMsgNewShowActivity objRef,PushMulitMsgNewShowActivity activity) {
        super(activity);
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
