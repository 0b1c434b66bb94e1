/*
 * Reloads the first 20 messages for the activity's user in the background and replaces the message
 * list on the main thread. Unlike the share list it neither pages nor merges: each successful
 * fetch clears msgList and refills it.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.paiyouq.model.ResfragMsg;
import com.bririrex.app.ui.helper.ToastUtils;

import java.util.List;

class MsgListLoadTask extends AsyncTask<Object, Object, List<ResfragMsg>>{
    final MsgListRefreshListener refreshListener;
    MsgListLoadTask(MsgListRefreshListener refreshListener){
        this.refreshListener = refreshListener;
    }
    
    @Override
    protected void onPreExecute() {
    };
    
    @Override
    protected List<ResfragMsg> doInBackground(Object... args) {
        return loadMessages(args);
    }

    @Override
    protected void onPostExecute(List<ResfragMsg> resfrags) {
        onMessagesLoaded(resfrags);
    }
    
    protected List<ResfragMsg> loadMessages(Object... args) {
        try {
            // Only page 1 with 20 items is requested, so messages beyond the first 20 are not
            // loaded.
            List<ResfragMsg> resfrags = refreshListener.activity.msgManager.queryResfragMsgs(
                    refreshListener.activity.user.id, 1, 20, -1);
            return resfrags;
        } catch (Exception e) {
        }
        // On any exception the activity's own list is returned, which onMessagesLoaded detects by
        // identity and reports as no new content.
        return refreshListener.activity.msgList;
    };

    protected void onMessagesLoaded(List<ResfragMsg> msgs) {
        refreshListener.activity.refreshView.onRefreshComplete();
        // A null result ends the refresh and changes nothing.
        if (msgs == null) {
            return;
        }
        if (refreshListener.activity.msgList == msgs) {
            ToastUtils.show(R.string.key_notify_no_new_content);
        } else {
            refreshListener.activity.adapter.notifyDataSetInvalidated();
            // The current list is cleared and then filled with the fetched messages.
            refreshListener.activity.msgList.clear();
            refreshListener.activity.msgList.addAll(msgs);
            refreshListener.activity.adapter.notifyDataSetChanged();
        }
    }
}
