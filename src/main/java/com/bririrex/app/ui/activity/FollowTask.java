/*
 * Calls userManager.doAttention for the given user off the UI thread, then disables the button on
 * the UI thread; the outcome of doAttention is never read.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;
import android.widget.CompoundButton;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;

class FollowTask extends AsyncTask{
    final FollowCheckListener listener;
    final User user;
    final CompoundButton button;

    FollowTask(FollowCheckListener listener, User user, CompoundButton button) {
        this.listener = listener;
        this.user = user;
        this.button = button;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return follow(params);
    }

    @Override
    protected void onPostExecute(Object object) {
        // follow always returns null, so the Void cast holds and the button is disabled no matter
        // what doAttention did.
        onFollowResult((Void)object);
    }

    protected Void follow(Object... params) {
        SdkManager.getInstance().userManager.doAttention(user, true, false);
        return null;
    }

    protected void onFollowResult(Void v){
        button.setEnabled(false);
    }
}
