// Stand-in for the Twitter Kit's signed-in session (com.twitter.sdk.android.core.TwitterSession).
package com.twitter.sdk.android.core;

public class TwitterSession {
    private final TwitterAuthToken authToken;

    public TwitterSession(TwitterAuthToken authToken) {
        this.authToken = authToken;
    }

    public TwitterAuthToken getAuthToken() {
        return authToken;
    }
}
