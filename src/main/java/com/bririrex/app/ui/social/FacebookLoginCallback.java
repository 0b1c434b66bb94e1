/*
 * Receives the outcome of a Facebook login registered by FacebookMgr and turns a success into an
 * account sign-in. Every outcome first clears the owner's loginInProgress flag. On success the
 * current Profile supplies the name, id and a 640x640 picture URI, which are packed into a
 * ThridAuthInfo that a FacebookLoginTask carries to the account layer through TaskExecutor.
 */
package com.bririrex.app.ui.social;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginResult;
import com.bririrex.app.sdk.bz.usermgr.model.account.ThridAuthInfo;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TaskExecutor;

class FacebookLoginCallback implements FacebookCallback<LoginResult> {

    /**
     * Manager whose loginInProgress flag this callback clears and whose dialog and avatar check
     * the login task reuses.
     */
    final FacebookMgr owner;

    FacebookLoginCallback(FacebookMgr owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        handleLoginResult(loginResult);
    }

    public void handleLoginResult(LoginResult loginResult) {

        owner.loginInProgress = false;
        Profile profile = Profile.getCurrentProfile();

        // With no current profile the success is routed to this callback's own onError, so it is
        // logged like any SDK failure.
        if (profile == null) {
            FacebookCallback<LoginResult> callback = this;
            callback.onError(new FacebookException(
                    "FacebookCallback<LoginResult> and Profile.getCurrentProfile() is null."));
        } else {
            ThridAuthInfo info = new ThridAuthInfo();
            info.nickName = profile.getName();
            info.sex = 0;
            info.headImgUrl = profile.getProfilePictureUri(640, 640).toString();
            info.uid = profile.getId();

            Logger.info(FacebookMgr.TAG, "Facebook LoginResult Callback onSuccess " + info);

            // An empty id stops the flow after a warning, so no task runs and no loading dialog is
            // shown.
            if (StringUtils.isEmpty(info.uid)) {
                Logger.warn(FacebookMgr.TAG, "StringUtils.isEmpty(info.uid)");
            } else {
                TaskExecutor.execute(new FacebookLoginTask(this, info));
            }
        }
    }

    @Override
    public void onCancel() {
        owner.loginInProgress = false;
        Logger.info(FacebookMgr.TAG, "FacebookCallback<LoginResult> onCancel");
    }

    @Override
    public void onError(FacebookException error) {
        owner.loginInProgress = false;
        Logger.error(FacebookMgr.TAG, "FacebookCallback<LoginResult> onError", error);
    }

}
