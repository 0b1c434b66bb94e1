package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

/**
 * Removes one push message through the activity's pushManager off the main thread. On the UI
 * thread it drops the message from msgList and refreshes the adapter.
 */
class PushMsgDeleteTask extends AsyncTask<Object, Integer, Integer> {
    final PushMsgDeleteClickListener parent;
    PushMsgDeleteTask(PushMsgDeleteClickListener parent) {
        this.parent = parent;
    }

    @Override
    protected Integer doInBackground(Object... params) {
        return deleteMsg(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        onDeleted(result);
    }

    protected Integer deleteMsg(Object... params) {
        return parent.activity.pushManager.removeMsg(parent.pushMsg);
    }

    protected void onDeleted(Integer result) {
        // Only a result of 0 changes the list. Any other code leaves the message shown, even
        // though a removal was attempted.
        if (result == 0) {
            parent.activity.msgList.remove(parent.pushMsg);
            parent.activity.msgAdapter.notifyDataSetChanged();
        }
    }
}
