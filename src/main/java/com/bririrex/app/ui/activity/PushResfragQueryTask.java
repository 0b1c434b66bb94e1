/*
 * Looks up the story fragment linked from a push message and opens the screen that fits it.
 * queryFrag runs on a background thread with msg.getMsgLinkStoryId() and turns any nonzero code
 * into null. openResfrag runs on the UI thread and opens exactly one screen for every result, null
 * included.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.bz.push.model.VPushMsg;
import com.bririrex.app.sdk.bz.usermgr.ValueHolder;
import com.bririrex.app.sdk.utils.Logger;

class PushResfragQueryTask extends AsyncTask {

    final PushMsgShowActivity activity;
    final VPushMsg msg;

    PushResfragQueryTask(PushMsgShowActivity pushmsgshowactivity, VPushMsg vpushmsg) {
        activity = pushmsgshowactivity;
        msg = vpushmsg;
    }

    @Override
    protected Object doInBackground(Object aobj[]) {
        return queryFrag(aobj);
    }

    @Override
    protected void onPostExecute(Object obj) {
        openResfrag((Resfrag) obj);
    }

    protected Resfrag queryFrag(Object... aobj) {
        ValueHolder valueHolder = SdkManager.getInstance().userManager.paiyouqManager
                .queryResfrag(msg.getMsgLinkStoryId());
        if (valueHolder.code == 0) {
            return (Resfrag) valueHolder.value;
        } else {
            Logger.error(PushMsgShowActivity.TAG, "querySingleFrag farld");
            return null;
        }
    }

    protected void openResfrag(Resfrag resfrag) {
        if (resfrag == null) {
            // A failed lookup falls back to showing the message itself in PushMsgDetailActivity,
            // passed as a Serializable under extra_vPushMsg, so the tap never ends with nothing
            // opened.
            Intent intent = new Intent(activity, PushMsgDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("extra_vPushMsg", msg);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        } else {
            // storyShowType 2 opens OnroadTravelDetailActivity for a result with request code 5,
            // and every other value, unknown ones included, opens OnroadDetailActivity2New. Both
            // pass the fragment as a Parcelable under extra_resfrag with SINGLE_TOP.
            switch (resfrag.storyShowType) {
                case 2:
                    Intent intent1;
                    intent1 = new Intent(activity, OnroadTravelDetailActivity.class);
                    intent1.putExtra("extra_resfrag", (Parcelable) resfrag);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    activity.startActivityForResult(intent1, 5);
                    break;

                default:
                    Intent intent2 = new Intent(activity, OnroadDetailActivity2New.class);
                    intent2.putExtra("extra_resfrag", (Parcelable) resfrag);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    activity.startActivity(intent2);
                    break;
            }
        }

    }
}
