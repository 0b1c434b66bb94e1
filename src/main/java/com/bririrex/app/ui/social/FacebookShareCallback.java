/*
 * Handles Facebook share outcomes for FacebookMgr. Each outcome clears shareInProgress. Success
 * and error are relayed to the listener last stored by shareLink, and a cancel is only logged.
 */
package com.bririrex.app.ui.social;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.bririrex.app.sdk.utils.Logger;

class FacebookShareCallback implements FacebookCallback<Sharer.Result> {
    final FacebookMgr owner;

    FacebookShareCallback(FacebookMgr owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Sharer.Result result) {
        handleShareResult(result);
    }

    @Override
    public void onCancel() {
        owner.shareInProgress = false;
        Logger.debug(FacebookMgr.TAG, "FacebookCallback<Sharer.Result> onCancel");
    }

    @Override
    public void onError(FacebookException error) {
        owner.shareInProgress = false;
        if(owner.shareListener != null){
            Logger.logException("onError", error);
            // Error code 0 is passed with the SDK exception; with a null listener the error is
            // only logged.
            owner.shareListener.onFailure(0, error);
        }
        Logger.error(FacebookMgr.TAG, "FacebookCallback<Sharer.Result> onError", error);
    }

    public void handleShareResult(Sharer.Result result) {

        // Clearing the flag first stops onActivityResult forwarding even when no listener is set.
        owner.shareInProgress = false;

        if(owner.shareListener != null)
            owner.shareListener.onSuccess();
    }
}
