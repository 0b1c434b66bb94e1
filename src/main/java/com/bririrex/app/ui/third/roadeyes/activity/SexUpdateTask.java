/*
 * Saves the shown user's already-changed sex to the server off the UI thread. A result of 0 writes
 * the user to the local store; any other result puts back the old value, redraws the label and
 * shows a failure toast.
 */
package com.bririrex.app.ui.third.roadeyes.activity;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.ui.helper.ToastUtils;

class SexUpdateTask extends AsyncTask {

    final int oldSex;
    final SexSelectListener sexSelectListener;

    SexUpdateTask(SexSelectListener sexSelectListener,int oldSex){
        this.sexSelectListener = sexSelectListener;
        this.oldSex = oldSex;
    }
    @Override
    protected Object doInBackground(Object[] params) {
        return saveSex(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        applyResult((Integer) result);
    };

    protected Integer saveSex(Object... arg0) {
       return SdkManager.getInstance().userManager
                .updateUserInfo(sexSelectListener.activity.user);
    }

    protected void applyResult(Integer result) {
        if (result == 0) {
          SdkManager.getInstance().userManager.userDao
                    .update(sexSelectListener.activity.user);
        } else {
            // The old value was a valid index before the change, so it indexes sexOptions just as
            // it did then.
            sexSelectListener.activity.user.sex = oldSex;
            sexSelectListener.activity.sexView
                    .setText(sexSelectListener.activity.sexOptions[sexSelectListener.activity.user.sex]);
            ToastUtils.showLong(R.string.user_tip_change_password_failure);
        }
    }
}
