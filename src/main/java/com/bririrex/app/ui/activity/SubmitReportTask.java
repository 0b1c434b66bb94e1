/*
 * Asks the server to remove a user from the event given by the activity's fragId, with the entered
 * reason. On success it drops that user from the list.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.paiyouq.model.EventInfo;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.ui.helper.ToastUtils;

class SubmitReportTask extends AsyncTask {
    final ReportConfirmListener owner;
    final String        reason;
    long                         userId;

    SubmitReportTask(ReportConfirmListener lis, String reason) {
        owner = lis;
        // The id is read once here, so the later removal from the list uses the id the request was
        // built with.
        userId = owner.user.id;
        this.reason = reason;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return submitReport(params);
    }

    protected void onPostExecute(Object result) {
        onReportResult((Integer) result);
    }


    /**
     * The EventInfo carries only the id, taken from fragId.
     */
    protected Integer submitReport(Object... params) {
        EventInfo eventInfo = new EventInfo();
        eventInfo.id = owner.activity.fragId;
        return SdkManager.getInstance().userManager.paiyouqManager.removeEventUser(owner.user.id, eventInfo, reason);
    }

    protected void onReportResult(Integer result) {
        // Result 0 removes every list entry with that id and refreshes the list; any other code
        // only shows the error toast.
        if (result == 0) {
            owner.activity.adapter.removeUser(userId);
            owner.activity.adapter.notifyDataSetChanged();
        } else {
            ToastUtils.showLong(R.string.server_error_hint);
        }
    }

}
