/*
 * Looks up the story fragment linked from a push message off the main thread, then opens a screen
 * for it on the UI thread. If a fragment is found, it goes to VPushReceiver.openStoryDetail;
 * otherwise the generic push detail screen opens with the message itself. The message, context and
 * jump-into-main flag are fixed at construction and used by both steps.
 */
package com.fennera.kpt_860.getui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.bz.push.model.VPushMsg;
import com.bririrex.app.sdk.bz.usermgr.ValueHolder;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.activity.PushMsgDetailActivity;

final class PushStoryTask extends AsyncTask {
    final VPushMsg msg;
    final Context context;
    final boolean jumpIntoMain;

    PushStoryTask(VPushMsg msg, Context context, boolean jumpIntoMain) {
        this.msg = msg;
        this.context = context;
        this.jumpIntoMain = jumpIntoMain;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return queryStory(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        openStory((Resfrag) result);
    }

    /**
     * Returns null both when the query reports a nonzero code and when it succeeds with no value,
     * so either case falls back to the generic detail screen in openStory.
     */
    protected Resfrag queryStory(Object... params) {
        Resfrag resfrag = null;
        ValueHolder valueHolder = SdkManager.getInstance().userManager.paiyouqManager.queryResfrag(this.msg.getMsgLinkStoryId());
        if (valueHolder.code == 0) {
            resfrag = (Resfrag) valueHolder.value;
        } else {
            Logger.error(VPushReceiver.TAG, "querySingleFrag farld");
        }
        return resfrag;
    }

    protected void openStory(Resfrag frag) {
        if (frag == null) {
            Intent intent = new Intent(this.context, PushMsgDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("extra_vPushMsg", this.msg);
            bundle.putBoolean("extra_jumpInto_main", this.jumpIntoMain);
            intent.putExtras(bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // A context that is not an Activity, such as the receiver's, has no task to start
            // into, so the new-task flag is needed for startActivity.
            if (!(this.context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            this.context.startActivity(intent);
        } else {
            VPushReceiver.openStoryDetail(frag, context, jumpIntoMain);
        }
    }
}
