/*
 * Verifies a Twitter login result and fetches the profile on a background thread, with a loading
 * dialog on screen meanwhile. The dialog lives on the loadingDialog field reached through
 * owner.owner, so onPreExecute must create it before onPostExecute can dismiss it.
 */
package com.bririrex.app.ui.social;

import android.os.AsyncTask;

import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterSession;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.widget.dialog.LoadingDialog;

class SignTwitterTask extends AsyncTask<Object, Void, Object> {
    final TwitterLoginCallback owner;
    final Result<TwitterSession> result;

    SignTwitterTask(final TwitterLoginCallback owner, Result<TwitterSession> result) {
        super();
        this.owner = owner;
        this.result = result;
    }

    protected void onPostExecute(Object value) {
        if (this.owner.owner.loadingDialog != null)
            this.owner.owner.loadingDialog.dismiss();
    }

    protected void onPreExecute() {
        this.owner.owner.loadingDialog = new LoadingDialog(VApplication.getInstance().currentActivity, "loading_dlg", null);
        this.owner.owner.loadingDialog.setDuration(20);
    }

    protected Object doInBackground(Object... params) {
        try {
            this.owner.owner.verifyAndFetchProfile(this.result);
            return null;
        } catch (Exception e) {
            Logger.error("VTwitterMgr", "logonCallback signTwitter(paramResult) error ", e);
            // A failure is logged and reported here, still off the main thread; onPostExecute runs
            // afterwards in either case and closes the dialog.
            this.owner.owner.onLoginFailed();
        }
        return null;
    }
}
