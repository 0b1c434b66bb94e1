package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.feedback.model.FeedbackMsg;
import com.bririrex.app.sdk.bz.push.model.VPushMsg;

/**
 * Marks one push message as read off the main thread, then clears its msgIsNew flag on the UI
 * thread.
 */
class PushMsgMarkReadTask extends AsyncTask<Object, Void, Integer> {
    final VPushMsg pushMsg;
    final PushMulitMsgNewShowActivity activity;

    PushMsgMarkReadTask(PushMulitMsgNewShowActivity activity,VPushMsg pushMsg){
        this.activity = activity;
        this.pushMsg = pushMsg;
    }

    @Override
    protected Integer doInBackground(Object... params) {
        return markRead(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        onMarked(result);
    }

    protected Integer markRead(Object... params) {
        // For type 1 messages, the feedback id is the message id minus 10000. For example, msgId
        // 10042 gives feedback 42, and msgId 10000 gives 0, which skips the feedback lookup.
        if (pushMsg.msgType == 1) {// 反馈消息
            long feedbackId = pushMsg.msgId - 10000;
            if (feedbackId <= 0)
                return activity.pushManager.updateMsg(pushMsg);
            FeedbackMsg feedbackMsg = SdkManager.getInstance()
                    .feedbackManager.feedbackMsgDao.queryById(feedbackId);
            // A missing feedback row is skipped, and the push message is still updated below.
            if (feedbackMsg != null) {
                feedbackMsg.isNew = false;
                SdkManager.getInstance().feedbackManager.deleteFeedbackMsg(feedbackMsg);
            }
        }
        return activity.pushManager.updateMsg(pushMsg);
    }

    protected void onMarked(Integer result) {
        // Runs whatever updateMsg returned, so the in-memory flag is cleared even when the update
        // fails.
        pushMsg.msgIsNew = false;
    }
}
