/*
 * Background task that saves the user through userDao.update and then passes it to updateUserInfo,
 * returning that call's Integer. No onPostExecute override exists here to receive it.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;

class UserUpdateTask extends AsyncTask {
    final VerfyPhoneActivity activity;
    final User user;

    UserUpdateTask(VerfyPhoneActivity activity, User user) {
        super();
        this.activity = activity;
        this.user = user;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return update(params);
    }

    protected Integer update(Object... params) {
        SdkManager.getInstance().userManager.userDao.update(user);
        return SdkManager.getInstance().userManager.updateUserInfo(user);
    }
}
