/*
 * Receives the Twitter login result from the button TwitterMgr creates. Both outcomes clear
 * loginInProgress. Success hands the session result to a SignTwitterTask run through TaskExecutor,
 * and failure logs the exception and calls the manager's onLoginFailed.
 */
package com.bririrex.app.ui.social;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.TaskExecutor;

class TwitterLoginCallback extends Callback<TwitterSession> {

    final TwitterMgr owner;

    TwitterLoginCallback(TwitterMgr owner) {
        this.owner = owner;
    }

    @Override
    public void success(Result<TwitterSession> result) {

        owner.loginInProgress = false;
        TaskExecutor.execute(new SignTwitterTask(this, result));

    }

    @Override
    public void failure(TwitterException arg0) {

        owner.loginInProgress = false;
        Logger.error("VTwitterMgr", "logonCallback failure(paramResult) ", arg0);
        owner.onLoginFailed();
    }

}
