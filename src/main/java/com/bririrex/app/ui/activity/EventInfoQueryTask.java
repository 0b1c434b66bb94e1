/*
 * Fetches the event a pushed event message points to and opens its detail screen. queryEvent runs
 * on a background thread with eventMsg.activityId, and openEvent runs on the UI thread with its
 * result; any nonzero code gives null, which opens nothing.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Parcelable;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.paiyouq.model.EventInfo;
import com.bririrex.app.sdk.bz.push.model.VEventMsg;
import com.bririrex.app.sdk.bz.push.model.VPushMsg;
import com.bririrex.app.sdk.bz.usermgr.ValueHolder;
import com.bririrex.app.sdk.utils.Logger;

class EventInfoQueryTask extends AsyncTask {

    final PushMsgShowActivity activity;
    final VEventMsg eventMsg;
    final VPushMsg msg;

    EventInfoQueryTask(PushMsgShowActivity pushmsgshowactivity,
            VEventMsg veventmsg, VPushMsg vpushmsg) {
        activity = pushmsgshowactivity;
        eventMsg = veventmsg;
        msg = vpushmsg;
    }

    @Override
    protected Object doInBackground(Object apObjects[]) {
        return queryEvent(apObjects);
    }

    @Override
    protected void onPostExecute(Object obj) {
        openEvent((EventInfo) obj);
    }

    protected EventInfo queryEvent(Object... apObjects) {
        ValueHolder valueHolder = SdkManager.getInstance().userManager.paiyouqManager.eventApi
                .getEvent(eventMsg.activityId);
        if (valueHolder.code == 0) {
            // A code of 0 means success, and the fetched event is also stored on msg.extentObj, so
            // the message keeps the loaded details.
            msg.extentObj = valueHolder.value;
            return (EventInfo) valueHolder.value;
        } else {
            Logger.error(PushMsgShowActivity.TAG, "queryEvent EventInfo faild");
            return null;
        }
    }

    protected void openEvent(EventInfo eventInfo) {
        if (eventInfo != null) {
            Intent intent = new Intent(activity, EventDetailActivity.class);
            intent.putExtra("bundle_data_info", (Parcelable) eventInfo);
            // SINGLE_TOP keeps a new launch from stacking a second detail screen when
            // EventDetailActivity is already on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
        }
    }
}
