/*
 * Checks login off the UI thread and, when it passes, starts the owner's sequential upload at its
 * current index; otherwise it closes the progress dialog and shows the network error toast. It
 * reads and drives the owner's upload list, cache and callback directly.
 */
package com.bririrex.app.ui.handlerview;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.upload.TokenManager;
import com.bririrex.app.sdk.bz.paiyouq.model.UploadInfo;
import com.bririrex.app.sdk.bz.usermgr.ServerApiConfig;
import com.bririrex.app.ui.helper.ToastUtils;

class LoginCheckTask extends AsyncTask<Object, Void, Boolean> {
    final ShareUploadHandler owner;

    LoginCheckTask(ShareUploadHandler owner) {
        this.owner = owner;
    }

    @Override
    protected Boolean doInBackground(Object... contexts) {
        return checkLogin(contexts);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onLoginChecked(result);
    }

    protected Boolean checkLogin(Object... contexts) {
        boolean result;
        // A custom server skips the token check and counts as logged in.
        if (ServerApiConfig.isCustomServer()) {
            result=true;
        }else {
            result = TokenManager.getToken(null, true) != null;
        }
        return result;
    }

    protected void onLoginChecked(Boolean isLogin) {
        if (isLogin) {
            // Clamps the index to the last item, so with an empty list it becomes -1 and no upload
            // starts.
            int index = owner.uploadIndex;
            if (owner.uploadIndex >= owner.uploadList.size()) {
                index = owner.uploadList.size() - 1;
            }
            if (index >= 0) {
                UploadInfo info = owner.uploadList.get(index);
                // A path uploaded earlier reuses its stored result and goes straight to onSuccess
                // without another network upload.
                UploadInfo nu = owner.uploadedMap.get(info.localPath);
                if (nu != null) {
                    owner.updateProgress(nu);
                    owner.uploadCallback.onSuccess(nu);
                }else {
                    owner.uploadCallback.onProgress(info);
                    owner.resourceManager.upload(info, owner.uploadCallback);
                }
            }
        }else {
            owner.progressDialog.dismiss();
            ToastUtils.show(R.string.network_not_available);
        }
    }

}
