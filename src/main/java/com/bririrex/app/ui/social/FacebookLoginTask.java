/*
 * Signs the user in with a Facebook id and syncs the profile into the local account. onPreExecute
 * creates a loading dialog on the owning FacebookMgr. doInBackground logs in through SdkManager's
 * user manager, then either fills an empty account from the Facebook data or refreshes only the
 * avatar. onPostExecute dismisses the dialog.
 */
package com.bririrex.app.ui.social;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.usermgr.model.account.ThridAuthInfo;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.dialog.LoadingDialog;
import com.bririrex.app.ui.widget.emojicon.EmojiconHelper;

class FacebookLoginTask extends AsyncTask<Object, Void, Object> {

    final FacebookLoginCallback loginCallback;
    final ThridAuthInfo authInfo;

    FacebookLoginTask(FacebookLoginCallback loginCallback, ThridAuthInfo authInfo) {
        this.loginCallback = loginCallback;
        this.authInfo = authInfo;
    }

    @Override
    protected void onPostExecute(Object result) {

        // The dialog lives on the shared FacebookMgr, so this dismisses whichever dialog the
        // latest onPreExecute stored there.
        if (loginCallback.owner.loadingDialog != null) {
            loginCallback.owner.loadingDialog.dismiss();
        }

    }

    @Override
    protected void onPreExecute() {
        // The dialog is attached to whatever activity the application reports as current when the
        // task starts.
        loginCallback.owner.loadingDialog = new LoadingDialog(VApplication.getInstance().currentActivity, "loading_dlg", null);
        loginCallback.owner.loadingDialog.setDuration(20);
    }

    @Override
    protected Object doInBackground(Object... params) {

        try {
            User user = new User();
            user.authType = 3;
            user.uid = authInfo.uid;

            // A login result of 0 is treated as success; any other value takes the failure branch
            // with a toast.
            if (SdkManager.getInstance().userManager.login(user) == 0) {
                User signUser = SdkManager.getInstance().userManager.getCurrentUser();
                Logger.info(FacebookMgr.TAG, "third logon success.");
                // A missing nickname or cover marks an account not yet filled. Every profile field
                // is copied from Facebook, saved through updateUserInfo and userDao, and broadcast
                // with notifyMessage.
                if (StringUtils.isEmpty(signUser.nickName) || StringUtils.isEmpty(signUser.coverPath)) {
                    signUser.authType = 3;
                    signUser.uid = authInfo.uid;
                    signUser.nickName = EmojiconHelper.convertToString(VApplication.getAppContext(), authInfo.nickName);
                    signUser.sex = authInfo.sex;
                    signUser.coverPath = authInfo.headImgUrl;
                    SdkManager.getInstance().userManager.updateUserInfo(signUser);
                    SdkManager.getInstance().userManager.userDao.update(signUser);
                    SdkManager.getInstance().userManager.notifyMessage(655363, signUser);
                } else {
                    // Otherwise only the avatar is refreshed. The new URL is passed first and the
                    // stored cover second, so the stored cover must start with the Graph API
                    // prefix and differ from the new URL ignoring case.
                    if (loginCallback.owner.isValidAvatarUrl(authInfo.headImgUrl, signUser.coverPath)) {
                        signUser.coverPath = authInfo.headImgUrl;
                        SdkManager.getInstance().userManager.downloadCover(signUser, true);
                        SdkManager.getInstance().userManager.updateUserInfo(signUser);
                        SdkManager.getInstance().userManager.notifyMessage(655363, signUser);
                    }
                }
            } else {
                Logger.info(FacebookMgr.TAG, "third logon failed.");

                // On failure a toast is shown, and the task still returns null so onPostExecute
                // closes the dialog.
                ToastUtils.show(R.string.third_party_login_failed);
            }

        } catch (Exception e) {
            // Any exception is only logged, and onPostExecute still runs and dismisses the dialog.
            Logger.logException(FacebookMgr.TAG, e);
        }

        return null;
    }
}
