/*
 * Background task the adapter starts for a message shown for the first time. For a feedback
 * message it looks up the linked feedback record and hands it to the feedback manager. In every
 * case it then saves the message through the push manager.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.feedback.model.FeedbackMsg;
import com.bririrex.app.sdk.bz.push.model.VPushMsg;

class MarkFeedbackReadTask extends AsyncTask<Object, Integer, Integer> {

    final PushMsgAdapter adapter;
    final VPushMsg pushMsg;

    MarkFeedbackReadTask(PushMsgAdapter adapter,VPushMsg msg) {
        this.adapter = adapter;
        this.pushMsg=msg;
    }

    @Override
    protected Integer doInBackground(Object... params) {

    	//反馈消息设置已读标志
        if(pushMsg.msgType == 1) {
        	
        	//获取远程的反馈记录id
            long rmtFeedbackId = pushMsg.msgId - 10000L;
            // The remote id is msgId minus 10000, so 10025 gives 25; ids of 10000 or less give
            // zero or a negative value and skip the lookup.
            if(rmtFeedbackId > 0) {
                FeedbackMsg feed = SdkManager.getInstance().feedbackManager.feedbackMsgDao.queryById(rmtFeedbackId);
                if(null != feed) { //设置已读标志
                    feed.isNew = false;
                    
                    SdkManager.getInstance().feedbackManager.deleteFeedbackMsg(feed);
                }
            }
        }
        
        // The count returned by updateMsg reaches onPostExecute, which does not read it.
        return adapter.activity.pushManager.updateMsg(pushMsg);
    }

    @Override
    protected void onPostExecute(Integer result) {
        // After saving, the in-memory flag is set to false.
        pushMsg.msgIsNew = false;
    }
}
