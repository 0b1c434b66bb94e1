// Stand-in for the Twitter Kit's sign-in button (com.twitter.sdk.android.core.identity
// .TwitterLoginButton). The phone here has no Twitter app and reaches no Twitter server: a click
// ends the sign-in at once with an error saying so, and no sign-in screen is started whose result
// could come back.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterAuthConfig;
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
                    callback.failure(new TwitterException("Twitter is not installed"));
                }
            }
        });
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
