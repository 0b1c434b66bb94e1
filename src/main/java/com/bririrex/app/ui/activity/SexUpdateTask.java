/*
 * Sends the user's sex to the server in the background, then either persists it locally or undoes
 * the change SexChangeListener made.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.R;

import android.os.AsyncTask;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.ui.helper.ToastUtils;

class SexUpdateTask extends AsyncTask<Object, Void, Integer> {

    /**
     * Holds the value from before the change, not the new one, because SexChangeListener passes
     * the old sex.
     */
    final int sex;

    final SexChangeListener listener;

    SexUpdateTask(SexChangeListener listener, int sex) {
        this.listener = listener;
        this.sex = sex;
    }

    @Override
    protected Integer doInBackground(Object[] params) {
        return this.sendSex(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        this.onSexSaved(result);
    }

    protected Integer sendSex(Object[] params) {
        return SdkManager.getInstance().userManager.updateUserInfo(this.listener.activity.user);
    }

    protected void onSexSaved(Integer code) {
        if (code == 0) {
            SdkManager.getInstance().userManager.userDao.update(this.listener.activity.user);
        } else {
            // On a non-zero code the old value is put back and the label is redrawn from
            // sexOptions at that index.
            this.listener.activity.user.sex = this.sex;
            this.listener.activity.sexText.setText(this.listener.activity.sexOptions[this.listener.activity.user.sex]);
            ToastUtils.show(R.string.common_save_fail);
        }
    }
}
