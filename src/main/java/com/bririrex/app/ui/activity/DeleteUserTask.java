/*
 * Deletes a user by id through the SDK's user manager off the UI thread, then shows a success or
 * failure toast on the UI thread.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.ui.helper.ToastUtils;

class DeleteUserTask extends AsyncTask<Object, Void, Boolean> {

    User user;
    
    
    DeleteUserTask(User user) {
        this.user = user;
    }
    
    
    @Override
    protected Boolean doInBackground(Object[] params) {
        return deleteUser(params);
    }
    
    
    @Override
    protected void onPostExecute(Boolean result) {
        onDeleteResult(result);
    }
    
    
    protected Boolean deleteUser(Object... params) {
        // A null user skips the SDK call and reports failure.
        if (user == null)
            return false;

        // The user reference was captured at construction, so a later reassignment of the
        // activity's user does not change which user is deleted.
        return SdkManager.getInstance().userManager.deleteUser(user.id);
    }
    
    
    protected void onDeleteResult(Boolean isSuccess) {
        if (isSuccess)
            ToastUtils.show(R.string.share_delete_success);
        else
            ToastUtils.show(R.string.wifidevice_loadlist_fail);
    }
}
