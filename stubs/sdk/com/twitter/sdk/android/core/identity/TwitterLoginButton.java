// Stand-in for the Twitter Kit's sign-in button (com.twitter.sdk.android.core.identity
// .TwitterLoginButton). The phone here is signed in to Twitter as the phone's user: a click asks
// Twitter's server (setting twitterApiPre, the cloud stand-in) for an access token and ends the
// sign-in with the session it answers, or with an error when the server cannot be reached. No
// sign-in screen is started whose result could come back.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.bririrex.app.sdk.config.Constants;
import com.github.kevinsawicki.http.HttpRequest;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterLoginButton extends Button {
    private Callback<TwitterSession> callback;

    public TwitterLoginButton(Activity activity) {
        super(activity);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    signIn(callback);
                }
            }
        });
    }

    private static void signIn(final Callback<TwitterSession> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                TwitterSession session = null;
                String error = null;
                try {
                    // answered as a form: oauth_token=...&oauth_token_secret=...
                    Uri answer = Uri.parse("?" + HttpRequest.post(Constants.twitterApiPre + "/oauth/access_token").body());
                    session = new TwitterSession(new TwitterAuthToken(answer.getQueryParameter("oauth_token"),
                            answer.getQueryParameter("oauth_token_secret")));
                } catch (Exception e) {
                    error = "Twitter could not sign in: " + e.getMessage();
                }
                final TwitterSession signedIn = session;
                final String failure = error;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (signedIn != null) {
                            callback.success(new Result<TwitterSession>(signedIn));
                        } else {
                            callback.failure(new TwitterException(failure));
                        }
                    }
                });
            }
        }).start();
    }

    public void setCallback(Callback<TwitterSession> callback) {
        this.callback = callback;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == TwitterAuthConfig.REQUEST_CODE && callback != null) {
            callback.failure(new TwitterException("Twitter sign-in cancelled"));
        }
    }
}
