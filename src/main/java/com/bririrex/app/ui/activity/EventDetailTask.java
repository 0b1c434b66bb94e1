/*
 * Fetches an event in the background by the push message's activity id and opens the event detail
 * screen with it. doInBackground runs queryEventInfo off the main thread. onPostExecute then
 * passes its result to openEventDetail on the UI thread. A successful lookup is also stored on
 * pushMsg.extentObj, so the message keeps the loaded event.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Parcelable;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.paiyouq.model.EventInfo;
import com.bririrex.app.sdk.bz.push.model.VEventMsg;
import com.bririrex.app.sdk.bz.push.model.VPushMsg;
import com.bririrex.app.sdk.utils.Logger;

class EventDetailTask extends AsyncTask<Object, Integer, EventInfo> {
    final  PushMulitMsgNewShowActivity activity;
    final VEventMsg eventMsg;
    final   VPushMsg pushMsg;
    EventDetailTask(PushMulitMsgNewShowActivity activity,VEventMsg eventMsg,VPushMsg pushMsg ){
        this.activity = activity;
        this.eventMsg = eventMsg;
        this.pushMsg = pushMsg;
    }

    @Override
    protected EventInfo doInBackground(Object... params) {
        return queryEventInfo(params);
    }

    @Override
    protected void onPostExecute(EventInfo result) {
        openEventDetail(result);
    }

    protected EventInfo queryEventInfo(Object... params) {
        com.bririrex.app.sdk.bz.usermgr.ValueHolder valueHolder = SdkManager.getInstance().userManager.paiyouqManager.eventApi.getEvent(eventMsg.activityId);
        EventInfo eventInfo = null;
        // Code 0 counts as success. Any other code leaves the result null, so openEventDetail
        // returns without starting anything.
        if (valueHolder.code == 0) {
            eventInfo = (EventInfo) valueHolder.value;
            pushMsg.extentObj = eventInfo;
        } else {
            Logger.warn(PushMulitMsgNewShowActivity.TAG, "queryEvent EventInfo faild");
        }
        return eventInfo;
    }

    protected void openEventDetail(EventInfo eventInfo) {
        if (eventInfo == null)
            return;

        Intent intent = new Intent(activity, EventDetailActivity.class);
        intent.putExtra("bundle_data_info", (Parcelable) eventInfo);
        // NO_HISTORY keeps the detail screen out of the back stack once the user leaves it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        activity.startActivity(intent);
    }
}
