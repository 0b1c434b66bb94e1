/*
 * Fetches the traffic event behind a push message by msgId and opens its story in
 * OnroadDetailActivity2New. queryTrafficEvent runs on a background thread and gives null for any
 * nonzero code, in which case openTrafficEvent opens nothing.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Parcelable;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.push.model.VPushMsg;
import com.bririrex.app.sdk.bz.report.model.TrafficEvent;
import com.bririrex.app.sdk.bz.usermgr.ValueHolder;
import com.bririrex.app.sdk.utils.Logger;

class TrafficEventQueryTask extends AsyncTask {

    final PushMsgShowActivity activity;
    final long msgId;
    final VPushMsg msg;

    TrafficEventQueryTask(PushMsgShowActivity pushmsgshowactivity, long msgId, VPushMsg msg) {
        activity = pushmsgshowactivity;
        this.msgId = msgId;
        this.msg = msg;
    }

    @Override
    protected Object doInBackground(Object apObjects[]) {
        return queryTrafficEvent(apObjects);
    }

    @Override
    protected void onPostExecute(Object obj) {
        openTrafficEvent((TrafficEvent) obj);
    }

    protected TrafficEvent queryTrafficEvent(Object... apObjects) {
        ValueHolder valueHolder = SdkManager.getInstance().reportManager
                .getTrafficEvent(Long.valueOf(msgId));
        if (valueHolder.code == 0) {
            // On success the event is also stored on msg.extentObj, so the message carries the
            // loaded event.
            msg.extentObj = valueHolder.value;
            return (TrafficEvent) valueHolder.value;
        } else {
            Logger.error(PushMsgShowActivity.TAG, "querryTrafficEventDetail farld");
            return null;
        }
    }

    protected void openTrafficEvent(TrafficEvent trafficEvent) {
        if (trafficEvent != null) {
            // The story is what gets passed, so it must hold the event first; it gets
            // copyNoStory() rather than trafficEvent itself, whose story field points back to this
            // story.
            trafficEvent.story.trafficEvt = trafficEvent.copyNoStory();
            Intent intent = new Intent(activity, OnroadDetailActivity2New.class);
            intent.putExtra("extra_resfrag", (Parcelable) trafficEvent.story);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
        }
    }
}
