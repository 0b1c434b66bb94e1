/*
 * Fetches a traffic event by msgId in the background and opens it as a story fragment on the UI
 * thread. A successful lookup is cached on pushMsg.extentObj. On failure the result is null and
 * nothing opens.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Parcelable;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.push.model.VPushMsg;
import com.bririrex.app.sdk.bz.report.model.TrafficEvent;
import com.bririrex.app.sdk.utils.Logger;

class TrafficEventDetailTask extends AsyncTask<Object, Integer, TrafficEvent> {
    final PushMulitMsgNewShowActivity activity;
    final long msgId;
    final VPushMsg pushMsg;

    TrafficEventDetailTask(PushMulitMsgNewShowActivity activity,long msgId,VPushMsg pushMsg) {
        this.activity = activity;
        this.msgId = msgId;
        this.pushMsg = pushMsg;
    }


    @Override
    protected TrafficEvent doInBackground(Object... params) {
        return queryTrafficEvent(params);
    }

    @Override
    protected void onPostExecute(TrafficEvent result) {
        openTrafficEvent(result);
    }

    protected TrafficEvent queryTrafficEvent(Object... params) {
        com.bririrex.app.sdk.bz.usermgr.ValueHolder valueHolder = SdkManager.getInstance().reportManager
                .getTrafficEvent(msgId);
        TrafficEvent trafficEvent = null;
        // Only code 0 yields an event. Other codes log a warning and return null.
        if (valueHolder.code == 0) {
            trafficEvent = (TrafficEvent) valueHolder.value;
            pushMsg.extentObj = trafficEvent;
        } else {
            Logger.warn(PushMulitMsgNewShowActivity.TAG, "querryTrafficEventDetail farld");
        }
        return trafficEvent;
    }

    protected void openTrafficEvent(TrafficEvent trafficEvent) {
        if (trafficEvent == null)
            return;
        // The event's story receives the copy from copyNoStory before the story is sent, so the
        // detail screen reaches the event through the story. The event's story must not be null
        // here.
        trafficEvent.story.trafficEvt = trafficEvent.copyNoStory();
        Intent intent = new Intent(activity, OnroadDetailActivity2New.class);
        // The story, not the event, is the Parcelable extra, under the same "extra_resfrag" key
        // that SingleFragDetailTask uses.
        intent.putExtra("extra_resfrag", (Parcelable) trafficEvent.story);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        activity.startActivity(intent);
    }
}
