// Stand-in for the Twitter Kit's error (com.twitter.sdk.android.core.TwitterException).
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {
    public TwitterException(String message) {
        super(message);
    }
}
