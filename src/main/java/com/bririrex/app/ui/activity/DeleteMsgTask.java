/*
 * Removes one push message through activity.pushManager on a background thread, then, on the UI
 * thread, drops it from activity.messages and refreshes msgAdapter.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

class DeleteMsgTask extends AsyncTask {

    final DeleteMsgClickListener parent;

    DeleteMsgTask(DeleteMsgClickListener deletemsgclicklistener) {
        parent = deletemsgclicklistener;
    }

    @Override
    protected Object doInBackground(Object apObjects[]) {
        return deleteMsg(apObjects);
    }

    @Override
    protected void onPostExecute(Object obj) {
        onMsgDeleted((Integer) obj);
    }

    protected Integer deleteMsg(Object... apObjects) {
        return parent.activity.pushManager.removeMsg(parent.msg);
    }

    protected void onMsgDeleted(Integer integer) {
        // Only a result code of 0 counts as success; any other code leaves the list and adapter
        // untouched.
        if (integer.intValue() == 0) {
            parent.activity.messages.remove(parent.msg);
            parent.activity.msgAdapter.notifyDataSetChanged();
        }
    }
}
