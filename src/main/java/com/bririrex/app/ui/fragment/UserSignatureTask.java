/*
 * Saves the fragment's user, whose des field carries the signature, to the server in the
 * background. On a 0 result it writes the user to the local userDao and calls showActionBar. On
 * any other result it puts the signature captured at construction back into user.des and shows a
 * failure toast.
 */
package com.bririrex.app.ui.fragment;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.ui.helper.ToastUtils;

class UserSignatureTask extends AsyncTask<Object, Integer, Integer> {
     final UserSignatureFragment fragment;
     final String signature;

     UserSignatureTask(UserSignatureFragment fragment, String signature) {
        this.fragment = fragment;
        this.signature = signature;
    }

     protected Integer saveSignature(Object... params) {
        // Sends the whole fragment.user object, so whatever its fields hold at this moment is what
        // gets saved.
        return SdkManager.getInstance().userManager.updateUserInfo(this.fragment.user);
    }

     protected void onSaveResult(Integer result) {
        if(result.intValue() == 0) {
            // The local database is updated only after the server accepts the change, so the two
            // stay consistent on failure.
            SdkManager.getInstance().userManager.userDao.update(this.fragment.user);
            this.fragment.showActionBar();
        } else {
            this.fragment.user.des = this.signature;
            ToastUtils.show(R.string.save_failed);
        }

    }

    protected Integer doInBackground(Object[] params) {
        return this.saveSignature(params);
    }

    protected void onPostExecute(Integer result) {
        this.onSaveResult(result);
    }
}
