package com.bririrex.app.ui.activity;

import android.os.Message;

import com.bririrex.app.sdk.handler.WeakHandler;

/**
 * Forwards what 5 messages, whose obj must be a String, to refreshThumbnail. Other codes are ignored.
 */
class PushMsgHandler extends WeakHandler<PushMsgShowActivity> {

    final PushMsgShowActivity activity;

    /**
     * The first activity is held directly; the second goes to WeakHandler.
     */
    PushMsgHandler(PushMsgShowActivity pushmsgshowactivity,
            PushMsgShowActivity pushmsgshowactivity1) {
        super(pushmsgshowactivity1);
        activity = pushmsgshowactivity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 5:
                activity.refreshThumbnail((String) message.obj);
                break;
        }
    }
}
