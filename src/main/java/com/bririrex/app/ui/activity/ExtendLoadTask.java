package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.sdk.bz.push.model.VPushMsg;
import com.bririrex.app.sdk.utils.StringUtils;

/**
 * Fills a message's text from its extend JSON off the UI thread. The list is refreshed only when
 * the text changed, so a rebind of the same message stops here.
 */
class ExtendLoadTask extends AsyncTask<Object, Object, Boolean> {
    final PushMulitMsgNewShowActivity activity;
    final VPushMsg msg;

    ExtendLoadTask(PushMulitMsgNewShowActivity activity, VPushMsg msg) {
        this.activity = activity;
        this.msg = msg;
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        String before = msg.msgContent;
        activity.parseMsgExtend(msg);
        return !StringUtils.isEqual(before, msg.msgContent);
    }

    @Override
    protected void onPostExecute(Boolean changed) {
        if (changed) {
            activity.msgAdapter.notifyDataSetChanged();
        }
    }
}
