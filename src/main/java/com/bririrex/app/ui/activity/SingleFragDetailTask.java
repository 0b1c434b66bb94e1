/*
 * Looks up the story fragment linked to a push message in the background and opens the matching
 * detail screen on the UI thread. If the lookup fails, the raw message is shown instead.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.bz.push.model.VPushMsg;
import com.bririrex.app.sdk.utils.Logger;

class SingleFragDetailTask extends AsyncTask<Object, Integer, Resfrag> {
    final VPushMsg pushMsg;
    final PushMulitMsgNewShowActivity activity;

    SingleFragDetailTask(PushMulitMsgNewShowActivity activity,VPushMsg pushMsg){
        this.activity = activity;
        this.pushMsg = pushMsg;
    }

    @Override
    protected Resfrag doInBackground(Object... params) {
        return querySingleFrag(params);
    }

    @Override
    protected void onPostExecute(Resfrag result) {
        openFragDetail(result);
    }


    protected Resfrag querySingleFrag(Object... params) {
        com.bririrex.app.sdk.bz.usermgr.ValueHolder valueHolder = SdkManager.getInstance().userManager.paiyouqManager.queryResfrag(pushMsg.getMsgLinkStoryId());
        Resfrag fragDetail = null;
        // Code 0 counts as success. Any other code returns null, which openFragDetail treats as
        // "show the message itself".
        if (valueHolder.code == 0) {
            fragDetail = (Resfrag) valueHolder.value;
        } else {
            Logger.warn(PushMulitMsgNewShowActivity.TAG, "querySingleFrag farld");
        }
        return fragDetail;
    }

    protected void openFragDetail(Resfrag fragDetail) {
        Intent intent;
        if (fragDetail == null) {
            // Fallback path: the whole VPushMsg goes as a Serializable under "extra_vPushMsg".
            intent = new Intent(activity, PushMsgDetailActivity.class);
            Bundle msgExtend = new Bundle();
            msgExtend.putSerializable("extra_vPushMsg",
                    pushMsg);
            intent.putExtras(msgExtend);
            activity.startActivity(intent);
        } else {
            // storyShowType 2 opens the travel detail for result with request code 5. Every other
            // value opens the general detail screen without waiting for a result.
            switch (fragDetail.storyShowType) {
                case 2:
                    intent = new Intent(activity,OnroadTravelDetailActivity.class);
                    intent.putExtra("extra_resfrag", (Parcelable) fragDetail);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    activity.startActivityForResult(intent, 5);
                    break;
                default:
                    intent = new Intent(activity, OnroadDetailActivity2New.class);
                    intent.putExtra("extra_resfrag",
                            (Parcelable) fragDetail);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    activity.startActivity(intent);
                    break;
            }
        }
    }
}
