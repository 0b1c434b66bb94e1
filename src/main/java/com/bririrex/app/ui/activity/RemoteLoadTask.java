/*
 * Logs the user out off the UI thread, deleting the local background file first, while a loading
 * dialog with duration 10 is shown. Afterwards it dismisses the dialog and clears the user's logon
 * flag on success. If the page is still resumed, it also shows a toast, and on success it finishes
 * the activity.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.task.WeakAsyncTask;
import com.bririrex.app.ui.widget.dialog.LoadingDialog;

class RemoteLoadTask extends WeakAsyncTask<PersonalHomePageActivity> {
    LoadingDialog progressDialog;
    
    public RemoteLoadTask(PersonalHomePageActivity activity) {
        super(activity);
        // onPreExecute replaces this with a newly created dialog.
        progressDialog = activity.dlgInited;
    }
    
    @Override
    protected Integer doInBackground(Object[] params) {
        return logout(params);
    }
    
    @Override
    protected void onPreExecute() {
        // onPreExecute runs on the UI thread before doInBackground, so the dialog exists while the
        // logout request runs.
        progressDialog = LoadingDialog.create(getTarget(), getTarget().getString(R.string.system_processing_tip));
        progressDialog.setDuration(10);
    }
    
    protected Integer logout(Object... params) {
        FileUtils.deleteFile(PersonalHomePageActivity.personBgPath);
        return SdkManager.getInstance().userManager.logout();
    }
    
    @Override
    protected void onResult(Object result) {
        Integer intResult = (Integer) result;
        PersonalHomePageActivity activity = getTarget();
        if (activity == null)
            return;

        if (activity.isFinishing() || activity.isDestroyed())
            return;

        // Dismiss errors are swallowed so they cannot stop the rest of the result handling.
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
        }

        // The logon flag is cleared even when the page is not resumed, so the user model reflects
        // the logout either way.
        if (intResult == 0)
            activity.user.isLogon = false;

        // Toasts and finishing happen only on a page that is still resumed.
        if (activity.isFinishing() || !activity.isPageResumed())
            return;

        if (intResult == 0) {
            activity.user.isLogon = false;
            ToastUtils.show(R.string.setting_logoutsuccess);
            activity.finish();
        } else
            ToastUtils.showLong(R.string.wifidevice_loadlist_fail);
    }
}
